/*
 * Checks SmsHelper's handling of the two charge points and buying gold through ConfirmDialog.
 * Assets and the save are reloaded before each test, and payments go back to unpaid after each.
 * prepare takes a 0-based point, while getCode and getMessage take it 1-based.
 */
package com.fenrivio.game1110;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qq.sms.QQSMS;

import game.engine.GameActivity;

/** SmsHelper's tables of the two charge points, and buying gold through ConfirmDialog. */
public class SmsRulesTest {
	@BeforeClass
	public static void device() {
		Flow.started();
	}

	@Before
	public void fresh() {
		Assets.getInstance().load();
		GameData.resetAll();
		GameData.loadStats();
	}

	@After
	public void unpaid() {
		QQSMS.setPaidForTest(false);
	}

	@Test
	public void eachChargePointGetsItsPagesCodeAndMessage() {
		SmsHelper sms = new SmsHelper();
		sms.loadTables();
		sms.prepare(0);
		sms.prepare(1);
		assertArrayEquals(new byte[] { 2, 2 }, Assets.getPerPage());
		assertArrayEquals(new byte[] { 2, 1 }, Assets.getPageCounts());
		assertEquals("", sms.getCode(1));
		assertEquals(" 227 100 Z600      01 01 Z600", sms.getMessage(1));
		assertEquals(" 227 100 Z600      06 02 Z600", sms.getMessage(2));
	}

	@Test
	public void aDonePointKeepsWhatItHad() {
		// Point index 1 is charge point 2 in the 1-based getters. Marked done, it keeps its stored
		// code and gets no message.
		Assets.getDoneFlags()[1] = 1;
		Assets.getCodes()[1] = "kept";
		SmsHelper sms = new SmsHelper();
		sms.loadTables();
		sms.prepare(1);
		assertEquals("kept", sms.getCode(2));
		assertNull(sms.getMessage(2));
	}

	@Test
	public void badUseFailsLoudly() {
		SmsHelper sms = new SmsHelper();
		// prepare before loadTables throws, index 2 is past both points, and getCode(0) is out of
		// range because points start at 1.
		assertThrows("tables not loaded", NullPointerException.class, () -> sms.prepare(0));
		sms.loadTables();
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> sms.prepare(2));
		assertThrows("points are 1-based", ArrayIndexOutOfBoundsException.class, () -> sms.getCode(0));
	}

	/** Shows a gold dialog on its own thread, answers it and returns whether it was paid. */
	static boolean buyGold(boolean ok) throws Exception {
		ConfirmDialog d = new ConfirmDialog(GameActivity.instance,
				javax.microedition.lcdui.Display.getDisplay(GameActivity.instance), "gold", 2, 2);
		// The one-element array lets the lambda hand show's result back; show waits for an answer,
		// so it runs on its own thread while this thread answers and then joins for up to 10 s.
		boolean[] paid = new boolean[1];
		Thread t = new Thread(() -> paid[0] = d.show());
		t.start();
		Flow.answer(ok);
		t.join(10000);
		return paid[0];
	}

	@Test
	public void goldComesOnlyWhenTheSmsIsPaid() throws Exception {
		assertFalse(buyGold(true));
		assertEquals("the stand-in answers unpaid", 0, GameStats.getBalance());
		QQSMS.setPaidForTest(true);
		assertFalse(buyGold(false));
		assertEquals("cancelled", 0, GameStats.getBalance());
		// A paid purchase adds 3000 to the balance and saves it as global value 20.
		assertTrue(buyGold(true));
		assertEquals(3000, GameStats.getBalance());
		assertEquals("and saved", 3000, Flow.saved(20));
	}
}
