/*
 * Keeps the game's persistent counters in two static int tables, 50 global entries and 50 entries
 * for each of 10 roles, and turns them into a 2200-byte little-endian image and back. After
 * resetAll every entry is -1, and the update modes treat any negative entry as unset, so adding or
 * taking a minimum starts from the new value. Most role methods index the table with
 * Fighter.getSelectedSlot(), so a role must be selected through enterRole or selectRole before
 * gold, battle or progress calls. Most writers set dirty, and battle results, gold, unlocks and
 * saved progress all pass through these two tables.
 */
package com.fenrivio.game1110;

import java.util.Date;

public final class GameData {
	/**
	 * Set by most methods here that change a stored value and never cleared anywhere in this
	 * class.
	 */
	public static boolean dirty = false;
	public static boolean ready = false;
	/**
	 * bitMasks[i] is 1 << i, filled in the static block; the mask loops index it by slot and
	 * upgrade number, so those counts must stay at 30 or fewer.
	 */
	private static int[] bitMasks = new int[30];
	/**
	 * 50 entries; they take the first 200 bytes of the save image.
	 */
	private static int[] globalValues;
	/**
	 * 10 roles by 50 entries; role r entry k is int index 50 + r * 50 + k in the save image.
	 */
	private static int[][] roleValues;

	public static boolean isActivated() {
		// Global entry 1 above 0 means activated; 0 after class load and -1 after resetAll both
		// read as false.
		if (GameData.globalValues[1] > 0) return true;
		return false;
	}

	public static void activate(final boolean bl) {
		GameData.globalValues[1] = 1;
		GameData.dirty = true;
	}

	/**
	 * id must be 0..49; there is no range check here.
	 */
	public static int getGlobalValue(final int id) {
		return GameData.globalValues[id];
	}

	public static void setGlobalValue(final int id, final int value) {
		// Goes through the checked path in mode 0, so an id outside 0..49 is logged and ignored
		// instead of throwing.
		GameData.updateGlobalValue(0, id, value);
	}

	// mode: 0 = set, 1 = add, 2 = keep maximum, 3 = keep minimum
	private static void updateGlobalValue(final int mode, final int id, final int value) {
		// A rejected id returns before dirty is set, so nothing changes.
		if (id < 0 || id >= 50) {
			GameMenu.log("异常", "数值ID越界,不能大于等于全局数值总数[" + 50 + "]");
			return;
		}
		switch (mode) {
			case 0: {
				GameData.globalValues[id] = value;
				break;
			}
			case 1: {
				// A negative entry counts as unset: with -1 stored, adding 5 gives 5, not 4.
				if (GameData.globalValues[id] < 0) {
					GameData.globalValues[id] = value;
					break;
				}
				GameData.globalValues[id] += value;
				break;
			}
			case 2: {
				// No unset test is needed here, since -1 is below any value of 0 or more: stored
				// -1 and value 3 gives 3.
				if (GameData.globalValues[id] < value) GameData.globalValues[id] = value;
				break;
			}
			case 3: {
				// Unset must be tested first, or -1 would always stay the minimum: stored -1 and
				// value 7 gives 7, while stored 5 and value 7 keeps 5.
				if (GameData.globalValues[id] < 0) {
					GameData.globalValues[id] = value;
					break;
				}
				if (GameData.globalValues[id] > value) GameData.globalValues[id] = value;
				break;
			}
		}
		// Reached for every mode, including one outside 0..3 that leaves the entry as it was.
		GameData.dirty = true;
	}

	public static int getRoleValue(final int role, final int id) {
		// A bad role or id returns -1, the same value as an unset entry, so a caller cannot tell
		// the two apart.
		if (role < 0 || role >= 10) {
			GameMenu.log("异常", "vai trò id càng giới , không thể lớn hơn tương đương với vai trò tổng số [" + 10 + "]");
			return -1;
		}
		if (id < 0 || id >= 50) {
			GameMenu.log("异常", "vai trò trị số ID càng giới , không thể lớn hơn tương đương với vai trò trị số tổng số [" + 50 + "]");
			return -1;
		}
		return GameData.roleValues[role][id];
	}

	// mode: 0 = set, 1 = add, 2 = keep maximum, 3 = keep minimum
	public static void setRoleValue(final int mode, final int role, final int id, final int value) {
		// Same four modes and unset rules as updateGlobalValue, applied to one role's row, and a
		// bad role or id is logged and changes nothing.
		if (role < 0 || role >= 10) {
			GameMenu.log("异常", "vai trò id càng giới , không thể lớn hơn tương đương với vai trò tổng số [" + 10 + "]");
			return;
		}
		if (id < 0 || id >= 50) {
			GameMenu.log("异常", "vai trò trị số ID càng giới , không thể lớn hơn tương đương với vai trò trị số tổng số [" + 50 + "]");
			return;
		}
		switch (mode) {
			case 0: {
				GameData.roleValues[role][id] = value;
				break;
			}
			case 1: {
				if (GameData.roleValues[role][id] < 0) {
					GameData.roleValues[role][id] = value;
					break;
				}
				GameData.roleValues[role][id] += value;
				break;
			}
			case 2: {
				if (GameData.roleValues[role][id] < value) GameData.roleValues[role][id] = value;
				break;
			}
			case 3: {
				if (GameData.roleValues[role][id] < 0) {
					GameData.roleValues[role][id] = value;
					break;
				}
				if (GameData.roleValues[role][id] > value) GameData.roleValues[role][id] = value;
				break;
			}
		}
		GameData.dirty = true;
	}

	public static void updateBattleStats(final int[] gemCounts, final int[] resultValues, final PlayerStats playerStats) {
		// Minutes since the epoch from the wall clock; this end time overwrites role entry 20 and
		// global entry 21 in set mode.
		final int minutes = (int) Math.abs(new Date().getTime() / 60000L);
		setRoleValue(0, Fighter.getSelectedSlot(), 20, minutes);
		updateGlobalValue(0, 21, minutes);
		// Each gem count is added to a role entry 38..44 and a global entry 42..48; the source
		// indexes run 0, 1, 3, 2, 6, 5, 4, so reordering these pairs changes which counter each
		// count lands in.
		setRoleValue(1, Fighter.getSelectedSlot(), 38, gemCounts[0]);
		updateGlobalValue(1, 42, gemCounts[0]);
		setRoleValue(1, Fighter.getSelectedSlot(), 39, gemCounts[1]);
		updateGlobalValue(1, 43, gemCounts[1]);
		setRoleValue(1, Fighter.getSelectedSlot(), 40, gemCounts[3]);
		updateGlobalValue(1, 44, gemCounts[3]);
		setRoleValue(1, Fighter.getSelectedSlot(), 41, gemCounts[2]);
		updateGlobalValue(1, 45, gemCounts[2]);
		setRoleValue(1, Fighter.getSelectedSlot(), 42, gemCounts[6]);
		updateGlobalValue(1, 46, gemCounts[6]);
		setRoleValue(1, Fighter.getSelectedSlot(), 43, gemCounts[5]);
		updateGlobalValue(1, 47, gemCounts[5]);
		setRoleValue(1, Fighter.getSelectedSlot(), 44, gemCounts[4]);
		updateGlobalValue(1, 48, gemCounts[4]);
		// These are read before any counter below changes, so the comparisons use last battle's
		// values. For example, streak is the streak before the increment below, which is why the
		// test is streak + 1.
		final int lastRating = getRoleValue(Fighter.getSelectedSlot(), 21);
		final int streak = getRoleValue(Fighter.getSelectedSlot(), 22);
		final int bestStreak0 = getRoleValue(Fighter.getSelectedSlot(), 27);
		final int bestStreak1 = getRoleValue(Fighter.getSelectedSlot(), 28);
		final int bestStreak2 = getRoleValue(Fighter.getSelectedSlot(), 29);
		final int bestStreak3 = getRoleValue(Fighter.getSelectedSlot(), 30);
		// resultValues[4] is a rating 0..3 with its own running total in role entries 23..26 and
		// global entries 27..30. Any other value skips this tally but still goes through the
		// streak logic below.
		switch (resultValues[4]) {
			case 0: {
				setRoleValue(1, Fighter.getSelectedSlot(), 23, 1);
				updateGlobalValue(1, 27, 1);
				break;
			}
			case 1: {
				setRoleValue(1, Fighter.getSelectedSlot(), 24, 1);
				updateGlobalValue(1, 28, 1);
				break;
			}
			case 2: {
				setRoleValue(1, Fighter.getSelectedSlot(), 25, 1);
				updateGlobalValue(1, 29, 1);
				break;
			}
			case 3: {
				setRoleValue(1, Fighter.getSelectedSlot(), 26, 1);
				updateGlobalValue(1, 30, 1);
				break;
			}
		}
		// A rating that differs from the last one starts a new streak of 1, and the best streak
		// for that rating becomes 1 only when it was unset.
		if (lastRating != resultValues[4]) {
			setRoleValue(0, Fighter.getSelectedSlot(), 21, resultValues[4]);
			setRoleValue(0, Fighter.getSelectedSlot(), 22, 1);
			switch (resultValues[4]) {
				case 0: {
					if (bestStreak0 < 0) setRoleValue(0, Fighter.getSelectedSlot(), 27, 1);
					break;
				}
				case 1: {
					if (bestStreak1 < 0) setRoleValue(0, Fighter.getSelectedSlot(), 28, 1);
					break;
				}
				case 2: {
					if (bestStreak2 < 0) setRoleValue(0, Fighter.getSelectedSlot(), 29, 1);
					break;
				}
				case 3: {
					if (bestStreak3 < 0) setRoleValue(0, Fighter.getSelectedSlot(), 30, 1);
					break;
				}
			}
		} else {
			// Same rating again: the streak grows by one, and the best grows by one when the new
			// streak passes it. Streak 3 with best 3 gives streak 4 and best 4; streak 2 with best
			// 5 leaves best at 5.
			setRoleValue(1, Fighter.getSelectedSlot(), 22, 1);
			switch (resultValues[4]) {
				case 0: {
					if (streak + 1 > bestStreak0) setRoleValue(1, Fighter.getSelectedSlot(), 27, 1);
					break;
				}
				case 1: {
					if (streak + 1 > bestStreak1) setRoleValue(1, Fighter.getSelectedSlot(), 28, 1);
					break;
				}
				case 2: {
					if (streak + 1 > bestStreak2) setRoleValue(1, Fighter.getSelectedSlot(), 29, 1);
					break;
				}
				case 3: {
					if (streak + 1 > bestStreak3) setRoleValue(1, Fighter.getSelectedSlot(), 30, 1);
					break;
				}
			}
		}
		// The global streak is kept apart from the role streak, in entries 25, 26 and 31..34, with
		// the same rules; these are read straight from the array before any of them change.
		final int globalLastRating = GameData.globalValues[25];
		final int globalStreak = GameData.globalValues[26];
		final int globalBestStreak0 = GameData.globalValues[31];
		final int globalBestStreak1 = GameData.globalValues[32];
		final int globalBestStreak2 = GameData.globalValues[33];
		final int globalBestStreak3 = GameData.globalValues[34];
		if (globalLastRating != resultValues[4]) {
			updateGlobalValue(0, 25, resultValues[4]);
			updateGlobalValue(0, 26, 1);
			switch (resultValues[4]) {
				case 0: {
					if (globalBestStreak0 < 0) updateGlobalValue(0, 31, 1);
					break;
				}
				case 1: {
					if (globalBestStreak1 < 0) updateGlobalValue(0, 32, 1);
					break;
				}
				case 2: {
					if (globalBestStreak2 < 0) updateGlobalValue(0, 33, 1);
					break;
				}
				case 3: {
					if (globalBestStreak3 < 0) updateGlobalValue(0, 34, 1);
					break;
				}
			}
		} else {
			updateGlobalValue(1, 26, 1);
			switch (resultValues[4]) {
				case 0: {
					if (globalStreak + 1 > globalBestStreak0) updateGlobalValue(1, 31, 1);
					break;
				}
				case 1: {
					if (globalStreak + 1 > globalBestStreak1) updateGlobalValue(1, 32, 1);
					break;
				}
				case 2: {
					if (globalStreak + 1 > globalBestStreak2) updateGlobalValue(1, 33, 1);
					break;
				}
				case 3: {
					if (globalStreak + 1 > globalBestStreak3) updateGlobalValue(1, 34, 1);
					break;
				}
			}
		}
		// The hp, mana and resultValues[6]/[7] records are kept only for ratings 0, 1 and 2.
		if (resultValues[4] < 3) {
			// Integer percentage: hp 45 of max 150 gives 30. getMaxHp and getMaxMana must not be 0
			// or the division throws. Percentages keep the maximum (mode 2) and raw hp keeps the
			// minimum (mode 3).
			final int hpPercent = Math.abs(playerStats.getHp() * 100 / playerStats.getMaxHp());
			setRoleValue(2, Fighter.getSelectedSlot(), 33, hpPercent);
			updateGlobalValue(2, 37, hpPercent);
			setRoleValue(3, Fighter.getSelectedSlot(), 34, playerStats.getHp());
			updateGlobalValue(3, 38, playerStats.getHp());
			final int manaPercent = Math.abs(playerStats.getMana() * 100 / playerStats.getMaxMana());
			setRoleValue(2, Fighter.getSelectedSlot(), 35, manaPercent);
			updateGlobalValue(2, 39, manaPercent);
			// resultValues[6] is kept twice, as a minimum in role 36 and global 40 and as a
			// maximum in role 37 and global 41; resultValues[7] is stored the same way in role 45
			// and 46 and global 23 and 24.
			setRoleValue(3, Fighter.getSelectedSlot(), 36, resultValues[6]);
			setRoleValue(2, Fighter.getSelectedSlot(), 37, resultValues[6]);
			updateGlobalValue(3, 40, resultValues[6]);
			updateGlobalValue(2, 41, resultValues[6]);
			setRoleValue(3, Fighter.getSelectedSlot(), 45, resultValues[7]);
			setRoleValue(2, Fighter.getSelectedSlot(), 46, resultValues[7]);
			updateGlobalValue(3, 23, resultValues[7]);
			updateGlobalValue(2, 24, resultValues[7]);
		}
	}

	public static boolean loadStats() {
		// Returns true unless GameStats.load throws.
		GameStats.load();
		return true;
	}

	public static boolean isAvailable() {
		return true;
	}

	static int getGoldCount() {
		// No range check on the selected slot here. A role balance of 0 or below adds nothing:
		// entry 19 at 30 with a GameStats balance of 100 gives 130, and at -1 it gives 100.
		final int roleGold = GameData.roleValues[Fighter.getSelectedSlot()][19];
		if (roleGold > 0) return roleGold + GameStats.getBalance();
		return GameStats.getBalance();
	}

	/**
	 * The role's own gold in slot 19 is used first and GameStats covers the rest. For example, 30
	 * held and a cost of 50 leaves the role at 0 and spends 20 from GameStats. If both together
	 * are short, nothing is spent and false is returned, but dirty is still set for a valid slot.
	 * An unset slot 19 (-1) counts as 0.
	 */
	static boolean spendGold(final int kind, final int cost) {
		boolean spent = false;
		// A selected slot outside 0..9 is logged and nothing is spent.
		if (Fighter.getSelectedSlot() >= 0 && Fighter.getSelectedSlot() < 10) {
			// Normalized before the comparison so that an unset -1 does not shrink the total
			// available.
			if (GameData.roleValues[Fighter.getSelectedSlot()][19] < 0) GameData.roleValues[Fighter.getSelectedSlot()][19] = 0;
			if (cost <= GameData.roleValues[Fighter.getSelectedSlot()][19] + GameStats.getBalance()) {
				if (GameData.roleValues[Fighter.getSelectedSlot()][19] >= cost) {
					GameData.roleValues[Fighter.getSelectedSlot()][19] -= cost;
				} else {
					final int remainder = cost - GameData.roleValues[Fighter.getSelectedSlot()][19];
					GameData.roleValues[Fighter.getSelectedSlot()][19] = 0;
					GameStats.spend(remainder);
				}
				spent = true;
			}
			// Set even when the balance is short, because the -1 to 0 normalization above may
			// already have changed the entry.
			GameData.dirty = true;
		} else
			GameMenu.log("kim nguyên", "消耗金元的角色id超过角色总数");
		// Every successful spend goes to GameStats.addSpent. Only kinds 3 and 4 are also tallied
		// per role, in slots 17 and 18.
		if (spent) {
			GameStats.addSpent(kind, cost);
			switch (kind) {
				case 3: {
					// An unset tally starts at cost; otherwise cost is added to it.
					if (GameData.roleValues[Fighter.getSelectedSlot()][17] < 0)
						GameData.roleValues[Fighter.getSelectedSlot()][17] = cost;
					else {
						GameData.roleValues[Fighter.getSelectedSlot()][17] += cost;
					}
					break;
				}
				case 4: {
					if (GameData.roleValues[Fighter.getSelectedSlot()][18] < 0)
						GameData.roleValues[Fighter.getSelectedSlot()][18] = cost;
					else {
						GameData.roleValues[Fighter.getSelectedSlot()][18] += cost;
					}
					break;
				}
			}
			GameData.dirty = true;
		}
		return spent;
	}

	/**
	 * Credits amount to the role's gold in entry 19 and tallies it by source in entry 15 or 16; a
	 * source other than 0 or 1 returns before any change and before GameStats.addEarned. With
	 * entry 19 at -1, adding 40 gives 40.
	 */
	static void addGold(final int source, final int amount) {
		if (Fighter.getSelectedSlot() < 0 || Fighter.getSelectedSlot() >= 10) {
			GameMenu.log("kim nguyên", "增加金元的角色id超过角色总数");
			return;
		}
		switch (source) {
			case 0: {
				if (GameData.roleValues[Fighter.getSelectedSlot()][15] < 0)
					GameData.roleValues[Fighter.getSelectedSlot()][15] = amount;
				else {
					GameData.roleValues[Fighter.getSelectedSlot()][15] += amount;
				}
				break;
			}
			case 1: {
				if (GameData.roleValues[Fighter.getSelectedSlot()][16] < 0)
					GameData.roleValues[Fighter.getSelectedSlot()][16] = amount;
				else {
					GameData.roleValues[Fighter.getSelectedSlot()][16] += amount;
				}
				break;
			}
			default:
				return;
		}
		if (GameData.roleValues[Fighter.getSelectedSlot()][19] < 0)
			GameData.roleValues[Fighter.getSelectedSlot()][19] = amount;
		else {
			GameData.roleValues[Fighter.getSelectedSlot()][19] += amount;
		}
		GameData.dirty = true;
		// Reached only after the role entries are updated, so only sources 0 and 1 get here.
		GameStats.addEarned(source, amount);
	}

	public static boolean[] getClearedRoles() {
		final boolean[] cleared = new boolean[10];
		// A role counts as cleared when its entry 1 is above 0, which completeStory sets.
		for (int i = 0; i < 10; ++i)
			if (GameData.roleValues[i][1] > 0) cleared[i] = true;
		return cleared;
	}

	public static boolean[] getUnlockedRoles() {
		final boolean[] unlocked = new boolean[10];
		// Role 0 is forced unlocked on every call, and this write does not set dirty.
		GameData.roleValues[0][0] = 1;
		for (int i = 0; i < 10; ++i)
			if (GameData.roleValues[i][0] > 0) unlocked[i] = true;
		return unlocked;
	}

	/**
	 * Marks the selected role cleared and counts the clear in entry 3, starting at 1 when unset.
	 * Its progress is then reset: stage 0, next slot forced to -1, entries 4 and 5 back to -1,
	 * entry 2 to 0 and gold to 0. Global entry 4 goes to -1 as well.
	 */
	public static void completeStory() {
		GameData.roleValues[Fighter.getSelectedSlot()][1] = 1;
		Fighter.setStage(0);
		Fighter.forceNextSlot(-1);
		GameData.globalValues[4] = -1;
		GameData.roleValues[Fighter.getSelectedSlot()][4] = -1;
		GameData.roleValues[Fighter.getSelectedSlot()][5] = -1;
		GameData.roleValues[Fighter.getSelectedSlot()][2] = 0;
		if (GameData.roleValues[Fighter.getSelectedSlot()][3] < 0) GameData.roleValues[Fighter.getSelectedSlot()][3] = 1;
		else {
			++GameData.roleValues[Fighter.getSelectedSlot()][3];
		}
		GameData.roleValues[Fighter.getSelectedSlot()][19] = 0;
		GameData.dirty = true;
	}

	/**
	 * With b true, tries roles 7, 8 and 9 in that order, needing 3, 6 and 9 cleared roles, and
	 * returns the first one unlocked. With b false and the game activated, the next slot's role is
	 * unlocked directly unless it is 7, 8 or 9. Fighter.getNextSlot() must be 0..9 here.
	 */
	static int unlockNextRole(final boolean b) {
		int tryUnlockRole = -1;
		if (b) {
			tryUnlockRole = tryUnlockRole(7, 3);
			if (tryUnlockRole >= 0) return tryUnlockRole;
			tryUnlockRole = tryUnlockRole(8, 6);
			if (tryUnlockRole >= 0) return tryUnlockRole;
			tryUnlockRole = tryUnlockRole(9, 9);
			if (tryUnlockRole >= 0) return tryUnlockRole;
		} else if (isActivated() && GameData.roleValues[Fighter.getNextSlot()][0] <= 0)
			switch (Fighter.getNextSlot()) {
				default: {
					unlockRole(Fighter.getNextSlot());
					return Fighter.getNextSlot();
				}
				case 7:
				case 8:
				case 9: {
					tryUnlockRole = -1;
					break;
				}
			}
		// Reached on every path that unlocked nothing, including the b-true path after all three
		// tries failed; -1 is then returned.
		GameData.dirty = true;
		return tryUnlockRole;
	}

	private static void unlockRole(final int role) {
		GameData.roleValues[role][0] = 1;
		GameData.dirty = true;
	}

	/**
	 * Returns -1 when role is already unlocked or too few roles have slot 1 above 0.
	 */
	private static int tryUnlockRole(final int role, final int clearedNeeded) {
		if (GameData.roleValues[role][0] <= 0) {
			int clearedCount = 0;
			// Counts all 10 roles with entry 1 above 0: with 4 cleared, role 8 needing 6 stays
			// locked and -1 is returned.
			for (int i = 0; i < 10; ++i)
				if (GameData.roleValues[i][1] > 0) ++clearedCount;
			if (clearedCount >= clearedNeeded) {
				unlockRole(role);
				return role;
			}
			GameData.dirty = true;
			return -1;
		}
		return -1;
	}

	public static int getLastPlayedRole() {
		// Written by enterRole, selectRole and completeStory; 0 before any reset or load, -1 after
		// resetAll or completeStory.
		return GameData.globalValues[4];
	}

	public static void markIntroPassed() {
		if (Fighter.getStage() > 0) {
			// Only set once the stage is past 0.
			GameData.globalValues[3] = 1;
			GameData.dirty = true;
		}
	}

	static void resetGold() {
		// Indexes with the selected slot without a range check, so the slot must be 0..9.
		GameData.roleValues[Fighter.getSelectedSlot()][19] = 0;
		GameData.dirty = true;
	}

	public static void saveRoleData(final PlayerStats playerStats) {
		if (playerStats == null) return;
		final int role = playerStats.getSlot();
		int mask = 0;
		// Stage, next slot, beaten mask and upgrade mask come from shared Fighter and
		// RoleSelectScreen2 state, so they are saved only when playerStats belongs to the selected
		// role.
		if (role == Fighter.getSelectedSlot()) {
			GameData.roleValues[role][4] = Fighter.getStage();
			GameData.roleValues[role][5] = Fighter.getNextSlot();
			// Bit i is set when slot i is unavailable: slots 0 and 2 unavailable give mask 5.
			for (int i = 0; i < Fighter.getSlotCount(); ++i)
				if (Fighter.getAvailable(i) == 0) mask |= GameData.bitMasks[i];
			GameData.roleValues[role][6] = mask;
			mask = 0;
			// Any nonzero upgrade level becomes one bit, so loadRoleData restores it as level 1.
			for (int j = 0; j < RoleSelectScreen2.upgradeCount(); ++j)
				if (RoleSelectScreen2.getUpgradeLevel(j) != 0) mask |= GameData.bitMasks[j];
			GameData.roleValues[role][14] = mask;
		}
		// Skill k is stored at k + 7, and slot 14 holds the bonus mask, so skills fit in 7..13
		// only. Skills are saved even when role is not the selected slot.
		for (int k = 0; k < PlayerStats.getSkillCount(); ++k)
			GameData.roleValues[role][k + 7] = playerStats.getSkillLevel(k);
		GameData.dirty = true;
	}

	public static void saveRoleOwnedItems(final PlayerStats playerStats) {
		if (playerStats == null) return;
		final int role = playerStats.getSlot();
		int mask = 0;
		// Writes only entry 14, with the same bit rule as saveRoleData; skills and progress are
		// left as they are.
		if (role == Fighter.getSelectedSlot()) {
			for (int i = 0; i < RoleSelectScreen2.upgradeCount(); ++i)
				if (RoleSelectScreen2.getUpgradeLevel(i) != 0) mask |= GameData.bitMasks[i];
			GameData.roleValues[role][14] = mask;
		}
		GameData.dirty = true;
	}

	public static void saveBeatenMask(final int[] available) {
		// Only a negative slot is rejected, so the selected slot must also be below 10, and
		// available needs at least getSlotCount() entries.
		if (Fighter.getSelectedSlot() < 0) return;
		int mask = 0;
		for (int i = 0; i < Fighter.getSlotCount(); ++i)
			if (available[i] == 0) mask |= GameData.bitMasks[i];
		GameData.roleValues[Fighter.getSelectedSlot()][6] = mask;
		GameData.dirty = true;
	}

	public static void enterRole(final PlayerStats playerStats) {
		final int role = playerStats.getSlot();
		// Fighter and the skill levels are reset before the role becomes the selected slot.
		Fighter.reset();
		playerStats.resetSkills();
		// A negative role skips the slot 2 flag but is still stored as the last role and the
		// selected slot.
		if (role >= 0) GameData.roleValues[role][2] = 1;
		GameData.globalValues[4] = role;
		Fighter.setSelectedSlot(role);
		GameData.dirty = true;
	}

	public static void selectRole(final PlayerStats playerStats) {
		// Like enterRole, but keeps Fighter and skill state and does not set the visited flag in
		// entry 2.
		final int role = playerStats.getSlot();
		GameData.globalValues[4] = role;
		Fighter.setSelectedSlot(role);
		GameData.dirty = true;
	}

	public static boolean[] getVisitedRoles() {
		final boolean[] visited = new boolean[10];
		for (int i = 0; i < 10; ++i)
			visited[i] = (GameData.roleValues[i][2] > 0);
		return visited;
	}

	public static boolean hasClearedRole() {
		for (int i = 0; i < 10; ++i)
			if (GameData.roleValues[i][1] > 0) return true;
		return false;
	}

	public static void loadRoleData(final PlayerStats playerStats) {
		if (playerStats == null) return;
		final int role = playerStats.getSlot();
		// Progress, beaten mask and upgrades are loaded only for the selected role, because they
		// go into shared Fighter and RoleSelectScreen2 state; skills load for any role.
		if (role == Fighter.getSelectedSlot()) {
			Fighter.setStage(GameData.roleValues[role][4]);
			Fighter.forceNextSlot(GameData.roleValues[role][5]);
			// A stored -1 is read as an empty mask, which marks every slot available and every
			// bonus off.
			int beatenMask = GameData.roleValues[role][6];
			if (beatenMask < 0) beatenMask = 0;
			for (int i = 0; i < Fighter.getSlotCount(); ++i)
				Fighter.setAvailable(i, ((beatenMask & GameData.bitMasks[i]) == 0) ? 1 : 0);
			int itemMask = GameData.roleValues[role][14];
			if (itemMask < 0) itemMask = 0;
			for (int j = 0; j < RoleSelectScreen2.upgradeCount(); ++j)
				RoleSelectScreen2.setUpgradeLevel(j, ((itemMask & GameData.bitMasks[j]) == 0) ? 0 : 1);
		}
		for (int k = 0; k < PlayerStats.getSkillCount(); ++k) {
			final int skillLevel = GameData.roleValues[role][k + 7];
			// An unset skill entry (-1) loads as level 0.
			playerStats.setSkillLevel(k, (skillLevel < 0) ? 0 : skillLevel);
		}
	}

	/**
	 * Runs before serialize. Every writer already stores its values in globalValues and roleValues
	 * as they change, so nothing is left to gather here.
	 */
	public static void prepareSave() {
	}

	public static byte[] serialize() {
		// 550 ints of 4 bytes each: 50 global, then 10 rows of 50, giving 2200 bytes.
		final byte[] data = new byte[2200];
		for (int i = 0; i < 50; ++i)
			writeInt(data, i, GameData.globalValues[i]);
		for (int j = 0; j < 10; ++j) {
			final int[] values = GameData.roleValues[j];
			for (int k = 0; k < 50; ++k)
				writeInt(data, k + 50 + j * 50, values[k]);
		}
		return data;
	}

	/**
	 * data must hold at least 2200 bytes in the serialize layout; values go into the existing
	 * arrays in place, so a short array throws after some entries were already overwritten. dirty
	 * is not set.
	 */
	public static void deserialize(final byte[] data) {
		for (int i = 0; i < 50; ++i)
			GameData.globalValues[i] = readInt(data, i);
		for (int j = 0; j < 10; ++j) {
			final int[] values = GameData.roleValues[j];
			for (int k = 0; k < 50; ++k)
				values[k] = readInt(data, k + 50 + j * 50);
		}
	}

	private static void writeInt(final byte[] data, final int index, final int value) {
		// Little-endian at byte offset index * 4: 0x01020304 is written as bytes 04, 03, 02, 01.
		data[index << 2] = (byte) value;
		data[(index << 2) + 1] = (byte) (value >>> 8);
		data[(index << 2) + 2] = (byte) (value >>> 16);
		data[(index << 2) + 3] = (byte) (value >>> 24);
	}

	private static int readInt(final byte[] data, final int index) {
		// Each byte is masked with 0xFF so that a negative byte does not sign-extend over the
		// higher bits; -1 round-trips as four 0xFF bytes.
		return (data[index << 2] & 0xFF) | (data[(index << 2) + 1] & 0xFF) << 8 | (data[(index << 2) + 2] & 0xFF) << 16
				| (data[(index << 2) + 3] & 0xFF) << 24;
	}

	public static void resetAll() {
		// Every entry becomes -1, the unset marker that the update modes and the > 0 and < 0
		// checks rely on; dirty is not set.
		for (int i = 0; i < 50; ++i)
			GameData.globalValues[i] = -1;
		for (int j = 0; j < 10; ++j) {
			final int[] values = GameData.roleValues[j];
			for (int k = 0; k < 50; ++k)
				values[k] = -1;
		}
	}

	/**
	 * role indexes roleValues directly and must be 0..9.
	 */
	public static boolean isTutorialShown(final int role) {
		// Entry 47 above 0 means shown; both 0 and -1 read as not shown.
		if (GameData.roleValues[role][47] > 0) return true;
		return false;
	}

	public static void markTutorialShown(final int role) {
		// Indexes roleValues directly, so role must be 0..9.
		GameData.roleValues[role][47] = 1;
		GameData.dirty = true;
	}

	static {
		// Builds 1 << i by repeated shifting: bitMasks[3] is 8.
		for (int i = 0; i < GameData.bitMasks.length; ++i) {
			GameData.bitMasks[i] = 1;
			for (int j = 0; j < i; ++j)
				GameData.bitMasks[i] <<= 1;
		}
		final String[] accountValueNames = {"WiGame用户名", "WiGame用户ID", "", "", ""};
		final String[] globalValueNames = {"是否提示引导", "是否激活", "", "是否过了3", "上次玩的角色", "", "âm nhạc chốt mở", "âm hiệu chốt mở",
				"âm lượng", "", "", "", "", "", "", "累计战斗消除金元", "累计战斗评分金元", "累计升级消耗金元", "累计道具消耗金元",
				"累计免费充值金元", "广告剩余金元", "当前战斗结束时间", "一局内最大战斗消除金元数", "最小胜利时间", "最大胜利时间", "最近战斗评价", "最近连续评价数",
				"đạt được mãnh đánh giá đích tổng số", "获得勇评价的总数", "đạt được đẹp trai đánh giá đích tổng số",
				"đạt được suy đánh giá đích tổng số", "liên tục đạt được mãnh đánh giá đích lớn nhất đếm",
				"liên tục đạt được dũng đánh giá đích lớn nhất đếm",
				"liên tục đạt được đẹp trai đánh giá đích lớn nhất đếm",
				"liên tục đạt được suy đánh giá đích lớn nhất đếm",
				"đạt được thắng lợi đích nhỏ nhất thời gian tiêu hao",
				"đạt được thắng lợi đích lớn nhất thời gian tiêu hao",
				"đạt được thắng lợi đích lớn nhất sinh mạng tỷ lệ", "đạt được thắng lợi đích nhỏ nhất sinh mạng trị giá",
				"đạt được thắng lợi đích lớn nhất pháp lực tỷ lệ", "đạt được thắng lợi đích nhỏ nhất hiệp đếm",
				"đạt được thắng lợi đích lớn nhất hiệp đếm", "消除生命玉石总数", "消除法力玉石总数",
				"消除法术玉石总数", "消除攻击玉石总数", "消除防御玉石总数", "消除反击玉石总数", "消除杀气玉石总数",
				"是否说明试练"};
		final String[] roleValueNames = {"是否解锁", "是否通关", "是否玩过", "最大关卡", "当前关卡", "当前对手", "已经打败", "强化等级0",
				"强化等级1", "强化等级2", "强化等级3", "强化等级4", "强化等级5", "强化等级6", "đạo cụ", "累计战斗消除金元",
				"累计战斗评分金元", "累计升级消耗金元", "累计道具消耗金元", "剩余金元", "当前战斗结束时间", "最近战斗评价", "最近连续评价数",
				"đạt được mãnh đánh giá đích tổng số", "获得勇评价的总数", "đạt được đẹp trai đánh giá đích tổng số",
				"đạt được suy đánh giá đích tổng số", "liên tục đạt được mãnh đánh giá đích lớn nhất đếm",
				"liên tục đạt được dũng đánh giá đích lớn nhất đếm",
				"liên tục đạt được đẹp trai đánh giá đích lớn nhất đếm",
				"liên tục đạt được suy đánh giá đích lớn nhất đếm",
				"đạt được thắng lợi đích nhỏ nhất thời gian tiêu hao",
				"đạt được thắng lợi đích lớn nhất thời gian tiêu hao",
				"đạt được thắng lợi đích lớn nhất sinh mạng tỷ lệ", "đạt được thắng lợi đích nhỏ nhất sinh mạng trị giá",
				"đạt được thắng lợi đích lớn nhất pháp lực tỷ lệ", "đạt được thắng lợi đích nhỏ nhất hiệp đếm",
				"đạt được thắng lợi đích lớn nhất hiệp đếm", "消除生命玉石总数", "消除法力玉石总数",
				"消除法术玉石总数", "消除攻击玉石总数", "消除防御玉石总数", "消除反击玉石总数", "消除杀气玉石总数",
				"最小胜利时间", "最大胜利时间", "是否被对战过", "", "", ""};
		// Allocated as all zeros, not -1, so until resetAll or deserialize runs, mode 1 adds to 0
		// instead of replacing and isActivated reads false.
		GameData.globalValues = new int[50];
		GameData.roleValues = new int[10][50];
	}
}
