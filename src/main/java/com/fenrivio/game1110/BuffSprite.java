/*
 * Shows a six-frame buff icon beside an anchor sprite, with a coin and a count below it. activate
 * raises the count and plays the frames forward; deactivate, once that play has ended, clears the
 * count and plays them backward until the icon hides. The caller drives playback through
 * nextFrame, and loadImages must run before the factories because the constructor reads the image
 * size.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuffSprite extends AnimatedSprite {

    private static Image defenseBuffImage;
    private static Image counterBuffImage;
	private static Image coinImage;

	private int count = 0;

    private boolean triggered = false;

    private boolean decaying = false;

    private int timer = 0;

    private boolean left;

    public static void loadImages() {
        if (defenseBuffImage == null) defenseBuffImage = AnimatedSprite.loadImage("defense_buff");
		if (counterBuffImage == null) counterBuffImage = AnimatedSprite.loadImage("counter_buff");
		if (coinImage == null) coinImage = AnimatedSprite.loadImage("uitext/img100");
    }

    public static void releaseImages() {
        defenseBuffImage = null;
		counterBuffImage = null;
		coinImage = null;
    }

    public static BuffSprite createDefenseBuff(boolean alignLeft, AnimatedSprite anchor) {
        return new BuffSprite(defenseBuffImage, alignLeft, anchor, GameConfig.defenseBuffOffsetX, GameConfig.defenseBuffOffsetY);
    }

    public static BuffSprite createCounterBuff(boolean alignLeft, AnimatedSprite anchor) {
        return new BuffSprite(counterBuffImage, alignLeft, anchor, GameConfig.counterBuffOffsetX, GameConfig.counterBuffOffsetY);
    }

    /**
     * Left-aligned icons sit at the anchor's x plus offsetX; right-aligned ones measure from the
     * anchor's right edge instead: an anchor at 0 that is 240 wide, a 30-wide icon and offsetX 5
     * give baseX 205.
     */
    private BuffSprite(Image buffImage, boolean alignLeft, AnimatedSprite anchor, int offsetX, int offsetY) {
        super(buffImage, 6);

        this.left = alignLeft;
        if (alignLeft) {
            this.baseX = anchor.getX() + offsetX;
            this.baseY = anchor.getY() + offsetY;
        } else {
            this.baseX = anchor.getX() + anchor.getWidth() - (this.width + offsetX);
            this.baseY = anchor.getY() + offsetY;
        }
        
        this.hide();
    }

    /**
     * Only a larger value restarts the animation; finishAnimation puts a stopped or finished icon
     * back to -1 so nextFrame begins at frame 0.
     */
    public final void activate(int v) {
		if (v > this.count) {
			this.count = v;
			this.triggered = true;
			this.show();
			this.finishAnimation();
		}
    }

    /**
     * Ignored while the forward play is running, so fading cannot begin mid-animation.
     */
    public final void deactivate() {
        if (!this.triggered) {
			this.count = 0;
            this.decaying = true;
        }
    }

    public final boolean isActive() {
        if (this.triggered || this.decaying) return true;
        
        return false;
    }

    /**
     * Forward play stops on the last frame and clears triggered; backward play ends at frame 0 by
     * hiding the icon.
     */
    public final void nextFrame() {
        if (this.triggered) {
            if (this.hasNextFrame()) {
                super.nextFrame();
                return;
            }

            this.triggered = false;
        } else if (this.decaying) {
            if (this.hasPrevFrame()) {
                super.prevFrame();
                return;
            }

            this.decaying = false;
            this.hide();
        }
    }

    public final void draw(Graphics g) {
		super.draw(g);

		if (this.count > 0) {
			int y = this.getY() + this.height;

			// Left defence and right counter icons put the coin at the right edge and step x left
			// past it before drawing the number; the other two pairings draw the number first and
			// place the coin after its digits.
			if ((this.left && this.image == defenseBuffImage) || (!this.left && this.image == counterBuffImage)) {
				int x = this.getX() + this.width;
				g.drawImage(coinImage, x, y + 2, Graphics.RIGHT | Graphics.TOP);
				x -= coinImage.getWidth();
				GameState.instance.getUitextFont().drawNumber(g, this.count, x, y + 2, 2);
			} else if ((this.left && this.image == counterBuffImage) || (!this.left && this.image == defenseBuffImage)) {
				int x = this.getX();
				GameState.instance.getUitextFont().drawNumber(g, this.count, x, y + 2, 0);

				// getWidth() from getUitextFont() is multiplied by the digit count, capped at 3.
				// For example, 42 gives 2.
				int d = GameState.instance.getUitextFont().getWidth();
				if (this.count > 99) d *= 3;
				else if (this.count > 9) d *= 2;

				g.drawImage(coinImage, x + d, y + 2, Graphics.LEFT | Graphics.TOP);
			}
		}
    }
}
