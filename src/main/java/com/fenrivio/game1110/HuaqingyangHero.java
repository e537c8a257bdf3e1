/*
 * Defines one fighter: the constructor fills per-action frame tables and sprite slots, think
 * advances the animation once per game tick, and render draws the current frame. The action number
 * picks a table from actionFrames, and lastAction is the frame index inside it; think steps that
 * index every few ticks, plays sounds at set frames, loops the death action and returns other
 * finished actions to standing. applyPendingAction consumes at most one queued request per tick,
 * handling the death request itself and passing others to Fighter. isActing and isDone let outside
 * code ask whether the fighter is busy or has reached a chosen frame of actions 1, 2 or 3.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class HuaqingyangHero extends Fighter {
    /**
     * Tick at which the death action began; isActing compares it with tick to stop reporting death
     * as activity after 50 ticks.
     */
    private long stateStartTime;
    // Frame layout tables, one per action (see actionFrames in the constructor)
    private final short[][] standFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0}
    };
    /**
     * Each row starts with a count equal to the number of four-value groups that follow the
     * leading 34 group, so its length is 5 plus 4 times the count: the first row here has count 3
     * and 17 values. Leading group numbers match parts slots filled in the constructor, such as 34
     * for shadowsmall and 27 for attack1. Fourteen rows; isDone tests effective frame 12 of this
     * action.
     */
    private final short[][] attackFrames = {
        {3, 34, 0, 2, 42, 3, 0, 27, 13, 4, 0, 27, -12, 27, 0, 0, 0},
        {3, 34, 0, 2, 42, 1, 0, 2, 10, 2, 0, 32, 10, 27, 0, 0, 0},
        {5, 34, 0, 2, 42, 5, 0, 30, -3, 6, 0, 10, -3, 7, 0, 10, 16, 8, 0, 30, 16, 27, 0, 0, 0},
        {5, 34, 0, 2, 42, 3, 0, 27, 13, 4, 0, 27, -12, 1, 0, 2, 10, 2, 0, 32, 10, 27, 0, 0, 0},
        {5, 34, 0, 2, 42, 5, 0, 30, -3, 6, 0, 10, -3, 7, 0, 10, 16, 8, 0, 30, 16, 27, 0, 0, 0},
        {5, 34, 0, 2, 42, 3, 0, 27, 13, 4, 0, 27, -12, 1, 0, 2, 10, 2, 0, 32, 10, 27, 0, 0, 0},
        {5, 34, 0, 2, 42, 5, 0, 30, -3, 6, 0, 10, -3, 7, 0, 10, 16, 8, 0, 30, 16, 27, 0, 0, 0},
        {1, 34, 0, 2, 42, 27, 0, 0, 0},
        {1, 34, 0, 2, 42, 27, 0, 0, 0},
        {3, 34, 0, -24, 42, 1, 0, -48, 26, 27, 1, -25, 0, 11, 0, 170, 0},
        {3, 34, 0, -39, 42, 1, 0, -63, 26, 27, 1, -40, 0, 11, 0, 185, 0},
        {3, 34, 0, -54, 42, 1, 0, -78, 26, 27, 1, -55, 0, 13, 0, 205, 0},
        {3, 34, 0, -67, 42, 1, 0, -96, 26, 27, 1, -73, 0, 13, 0, 223, 0},
        {5, 34, 0, -80, 42, 1, 0, -113, 26, 27, 1, -90, 0, 15, 0, -40, 30, 16, 0, -30, 20, 16, 0, -20, 30}
    };
    /**
     * Eight rows for action 2; think plays its sound at effective frame 5 and isDone tests frame
     * 6.
     */
    private final short[][] magicFrames = {
        {2, 34, 0, 0, 42, 28, 0, 0, 0, 5, 0, 25, -7},
        {6, 34, 0, 0, 42, 28, 0, 0, 0, 5, 0, 25, -7, 15, 0, 37, -7, 15, 0, 28, -7, 16, 0, 37, 12, 16, 0, 57, -5},
        {7, 34, 0, 0, 42, 28, 0, 0, 0, 5, 0, 25, -7, 15, 0, 35, 0, 15, 0, 50, -7, 16, 0, 44, -18, 16, 0, 67, -15, 16, 0, 22, 2},
        {10, 34, 0, 0, 42, 28, 0, 0, 0, 5, 0, 25, -7, 15, 0, 35, 0, 15, 0, 50, -7, 15, 0, 28, 2, 15, 0, 19, 8, 15, 0, 32, 14, 16, 0, 50, -20, 16, 0, 27, -8, 16, 0, 22, 2},
        {3, 34, 0, 0, 42, 28, 0, 0, 0, 5, 0, 25, -7, 9, 0, 25, -7},
        {5, 34, 0, -22, 42, 28, 1, -25, 0, 11, 0, 170, 0, 17, 0, -64, -4, 18, 0, -40, -25, 19, 0, -40, 30},
        {4, 34, 0, -51, 42, 28, 1, -55, 0, 13, 0, 205, 0, 17, 0, -103, 0, 23, 0, -100, -10},
        {5, 34, 0, -86, 42, 1, 0, -115, 24, 28, 1, -90, 0, 15, 0, -45, 25, 16, 0, -40, 15, 15, 0, -25, 15}
    };
    /**
     * Eighteen rows for action 3; think plays its sound at effective frame 3 and isDone tests
     * frame 15.
     */
    private final short[][] ultimateFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 35, 0, 156, -54},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 35, 1, 156, -54},
        {1, 34, 0, -8, 42, 0, 1, 0, 0, 35, 2, 156, -54},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 35, 0, 156, -54},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 35, 3, 156, -54},
        {6, 34, 0, 5, 42, 10, 0, -21, 3, 10, 0, 23, 0, 29, 0, 0, 0, 10, 0, -35, 15, 10, 0, 40, 15, 10, 0, 16, 32},
        {6, 34, 0, 5, 42, 29, 0, 0, 0, 10, 0, -21, 3, 10, 0, 35, 15, 10, 0, -52, -6, 10, 0, -36, 32, 10, 0, -64, 18},
        {6, 34, 0, 5, 42, 10, 0, 15, 3, 29, 0, 0, 0, 10, 0, 55, -3, 10, 0, 40, 22, 10, 0, -12, 33, 10, 0, -45, 10},
        {6, 34, 0, 5, 42, 29, 0, 0, 0, 10, 0, 45, 0, 10, 0, 15, 25, 10, 0, -40, 31, 10, 0, -48, 8, 10, 0, -27, -9},
        {5, 34, 0, 5, 42, 22, 0, -37, 16, 29, 1, 0, 0, 18, 0, -46, -25, 19, 0, -46, 30, 26, 0, -50, 10},
        {4, 34, 0, 5, 42, 22, 0, -37, 16, 29, 1, 0, 0, 24, 0, -65, 3, 23, 0, -65, -13},
        {4, 34, 0, 5, 42, 22, 0, -37, 16, 29, 1, 0, 0, 24, 0, -65, 3, 25, 0, -70, 0},
        {5, 34, 0, 0, 42, 22, 0, -42, 16, 29, 1, -5, 0, 24, 0, -65, 3, 23, 0, -63, -13, 25, 0, -76, 0},
        {6, 34, 0, -10, 42, 22, 0, -52, 16, 29, 1, -15, 0, 18, 0, -50, -25, 19, 0, -50, 30, 24, 0, -75, 3, 23, 0, -78, -13},
        {5, 34, 0, -25, 42, 22, 0, -67, 16, 29, 1, -30, 0, 24, 0, -95, 3, 17, 0, -150, 0, 23, 0, -108, -13},
        {5, 34, 0, -45, 42, 22, 0, -97, 16, 29, 1, -50, 0, 18, 0, -105, -25, 19, 0, -105, 30, 17, 0, -180, 0},
        {3, 34, 0, -70, 42, 22, 0, -122, 16, 29, 1, -75, 0, 17, 0, -220, 0},
        {3, 34, 0, -70, 42, 29, 1, -75, 0}
    };
    /**
     * A single row, so the death action shows one pose; think wraps lastAction back to 0 rather
     * than ending the action.
     */
    private final short[][] deathFrames = {
        {1, 34, 0, -13, 42, 30, 0, -18, 9}
    };
    /**
     * Ten rows for action 5, stepped every 2 ticks by think.
     */
    private final short[][] defenseFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 31, 0, -45, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 31, 1, -45, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 1, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 1, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 31, 2, -45, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 31, 1, -45, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 31, 0, -45, -7}
    };
    /**
     * Ten rows for action 6; they repeat the defense layout with slot 32 and x -40 in place of
     * slot 31 and x -45.
     */
    private final short[][] counterFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 32, 0, -40, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 32, 1, -40, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 1, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 1, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 32, 2, -40, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 32, 1, -40, -7},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 32, 0, -40, -7}
    };
    /**
     * Five rows for action 7; the body's x and y values in the leading group and second group
     * shift across the rows.
     */
    private final short[][] hurtFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 33, 0, 175, -20},
        {1, 34, 0, -3, 42, 0, 2, 5, 0, 33, 1, 175, -20},
        {1, 34, 0, 2, 42, 0, 1, 10, 0, 33, 2, 175, -20},
        {1, 34, 0, 2, 42, 0, 2, 10, 0, 33, 3, 175, -20},
        {1, 34, 0, -3, 42, 0, 0, 5, 0, 33, 4, 175, -20}
    };
    /**
     * Four rows, shared by actions 8, 9 and 10 through actionFrames.
     */
    private final short[][] gainFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 36, 0, 205, 0},
        {1, 34, 0, -8, 42, 0, 0, 0, 0, 36, 1, 205, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 36, 2, 205, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0, 36, 3, 205, 0}
    };
    /**
     * Twelve rows for action 11, stepped every 2 ticks.
     */
    private final short[][] specialFrames = {
        {1, 34, 0, -8, 42, 0, 0, 0, 0},
        {1, 34, 0, -8, 42, 0, 0, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 1, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0},
        {1, 34, 0, -8, 42, 0, 2, 0, 0}
    };

    public HuaqingyangHero(boolean onAllySide) {
        this.onAllySide = onAllySide;
        this.yOffset = 50;
        this.bubbleOffsetX = 20;
        this.drawOffset = 0;
        this.spriteY = 25;
        // Indexed by action number; 8, 9 and 10 share gainFrames, so twelve entries cover actions
        // 0–11.
        this.actionFrames = new short[][][]{this.standFrames, this.attackFrames, this.magicFrames, this.ultimateFrames, this.deathFrames, this.defenseFrames, this.counterFrames, this.hurtFrames, this.gainFrames, this.gainFrames, this.gainFrames, this.specialFrames};
        // Only actions 1, 2 and 3 are flagged; render calls adjustPosition for those before
        // drawing.
        short[] flagTable = new short[12];
        flagTable[1] = 1;
        flagTable[2] = 1;
        flagTable[3] = 1;
        this.flags = flagTable;
        // Per-action values read outside this file: 90 for actions 1 and 2, 180 for action 3, zero
        // for the rest.
        short[] thresholdTable = new short[12];
        thresholdTable[1] = 90;
        thresholdTable[2] = 90;
        thresholdTable[3] = 180;
        this.thresholds = thresholdTable;
        this.baseX = GameConfig.firstFighterX;
        // The ground line sits yOffset (50) above the configured first fighter y.
        this.groundY = GameConfig.firstFighterY - this.yOffset;
        this.action = 0;
        this.lastAction = 0;
        // Anchors the animation clock at the current tick, so think's frame stepping counts from
        // this point.
        this.startFrame = tick;
        this.stateStartTime = 0L;
        this.unitIndex = 0;
        // Forty slots; only the slots filled below are set here, and the frame tables also name
        // slots not filled in this constructor.
        this.parts = new AnimatedSprite[40];
        // The second argument matches the frame column used in the tables: slot 31 uses frames 0
        // to 2 with 3, slot 27 uses 0 and 1 with 2.
        this.parts[30] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--lose"), 1, null, false, onAllySide);
        this.parts[31] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        this.parts[32] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        this.parts[34] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, onAllySide);
        this.flipped = true;
        this.parts[0] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--stand"), 3, null, false, onAllySide);
        // Fills slots 1 to 10 with sword1 to sword10, so a table entry whose slot number is n
        // shows swordn.
        for (int i = 1; i <= 10; i++) {
            this.parts[i] = new AnimatedSprite(ResourceLoader.loadPng(new StringBuffer("huaqingyang/huaqingyang--sword").append(i).toString()), 1, null, false, onAllySide);
        }
        // Slots 11 and 13 are built with the side flag inverted, unlike every other slot loaded
        // here.
        this.parts[11] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/effect2"), 1, null, false, !onAllySide);
        this.parts[13] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/effect4"), 1, null, false, !onAllySide);
        this.parts[15] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/effect5"), 1, null, false, onAllySide);
        this.parts[16] = new AnimatedSprite(ResourceLoader.loadPng("lanleier/effect6"), 1, null, false, onAllySide);
        this.parts[17] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--effect7"), 1, null, false, onAllySide);
        this.parts[22] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--effect12"), 1, null, false, onAllySide);
        this.parts[27] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--attack1"), 2, null, false, onAllySide);
        this.parts[28] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--attack2"), 2, null, false, onAllySide);
        this.parts[29] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--attack3"), 2, null, false, onAllySide);
        Fighter.loadImages();
        this.bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // Width of the standing sprite becomes the fighter's extent, used below to centre the
        // selection arrow.
        this.extent = this.parts[0].getWidth();
        this.parts[0].getHeight();
        Fighter.register(this);
        this.loadActionFrames();
        // Centres the arrow sprite across the extent, then shifts it 5 to the right for the ally
        // side or 5 to the left otherwise: extent 60 and arrow 20 give 20 + 5 = 25 past the right
        // edge.
        if (this.onAllySide) {
            this.anchorX = this.getRightEdge() + (this.extent - Fighter.arrowSprite.getWidth()) / 2 + 5;
        } else {
            this.anchorX = this.getLeftEdge() + (this.extent - Fighter.arrowSprite.getWidth()) / 2 - 5;
        }
        System.gc();
    }

    /**
     * Any positive action counts as acting, and -1 and 0 do not. Death stops counting once more
     * than 50 ticks have passed: started at tick 100, it is still acting at 150 and not at 151.
     */
    public final boolean isActing() {
        if (this.action == 4 && tick - this.stateStartTime > 50L) {
            return false;
        }
        return this.action > 0;
    }

    /**
     * Request 55 starts death only from standing (action 0); one arriving during any other action
     * is dropped, because pendingAction is cleared below either way.
     */
    protected final void applyPendingAction() {
        switch (this.pendingAction) {
            case 55:
                if (this.action == 0) {
                    this.setAction(4);
                    this.stateStartTime = tick;
                    SoundPlayer.playLoseSound();
                }
                break;
            default:
                super.applyPendingAction();
                break;
        }
        // Clearing after both branches makes each request act on one tick only.
        this.pendingAction = 0;
    }

    /**
     * tick rises before anything else, so the frame-step test below sees the new value.
     */
    public final void think() {
        tick++;
        this.applyPendingAction();
        // Loaded again after applyPendingAction so the delay and sound checks below read the
        // frames of any newly set action.
        this.loadActionFrames();
        // Ticks per frame step; it stays 1 for any action outside 0 to 11, such as -1, so that
        // action steps every tick.
        int frameDelay = 1;
        switch (this.action) {
            case 0: {
                frameDelay = 5;
                break;
            }
            case 1: {
                frameDelay = 2;
                // Same effective frame as isDone computes; the check runs on every tick while the
                // frame is held, not only when it is first reached.
                if (this.lastAction - (this.frameCount - this.frames.length) == 5) {
                    SoundPlayer.playAttack1Sound(this.unitIndex);
                }
                break;
            }
            case 2: {
                frameDelay = 3;
                if (this.lastAction - (this.frameCount - this.frames.length) == 5) {
                    SoundPlayer.playAttack2Sound(this.unitIndex);
                }
                break;
            }
            case 3: {
                frameDelay = 3;
                if (this.lastAction - (this.frameCount - this.frames.length) == 3) {
                    SoundPlayer.playAttack3Sound(this.unitIndex);
                }
                break;
            }
            case 4: {
                frameDelay = 5;
                break;
            }
            case 5: {
                frameDelay = 2;
                break;
            }
            case 6: {
                frameDelay = 2;
                break;
            }
            case 7: {
                frameDelay = 2;
                break;
            }
            case 8: {
                frameDelay = 3;
                break;
            }
            case 9: {
                frameDelay = 3;
                break;
            }
            case 10: {
                frameDelay = 3;
                break;
            }
            case 11: {
                frameDelay = 2;
            }
        }
        // Steps only on ticks that are a multiple of frameDelay after startFrame: with startFrame
        // 10 and delay 3, at ticks 13, 16, 19.
        if ((tick - this.startFrame) % frameDelay == 0) {
            this.lastAction++;
            switch (this.action) {
                // Action -1 loops from its last frame back to 0 instead of ending.
                case -1: {
                    if (this.lastAction >= this.frameCount) {
                        this.lastAction = 0;
                    }
                    break;
                }
                // Death also loops, so the fighter stays down until the action is changed
                // elsewhere.
                case 4: {
                    if (this.lastAction >= this.frameCount) {
                        this.lastAction = 0;
                    }
                    break;
                }
                // Every other action, standing included, hands over to setAction(0) after its last
                // frame.
                default: {
                    if (this.lastAction >= this.frameCount) {
                        this.setAction(0);
                    }
                }
            }
        }
        // Keeps the index from going below 0 before it is used as a frame index.
        if (this.lastAction < 0) {
            this.lastAction = 0;
        }
        // Loaded again because setAction above may have switched the action during this tick.
        this.loadActionFrames();
    }

    public final void render(Graphics g) {
        if (this.hasAction()) {
            if (this.frames == null) {
                return;
            }
            // The current frame index and the base position are copied each call, so
            // adjustPosition changes only these per-frame values and leaves baseX and groundY as
            // they were.
            this.animFrame = this.lastAction;
            this.offsetX = this.baseX;
            this.baseY = this.groundY;
            if (this.flags[this.action] != 0) {
                this.adjustPosition();
            }
            Fighter.drawFrame(g, this.frames, this.animFrame, this.parts, this.offsetX, this.baseY);
            // Rage overlays are drawn after the body, so they appear on top of it.
            this.drawRageAura(g);
            this.drawRageUp(g);
            this.drawRageEffect(g);
            // Arrow, bubble and title are drawn only while a GameState instance exists.
            if (GameState.instance != null) {
                this.drawChooseArrow(g);
                this.drawBubble(g);
                this.drawTitle(g);
            }
        }
    }

    /**
     * True only while actions 1, 2 or 3 sit on one frame (effective 12, 6 and 15, inside
     * attackFrames' 14, magicFrames' 8 and ultimateFrames' 18 rows); false for every other action.
     */
    public final boolean isDone() {
        // The offset frameCount minus frames.length is removed only when frames is loaded, since
        // reading its length on null would throw: lastAction 14, frameCount 16 and 14 rows give
        // effective frame 12, which is true for action 1.
        int effectiveFrame = this.lastAction;
        if (this.frames != null) {
            effectiveFrame -= this.frameCount - this.frames.length;
        }
        switch (this.action) {
            case 1: {
                if (effectiveFrame != 12) break;
                return true;
            }
            case 2: {
                if (effectiveFrame != 6) break;
                return true;
            }
            case 3: {
                if (effectiveFrame != 15) break;
                return true;
            }
            // Covers -1, 0 and actions 4 to 11.
            default: {
                return false;
            }
        }
        // Reached when action 1, 2 or 3 is on any other frame.
        return false;
    }
}
