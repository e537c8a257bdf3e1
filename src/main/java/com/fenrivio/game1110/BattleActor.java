/*
 * Drives one fighter in battle: it builds per-action frame tables and sprites, advances the
 * current action one tick at a time, and draws the fighter plus overlay effects. think is the
 * per-tick step: it applies any queued action, advances lastAction (used as the frame index) at an
 * action-specific rate, and returns finished one-shot actions to standing. render then draws from
 * the frames that loadActionFrames prepared, so think is expected to run before render in each
 * cycle. The shared counter tick, the fields action, lastAction and startFrame, and the inherited
 * frames and frameCount tie these methods together.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class BattleActor extends Fighter {
   private final short[][] stanceFrames = new short[][] {new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 3, -3, 0}};
   private final short[][] deathFrames = new short[][] {new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 3, -3, 0}};
   private final short[][] defenseFrames = new short[][] {new short[] {1, 0, 0, -3, 0, 7, 0, 90, 43}, new short[] {1, 0, 0, -3, 0, 7, 1, 90, 43}, new short[] {1, 0, 1, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 1, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 2, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 2, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 3, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 3, -3, 0, 7, 2, 90, 43}, new short[] {1, 0, 0, -3, 0, 7, 1, 90, 43}, new short[] {1, 0, 0, -3, 0, 7, 0, 90, 43}};
   private final short[][] counterFrames = new short[][] {new short[] {1, 0, 0, -3, 0, 8, 0, 165, 43}, new short[] {1, 0, 0, -3, 0, 8, 1, 165, 43}, new short[] {1, 0, 1, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 1, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 2, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 2, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 3, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 3, -3, 0, 8, 2, 165, 43}, new short[] {1, 0, 0, -3, 0, 8, 1, 165, 43}, new short[] {1, 0, 0, -3, 0, 8, 0, 165, 43}};
   private final short[][] hurtFrames = new short[][] {new short[] {1, 0, 0, -3, 0, 9, 0, 20, 20}, new short[] {1, 0, 1, -7, 0, 9, 1, 20, 20}, new short[] {1, 0, 2, -11, 0, 9, 2, 20, 20}, new short[] {1, 0, 3, -11, 0, 9, 3, 20, 20}, new short[] {1, 0, 0, -7, 0, 9, 4, 20, 20}};
   private final short[][] attackFrames = new short[][] {new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 1, 4, 0, 0}, new short[] {1, 1, 1, -16, 0}, new short[] {1, 1, 1, -16, 0}, new short[] {1, 1, 0, -16, 0}};
   private final short[][] ultimateFrames = new short[][] {new short[] {1, 0, 0, -3, 0, 10, 0, 16, -6}, new short[] {1, 0, 1, -3, 0, 10, 1, 16, -6}, new short[] {1, 0, 2, -3, 0, 10, 2, 16, -6}, new short[] {1, 0, 3, -3, 0, 10, 0, 16, -6}, new short[] {1, 0, 0, -3, 0, 10, 3, 16, -6}, new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 4, -3, 0}, new short[] {1, 1, 1, -16, 0}, new short[] {1, 1, 1, -16, 0}, new short[] {1, 1, 0, -16, 0}, new short[] {3, 5, 0, 110, 75, 1, 2, 0, 0, 2, 0, 140, 10}, new short[] {3, 5, 0, 110, 75, 1, 3, 0, 0, 2, 0, 190, 10, 3, 0, 150, 10}, new short[] {3, 1, 3, 0, 0, 3, 0, 170, 10, 2, 0, 210, 10}, new short[] {3, 0, 1, 0, 0, 4, 0, 170, 10, 3, 0, 190, 10}, new short[] {2, 0, 0, -3, 0, 4, 0, 230, 30}};
   private final short[][] kickFrames = new short[][] {new short[] {1, 0, 0, 0, 0}, new short[] {1, 0, 1, 0, 0, 0, 0, 20, 0}, new short[] {1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 20, 0}, new short[] {1, 0, 0, 20, 0, 0, 2, 20, 0}};
   private final short[][] spinFrames = new short[][] {new short[] {1, 0, 0, 0, 0}, new short[] {1, 0, 1, 0, 0, 0, 0, 20, 0}, new short[] {1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 20, 0, 0, 0, 10, -20}, new short[] {1, 0, 0, 20, 0, 0, 2, 20, 0, 0, 1, 10, -20}, new short[] {1, 0, 0, 0, 0, 0, 0, 10, -20, 0, 2, 10, -20}, new short[] {1, 0, 1, 0, 0, 0, 0, 20, 0}, new short[] {1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 20, 0}, new short[] {1, 0, 0, 20, 0, 0, 2, 20, 0}};
   private final short[][] gainFrames = new short[][] {new short[] {1, 0, 0, -3, 0, 11, 0, 65, 40}, new short[] {1, 0, 1, -3, 0, 11, 1, 65, 40}, new short[] {1, 0, 1, -3, 0, 11, 2, 65, 40}, new short[] {1, 0, 2, -3, 0, 11, 3, 65, 40}};
   private final short[][] specialFrames = new short[][] {new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 3, -3, 0}, new short[] {1, 0, 3, -3, 0}, new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 0, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 1, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 2, -3, 0}, new short[] {1, 0, 3, -3, 0}, new short[] {1, 0, 3, -3, 0}};
   /**
    * Tick at which the death action began, set in applyPendingAction and read by isActing to end
    * the acting period.
    */
   private long stateStartTick;

   public BattleActor(boolean allySide) {
      this.yOffset = 110;
      this.bubbleOffsetX = -20;
      this.drawOffset = 100;
      this.spriteY = 70;
      // Indexed by action number: 0 stance, 1 and 2 attack, 3 ultimate, 4 death, 5 defense, 6
      // counter, 7 hurt, 8 to 10 gain, 11 special.
      this.actionFrames = new short[][][]{stanceFrames, attackFrames, attackFrames, ultimateFrames, deathFrames, defenseFrames, counterFrames, hurtFrames, gainFrames, gainFrames, gainFrames, specialFrames};
      // Each has one slot per action number; render reads flags[action] to decide whether
      // adjustPosition runs.
      this.flags = new short[13];
      this.thresholds = new short[13];
      this.baseX = GameConfig.tenthFighterX;
      this.groundY = GameConfig.tenthFighterY - this.yOffset;
      this.action = 0;
      this.lastAction = 0;
      this.stateStartTick = 0L;
      this.startFrame = tick;
      this.unitIndex = 9;
      onAllySide = allySide;
      parts = new AnimatedSprite[15];
      parts[7] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, allySide);
      parts[8] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, allySide);
      flipped = false;
      parts[0] = new AnimatedSprite(ResourceLoader.loadPng("longmiao/longmiao--stand"), 2, null, false, !allySide);
      // Slot 1 aliases slot 0, so both indices draw the same stand sprite.
      parts[1] = parts[0];
      loadImages();
      sharedSprites = new AnimatedSprite[1];
      sharedSprites[0] = new AnimatedSprite(ResourceLoader.loadPng("choose_role/lightning"), 3);
      // Places the shared lightning sprite so its bottom lines up with GameConfig.firstFighterY.
      baseLevel = GameConfig.firstFighterY - sharedSprites[0].getHeight();
      bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, allySide);
      // Stand sprite width, added into the edge calculations in getLeftEdge.
      extent = parts[0].getWidth();
      parts[0].getHeight();
      register(this);
      this.loadActionFrames();
      // Needs loadActionFrames and the edges first; the anchor sits 90 px past the right edge on
      // the ally side and 10 px past the left edge otherwise.
      if(this.onAllySide) {
         this.anchorX = this.getRightEdge() + 90;
      } else {
         this.anchorX = this.getLeftEdge() + 10;
      }

      // Uses the inherited arrowSprite's height, set before this line.
      this.anchorY = arrowSprite.getHeight();
      System.gc();
   }

   /**
    * Only request 55 is handled here; every other request is passed to the parent class.
    */
   protected final void applyPendingAction() {
      int pending = pendingAction;
      switch(pending) {
      case 55:
         // Death can only start from standing; a death request in any other action is dropped,
         // because pendingAction is cleared below either way.
         if(action == 0) {
            this.setAction(4);
            this.stateStartTick = tick;
            pending = this.unitIndex;
            SoundPlayer.playGuardSound();
         }
         break;
      default:
         super.applyPendingAction();
      }

      // Cleared after either branch, so a queued request is applied at most once.
      pendingAction = 0;
   }

   /**
    * Example: a death begun at tick 100 keeps the actor acting through tick 150 and stops at 151,
    * since the test is strictly greater than 50.
    */
   public final boolean isActing() {
      // Death (action 4) stops counting as acting once more than 50 ticks have passed since it
      // began; standing (0) never counts, and any other positive action always does.
      if(this.action == 4 && tick - this.stateStartTick > 50L) {
         return false;
      } else {
         return this.action > 0;
      }
   }

   public final void think() {
      // The tick increments first, so every timing check below sees the new tick.
      ++tick;
      this.applyPendingAction();
      // Frames are reloaded before frameCount and frames.length are read below, because
      // applyPendingAction may have changed the action.
      this.loadActionFrames();
      // number of ticks each frame of the current action is shown
      byte interval = 1;
      switch(action) {
      case 0:
         interval = 6;
         break;
      case 1:
         interval = 4;
         // The sound fires once the frame index, shifted by frameCount minus frames.length,
         // reaches 4; when those two are equal, that is when lastAction equals 4.
         if(this.lastAction - (this.frameCount - this.frames.length) == 4) {
            SoundPlayer.playFirstStrikeSound(this.unitIndex);
         }
         break;
      case 2:
         interval = 4;
         if(this.lastAction - (this.frameCount - this.frames.length) == 4) {
            SoundPlayer.playSecondStrikeSound(this.unitIndex);
         }
         break;
      case 3:
         interval = 4;
         // The ultimate uses a later cue, adjusted frame 9.
         if(this.lastAction - (this.frameCount - this.frames.length) == 9) {
            SoundPlayer.playSkillSound(this.unitIndex);
         }
         break;
      case 4:
         interval = 5;
         break;
      case 5:
      case 6:
      case 7:
         interval = 2;
         break;
      case 8:
      case 9:
      case 10:
         interval = 3;
         break;
      case 11:
         interval = 2;
      }

      // Frames advance only on ticks that are a multiple of interval after startFrame; standing
      // begun at tick 12 advances at 18, 24, 30 and so on.
      if((tick - this.startFrame) % interval == 0) {
         ++this.lastAction;
         switch(action) {
         // Death and action -1 loop back to frame 0; every other action plays once.
         case 4:
            if(this.lastAction >= this.frameCount) {
               this.lastAction = 0;
            }
            break;
         case -1:
            if(this.lastAction >= this.frameCount) {
               this.lastAction = 0;
            }
            break;
         default:
            // one-shot actions return to standing when finished
            if(this.lastAction >= this.frameCount) {
               this.action = 0;
               this.lastAction = 0;
               // Resetting startFrame makes the standing cadence count from the moment of return.
               this.startFrame = tick;
            }
         }
      }

      // Guards against a negative frame index before the frames are reloaded.
      if(this.lastAction < 0) {
         this.lastAction = 0;
      }

      // Reloaded again so render sees the frames for the action as it stands after any reset
      // above.
      this.loadActionFrames();
   }

   /**
    * Draws nothing when hasAction is false or no frames are loaded.
    */
   public final void render(Graphics graphics) {
      if(this.hasAction()) {
         if(this.frames != null) {
            this.animFrame = this.lastAction;
            // Position starts from baseX and groundY on every draw; adjustPosition runs only when
            // the current action's flag is nonzero.
            this.offsetX = this.baseX;
            this.baseY = this.groundY;
            if(this.flags[this.action] != 0) {
               this.adjustPosition();
            }

            drawFrame(graphics, this.frames, this.animFrame, this.parts, this.offsetX, this.baseY);
            this.drawRageAura(graphics);
            this.drawRageUp(graphics);
            switch(action) {
            case 1:
            case 2:
               // Both attack actions overlay the kick effect with the shared sprites, frame for
               // frame.
               this.drawFrames(graphics, this.animFrame, this.kickFrames);
               break;
            case 3:
               // The spin overlay lags the ultimate by six frames, so ultimate frame 8 draws spin
               // frame 2.
               this.drawFrames(graphics, this.animFrame - 6, this.spinFrames);
            }

            this.drawRageEffect(graphics);
            // Arrow, bubble and title are drawn only while a GameState instance exists.
            if(GameState.instance != null) {
               this.drawChooseArrow(graphics);
               this.drawBubble(graphics);
               this.drawTitle(graphics);
            }

         }
      }
   }

   /**
    * stanceFrames[0][3] is -3. Ally side with baseX 100 and extent 40 gives 137. The other side
    * gives 97 unflipped; when flipped on a 240-wide screen it is mirrored to 240 - 137 = 103.
    */
   public final int getLeftEdge() {
      return this.onAllySide?this.baseX + stanceFrames[0][3] + extent:(this.parts[0].isFlipped()?ResourceLoader.screenWidth - (this.baseX + stanceFrames[0][3] + extent):this.baseX + stanceFrames[0][3]);
   }

   /**
    * Same terms as getLeftEdge without extent. Ally side with baseX 100 gives 97; the other side
    * flipped on a 240-wide screen gives 240 - 97 = 143.
    */
   public final int getRightEdge() {
      return this.onAllySide?this.baseX + stanceFrames[0][3]:(this.parts[0].isFlipped()?ResourceLoader.screenWidth - (this.baseX + stanceFrames[0][3]):this.baseX + stanceFrames[0][3]);
   }

   /**
    * The frame index is shifted by frameCount minus frames.length, as in think. Attacks count as
    * done from adjusted frame 1, the ultimate from frame 7, and every other action never.
    */
   public final boolean isDone() {
      int frame = this.lastAction;
      if(this.frames != null) {
         frame -= this.frameCount - this.frames.length;
      }

      switch(action) {
      case 1:
      case 2:
         return frame > 0;
      case 3:
         return frame > 6;
      default:
         return false;
      }
   }

   /**
    * Ally-side effects are drawn from the horizontal middle of the screen, others from x 0. All
    * use baseLevel, which puts the lightning sprite's bottom on GameConfig.firstFighterY.
    */
   private void drawFrames(Graphics graphics, int frame, short[][] frameData) {
      int originX;
      if(this.onAllySide) {
         originX = ResourceLoader.screenWidth / 2;
      } else {
         originX = 0;
      }

      drawFrame(graphics, frameData, frame, sharedSprites, originX, baseLevel);
   }
}
