package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动背景：三段瓦片背景水平拼接，整体随滚动位置纵向移动
 */
public final class ScrollingBackground {
    
    /**
     * Every layer moves to the same Y in setScrollY, so the three always stay level with each
     * other.
     */
    private TiledSprite bgRight;
    private TiledSprite bgMiddle;
    private TiledSprite bgLeft;
    
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * Taken from bgLeft alone, so the three images are expected to share one height.
     */
    private int totalHeight;
    
    ScrollingBackground() {
        bgLeft = new TiledSprite(
            AnimatedSprite.loadImage("matrix_bg_01"), 1, true, 1, 8
        );
        bgMiddle = new TiledSprite(
            AnimatedSprite.loadImage("matrix_bg_02"), 1, true, 8, 8
        );
        bgRight = new TiledSprite(
            AnimatedSprite.loadImage("matrix_bg_03"), 1, true, 1, 8
        );
        
        bgLeft.getWidth();
        bgMiddle.getWidth();
        bgRight.getWidth();
        
        // 总高度取第一段背景的高度
        totalHeight = bgLeft.getHeight();
        
        // 三段背景水平依次排列
        bgLeft.setX(0);
        // Layers sit side by side: each X is the sum of the widths to its left. For example,
        // widths 240 and 240 put bgRight at 480.
        bgMiddle.setX(0 + bgLeft.getWidth());
        bgRight.setX(0 + bgLeft.getWidth() + bgMiddle.getWidth());
    }
    
    public final int getTotalHeight() { return totalHeight; }
    
    /** 设置滚动偏移 */
    public final void setScrollY(int y) {
        this.scrollY = y;
        bgLeft.setY(this.scrollY);
        bgMiddle.setY(this.scrollY);
        bgRight.setY(this.scrollY);
    }
    
    public final int getScrollOffset() { return scrollY; }
    public final int getScrollY() { return scrollY; }
    
    /** 渲染背景 */
    public final void render(Graphics g) {
        bgLeft.draw(g);
        
        bgMiddle.draw(g);
        bgRight.draw(g);
        
        // 底部分隔线
        g.setColor(0x878787);
        // The line is three rows tall and ends just above scrollY, so it sits flush against the
        // layers' top edge.
        g.fillRect(0, scrollY - 3, ResourceLoader.screenWidth, 3);
    }
    
    public final void release() {
        bgRight = null;
        bgMiddle = null;
        bgLeft = null;
    }
}
