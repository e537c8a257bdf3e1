package game.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. startApp makes the canvas, shows the first screen and starts the loop; the
 * static hooks let the screens reach the MIDlet.
 */
public abstract class GameActivity extends MIDlet {
	public static GameActivity instance;

	public GameActivity() {
		instance = this;
	}

	public abstract Screen createFirstScene();

	protected void startApp() {
		if (ScreenManager.instance != null) {
			resumeGame();
			return;
		}
		ScreenManager canvas = new ScreenManager();
		Display.getDisplay(this).setCurrent(canvas);
		ScreenManager.setScreen(createFirstScene());
		canvas.start();
	}

	protected void pauseApp() {
		pauseGame();
	}

	protected void destroyApp(boolean unconditional) {
		if (ScreenManager.instance != null) {
			ScreenManager.instance.stop();
		}
	}

	public static void exitGame() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static void pauseGame() {
	}

	public static void resumeGame() {
	}

	/** Drops the keys and taps queued so far, so that they don't act on a fresh screen. */
	public static void resetKeys() {
		ScreenManager.resetKeys();
	}

	public static void onScreenReady() {
	}

	public static void onMenuShown() {
	}

	public static void onFrame() {
	}

	public void onExtraItemSelected() {
	}
}
