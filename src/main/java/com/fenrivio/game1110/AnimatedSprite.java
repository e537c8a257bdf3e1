/*
 * Draws one frame of a strip image whose frames sit side by side or stacked, each frame being the
 * image size divided by the frame count. Playback state is frameIndex, which nextFrame and
 * prevFrame step with wrap-around, either directly or through an optional frame sequence tracked
 * by sequenceIndex. A frameIndex of -1 means stopped: draw shows nothing, and the next nextFrame
 * starts again at frame 0. Position is base plus offset, and collidesWith and contains test
 * against it.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵类
 * 
 */
public class AnimatedSprite extends Rect {
    /** 帧图像 */
    protected Image image;

    /** 帧图像数量 */
    protected int    frameCount;

    /** 当前帧图 */
    protected int    frameIndex                           = -1;

    /** 动画帧序列 */
    private int[]    frameSequence;

    /** 动画帧序列长度 */
    private int      sequenceLength;

    /** 当前序列帧索引 */
    private int      sequenceIndex;

    /** 精灵边框 */
    protected Rect   hitBox;

    /** 绘制基点 */
    protected int baseX;
    protected int baseY;

    /** 偏移量 */
    protected int offsetX;
    protected int offsetY;

    /** 帧图是否垂直排列 */
    private boolean  vertical;

    /** 是否水平翻转 */
    private boolean  flipped;

    /** 是否可见 */
    private boolean  visible;

    /**
     * Reads /image/<aName>.png, so loadImage("tap2") opens /image/tap2.png; on any failure it
     * prints the name and returns null.
     */
    public static Image loadImage(String aName) {
        try {
            return Image.createImage("/image/" + aName + ".png");
        } catch (Exception e) {
            System.out.println("Failed to load image '" + aName + "'");
            return null;
        }
    }
    
    public AnimatedSprite(Image animationImage) {
        this(animationImage, 1, null, false, false);
    }
    
    public AnimatedSprite(Image animationImage, int totalFrames) {
        this(animationImage, totalFrames, null, false, false);
    }

    public AnimatedSprite(Image animationImage, int totalFrames, boolean isVertical) {
        this(animationImage, totalFrames, null, isVertical, false);
    }

    public AnimatedSprite(Image animationImage, int totalFrames, int[] frameSequence) {
        this(animationImage, totalFrames, frameSequence, false, false);
    }
    
    public AnimatedSprite(Image animationImage, int totalFrames, int[] frameSequence, boolean isVertical) {
        this(animationImage, totalFrames, frameSequence, isVertical, false);
    }
    
    /**
     * Frame size comes from splitting the image: a 120x40 side-by-side strip with 6 frames gives
     * 20x40 frames, and a stacked one gives 120 wide by 40/6 = 6 high. A single-frame sprite
     * starts on frame 0 so it draws at once; any other starts stopped at -1.
     */
    public AnimatedSprite(Image animationImage, int totalFrames, int[] frameSequence, boolean isVertical, boolean isFlip) {
        super(isVertical ? animationImage.getWidth() : animationImage.getWidth() / totalFrames, 
              isVertical ? animationImage.getHeight() / totalFrames : animationImage.getHeight());
        this.baseX = 0;
        this.baseY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.vertical = false;
        this.flipped = false;
        this.visible = true;
        if (isFlip) {
            this.image = ResourceLoader.mirrorImage(animationImage);
        } else {
            this.image = animationImage;
        }
        
        this.frameCount = totalFrames;
        this.frameIndex = totalFrames == 1 ? 0 : -1;
        this.frameSequence = frameSequence;
        this.sequenceLength = frameSequence != null ? frameSequence.length : 0;
        this.sequenceIndex = -1;
        this.vertical = isVertical;
        this.flipped = isFlip;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    public final void show() {
        this.visible = true;
    }
    
    public final void hide() {
        this.visible = false;
    }
    
    public final boolean isFlipped() {
        return flipped;
    }
    
    public final Image getImage() {
        return this.image;
    }
    
    public final int getFrameCount() {
        return this.frameCount;
    }
    
    /**
     * Wraps by remainder: with 6 frames, setFrame(7) picks 1; a negative f keeps a negative
     * result, which draw skips.
     */
    public final void setFrame(int f) {
        this.frameIndex = f % this.frameCount;
    }
    
    public final int getFrame() {
        return this.frameIndex;
    }
    
    /**
     * Picks a sequence position, wrapped by the sequence length, and shows the frame stored there;
     * with the sequence {2, 0, 4}, setSequenceIndex(4) shows frame 0.
     */
    public final void setSequenceIndex(int idx) {
        this.sequenceIndex = idx % this.sequenceLength;
        this.frameIndex = frameSequence[this.sequenceIndex];
    }
    
    public final void setBaseX(int px) {
        this.baseX = px;
    }
    
    public final int getBaseX() {
        return this.baseX;
    }
    
    public final void setBaseY(int py) {
        this.baseY = py;
    }
    
    public final int getBaseY() {
        return this.baseY;
    }
    
    public final void setOffsetX(int px) {
        this.offsetX = px;
    }
    
    public final void setOffsetY(int py) {
        this.offsetY = py;
    }

    public final int getX() {
        return this.baseX + this.offsetX;
    }
    
    public final int getCenterX() {
        return this.getX() + this.width / 2;
    }

    public final int getY() {
        return this.baseY + this.offsetY;
    }

    public final int getCenterY() {
        return this.getY() + this.height / 2;
    }

    /**
     * Returns true if already stopped, or if on the strip's last frame, in which case it also
     * resets to stopped and the sequence position to -1; any other frame returns false unchanged.
     * The check uses frameCount - 1 even when a sequence is set.
     */
    public final boolean finishAnimation() {
        if (this.frameIndex == -1) {
            return true;
        }
        
        if (this.frameIndex == this.frameCount - 1) {
            if (this.frameSequence != null) {
                this.sequenceIndex = -1;
                this.frameIndex = -1;
            } else {
                this.frameIndex = -1;
            }
            return true;
        }

        return false;
    }

    /**
     * Sequence mode tests sequenceIndex and plain mode tests frameIndex; from the stopped state
     * (-1) both report a next frame whenever there is at least one.
     */
    public final boolean hasNextFrame() {
        if (this.frameSequence != null) {
            if (this.sequenceIndex + 1 < this.sequenceLength) {
                return true;
            }
        } else {
            if (this.frameIndex + 1 < this.frameCount) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasPrevFrame() {
        if (this.frameSequence != null) {
            if (this.sequenceIndex - 1 >= 0) {
                return true;
            }
        } else {
            if (this.frameIndex - 1 >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Steps forward and wraps: with 3 frames the order is 0, 1, 2, 0, and from stopped (-1) it
     * lands on 0. A sequence is walked the same way, and its entry becomes frameIndex.
     */
    public void nextFrame() {
        if (this.frameSequence != null) {
            this.sequenceIndex++;
            if (this.sequenceIndex == this.sequenceLength) this.sequenceIndex = 0;
            this.frameIndex = frameSequence[this.sequenceIndex];
        } else {
            this.frameIndex++;
            if (this.frameIndex == this.frameCount) this.frameIndex = 0;
        }
    }

    /**
     * Steps back and wraps, so from frame 0 or from stopped (-1) it jumps to the last frame or
     * last sequence entry.
     */
    public final void prevFrame() {
        if (this.frameSequence != null) {
            this.sequenceIndex--;
            if (this.sequenceIndex < 0) this.sequenceIndex = this.sequenceLength - 1;
            this.frameIndex = frameSequence[this.sequenceIndex];
        } else {
            this.frameIndex--;
            if (this.frameIndex < 0) this.frameIndex = this.frameCount - 1;
        }
    }
    
    /**
     * Hidden sprites and null rectangles never collide. The hit box, created on first use as the
     * full frame at 0,0, is offset by getX/getY. Each axis overlaps when one span starts inside
     * the other, so touching edges don't count: a box over 10..30 against a rectangle starting at
     * x 30 gives false.
     */
    public final boolean collidesWith(Rect aRect) {
        if (!this.visible || aRect == null) {
            return false;
        }

        Rect spriteBox = hitBox != null ? hitBox : (hitBox = new Rect(0, 0, width, height));
        int left = this.getX() + spriteBox.getX();  
        int top = this.getY() + spriteBox.getY();
        int boxWidth = spriteBox.getWidth();
        int boxHeight = spriteBox.getHeight();
        
        int x = aRect.getX();
        int y = aRect.getY();
        int w = aRect.getWidth();
        int h = aRect.getHeight();
        
        return (
            ( left < x && left + boxWidth > x ) || ( left >= x && left < x + w ) 
        ) &&
        (  
            ( top < y && top + boxHeight > y ) || ( top >= y && top < y + h )
        );
    }
    
    /**
     * Uses the full frame, not the hit box, with half-open bounds: x itself is inside, x + width
     * is not.
     */
    public final boolean contains(int px, int py) {
        int x = this.getX();
        int y = this.getY();
        
        if (px >= x && px < x + width && py >= y && py < y + height) {
            return true;
        }
        
        return false;
    }

    /**
     * Draws nothing while hidden or stopped, since -1 fails the range check.
     */
    public void draw(Graphics g) {
        if (this.visible) {
            if (this.frameIndex >= 0 && this.frameIndex < this.frameCount) {
                paintFrame(g, this.frameIndex);
            }
        }
    }
    
    public final void drawFrame(Graphics g, int index) {
        if (this.visible) {
            if (index >= 0 && index < this.frameCount) paintFrame(g, index);
        }
    }
    
    /**
     * The frame index goes to ResourceLoader.drawFrame as the first index argument for
     * side-by-side strips and as the last for stacked ones, with 0 in the other slot; a
     * single-frame image is drawn whole.
     */
    private void paintFrame(Graphics g, int index) {
        int x = this.getX();
        int y = this.getY();
        
        if (this.frameCount > 1) {
            if (this.vertical) {
                // When flipped, x is reflected against Rect.screenWidth by drawing at screenWidth - width - x.
                if (this.flipped) ResourceLoader.drawFrame(this.image, 0, Rect.screenWidth - this.width - x, y, this.width, this.height, index, g);
                else ResourceLoader.drawFrame(this.image, 0, x, y, this.width, this.height, index, g);
            } else {
                // A mirrored side-by-side strip holds its frames in reverse order, so frame 0 of 6
                // is read from slot 5.
                if (this.flipped) ResourceLoader.drawFrame(this.image, this.frameCount - 1 - index, Rect.screenWidth - this.width - x, y, this.width, this.height, 0, g);
                else ResourceLoader.drawFrame(this.image, index, x, y, this.width, this.height, 0, g);
            }
                
        } else {
            if (this.flipped) g.drawImage(this.image, Rect.screenWidth - this.width - x, y, 0);
            else g.drawImage(this.image, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
