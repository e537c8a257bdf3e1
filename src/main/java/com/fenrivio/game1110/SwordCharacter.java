/*
 * Drives one sword-wielding fighter from fixed frame tables. The constructor loads sprites into
 * parts, maps each action number to a table through actionFrames, and places the unit and its
 * choose arrow. think runs once per tick: it applies any pending action, reloads frames, steps
 * lastAction at a per-action pace, plays sounds on chosen frames, and falls back to stance or -1
 * when a sequence ends. render draws the current row and its overlays, and isDone tells callers
 * when an attack has reached its final rows. All four share tick, action, lastAction, startFrame,
 * frames and frameCount.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class SwordCharacter extends Fighter {
   // Frame tables per action: each row starts with a count, followed by groups of four shorts.
   private final short[][] stanceFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0}
   };
   /**
    * Nine rows. The first two match the first two rows of magicFrames, and isDone treats row 8 as
    * the end of the attack.
    */
   private final short[][] attackFrames = new short[][]{
      new short[]{3, 12, 0, -3, 57, 3, 1, -10, 12, 1, 0, -14, 0, 3, 0, 23, 22},
      new short[]{3, 12, 0, -3, 57, 3, 0, -10, 12, 1, 0, -14, 0, 3, 1, 23, 22},
      new short[]{2, 12, 0, -20, 57, 1, 2, -14, 0, 2, 0, 8, 15},
      new short[]{2, 12, 0, -23, 57, 1, 1, -20, 0, 2, 1, -15, 25},
      new short[]{2, 12, 0, -23, 57, 1, 2, -45, 0, 7, 0, -60, -30},
      new short[]{3, 12, 0, -20, 57, 1, 2, -35, 0, 7, 1, -60, -30},
      new short[]{3, 12, 0, -13, 57, 1, 2, -25, 0, 7, 2, -60, -30, 4, 0, -75, 15},
      new short[]{3, 12, 0, -13, 57, 1, 2, -25, 0, 7, 3, -70, -30, 4, 0, -120, 15},
      new short[]{3, 12, 0, -13, 57, 1, 2, -25, 0, 7, 4, -80, -30, 4, 0, -175, 15}
   };
   /**
    * Matches attackFrames in rows 0, 1 and 3, but from row 4 on it adds groups that lead with 5,
    * and their offsets grow more negative with each row.
    */
   private final short[][] magicFrames = new short[][]{
      new short[]{3, 12, 0, -3, 57, 3, 1, -10, 12, 1, 0, -14, 0, 3, 0, 23, 22},
      new short[]{3, 12, 0, -3, 57, 3, 0, -10, 12, 1, 0, -14, 0, 3, 1, 23, 22},
      new short[]{2, 12, 0, -20, 57, 1, 1, -14, 0, 2, 0, 8, 15},
      new short[]{2, 12, 0, -23, 57, 1, 1, -20, 0, 2, 1, -15, 25},
      new short[]{3, 12, 0, -23, 57, 1, 2, -45, 0, 5, 0, -65, 20, 7, 0, -60, -30},
      new short[]{5, 12, 0, -20, 57, 1, 2, -35, 0, 5, 0, -95, 20, 5, 0, -65, 40, 5, 0, -65, 0, 7, 1, -60, -30},
      new short[]{6, 12, 0, -13, 57, 1, 2, -25, 0, 5, 0, -125, 20, 5, 0, -95, 40, 5, 0, -95, 0, 5, 0, -65, 20, 7, 2, -60, -30},
      new short[]{6, 12, 0, -13, 57, 1, 2, -25, 0, 5, 0, -165, 20, 5, 0, -135, 40, 5, 0, -135, 0, 5, 0, -105, 20, 7, 3, -70, -30},
      new short[]{6, 12, 0, -13, 57, 1, 2, -25, 0, 5, 0, -205, 20, 5, 0, -175, 40, 5, 0, -175, 0, 5, 0, -145, 20, 7, 4, -80, -30}
   };
   /**
    * Fifteen rows. Rows 5 to 8 repeat magicFrames rows 0 to 3, and rows 11 to 14 are the span
    * isDone reports as done.
    */
   private final short[][] ultimateFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 13, 0, 143, -54},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 13, 1, 143, -54},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0, 13, 2, 143, -54},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 13, 0, 143, -54},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 13, 3, 143, -54},
      new short[]{3, 12, 0, -3, 57, 3, 1, -10, 12, 1, 0, -14, 0, 3, 0, 23, 22},
      new short[]{3, 12, 0, -3, 57, 3, 0, -10, 12, 1, 0, -14, 0, 3, 1, 23, 22},
      new short[]{2, 12, 0, -20, 57, 1, 1, -14, 0, 2, 0, 8, 15},
      new short[]{2, 12, 0, -23, 57, 1, 1, -20, 0, 2, 1, -15, 25},
      new short[]{2, 6, 0, -95, 15, 7, 0, -60, -30},
      new short[]{5, 6, 0, -145, 15, 5, 0, -108, 20, 5, 0, -78, 40, 5, 0, -78, 0, 7, 1, -60, -30},
      new short[]{6, 6, 0, -195, 15, 5, 0, -138, 20, 5, 0, -108, 40, 5, 0, -108, 0, 5, 0, -78, 20, 7, 2, -60, -30},
      new short[]{6, 6, 0, -235, 15, 5, 0, -178, 20, 5, 0, -148, 40, 5, 0, -148, 0, 5, 0, -118, 20, 7, 3, -70, -30},
      new short[]{6, 6, 0, -275, 15, 5, 0, -218, 20, 5, 0, -188, 40, 5, 0, -188, 0, 5, 0, -158, 20, 7, 4, -80, -30},
      new short[]{6, 6, 0, -315, 15, 5, 0, -258, 20, 5, 0, -228, 40, 5, 0, -228, 0, 5, 0, -198, 20, 7, 4, -120, -30}
   };
   /**
    * The last two rows are one-element arrays holding 0, so their count is zero and no groups
    * follow.
    */
   private final short[][] deathFrames = new short[][]{
      new short[]{1, 8, 0, -19, 0}, new short[]{1, 8, 1, -19, 0}, new short[]{1, 8, 2, -19, 0}, new short[]{1, 8, 3, -19, 0}, new short[1], new short[1]
   };
   /**
    * Ten rows whose second value in the fourth group climbs 0, 1, 2, holds, then falls back 1, 0.
    * counterFrames repeats this shape with 10 in place of 9 and different offsets.
    */
   private final short[][] defenseFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 9, 0, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 9, 1, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 9, 2, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 9, 1, -45, 3},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 9, 0, -45, 3}
   };
   private final short[][] counterFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 10, 0, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 10, 1, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 10, 2, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 10, 1, -40, 8},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 10, 0, -40, 8}
   };
   /**
    * The third and fourth values of the first two groups shift together by 0, 5, 10, 10, 5 across
    * the five rows, while the last group counts its second value 0 to 4.
    */
   private final short[][] hurtFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 11, 0, 155, -10},
      new short[]{1, 12, 0, 2, 57, 0, 1, 5, 0, 11, 1, 155, -10},
      new short[]{1, 12, 0, 7, 57, 0, 2, 10, 0, 11, 2, 155, -10},
      new short[]{1, 12, 0, 7, 57, 0, 1, 10, 0, 11, 3, 155, -10},
      new short[]{1, 12, 0, 2, 57, 0, 0, 5, 0, 11, 4, 155, -10}
   };
   /**
    * Only the fourth group's second value changes, counting 0 to 3.
    */
   private final short[][] gainFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 14, 0, 200, 0},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0, 14, 1, 200, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 14, 2, 200, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0, 14, 3, 200, 0}
   };
   /**
    * Fifteen rows in which only the second group's second value changes, cycling through 0, 1, 1,
    * 2, 2, 1, 1, 0 and then again.
    */
   private final short[][] specialFrames = new short[][]{
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 0, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 2, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0},
      new short[]{1, 12, 0, -3, 57, 0, 1, 0, 0}
   };

   /**
    * onAllySide is passed to every sprite built here and decides which edge anchorX is measured
    * from.
    */
   public SwordCharacter(boolean onAllySide) {
      this.onAllySide = onAllySide;
      this.yOffset = 62;
      this.bubbleOffsetX = 20;
      this.drawOffset = 10;
      this.spriteY = 30;
      // Each action value indexes into this array. Actions 8, 9 and 10 share gainFrames, and
      // action 11 uses specialFrames.
      this.actionFrames = new short[][][]{
         this.stanceFrames,
         this.attackFrames,
         this.magicFrames,
         this.ultimateFrames,
         this.deathFrames,
         this.defenseFrames,
         this.counterFrames,
         this.hurtFrames,
         this.gainFrames,
         this.gainFrames,
         this.gainFrames,
         this.specialFrames
      };
      // With every entry zero as built, render never takes its adjustPosition branch for any
      // action.
      this.flags = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      // Only actions 1, 2 and 3 get non-zero values, namely 160, 150 and 300.
      this.thresholds = new short[]{0, 160, 150, 300, 0, 0, 0, 0, 0, 0, 0, 0};
      // groundY sits yOffset (62) above GameConfig.fifthFighterY.
      this.baseX = GameConfig.fifthFighterX;
      this.groundY = GameConfig.fifthFighterY - this.yOffset;
      this.action = 0;
      this.lastAction = 0;
      // Seeding startFrame with the current tick makes the first frame step count from
      // construction.
      this.startFrame = tick;
      // unitIndex is the value think hands to the combo, rush and charge sounds.
      this.unitIndex = 4;
      // Slots 0 to 7, 9, 10 and 12 are filled directly in the lines below, before loadImages runs.
      this.parts = new AnimatedSprite[18];
      parts[9] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
      parts[10] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
      parts[12] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowsmall"), 1, null, false, onAllySide);
      flipped = true;
      parts[0] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--stand-1232"), 3, null, false, onAllySide);
      parts[1] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--attack123345555"), 3, null, false, onAllySide);
      parts[2] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--effect01"), 2, null, false, onAllySide);
      parts[3] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--effect02"), 2, null, false, onAllySide);
      parts[4] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--effect03"), 1, null, false, onAllySide);
      parts[5] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--sword10"), 1, null, false, onAllySide);
      parts[6] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--effect12"), 1, null, false, onAllySide);
      parts[7] = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--effect06"), 5, null, false, onAllySide);
      loadImages();
      bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
      // The stand sprite's width becomes extent, the span the choose arrow is centred in.
      this.extent = this.parts[0].getWidth();
      this.parts[0].getHeight();
      // The unit is registered before the first loadActionFrames, and the edge queries below come
      // after both calls.
      register(this);
      this.loadActionFrames();
      if (this.onAllySide) {
         // For example, an extent of 60 and an arrow width of 20 put anchorX 20 past the right
         // edge. Integer division drops any odd pixel.
         this.anchorX = this.getRightEdge() + (this.extent - arrowSprite.getWidth()) / 2;
      } else {
         this.anchorX = this.getLeftEdge() + (this.extent - arrowSprite.getWidth()) / 2;
      }

      System.gc();
   }

   /**
    * The pending action has to be applied and its frames loaded before the switch reads action,
    * frames or frameCount. Otherwise the delay and sound checks would use the previous action.
    */
   public final void think() {
      tick++;
      this.applyPendingAction();
      this.loadActionFrames();
      // Actions with no case here, such as -1, step once every tick.
      int frameDelay = 1;
      switch(this.action) {
         case 0:
            frameDelay = 5;
            break;
         case 1:
            frameDelay = 3;
            // frameCount minus frames.length is subtracted so the sound keys off the frame within
            // this action's own table. If the two lengths are equal, the relative frame is just
            // lastAction.
            if (this.lastAction - (this.frameCount - this.frames.length) == 0) {
               SoundPlayer.playComboSound(this.unitIndex);
            }
            break;
         case 2:
            frameDelay = 3;
            if (this.lastAction - (this.frameCount - this.frames.length) == 0) {
               SoundPlayer.playRushSound(this.unitIndex);
            }
            break;
         case 3:
            frameDelay = 3;
            // The charge sound waits for relative frame 4, which is the last of the five rows that
            // come before the rows of ultimateFrames that repeat magicFrames.
            if (this.lastAction - (this.frameCount - this.frames.length) == 4) {
               SoundPlayer.playChargeSound(this.unitIndex);
            }
            break;
         case 4:
            frameDelay = 5;
            // The death sound is tied to raw frame 0, with no relative offset.
            if (this.lastAction == 0) {
               SoundPlayer.playGuardSound();
            }
            break;
         case 5:
            frameDelay = 2;
            break;
         case 6:
            frameDelay = 2;
            break;
         case 7:
            frameDelay = 2;
            break;
         case 8:
            frameDelay = 3;
            break;
         case 9:
            frameDelay = 3;
            break;
         case 10:
            frameDelay = 3;
            break;
         case 11:
            frameDelay = 2;
      }

      // The pace is measured from startFrame. With stance's delay of 5 and startFrame 100,
      // lastAction steps at ticks 105, 110 and so on, so each of the four stance rows is held for
      // five ticks.
      if ((tick - this.startFrame) % frameDelay == 0) {
         this.lastAction++;
         switch(this.action) {
            // In state -1 the frames loop, wrapping to 0 whenever lastAction reaches frameCount.
            case -1:
               if (this.lastAction >= this.frameCount) {
                  this.lastAction = 0;
               }
               break;
            case 4:
               // Death does not reset lastAction. It hands over to state -1, whose branch wraps
               // the counter to 0 on a later step.
               if (this.lastAction >= this.frameCount) {
                  this.action = -1;
               }
               break;
            default:
               // Any other action, stance included, restarts as stance from frame 0 with a fresh
               // startFrame, so the pacing count begins again.
               if (this.lastAction >= this.frameCount) {
                  this.action = 0;
                  this.lastAction = 0;
                  this.startFrame = tick;
               }
         }
      }

      // This clamp keeps lastAction from ever being negative.
      if (this.lastAction < 0) {
         this.lastAction = 0;
      }

      // frames is reloaded here because the step above may have switched action to 0 or -1.
      this.loadActionFrames();
   }

   /**
    * Nothing is drawn unless hasAction holds and frames has been loaded.
    */
   public final void render(Graphics paramGraphics) {
      if (this.hasAction()) {
         if (this.frames == null) {
            return;
         }

         this.animFrame = this.lastAction;
         // The draw position is reseeded from baseX and groundY on every call, so any change to
         // offsetX or baseY lasts for one frame only.
         this.offsetX = this.baseX;
         this.baseY = this.groundY;
         if (this.flags[this.action] != 0) {
            this.adjustPosition();
         }

         // Drawing goes body frame first, then the three rage layers, then the arrow, bubble and
         // title, so each later layer paints over the earlier ones.
         drawFrame(paramGraphics, this.frames, this.animFrame, this.parts, this.offsetX, this.baseY);
         this.drawRageAura(paramGraphics);
         this.drawRageUp(paramGraphics);
         this.drawRageEffect(paramGraphics);
         // These overlays are skipped while GameState.instance is null.
         if (GameState.instance != null) {
            this.drawChooseArrow(paramGraphics);
            this.drawBubble(paramGraphics);
            this.drawTitle(paramGraphics);
         }
      }
   }

   /**
    * Reports true only on the final rows of an attack. Attack and magic both have 9 rows, so
    * relative frame 8 is their last row. The ultimate has 15 rows, so relative frames 11 to 14 are
    * its last four rows. Every other action, and stance, never reports done.
    */
   public final boolean isDone() {
      // The frame index is made relative to this action's table in the same way think does it. For
      // example, lastAction 10 with frameCount 15 and frames.length 15 gives frame 10. When frames
      // is null, lastAction is used as it stands.
      int frame = this.lastAction;
      if (this.frames != null) {
         frame -= this.frameCount - this.frames.length;
      }

      boolean done = false;
      switch(this.action) {
         case 1:
            if (frame == 8) {
               done = true;
            }
            break;
         case 2:
            if (frame == 8) {
               done = true;
            }
            break;
         case 3:
            if (frame >= 11 && frame <= 14) {
               done = true;
            }
      }

      return done;
   }
}
