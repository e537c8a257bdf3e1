package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * 界面布局类
 * 
 */
public final class Layout {
    /** x,y 坐标，width,height 宽，高，step布局中间隔, margin边距 */
    int x;
    int y;
    /**
     * Every instance keeps these defaults: 63x25, step 4, margin 5, with x and y at 0.
     */
    int width = 63;
    int height = 25;
    int step = 4;
    int margin = 5;
    
    Layout(int step, int width, int height, int margin) {
        
    }

    /**
     * Draws a bar filled to percent (0..100) of its width, inside the margin.
     */
    final void draw(Graphics g, int percent) {
        g.setColor(0xffffff);
        g.drawRect(x, y, width - 1, height - 1);
        g.fillRect(x + margin, y + margin, (width - 2 * margin) * percent / 100, height - 2 * margin);
    }
}
