/*
 * Confirmation screen that asks whether to overwrite the save. The left soft key or the left
 * button sets choice 1, the right soft key or the right button sets choice 0, and every answer
 * also sets dismissed, which the caller reads together with getChoice. Painting hands the message
 * to RoleSelectScreen.drawHintBox when that screen's instance exists, or otherwise scrolls the
 * text over black. In both cases the two buttons are drawn in the bottom corners. release clears
 * both buttons, so it must come after the last paint or touch.
 */
package com.fenrivio.game1110;

import game.engine.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 覆盖存档确认对话框
 */
public final class OverwriteDialog implements Screen {
    
    /**
     * Nothing here resets this flag, so one dialog instance gives one answer.
     */
    public boolean dismissed = false;
    private int choice = 0; // 0=NO, 1=YES
    
    private AnimatedSprite yesButton;
    private AnimatedSprite noButton;
    private String message;
    
    public OverwriteDialog() {
        yesButton = new AnimatedSprite(
            ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);
        noButton = new AnimatedSprite(
            ResourceLoader.loadPng("ui/button_no"), 2, null, true, false);
        message = "是否覆盖存档?\n" +
       "  确定则覆盖存档,该角色在游戏中获得的金元将归零，取消则继续此角色的游戏\n";
    }
    
    /** 释放按钮图片 */
    public final void release() {
        yesButton = null;
        noButton = null;
    }
    
    public final int getChoice() { return choice; }
    
    public final void onShow() {}
    public final void update() {}
    public final void keyPressed(int key) {
        switch (key) {
            case -7: // 右软键：取消
                choice = 0; dismissed = true; break;
            case -6: // 左软键：确定
                choice = 1; dismissed = true; break;
        }
    }
    
    /**
     * Scroll state changes only inside paint, so the scroll speed depends on how often the screen
     * repaints and on the 135 ms gate.
     */
    private int textScrollY = 0;
    private long lastScrollTime = 0;
    
    public final void paint(Graphics g) {
        if (RoleSelectScreen.instance != null) {
            RoleSelectScreen.drawHintBox(g, message);
        } else {
        // 黑色背景
        g.setColor(0x000000);
        g.fillRect(0, GameConfig.contentOffsetY, ResourceLoader.screenWidth, 
                    ResourceLoader.screenHeight);
        
        // 绘制提示文本（自动向上滚动）
        int totalH = ResourceLoader.drawWrappedText(g, message,
            20, 70, ResourceLoader.screenWidth - 40, 300, 0xFFF8CF, textScrollY);
        if (totalH > 0) {
            // The text moves 2 px at most once every 135 ms until the offset is within 40 of the
            // text height, then jumps back to -290. For example, with a height of 400 it stops at
            // 360 and then resets.
            if (textScrollY < totalH - 40) {
                if (System.currentTimeMillis() - lastScrollTime > 135) {
                    lastScrollTime = System.currentTimeMillis();
                    textScrollY += 2;
                }
            } else {
                // 滚动到末尾后重置
                textScrollY = -290;
            }
        } else {
            // A height of zero or less from drawWrappedText puts the offset back to 0.
            textScrollY = 0;
        }
        }
        
        // 绘制按钮
        int btnY = ResourceLoader.screenHeight - yesButton.getHeight();
        yesButton.setBaseX(0);
        yesButton.setBaseY(btnY);
        yesButton.drawFrame(g, 0);
        
        int btnX2 = ResourceLoader.screenWidth - noButton.getWidth();
        int btnY2 = ResourceLoader.screenHeight - noButton.getHeight();
        noButton.setBaseX(btnX2);
        noButton.setBaseY(btnY2);
        noButton.drawFrame(g, 0);
    }
    
    public final void pointerPressed(int x, int y) {
        // Each hit area reaches 10 px above its button's top edge. The strict x > 0 test leaves
        // out column 0.
        if (x > 0 && x < yesButton.getWidth() &&
            y > ResourceLoader.screenHeight - yesButton.getHeight() - 10 &&
            y < ResourceLoader.screenHeight) {
            choice = 1; dismissed = true;
            return;
        }
        if (x > ResourceLoader.screenWidth - noButton.getWidth() &&
            x < ResourceLoader.screenWidth &&
            y > ResourceLoader.screenHeight - noButton.getHeight() - 10 &&
            y < ResourceLoader.screenHeight) {
            choice = 0; dismissed = true;
            return;
        }
    }
    public final void pointerReleased(int x, int y) {}
}
