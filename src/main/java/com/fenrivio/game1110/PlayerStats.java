/*
 * Holds one fighter's combat stats, worked out from per-slot tables when the object is built,
 * together with shared coin tables and an AI type-priority lookup. Player objects, from the
 * one-argument constructor, get their skill levels through GameData and add SKILL_STEPS sums and
 * RoleSelectScreen2 item bonuses. Opponent objects, from the two-argument constructor, combine
 * BASE_STATS with STAGE_BONUSES and store themselves in the static instance. Both kinds add a
 * GROWTH_BONUSES row when GameData.getClearedRoles() is true for the role they check, and both cap
 * hp at 999. During a fight, hp and mana change through clamped heal, damage, restore and spend
 * calls, while counterPercent and defensePercent keep the highest raise since their last reset.
 */
package com.fenrivio.game1110;

/**
 * Every 7-column stat table uses this order: 0 maxHp, 1 maxMana, 2 defense, 3 attack, 4
 * magic, 5 counter, 6 ultimateDamage.
 */
public final class PlayerStats {
	public static final int[][] REMATCH_COINS;
	public static final int[][] WIN_COINS;
	public static int[][] HALF_WIN_COINS;
	private static int[][] BASE_STATS;
	private static int[][] STAGE_BONUSES;
	private static int[][] GROWTH_BONUSES;
	private static byte[][][] TYPE_PRIORITIES;
	private int slot;
	private int[] baseStats;
	private int[] currentStats;
	private int maxHp;
	private int hp;
	private int maxMana;
	private int mana;
	private int attack;
	private int magic;
	private int ultimateDamage;
	private int counter;
	private int counterPercent = 0;
	private int defenseCap = 100;
	private int defense;
	private int defensePercent = 0;
	private int[] skillLevels;

	private static PlayerStats instance;

	private static int[][] SKILL_STEPS;

	private static int[][] UPGRADE_COSTS;

	static {
		// Three rows of nine columns, each with 0 in column 0 and one flat value in every other
		// column.
		REMATCH_COINS = new int[][]{{0, 80, 80, 80, 80, 80, 80, 80, 80},
				{0, 50, 50, 50, 50, 50, 50, 50, 50},
				{0, 30, 30, 30, 30, 30, 30, 30, 30}};
		int[][] winCoins = new int[][]{{400, 550, 800, 1200, 1550, 1900, 2300, 2800, 3200},
				{300, 440, 650, 1000, 1300, 1600, 2000, 2400, 2900},
				{200, 330, 500, 800, 1050, 1300, 1700, 2000, 2400}};

		WIN_COINS = winCoins;
		// Each entry is the matching WIN_COINS entry halved with integer division, so 550 becomes
		// 275.
		int[][] halfWinCoins = new int[winCoins.length][winCoins[0].length];

		for (int i = 0; i < winCoins.length; ++i) {
			for (int j = 0; j < winCoins[0].length; ++j) {
				halfWinCoins[i][j] = winCoins[i][j] / 2;
			}
		}

		HALF_WIN_COINS = halfWinCoins;

		// Ten rows, one for each slot 0..9, in the column order given in the class comment. Slot 0
		// starts at 250 maxHp and 100 ultimateDamage.
		BASE_STATS = new int[][]{{250, 90, 14, 10, 14, 14, 100},
				{300, 90, 14, 8, 12, 18, 90},
				{250, 120, 20, 8, 12, 14, 80},
				{250, 100, 16, 10, 14, 16, 80},
				{200, 120, 10, 12, 12, 16, 100},
				{250, 90, 12, 10, 14, 18, 80},
				{250, 90, 14, 8, 12, 20, 90},
				{370, 100, 16, 12, 16, 16, 100},
				{440, 100, 18, 14, 18, 18, 100},
				{510, 100, 20, 16, 20, 20, 100}};
		// Nine rows, so the STAGE_BONUSES index must stay within 0..8.
		STAGE_BONUSES = new int[][]{{0, 0, 0, 0, 0, 0, 10},
				{70, 0, 2, 2, 2, 2, 15},
				{400, 90, 20, 16, 18, 20, 100},
				{200, 0, 8, 6, 6, 8, 20},
				{300, 0, 8, 10, 10, 10, 25},
				{650, 120, 28, 28, 32, 28, 200},
				{450, 0, 10, 14, 14, 12, 40},
				{600, 0, 14, 18, 18, 14, 50},
				{999, 150, 30, 32, 36, 28, 300}};
		// Ten rows, one for each slot. The last row is all zeros, so slot 9 gains nothing from the
		// cleared bonus.
		GROWTH_BONUSES = new int[][]{{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10},
				{100, 10, 2, 2, 2, 2, 10}, new int[7]};
		// Indexed [slot][variant]; pickTypePriorities chooses variants 0..3.
		TYPE_PRIORITIES = new byte[][][]{
				{{4, 3, 5, 7, 6, 2, 1}, {1, 4, 3, 5, 7, 6, 2}, {2, 5, 6, 4, 3, 7, 1}, {2, 1, 5, 6, 4, 3, 7}},
				{{4, 3, 5, 7, 6, 2, 1}, {1, 4, 3, 5, 7, 6, 2}, {2, 5, 6, 4, 3, 7, 1}, {2, 1, 5, 6, 4, 3, 7}},
				{{4, 3, 5, 7, 6, 2, 1}, {1, 4, 3, 5, 7, 6, 2}, {2, 5, 6, 4, 3, 7, 1}, {2, 1, 5, 6, 4, 3, 7}},
				{{4, 3, 7, 5, 6, 2, 1}, {1, 4, 3, 7, 5, 6, 2}, {2, 7, 5, 4, 3, 6, 1}, {2, 1, 7, 5, 4, 3, 6}},
				{{3, 4, 5, 7, 6, 2, 1}, {3, 4, 1, 5, 7, 6, 2}, {2, 5, 3, 4, 6, 7, 1}, {1, 2, 3, 4, 5, 7, 6}},
				{{4, 3, 5, 7, 6, 2, 1}, {1, 4, 3, 5, 7, 6, 2}, {2, 5, 6, 4, 3, 7, 1}, {2, 1, 5, 6, 4, 3, 7}},
				{{4, 3, 5, 7, 6, 2, 1}, {4, 3, 5, 6, 7, 2, 1}, {2, 5, 4, 3, 6, 7, 1}, {2, 5, 4, 3, 1, 6, 7}},
				{{4, 3, 5, 7, 6, 2, 1}, {4, 3, 1, 5, 6, 7, 2}, {2, 4, 3, 5, 6, 7, 1}, {7, 1, 4, 3, 6, 5, 2}},
				{{4, 3, 5, 7, 6, 2, 1}, {7, 4, 3, 1, 5, 6, 2}, {2, 5, 6, 4, 3, 7, 1}, {7, 5, 1, 6, 2, 4, 3}},
				{{4, 3, 5, 6, 7, 2, 1}, {7, 6, 4, 3, 1, 5, 2}, {2, 6, 5, 4, 3, 7, 1}, {7, 4, 3, 1, 6, 2, 5}}};
		// Five rows, one for each level step. sumSkillSteps adds the first level rows, so maxHp at
		// level 5 gains 80 * 4 + 120 = 440.
		SKILL_STEPS = new int[][]{{80, 18, 3, 4, 4, 3, 35},
				{80, 18, 3, 4, 4, 3, 35},
				{80, 18, 3, 4, 4, 3, 35},
				{80, 18, 3, 4, 4, 3, 35},
				{120, 48, 5, 6, 6, 5, 40}};
		// One row for each level 0..4 and one column for each stat, so getUpgradeCost(0, 0)
		// returns 200. Level 5, the maximum, has no row.
		UPGRADE_COSTS = new int[][]{{200, 75, 75, 100, 100, 75, 75},
				{500, 175, 150, 250, 280, 150, 150},
				{1100, 400, 400, 650, 700, 400, 450},
				{2300, 1250, 1200, 1500, 1600, 1200, 1100},
				{3000, 1500, 1500, 2000, 2200, 1500, 1500}};
	}

	/**
	 * Returns null when Fighter.getNextSlot() is -1 or no opponent has been built. Otherwise it
	 * uses the last opponent's hp share and mana: hp at or above 35 percent with mana at least 18
	 * picks variant 0, healthy with low mana picks 2, low hp with mana picks 1, and both low picks
	 * 3. For example, 90 of 250 hp is 36 percent, so with 10 mana the result is variant 2 of the
	 * next slot.
	 */
	public static byte[] pickTypePriorities() {
		int slot;
		return (slot = Fighter.getNextSlot()) != -1 && instance != null ? (
				instance.hp * 100 / instance.maxHp >= 35 ? (
						instance.mana >= 18 ? TYPE_PRIORITIES[slot][0] : TYPE_PRIORITIES[slot][2])
						: (instance.mana >= 18 ? TYPE_PRIORITIES[slot][1] : TYPE_PRIORITIES[slot][3]))
				: null;
	}

	public final int getSlot() {
		return this.slot;
	}

	/**
	 * Allocates the seven levels on the first call and then sets all of them to zero.
	 */
	public final void resetSkills() {
		if (this.skillLevels == null) {
			this.skillLevels = new int[7];
		}

		for (int i = 0; i < 7; ++i) {
			this.skillLevels[i] = 0;
		}
	}

	/**
	 * Player stats: the stage passed on is -1, and the player branch never reads it.
	 */
	public PlayerStats(int slot) {
		this(-1, slot, false);
	}

	/**
	 * Opponent stats for the given stage and slot.
	 */
	public PlayerStats(int stage, int slot) {
		this(stage, slot, true);
	}

	/**
	 * The first argument drives the switch and the STAGE_BONUSES row. The second is stored as
	 * slot and selects the BASE_STATS and GROWTH_BONUSES rows.
	 */
	private PlayerStats(int stage, int slot, boolean opponent) {
		this.slot = slot;
		this.baseStats = new int[7];
		this.currentStats = new int[7];
		if (opponent) {
			int[] baseRow = null;
			switch (stage) {
				// For these rows the stats come from STAGE_BONUSES alone, with no BASE_STATS
				// added.
				case 2:
				case 5:
				case 8:
					baseRow = STAGE_BONUSES[stage];
					this.maxHp = this.hp = baseRow[0];
					this.maxMana = this.mana = baseRow[1];
					this.attack = baseRow[3];
					this.magic = baseRow[4];
					this.ultimateDamage = baseRow[6];
					this.counter = baseRow[5];
					this.defense = baseRow[2];
					break;
				default:
					baseRow = BASE_STATS[slot];
					/* 基础属性  + Bonus*/
					int[] stageBonus = STAGE_BONUSES[stage];
					// Stage 1, slot 0 gives 250 + 70 = 320 maxHp and 100 + 15 = 115
					// ultimateDamage.
					this.maxHp = this.hp = baseRow[0] + stageBonus[0];
					this.maxMana = this.mana = baseRow[1] + stageBonus[1];
					this.attack = baseRow[3] + stageBonus[3];
					this.magic = baseRow[4] + stageBonus[4];
					this.ultimateDamage = baseRow[6] + stageBonus[6];
					this.counter = baseRow[5] + stageBonus[5];
					this.defense = baseRow[2] + stageBonus[2];
					break;
			}

			// The condition checks the selected player slot, but the bonus added comes from the
			// opponent's own slot row.
			if (GameData.getClearedRoles()[Fighter.getSelectedSlot()]) {
				int[] growthBonus = GROWTH_BONUSES[slot];
				this.maxHp = this.hp += growthBonus[0];
				this.maxMana = this.mana += growthBonus[1];
				this.attack += growthBonus[3];
				this.magic += growthBonus[4];
				this.ultimateDamage += growthBonus[6];
				this.counter += growthBonus[5];
				this.defense += growthBonus[2];
			}

			// Only hp is capped. When hp passes 999, maxHp is set to 999 as well, and the other
			// stats stay unbounded.
			if (this.hp > 999) {
				this.hp = 999;
				this.maxHp = 999;
			}

			// Nothing is added after this point, so for an opponent baseStats and currentStats
			// hold the same values.
			this.baseStats[0] = this.maxHp;
			this.baseStats[1] = this.maxMana;
			this.baseStats[2] = this.defense;
			this.baseStats[3] = this.attack;
			this.baseStats[4] = this.magic;
			this.baseStats[5] = this.counter;
			this.baseStats[6] = this.ultimateDamage;
			this.currentStats[0] = this.maxHp;
			this.currentStats[1] = this.maxMana;
			this.currentStats[2] = this.defense;
			this.currentStats[3] = this.attack;
			this.currentStats[4] = this.magic;
			this.currentStats[5] = this.counter;
			this.currentStats[6] = this.ultimateDamage;
			// Only this branch publishes the instance that pickTypePriorities reads.
			instance = this;
		} else {
			// Makes sure skillLevels exists and is zeroed before GameData.loadRoleData(this) runs.
			// The sums below read whatever levels remain after that call.
			this.resetSkills();
			GameData.loadRoleData(this);
			int[] baseRow = BASE_STATS[slot];
			// For slot 1 with maxHp skill level 2, this gives 300 + 80 + 80 = 460.
			this.maxHp = this.hp = baseRow[0] + this.sumSkillSteps(0, this.skillLevels[0]);
			this.maxMana = this.mana = baseRow[1] + this.sumSkillSteps(1, this.skillLevels[1]);
			this.attack = baseRow[3] + this.sumSkillSteps(3, this.skillLevels[3]);
			this.magic = baseRow[4] + this.sumSkillSteps(4, this.skillLevels[4]);
			this.ultimateDamage = baseRow[6] + this.sumSkillSteps(6, this.skillLevels[6]);
			this.counter = baseRow[5] + this.sumSkillSteps(5, this.skillLevels[5]);
			this.defense = baseRow[2] + this.sumSkillSteps(2, this.skillLevels[2]);
			if (GameData.getClearedRoles()[slot]) {
				int[] growthBonus;
				this.maxHp = this.hp += (growthBonus = GROWTH_BONUSES[slot])[0];
				this.maxMana = this.mana += growthBonus[1];
				this.attack += growthBonus[3];
				this.magic += growthBonus[4];
				this.ultimateDamage += growthBonus[6];
				this.counter += growthBonus[5];
				this.defense += growthBonus[2];
			}

			// The cap runs before the item bonuses, so the hp bonuses below can push hp past 999.
			if (this.hp > 999) {
				this.hp = 999;
				this.maxHp = 999;
			}

			// This snapshot leaves out item bonuses, while currentStats, filled at the end,
			// includes them.
			this.baseStats[0] = this.maxHp;
			this.baseStats[1] = this.maxMana;
			this.baseStats[2] = this.defense;
			this.baseStats[3] = this.attack;
			this.baseStats[4] = this.magic;
			this.baseStats[5] = this.counter;
			this.baseStats[6] = this.ultimateDamage;
			// Each of the fourteen upgrade indices adds its flat itemBonuses entry whenever its
			// level is non-zero, and the amount does not depend on the level. Indices come in
			// pairs for hp, attack, defense, mana, magic, counter and ultimateDamage, and the hp
			// and mana bonuses also raise the matching maximum.
			if (RoleSelectScreen2.getUpgradeLevel(0) != 0) {
				this.hp += RoleSelectScreen2.itemBonuses[0];
				this.maxHp = this.hp;
			}

			if (RoleSelectScreen2.getUpgradeLevel(1) != 0) {
				this.hp += RoleSelectScreen2.itemBonuses[1];
				this.maxHp = this.hp;
			}

			if (RoleSelectScreen2.getUpgradeLevel(2) != 0) {
				this.attack += RoleSelectScreen2.itemBonuses[2];
			}

			if (RoleSelectScreen2.getUpgradeLevel(3) != 0) {
				this.attack += RoleSelectScreen2.itemBonuses[3];
			}

			if (RoleSelectScreen2.getUpgradeLevel(4) != 0) {
				this.defense += RoleSelectScreen2.itemBonuses[4];
			}

			if (RoleSelectScreen2.getUpgradeLevel(5) != 0) {
				this.defense += RoleSelectScreen2.itemBonuses[5];
			}

			if (RoleSelectScreen2.getUpgradeLevel(6) != 0) {
				this.mana += RoleSelectScreen2.itemBonuses[6];
				this.maxMana = this.mana;
			}

			if (RoleSelectScreen2.getUpgradeLevel(7) != 0) {
				this.mana += RoleSelectScreen2.itemBonuses[7];
				this.maxMana = this.mana;
			}

			if (RoleSelectScreen2.getUpgradeLevel(8) != 0) {
				this.magic += RoleSelectScreen2.itemBonuses[8];
			}

			if (RoleSelectScreen2.getUpgradeLevel(9) != 0) {
				this.magic += RoleSelectScreen2.itemBonuses[9];
			}

			if (RoleSelectScreen2.getUpgradeLevel(10) != 0) {
				this.counter += RoleSelectScreen2.itemBonuses[10];
			}

			if (RoleSelectScreen2.getUpgradeLevel(11) != 0) {
				this.counter += RoleSelectScreen2.itemBonuses[11];
			}

			if (RoleSelectScreen2.getUpgradeLevel(12) != 0) {
				this.ultimateDamage += RoleSelectScreen2.itemBonuses[12];
			}

			if (RoleSelectScreen2.getUpgradeLevel(13) != 0) {
				this.ultimateDamage += RoleSelectScreen2.itemBonuses[13];
			}

			this.currentStats[0] = this.maxHp;
			this.currentStats[1] = this.maxMana;
			this.currentStats[2] = this.defense;
			this.currentStats[3] = this.attack;
			this.currentStats[4] = this.magic;
			this.currentStats[5] = this.counter;
			this.currentStats[6] = this.ultimateDamage;
		}
	}

	public final int getMaxHp() {
		return this.maxHp;
	}

	public final int getHp() {
		return this.hp;
	}

	/**
	 * This works because takeDamage clamps hp at 0, so a fighter whose hp reaches 0 or below
	 * always ends at exactly 0.
	 */
	public final boolean isDead() {
		return this.hp == 0;
	}

	/**
	 * Integer division floors the result, so 50 percent of 321 gives 160. The result is not
	 * clamped.
	 */
	public final void setHpPercent(int percent) {
		this.hp = percent * this.maxHp / 100;
	}

	/**
	 * The amount is multiplied by 7, so heal(3) adds 21, capped at maxHp.
	 */
	public final void heal(int amount) {
		this.hp += amount * 7;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
	}

	public final void takeDamage(int damage) {
		this.hp -= damage;
		if (this.hp < 0) {
			this.hp = 0;
		}
	}

	public final int getMaxMana() {
		return this.maxMana;
	}

	public final int getMana() {
		return this.mana;
	}

	/**
	 * Uses the same factor of 6 as spendMana, so hasMana(3) needs at least 18 mana.
	 */
	public final boolean hasMana(int amount) {
		return this.mana - amount * 6 >= 0;
	}

	public final void restoreMana(int amount) {
		// The amount is multiplied by 9, unlike the factor of 6 used when spending.
		this.mana += amount * 9;
		if (this.mana > this.maxMana) {
			this.mana = this.maxMana;
		}

	}

	public final void spendMana(int amount) {
		// spendMana(3) removes 18 mana, and the result is clamped at 0.
		this.mana -= amount * 6;
		if (this.mana < 0) {
			this.mana = 0;
		}

	}

	public final int getAttack() {
		return this.attack;
	}

	public final int getMagic() {
		return this.magic;
	}

	public final int getUltimateDamage() {
		return this.ultimateDamage;
	}

	public final int getCounterPercent() {
		return this.counterPercent;
	}

	/**
	 * With counter 14, raiseCounter(2) stores 28 and returns true. A later raiseCounter(1) gives
	 * 14, so it returns false and 28 stays.
	 */
	public final boolean raiseCounter(int amount) {
		// The argument is scaled by counter, and only a new high is kept; true signals a new
		// record.
		if ((amount *= this.counter) > this.counterPercent) {
			this.counterPercent = amount;
			return true;
		} else {
			return false;
		}
	}

	public final void resetCounter() {
		this.counterPercent = 0;
	}

	public final int getDefensePercent() {
		return this.defensePercent;
	}

	/**
	 * The amount is multiplied by defense and capped at defenseCap: defense 14 times 8 gives 112,
	 * which becomes 100.
	 */
	public final boolean raiseDefense(int amount) {
		amount *= this.defense;
		if (amount > this.defenseCap) {
			amount = this.defenseCap;
		}
		if (amount > this.defensePercent) {
			this.defensePercent = amount;
			return true;
		} else {
			return false;
		}
	}

	public final void resetDefense() {
		this.defensePercent = 0;
	}

	/**
	 * Returns the baseStats array itself, so writes through the returned array change this object.
	 */
	final int[] getStatArray() {
		return this.baseStats;
	}

	/**
	 * Matches the seven columns of every stat table.
	 */
	public static int getSkillCount() {
		return 7;
	}

	public final int getSkillLevel(int index) {
		return this.skillLevels[index];
	}

	public final void setSkillLevel(int index, int level) {
		this.skillLevels[index] = level;
	}

	/**
	 * Stops at level 5. No coin cost is checked or charged here.
	 */
	public final void upgradeSkill(int index) {
		if (!this.isSkillMaxed(index)) {
			this.skillLevels[index] += 1;
		}
	}

	public final int getSkillValue(int slot, int index) {
		return computeSkillValue(slot, index, this.skillLevels[index]);
	}

	/**
	 * At level 5 this returns the current value, because no higher level exists.
	 */
	public final int getNextSkillValue(int slot, int index) {
		return this.skillLevels[index] == 5 ? computeSkillValue(slot, index, this.skillLevels[index])
				: computeSkillValue(slot, index, this.skillLevels[index] + 1);
	}

	/**
	 * Uses the cleared flag of the slot passed in, not this object's slot. Slot 0, index 0, level
	 * 1, cleared gives 250 + 80 + 100 = 430.
	 */
	private static int computeSkillValue(int slot, int index, int skillLevel) {
		return BASE_STATS[slot][index] + sumSkillSteps(index, skillLevel)
				+ (GameData.getClearedRoles()[slot] ? GROWTH_BONUSES[slot][index] : 0);
	}

	private static int sumSkillSteps(int index, int level) {
		int total = 0;
		// The level is clamped to 0..5, so a level of 7 sums all five rows and a negative level
		// gives 0. For maxMana at level 3 the sum is 18 * 3 = 54.
		if (level < 0) {
			level = 0;
		}
		if (level > SKILL_STEPS.length) {
			level = SKILL_STEPS.length;
		}
		for (int i = 0; i < level; ++i) {
			total += SKILL_STEPS[i][index];
		}
		return total;
	}

	public static int getUpgradeCost(int index, int level) {
		// UPGRADE_COSTS is indexed [level][index], with only rows 0..4.
		return UPGRADE_COSTS[level][index];
	}

	/**
	 * 5 is the number of SKILL_STEPS rows, the highest level sumSkillSteps can use.
	 */
	public final boolean isSkillMaxed(int index) {
		return this.skillLevels[index] == 5;
	}
}
