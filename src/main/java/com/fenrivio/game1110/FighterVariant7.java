/*
 * Drives one fighter by tables of short rows, one table per action, indexed by the action number
 * and the current step in lastAction. The constructor fills the inherited position, table and flag
 * fields, loads the body and effect sprites into parts slots, registers with Fighter and places
 * the selection arrow. Each think call advances tick, applies any pending action, picks a
 * per-action step interval, plays sounds on set steps and, when an action runs out, returns to
 * standing or, after death, to action -1. render draws the current step with the shared parts, and
 * isDone reports when an attack, magic or ultimate reaches its chosen step.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * Fighter with twelve actions; each action index selects a row of actionFrames, flags and
 * thresholds.
 */
public final class FighterVariant7 extends Fighter {
    // Frame tables, one per action
    private final short[][] standFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1}
    };
    /**
     * Eight steps; isDone reports action 1 done at step 5, and think plays the attack sound at
     * step 3.
     */
    private final short[][] attackFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 1, 0, -6, 9, 16, 0, 64, 97},
        {1, 8, 0, 5, 90, 14, 0, -51, -7, 17, 0, -19, 3},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 15, 0, -38, -58},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, 0}
    };
    /**
     * Ten steps; isDone reports action 2 done at step 8, and the skill sound plays at step 3.
     */
    private final short[][] magicFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 1, 0, -6, 9, 16, 0, 64, 97},
        {1, 8, 0, 5, 90, 14, 0, -51, -7, 17, 0, -19, 3},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 15, 0, -38, -58},
        {2, 8, 0, 5, 90, 0, 0, 0, 0, 3, 0, 88, 42},
        {2, 8, 0, 5, 90, 0, 0, 0, -1, 3, 0, 110, 42},
        {2, 8, 0, 5, 90, 0, 0, 0, 0, 3, 0, 132, 42},
        {2, 8, 0, 5, 90, 0, 0, 0, -1, 3, 0, 154, 42}
    };
    /**
     * Fourteen steps; isDone reports action 3 done at step 13, the last row, and the ultimate
     * sound plays at step 6.
     */
    private final short[][] ultimateFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 9, 0, -29, -19},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 9, 1, -29, -19},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 9, 2, -29, -19},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 9, 0, -29, -19},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 9, 3, -29, -19},
        {1, 8, 0, 5, 90, 1, 0, -6, 9, 16, 0, 64, 97},
        {1, 8, 0, 5, 90, 14, 0, -51, -7, 17, 0, -19, 3},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 14, 0, -45, -3, 17, 0, -13, 7},
        {1, 8, 0, 5, 90, 15, 0, -38, -58},
        {3, 8, 0, 5, 90, 0, 0, 0, 0, 3, 0, 38, -10, 3, 0, 78, 35},
        {4, 8, 0, 5, 90, 0, 0, 0, -1, 3, 0, 88, -10, 3, 0, 128, 35, 3, 0, 28, 25},
        {4, 8, 0, 5, 90, 0, 0, 0, 0, 3, 0, 138, -10, 3, 0, 178, 35, 3, 0, 78, 25},
        {4, 8, 0, 5, 90, 0, 0, 0, -1, 3, 0, 188, -10, 3, 0, 228, 35, 3, 0, 128, 25}
    };
    /**
     * Action 4 steps at interval 5 and does not fall back to standing; once it runs out, think
     * switches to action -1.
     */
    private final short[][] deathFrames = {
        {1, 4, 0, 17, 27},
        {1, 4, 1, 17, 27},
        {1, 4, 2, 17, 27},
        {1, 4, 3, 17, 27},
        {0},
        {0}
    };
    private final short[][] defenseFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 0, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 1, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 5, 2, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 1, 135, 38},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 5, 0, 135, 38}
    };
    private final short[][] counterFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 0, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 1, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 6, 2, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 1, 135, 58},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 6, 0, 135, 58}
    };
    private final short[][] hurtFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 7, 0, -10, 17},
        {1, 8, 0, 0, 90, 0, 1, -5, 0, 7, 1, -10, 17},
        {1, 8, 0, -5, 90, 0, 0, -10, 0, 7, 2, -10, 17},
        {1, 8, 0, -5, 90, 0, 1, -10, 0, 7, 3, -10, 17},
        {1, 8, 0, 0, 90, 0, 0, -5, 0, 7, 4, -10, 17}
    };
    private final short[][] gainFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 10, 0, 25, 25},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 10, 1, 25, 25},
        {1, 8, 0, 5, 90, 0, 0, 0, -1, 10, 2, 25, 25},
        {1, 8, 0, 5, 90, 0, 0, 0, 0, 10, 3, 25, 25}
    };
    private final short[][] specialFrames = {
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, 0},
        {1, 8, 0, 5, 90, 0, 0, 0, -1},
        {1, 8, 0, 5, 90, 0, 0, 0, -1}
    };

    /**
     * onAllySide is stored and also chooses which side the arrow anchor is measured from.
     */
    public FighterVariant7(boolean onAllySide) {
        this.onAllySide = onAllySide;
        yOffset = 100;
        bubbleOffsetX = 0;
        drawOffset = 50;
        spriteY = 50;
        // Actions 8, 9 and 10 share gainFrames. The array order defines the action numbers used
        // in think, render and isDone.
        actionFrames = new short[][][]{standFrames, attackFrames, magicFrames, ultimateFrames, deathFrames, defenseFrames, counterFrames, hurtFrames, gainFrames, gainFrames, gainFrames, specialFrames};
        // Only action 1 has a nonzero flag, so render calls adjustPosition only while attacking.
        flags = new short[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        thresholds = new short[12];
        baseX = GameConfig.eighthFighterX;
        // groundY sits yOffset above the configured slot, so with yOffset 100 it is eighthFighterY
        // minus 100.
        groundY = GameConfig.eighthFighterY - yOffset;

        action = 0;
        lastAction = 0;
        startFrame = tick;
        // unitIndex is passed to SoundPlayer to choose this fighter's attack, skill and ultimate
        // sounds.
        unitIndex = 7;

        // Slots not assigned below stay null.
        parts = new AnimatedSprite[18];
        parts[5] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        parts[6] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        // Body and shadow parts get !onAllySide, while the effect sprites and the bubble get
        // onAllySide.
        parts[8] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowbig"), 1, null, false, !onAllySide);
        flipped = false;
        parts[14] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--attack01_03"), 1, null, false, !onAllySide);
        parts[15] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--attack01_05"), 1, null, false, !onAllySide);
        parts[16] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--attack01_02"), 1, null, false, !onAllySide);
        parts[17] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--attack01_04"), 1, null, false, !onAllySide);
        parts[0] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--stand1232"), 1, null, false, !onAllySide);
        parts[1] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--attack01_01"), 1, null, false, !onAllySide);
        parts[3] = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--effect02"), 1, null, false, !onAllySide);

        Fighter.loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // extent takes the width of the standing image in slot 0 and is used to center the arrow.
        extent = parts[0].getWidth();
        parts[0].getHeight();
        Fighter.register(this);
        loadActionFrames();
        // The arrow is centered over extent from the chosen edge; with extent 100 and an arrow 20
        // wide, anchorX is the edge plus 40.
        if (onAllySide) anchorX = getRightEdge() + (extent - Fighter.arrowSprite.getWidth()) / 2;
        else anchorX = getLeftEdge() + (extent - Fighter.arrowSprite.getWidth()) / 2;
        anchorY = 20;
        // Asks for a collection after all images are loaded.
        System.gc();
    }

    /**
     * tick is incremented first, so every interval check below measures against the new tick.
     */
    public final void think() {
        tick++;
        // The pending action is applied before frameInterval is chosen, so the new action's rate
        // takes effect on this tick.
        applyPendingAction();
        loadActionFrames();
        // Action -1 matches no case and keeps interval 1.
        int frameInterval = 1;
        switch (action) {
            case 0: frameInterval = 5; break;
            // The step inside the current table is lastAction minus (frameCount - frames.length);
            // with both at 8 the offset is 0, so the sound plays when lastAction is 3.
            case 1: frameInterval = 3; if (lastAction - (frameCount - frames.length) == 3) SoundPlayer.playAttackSound(unitIndex); break;
            case 2: frameInterval = 3; if (lastAction - (frameCount - frames.length) == 3) SoundPlayer.playSkillSound(unitIndex); break;
            case 3: frameInterval = 3; if (lastAction - (frameCount - frames.length) == 6) SoundPlayer.playUltimateSound(unitIndex); break;
            case 4:
                frameInterval = 5;
                // The defeat sound is checked only while lastAction is still 0, at the start of
                // death.
                if (lastAction == 0) { int sid = unitIndex; SoundPlayer.playDefeatSound(); }
                break;
            case 5: frameInterval = 2; break;
            case 6: frameInterval = 2; break;
            case 7: frameInterval = 2; break;
            case 8: frameInterval = 3; break;
            case 9: frameInterval = 3; break;
            case 10: frameInterval = 3; break;
            case 11: frameInterval = 2; break;
        }
        // With frameInterval 3 and startFrame 10, the frame advances at ticks 13, 16, 19 and so on.
        if ((tick - startFrame) % frameInterval == 0) {
            lastAction++;
            switch (action) {
                // Action -1 has no frameInterval case, so it steps every tick and loops.
                case -1: if (lastAction >= frameCount) lastAction = 0; break;
                // lastAction is left at or past frameCount here; the case -1 branch resets it to 0
                // on its next step.
                case 4: if (lastAction >= frameCount) action = -1; break;
                // Any other action falls back to standing. startFrame is reset so the frameInterval
                // counting restarts from this tick.
                default: if (lastAction >= frameCount) { action = 0; lastAction = 0; startFrame = tick; } break;
            }
        }
        // Keeps lastAction non-negative before the tables are reloaded.
        if (lastAction < 0) lastAction = 0;
        // Reloads so frames match any action change made in the step above, such as the return to
        // standing.
        loadActionFrames();
    }

    public final void render(Graphics g) {
        // Nothing is drawn without an action or a loaded table.
        if (!hasAction()) return;
        if (frames == null) return;
        // The drawn step is the one think last settled on; render does not advance it.
        animFrame = lastAction;
        offsetX = baseX;
        baseY = groundY;
        if (flags[action] != 0) adjustPosition();
        Fighter.drawFrame(g, frames, animFrame, parts, offsetX, baseY);
        drawRageAura(g);
        drawRageUp(g);
        drawRageEffect(g);
        // The arrow, bubble and title are drawn only once a GameState instance exists.
        if (GameState.instance != null) { drawChooseArrow(g); drawBubble(g); drawTitle(g); }
    }

    /**
     * Returns true only while the step equals its target exactly, so it is false again after the
     * next step; actions other than 1, 2 and 3 always return false.
     */
    public final boolean isDone() {
        int frame = lastAction;
        // Without frames the raw lastAction is compared; otherwise the same offset used by the
        // sound checks in think is removed, so with frameCount 10 and frames.length 10, lastAction
        // 8 matches magic's step 8.
        if (frames != null) frame -= (frameCount - frames.length);
        switch (action) {
            case 1: if (frame == 5) return true; break;
            case 2: if (frame == 8) return true; break;
            case 3: if (frame == 13) return true; break;
        } return false;
    }
}
