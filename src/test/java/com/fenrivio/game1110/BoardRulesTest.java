/*
 * Drives GameBoard directly: each test writes piece types by reflection, calls canMatch,
 * explodeAt, selectAt or update, and checks the events polled from the board and the damage totals
 * kept in the shared GameState. Events are {kind, type, n}, where the tests expect kind 0 for a
 * run of three, 3 for four, 1 for five, 2 for a cross and 5 for a bomb's neighbours.
 */
package com.fenrivio.game1110;

import static game.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Matching and scoring on the board. A real battle is built and left on its loading screen, so
 * only these tests move its board; each test lays its own gems, visible row r being grid row 7 + r.
 * The ground is type (r + c) % 7, which has no run and no possible move.
 */
public class BoardRulesTest {
	/**
	 * Built once for the class, so its damage totals build up across tests; each test compares
	 * with a value read before its move.
	 */
	static GameState game;
	GameBoard board;

	@BeforeClass
	public static void battle() {
		Flow.started();
		Fighter.setSelectedSlot(0);
		Fighter.setNextSlot(1);
		game = new GameState();
	}

	@Before
	public void ground() {
		board = new GameBoard();
		// ExtraTurn is a shared singleton, so a flag left by the four-in-a-row test would break
		// the cross test's assertFalse.
		ExtraTurn.instance.reset();
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				// Neighbouring cells always differ by one, so no three match: row 0 reads 0 1 2 3
				// 4 5 6 0.
				put(r, c, (r + c) % 7);
			}
		}
	}

	Cube at(int r, int c) {
		// getPiece takes grid rows, so visible row r is 7 + r.
		return board.getPiece(7 + r, c);
	}

	void put(int r, int c, int type) {
		set(at(r, c), "cubeType", type);
	}

	void row(int r, int from, int to, int type) {
		for (int c = from; c <= to; c++) {
			put(r, c, type);
		}
	}

	int dealt() {
		return (Integer) get(game, "totalDamageDealt");
	}

	@Test
	public void aRunNeedsThreeAndScoresItsLength() {
		row(0, 0, 1, 6);
		// Two type-6 pieces next to the ground's 2 at column 2 make no run, so no event is queued.
		assertFalse(board.canMatch(at(0, 1)));
		assertNull(board.pollEvent());
		put(0, 2, 6);
		int before = dealt(), slot = ((int[]) get(game, "damageByType"))[6];
		assertTrue(board.canMatch(at(0, 1)));
		assertArrayEquals(new int[] { 0, 6, 3 }, board.pollEvent());
		for (int c = 0; c < 3; c++) {
			assertTrue((Boolean) get(at(0, c), "exploding"));
		}
		// The ground's 3 at column 3 ends the run.
		assertFalse((Boolean) get(at(0, 3), "exploding"));
		assertEquals("the player's match counts as damage dealt", before + 3, dealt());
		assertEquals(slot + 3, ((int[]) get(game, "damageByType"))[6]);
	}

	@Test
	public void fourInARowGrantsAnExtraTurn() {
		row(0, 0, 3, 6);
		assertTrue(board.canMatch(at(0, 1)));
		assertArrayEquals(new int[] { 3, 6, 4 }, board.pollEvent());
		assertTrue(ExtraTurn.instance.getEnabled());
	}

	@Test
	public void fiveInARowMakesASpreadPiece() {
		row(0, 0, 4, 6);
		assertTrue(board.canMatch(at(0, 2)));
		assertArrayEquals(new int[] { 1, 6, 5 }, board.pollEvent());
		assertTrue((Boolean) get(at(0, 2), "spreading"));
		// The centre at column 2 turns into the spreading piece; the other merged pieces get type
		// -1.
		assertEquals("merged pieces stop matching", -1, at(0, 0).getType());
	}

	@Test
	public void aCrossMakesABombAndScoresBothRuns() {
		// Row 0 columns 0..2 and column 1 rows 0..2 share cell (0,1): 3 + 3 - 1 = 5 pieces, a bomb
		// on the shared cell, and no extra turn despite five.
		row(0, 0, 2, 6);
		put(1, 1, 6);
		put(2, 1, 6);
		assertTrue(board.canMatch(at(0, 1)));
		assertArrayEquals(new int[] { 2, 6, 5 }, board.pollEvent());
		assertTrue(at(0, 1).isBombActive());
		assertFalse(ExtraTurn.instance.getEnabled());
	}

	@Test
	public void aBombClearsItsNeighboursWithOneEventPerType() {
		int before = dealt();
		board.explodeAt(at(3, 3));
		// neighbours in scan order: 4 5 6 / 5 _ 0 / 6 0 1
		for (int type : new int[] { 4, 5, 6, 0, 1 }) {
			assertArrayEquals(new int[] { 5, type, 3 }, board.pollEvent());
		}
		assertNull(board.pollEvent());
		for (int r = 2; r <= 4; r++) {
			for (int c = 2; c <= 4; c++) {
				assertNull(at(r, c));
			}
		}
		// Events are queued for the blast, yet the damage total stays the same.
		assertEquals("bomb blasts are not counted as damage dealt", before, dealt());
	}

	@Test
	public void aSwapStandsOnlyWhenItMakesARun() {
		row(0, 0, 1, 6);
		put(1, 2, 6);
		// Columns 4 and 5 hold ground types 4 and 5; swapped, row 0 reads 6 6 2 3 5 4, which has
		// no run.
		Cube a = at(0, 4), b = at(0, 5);
		swap(a, b);
		assertSame("no run: the pieces go back", a, at(0, 4));
		assertSame(b, at(0, 5));
		assertNull(board.pollEvent());
		Cube up = at(0, 2), down = at(1, 2);
		// Moving the type-6 piece up to (0,2) completes 6 6 6; the ground's 2 that goes down sits
		// between 2 and 4 in row 1 and matches nothing.
		swap(down, up);
		assertArrayEquals(new int[] { 0, 6, 3 }, board.pollEvent());
		assertSame(up, at(1, 2));
	}

	void swap(Cube a, Cube b) {
		// One update first so the board is idle and accepts the two taps.
		board.update();
		assertTrue(board.isIdle());
		board.selectAt(a.getCenterX(), a.getCenterY());
		board.selectAt(b.getCenterX(), b.getCenterY());
		assertFalse("swapping", board.isIdle());
		// Bounded at 40 updates, so a swap that never ends fails the test instead of hanging it.
		for (int i = 0; i < 40 && (Boolean) get(board, "swapping"); i++) {
			board.update();
		}
		assertFalse((Boolean) get(board, "swapping"));
	}

	@Test
	public void aWhollyEmptiedColumnFillsAgain() {
		Cube[][] grid = (Cube[][]) get(board, "grid");
		for (int r = 0; r < 8; r++) {
			grid[7 + r][0] = null;
		}
		int filled = 0;
		// Up to 600 updates, stopping once all 8 visible cells of column 0 hold a piece.
		for (int i = 0; i < 600 && filled < 8; i++) {
			board.update();
			filled = 0;
			for (int r = 0; r < 8; r++) {
				filled += at(r, 0) == null ? 0 : 1;
			}
		}
		assertEquals(8, filled);
	}

	@Test
	public void aPieceOnTheBottomRowDoesNotDrop() {
		Cube bottom = at(7, 0);
		assertFalse(board.dropPiece(bottom));
		assertSame(bottom, at(7, 0));
	}

	@Test
	public void noMoveLeftRefillsTheBoard() {
		java.util.Set<Cube> old = new java.util.HashSet<>();
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				old.add(at(r, c));
			}
		}
		// The ground has no possible move, so the first update starts a refill and marks the
		// pieces stale.
		board.update();
		assertTrue((Boolean) get(board, "refilling"));
		assertTrue(at(5, 5).isStale());
		for (int i = 0; i < 70; i++) {
			board.update();
		}
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				assertNotNull(at(r, c));
				assertFalse("new piece at " + r + "," + c, old.contains(at(r, c)));
			}
		}
	}
}
