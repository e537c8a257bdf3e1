/*
 * Plays on from a first win through a rematch, the paid full-game unlock, the last stage's story
 * and a rematch after the ending, each test continuing where the one before it stopped.
 * toNextFight waits for the shop, closes its help overlay if it is open, and steps into the fight
 * state 5. Role values are used as in SaveRulesTest, where key 1 marks a cleared role. After each
 * test the payment answer goes back to unpaid, so the paid state set in b does not carry into c or
 * d.
 */
package com.fenrivio.game1110;

import static com.fenrivio.game1110.Flow.*;
import static game.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.qq.sms.QQSMS;

/** Jobs 15, 12 and 14: rematch, the full-game unlock and the story ending, after a first win. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
	@After
	public void unpaid() {
		QQSMS.setPaidForTest(false);
	}

	static void toNextFight() {
		until("shop", () -> screen() instanceof RoleSelectScreen2, 15000);
		if ((Boolean) get(RoleSelectScreen2.instance, "overlayActive")) {
			key(F2);
		}
		key(F1);
		rsState(5);
	}

	@Test
	public void a_job15_aRematchMeetsABeatenOpponentOneStageWeaker() {
		newGame();
		GameState g = fight();
		int beaten = Fighter.getNextSlot();
		finish(g, true);
		leaveResult(g);
		toNextFight();
		int next = Fighter.getNextSlot();
		// Two RIGHT presses and F1 pick the rematch, state 13; F1 closes its hint, and the next F1
		// starts the fight.
		key(RIGHT);
		key(RIGHT);
		key(F1);
		rsState(13);
		key(F1);
		assertEquals("hint closed", -1, get(RoleSelectScreen.instance, "hintDialogType"));
		int gold = GameData.getGoldCount();
		key(F1);
		g = battle();
		assertTrue(Fighter.overrideNext);
		assertEquals(beaten, Fighter.getNextSlot());
		int[][] base = (int[][]) get(PlayerStats.class, null, "BASE_STATS");
		// The rematch enemy has the beaten slot's stage-0 max hp from BASE_STATS, though the run
		// is now at stage 1.
		assertEquals("stage 0 strength", base[beaten][0], stats(g, true).getMaxHp());
		finish(g, true);
		int[] result = (int[]) get(g, "resultValues");
		// A rematch pays REMATCH_COINS[rank][1] plus bonusCoins, does not advance the stage, and
		// keeps the next opponent, which is also saved as role 0's value 5.
		assertEquals(PlayerStats.REMATCH_COINS[result[4]][1] + (Integer) get(g, "bonusCoins"), result[5]);
		assertEquals(gold + result[5], GameData.getGoldCount());
		assertEquals("no advance", 1, Fighter.getStage());
		assertEquals(next, Fighter.getNextSlot());
		assertEquals(next, GameData.getRoleValue(0, 5));
		leaveResult(g);
	}

	@Test
	public void b_job12_theUnlockAsksForPaymentAndOnlyPaidActivates() {
		toNextFight();
		key(RIGHT);
		// This uses press, not key, because the key brings up a payment question that Flow.answer
		// replies to. Unpaid, the game returns to state 5 still locked; paid, the fight goes on
		// and global value 1 is saved as 1.
		press(F1);
		answer(true);
		settle();
		rsState(5);
		assertFalse("unpaid stays locked", GameData.isActivated());
		QQSMS.setPaidForTest(true);
		press(F1);
		answer(true);
		until("the fight goes on", () -> GameState.instance != null, 15000);
		assertTrue(GameData.isActivated());
		assertEquals("saved", 1, saved(1));
	}

	@Test
	public void c_job14_clearingTheLastStageTellsTheStoryAndUnlocks() {
		GameState g = battle();
		// Roles 1 and 2 are marked cleared and the stage is set to 8, so this win clears the last
		// stage and makes role 0 the third cleared role.
		GameData.setRoleValue(0, 1, 1, 1);
		GameData.setRoleValue(0, 2, 1, 1);
		Fighter.setStage(8);
		finish(g, true);
		leaveResult(g);
		until("story", () -> screen() instanceof StoryScreen, 10000);
		StoryScreen story = (StoryScreen) screen();
		assertNotNull("the player tells it", get(story, "narrator"));
		set(story, "revealedLines", 10);
		key(F1);
		rsState(8);
		// Hint type 3 reports role 7, which three cleared roles unlock.
		assertEquals("role 7 unlocked", 3, get(RoleSelectScreen.instance, "hintDialogType"));
		assertTrue(GameData.getUnlockedRoles()[7]);
		assertTrue(GameData.getClearedRoles()[0]);
	}

	@Test
	public void d_job15_aRematchAfterTheEndingGoesBackToTheShop() {
		// Role 0 again holds a run in progress: stage 1, opponent 2 beaten, 3 next.
		GameData.setRoleValue(0, 0, 2, 1);
		GameData.setRoleValue(0, 0, 4, 1);
		GameData.setRoleValue(0, 0, 5, 3);
		GameData.setRoleValue(0, 0, 6, 4);
		// F1 reaches the overwrite question (state 9) for the saved run; F2 declines it, so the
		// run goes on into the shop.
		key(F1);
		rsState(1);
		key(F1);
		key(F1);
		rsState(9);
		key(F2);
		toNextFight();
		key(RIGHT);
		key(RIGHT);
		key(F1);
		rsState(13);
		// The rematch hint may not show this time, so it is closed only when one is open.
		if ((Integer) get(RoleSelectScreen.instance, "hintDialogType") != -1) {
			key(F1);
		}
		key(F1);
		GameState g = battle();
		assertTrue(Fighter.overrideNext);
		finish(g, true);
		leaveResult(g);
		until("shop, not the story again", () -> screen() instanceof RoleSelectScreen2, 10000);
	}
}
