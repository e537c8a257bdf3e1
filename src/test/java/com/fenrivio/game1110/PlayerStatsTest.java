/*
 * Checks PlayerStats arithmetic against a fresh save. The device is started once for the class.
 * Before each test, GameData and Fighter are reset, slot 0 is selected, and p is built for the
 * opponent in slot 1. The numbers in each test follow from that opponent's stage-0 values.
 */
package com.fenrivio.game1110;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.engine.Play;

/**
 * Damage, defence, counter, heal, mana and skill levels. The opponent in slot 1 at stage 0 has
 * 300 hp, 90 mana, defence factor 14 and counter factor 18.
 */
public class PlayerStatsTest {
	PlayerStats p;

	@BeforeClass
	public static void device() {
		Play.start();
	}

	@Before
	public void opponent() {
		GameData.resetAll();
		Fighter.reset();
		Fighter.setSelectedSlot(0);
		p = new PlayerStats(0, 1);
	}

	@Test
	public void damageStopsAtZeroWhichIsDeath() {
		// 300 − 120 = 180; then 999 takes hp down to 0 and no further, and 0 counts as dead.
		p.takeDamage(120);
		assertEquals(180, p.getHp());
		assertFalse(p.isDead());
		p.takeDamage(999);
		assertEquals(0, p.getHp());
		assertTrue(p.isDead());
	}

	@Test
	public void healIsSevenAGemUpToTheMaximum() {
		p.takeDamage(100);
		// 300 − 100 = 200, and three gems at 7 each give 221; a heal of 100 gems stops at 300.
		p.heal(3);
		assertEquals(221, p.getHp());
		p.heal(100);
		assertEquals(300, p.getHp());
	}

	@Test
	public void magicCostsSixManaAGemAndManaGemsGiveNine() {
		// 90 mana at 6 a gem covers 15 gems but not 16 (96). Spending 3 leaves 72, one mana gem
		// brings 81, nine more stop at 90, and spending 99 stops at 0.
		assertTrue(p.hasMana(15));
		assertFalse(p.hasMana(16));
		p.spendMana(3);
		assertEquals(72, p.getMana());
		p.restoreMana(1);
		assertEquals(81, p.getMana());
		p.restoreMana(9);
		assertEquals(90, p.getMana());
		p.spendMana(99);
		assertEquals(0, p.getMana());
	}

	@Test
	public void defenceKeepsTheBestScaledPercentUpTo100() {
		// With factor 14, three gems give 42. Two would give only 28, so that raise is refused and
		// 42 kept. Eight would give 112, which is capped at 100.
		assertTrue(p.raiseDefense(3));
		assertEquals(42, p.getDefensePercent());
		assertFalse(p.raiseDefense(2));
		assertEquals(42, p.getDefensePercent());
		assertTrue(p.raiseDefense(8));
		assertEquals(100, p.getDefensePercent());
		p.resetDefense();
		assertEquals(0, p.getDefensePercent());
	}

	@Test
	public void counterKeepsTheBestScaledValue() {
		// With factor 18, two gems give 36; one gives 18, which is lower, so it is refused.
		assertTrue(p.raiseCounter(2));
		assertEquals(36, p.getCounterPercent());
		assertFalse(p.raiseCounter(1));
		assertEquals(36, p.getCounterPercent());
	}

	@Test
	public void skillsStopAtFiveAndAClearedRoleGrows() {
		PlayerStats role = new PlayerStats(0);
		for (int i = 0; i < 6; i++) {
			// Six upgrades leave level 5, the cap. Skill 0's value is 250 + 4 × 80 + 120 = 690,
			// and at the cap the next value equals the current one.
			role.upgradeSkill(0);
		}
		assertEquals(5, role.getSkillLevel(0));
		assertTrue(role.isSkillMaxed(0));
		assertEquals(250 + 4 * 80 + 120, role.getSkillValue(0, 0));
		assertEquals(role.getSkillValue(0, 0), role.getNextSkillValue(0, 0));
		// Role value key 1 marks role 0 as cleared, which adds 100 to the skill, giving 790.
		GameData.setRoleValue(0, 0, 1, 1);
		assertEquals(250 + 4 * 80 + 120 + 100, role.getSkillValue(0, 0));
	}
}
