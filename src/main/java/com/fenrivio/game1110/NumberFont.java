package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片数字字体，每帧对应一个数字 0-9
 */
public final class NumberFont extends AnimatedSprite {

    private int digitSpacing = 0;
    
    public NumberFont(Image img, int numFrames, boolean isVertical, int spacing) {
        super(img, numFrames, isVertical);
        this.digitSpacing = spacing;
    }
    
    /** 创建普通数字字体 */
    public static NumberFont createNormalFont() {
        return new NumberFont(
            AnimatedSprite.loadImage("number"), 10, true, 4
        );
    }
    
    /** 创建红色数字字体 */
    public static NumberFont createRedFont() {
        return new NumberFont(
            AnimatedSprite.loadImage("number_red"), 6, true, 4
        );
    }
    
    /** 创建特效数字字体 */
    public static NumberFont createEffectFont() {
        return new NumberFont(
            AnimatedSprite.loadImage("number_effect"), 10, false, 2
        );
    }
    
    /** 创建UI数字字体 */
    public static NumberFont createUitextFont() {
        return new NumberFont(
            AnimatedSprite.loadImage("uitext/numbers"), 10, false, 0
        );
    }
    
    /** 绘制整数 */
    public final void drawNumber(Graphics g, int value, int x, int y, int align) {
        drawString(g, String.valueOf(value), x, y, align);
    }
    
    /** 绘制数字字符串，align: 1=居中, 2=右对齐, 其他=左对齐 */
    public final void drawString(Graphics g, String s, int x, int y, int align) {
        if (s == null) return;
        // baseY is set once for the whole string; only baseX changes per digit.
        baseY = y;

        if (align == 2) {
            // 右对齐：从右到左绘制
            for (int i = s.length() - 1; i >= 0; --i) {
                char c = s.charAt(i);
                if (c >= '0' && c <= '9') {
                    int idx = c - '0';
                    // Steps left before drawing, so the incoming x marks the right edge of the
                    // last digit. Characters other than 0-9 are skipped and take no space.
                    x -= width - digitSpacing;
                    baseX = x;
                    drawFrame(g, idx);
                }
            }
            return;
        } else if (align == 1) {
            // 居中
            int totalWidth = s.length() * (width - digitSpacing) / 2 + (digitSpacing / 2);
            // The offset is half the advance of all characters plus half the spacing. With
            // width 10, spacing 4 and "123": 3*6/2 + 2 = 11. Non-digits count toward the
            // length here.
            x -= totalWidth;
        }

        // 从左到右绘制
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                int idx = c - '0';
                baseX = x;
                drawFrame(g, idx);
                // The advance is width minus spacing, so a positive spacing makes
                // neighbouring glyphs overlap.
                x += width - digitSpacing;
            }
        }
    }
}
