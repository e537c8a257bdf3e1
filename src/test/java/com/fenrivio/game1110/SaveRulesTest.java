/*
 * Checks GameData's value rules, gold and unlocks, and the save round trip through SaveManager, on
 * a started MIDlet so that the record store exists. Before each test, values, stats and Fighter
 * are reset and slot 0 is selected. store writes raw bytes as the single record of the store
 * SaveManager reads. startUp clears SaveManager's loaded flag, so initStorage reads the store as
 * on a first start.
 */
package com.fenrivio.game1110;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.engine.Play;

/** GameData's values, gold and unlocks, and the save through SaveManager's record store. */
public class SaveRulesTest {
	@BeforeClass
	public static void device() {
		Flow.started();
	}

	@Before
	public void fresh() {
		GameData.resetAll();
		GameData.loadStats();
		Fighter.reset();
		Fighter.setSelectedSlot(0);
	}

	static void store(byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Xumilunjian", true);
		// MIDP record ids start at 1, so record 1 is the first and only record: it is added when
		// the store is empty and overwritten otherwise.
		if (rs.getNumRecords() == 0) {
			rs.addRecord(data, 0, data.length);
		} else {
			rs.setRecord(1, data, 0, data.length);
		}
		rs.closeRecordStore();
	}

	/** Loads the store again as at start-up. */
	static boolean startUp() {
		Play.set(SaveManager.class, "loaded", false);
		return SaveManager.initStorage();
	}

	@Test
	public void serialisingKeepsEveryValueLowByteFirst() {
		GameData.setGlobalValue(49, 0x12345678);
		GameData.setRoleValue(0, 9, 49, -2);
		GameData.setRoleValue(0, 3, 7, 5);
		byte[] data = GameData.serialize();
		// 2200 bytes are 50 global ints plus 10 roles × 50 ints, 4 bytes each. Global 49 sits at
		// bytes 196 to 199, that is 49 × 4, low byte first.
		assertEquals(2200, data.length);
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, java.util.Arrays.copyOfRange(data, 196, 200));
		GameData.resetAll();
		GameData.deserialize(data);
		assertEquals(0x12345678, GameData.getGlobalValue(49));
		assertEquals(-2, GameData.getRoleValue(9, 49));
		assertEquals(5, GameData.getRoleValue(3, 7));
		assertEquals("unset stays -1", -1, GameData.getRoleValue(3, 8));
	}

	@Test
	public void aSaveIsWrittenToTheStoreAndLoadedAtStartUp() throws Exception {
		GameData.setGlobalValue(4, 2);
		GameStats.addEarned(2, 500);
		assertTrue(SaveManager.saveToStore());
		assertArrayEquals(GameData.serialize(), Flow.saved());
		assertTrue("nothing left to save", SaveManager.isSaved());

		GameData.resetAll();
		GameData.loadStats();
		assertTrue(startUp());
		assertEquals(2, GameData.getLastPlayedRole());
		assertEquals(500, GameStats.getBalance());
	}

	@Test
	public void aCleanSaveWritesNothing() throws Exception {
		// The first save is forced by the dirty flag. The later change is marked clean, so
		// saveToStore reports success but leaves the stored bytes as they were.
		GameData.dirty = true;
		SaveManager.saveToStore();
		byte[] before = Flow.saved();
		GameData.setGlobalValue(5, 9);
		GameData.dirty = false;
		assertTrue(SaveManager.saveToStore());
		assertArrayEquals(before, Flow.saved());
	}

	@Test
	public void aBrokenSaveCountsAsNone() throws Exception {
		// A 10-byte record is not a full save. Start-up still returns true but resets to a blank
		// save, which also drops the value 3 held in memory.
		store(new byte[10]);
		GameData.setGlobalValue(4, 3);
		assertTrue(startUp());
		assertEquals("reset to a blank save", -1, GameData.getLastPlayedRole());
	}

	@Test
	public void valuesAreSetAddedOrKeptAsMaximumOrMinimum() {
		// The first argument picks the rule: 0 sets, 1 adds, 2 keeps the maximum, 3 keeps the
		// minimum. An unset value (−1) is set outright, so adding 5 gives 5, then 10; max with 7
		// keeps 10; min gives 7.
		GameData.setRoleValue(1, 2, 10, 5);
		assertEquals("adding to unset sets", 5, GameData.getRoleValue(2, 10));
		GameData.setRoleValue(1, 2, 10, 5);
		assertEquals(10, GameData.getRoleValue(2, 10));
		GameData.setRoleValue(2, 2, 10, 7);
		assertEquals(10, GameData.getRoleValue(2, 10));
		GameData.setRoleValue(3, 2, 10, 7);
		assertEquals(7, GameData.getRoleValue(2, 10));
		GameData.setRoleValue(3, 2, 11, 7);
		assertEquals("minimum of unset sets", 7, GameData.getRoleValue(2, 11));
		// Role 10 and key 50 are out of range: these writes are ignored, and reads of them give
		// −1.
		GameData.setRoleValue(0, 10, 10, 7);
		GameData.setRoleValue(0, 2, 50, 7);
		assertEquals("bad ids read -1", -1, GameData.getRoleValue(10, 10));
	}

	@Test
	public void goldIsSpentFromTheRoleFirstThenTheBalance() {
		GameData.addGold(0, 30);
		GameData.addGold(7, 1000);
		GameStats.addEarned(2, 100);
		// 130 is role 0's 30 plus the balance of 100; the 1000 given to role 7 is not counted.
		// Spending 50 takes 30 from the role, then 20 from the balance, leaving 80. 81 is then
		// refused and nothing is taken.
		assertEquals(130, GameData.getGoldCount());
		assertTrue(GameData.spendGold(3, 50));
		assertEquals(0, GameData.getRoleValue(0, 19));
		assertEquals(80, GameStats.getBalance());
		assertEquals("upgrades are tallied", 50, GameData.getRoleValue(0, 17));
		assertFalse(GameData.spendGold(4, 81));
		assertEquals(80, GameData.getGoldCount());
	}

	@Test
	public void onlyAnActivatedGameUnlocksTheNextRole() {
		// Unactivated, unlockNextRole returns −1 and unlocks nothing; once activated it unlocks
		// the forced next slot 3, but slot 7 is still refused.
		Fighter.forceNextSlot(3);
		assertFalse(GameData.isActivated());
		assertEquals(-1, GameData.unlockNextRole(false));
		assertFalse(GameData.getUnlockedRoles()[3]);
		GameData.activate(true);
		assertTrue(GameData.isActivated());
		assertEquals(3, GameData.unlockNextRole(false));
		assertTrue(GameData.getUnlockedRoles()[3]);
		Fighter.forceNextSlot(7);
		assertEquals("7 to 9 only by cleared roles", -1, GameData.unlockNextRole(false));
	}

	@Test
	public void threeClearedRolesUnlockRoleSeven() {
		GameData.setRoleValue(0, 0, 1, 1);
		GameData.setRoleValue(0, 4, 1, 1);
		// Two roles with the cleared flag are not enough; a third unlocks role 7 and not role 8.
		assertEquals(-1, GameData.unlockNextRole(true));
		GameData.setRoleValue(0, 5, 1, 1);
		assertEquals(7, GameData.unlockNextRole(true));
		assertTrue(GameData.getUnlockedRoles()[7]);
		assertFalse(GameData.getUnlockedRoles()[8]);
	}
}
