/*
 * Builds one fighter and runs its animation. The constructor fills a frame table for each action,
 * loads the sprite parts those frames are drawn from, and places the fighter from
 * GameConfig.sixthFighterX/Y. Each think() call advances tick by one. It picks a tick delay for
 * the current action, plays sounds at set frames, steps lastAction, and ends the action once
 * lastAction passes frameCount. render() draws the frame at lastAction with Fighter.drawFrame and
 * the shared overlays, and isDone() reports the attack key frames. frames and frameCount come from
 * loadActionFrames(), so think() reloads them before reading them and again after it may have
 * changed action.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * Fighter drawn with the xuanguhunzun sprite set.
 */
public final class FighterVariant5 extends Fighter {
  /**
   * Each frame table holds one short row per animation frame, and rows may differ in length.
   * render() passes the whole table, the current frame index and parts to Fighter.drawFrame, so a
   * row's values are read there.
   */
  private short[][] idleFrames;
  private short[][] attackFrames;
  private short[][] magicFrames;
  private short[][] ultimateFrames;
  private short[][] deathFrames;
  private short[][] defenseFrames;
  private short[][] counterFrames;
  private short[][] hurtFrames;
  private short[][] gainFrames; // used for slots 8-10
  private short[][] specialFrames;

  public FighterVariant5(boolean onAllySide) {
    idleFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
    };
    attackFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 1, 0, -8, -53 },
      new short[] { 1, 8, 0, 0, 65, 15, 0, -50, 0 },
      new short[] { 1, 8, 0, 0, 65, 16, 0, -50, 0 },
      new short[] { 1, 8, 0, 0, 65, 16, 0, -50, 0 },
    };
    // Used by action 2. Its first five rows match attackFrames and it adds three longer rows, so
    // the action runs eight frames. isDone() reports relative frame 6 as its key frame.
    magicFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 1, 0, -8, -53 },
      new short[] { 1, 8, 0, 0, 65, 15, 0, -50, 0 },
      new short[] { 1, 8, 0, 0, 65, 16, 0, -50, 0 },
      new short[] { 7, 8, 0, 0, 65, 16, 0, -50, 0, 2, 1, 150, -70, 2, 2,
      150, -28 },
      new short[] { 7, 8, 0, 0, 65, 16, 0, -50, 0, 2, 1, 150, -20, 2, 2,
      150, 22 },
      new short[] { 4, 8, 0, 0, 65, 16, 0, -50, 0, 2, 1, 150, 30 },
    };
    // Used by action 3: sixteen rows, which at delay 3 is 48 ticks. think() plays its sound at
    // relative frame 5, and isDone() reports relative frame 12.
    ultimateFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 1, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 2, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 3, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 1, 0, -8, -53, 9, 0, 35, -38 },
      new short[] { 1, 8, 0, 0, 65, 1, 0, -8, -53, 9, 0, 75, -38 },
      new short[] { 1, 8, 0, 0, 65, 15, 0, -50, 0, 9, 0, 115, -38 },
      new short[] { 1, 8, 0, 0, 65, 16, 0, -50, 0, 9, 0, 155, -38, 2, 0,
      70, -112, 2, 1, 70, -70, 2, 2, 70, -28 },
      new short[] { 7, 8, 0, 0, 65, 16, 0, -50, 0, 9, 0, 195, -38, 2, 0,
      70, -62, 2, 1, 70, -20, 2, 2, 70, 22, 2, 0, 115, -112, 2, 1,
      115, -70, 2, 2, 115, -28 },
      new short[] { 7, 8, 0, 0, 65, 16, 0, -50, 0, 9, 0, 235, -38, 2, 0,
      70, -12, 2, 1, 70, 30, 2, 0, 115, -62, 2, 1, 115, -20, 2, 2,
      115, 22, 2, 0, 160, -112, 2, 1, 160, -70, 2, 2, 160, -28 },
      new short[] { 4, 8, 0, 0, 65, 16, 0, -50, 0, 9, 0, 275, -38, 2, 0,
      70, 38, 2, 0, 115, -12, 2, 1, 115, 30, 2, 0, 160, -62, 2, 1,
      160, -20, 2, 2, 160, 22, 2, 0, 205, -112, 2, 1, 205, -70, 2, 2,
      205, -28 },
      new short[] { 4, 8, 0, 0, 65, 16, 0, -50, 0, 9, 0, 315, -38, 2, 0,
      115, 38, 2, 0, 160, -12, 2, 1, 160, 30, 2, 0, 205, -62, 2, 1,
      205, -20, 2, 2, 205, 22 },
      new short[] { 4, 8, 0, 0, 65, 0, 0, 0, 0, 9, 0, 355, -38, 2, 0,
      160, 38, 2, 0, 205, -12, 2, 1, 205, 30 },
      new short[] { 4, 8, 0, 0, 65, 0, 0, 0, 0, 2, 0, 205, 38 },
    };
    // Ends with two single-value rows. When action 4 runs past its last frame, think() switches to
    // action -1 instead of returning to idle.
    deathFrames = new short[][] {
      new short[] { 1, 4, 0, 0, 13 },
      new short[] { 1, 4, 1, 0, 13 },
      new short[] { 1, 4, 2, 0, 13 },
      new short[] { 1, 4, 3, 0, 13 },
      new short[] { 0 },
      new short[] { 0 },
    };
    defenseFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 0, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 1, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 5, 2, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 1, 135, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 5, 0, 135, 23 },
    };
    counterFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 0, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 1, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 6, 2, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 1, 130, 23 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 6, 0, 130, 23 },
    };
    // Five rows at action 7's delay of 2 give a ten-tick animation.
    hurtFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 7, 0, -22, -3 },
      new short[] { 1, 8, 0, -5, 65, 0, 1, -5, 0, 7, 1, -22, -3 },
      new short[] { 1, 8, 0, -10, 65, 0, 0, -10, 0, 7, 2, -22, -3 },
      new short[] { 1, 8, 0, -10, 65, 0, 1, -10, 0, 7, 3, -22, -3 },
      new short[] { 1, 8, 0, -5, 65, 0, 0, -5, 0, 7, 4, -22, -3 },
    };
    gainFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 11, 0, 10, 10 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 11, 1, 10, 10 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 11, 2, 10, 10 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 11, 3, 10, 10 },
    };
    // Used by action 11: fourteen rows at delay 2, so 28 ticks before think() returns to idle.
    specialFrames = new short[][] {
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 1, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 1, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 2, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 2, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 1, 0, 0, 10, 0, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 3, -44, -37 },
      new short[] { 1, 8, 0, 0, 65, 0, 0, 0, 0, 10, 3, -44, -37 },
    };
    this.onAllySide = onAllySide;
    // Must be set before groundY is derived from it below. Raising yOffset lowers groundY by the
    // same amount.
    this.yOffset = 80;
    this.bubbleOffsetX = 10;
    this.drawOffset = 50;
    this.spriteY = 40;
    // Actions index this table, so 12 entries, one per action. Actions 8, 9 and 10 share
    // gainFrames and so animate identically.
    this.actionFrames = new short[][][] { idleFrames, attackFrames, magicFrames,
      ultimateFrames, deathFrames, defenseFrames, counterFrames, hurtFrames,
      gainFrames, gainFrames, gainFrames, specialFrames };
    // One entry per action, in actionFrames order. Only actions 1-3 are nonzero, so only they get
    // adjustPosition() in render.
    this.flags = new short[] { 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
    // One entry per action, in actionFrames order. Keep its length equal to actionFrames.
    this.thresholds = new short[] { 0, 0, 100, 120, 0, 0, 0, 0, 0, 0, 0, 0 };
    this.baseX = GameConfig.sixthFighterX;
    this.groundY = GameConfig.sixthFighterY - yOffset;
    this.action = 0;
    this.lastAction = 0;
    // Anchors the delay count in think(). With startFrame equal to tick, the first frame step
    // comes a full delay later, for example five ticks for idle.
    this.startFrame = tick;
    this.unitIndex = 5;
    // Sized 17 so index 16 is valid. Slots 0, 1, 2, 5, 6, 8, 15 and 16 are filled below, and every
    // other slot stays null.
    parts = new AnimatedSprite[17];
    // The defense and counter effects and the bubble take onAllySide. The stand, attack, effect
    // and shadow parts take !onAllySide.
    parts[5] = new AnimatedSprite(
    ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null,
    false, onAllySide);
    parts[6] = new AnimatedSprite(
    ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null,
    false, onAllySide);
    parts[8] = new AnimatedSprite(
    ResourceLoader.loadPng("huaqingyang/shadowbig"), 1, null, false,
    !onAllySide);
    flipped = false;
    parts[15] = new AnimatedSprite(
    ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--attack1233_02"), 1,
    null, false, !onAllySide);
    parts[16] = new AnimatedSprite(
    ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--attack1233_03"), 1,
    null, false, !onAllySide);
    parts[0] = new AnimatedSprite(
    ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--stand"), 1,
    null, false, !onAllySide);
    parts[1] = new AnimatedSprite(
    ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--attack1233_01"), 1,
    null, false, !onAllySide);
    parts[2] = new AnimatedSprite(
    ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--effect"), 3,
    null, true, !onAllySide);
    parts[3] = null;
    Fighter.loadImages();
    bubble = new AnimatedSprite(
    ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
    // Uses parts[0], so the stand sprite must already be loaded at this point.
    extent = parts[0].getWidth();
    parts[0].getHeight();
    Fighter.register(this);
    loadActionFrames();

    // This runs only after loadActionFrames() and extent are set, since the edge methods depend on
    // baseX and extent.
    if (this.onAllySide) {
      this.anchorX = getRightEdge() + 28;
    } else {
      this.anchorX = getLeftEdge() + 28;
    }

    System.gc();
  }

  /**
   * loadActionFrames() runs before the switch so the sound checks use the current action's frames.
   */
  public final void think() {
    tick++;
    applyPendingAction();
    loadActionFrames();
    // Action -1, and any value without a case, keeps this delay of 1 and steps every tick.
    int delay = 1;

    switch (action) {
      case 0:
        delay = 5;
        break;
      case 1:
        delay = 3;

        // frame index relative to the start of the current action's frames
        if (lastAction - (frameCount - frames.length) == 0) {
          SoundPlayer.playAttackSound1(this.unitIndex);
        }

        break;
      case 2:
        delay = 3;

        if (lastAction - (frameCount - frames.length) == 0) {
          SoundPlayer.playAttackSound2(this.unitIndex);
        }

        break;
      case 3:
        delay = 3;

        // Action 3 plays its sound at relative frame 5, the sixth of its sixteen rows, not at its
        // first frame.
        if (lastAction - (frameCount - frames.length) == 5) {
          SoundPlayer.playAttackSound3(this.unitIndex);
        }

        break;
      case 4:
        delay = 5;

        // Unlike the attack cases, this tests the absolute lastAction rather than the frame
        // relative to the action's frames.
        if (lastAction == 0) {
          SoundPlayer.playDefeatSound();
        }

        break;
      case 5:
        delay = 2;
        break;
      case 6:
        delay = 2;
        break;
      case 7:
        delay = 2;
        break;
      case 8:
        delay = 3;
        break;
      case 9:
        delay = 3;
        break;
      case 10:
        delay = 3;
        break;
      case 11:
        delay = 2;
        break;
    }

    // Example: action 1 has delay 3. With startFrame 100, lastAction steps at ticks 103, 106 and
    // 109, so each frame holds for three ticks.
    if ((tick - startFrame) % delay == 0) {
      lastAction++;

      switch (action) {
        // After death the fighter stays in action -1. With delay 1, the tick after it reaches
        // frameCount, lastAction wraps to 0 and the loop starts over.
        case -1:
          if (lastAction >= frameCount) {
            lastAction = 0;
          }

          break;
        // Leaves lastAction at frameCount and hands over to action -1; the next step wraps
        // lastAction to 0.
        case 4:
          if (lastAction >= frameCount) {
            action = -1;
          }

          break;
        // Every other action ends by returning to idle at frame 0. The delay count restarts from
        // the current tick.
        default:
          if (lastAction >= frameCount) {
            action = 0;
            lastAction = 0;
            startFrame = tick;
          }
      }
    }

    // Keeps lastAction from going below zero, since render() uses it as the frame index and
    // isDone() compares it.
    if (lastAction < 0) {
      lastAction = 0;
    }

    // Reloads frames in case the switch above changed action.
    loadActionFrames();
  }

  /**
   * Draws only when hasAction() is true and frames is loaded. The position starts from baseX and
   * groundY on every call, and adjustPosition() runs afterwards for actions whose flags entry is
   * nonzero.
   */
  public final void render(Graphics g) {
    if (hasAction()) {
      if (frames == null) {
        return;
      }

      animFrame = lastAction;
      offsetX = baseX;
      baseY = groundY;
      if (flags[action] != 0) {
        adjustPosition();
      }

      // The rage overlays are drawn after the body, so they appear on top of it.
      Fighter.drawFrame(g, frames, animFrame, parts, offsetX, baseY);
      super.drawRageAura(g);
      super.drawRageUp(g);
      super.drawRageEffect(g);

      // The arrow, bubble and title need a GameState instance. The body and rage effects draw
      // either way.
      if (GameState.instance != null) {
        super.drawChooseArrow(g);
        super.drawBubble(g);
        super.drawTitle(g);
      }
    }
  }

  /**
   * Example with baseX 20, extent 100 and screenWidth 240. An unflipped ally gives 20 + 100 - 35 =
   * 85; a flipped fighter on the other side gives 240 - 85 = 155. Unflipped on the other side, it
   * returns baseX, 20.
   */
  public final int getLeftEdge() {
    if (onAllySide) {
      return parts[0].isFlipped() ? ResourceLoader.screenWidth - baseX
      : baseX + extent - 35;
    } else {
      return parts[0].isFlipped() ? ResourceLoader.screenWidth
      - (baseX + extent - 35) : baseX;
    }
  }

  /**
   * Returns true when the current attack action is at its key frame.
   */
  public final boolean isDone() {
    int frame = lastAction;

    if (frames != null) {
      // frameCount - frames.length is where the current action's frames begin, so frame becomes
      // relative to them. If frames is null, the absolute lastAction is compared instead.
      frame -= frameCount - frames.length;
    }

    // Key frames fall at relative frame 3 of action 1's six rows, 6 of action 2's eight and 12 of
    // action 3's sixteen. Every other action returns false.
    switch (action) {
      case 1:
        if (frame == 3) return true;
        break;
      case 2:
        if (frame == 6) return true;
        break;
      case 3:
        if (frame == 12) return true;
    }

    return false;
  }
}
