/*
 * Draws one frame of a vertically stacked strip, repeated as a grid of columns by rows tiles
 * starting at drawX, drawY. Frame stepping works like AnimatedSprite without sequences, flipping
 * or visibility: -1 means stopped and draws nothing, and nextFrame and prevFrame wrap. getWidth
 * and getHeight report the whole grid rather than one tile.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵类
 * 绘制内容是垂直排列的
 * 
 */
public final class TiledSprite extends Rect {
    /** 帧图像 */
    private Image    image;

    /** 帧图像数量 */
    protected int    frameCount;

    /** 当前帧图 */
    private int      frameIndex                           = -1;

    /** 指定绘制起点 */
    private int      drawX                                = 0;
    private int      drawY                                = 0;
    
    private int      columns;
    private int      rows;
    private boolean enabled;
    
    /**
     * 
     * @param animationImage 动画图
     * @param totalFrames 动画数
     * @param isVertical 这里为垂直
     * @param columns 水平个数
     * @param rows 垂直个数
     */
    TiledSprite(Image animationImage, int totalFrames, boolean isVertical, int columns, int rows) {
        // Frames are always stacked vertically. Frame height is the image height divided by
        // totalFrames. columns and rows set how many times the frame repeats across and down.
        super(animationImage.getWidth(), animationImage.getHeight() / totalFrames);
        this.image = animationImage;
        this.frameCount = totalFrames;
        // A single frame starts shown; more frames start stopped until nextFrame moves to 0.
        this.frameIndex = totalFrames == 1 ? 0 : -1;
        this.enabled = true;
        this.columns = columns;
        this.rows = rows;
    }
    
    public final int getWidth() {
        // A columns or rows value of 0 or 1 counts as one tile; 3 columns of 16-pixel tiles give
        // 48.
        return this.columns > 1 ? this.columns * this.width : this.width;
    }
    
    public final int getHeight() {
        return this.rows > 1 ? this.rows * this.height : this.height;
    }
    
    /**
     * Position is kept in drawX/drawY, which getX/getY return.
     */
    public final void setX(int px) {
        this.drawX = px;
    }
    
    public final void setY(int py) {
        this.drawY = py;
    }

    public final int getX() {
        return this.drawX;
    }

    public final int getY() {
        return this.drawY;
    }
    
    public final int getFrameCount() {
        return this.frameCount;
    }
    
    /**
     * With 4 frames, setFrame(6) picks 2.
     */
    public final void setFrame(int f) {
        this.frameIndex = f % this.frameCount;
    }
    
    public final boolean hasNextFrame() {
        if (this.frameIndex + 1 < this.frameCount) {
            return true;
        }

        return false;
    }

    public final boolean hasPrevFrame() {
        if (this.frameIndex - 1 >= 0) {
            return true;
        }

        return false;
    }
    
    /**
     * Returns true if stopped, or if on the last frame, which it resets to stopped; any other
     * frame returns false and stays as it is.
     */
    public final boolean finishAnimation() {
        if (this.frameIndex == -1) {
            return true;
        }
        
        if (this.frameIndex == this.frameCount - 1) {
            this.frameIndex = -1;
            return true;
        }

        return false;
    }
    
    /**
     * From stopped (-1) this lands on frame 0; past the last frame it wraps to 0.
     */
    public final void nextFrame() {
        this.frameIndex++;
        if (this.frameIndex == this.frameCount) this.frameIndex = 0;
    }

    /**
     * From frame 0 or from stopped it wraps to the last frame.
     */
    public final void prevFrame() {
        this.frameIndex--;
        if (this.frameIndex < 0) this.frameIndex = this.frameCount - 1;
    }
    
    public final void drawFrame(Graphics g, int index) {
        int x = this.drawX;
        int y = this.drawY;
        
        if (this.enabled) {
            // Tiles step by the single-frame width and height, so 3 columns and 2 rows of 16x8
            // tiles cover 48x16 from drawX, drawY, the same size getWidth and getHeight report.
            if (this.columns > 1 || this.rows > 1) {
                if (this.columns <= 1) {
                    for (int i = 0; i < rows; i++) {
                        // Each tile passes index as the last argument to ResourceLoader.drawFrame
                        // with 0 before it, as AnimatedSprite does for stacked strips.
                        ResourceLoader.drawFrame(this.image, 0, x, y + i * this.height, this.width, this.height, index, g);
                    }
                } else if (this.rows <= 1) {
                    for (int i = 0; i < columns; i++) {
                        ResourceLoader.drawFrame(this.image, 0, x + i * this.width, y, this.width, this.height, index, g);
                    }
                } else {
                    for (int i=0; i< rows; i++) {
                        for (int j=0; j<columns; j++) {
                            ResourceLoader.drawFrame(this.image, 0, x + j * this.width, y + i * this.height, this.width, this.height, index, g);
                        }
                    }
                }
            } else {
                ResourceLoader.drawFrame(this.image, 0, x, y, this.width, this.height, index, g);
            }
        }
    }

    public final void draw(Graphics g) {
        // Draws the current frame only when it lies within 0 to frameCount - 1.
        if (this.frameIndex >= 0 && this.frameIndex < this.frameCount) {
            this.drawFrame(g, this.frameIndex);
        }
    }
}
