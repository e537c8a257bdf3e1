package game.engine;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. ScreenManager runs the current one: update() once a frame on its own
 * thread, input on that same thread, and paint() whenever the canvas repaints.
 */
public interface Screen {
	void update();

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);
}
