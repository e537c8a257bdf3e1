package com.fenrivio.game1110;

import static game.engine.Play.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import game.engine.GameActivity;
import game.engine.Play;

/** Steps through the game as a player would, for the job tests. */
final class Flow {
	/** Starts the MIDlet and waits for its first screen, which start-up's loading comes before. */
	static void started() {
		start();
		until("first screen", () -> screen() instanceof LogoScreen, 10000);
	}

	/** Starts the MIDlet and answers the sound prompt with F1, up to the main menu. */
	static GameMenu2 menu() {
		start();
		until("sound prompt", () -> screen() instanceof LogoScreen && (Integer) get(screen(), "step") == 3, 15000);
		key(F1);
		return shownMenu();
	}

	static GameMenu2 shownMenu() {
		until("main menu", () -> screen() instanceof GameMenu2 && GameMenu2.instance != null, 10000);
		settle();
		return GameMenu2.instance;
	}

	/** Entry of the main menu under the carousel's cursor. */
	static int entry(GameMenu2 m) {
		return ((int[]) get(GameMenu2.class, null, "stateOrder"))[(Integer) get(m, "cursor")];
	}

	/** Turns the carousel right to the entry and chooses it with F1. */
	static void choose(int entry) {
		GameMenu2 m = GameMenu2.instance;
		for (int i = 0; i < 8 && entry(m) != entry; i++) {
			key(RIGHT);
		}
		if (entry(m) != entry) {
			throw new AssertionError("no menu entry " + entry);
		}
		key(F1);
	}

	static int rsState() {
		RoleSelectScreen r = RoleSelectScreen.instance;
		return r == null ? -1 : (Integer) get(r, "state");
	}

	static void rsState(int state) {
		until("role selection state " + state, () -> rsState() == state, 15000);
	}

	/** New game up to the role menu of the first pick (role 0, state 5). */
	static void newGame() {
		menu();
		choose(0);
		rsState(8);
		key(F1);
		rsState(11);
		key(FIRE);
		rsState(1);
		key(F1);
		key(F1);
		rsState(5);
	}

	/** From the role menu (state 5) chooses "fight" and passes the tutorial and hint. */
	static GameState fight() {
		key(RIGHT);
		key(F1);
		return battle();
	}

	/** Waits for the battle and closes its tutorial and hint until the banners are over. */
	static GameState battle() {
		until("battle", () -> GameState.instance != null && screen() == GameState.instance, 15000);
		GameState g = GameState.instance;
		if ((Boolean) get(g, "subScreenOpen")) {
			key(F2);
		}
		if ((Boolean) get(g, "hintDialogOpen")) {
			key(F1);
		}
		until("battle banners", () -> (Boolean) get(g, "enemyIntroDone"), 15000);
		return g;
	}

	static PlayerStats stats(GameState g, boolean enemy) {
		return (PlayerStats) get(g, enemy ? "enemyStats" : "playerStats");
	}

	/**
	 * Keeps the loser at 1 hp (a blow that takes it to 0 stands, so the game sees it dead) and the
	 * winner's hp and mana full, and makes the player's moves, attack and magic first for a win,
	 * mana and counter for a loss, until the result panel shows.
	 */
	static void finish(GameState g, boolean win) {
		PlayerStats loser = stats(g, win), winner = stats(g, !win);
		long end = System.currentTimeMillis() + 120000;
		while (!(Boolean) get(g, "resultShowing")) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("battle not over");
			}
			if (loser.getHp() > 1) {
				loser.takeDamage(loser.getHp() - 1);
			}
			winner.heal(99);
			winner.restoreMana(99);
			if (g.isPlayerTurn() && (Integer) get(g, "state") == -2 && GameBoard.instance != null
					&& GameBoard.instance.isIdle() && !(Boolean) get(g, "menuOpen")) {
				if (win) {
					move(GameBoard.instance, 2, 3);
				} else {
					move(GameBoard.instance, 1, 5);
				}
			}
			frames(4);
		}
	}

	/** Confirms the result panel twice (reveal, then leave) and waits for the next screen. */
	static void leaveResult(GameState g) {
		until("result input", () -> (Boolean) get(g, "inputReady"), 10000);
		key(F1);
		until("result revealed", () -> (Boolean) get(g, "resultRevealed") && (Boolean) get(g, "inputReady"), 10000);
		key(F1);
		until("battle left", () -> GameState.instance == null, 10000);
	}

	/** Taps a swap that makes a run, of one of the given types when there is one. */
	static boolean move(GameBoard b, int... types) {
		int[] best = find(b, types);
		if (best == null) {
			return false;
		}
		Cube a = b.getPiece(best[0], best[1]), z = b.getPiece(best[2], best[3]);
		Play.tap(a.getCenterX(), a.getCenterY());
		Play.tap(z.getCenterX(), z.getCenterY());
		return true;
	}

	/** Grid cells {row, col, row2, col2} of a swap that makes a run, preferring the given types. */
	static int[] find(GameBoard b, int... types) {
		int[] best = null;
		for (int r = 7; r < 15; r++) {
			for (int c = 0; c < 8; c++) {
				for (int d = 0; d < 2; d++) {
					int r2 = r + d, c2 = c + 1 - d;
					if (r2 > 14 || c2 > 7) {
						continue;
					}
					int t = runType(b, r, c, r2, c2);
					if (t >= 0 && (best == null || preferred(t, types))) {
						best = new int[] { r, c, r2, c2 };
						if (preferred(t, types)) {
							r = 99;
							break;
						}
					}
				}
				if (r == 99) {
					break;
				}
			}
		}
		return best;
	}

	private static boolean preferred(int t, int[] types) {
		for (int x : types) {
			if (x == t) {
				return true;
			}
		}
		return false;
	}

	/** Type of a run of three that swapping the two cells makes, or -1. */
	private static int runType(GameBoard b, int r1, int c1, int r2, int c2) {
		int[][] t = new int[15][8];
		for (int r = 7; r < 15; r++) {
			for (int c = 0; c < 8; c++) {
				Cube p = b.getPiece(r, c);
				t[r][c] = p == null ? -9 : p.getType();
			}
		}
		int x = t[r1][c1];
		t[r1][c1] = t[r2][c2];
		t[r2][c2] = x;
		for (int[] cell : new int[][] { { r1, c1 }, { r2, c2 } }) {
			int r = cell[0], c = cell[1], v = t[r][c], h = 1, w = 1;
			for (int i = c - 1; i >= 0 && t[r][i] == v; i--) h++;
			for (int i = c + 1; i < 8 && t[r][i] == v; i++) h++;
			for (int i = r - 1; i >= 7 && t[i][c] == v; i--) w++;
			for (int i = r + 1; i < 15 && t[i][c] == v; i++) w++;
			if (v >= 0 && (h >= 3 || w >= 3)) {
				return v;
			}
		}
		return -1;
	}

	/** The save's record, or null. */
	static byte[] saved() {
		try {
			RecordStore rs = RecordStore.openRecordStore("Xumilunjian", true);
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Value i of the saved record, globals first (0..49), then role r's at 50 + r * 50. */
	static int saved(int i) {
		byte[] d = saved();
		return d[i * 4] & 0xFF | (d[i * 4 + 1] & 0xFF) << 8 | (d[i * 4 + 2] & 0xFF) << 16 | d[i * 4 + 3] << 24;
	}

	/** Answers the ConfirmDialog form that the game thread waits on. */
	static void answer(boolean ok) {
		Display d = Display.getDisplay(GameActivity.instance);
		until("confirm dialog", () -> d.getCurrent() instanceof Form, 10000);
		Displayable form = d.getCurrent();
		Object dialog = get(Displayable.class, form, "listener");
		((CommandListener) dialog).commandAction((Command) get(dialog, ok ? "okCommand" : "cancelCommand"), form);
		until("dialog closed", () -> !(d.getCurrent() instanceof Form), 10000);
	}
}
