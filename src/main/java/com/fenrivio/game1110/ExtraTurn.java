package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class ExtraTurn extends AnimatedSprite {
	private static final int NUM_FRAMES = 9;
	private static int[] FRAME_SEQUENCE = new int[] { 0, 1, 2, 3, 4, 5, 6, 7,
			7, 7, 8 };
	/**
	 * Layout of the child sprites for each frame
	 */
	private static final short[][] FRAME_DATA = new short[][] {
			{ 1, 0, 0, -2, 16 },
			{ 1, 0, 0, -2, 16, 0, 0, 3, 16, 0, 1, 38, 1 },
			{ 1, 0, 0, 3, 16, 0, 0, 8, 16, 0, 1, 38, 6, 0, 2, 63, 31 },
			{ 1, 0, 0, 8, 16, 0, 0, 13, 16, 0, 1, 38, 6, 0, 1, 38, 11, 0, 2,
					63, 26, 0, 3, 105, 16 },
			{ 1, 0, 0, 13, 16, 0, 1, 38, 11, 0, 1, 38, 16, 0, 2, 63, 26, 0, 2,
					63, 21, 0, 3, 100, 16 },
			{ 1, 0, 0, 13, 16, 0, 1, 38, 16, 0, 2, 63, 21, 0, 2, 63, 16, 0, 3,
					100, 16, 0, 3, 95, 16 },
			{ 1, 0, 0, 13, 16, 0, 1, 38, 16, 0, 2, 63, 16, 0, 3, 95, 16, 0, 3,
					90, 16 },
			{ 1, 0, 0, 13, 16, 0, 1, 38, 16, 0, 2, 63, 16, 0, 3, 90, 16 },
			{ 1, 0, 0, 13, 16, 0, 1, 38, 16, 0, 2, 63, 16, 0, 3, 90, 16 } };
	private AnimatedSprite[] children;
	/**
	 * Shadow sprite played before and after the main animation
	 */
	private TiledSprite shadow;
	private boolean enabled = false, used = false;
	/**
	 * nextFrame advances the sequence only on every second call, so each step lasts two calls.
	 */
	private static final int FRAMESKIP = 2;
	private int playCount = 0;
	private int frameCounter = 0, phase = 0;
	/**
	 * holds the current instance
	 */
	public static ExtraTurn instance;

	// === constructor ==================================================

	public ExtraTurn() {
		// call super constructor

		super(loadImage("extra_turn"), NUM_FRAMES, FRAME_SEQUENCE, true);
		// instantiate children

		children = new AnimatedSprite[] { new AnimatedSprite(image, 4, null,
				false) };
		// set position

		baseX = (Rect.screenWidth - 128) / 2;
		baseY = GameBoard.instance.getCenterY() - 25;
		// instantiate shadow

		shadow = new TiledSprite(loadImage("extra_turn_shadow"), 3, true,
				ResourceLoader.screenWidth, -1);
		shadow.setX((Rect.screenWidth - shadow.getWidth()) / 2);
		shadow.setY(GameBoard.instance.getCenterY() - shadow.getHeight() / 2);
		// save reference

		instance = this;
	}

	// === methods ======================================================

	/**
	 * returns if the extra turn is enabled
	 */
	public final boolean getEnabled() {
		return enabled;
	}

	public final boolean getUsed() {
		return used;
	}

	/**
	 * returns if the extra turn plays a transition
	 */
	public final boolean isRunning() {
		// Phase 0 means idle; phases 1 to 3 are the shadow-in, main and shadow-out steps of the
		// transition.
		if (phase != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This has no effect unless activate has enabled the extra turn. Clearing playCount lets the
	 * next activate call play the sequence again.
	 */
	public final void useExtraTurn() {
		if (enabled) {
			used = true;
			playCount = 0;
			System.out.println("use ExtraTurn");
		}
	}

	/**
	 * With playCount at 0, activate will play again. Phase 0 stops both nextFrame and draw.
	 */
	public final void reset() {
		enabled = false;
		used = false;
		// reset counters

		playCount = 0;
		frameCounter = 0;
		phase = 0;

		System.out.println("reset ExtraTurn");
	}

	/**
	 * Play the extra turn sequence
	 */
	public final void activate() {
		// check if animation should start

		if (playCount == 0) {
			// finish animation immediately

			finishAnimation();
			// move the shadow to its last frame

			shadow.setFrame(shadow.getFrameCount() - 1);
			// start animation

			enabled = true;
			used = false;
			// Phase 1 steps the shadow back from the last frame set above.
			phase = 1;
			// increase counter

			playCount++;

			System.out.println("play ExtraTurn");

			SoundPlayer.play(3);
			SoundPlayer.loop = true;
		}
	}

	/**
	 * Steps to the next position
	 */
	public final void nextFrame() {
		// do only when allowed to move to the next frame

		if (enabled && phase != 0 && frameCounter % FRAMESKIP == 0) {
			// handle according to phase

			switch (phase) {
			// When the shadow reaches its first frame, phase 2 is set and control falls through,
			// so the main animation starts in the same tick.
			case 1:
				// phase 1: play the shadow backwards

				if (shadow.hasPrevFrame()) {
					shadow.prevFrame();
					frameCounter++;
					return;
				}
				phase = 2;
			case 2:
				// phase 2: play the main animation

				if (hasNextFrame()) {
					super.nextFrame();
					frameCounter++;
					return;
				}
				// Breaking rather than returning lets the phase-3 code below run in this same
				// tick, so the shadow takes its first forward step at once.
				shadow.finishAnimation();
				phase = 3;
				break;
			case 3:
				break;
			// Unknown phases only count the call.
			default:
				frameCounter++;
				return;
			}
			// phase 3: play the shadow forwards, then stop

			if (shadow.hasNextFrame()) {
				shadow.nextFrame();
			} else {
				// isRunning reports false from here on, and draw stops.
				phase = 0;
			}
		}
		// increase counter

		frameCounter++;
	}

	/**
	 * Draw extra turn animation
	 */
	public final void draw(Graphics g) {
		if (enabled && phase != 0) {
			// draw shadow

			shadow.draw(g);
			// draw main animation

			if (phase == 2) {
				// The shadow is drawn in every non-zero phase, but the main animation only in
				// phase 2.
				Fighter.drawFrame(g, FRAME_DATA, getFrame(),
						children, getX(), getY());
			}
		}
	}

	/**
	 * Returns the shadow sprite
	 */
	public final TiledSprite getShadow() {
		return shadow;
	}

	public final void release() {
		shadow = null;
		image = null;
		children[0].image = null;
	}
}
