/*
 * Loads a numbered series of PNG frames once and draws them in turn, stepping one frame on each
 * draw call and wrapping back to the first.
 */
package game.engine;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An animation whose frames are the PNGs /image/ + prefix + 0 .. count - 1, one a draw. */
public final class FrameAnimation {
	private Image[] frames;

	private int frame;

	public FrameAnimation(String prefix, int count) {
		frames = new Image[count];
		for (int i = 0; i < count; i++) {
			try {
				frames[i] = Image.createImage("/image/" + prefix + i + ".png");
			} catch (IOException e) {
				// A frame that fails to load stays null; draw skips it but still counts it.
				System.out.println("Failed to load image '" + prefix + i + "'");
			}
		}
	}

	public int getHeight() {
		return frames[0] == null ? 0 : frames[0].getHeight();
	}

	public void draw(Graphics g, int x, int y) {
		if (frames[frame] != null) {
			g.drawImage(frames[frame], x, y, Graphics.LEFT | Graphics.TOP);
		}
		// Steps even when nothing was drawn, so with 4 frames successive draws show 0, 1, 2, 3, 0.
		frame = (frame + 1) % frames.length;
	}
}
