/*
 * Counts down twenty seconds in frames: tick is called once per frame, and draw turns the elapsed
 * frame count into whole seconds left, switching to the red font near the end. reset rearms it for
 * another round.
 */
package com.fenrivio.game1110;

import game.engine.ScreenManager;

import javax.microedition.lcdui.Graphics;

/**
 * 倒计时类
 * 
 */
public final class CountdownTimer {
    /** 倒计时字体 */
    private NumberFont largeFont;
    private NumberFont redFont;
    
    /** 指定位置 */
    private int        x;
    private int        y;
    
    /** 是否结束 */
    private boolean    finished = false;
    
    /** 时间经过了 **/
    private int        elapsed  = 0;

    public CountdownTimer() {
        this.largeFont = NumberFont.createNormalFont();
        this.redFont = NumberFont.createRedFont();
        this.x = GameConfig.screenWidth / 2;
        this.y = GameConfig.timerY;
    }

    final void release() {
        this.largeFont = null;
    }

    public final void reset() {
        this.finished = false;
        this.elapsed = 0;
    }
    
    public final boolean isFinished() {
    	return this.finished;
    }

    /**
     * finished is set only on the tick after elapsed reaches twenty seconds' worth of frames, e.g.
     * the 201st tick at 10 frames per second.
     */
    public final void tick() {
        if (this.elapsed < 20 * ScreenManager.instance.getFrameRate()) {
            this.elapsed++;
        } else {
            this.finished = true;
        }
    }

    public final void draw(Graphics g) {
        // At 10 frames per second, 45 elapsed frames give 20 - 4 = 16 seconds, and the last value
        // shown is 0.
        int time = 20 - this.elapsed / ScreenManager.instance.getFrameRate();
        // The red font is used while the seconds left are below redFont.getFrameCount(). Single
        // digits are padded with a leading 0.
        if (time < this.redFont.getFrameCount()) {
            this.redFont.drawString(g, "0" + String.valueOf(time), this.x, this.y, Graphics.HCENTER);
        } else {
            if (time < 10) {
                this.largeFont.drawString(g, "0" + String.valueOf(time), this.x, this.y, Graphics.HCENTER);
            } else {
                this.largeFont.drawNumber(g, time, this.x, this.y, Graphics.HCENTER);
            }
        }
    }

    final NumberFont getLargeFont() {
        return this.largeFont;
    }
}
