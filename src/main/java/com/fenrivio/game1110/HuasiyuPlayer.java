/*
 * Builds one Fighter whose look comes entirely from tables of short rows: the constructor fills
 * one table per action, gathers them into actionFrames, loads sprite sheets into parts and places
 * the fighter at the second fighter slot. think runs once per tick. It applies any pending action,
 * picks a per-action delay, advances lastAction as the row index and returns to idle when a
 * non-looping action runs out of rows. render copies lastAction into animFrame and draws that row,
 * then the rage, arrow, bubble and title layers. isActing and isDone let callers ask whether the
 * fighter is busy and whether an attack has reached its key row, all reading the shared counters
 * tick, startFrame, lastAction and stateStartTime.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * A fighter whose action numbers select rows from actionFrames. think advances the animation once
 * per tick, and render draws the current row.
 */
public final class HuasiyuPlayer
        extends Fighter {
    /**
     * Tick at which the death action (4) began; applyPendingAction sets it on the same tick it
     * switches to 4, and isActing measures the 50-tick limit from it.
     */
    private long stateStartTime;
    /**
     * Every row in these tables has five leading values followed by groups of four. A group's
     * first value matches a parts slot (death rows use 7, the lose image; defense rows 8; counter
     * rows 9), and its second stays below the number passed as the second argument when that
     * slot's AnimatedSprite is built, e.g. 0 to 2 for slot 1, built with 3.
     */
    private final short[][] idleFrames;
    /**
     * Five rows; isDone reports row 2, and think plays the attack1 sound at row 0 of the adjusted
     * count.
     */
    private final short[][] attackFrames;
    /**
     * Fifteen rows and the only table whose rows lead with 10, 7, 6 or 4 instead of 1; rows 0 to 6
     * use slot 2, rows 7 to 10 slot 2 frame 1, rows 11 to 14 slot 1 or 0.
     */
    private final short[][] magicFrames;
    /**
     * Seventeen rows: five stand rows with a slot 12 group, eight rows on slot 3 with a slot 4
     * group, then four rows whose groups repeat magic rows 11 to 14 but with -8 in place of 0 as
     * the fourth value.
     */
    private final short[][] ultimateFrames;
    /**
     * One row, so think's looping branch for action 4 keeps lastAction at 0 while the fighter
     * stays dead.
     */
    private final short[][] deathFrames;
    /**
     * Ten rows whose slot 8 frame rises 0, 1, 2, holds at 2 and falls back 2, 1, 0.
     */
    private final short[][] defenseFrames;
    /**
     * Same shape as defenseFrames but on slot 9 and shifted 5 units right (-40 instead of -45).
     */
    private final short[][] counterFrames;
    /**
     * The fourth value and the slot 0 offset move together, 7/0, 12/5, 17/10, 17/10, 12/5, while
     * slot 10 steps through frames 0 to 4.
     */
    private final short[][] hurtFrames;
    /**
     * Shared by actions 8, 9 and 10 through actionFrames.
     */
    private final short[][] gainFrames;
    /**
     * Fifteen stand-only rows alternating slot 0 frames in pairs, with no effect group.
     */
    private final short[][] specialFrames;

    /**
     * Field order matters here: yOffset must be set before groundY, parts[0] before extent, and
     * extent before anchorX. onAllySide is both stored and passed to every AnimatedSprite.
     */
    public HuasiyuPlayer(boolean onAllySide) {
        // Animation frame data for each action.
        this.idleFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 }
        };
        this.attackFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 2, 1, 12, -20 },
                new short[] { 1, 11, 0, 0, 45, 1, 0, -62, -2 },
                new short[] { 1, 11, 0, 0, 45, 1, 1, -62, -2 },
                new short[] { 1, 11, 0, 0, 45, 1, 2, -62, -2 },
                new short[] { 1, 11, 0, 0, 45, 0, 0, -20, 0 }
        };
        this.magicFrames = new short[][] {
                new short[] {
                        10, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 4, -37,
                        5, 0, 47, -48,
                        6, 0, -29, -37,
                        6, 0, -25, 22,
                        6, 0, 15, -10,
                        6, 0, 56, 11,
                        6, 0, 71, -7,
                        6, 0, 75, -31,
                        6, 0, 100, 32
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, -20, -40,
                        5, 0, -2, -2,
                        6, 0, 31, -32,
                        6, 0, 56, 10,
                        6, 0, 81, 0,
                        6, 0, 82, -32
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 0, -36,
                        5, 0, 12, -16,
                        6, 0, 40, -31,
                        6, 0, 57, 0,
                        6, 0, 72, -16,
                        6, 0, 71, -38
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 33, -21,
                        5, 0, 41, -9,
                        5, 0, 48, -21,
                        6, 0, 39, -10,
                        6, 0, 45, -23,
                        6, 0, 52, -10
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 33, -13,
                        5, 0, 41, -26,
                        5, 0, 48, -13,
                        6, 0, 39, -18,
                        6, 0, 45, -6,
                        6, 0, 52, -18
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 33, -21,
                        5, 0, 41, -9,
                        5, 0, 48, -21,
                        6, 0, 39, -10,
                        6, 0, 45, -23,
                        6, 0, 52, -10
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 0, 12, -20,
                        5, 0, 33, -13,
                        5, 0, 41, -26,
                        5, 0, 48, -13,
                        6, 0, 39, -18,
                        6, 0, 45, -6,
                        6, 0, 52, -18
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 1, 7, -20,
                        5, 0, 25, -31,
                        5, 0, 25, -18,
                        5, 0, 34, -12,
                        5, 0, 48, -18,
                        5, 0, 47, -31,
                        5, 0, 35, -36
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 1, 7, -20,
                        5, 0, 15, -22,
                        5, 0, 23, -4,
                        5, 0, 44, -3,
                        5, 0, 54, -19,
                        5, 0, 45, -36,
                        5, 0, 24, -39
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 1, 7, -20,
                        5, 0, 25, -31,
                        5, 0, 25, -18,
                        5, 0, 34, -12,
                        5, 0, 48, -18,
                        5, 0, 47, -31,
                        5, 0, 35, -36
                },
                new short[] {
                        7, 11, 0, 7, 45, 2, 1, 7, -20,
                        5, 0, 15, -22,
                        5, 0, 23, -4,
                        5, 0, 44, -3,
                        5, 0, 54, -19,
                        5, 0, 45, -36,
                        5, 0, 24, -39
                },
                new short[] {
                        7, 11, 0, 0, 45, 1, 0, -62, -2,
                        5, 0, 59, 4,
                        5, 0, 29, 25,
                        5, 0, 2, 32,
                        6, 0, -20, 34,
                        6, 0, -40, 20,
                        6, 0, -25, 1
                },
                new short[] {
                        6, 11, 0, 0, 45, 1, 1, -62, -2,
                        5, 0, 28, 15,
                        5, 0, -48, 2,
                        5, 0, -9, -41,
                        6, 0, -16, 21,
                        6, 0, -25, -13
                },
                new short[] {
                        6, 11, 0, 0, 45, 1, 2, -62, -2,
                        5, 0, -64, -17,
                        6, 0, -41, 10,
                        6, 0, -38, -33,
                        6, 0, -20, -54,
                        6, 0, -39, -78
                },
                new short[] {
                        4, 11, 0, 0, 45, 0, 0, -20, 0,
                        6, 0, -81, -4,
                        6, 0, -86, -37,
                        6, 0, -61, -60
                }
        };
        this.ultimateFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 12, 0, 136, -56 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 12, 1, 136, -56 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 12, 2, 136, -56 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 12, 0, 136, -56 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 12, 3, 136, -56 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 0, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 1, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 0, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 1, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 0, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 1, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 0, 20, 0 },
                new short[] { 1, 11, 0, 4, 45, 3, 0, 12, -4, 4, 1, 20, 0 },
                new short[] {
                        1, 11, 0, -8, 45, 1, 0, -62, -2,
                        5, 0, 59, 4,
                        5, 0, 29, 25,
                        5, 0, 2, 32,
                        6, 0, -20, 34,
                        6, 0, -40, 20,
                        6, 0, -25, 1
                },
                new short[] {
                        1, 11, 0, -8, 45, 1, 1, -62, -2,
                        5, 0, 28, 15,
                        5, 0, -48, 2,
                        5, 0, -9, -41,
                        6, 0, -16, 21,
                        6, 0, -25, -13
                },
                new short[] {
                        1, 11, 0, -8, 45, 1, 2, -62, -2,
                        5, 0, -64, -17,
                        6, 0, -41, 10,
                        6, 0, -38, -33,
                        6, 0, -20, -54,
                        6, 0, -39, -78
                },
                new short[] {
                        1, 11, 0, -8, 45, 0, 0, -20, 0,
                        6, 0, -81, -4,
                        6, 0, -86, -37,
                        6, 0, -61, -60
                }
        };
        this.deathFrames = new short[][] {
                new short[] { 1, 11, 0, 2, 45, 7, 0, 10, 14 }
        };
        this.defenseFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 0, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 1, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 8, 2, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 1, -45, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 8, 0, -45, -7 }
        };
        this.counterFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 0, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 1, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 9, 2, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 1, -40, -7 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 9, 0, -40, -7 }
        };
        this.hurtFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 10, 0, 155, -9 },
                new short[] { 1, 11, 0, 12, 45, 0, 1, 5, 0, 10, 1, 155, -9 },
                new short[] { 1, 11, 0, 17, 45, 0, 0, 10, 0, 10, 2, 155, -9 },
                new short[] { 1, 11, 0, 17, 45, 0, 1, 10, 0, 10, 3, 155, -9 },
                new short[] { 1, 11, 0, 12, 45, 0, 0, 5, 0, 10, 4, 155, -9 }
        };
        this.gainFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 13, 0, 185, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0, 13, 1, 185, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 13, 2, 185, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0, 13, 3, 185, 0 }
        };
        this.specialFrames = new short[][] {
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 0, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 },
                new short[] { 1, 11, 0, 7, 45, 0, 1, 0, 0 }
        };
        this.onAllySide = onAllySide;
        // Subtracted from GameConfig.secondFighterY to get groundY, so it must come first; with
        // secondFighterY 200, groundY becomes 149.
        this.yOffset = 51;
        this.bubbleOffsetX = 26;
        this.drawOffset = 20;
        this.spriteY = 30;
        // Indexed by action number: 0 idle, 1 attack, 2 magic, 3 ultimate, 4 death, 5 defense, 6
        // counter, 7 hurt, 8 to 10 all gain, 11 special. flags and thresholds below use the same
        // indexing and must stay 12 long.
        this.actionFrames = new short[][][] {
                this.idleFrames, this.attackFrames, this.magicFrames, this.ultimateFrames, this.deathFrames, this.defenseFrames, this.counterFrames, this.hurtFrames, this.gainFrames, this.gainFrames,
                this.gainFrames, this.specialFrames
        };
        // Only actions 1 to 3 have a nonzero flag, so render calls adjustPosition for attack,
        // magic and ultimate alone; thresholds likewise hold 35 for those three and 0 elsewhere.
        this.flags = new short[] { 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.thresholds = new short[] { 0, 35, 35, 35, 0, 0, 0, 0, 0, 0, 0, 0 };
        // The fighter takes the second fighter slot whatever onAllySide is.
        this.baseX = GameConfig.secondFighterX;
        this.groundY = GameConfig.secondFighterY - this.yOffset;
        // Action, lastAction, tick and startFrame all start at 0. Because think increments tick
        // before testing, the first idle advance (delay 6) happens at tick 6.
        this.action = 0;
        this.lastAction = 0;
        this.tick = 0;
        this.startFrame = 0;
        this.stateStartTime = 0L;
        // Passed to each attack sound call in think.
        this.unitIndex = 1;
        // Seventeen slots, indexed by the first value of each row group; this constructor fills 0
        // to 9 and 11, while rows also refer to 10, 12 and 13.
        this.parts = new AnimatedSprite[17];
        this.parts[7] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--lose"), 1, null, false, onAllySide);
        this.parts[8] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        this.parts[9] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        this.parts[11] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, onAllySide);
        this.flipped = true;
        this.parts[0] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--stand"), 2, null, false, onAllySide);
        this.parts[1] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--attack1"), 3, null, false, onAllySide);
        this.parts[2] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--attack2"), 2, null, false, onAllySide);
        this.parts[3] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--attack3"), 1, null, false, onAllySide);
        this.parts[4] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--effect"), 2, null, false, onAllySide);
        this.parts[5] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--effect1"), 1, null, false, onAllySide);
        this.parts[6] = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--effect2"), 1, null, false, onAllySide);
        HuasiyuPlayer.loadImages();
        this.bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // Width of the stand sheet, used below to centre the choose arrow over the fighter.
        this.extent = this.parts[0].getWidth();
        this.parts[0].getHeight();
        HuasiyuPlayer.register(this);
        this.loadActionFrames();
        if (this.onAllySide) {
            // The arrow is centred over extent, then nudged 5 inward. With extent 80 and an arrow
            // 20 wide, (80 - 20) / 2 = 30, so anchorX is the right edge plus 25 on the ally side
            // and the left edge plus 35 otherwise.
            this.anchorX = this.getRightEdge() + (this.extent - Fighter.arrowSprite.getWidth()) / 2 - 5;
        } else {
            this.anchorX = this.getLeftEdge() + (this.extent - Fighter.arrowSprite.getWidth()) / 2 + 5;
        }
        // Requests a collection once all sprite sheets have been loaded.
        System.gc();
    }

    /**
     * Reports whether the fighter is busy: true for any positive action, except that death stops
     * counting as busy once 50 ticks have passed.
     */
    public final boolean isActing() {
        // Strictly greater: death entered at tick 100 is still acting at tick 150 and stops at
        // tick 151.
        if (this.action == 4 && this.tick - this.stateStartTime > 50L) {
            return false;
        }
        // Idle (0) and the looping -1 both count as not acting.
        if (this.action > 0) {
            return true;
        }
        return false;
    }

    /**
     * Handles code 55 here and hands every other code to Fighter, then clears pendingAction so a
     * request is applied at most once.
     */
    protected final void applyPendingAction() {
        switch (this.pendingAction) {
            case 55: {
                // Only an idle fighter can enter death; otherwise the request is dropped, not
                // deferred, since pendingAction is cleared below.
                if (this.action != 0) break;
                this.setAction((byte)4);
                // Starts the 50-tick window that isActing measures.
                this.stateStartTime = this.tick;
                SoundPlayer.playLoseSound();
                break;
            }
            default: {
                // Covers every other code, including 0 when nothing is pending.
                super.applyPendingAction();
                break;
            }
        }
        // Runs after both branches, so even an ignored 55 is consumed.
        this.pendingAction = 0;
    }

    /**
     * Advances the fighter by one tick: apply any pending action, choose the delay for the current
     * action, maybe step lastAction, and reload the frame data.
     */
    public final void think() {
        ++this.tick;
        // Applied before the first loadActionFrames so that a newly started action is reflected
        // when frames and frameCount are read below.
        this.applyPendingAction();
        this.loadActionFrames();
        // The default of 1 steps every tick for any action without a case, such as -1.
        int delay = 1;
        switch (this.action) {
            case 0: {
                delay = 6;
                break;
            }
            case 1: {
                delay = 3;
                // lastAction is compared after subtracting the surplus of frameCount over
                // frames.length; with frameCount 7 and 5 rows the sound plays while lastAction is
                // 2.
                if (this.lastAction - (this.frameCount - this.frames.length) == 0) {
                    SoundPlayer.playAttack1Sound(this.unitIndex);
                }
                break;
            }
            case 2: {
                delay = 3;
                // Magic and ultimate sound one row later than attack, at adjusted row 1.
                if (this.lastAction - (this.frameCount - this.frames.length) == 1) {
                    SoundPlayer.playAttack2Sound(this.unitIndex);
                }
                break;
            }
            case 3: {
                delay = 3;
                if (this.lastAction - (this.frameCount - this.frames.length) == 1) {
                    SoundPlayer.playAttack3Sound(this.unitIndex);
                }
                break;
            }
            case 4: {
                delay = 5;
                break;
            }
            case 5: 
            case 6: 
            case 7: {
                delay = 2;
                break;
            }
            case 8: 
            case 9: 
            case 10: {
                delay = 3;
                break;
            }
            case 11: {
                delay = 2;
            }
        }
        // Steps only on ticks that are a multiple of delay past startFrame; with idle's delay 6
        // and startFrame 10, lastAction moves at ticks 16, 22, 28 and so on.
        if ((this.tick - this.startFrame) % delay == 0) {
            ++this.lastAction;
            switch (this.action) {
                // These actions loop: on passing the last row, lastAction wraps to 0 and the
                // action is kept.
                case -1: 
                case 4: {
                    if (this.lastAction < this.frameCount) break;
                    this.lastAction = 0;
                    break;
                }
                // Every other action, idle included, ends by returning to idle once lastAction
                // reaches frameCount.
                default: {
                    if (this.lastAction < this.frameCount) break;
                    this.lastAction = 0;
                    this.action = 0;
                    // Restarts the cadence from this tick; an attack ending at tick 40 gives the
                    // next idle step at tick 46.
                    this.startFrame = this.tick;
                }
            }
        }
        // A negative lastAction is raised to 0, so render, which copies it into animFrame, never
        // receives a negative row.
        if (this.lastAction < 0) {
            this.lastAction = 0;
        }
        // Reloads after a possible reset to idle, so render sees frame data for the action as it
        // now stands.
        this.loadActionFrames();
    }

    /**
     * Draws nothing without an action or frame data; otherwise it draws the body row, then the
     * rage layers, then the chooser overlays.
     */
    public final void render(Graphics graphics) {
        if (!this.hasAction()) {
            return;
        }
        if (this.frames == null) {
            return;
        }
        // offsetX and baseY are reset from baseX and groundY on every call, so adjustPosition
        // always starts from the resting position.
        this.animFrame = this.lastAction;
        this.offsetX = this.baseX;
        this.baseY = this.groundY;
        if (this.flags[this.action] != 0) {
            this.adjustPosition();
        }
        HuasiyuPlayer.drawFrame(graphics, this.frames, this.animFrame, this.parts, this.offsetX, this.baseY);
        // Drawn after the body so these layers appear on top of it.
        this.drawRageAura(graphics);
        this.drawRageUp(graphics);
        this.drawRageEffect(graphics);
        // The arrow, bubble and title are drawn only while a GameState instance exists.
        if (GameState.instance != null) {
            this.drawChooseArrow(graphics);
            this.drawBubble(graphics);
            this.drawTitle(graphics);
        }
    }

    /**
     * True only on the key row of attack, magic or ultimate, counted after the same frameCount
     * adjustment that think uses for sounds; every other action returns false.
     */
    public final boolean isDone() {
        int frame = this.lastAction;
        if (this.frames != null) {
            // With no frame data the raw lastAction is used unchanged.
            frame -= this.frameCount - this.frames.length;
        }
        switch (this.action) {
            case 1: {
                // Row 2 of attackFrames; like the rows checked below, it draws the group slot 1,
                // frame 1 at -62, -2.
                if (frame == 2) {
                    return true;
                }
                break;
            }
            case 2: {
                // Row 12 of magicFrames; with frameCount 20 and 15 rows the offset is 5, so this
                // fires when lastAction is 17.
                if (frame == 12) {
                    return true;
                }
                break;
            }
            case 3: {
                // Row 14 of ultimateFrames, the second of its four closing rows.
                if (frame == 14) {
                    return true;
                }
                break;
            }
            // Idle, death, defense, counter, hurt, gain and special never report done.
            default: {
                return false;
            }
        }
        return false;
    }
}
