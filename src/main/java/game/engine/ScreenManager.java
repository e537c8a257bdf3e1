package game.engine;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. Its own thread runs the current screen's update() at a fixed frame time and
 * repaints; keys and taps are queued and reach the screen on that thread.
 */
public final class ScreenManager extends Canvas implements Runnable {
	public static ScreenManager instance;

	private static final int FRAME_MILLIS = 50;

	private static Screen screen;

	private static boolean ready;

	/** Queued input, each entry { kind, x or key, y }: 0 key, 1 press, 2 release. */
	private static final Vector events = new Vector();

	private volatile boolean running;

	ScreenManager() {
		instance = this;
		setFullScreenMode(true);
	}

	public static void setScreen(Screen next) {
		screen = next;
		ready = true;
	}

	/** Marks the screen not ready, before a screen frees the images that paint() uses. */
	public static void clear() {
		ready = false;
	}

	public static boolean isReady() {
		return ready;
	}

	public static int getFrameMillis() {
		return FRAME_MILLIS;
	}

	public static int getFrameRate() {
		return 1000 / FRAME_MILLIS;
	}

	static void resetKeys() {
		events.removeAllElements();
	}

	void start() {
		running = true;
		new Thread(this).start();
	}

	void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			while (!events.isEmpty()) {
				int[] event = (int[]) events.firstElement();
				events.removeElementAt(0);
				Screen current = screen;
				if (current == null) {
					continue;
				}
				if (event[0] == 0) {
					current.keyPressed(event[1]);
				} else if (event[0] == 1) {
					current.pointerPressed(event[1], event[2]);
				} else {
					current.pointerReleased(event[1], event[2]);
				}
			}
			if (screen != null) {
				screen.update();
			}
			repaint();
			serviceRepaints();
			long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void paint(Graphics g) {
		Screen current = screen;
		if (ready && current != null) {
			current.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		events.addElement(new int[] { 0, keyCode, 0 });
	}

	protected void pointerPressed(int x, int y) {
		events.addElement(new int[] { 1, x, y });
	}

	protected void pointerReleased(int x, int y) {
		events.addElement(new int[] { 2, x, y });
	}
}
