/*
 * Plays on from a new game through the main menu's Continue, the shop's upgrades, an unpaid SMS
 * gold purchase and leaving for the next fight, each test continuing where the one before it
 * stopped. Saved role values are read by int index: 50 globals come first, so role 0's key k is at
 * 50 + k.
 */
package com.fenrivio.game1110;

import static com.fenrivio.game1110.Flow.*;
import static game.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 13, 10 and 11: the save, the shop and gold by SMS, in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopSaveTest {
	static RoleSelectScreen2 shop() {
		until("shop", () -> screen() instanceof RoleSelectScreen2, 15000);
		return RoleSelectScreen2.instance;
	}

	@Test
	public void a_job13_aSavedRoleBringsContinue() {
		newGame();
		assertEquals("last role saved", 0, saved(4));
		assertEquals("visited saved", 1, saved(50 + 2));
		key(F2);
		GameMenu2 m = shownMenu();
		key(RIGHT);
		assertEquals(1, entry(m));
	}

	@Test
	public void b_job10_theShopUpgradesArmsAndSellsItems() {
		// F1 on Continue goes to the shop, which shows its help on the first visit; F2 closes it,
		// then 1000 gold is added to role 0.
		key(F1);
		RoleSelectScreen2 s = shop();
		assertTrue("help on the first visit", (Boolean) get(s, "overlayActive"));
		key(F2);
		assertFalse((Boolean) get(s, "overlayActive"));
		GameData.addGold(0, 1000);

		key(FIRE);
		assertTrue((Boolean) get(s, "dialogOpen"));
		key(RIGHT);
		// Confirming the arm upgrade raises role value 7 to 1 and costs 200: 1000 becomes 800.
		key(FIRE);
		until("arm upgraded", () -> GameData.getRoleValue(0, 7) == 1, 5000);
		assertEquals(800, GameData.getGoldCount());

		key(DOWN);
		key(FIRE);
		// The yes side may not be selected when the dialog opens, so RIGHT moves to it first. The
		// item also costs 200, leaving 600.
		if (!(Boolean) get(s, "yesSelected")) {
			key(RIGHT);
		}
		key(FIRE);
		until("item bought", () -> RoleSelectScreen2.getUpgradeLevel(0) == 1, 5000);
		assertEquals(600, GameData.getGoldCount());
		key(FIRE);
		assertFalse("owned items are not sold twice", (Boolean) get(s, "dialogOpen"));
	}

	@Test
	public void c_job11_smsGoldIsNotAddedWhileUnpaid() {
		int gold = GameData.getGoldCount();
		// The gold purchase gets an unpaid answer, so the gold is unchanged and the shop stays
		// current.
		press(F2);
		answer(true);
		settle();
		assertEquals(gold, GameData.getGoldCount());
		assertSame(RoleSelectScreen2.instance, screen());
	}

	@Test
	public void d_job10_leavingSavesAndGoesToTheNextFight() {
		key(F1);
		rsState(5);
		assertEquals("arm level saved", 1, saved(50 + 7));
		// The item is bit 0 of role value 14.
		assertEquals("item saved", 1, saved(50 + 14) & 1);
		assertEquals("gold saved", 600, saved(50 + 19));
		fight();
		assertEquals(0, Fighter.getSelectedSlot());
	}
}
