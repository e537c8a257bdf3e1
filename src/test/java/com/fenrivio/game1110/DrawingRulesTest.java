/*
 * Draws onto a 240 by 320 off-screen image once the MIDlet has started, checking how wrapped text
 * counts its lines and that score drawing sets its colour and takes seven-digit values.
 */
package com.fenrivio.game1110;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** ResourceLoader's wrapped text and score digits, which the help pages, dialogs and battle draw. */
public class DrawingRulesTest {
	static Graphics g;

	@BeforeClass
	public static void device() {
		Flow.started();
		g = Image.createImage(240, 320).getGraphics();
	}

	@Test(timeout = 10000)
	public void aCharacterWiderThanTheBoxTakesALineOfItsOwn() {
		// A box 2 pixels wide is narrower than a W, so each W gets its own line: 2 lines.
		ResourceLoader.drawWrappedText(g, "WW", 0, 0, 2, 100, 0xffffff, 0);
		assertEquals(2, ResourceLoader.getTextLines());
	}

	@Test
	public void scoresTakeTheirColourAndAMillionOrMore() {
		ResourceLoader.drawScoreRight(g, 200, 0, 305, 0xff0000);
		assertEquals(0xff0000, g.getColor());
		ResourceLoader.drawScoreRight(g, 200, 0, 1234567, 0xff0000);
		// The seven-digit draws only have to finish without an exception.
		ResourceLoader.drawScoreLeft(g, 0, 20, 1234567, 0x00ff00);
	}
}
