/*
 * Holds one fighter's animation data and drives its playback each tick. The constructor loads the
 * part images, gathers the frame tables into the twelve-entry actionFrames, indexed by action
 * number, and sets matching per-action flags and thresholds. think runs once per tick and advances
 * the step counter lastAction at a rate chosen per action. It plays sounds on chosen rows and
 * sends one-shot actions back to idle, while death switches to action -1. render draws the current
 * row and overlays, and getRightEdge and isDone report the fighter's edge and whether the current
 * row is a marked one.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class CharacterSprite2 extends Fighter {

   /**
    * Action 0 steps, advanced every 5 ticks; element 7 of row 0 is also read by getRightEdge for
    * the flipped non-ally edge.
    */
   private final short[][] idleFrames = {
    // Frame 0
    {1, 8, 0, 8, 50, 0, 0, 0, 0},
    // Frame 1
    {1, 8, 0, 8, 50, 0, 1, 0, 0},
    // Frame 2
    {1, 8, 0, 8, 50, 0, 2, 0, 0},
    // Frame 3
    {1, 8, 0, 8, 50, 0, 1, 0, 0},
  };

    /**
     * Action 1: 8 rows at 4 ticks per step; think plays the attack sound on row 0, and isDone
     * reports true for rows 0 through 4.
     */
    private final short[][] attackFrames = {
    // Frame 0
    {1, 8, 0, 8,50,1, 0, 0, 0},
    // Frame 1
    {1, 8, 0, 8,50,1, 1, 0, 0},
    // Frame 2
    {1, 8, 0, 8,50,1, 2, 0, 0},
    // Frame 3
    {1, 8, 0, 8,50,1, 3, 0, 0},
    // Frame 4
    {1, 8, 0, 8,50,1, 4, 0, 0},
    // Frame 5
    {1, 8, 0, 8,50,1, 5, 0, 0},
    // Frame 6
    {1, 8, 0, 8,50,1, 5, 0, 0},
    // Frame 7
    {1, 8, 0, 8,50,1, 5, 0, 0},
  };

    /**
     * Action 2: 9 rows at 3 ticks per step with the skill sound on row 3; rows 6 to 8 are longer
     * than the rest and carry extra entries.
     */
    private final short[][] magicFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 1
    {1, 8, 0, 8,50,1, 0, 0, 0},
    // Frame 2
    {1, 8, 0, 8,50,1, 1, 0, 0},
    // Frame 3
    {1, 8, 0, 8,50,1, 2, 0, 0},
    // Frame 4
    {1, 8, 0, 8,50,1, 3, 0, 0},
    // Frame 5
    {1, 8, 0, 8,50,1, 4, 0, 0},
    // Frame 6
    {2, 8, 0, 8,50,1, 5, 0, 0,    3, 0, 53, 10},
    // Frame 7
    {2, 8, 0, 8,50,1, 5, 0, 0,    3, 0, 85, 10},
    // Frame 8
    {2, 8, 0, 8,50,1, 5, 0, 0,    3, 0, 120, 10},
  };

    /**
     * Action 3: 12 rows at 3 ticks per step; the hit sound plays on row 3 and isDone reports true
     * only on row 10.
     */
    private final short[][] ultimateFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 0, 0, 0,  9, 0,  -52, -46},
    // Frame 1
    {1, 8, 0, 8,50,0, 1, 0, 0,  9, 1,  -52, -46},
    // Frame 2
    {1, 8, 0, 8,50,0, 2, 0, 0,  9, 2,  -52, -46},
    // Frame 3
    {1, 8, 0, 8,50,0, 1, 0, 0,  9, 0, -52, -46},
    // Frame 4
    {1, 8, 0, 8,50,0, 1, 0, 0,  9, 3, -52, -46},
    // Frame 5
    {1, 8, 0, 8,50,1, 0, 0, 0},
    // Frame 6
    {1, 8, 0, 8,50,1, 1, 0, 0},
    // Frame 7
    {1, 8, 0, 8,50,1, 2, 0, 0},
    // Frame 8
    {1, 8, 0, 8,50,1, 3, 0, 0},
    // Frame 9
    {4, 8, 0, 8,50,1, 4, 0, 0,   2, 0, 40, 20, 2, 0, 90, 20, 2, 0, 140, 20},
    // Frame 10
    {4, 8, 0, 8,50,1, 5, 0, 0,   2, 0, 85, 0, 2, 0, 135, 0, 2, 0, 185, 0},
    // Frame 11
    {4, 8, 0, 8,50,1, 5, 0, 0,   2, 0, 130, -20, 2, 0, 180, -20, 2, 0, 230, -20},
  };

    /**
     * Action 4 uses a shorter row layout than the other tables, and its last two rows hold only a
     * single 0; after the last row think switches the action to -1 instead of going back to idle.
     */
    private final short[][] deathFrames = {
    // Frame 0
    {1, 4, 0,    -7, 0},
    // Frame 1
    {1, 4, 1,    -7, 0},
    // Frame 2
    {1, 4, 2,    -7, 0},
    // Frame 3
    {1, 4, 3,    -7, 0},
    // Frame 4
    {0},
    // Frame 5
    {0},
  };

    /**
     * Action 5: 10 rows advanced every 2 ticks, so one pass takes about 20 ticks before think
     * returns to idle.
     */
    private final short[][] defenseFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 0, 0, 0,    5, 0, 145, 3},
    // Frame 1
    {1, 8, 0, 8,50,0, 0, 0, 0,    5, 1, 145, 3},
    // Frame 2
    {1, 8, 0, 8,50,0, 1, 0, 0,    5, 2, 145, 3},
    // Frame 3
    {1, 8, 0, 8,50,0, 1, 0, 0,    5, 2, 145, 3},
    // Frame 4
    {1, 8, 0, 8,50,0, 2, 0, 0,    5, 2, 145, 3},
    // Frame 5
    {1, 8, 0, 8,50,0, 2, 0, 0,    5, 2, 145, 3},
    // Frame 6
    {1, 8, 0, 8,50,0, 1, 0, 0,    5, 2, 145, 3},
    // Frame 7
    {1, 8, 0, 8,50,0, 1, 0, 0,    5, 2, 145, 3},
    // Frame 8
    {1, 8, 0, 8,50,0, 0, 0, 0,    5, 1, 145, 3},
    // Frame 9
    {1, 8, 0, 8,50,0, 0, 0, 0,    5, 0, 145, 3},
  };

    /**
     * Action 6 has the same row count and step rate as action 5.
     */
    private final short[][] counterFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 0, 0, 0,    6, 0, 135, 13},
    // Frame 1
    {1, 8, 0, 8,50,0, 0, 0, 0,    6, 1, 135, 13},
    // Frame 2
    {1, 8, 0, 8,50,0, 1, 0, 0,    6, 2, 135, 13},
    // Frame 3
    {1, 8, 0, 8,50,0, 1, 0, 0,    6, 2, 135, 13},
    // Frame 4
    {1, 8, 0, 8,50,0, 2, 0, 0,    6, 2, 135, 13},
    // Frame 5
    {1, 8, 0, 8,50,0, 2, 0, 0,    6, 2, 135, 13},
    // Frame 6
    {1, 8, 0, 8,50,0, 1, 0, 0,    6, 2, 135, 13},
    // Frame 7
    {1, 8, 0, 8,50,0, 1, 0, 0,    6, 2, 135, 13},
    // Frame 8
    {1, 8, 0, 8,50,0, 0, 0, 0,    6, 1, 135, 13},
    // Frame 9
    {1, 8, 0, 8,50,0, 0, 0, 0,    6, 0, 135, 13},
  };
    /**
     * Action 7: 5 rows at 2 ticks per step.
     */
    private final short[][] hurtFrames = {
        // Frame 0
        {1, 8, 0, 8,50,0, 0, 0, 0,    7, 0, -27, -15},
        // Frame 1
        {1, 8, 0, 3,50,0, 1,-5, 0,    7, 1, -27, -15},
        // Frame 2
        {1, 8, 0, -2,50,0, 2,-10, 0,  7, 2, -27, -15},
        // Frame 3
        {1, 8, 0, -2,50,0, 1,-10, 0,  7, 3, -27, -15},
        // Frame 4
        {1, 8, 0, 3,50,0, 0,-5, 0,    7, 4, -27, -15},
        };
    /**
     * Shared by actions 8, 9 and 10, each stepping every 3 ticks, so one pass of the 4 rows takes
     * about 12 ticks.
     */
    private final short[][] gainFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 0, 0, 0,    10, 0, 10, 0},
    // Frame 1
    {1, 8, 0, 8,50,0, 0, 0, 0,    10, 1, 10, 0},
    // Frame 2
    {1, 8, 0, 8,50,0, 1, 0, 0,    10, 2, 10, 0},
    // Frame 3
    {1, 8, 0, 8,50,0, 1, 0, 0,    10, 3, 10, 0},
  };


    /**
     * Action 11: 15 rows at 2 ticks per step.
     */
    private final short[][] specialFrames = {
    // Frame 0
    {1, 8, 0, 8,50,0, 0, 0, 0},
    // Frame 1
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 2
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 3
    {1, 8, 0, 8,50,0, 2, 0, 0},
    // Frame 4
    {1, 8, 0, 8,50,0, 2, 0, 0},
    // Frame 5
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 6
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 7
    {1, 8, 0, 8,50,0, 0, 0, 0},
    // Frame 8
    {1, 8, 0, 8,50,0, 0, 0, 0},
    // Frame 9
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 10
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 11
    {1, 8, 0, 8,50,0, 2, 0, 0},
    // Frame 12
    {1, 8, 0, 8,50,0, 2, 0, 0},
    // Frame 13
    {1, 8, 0, 8,50,0, 1, 0, 0},
    // Frame 14
    {1, 8, 0, 8,50,0, 1, 0, 0},
  };
  
    
    public CharacterSprite2(boolean onAllySide) {
        this.onAllySide = onAllySide;
        // groundY is derived from this, so with ninthFighterY at 200 the fighter's base Y would be
        // 142.
        this.yOffset = 58;
        this.bubbleOffsetX = 10;
        this.drawOffset = 50;
        this.spriteY = 30;

        // The table is indexed by action, so position here is the action number. Actions 8, 9 and
        // 10 share the same gainFrames rows.
        actionFrames = new short[][][]{
                idleFrames, attackFrames, magicFrames, ultimateFrames,  
                deathFrames, defenseFrames, counterFrames,hurtFrames,gainFrames,gainFrames,gainFrames, specialFrames
        };

        // flags and thresholds hold one entry per action and must stay as long as actionFrames. Only
        // actions 1 and 2 set a flag, which makes render call adjustPosition.
        flags = new short[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Only action 2 has a nonzero threshold, 165.
        thresholds = new short[]{0, 0, 165, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        baseX = GameConfig.ninthFighterX;
        groundY = GameConfig.ninthFighterY - yOffset;
        action = 0;
        lastAction = 0;
        startFrame = tick;

        // Passed to every SoundPlayer call in think to pick this fighter's sounds.
        unitIndex = 8;

        // Only slots 0, 1, 2, 3, 5, 6 and 8 are filled in this constructor; parts 5 and 6 get
        // onAllySide as their last argument while parts 0 to 3 and 8 get its negation.
        parts = new AnimatedSprite[14];

        parts[5] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        parts[6] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        parts[8] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, !onAllySide);
        flipped = false;

        parts[0] = new AnimatedSprite(ResourceLoader.loadPng("guminghe/guminghe--stand"), 3, null, false, !onAllySide);
        parts[1] = new AnimatedSprite(ResourceLoader.loadPng("guminghe/guminghe--attack12345666"), 6, null, false, !onAllySide);
        parts[2] = new AnimatedSprite(ResourceLoader.loadPng("guminghe/guminghe--effect01"), 1, null, false, !onAllySide);
        parts[3] = new AnimatedSprite(ResourceLoader.loadPng("guminghe/guminghe--effect02"), 1, null, false, !onAllySide);
        
        loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);

        // parts[0] and extent must be set before the anchor is computed below, because
        // getRightEdge reads both.
        extent = this.parts[0].getWidth();
        parts[0].getHeight();
        register(this);
        // Loads frames for action 0 so a render before the first think already has rows to draw.
        loadActionFrames();

        if (this.onAllySide) {
            // Centres the arrow over the sprite width, then pushes it 5 pixels outward; with
            // extent 60 and an arrow 20 wide, (60 - 20) / 2 + 5 gives the right edge plus 25.
            anchorX = getRightEdge() + (extent - arrowSprite.getWidth()) / 2 + 5;
        } else {
            anchorX = getLeftEdge() + (extent - arrowSprite.getWidth()) / 2 - 5;
        }

        // Asks the VM to collect garbage after the image loads.
        System.gc();
    }

    public final void think() {
        tick++;
        // A pending action is applied first, and frames are reloaded for it, before the step rate
        // for this tick is chosen.
        applyPendingAction();
        loadActionFrames();

        int frameInterval = 1;
        switch (action) {
            case 0:
                frameInterval = 5;
                break;
            case 1:
                frameInterval = 4;
                // Subtracting frameCount - frames.length turns the step counter into a row index
                // within frames; when the two lengths are equal this is just lastAction.
                if (lastAction - (frameCount - this.frames.length) == 0) {
                    SoundPlayer.playAttack(unitIndex);
                }
                break;
            case 2:
                frameInterval = 3;
                if (lastAction - (frameCount - this.frames.length) == 3) {
                    SoundPlayer.playSkill(unitIndex);
                }
                break;
            case 3:
                frameInterval = 3;
                if (lastAction - (frameCount - this.frames.length) == 3) {
                    SoundPlayer.playHit(unitIndex);
                }
                break;
            case 4:
                frameInterval = 5;
                // On the first step of action 4 all sounds are stopped.
                if (lastAction == 0) {
                    SoundPlayer.stopAll();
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
                break;
            // Any other action, including -1, keeps an interval of 1 and advances every tick.
            default:
                break;
        }
        // Steps advance only when the ticks since startFrame are a multiple of the interval; with
        // startFrame 100 and interval 5, steps advance at ticks 105, 110 and so on.
        if ((tick - startFrame) % frameInterval == 0) {
            lastAction++;
            switch (action) {
                // Under action -1 the step counter wraps to 0 and cycles rather than ending.
                case -1:
                    if (lastAction >= frameCount) {
                        lastAction = 0;
                    }
                    break;
                case 4:
                    // after the last frame of action 4 the sprite stays in state -1
                    if (lastAction >= frameCount) {
                        action = -1;
                    }
                    break;
                default:
                    // A finished one-shot action returns to idle, and startFrame is reset so
                    // idle's 5-tick cadence counts from this tick.
                    if (lastAction >= frameCount) {
                        action = 0;
                        lastAction = 0;
                        startFrame = tick;
                    }
                    break;
            }
        }
        if (lastAction < 0) {
            lastAction = 0;
        }
        // Reloaded again because the step above may have changed the action to 0 or -1, and render
        // must see that action's rows.
        loadActionFrames();
    }

    public final void render(Graphics g) {
        if (!hasAction()) {
            return;
        }
        if (frames == null) {
            return;
        }
        // offsetX and baseY are reset from baseX and groundY on every call, so adjustPosition
        // always starts from the base position.
        animFrame = lastAction;
        offsetX = baseX;
        baseY = groundY;
        // flags holds one entry per action, so this index only works while action is between 0 and
        // 11.
        if (flags[action] != 0) {
            adjustPosition();
        }
        drawFrame(g, frames, animFrame, parts, offsetX, baseY);
        drawRageAura(g);
        drawRageUp(g);
        drawRageEffect(g);
        // Arrow, bubble and title need the game state, so they are skipped when GameState.instance
        // is null, while the body and rage layers still draw.
        if (GameState.instance != null) {
            drawChooseArrow(g);
            drawBubble(g);
            drawTitle(g);
        }
    }

    /**
     * With onAllySide set and parts[0] flipped, the edge is measured from the right screen border;
     * for a screen width of 240, baseX 20 and extent 60 it returns 160.
     */
    public final int getRightEdge() {
        if (onAllySide) {
            if (parts[0].isFlipped()) {
                return ResourceLoader.screenWidth - (baseX + extent);
            }
            return baseX;
        }
        // On the other side the flipped case uses element 7 of the first idle row instead of
        // extent, and the unflipped case returns baseX + extent.
        if (parts[0].isFlipped()) {
            return ResourceLoader.screenWidth - (baseX + idleFrames[0][7]);
        }
        return baseX + extent;
    }

    public final boolean isDone() {
        // If frames is null the raw step counter is used as the row index.
        int frame = lastAction;
        if (frames != null) {
            frame -= frameCount - frames.length;
        }
        switch (action) {
            // Action 1 reports true across a range of rows, rows 0 to 4, rather than on a single
            // row.
            case 1:
                if (frame >= 0 && frame < 5) {
                    return true;
                }
                break;
		    case 2:
		        // Only row 7 of the 9 magicFrames rows reports true. For the ultimate, only row 10 of
		        // its 12 rows does. All other actions always return false.
		        if (frame == 7) {
		            return true;
		        }
		        break;
		    case 3:
		    	if (frame == 10) {
		    		return true;
		    	}
		        break;
		    default:
		        return false;
        }
        return false;
    }
}
