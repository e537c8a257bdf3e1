/*
 * Shows one background as a single-frame sprite built from stage_2, drawn at its default position;
 * getHeight reports that sprite's height.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * 场景类
 * 
 */
public final class StageView {
    /** 当前场景 */
    private AnimatedSprite sprite;

    public StageView() {
        // 随机数结果未使用，固定加载场景 2
        ResourceLoader.randomInt(0, 3);
        
        sprite = new AnimatedSprite(AnimatedSprite.loadImage("stage_" + 2));
    }
    
    public final void draw(Graphics g) {
        this.sprite.draw(g);
    }
    
    public final int getHeight() {
        return this.sprite.getHeight();
    }
}
