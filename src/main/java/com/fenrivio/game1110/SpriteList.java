/*
 * Keeps a list of one-shot animations: update advances each sprite and removes it when it has no
 * next frame, and draw paints those left.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public class SpriteList extends ObjectList {
    public SpriteList(String name) {
        this(null, 3, 1, 1);
    }
    
    private SpriteList(String name, int defaultLayer, int c, int s) {
        super(3);
        if (name != null) {
            try {
                Class.forName(name);
                return;
            } catch (ClassNotFoundException e) {
                return;
            }
        }
    }
    
    /**
     * 更新精灵列表
     */
    public final void update() {
        // Elements must all be AnimatedSprite. A sprite that reaches its last frame is drawn once
        // there and removed on the following update.
        for (int i = 0; i < this.size; i++) {
            AnimatedSprite sprite = (AnimatedSprite) this.elements[i];
            if (sprite.hasNextFrame()) {
                sprite.nextFrame();
            } else {
                // The next sprite moves into i, so i is taken again.
                removeAt(i--);
            }
        }
    }

    /**
     * 绘制精灵列表
     */
    public final void draw(Graphics g) {
        for (int i = 0; i < this.size; i++) {
            AnimatedSprite sprite = (AnimatedSprite) this.elements[i];
            sprite.draw(g);
        }
    }
}
