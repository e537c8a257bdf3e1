/*
 * Two-frame tap2 sprite drawn shifted left by width/10 and up by height/16.
 */
package com.fenrivio.game1110;

/**
 * 触屏点效果类
 *
 */
public final class TapEffect extends AnimatedSprite {
    public TapEffect() {
        super(AnimatedSprite.loadImage("tap2"), 2);
        this.offsetX = - (this.width / 10);
        this.offsetY = - (this.height / 16);
    }
}
