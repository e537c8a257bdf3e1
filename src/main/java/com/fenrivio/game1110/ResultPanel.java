/*
 * Draws a fixed 150x190 results panel at a given point from static state: a dark fill, a two-line
 * border offset by one pixel, five labels 20 pixels apart, a divider image and a closing line of
 * text. The divider is loaded on first draw or by load, and releaseImage drops it so the next draw
 * reloads it.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultPanel {
	private static int panelWidth = 150;
	private static int panelHeight = 190;
	private static int padding = 7;

	private static Image lineImage;

	private static String[] labels = {"Th\u00e0nh c\u00f4ng trong tr\u1eadn \u0111\u1ea5u", "T\u1ed5ng thi\u1ec7t h\u1ea1i",
			"Cu\u1ed9c \u0111\u1eddi c\u00f2n l\u1ea1i", "Nh\u00ecn chung \u0111i\u1ec3m",
			"Trung b\u00ecnh \u0110\u00e1nh gi\u00e1"};

	public static int getPanelWidth() {
		return panelWidth;
	}

	public static int getPanelHeight() {
		return panelHeight;
	}

	public static void drawPanel(Graphics g, int px, int py) {
		g.setColor(0x1b1b1b);
		g.fillRect(px, py, panelWidth, panelHeight);

		g.setColor(0x8b8b9f);
		g.drawRect(px, py, panelWidth, panelHeight);
		g.drawRect(px + 1, py + 1, panelWidth, panelHeight);

		g.setFont(ResourceLoader.smallFont);
		g.setColor(0xffffff);
		for (int i = 0; i < labels.length; i++) {
			g.drawString(labels[i], padding + px, 8 + py + i * 20, Graphics.LEFT | Graphics.TOP);
		}

		if (lineImage == null) lineImage = ResourceLoader.loadPng("ui/line");
		g.drawImage(lineImage, px, py + 124, Graphics.LEFT | Graphics.TOP);
		g.drawString("Jin v\u00e0 Yuan", padding + px, 137 + py, Graphics.LEFT | Graphics.TOP);
	}

	static void load() {
		if (lineImage == null) lineImage = ResourceLoader.loadPng("ui/line");
	}

	static void releaseImage() {
		lineImage = null;
	}
}
