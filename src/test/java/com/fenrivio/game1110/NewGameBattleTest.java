/*
 * Plays a new game from role choice into battle, makes one move, pauses and resumes the host, then
 * ends one fight lost and one won. Each test picks up the screen and game state the one before it
 * left, so the letter prefixes set their order. opponent holds the slot drawn for the first fight.
 * That lets e check that a loss keeps the same opponent and that a win marks it unavailable.
 * Screen states are checked through rsState, and state 5 is reached before each fight starts.
 */
package com.fenrivio.game1110;

import static com.fenrivio.game1110.Flow.*;
import static game.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import game.engine.GameActivity;
import game.engine.ScreenManager;

/** Jobs 8, 9 and 16: a new game, its battles and the host's pause, in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameBattleTest {
	/**
	 * Set in a and read again in e.
	 */
	static int opponent;

	@Test
	public void a_job8_newGamePicksARoleAsksBeforeOverwritingAndFights() {
		newGame();
		assertEquals(0, GameData.getLastPlayedRole());
		assertTrue(GameData.getVisitedRoles()[0]);
		assertEquals("saved", 0, saved(4));
		// The train button's place is read from RoleSelectScreen's static fields; at stage 0 the
		// button is not drawn, so a tap there leaves state 5 unchanged.
		int trainX = (Integer) get(RoleSelectScreen.class, null, "trainButtonX");
		int trainY = (Integer) get(RoleSelectScreen.class, null, "trainButtonY");
		tap(trainX + 5, trainY + 5);
		assertEquals("stage 0 draws no train button, so its place does nothing", 5, rsState());

		// Back to the menu and New Game again. F1 steps through states 8 and 1, and because role 0
		// is now visited, the game stops at state 9 to ask before overwriting; the last F1
		// accepts.
		key(F2);
		shownMenu();
		choose(0);
		rsState(8);
		key(F1);
		rsState(1);
		key(F1);
		key(F1);
		assertEquals("a visited role asks first", 9, rsState());
		key(F1);
		rsState(5);
		opponent = Fighter.getNextSlot();
		// The drawn slot is 1 to 6, never the player's slot 0.
		assertTrue("opponent " + opponent, opponent > 0 && opponent < 7);
		fight();
		assertEquals(0, ((PlayerStats) get(GameState.instance, "playerStats")).getSlot());
		assertEquals(opponent, ((PlayerStats) get(GameState.instance, "enemyStats")).getSlot());
	}

	@Test
	public void b_job9_keysSwapAMatchAndTheEnemyAnswers() {
		GameState g = GameState.instance;
		assertTrue(g.isPlayerTurn());
		until("a possible move", () -> find(GameBoard.instance) != null, 10000);
		int[] mv = find(GameBoard.instance);
		// Board rows in mv are 7 above cursor rows; for example mv[0] = 10 needs cursor row 3.
		// Each loop stops after 8 presses, so it cannot run forever.
		for (int i = 0; i < 8 && (Integer) get(g, "cursorRow") != mv[0] - 7; i++) {
			key(DOWN);
		}
		for (int i = 0; i < 8 && (Integer) get(g, "cursorCol") != mv[1]; i++) {
			key(RIGHT);
		}
		key(FIRE);
		assertTrue(GameBoard.instance.getPiece(mv[0], mv[1]).isSelected());
		// If the second piece's row mv[2] lies below the first, the swap goes down; otherwise it
		// goes right.
		key(mv[2] > mv[0] ? DOWN : RIGHT);
		// One exchange: the player's match deals damage, the turn passes, the enemy deals damage,
		// then the player moves again, which leaves roundCount at 2.
		until("the player's match", () -> (Integer) get(g, "totalDamageDealt") > 0, 10000);
		until("the enemy's turn", () -> !g.isPlayerTurn(), 30000);
		until("the enemy's match", () -> (Integer) get(g, "totalDamageTaken") > 0, 30000);
		until("the player's turn again", g::isPlayerTurn, 60000);
		assertEquals(2, get(g, "roundCount"));
	}

	@Test
	public void c_job16_hostPauseAndResumeKeepTheBattleAndItsMenuPauses() throws Exception {
		GameState g = GameState.instance;
		ScreenManager canvas = ScreenManager.instance;
		// MicroEmulator's MIDletAccess lets the test call pauseApp and startApp as the host would.
		MIDletAccess host = MIDletBridge.getMIDletAccess(GameActivity.instance);
		host.pauseApp();
		host.startApp();
		int tick = (Integer) get(g, "tick");
		// This sleeps about 170 ms (3 × 50 + 20). After resume the same canvas and GameState must
		// still be current, and tick must have advanced.
		frames(3);
		assertSame(canvas, ScreenManager.instance);
		assertSame(g, screen());
		assertTrue("still running", (Integer) get(g, "tick") > tick);
		key(F1);
		assertTrue((Boolean) get(g, "menuOpen"));
		key(F1);
		until("menu closed", () -> !(Boolean) get(g, "menuOpen"), 5000);
	}

	@Test
	public void d_job9_aLossShowsTheResultWithoutStageGold() {
		GameState g = GameState.instance;
		// A loss gives rank 3 in resultValues[4]. Gold in [5] is only bonusCoins, and the stage
		// stays 0.
		finish(g, false);
		int[] result = (int[]) get(g, "resultValues");
		assertEquals("lost", 3, result[4]);
		assertEquals("only the stars' gold", get(g, "bonusCoins"), result[5]);
		assertEquals(0, Fighter.getStage());
		leaveResult(g);
		until("shop", () -> screen() instanceof RoleSelectScreen2, 10000);
	}

	@Test
	public void e_job9_aWinShowsTheResultAndPaysGold() {
		key(F1);
		rsState(5);
		int gold = GameData.getGoldCount();
		GameState g = fight();
		// After the loss, the next opponent is still the one drawn in a.
		assertEquals(opponent, Fighter.getNextSlot());
		finish(g, true);
		int[] result = (int[]) get(g, "resultValues");
		assertTrue("won with rank " + result[4], result[4] < 3);
		// Gold for a win is WIN_COINS[rank][0] plus bonusCoins; it is added to the total, the
		// stage rises to 1 and the beaten slot is no longer available.
		assertEquals(PlayerStats.WIN_COINS[result[4]][0] + (Integer) get(g, "bonusCoins"), result[5]);
		assertEquals(gold + result[5], GameData.getGoldCount());
		assertEquals(1, Fighter.getStage());
		assertFalse(Fighter.isAvailable(opponent));
		leaveResult(g);
		until("shop", () -> screen() instanceof RoleSelectScreen2, 10000);
	}
}
