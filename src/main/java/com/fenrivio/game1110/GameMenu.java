/*
 * Sound-settings menu with two focusable rows and an OK button that dismisses it. The first row is
 * the music sprite, followed by left and right arrows around a volume bar; the second row is the
 * sound sprite, followed by close and open buttons. The constructor computes a fixed layout into
 * static coordinates. keyPressed and pointerPressed update focus, soundIndex and SoundPlayer
 * state, and paint draws each sprite with the focused row highlighted. Once closed is true both
 * input handlers do nothing, and release then drops the sprite references.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public class GameMenu {

    /**
     * Set when the fire key, a soft key or a tap on the OK button dismisses the menu; music is
     * stopped at the same moment, and all later input returns immediately.
     */
    public boolean closed;

    private AnimatedSprite okButton, musicToggle, soundToggle, openButton, closeButton;
    private Layout volumeBar;
    private AnimatedSprite arrowLeft;
    
    private AnimatedSprite arrowRight;
    /**
     * These coordinates are static, so every GameMenu shares them and each constructor call
     * rewrites them; the arrow hit tests read these values rather than the arrow sprites'
     * positions.
     */
    private static int marginX, leftArrowX, closeX, rightArrowX, rowY, buttonRowY;
    private static int okX;
    private static int okY;
    /**
     * 0 selects the volume row and 1 the music on/off row; the constructor starts on 1, and the
     * key handlers keep the value within 0..1.
     */
    private int focus;
    private int soundIndex;
    /**
     * True when the menu is opened from gameplay: the music sprite is then taken from GameState's
     * menu item sprites, no full-screen background is painted, and the OK button is centred.
     */
    private boolean fromGame;

    GameMenu(boolean inGame) {
        focus = 1;
        fromGame = inGame;
        okButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);

        if (fromGame) {
            musicToggle = GameState.instance.getMenuItemSprites()[1];
        } else {
            musicToggle = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_music"), 2, null, true, false);
        }
        
        soundToggle = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_sound"), 2, null, true, false);
        openButton = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_open"), 2, null, true, false);
        closeButton = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_close"), 2, null, true, false);

        volumeBar = new Layout(4, 63, 25, 5); 

        arrowLeft = new AnimatedSprite(AnimatedSprite.loadImage("arrow_left"));
        
        arrowRight = new AnimatedSprite(AnimatedSprite.loadImage("arrow_right"));

        marginX = 5;
        // Each arrow occupies a 34-px slot. For a 40-px-wide sound sprite, leftArrowX = 5 + 40 + 5
        // = 50 and the volume bar starts at closeX = 84; the right arrow slot begins where the bar
        // ends.
        leftArrowX = marginX + soundToggle.getWidth() + 5;
        closeX = leftArrowX + 34;
        rightArrowX = closeX + volumeBar.width;
        rowY = 170;
        buttonRowY = rowY + 60;

        // Centres the arrow horizontally in its 34-px slot (17 is half the slot) and vertically
        // against the sound sprite's height.
        arrowLeft.setBaseX(leftArrowX + 17 - arrowLeft.getWidth() / 2);
        arrowLeft.setBaseY(rowY + soundToggle.getHeight() / 2 - arrowLeft.getHeight() / 2);
        
        arrowRight.setBaseX(rightArrowX + 17 - arrowRight.getWidth() / 2);
        arrowRight.setBaseY(arrowLeft.getBaseY());

        volumeBar.x = closeX;
        volumeBar.y = rowY;

        // The music sprite heads the volume row at rowY. The sound sprite heads the on/off row 60
        // px lower, beside the close and open buttons, whose Y is applied later in paint and
        // pointerPressed.
        musicToggle.setBaseX(marginX);
        musicToggle.setBaseY(rowY);
        
        soundToggle.setBaseX(marginX);
        soundToggle.setBaseY(buttonRowY);
        
        // Close lines up with the volume bar's left edge, and open is right-aligned to where the
        // right arrow slot starts.
        closeButton.setBaseX(closeX);
        openButton.setBaseX(rightArrowX - openButton.getWidth());

        // In game, the OK button is centred 50 px above the bottom edge; otherwise it sits at x 20
        // with a 10-px gap below it.
        if (fromGame) {
            okX = (ResourceLoader.screenWidth - okButton.getWidth()) / 2;
            okY = ResourceLoader.screenHeight - 50;
            okButton.setBaseX(okX);
            okButton.setBaseY(okY);
            
        } else {
            okX = (ResourceLoader.screenWidth - okButton.getWidth()) / 2;
            okY = ResourceLoader.screenHeight - 50;
            okButton.setBaseX(20);
            okButton.setBaseY(ResourceLoader.screenHeight - 10 - okButton.getHeight());
        }

        // soundIndex mirrors SoundPlayer.musicOn: 1 means on, 0 means off.
        soundIndex = SoundPlayer.musicOn ? 1 : 0;
    }

    /**
     * Drops sprite references so their images can be collected; paint dereferences these fields
     * without checks, so it must not run afterwards.
     */
    public final void release() {
        okButton = null;
        volumeBar = null;
        // Only a sprite this menu created itself is dropped; the one taken from GameState's menu
        // item sprites is left in place.
        if (!fromGame) {
            musicToggle = null;
        }
        soundToggle = null;
        openButton = null;
        closeButton = null;
        arrowLeft = null;
        arrowRight = null;
    }
    
    /**
     * Puts the music sprite back at the volume row origin computed in the constructor.
     */
    public final void layoutMusicToggle() {
        musicToggle.setBaseX(marginX);
        musicToggle.setBaseY(rowY);
    }

    public final void keyPressed(int keyCode) {
        if (closed) {
            return;
        }

        switch (keyCode) {
            case -7:
            case -6:
            case -5: // Soft keys and fire: close menu
                closed = true;
                SoundPlayer.stopMusic();
                break;
            case -4:
            case -3: // Left/right: change the focused setting
                // With focus 0, code -4 raises the volume and -3 lowers it. With focus 1, either
                // key flips soundIndex and enables or disables music to match, so two presses
                // return to the starting state.
                switch (focus) {
                    case 0: // In volume adjust mode
                        switch(keyCode) {
                            case -4:
                                SoundPlayer.increaseVolume();
                                return;
                            case -3:
                                SoundPlayer.decreaseVolume();
                                return;
                        }
                        return;
                    case 1: // In sound toggle mode
                        switch (soundIndex) {
                            case 0:
                                soundIndex = 1;
                                SoundPlayer.enableMusic();
                                return;
                            case 1:
                                soundIndex = 0;
                                SoundPlayer.disableMusic();
                                return;
                        }
                        return;
                }
                return;
            case -2: // Move focus to next button
                // With only two rows, both moving down and moving up just alternate focus: 1
                // becomes 2 and wraps to 0, while 0 becomes -1 and wraps to 1.
                focus++;
                if (focus >= 2) {
                    focus = 0; // Wrap around to the first row
                }
                break;
            case -1: // Move focus to previous button
                focus--;
                if (focus < 0) {
                    focus = 1; // Wrap around to the last row
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hit tests run in a fixed order and the first match returns. Bounds are exclusive, and
     * several boxes extend 10 px below the sprite to enlarge the touch target.
     */
    public final void pointerPressed(int x, int y) {
        if (closed) {
            return;
        }

        // Tapping a row's leading sprite only moves focus to that row; it changes no setting.
        if (musicToggle != null && soundToggle != null) {
            if (x > musicToggle.getBaseX() && x < musicToggle.getBaseX() + musicToggle.getWidth()
                    && y > musicToggle.getBaseY() && y < musicToggle.getBaseY() + musicToggle.getHeight() + 10) {
                focus = 0;
                return;
            }
            
            if (x > soundToggle.getBaseX() && x < soundToggle.getBaseX() + soundToggle.getWidth()
                    && y > soundToggle.getBaseY() && y < soundToggle.getBaseY() + soundToggle.getHeight() + 10) {
                focus = 1;
                return;
            }
        }
        
        if (closeButton != null && openButton != null) {
            // Y is assigned here as well as in paint, so the hit test is correct even before the
            // first paint.
            closeButton.setBaseY(buttonRowY);
            openButton.setBaseY(buttonRowY);
            
            if (x > closeButton.getBaseX() && x < closeButton.getBaseX() + closeButton.getWidth()
                    && y > closeButton.getBaseY() && y < closeButton.getBaseY() + closeButton.getHeight() + 10) {
                // Close forces music off and open forces it on; both move focus to the on/off row,
                // so paint shows the choice.
                focus = 1;
                soundIndex = 0;
                
                SoundPlayer.disableMusic();
                return;
            }
            
            if (x > openButton.getBaseX() && x < openButton.getBaseX() + openButton.getWidth()
                    && y > openButton.getBaseY() && y < openButton.getBaseY() + openButton.getHeight() + 10) {
                focus = 1;
                soundIndex = 1;

                SoundPlayer.enableMusic();
                return;
            }
        }
        
        if (volumeBar != null) {
            // The bar is split at its midpoint: the right half raises the volume and the left half
            // lowers it, each with 10 px of vertical slack.
            if (x > volumeBar.x + volumeBar.width / 2
                    && x < volumeBar.x + volumeBar.width
                    && y > volumeBar.y - 10
                    && y < volumeBar.y + volumeBar.height + 10) {
                focus = 0;
                SoundPlayer.increaseVolume();
                return;
            }

            if (x > volumeBar.x
                    && x < volumeBar.x + volumeBar.width / 2
                    && y > volumeBar.y - 10
                    && y < volumeBar.y + volumeBar.height + 10) {
                focus = 0;
                SoundPlayer.decreaseVolume();
                return;
            }
        }
        
        if (arrowLeft != null && musicToggle != null) {
            // Each arrow is hit-tested over its computed 34-px slot rather than its image,
            // spanning the music sprite's height.
            if (x > leftArrowX
                    && x < leftArrowX + 34
                    && y > rowY
                    && y < rowY + musicToggle.getHeight()) {
                focus = 0;
                SoundPlayer.decreaseVolume();
                return;
            }
        }
        
        if (arrowRight != null && musicToggle != null) {
            if (x > rightArrowX
                    && x < rightArrowX + 34
                    && y > rowY
                    && y < rowY + musicToggle.getHeight()) {
                focus = 0;
                SoundPlayer.increaseVolume();
                return;
            }
        }
        
        // The OK target is widened by 10 px on each side and 20 px below; like the closing keys,
        // it stops music as it closes the menu.
        if (okButton != null && x > okButton.getBaseX() - 10 && x < okButton.getBaseX() + okButton.getWidth() + 10
                && y > okButton.getBaseY() && y < okButton.getBaseY() + okButton.getHeight() + 20) {
            closed = true;
            SoundPlayer.stopMusic();
            return;
        }
    }

    /**
     * Draws in a fixed order: the optional background, the volume row, the on/off row, then the OK
     * button; frame 1 of a sprite marks focus.
     */
    public final void paint(Graphics g) {
        int W = ResourceLoader.screenWidth;
        int H = ResourceLoader.screenHeight;
        
        // Background panel
        if (!fromGame) {
            g.setColor(0x363636);
            
            g.fillRect(0, 0, W, H);
        }
        
        // Draw menu items
        musicToggle.drawFrame(g, focus == 0 ? 1 : 0);
        arrowLeft.drawFrame(g, 0);
        arrowRight.drawFrame(g, 0);
        
        // At zero volume the bar is not drawn, leaving only the arrows.
        if (SoundPlayer.getVolume() != 0) {
            volumeBar.draw(g, SoundPlayer.getVolume());
        }
        
        soundToggle.drawFrame(g, focus == 1 ? 1 : 0);
        closeButton.setBaseY(buttonRowY);
        openButton.setBaseY(buttonRowY);

        // Only when the on/off row has focus do close and open show which one matches soundIndex;
        // otherwise both use frame 0.
        if (focus == 1) {
            closeButton.drawFrame(g, soundIndex == 0 ? 1 : 0);
            openButton.drawFrame(g, soundIndex == 1 ? 1 : 0);
            
        } else {
            closeButton.drawFrame(g, 0);
            openButton.drawFrame(g, 0);
        }
        
        okButton.drawFrame(g, 0);
    }

    public GameMenu() {}

    /**
     * Writes the tag and message, separated by a space, to standard output.
     */
    public static void log(String tag, String message) {
        System.out.println(tag + " " + message);
    }
}
