/*
 * Defines one fighter's animations as tables of short rows, one row per frame, and drives them
 * through the Fighter base class. The constructor fills the tables, maps them to action numbers in
 * actionFrames, loads the sprite images into parts and places the fighter at the third fighter
 * position. On each call, think advances tick and lastAction at a pace set by the current action,
 * plays sound cues at set frames and returns a finished one-shot action to idle. render then draws
 * the row that lastAction selects, and isDone returns true only on chosen frames of actions 1, 2
 * and 3.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class Fighter2 extends Fighter {
    /**
     * One table per action, each row being one frame passed to drawFrame; the row count is the
     * animation length (stand 4, attack 5, magic 7, ultimate 16, death 6, defense 10, counter 10,
     * hurt 5, gain 4, special 15), and row lengths vary with how much each frame draws.
     */
    private final short[][] standFrames;
    private final short[][] attackFrames;
    private final short[][] magicFrames;
    private final short[][] ultimateFrames;
    private final short[][] deathFrames;
    private final short[][] defenseFrames;
    private final short[][] counterFrames;
    private final short[][] hurtFrames;
    private final short[][] gainFrames;
    private final short[][] specialFrames;

    /**
     * onAllySide is passed to every AnimatedSprite built here and decides on which side of the
     * fighter anchorX is placed.
     */
    public Fighter2(boolean onAllySide) {
        standFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0}
        };
        attackFrames = new short[][]{
            new short[]{1, 35, 0, 0, 42, 30, 2, 0, 0},
            new short[]{1, 35, 0, 0, 42, 30, 2, 0, 0},
            new short[]{3, 35, 0, 0, 42, 30, 4, 0, 0, 1, 0, -23, -32, 22, 0, -21, -20},
            new short[]{3, 35, 0, 0, 42, 30, 4, 0, 0, 1, 0, -27, -25, 24, 0, 14, 14},
            new short[]{5, 35, 0, 0, 42, 30, 5, 0, 0, 5, 0, -15, 20, 5, 0, -10, -20, 6, 0, 0, 0, 6, 0, 20, -10}
        };
        magicFrames = new short[][]{
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 8, 0, -20, -35, 9, 0, -20, 25, 10, 0, -60, 7, 11, 0, 0, 7},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 13, 0, -25, -21, 12, 0, -43, -7},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 14, 0, -30, -6, 15, 0, -27, -6},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 16, 0, -20, -2},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 23, 0, -37, -17, 23, 0, -7, 0, 23, 0, -15, 23, 5, 0, -38, 24, 6, 0, 5, -20},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 23, 0, -51, -21, 23, 0, -25, 36, 23, 0, 0, -21, 5, 0, -59, 25, 6, 0, 34, -39},
            new short[]{1, 35, 0, 0, 42, 29, 0, 0, 0, 7, 0, -68, -23, 7, 0, -25, 43, 7, 0, 27, -25, 5, 0, -56, 36, 6, 0, -27, -40, 6, 0, 20, -33}
        };
        ultimateFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 36, 0, 136, -54},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 36, 1, 136, -54},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0, 36, 2, 136, -54},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 36, 0, 136, -54},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 36, 3, 136, -54},
            new short[]{1, 35, 0, -5, 42, 30, 0, -15, 0, 2, 0, -90, 0, 11, 0, 30, 30, 20, 0, -35, -5},
            new short[]{1, 35, 0, -5, 42, 30, 1, -15, 0, 4, 0, -92, 0, 11, 0, 40, 30, 19, 0, -38, -27},
            new short[]{1, 35, 0, -5, 42, 30, 2, -15, 0, 26, 0, -56, -20, 17, 0, -56, -74, 17, 0, -41, -110, 16, 0, -24, 23, 18, 0, -17, -24, 5, 0, 84, 24, 5, 0, 97, 33, 5, 0, 78, 54},
            new short[]{1, 35, 0, -5, 42, 30, 3, -15, 0, 27, 0, -46, -18, 26, 0, -48, -80, 26, 0, -45, -100, 3, 0, -42, 14, 22, 0, -27, -18},
            new short[]{1, 35, 0, -5, 42, 30, 0, -15, 0, 2, 0, -90, 0, 11, 0, 30, 30, 20, 0, -35, -5},
            new short[]{1, 35, 0, -5, 42, 30, 1, -15, 0, 4, 0, -92, 0, 11, 0, 40, 30, 19, 0, -38, -27},
            new short[]{1, 35, 0, -5, 42, 30, 2, -15, 0, 26, 0, -56, -20, 17, 0, -56, -74, 17, 0, -41, -110, 16, 0, -24, 23, 18, 0, -17, -24, 5, 0, 84, 24, 5, 0, 97, 33, 5, 0, 78, 54},
            new short[]{1, 35, 0, -5, 42, 30, 3, -15, 0, 27, 0, -46, -18, 26, 0, -48, -80, 26, 0, -45, -100, 3, 0, -42, 14, 22, 0, -27, -18},
            new short[]{1, 35, 0, -5, 42, 27, 0, -38, -18, 30, 4, -15, 0, 10, 0, -60, 30, 11, 0, 40, 30, 24, 0, 5, 0, 25, 0, -22, -14},
            new short[]{1, 35, 0, -5, 42, 30, 5, -15, 0, 10, 0, -70, 30, 11, 0, 50, 30, 5, 0, -35, -15, 6, 0, -28, 6, 6, 0, -15, 16, 6, 0, -25, 30},
            new short[]{1, 35, 0, -5, 42, 30, 5, -15, 0, 10, 0, -80, 30, 11, 0, 60, 30, 5, 0, -19, -28, 6, 0, -28, -6, 6, 0, -15, 7, 6, 0, -26, 21}
        };
        // The last two death rows hold a single zero, unlike every other row in these tables.
        deathFrames = new short[][]{
            new short[]{1, 31, 0, -20, -3},
            new short[]{1, 31, 1, -20, -3},
            new short[]{1, 31, 2, -20, -3},
            new short[]{1, 31, 3, -20, -3},
            new short[]{0},
            new short[]{0}
        };
        defenseFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 32, 0, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 32, 1, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 32, 2, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 32, 1, -45, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 32, 0, -45, -7}
        };
        counterFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 33, 0, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 33, 1, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 33, 2, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 33, 1, -40, -7},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 33, 0, -40, -7}
        };
        hurtFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 34, 0, 155, -20},
            new short[]{1, 35, 0, 0, 42, 0, 1, 5, 0, 34, 1, 155, -20},
            new short[]{1, 35, 0, 5, 42, 0, 2, 10, 0, 34, 2, 155, -20},
            new short[]{1, 35, 0, 5, 42, 0, 1, 10, 0, 34, 3, 155, -20},
            new short[]{1, 35, 0, 0, 42, 0, 0, 5, 0, 34, 4, 155, -20}
        };
        gainFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 37, 0, 200, 0},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0, 37, 1, 200, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 37, 2, 200, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0, 37, 3, 200, 0}
        };
        specialFrames = new short[][]{
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0},
            new short[]{1, 35, 0, -5, 42, 0, 0, 0, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 2, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0},
            new short[]{1, 35, 0, -5, 42, 0, 1, 2, 0}
        };
        this.onAllySide = onAllySide;
        // groundY is derived from yOffset below, so yOffset must be set first; if thirdFighterY
        // were 200, groundY would be 150.
        yOffset = 50;
        drawOffset = this.bubbleOffsetX = 10;
        spriteY = 30;

        // actionFrames is indexed by action, so actions 8, 9 and 10 all play gainFrames. flags and
        // thresholds must keep one entry per action, which is 12 each.
        actionFrames = new short[][][] { standFrames, attackFrames, magicFrames, ultimateFrames, deathFrames, defenseFrames, counterFrames, hurtFrames, gainFrames, gainFrames, gainFrames, specialFrames };
        // Both arrays are indexed by action like actionFrames; a nonzero flag, here only for
        // actions 1 to 3, makes render call adjustPosition before drawing.
        flags = new short[]{0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        thresholds = new short[]{0, 7, 30, 15, 0, 0, 0, 0, 0, 0, 0, 0};
        baseX = GameConfig.thirdFighterX;
        groundY = GameConfig.thirdFighterY - yOffset;
        action = 0;
        lastAction = 0;
        // Starting startFrame at the current tick makes think count its frame intervals from
        // construction.
        startFrame = tick;
        // unitIndex is passed to the SoundPlayer calls in think.
        unitIndex = 2;

        // Slots not assigned in this constructor start out null.
        parts = new AnimatedSprite[41];
        parts[32] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        parts[33] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        parts[35] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, onAllySide);
        flipped = true;
        parts[0] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/lanleier--stand"), 3, null, false, onAllySide);
        // only the effect images this fighter uses are loaded
        for (int i = 1; i <= 20; i++) {
            // Cases 1, 3 to 7, 10, 11, 12, 14, 16 and 20 fall into the load and then break; the
            // cases listed after default reach the end of the switch without loading, so 12 effect
            // images are loaded in this loop.
            switch (i) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                case 11:
                case 12:
                case 14:
                case 16:
                case 20:
                    parts[i] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/effect" + i), 1, null, false, onAllySide);
                default:
                    break;
                case 2:
                case 8:
                case 9:
                case 13:
                case 15:
                case 17:
                case 18:
                case 19:
            }
        }
        for (int i = 21; i <= 27; i++) {
            // Only i - 20 equal to 2 or 3 loads an image, filling parts[22] and parts[23]; the
            // other values skip the load.
            switch (i - 20) {
                case 2:
                case 3:
                    parts[i] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/lanleier--effect" + (i - 20)), 1, null, false, onAllySide);
                default:
                    break;
                case 1:
                case 4:
                case 5:
                case 6:
                case 7:
            }
        }
        parts[29] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/lanleier--attack2"), 1, null, false, onAllySide);
        parts[30] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/lanleier--attack3"), 6, null, false, onAllySide);
        loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // extent is the stand sprite's width, and it must be set before anchorX is computed below.
        extent = parts[0].getWidth();
        parts[0].getHeight();
        register(this);
        loadActionFrames();
        // The arrow is centred over the fighter's width, (extent - arrow width) / 2, then moved 11
        // pixels outward, right of the right edge for the ally side and left of the left edge
        // otherwise; with extent 40 and an arrow 10 wide the centring term is 15.
        if (this.onAllySide) {
            this.anchorX = getRightEdge() + (extent - arrowSprite.getWidth()) / 2 + 11;
        } else {
            this.anchorX = getLeftEdge() + (extent - arrowSprite.getWidth()) / 2 - 11;
        }
        System.gc();
    }

    @Override
    public final void think() {
        // tick advances on every call, while lastAction only advances when the interval check
        // below passes.
        this.tick++;
        applyPendingAction();
        // Frames are loaded again after applyPendingAction so frameCount and frames match an
        // action it may have just set.
        this.loadActionFrames();
        // ticks per animation frame, depending on the current action
        int frameInterval = 1;
        switch (this.action) {
            case 0:
                frameInterval = 5;
                break;
            case 1:
                frameInterval = 4;
                // Subtracting frameCount - frames.length turns lastAction into a position counted
                // against frames.length; when the two are equal the attack cue plays at lastAction
                // 2, the third attack row.
                if (this.lastAction - (this.frameCount - this.frames.length) == 2) {
                    SoundPlayer.playSkill(this.unitIndex);
                }
                break;
            case 2:
                frameInterval = 3;
                if (this.lastAction - (this.frameCount - this.frames.length) == 3) {
                    SoundPlayer.playHit(this.unitIndex);
                }
                break;
            case 3:
                frameInterval = 3;
                // The ultimate has two cues, at its first frame and at relative frame 13.
                if (this.lastAction - (this.frameCount - this.frames.length) == 0 || this.lastAction - (this.frameCount - this.frames.length) == 13) {
                    SoundPlayer.playSlash(this.unitIndex);
                }
                break;
            case 4:
                frameInterval = 5;
                // The death cue is tied to the first frame, lastAction 0.
                if (this.lastAction == 0) {
                    SoundPlayer.playSpecial();
                }
                break;
            case 5:
                frameInterval = 2;
                break;
            case 6:
                frameInterval = 2;
                break;
            case 7:
                frameInterval = 2;
                break;
            case 8:
                frameInterval = 3;
                break;
            case 9:
                frameInterval = 3;
                break;
            case 10:
                frameInterval = 3;
                break;
            case 11:
                frameInterval = 2;
        }
        // The frame advances when the ticks since startFrame are a multiple of frameInterval; for
        // idle with startFrame 100 and interval 5, it advances at ticks 105, 110 and so on.
        if ((this.tick - this.startFrame) % frameInterval == 0) {
            this.lastAction++;
            switch (this.action) {
                case 4:
                    // When the death animation runs out, action becomes -1 instead of returning to
                    // idle.
                    if (this.lastAction >= this.frameCount) {
                        this.action = -1;
                    }
                    break;
                case -1:
                    // Action -1 loops: lastAction wraps to 0 at frameCount and the action is never
                    // reset in this method.
                    if (this.lastAction >= this.frameCount) {
                        this.lastAction = 0;
                    }
                    break;
                default:
                    // Any other action that passes its last frame falls back to idle at frame 0,
                    // and startFrame is reset so interval counting restarts from this tick.
                    if (this.lastAction >= this.frameCount) {
                        this.action = 0;
                        this.lastAction = 0;
                        this.startFrame = this.tick;
                    }
            }
        }
        // Keeps lastAction from going negative, whatever earlier steps have set.
        if (this.lastAction < 0) {
            this.lastAction = 0;
        }
        // Reloads the frames once more so render sees the action chosen above, including a fall
        // back to idle.
        this.loadActionFrames();
    }

    @Override
    public final void render(Graphics g) {
        // Nothing is drawn unless hasAction is true, and nothing is drawn when no frame table is
        // loaded.
        if (hasAction()) {
            if (frames == null) {
                return;
            }
            animFrame = lastAction;
            // Offsets are reset from baseX and groundY on every render, so any shift
            // adjustPosition applies lasts for that draw only and does not build up.
            offsetX = baseX;
            baseY = groundY;
            if (flags[action] != 0) {
                adjustPosition();
            }
            drawFrame(g, frames, animFrame, parts, offsetX, baseY);
            // The rage layers are drawn after the fighter, so they appear on top of its frame.
            drawRageAura(g);
            drawRageUp(g);
            drawRageEffect(g);
            // The arrow, bubble and title are drawn only while a GameState instance exists.
            if (GameState.instance != null) {
                drawChooseArrow(g);
                drawBubble(g);
                drawTitle(g);
            }
        }
    }

    @Override
    public final boolean isDone() {
        // The same relative frame index as in think: lastAction minus the excess of frameCount
        // over frames.length.
        int frameIndex = this.lastAction;
        if (frames != null) {
            frameIndex -= frameCount - frames.length;
        }
        switch (action) {
            case 1:
                if (frameIndex == 3) {
                    return true;
                }
                break;
            case 2:
                if (frameIndex == 2) {
                    return true;
                }
                break;
            case 3:
                // For the ultimate, true covers relative frames 5 to 13 inclusive, nine frames;
                // with frameCount equal to its 16 rows, that is lastAction 5 to 13.
                if (frameIndex >= 5 && frameIndex <= 13) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }
}
