/*
 * Drives one running MIDlet through start-up and every main-menu entry. Each test picks up the
 * screen and the saved flags the one before it left, so the name-ascending order, job1 to job7, is
 * required. Input goes in through Play's key and tap, which wait until the game loop has taken it.
 * Private fields are read by reflection. open reads GameMenu2's subScreenActive flag, which is
 * true while an entry's screen or question is showing over the carousel.
 */
package com.fenrivio.game1110;

import static com.fenrivio.game1110.Flow.*;
import static game.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.engine.ScreenManager;

/** Jobs 1 to 7: start-up and the main menu's entries, in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	static boolean open(GameMenu2 m) {
		return (Boolean) get(m, "subScreenActive");
	}

	@Test
	public void job1_startShowsLogosThenAsksForSound() {
		started();
		assertNotNull("assets loaded", Assets.getCodes());
		assertEquals("blank save set up", -1, GameData.getLastPlayedRole());
		LogoScreen logo = (LogoScreen) screen();
		// The logo screen steps on its own: step 1 must come within 5 s, then step 3, the sound
		// question, within 10 s more; until checks once a frame.
		until("second logo", () -> (Integer) get(logo, "step") == 1, 5000);
		until("sound prompt", () -> (Integer) get(logo, "step") == 3, 10000);
		// The asserts after this tap show that it answered the question with sound off: music off,
		// effects off, and global value 7 stored as 0.
		tap(230, 310);
		shownMenu();
		assertFalse(SoundPlayer.musicOn);
		assertTrue(SoundPlayer.effectsOff);
		assertEquals(0, GameData.getGlobalValue(7));
	}

	@Test
	public void job2_carouselTurnsByKeysAndTapsAndHidesContinue() {
		GameMenu2 m = GameMenu2.instance;
		assertEquals(0, entry(m));
		// With no save, RIGHT from entry 0 skips Continue (1) and lands on 2, and UP from 0 wraps
		// round to 8.
		key(RIGHT);
		assertEquals("no save, no Continue", 2, entry(m));
		key(LEFT);
		assertEquals(0, entry(m));
		key(UP);
		assertEquals("wraps", 8, entry(m));
		AnimatedSprite right = (AnimatedSprite) get(m, "rightArrow");
		// Tapping 5 px inside the arrow's base corner turns the carousel like RIGHT does: 8 goes
		// to 0, then 0 goes to 2, skipping Continue again.
		tap(right.getBaseX() + 5, right.getBaseY() + 5);
		assertEquals(0, entry(m));
		tap(right.getBaseX() + 5, right.getBaseY() + 5);
		assertEquals(2, entry(m));
		AnimatedSprite title = m.getTitleSprite();
		tap(title.getBaseX() + 5, title.getBaseY() + 5);
		assertTrue("a tap on the title chooses", open(m));
		key(F1);
		assertFalse(open(m));
	}

	@Test
	public void job3_settingsSwitchMusicAndVolume() {
		GameMenu2 m = GameMenu2.instance;
		choose(2);
		GameMenu s = (GameMenu) get(m, "settingsScreen");
		assertNotNull(s);
		// On the music row each RIGHT toggles music, and the setting is stored in global value 6.
		key(RIGHT);
		assertTrue("music on", SoundPlayer.musicOn);
		assertEquals(1, GameData.getGlobalValue(6));
		key(RIGHT);
		assertFalse("music off", SoundPlayer.musicOn);
		// DOWN moves to the volume row. RIGHT reads 80, then two LEFT presses store 40, so each
		// step here is 20.
		key(DOWN);
		key(RIGHT);
		assertEquals(80, SoundPlayer.getVolume());
		key(LEFT);
		key(LEFT);
		assertEquals(40, GameData.getGlobalValue(8));
		key(F1);
		assertFalse("OK closes", open(m));
		assertNull(get(m, "settingsScreen"));
	}

	@Test
	public void job4_helpPagesThroughItsTopics() {
		GameMenu2 m = GameMenu2.instance;
		choose(6);
		StageScreen help = (StageScreen) get(m, "helpScreen");
		assertEquals(3, StageScreen.currentTopic);
		// Each FIRE turns one page, from 1 up to 8; the ninth FIRE, after page 8, finishes the
		// help screen and returns to the carousel.
		for (int page = 1; page < 9; page++) {
			key(FIRE);
			assertEquals(page, get(help, "pageIndex"));
		}
		key(FIRE);
		assertTrue(help.finished);
		assertFalse(open(m));
	}

	@Test
	public void job5_aboutOpensAndCloses() {
		GameMenu2 m = GameMenu2.instance;
		choose(7);
		assertNotNull(get(m, "infoScreen"));
		key(F1);
		assertFalse(open(m));
		assertNull(get(m, "infoScreen"));
	}

	@Test
	public void job6_extraEntryRunsItsHookAndStays() {
		GameMenu2 m = GameMenu2.instance;
		// Entry 9 opens no sub-screen: the menu stays the current screen and the carousel stays on
		// 9.
		choose(9);
		assertFalse(open(m));
		assertSame(m, screen());
		assertEquals(9, entry(m));
	}

	@Test
	public void job7_exitAsksAndYesEndsTheMidlet() {
		GameMenu2 m = GameMenu2.instance;
		choose(8);
		assertTrue("asks", open(m));
		key(F2);
		assertFalse("no goes back", open(m));
		assertTrue((Boolean) get(ScreenManager.instance, "running"));
		key(F1);
		// This uses press, not key, because this answer ends the loop, and settle waits for the
		// loop to empty the event queue.
		press(F1);
		// destroyApp stopped the loop; notifyDestroyed must not end this JVM (no System.exit).
		until("the loop ended", () -> !(Boolean) get(ScreenManager.instance, "running"), 5000);
	}
}
