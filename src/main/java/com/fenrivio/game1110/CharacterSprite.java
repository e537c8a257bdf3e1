/*
 * Defines one battle fighter whose animations are fixed tables of short rows, one table per
 * action, drawn through the Fighter base class. The constructor builds the tables, maps action
 * numbers to them through actionFrames, loads the images into parts and registers the fighter.
 * Each tick, think applies any pending action, picks a pace for the current action, plays sounds
 * at set frames and advances lastAction, falling back to idle when a non-death action runs out.
 * render draws the current step at its position, and isDone is true at one fixed frame of each
 * attack action.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class CharacterSprite extends Fighter {
    /**
     * Each table holds one row of shorts per animation step, and rows differ in length between
     * tables; in this class the tables are reached only through actionFrames.
     */
    private final short[][] idleFrames;
    private final short[][] attackFrames;
    private final short[][] ultimateFrames;
    private final short[][] deathFrames;
    private final short[][] defenseFrames;
    private final short[][] counterFrames;
    private final short[][] hurtFrames;
    private final short[][] gainFrames;
    private final short[][] specialFrames;

    public CharacterSprite(boolean onAllySide) {
        this.idleFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0}
        };
        this.attackFrames = new short[][]{
                {1, 10, 0, -12, 40, 1, 0, 0, 0},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 3, 0, 33, 9},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 4, 0, 30, -6},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 5, 0, 30, -30},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 5, 0, 50, -30},
                {1, 10, 0, -12, 40, 1, 1, 0, 0},
                {1, 10, 0, -12, 40, 1, 0, 0, 0}
        };
        // The last five ultimateFrames rows repeat attackFrames rows 1 to 4 and row 6, so edit both
        // tables together.
        this.ultimateFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 11, 0, -67, -57},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 11, 1, -67, -57},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 11, 2, -67, -57},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 11, 0, -67, -57},
                {1, 10, 0, -12, 40, 1, 0, 0, 0, 11, 3, -67, -57},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 3, 0, 33, 9},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 4, 0, 30, -6},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 5, 0, 30, -30},
                {2, 10, 0, -12, 40, 1, 1, 0, 0, 5, 0, 50, -30},
                {1, 10, 0, -12, 40, 1, 0, 0, 0}
        };
        // Unlike the other tables, deathFrames has shorter rows and ends with two rows holding
        // just 0, and action 4 does not return to idle when its frames run out but moves to -1 in
        // think.
        this.deathFrames = new short[][]{
                {1, 6, 0, -26, -8},
                {1, 6, 1, -26, -8},
                {1, 6, 2, -26, -8},
                {1, 6, 3, -26, -8},
                {0},
                {0}
        };
        this.defenseFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 0, 173, -7},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 1, 173, -7},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 7, 2, 173, -7},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 1, 173, -7},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 7, 0, 173, -7}
        };
        this.counterFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 0, 170, 3},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 1, 170, 3},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 8, 2, 170, 3},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 1, 170, 3},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 8, 0, 170, 3}
        };
        this.hurtFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 9, 0, -40, -20},
                {1, 10, 0, -17, 40, 0, 1, -5, 0, 9, 1, -40, -20},
                {1, 10, 0, -22, 40, 0, 0, -10, 0, 9, 2, -40, -20},
                {1, 10, 0, -22, 40, 0, 1, -10, 0, 9, 3, -40, -20},
                {1, 10, 0, -17, 40, 0, 0, -5, 0, 9, 4, -40, -20}
        };
        this.gainFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 12, 0, -10, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0, 12, 1, -10, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 12, 2, -10, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0, 12, 3, -10, 0}
        };
        this.specialFrames = new short[][]{
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 0, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0},
                {1, 10, 0, -12, 40, 0, 1, 0, 0}
        };
        this.onAllySide = onAllySide;
        // groundY below is the configured fourth-fighter Y minus this value, so a configured Y of
        // 200 gives groundY 152.
        this.yOffset = 48;
        this.bubbleOffsetX = 20;
        this.drawOffset = 20;
        this.spriteY = 25;
        // Indexed by action: 1 and 2 share attackFrames and 8 to 10 share gainFrames.
        // flags and thresholds must keep the same 12 entries in the same order.
        this.actionFrames = new short[][][]{this.idleFrames, this.attackFrames, this.attackFrames, this.ultimateFrames, this.deathFrames, this.defenseFrames, this.counterFrames, this.hurtFrames, this.gainFrames, this.gainFrames, this.gainFrames, this.specialFrames};
        // A nonzero entry makes render call adjustPosition, so only actions 1, 2 and 3, the ones
        // drawn from attackFrames and ultimateFrames, are repositioned.
        this.flags = new short[]{0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        this.thresholds = new short[]{0, 80, 70, 80, 0, 0, 0, 0, 0, 0, 0, 0};
        // The fighter sits at the fourth fighter slot from GameConfig, and unitIndex 3 is what
        // think passes to the attack sound calls.
        this.baseX = GameConfig.fourthFighterX;
        this.groundY = GameConfig.fourthFighterY - this.yOffset;
        this.action = 0;
        this.lastAction = 0;
        // Starting startFrame at the current tick makes the pacing test in think count from
        // construction.
        this.startFrame = tick;
        this.unitIndex = 3;

        // The effect parts use onAllySide, while the body and shadow parts use !onAllySide.
        this.parts = new AnimatedSprite[16];
        this.parts[7] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        this.parts[8] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        this.parts[10] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, !onAllySide);
        this.flipped = false;
        this.parts[0] = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--stand1212"), 2, null, false, !onAllySide);
        this.parts[1] = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--attack"), 2, null, false, !onAllySide);
        this.parts[2] = null;
        this.parts[3] = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--effect03_08"), 1, null, false, !onAllySide);
        this.parts[4] = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--effect03_05"), 1, null, false, !onAllySide);
        this.parts[5] = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--effect03_03"), 1, null, false, !onAllySide);

        this.loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // The standing image's width becomes extent, which the arrow centring below uses.
        extent = this.parts[0].getWidth();
        this.parts[0].getHeight();
        register(this);
        // Prepares the idle action's frame data before the first think or render.
        this.loadActionFrames();
        // Center the arrow over the sprite, measured from the side it faces
        if (this.onAllySide) {
            // For example, with extent 60 and an arrow 20 wide, the arrow starts 20 pixels in from
            // the chosen edge.
            this.anchorX = this.getRightEdge() + (this.extent - arrowSprite.getWidth()) / 2;
        } else {
            this.anchorX = this.getLeftEdge() + (this.extent - arrowSprite.getWidth()) / 2;
        }

        // Requests a garbage collection once all images for this fighter are loaded.
        System.gc();
    }

    public final void think() {
        ++tick;
        // The pending action is applied and its frames reloaded first, so the pacing and sound
        // checks below see the new action's table.
        this.applyPendingAction();
        this.loadActionFrames();
        int ticksPerFrame = 1;

        switch (action) {
            case 0:
                ticksPerFrame = 5;
                break;
            case 1:
                ticksPerFrame = 3;
                // Subtracting frameCount - frames.length turns lastAction into a row index within
                // the current table; with frameCount equal to frames.length, the attack sound
                // plays at lastAction 1.
                if (lastAction - (frameCount - frames.length) == 1) {
                    SoundPlayer.playAttackSound(unitIndex);
                }
                break;
            case 2:
                ticksPerFrame = 3;
                if (lastAction - (frameCount - frames.length) == 1) {
                    SoundPlayer.playHeavyAttackSound(unitIndex);
                }
                break;
            case 3:
                ticksPerFrame = 3;
                if (lastAction - (frameCount - frames.length) == 3) {
                    SoundPlayer.playSpecialAttackSound(unitIndex);
                }
                break;
            case 4:
                ticksPerFrame = 5;
                // The defeat sound is tied to the first death step, lastAction 0.
                if (lastAction == 0) {
                    SoundPlayer.playDefeatSound();
                }
                break;
            case 5:
            case 6:
            case 7:
                ticksPerFrame = 2;
                break;
            case 8:
            case 9:
            case 10:
                ticksPerFrame = 3;
                break;
            case 11:
                ticksPerFrame = 2;
                break;
            default:
                break;
        }

        // lastAction advances only when the ticks since startFrame are a multiple of the pace;
        // with startFrame 100 and pace 3, it advances at ticks 103, 106 and so on.
        if ((tick - startFrame) % ticksPerFrame == 0) {
            ++lastAction;
            switch (action) {
                // Action -1 keeps cycling lastAction through 0 to frameCount - 1 without returning
                // to idle.
                case -1:
                    if (lastAction >= frameCount) {
                        lastAction = 0;
                    }
                    break;
                case 4:
                    // When death runs out, action becomes -1 but lastAction is not reset; the next
                    // advance under -1 then finds it at or past frameCount and wraps it to 0.
                    if (lastAction >= frameCount) {
                        action = -1;
                    }
                    break;
                default:
                    // Every other action returns to idle, and startFrame is reset so the idle pace
                    // counts from this tick.
                    if (lastAction >= frameCount) {
                        action = 0;
                        lastAction = 0;
                        startFrame = tick;
                    }
                    break;
            }
        }

        // Keeps lastAction non-negative so it stays a usable row index.
        if (lastAction < 0) {
            lastAction = 0;
        }
        // Reloaded because the action may have just changed to idle or -1.
        this.loadActionFrames();
    }

    public final void render(Graphics g) {
        // Nothing is drawn unless hasAction is true and frames is set.
        if (this.hasAction()) {
            if (this.frames == null) {
                return;
            }
            this.animFrame = this.lastAction;
            // Position starts from the stored baseX and groundY on every call, so any adjustment
            // applies to these values rather than to the previous render's.
            this.offsetX = this.baseX;
            this.baseY = this.groundY;
            if (this.flags[action] != 0) {
                this.adjustPosition();
            }
            this.drawFrame(g, this.frames, this.animFrame, this.parts, this.offsetX, this.baseY);
            this.drawRageAura(g);
            this.drawRageUp(g);
            this.drawRageEffect(g);
            // The choice arrow, bubble and title are drawn only while GameState.instance exists,
            // and after the body and rage layers, so they appear on top.
            if (GameState.instance != null) {
                this.drawChooseArrow(g);
                this.drawBubble(g);
                this.drawTitle(g);
            }
        }
    }

    public final boolean isDone() {
        // isDone uses the same table-relative row index as the sound checks in think.
        int relativeFrame = this.lastAction;
        if (this.frames != null) {
            relativeFrame -= this.frameCount - this.frames.length;
        }

        switch (action) {
            case 1:
                // Both attack actions share attackFrames, so both report done at row 4 of that
                // table.
                if (relativeFrame == 4) {
                    return true;
                }
                break;
            case 2:
                if (relativeFrame == 4) {
                    return true;
                }
                break;
            case 3:
                // Row 8 of ultimateFrames repeats row 4 of attackFrames, so the ultimate reports
                // done on the same pose as the plain attacks.
                if (relativeFrame == 8) {
                    return true;
                }
                break;
            // Idle, death, defense, counter, hurt, gain and special actions never report done
            // here.
            default:
                return false;
        }
        return false;
    }
}
