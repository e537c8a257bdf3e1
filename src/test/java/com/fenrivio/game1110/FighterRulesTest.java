/*
 * Calls Fighter's static stage and opponent methods and reads role 0's values back from GameData:
 * value 4 holds the stage, 5 the chosen opponent (-1 for none) and 6 a bit mask of beaten slots.
 */
package com.fenrivio.game1110;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.engine.Play;

/** Stage and opponent choice in Fighter's statics, and how GameData keeps them. */
public class FighterRulesTest {
	@BeforeClass
	public static void device() {
		Play.start();
	}

	/**
	 * The stores are static, so each test starts from cleared values.
	 */
	@Before
	public void fresh() {
		GameData.resetAll();
		Fighter.reset();
		Fighter.overrideNext = false;
	}

	@Test
	public void stagesTwoFiveAndEightBringTheirBoss() {
		// Pairs of {stage, boss slot}.
		int[][] bosses = { { 2, 7 }, { 5, 8 }, { 8, 9 } };
		for (int[] b : bosses) {
			Fighter.reset();
			Fighter.setStage(b[0]);
			assertEquals(b[1], Fighter.chooseNextSlot(0));
			assertEquals("the choice is saved", b[1], GameData.getRoleValue(0, 5));
			Fighter.reset();
			Fighter.setStage(b[0]);
			int other = Fighter.chooseNextSlot(b[1]);
			// When the player is the boss slot, the choice falls on another slot in 0..6.
			assertTrue("the boss himself meets someone else: " + other, other >= 0 && other < 7);
		}
	}

	@Test
	public void aRandomOpponentIsNeitherThePlayerNorBeaten() {
		// Leaves slot 3 as the only opponent; slot 0 is the player.
		for (int i = 1; i < 7; i++) {
			if (i != 3) {
				Fighter.setAvailable(i, 0);
			}
		}
		for (int i = 0; i < 5; i++) {
			// Clears the choice so each pass picks anew.
			Fighter.forceNextSlot(-1);
			assertEquals(3, Fighter.chooseNextSlot(0));
		}
		assertEquals("a chosen opponent is kept", 3, Fighter.chooseNextSlot(0));
		Fighter.setAvailable(3, 0);
		Fighter.forceNextSlot(-1);
		assertEquals("nobody left", -1, Fighter.chooseNextSlot(0));
	}

	@Test
	public void beatingTheOpponentAdvancesTheStageAndIsSaved() {
		Fighter.setSelectedSlot(0);
		Fighter.forceNextSlot(4);
		Fighter.consumeSlot();
		assertFalse(Fighter.isAvailable(4));
		assertEquals(1, Fighter.getStage());
		assertEquals(1, GameData.getRoleValue(0, 4));
		assertEquals(-1, GameData.getRoleValue(0, 5));
		// Beating slot 4 sets bit 1 << 4 = 16.
		assertEquals(1 << 4, GameData.getRoleValue(0, 6));
		// The opponent was cleared to -1 by the first call.
		Fighter.consumeSlot();
		assertEquals("no opponent, no advance", 1, Fighter.getStage());

		Fighter.reset();
		Fighter.setSelectedSlot(0);
		// Building role 0's stats loads the stage and beaten slots back from the save.
		new PlayerStats(0);
		assertEquals("loaded back with the role", 1, Fighter.getStage());
		assertFalse(Fighter.isAvailable(4));
		assertTrue(Fighter.isAvailable(5));
	}

	@Test
	public void aRematchOpponentIsNotSaved() {
		Fighter.setSelectedSlot(0);
		Fighter.forceNextSlot(2);
		Fighter.overrideNext = true;
		// With overrideNext set, the opponent shown changes while the saved one stays 2.
		Fighter.setNextSlot(4);
		assertEquals(4, Fighter.getNextSlot());
		assertEquals(2, GameData.getRoleValue(0, 5));
		Fighter.overrideNext = false;
		assertEquals(2, Fighter.getNextSlot());
	}
}
