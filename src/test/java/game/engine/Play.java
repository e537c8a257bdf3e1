package game.engine;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Runs the MIDlet in MicroEmulator without a display and feeds it keys and taps. */
public final class Play {
	public static final int F1 = -6, F2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** Starts the MIDlet once per JVM; the device it sets up also serves Image and Font. */
	public static void start() {
		if (GameActivity.instance != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "com.fenrivio.game1110.Game" });
		until("MIDlet started", () -> ScreenManager.instance != null, 20000);
	}

	public static void key(int code) {
		press(code);
		settle();
	}

	/** Queues a key without waiting for it. */
	public static void press(int code) {
		ScreenManager.instance.keyPressed(code);
	}

	public static void tap(int x, int y) {
		ScreenManager.instance.pointerPressed(x, y);
		ScreenManager.instance.pointerReleased(x, y);
		settle();
	}

	/**
	 * Waits until the loop has passed the input on and run the update after it: a release that no
	 * screen acts on is queued behind it, and that is taken only on the next frame.
	 */
	public static void settle() {
		java.util.Vector<?> queue = (java.util.Vector<?>) get(ScreenManager.class, null, "events");
		until("input taken", queue::isEmpty, 20000);
		ScreenManager.instance.pointerReleased(-1, -1);
		until("next frame", queue::isEmpty, 20000);
	}

	public static Screen screen() {
		return (Screen) get(ScreenManager.class, null, "screen");
	}

	public static void frames(int n) {
		try {
			Thread.sleep(n * 50L + 20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void until(String what, BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			frames(1);
		}
	}

	/** Reads a field that nothing public shows. */
	public static Object get(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object get(Object o, String name) {
		return get(o.getClass(), o, name);
	}

	/** Sets a field; o may be a class, for a static one. */
	public static void set(Object o, String name, Object value) {
		try {
			Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
