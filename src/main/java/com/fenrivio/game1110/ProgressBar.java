/*
 * Draws a 12-frame meter whose shown value steps toward a target between 0 and maxPosition.
 * setTarget and accelerate change the target. nextFrame, called once per tick, moves the shown
 * value up on every sixth call or down on every fourth, holds for a while on reaching the maximum,
 * and blinks between full frames 10 and 11. loadResources must run before construction because the
 * constructor hands the shared killImage to the superclass, and draw cuts every frame out of that
 * image's three columns.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends AnimatedSprite {
	/**
	 * Shared by every bar; after releaseResources, bars built before loadResources runs again are
	 * given null.
	 */
	private static Image killImage;

	public static void loadResources() {
		if (killImage == null) {
			killImage = AnimatedSprite.loadImage("kill");
		}
	}

	public static void releaseResources() {
		killImage = null;
	}

	private int maxPosition = 10;
	private int shownValue = 0;
	private int target = 0;
	private boolean rising = false;
	private boolean holding = false;
	private boolean falling = false;
	private int frame = 0;
	private int holdTicks = 0;
	private static int[] segmentHeights = new int[] {
		24, 22, 20, 18, 16, 14, 12, 10, 8
	};

	public ProgressBar(boolean leftSide) {
		super(killImage, 12);

		if (leftSide) {
			this.baseX = 0;
			this.baseY = 0;
		} else {
			// The right-hand bar sits 36 pixels in from the right screen edge, and both bars are
			// at the top.
			this.baseX = GameConfig.screenWidth - 36;
			this.baseY = 0;
		}
	}

	/**
	 * Bigger amounts add more. For example, target 7 with amount 4 gives 11, which
	 * setTarget clamps to 10.
	 */
	public final void accelerate(int amount) {
		// Amounts below 3 add 1; amounts 3 to 6 add 2, 4, 6 or 8; amounts above 6 add 10.
		if (amount < 3) {
			this.setTarget(this.target + 1);
		} else {
			switch (amount) {
				case 3:
					this.setTarget(this.target + 2);
					return;
					
				case 4:
					this.setTarget(this.target + 4);
					return;
					
				case 5:
					this.setTarget(this.target + 6);
					return;
					
				case 6:
					this.setTarget(this.target + 8);
					return;
					
				default:
					if (amount > 6) {
						this.setTarget(this.target + 10);
					}
					
					return;
			}
		}
	}

	public final void setTarget(int target) {
		// Snaps the shown value to the old target before clamping the new one, so an unfinished
		// animation jumps ahead: shown 3 rising to 6, then setTarget(8), restarts the rise from 6.
		// An equal target leaves rising and falling as they were.
		this.shownValue = this.target;
		if (target > this.maxPosition) {
			this.target = this.maxPosition;
		} else if (target < 0) {
			this.target = 0;
		} else {
			this.target = target;
		}

		if (this.shownValue < this.target) {
			this.rising = true;
			this.falling = false;
		} else if (this.shownValue > this.target) {
			this.rising = false;
			this.falling = true;
		}
	}

	/**
	 * Tests the target rather than the shown value, so it turns true as soon as a full target is
	 * set.
	 */
	public final boolean isAtMax() {
		if (this.target == this.maxPosition) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A falling bar does not count as animating.
	 */
	public final boolean isAnimating() {
		if (!this.rising && !this.holding) {
			return false;
		} else {
			return true;
		}
	}

	public final void nextFrame() {
		if (this.rising) {
			// Each step up takes 6 calls; the first check that finds the target reached clears
			// rising and, at the maximum, starts the hold.
			if (this.frame % 6 == 0) {
				if (this.shownValue < this.target) {
					++this.shownValue;
				} else {
					this.rising = false;
					
					if (this.target == this.maxPosition) {
						this.holding = true;
						this.holdTicks = 0;
					}
				}
			}
		} else if (this.holding) {
			// holdTicks is tested before it is incremented, so the hold ends on its 11th call.
			if (this.holdTicks++ >= 10) {
				this.holding = false;
			}
		} else if (this.falling) {
			if (this.frame % 4 == 0) {
				if (this.shownValue > this.target) {
					--this.shownValue;
				} else {
					this.falling = false;
				}
			}
		}

		// Below the maximum the frame equals the shown value, 0 to 9.
		if (this.shownValue < this.maxPosition) {
			this.frameIndex = this.shownValue;
		} else {
			// blink between the two full frames
			this.frameIndex = this.frameIndex == 10 ? 11 : 10;
		}
		
		++this.frame;
	}
	
	public final void clearImage() {
		this.image = null;
	}

	public final void draw(Graphics g) {
		if (this.isVisible() && this.frameIndex >= 0 && this.frameIndex < this.frameCount) {
			int x = this.getX();
			int y = this.getY();
			// The image holds three equal columns: column 0 is used for frame 0, column 1 for
			// frame 10 and column 2 for frame 11.
			int frameWidth = this.image.getWidth() / 3;

			switch (this.frameIndex) {
				case 0:
					ResourceLoader.drawFrame(this.image, 0, x, y, frameWidth, height, 0, g);	
					break;
					
				case 10:
					ResourceLoader.drawFrame(this.image, 1, x, y, frameWidth, height, 0, g);	
					break;
					
				case 11:
					ResourceLoader.drawFrame(this.image, 2, x, y, frameWidth, height, 0, g);
					break;
					
				default:
					// Frames 1 to 9 take the top segmentHeights rows from column 0 and the rest
					// from column 1. For example, frame 3 uses the top 20 rows of column 0. The
					// clip is then reset to the full screen.
					g.setClip(0, y, ResourceLoader.screenWidth, segmentHeights[this.frameIndex - 1]);
					ResourceLoader.drawFrame(this.image, 0, x, y, frameWidth, height, 0, g);
					
					g.setClip(0, y + segmentHeights[this.frameIndex - 1], ResourceLoader.screenWidth, 320);
					ResourceLoader.drawFrame(this.image, 1, x, y, frameWidth, height, 0, g);
					
					g.setClip(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);
					break;
			}
		}
	}
}
