package com.fenrivio.game1110;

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
    
    Layout(int x, int y, int width, int height) {
        
    }
}
