/*
 * Base class for the ten combatants, plus the static campaign state they share. The static half
 * tracks which of ten slots are still available, which slot the player holds, which opponent comes
 * next and how many opponents have been consumed, and it saves changes through GameData while a
 * player slot is set. The instance half runs an action state machine: queue methods store a
 * pending code, applyPendingAction turns it into an action only when the unit is idle, and
 * loadActionFrames picks that action's frame table. drawFrame and the overlay painters then draw
 * the unit, its speech box, skill title and effects. Units are built by createUnit, recorded by
 * register, and dropped by release; loadImages must run before the sprite-based painters are used.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply isDone, think and render, and fill actionFrames, flags and thresholds, which
 * are indexed by action number.
 */
public abstract class Fighter {
    /**
     * One entry per slot 0-9: 1 means the slot can still be used, 0 means consumeSlot has marked
     * it. The array is saved as a mask through GameData.saveBeatenMask.
     */
    private static int[] available = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Slot the player fights as, or -1 before one is chosen. While it is negative, no progress is
     * written to GameData.
     */
    private static int selectedSlot = -1;
    /**
     * Slot of the next opponent, or -1 when none is chosen yet. getNextSlot picks one lazily.
     */
    private static int nextSlot = -1;
    /**
     * Count of opponents consumed since the last reset. chooseNextSlot uses it to force fixed
     * opponents at stages 2, 5 and 8.
     */
    private static int stage = 0;
    /**
     * When true, getNextSlot and setNextSlot use overrideNextSlot instead of nextSlot, so the
     * campaign choice is left untouched.
     */
    static boolean overrideNext = false;
    private static int overrideNextSlot = -1;
    /**
     * Three rows of ten strings. drawBubble picks the row from the quote index in GameState and
     * the column from unitIndex, so each row needs an entry for every unit index.
     */
    private String[][] battleQuotes = {{"h\u1eeb , ng\u01b0\u01a1i c\u00f3 th\u1ec3 th\u1ea5y r\u00f5 ta chi\u00eau s\u1ed1 sao ?",
            "kh\u00f4ng mu\u1ed1n l\u00e0m \u0111au ta nga \uff01",
            "m\u1ed9t kh\u00fac can tr\u00e0ng \u0111o\u1ea1n , thi\u00ean h\u1ea1 ng\u01b0\u1eddi n\u00e0o bi\u1ebft l\u00f2ng ta",
            "l\u00e0 ai c\u1eaft \u0111\u1ee9t ta minh t\u01b0\u1edfng ?",
            "s\u1ebd d\u00f9ng chi\u00eau n\u00e0y ki\u1ebfm th\u1ee9c , t\u1edbi quy\u1ebft \u0111\u1ecbnh sinh t\u1eed \u0111i \uff01",
            "sinh khi l\u00e0m ng\u01b0\u1eddi ki\u1ec7t , ch\u1ebft c\u0169ng/ch\u1ec9 v\u00ec qu\u1ef7 h\u00f9ng \uff01",
            "\u0111\u1ebfn \u0111\u00e2y \u0111i \uff01 cu\u1ed3ng hoan \u0111\u1ebfn ch\u1ebft \u0111i \uff01",
            "\u0111\u1ebfn \u0111\u00e2y ch\u1ea5m d\u1ee9t li\u1ec5u \uff01",
            "ch\u1ec9 c\u00f3 ta m\u1edbi c\u00f3 t\u01b0 c\u00e1ch th\u1eeba k\u1ebf ng\u0169 h\u00e0nh ch\u00e2n nguy\u00ean l\u1ef1c \uff01",
            "chu\u1ea9n b\u1ecb xong ch\u01b0a , \u0111\u1ebfn ta \u0111\u00e2y ti\u1ebfp nh\u1eadn v\u1eadn m\u1ea1ng khi\u00eau chi\u1ebfn \u0111i !"},
            {"ng\u01b0\u1eddi/c\u00e1i k\u1ebf ti\u1ebfp l\u00e0 ai ?",
            "gh\u00e9t \u2026\u2026 \u0111em ng\u01b0\u1eddi ta y ph\u1ee5c c\u0169ng l\u1ea5y nh\u00edu \u2026\u2026",
            "lang qu\u00e2n \u2026\u2026 ng\u01b0\u01a1i \u0111\u1ebfn t\u1ed9t c\u00f9ng \u1edf ph\u01b0\u01a1ng n\u00e0o \u2026\u2026",
            "th\u01b0\u01a1ng th\u1ebf c\u1ee7a ng\u01b0\u01a1i kh\u00f4ng \u0111\u01b0\u1ee3c ta \uff01",
            "ng\u01b0\u1eddi \u0111\u1ed9c \u1ea3nh , ki\u1ebfm r\u00ean r\u1ec9 \u2026\u2026",
            "th\u1eadt mu\u1ed1n c\u00f9ng ng\u01b0\u01a1i u\u1ed1ng m\u1ed9t ch\u00e9n \u0111\u00e2y \uff01",
            "thi\u1ec7t l\u00e0 , nhanh nh\u01b0 v\u1eady th\u00ec kh\u00f4ng \u0111\u01b0\u1ee3c sao ",
            "b\u00e2y gi\u1edd c\u1ea7u xin tha th\u1ee9 \u0111\u00e3 qu\u00e1 mu\u1ed9n \uff01",
            "mu\u1ed1n th\u1eafng ta ? tu luy\u1ec7n n\u1eefa 100 n\u0103m \u0111i \uff01",
            "xem ra ng\u01b0\u01a1i c\u00f2n ph\u1ea3i nhi\u1ec1u l\u1ecbch l\u00e3m a \uff01"},
            {"qu\u1ea3 nhi\u00ean \u2026\u2026 tu vi c\u00f2n ch\u01b0a \u0111\u1ee7 sao ?",
            "ng\u01b0\u01a1i qu\u00e1 \u00e1c t\u00e2m \uff01", "lang qu\u00e2n \u2026\u2026 ta t\u1edbi \u2026\u2026",
            "l\u1ed9 ra s\u01a1 h\u1edf sao \u2026\u2026",
            "ng\u00e0n ng\u01b0\u1eddi ch\u1ec9 , v\u1ea1n ng\u01b0\u1eddi phong , c\u1ea7n g\u00ec ph\u1ea3i ki\u1ebfm \u0111\u1ea1o tranh phong \u2026\u2026",
            "r\u1ed1t c\u1ee5c \u2026\u2026 gi\u1ea3i tho\u00e1t \u2026\u2026",
            "c\u1ea3m gi\u00e1c n\u00e0y \u2026\u2026 ca t\u1ee5ng c\u1ef1c k\u1ef3 \u2026\u2026",
            "a \u2026\u2026 s\u1edbm m\u1ed9t ch\u00fat \u0111em ng\u01b0\u01a1i gi\u1ea3i quy\u1ebft h\u1ebft l\u00e0 t\u1ed1t \u2026\u2026",
            "c\u00e1i n\u00e0y \u2026\u2026 ch\u00ednh l\u00e0 qu\u1ea3 th\u1eadt \u0111\u00edch \u0111au kh\u00f4ng ?",
            "ti\u1ec3u d\u1ea1ng a , l\u1ea1i b\u1ecb ng\u01b0\u01a1i \u0111\u00e1nh b\u1ea1i \u2026\u2026"}};
    /**
     * Loaded by loadImages and cleared by unloadImages. drawChooseArrow checks it for null before
     * use.
     */
    static AnimatedSprite arrowSprite;
    private static Image rageEffectA;
    private static Image rageEffectB;
    private static AnimatedSprite rageAuraSprite;
    private static AnimatedSprite rageUpSprite;
    static AnimatedSprite[] sharedSprites;
    boolean flipped;
    /**
     * Registry of live units indexed by unitIndex. unitAt reads it, and release clears an entry.
     */
    private static Fighter[] units = new Fighter[10];
    protected boolean onAllySide;
    protected int unitIndex;
    protected int action;
    /**
     * Queued command code set by the queue methods. applyPendingAction consumes it and resets it
     * to 0.
     */
    protected int pendingAction;
    protected int frameCount;
    protected int lastAction;
    /**
     * Value of tick when the current action began. drawTitle measures elapsed time from it.
     */
    protected int startFrame;
    protected int tick = 0;
    protected AnimatedSprite[] parts;
    protected AnimatedSprite bubble;
    /**
     * Frame table of the current action. Each row holds a part count followed by groups of four
     * shorts: part index, part frame, x and y.
     */
    protected short[][] frames = null;
    protected int baseX;
    protected int groundY;
    int offsetX;
    int baseY;
    int animFrame;
    protected int extent;
    private int scrollOffset;
    int bubbleOffsetX;
    private long lastScrollTime;
    private boolean scrollForward = true;
    /**
     * Per-action values. When the entry for the current action is 1, loadActionFrames measures the
     * distance between the two active units.
     */
    short[] flags;
    /**
     * Per-action distance. adjustPosition subtracts it from the gap between the two active units.
     */
    short[] thresholds;
    int yOffset;
    int drawOffset;
    int spriteY;
    int anchorX;
    int anchorY;
    static int baseLevel = GameConfig.firstFighterY;
    protected short[][][] actionFrames;

    /**
     * Restores every slot to available and clears the selection, the opponent and the stage.
     * selectedSlot is already -1 when the save block is checked.
     */
    public static void reset() {
        available = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        selectedSlot = -1;
        nextSlot = -1;
        stage = 0;
        if (selectedSlot >= 0) {
            GameData.saveBeatenMask(available);
            GameData.setRoleValue(0, selectedSlot, 5, nextSlot);
            GameData.setRoleValue(0, selectedSlot, 4, stage);
        }
    }

    /**
     * No bounds check is done here, unlike isAvailable.
     */
    public static int getAvailable(int i) {
        return available[i];
    }

    /**
     * Writes the whole mask back only once a player slot is chosen.
     */
    public static void setAvailable(int slot, int value) {
        available[slot] = value;
        if (selectedSlot >= 0) {
            GameData.saveBeatenMask(available);
        }
    }

    public static int getSlotCount() {
        return available.length;
    }

    /**
     * Both -1 and indexes past the end count as available, so a missing opponent does not block
     * play.
     */
    public static boolean isAvailable(int i) {
        if (i == -1 || i >= available.length) {
            return true;
        }
        if (available[i] == 1) {
            return true;
        }
        return false;
    }

    /**
     * Indexes by the unit's own unitIndex, so a later unit with the same index replaces the
     * earlier one.
     */
    protected static void register(Fighter fighter) {
        units[fighter.unitIndex] = fighter;
    }

    /**
     * Returns null outside 0-9 instead of throwing, so callers can pass -1 from an unset slot.
     */
    private static Fighter unitAt(int i) {
        return i >= 10 || i < 0 ? null : units[i];
    }

    /**
     * Zero or negative values are ignored, but the current stage is still written to role value 4.
     */
    public static void setStage(int i) {
        if (i > 0) {
            stage = i;
        }
        if (selectedSlot >= 0) {
            GameData.setRoleValue(0, selectedSlot, 4, stage);
        }
    }

    public static void setSelectedSlot(int i) {
        selectedSlot = i;
    }

    public static int getSelectedSlot() {
        return selectedSlot;
    }

    /**
     * When nextSlot is unset, this picks one using the stored player slot. If no candidate exists
     * it stays -1, and the choice is tried again on every call.
     */
    public static int getNextSlot() {
        if (overrideNext) {
            return overrideNextSlot;
        } else {
            if (nextSlot < 0) {
                chooseNextSlot(selectedSlot);
            }
            return nextSlot;
        }
    }

    public static int getStage() {
        return stage;
    }

    /**
     * An opponent already chosen is returned unchanged, with no save. Otherwise stages 2, 5 and 8
     * force slots 7, 8 and 9 in turn, and a random pick is used when the player already holds that
     * slot. Example: stage 5 with player slot 3 gives nextSlot 8. Stage 5 with player slot 8 gives
     * a random slot.
     */
    public static int chooseNextSlot(int playerSlot) {
        selectedSlot = playerSlot;
        if (nextSlot != -1) {
            return nextSlot;
        }

        switch (stage) {
            case 2 -> {
                if (playerSlot == 7) {
                    nextSlot = pickRandomSlot();
                } else {
                    nextSlot = 7;
                }
            }
            case 5 -> {
                if (playerSlot == 8) {
                    nextSlot = pickRandomSlot();
                } else {
                    nextSlot = 8;
                }
            }
            case 8 -> {
                if (playerSlot == 9) {
                    nextSlot = pickRandomSlot();
                } else {
                    nextSlot = 9;
                }
            }
            default -> nextSlot = pickRandomSlot();
        }

        // Role value 5 holds the chosen opponent. Setting dirty marks the save data as changed.
        GameData.setRoleValue(0, selectedSlot, 5, nextSlot);
        GameData.dirty = true;
        return nextSlot;
    }

    /**
     * Candidates are only slots 0-6 that are still available and not held by the player, so slots
     * 7-9 are reached only through the forced stages. With no candidate, nextSlot becomes -1.
     */
    private static int pickRandomSlot() {
        ObjectList candidates = new ObjectList();
        for (int i = 0; i < 7; i++) {
            if (i != selectedSlot && available[i] == 1) {
                candidates.add(new Integer(i));
            }
        }

        // The random index is drawn before the empty check. It is only used when at least one
        // candidate exists.
        int rand = ResourceLoader.randomInt(0, candidates.size());
        if (candidates.size() == 0) {
            nextSlot = -1;
            return nextSlot;
        } else {
            nextSlot = ((Integer) candidates.get(rand)).intValue();
            return nextSlot;
        }
    }

    /**
     * Marks the current opponent as used, clears it so the next call to getNextSlot picks anew,
     * and advances the stage. Example: nextSlot 7 at stage 2 sets available[7] to 0, sets nextSlot
     * to -1 and stage to 3. With no valid opponent, only the save step runs.
     */
    public static void consumeSlot() {
        if (nextSlot >= 0 && nextSlot < available.length) {
            available[nextSlot] = 0;
            nextSlot = -1;
            stage++;
        }

        if (selectedSlot >= 0) {
            GameData.saveBeatenMask(available);
            GameData.setRoleValue(0, selectedSlot, 4, stage);
            GameData.setRoleValue(0, selectedSlot, 5, nextSlot);
        }
    }

    /**
     * Maps each slot 0-9 to its concrete subclass. Any other slot returns null, so callers must
     * check the result.
     */
    public static Fighter createUnit(int slot, boolean onAllySide) {
        switch (slot) {
            case 0:
                return new HuaqingyangHero(onAllySide);
            case 1:
                return new HuasiyuPlayer(onAllySide);
            case 2:
                return new Fighter2(onAllySide);
            case 3:
                return new CharacterSprite(onAllySide);
            case 4:
                return new SwordCharacter(onAllySide);
            case 5:
                return new FighterVariant5(onAllySide);
            case 6:
                return new BossSprite(onAllySide);
            case 7:
                return new FighterVariant7(onAllySide);
            case 8:
                return new CharacterSprite2(onAllySide);
            case 9:
                return new BattleActor(onAllySide);
            default:
                return null;
        }
    }

    public abstract boolean isDone();

    public abstract void think();

    public abstract void render(Graphics g);

    /**
     * An action of -1 means no action, and loadActionFrames then does nothing.
     */
    protected final boolean hasAction() {
        return action != -1;
    }

    /**
     * Resetting lastAction to -1 and startFrame to the current tick restarts timing for the new
     * action, even when it equals the old one.
     */
    protected final void setAction(int a) {
        action = a;
        lastAction = -1;
        startFrame = tick;
    }

    /**
     * Measures the gap between the left edges of the next-opponent unit and the player unit, or
     * uses half the screen width when either is missing. It then moves offsetX by however much the
     * gap exceeds thresholds[action]. Example: edges 200 and 60 give a gap of 140. With a
     * threshold of 100, an unflipped ally moves offsetX by +40. It returns false on every path, so
     * its effect shows only in offsetX.
     */
    protected final boolean adjustPosition() {
        int d;
        if (getNextSlot() >= 0 && selectedSlot >= 0 && unitAt(getNextSlot()) != null && unitAt(selectedSlot) != null) {
            d = Math.abs(unitAt(getNextSlot()).getLeftEdge() - unitAt(selectedSlot).getLeftEdge());
        } else {
            d = Math.abs(ResourceLoader.screenWidth / 2);
        }

        d -= thresholds[action];
        if (d > 0) {
            // The move is positive for an unflipped ally or a flipped enemy, and negative in the
            // other two cases, so the unit steps toward the side it faces.
            if (onAllySide) {
                if (!parts[0].isFlipped()) {
                    offsetX += d;
                    return false;
                }
            } else if (parts[0].isFlipped()) {
                offsetX += d;
                return false;
            }

            offsetX -= d;
            return false;
        }

        return false;
    }

    /**
     * Draws one row of a frame table. Each part is placed at its stored x and y plus the given
     * offset, and its frame index is wrapped by the part's frame count. A null graphics, table or
     * parts array, or a frame out of range, draws nothing.
     */
    static void drawFrame(Graphics g, short[][] frameData, int frame, AnimatedSprite[] parts, int offsetX, int offsetY) {
        if (g != null && frameData != null && parts != null) {
            if (frame >= 0 && frame < frameData.length) {
                short[] frameRow = frameData[frame];
                int partCount = frameRow[0];
                // The count field is replaced by the real number of groups of four. Example: a row
                // of length 9 gives (9-1)/4 = 2 parts whatever its first entry says.
                if (partCount != (frameRow.length - 1) / 4) {
                    partCount = (frameRow.length - 1) / 4;
                }

                for (int i = 0; i < partCount; i++) {
                    // A part index beyond the parts array prints a message and skips that part
                    // instead of throwing.
                    if (frameRow[1 + (i << 2)] >= parts.length) {
                        System.out.println("tinh linh t\u00e1c d\u1eabn c\u00e0ng gi\u1edbi");
                    } else {
                        AnimatedSprite part = parts[frameRow[1 + (i << 2)]];
                        if (part != null && part.image != null) {
                            // When a part faces the other way from part 0, its x offset is
                            // mirrored, so the shift goes in the opposite direction.
                            if (part.isFlipped() == parts[0].isFlipped()) {
                                part.setOffsetX(frameRow[3 + (i << 2)] + offsetX);
                            } else {
                                part.setOffsetX(frameRow[3 + (i << 2)] - offsetX);
                            }

                            part.setOffsetY(frameRow[4 + (i << 2)] + offsetY);
                            part.drawFrame(g, frameRow[2 + (i << 2)] % part.getFrameCount());
                        }
                    }
                }

            }
        }
    }

    /**
     * Maps each queued code to an action number, but only while the unit is idle in action 0.
     * Examples: queueAttack's 49 becomes action 1, queueMagic's -5 becomes 2, queueSkill's 51
     * becomes 3, queueDeath's 55 becomes 4, and queueSpecial's 35 becomes 11.
     */
    protected void applyPendingAction() {
        switch (pendingAction) {
            case -5:
                if (action == 0) {
                    setAction(2);
                }
                break;
            case -4:
                if (action == 0) {
                    setAction(6);
                }
                break;
            case -3:
                if (action == 0) {
                    setAction(5);
                }
                break;
            case 35:
                if (action == 0) {
                    setAction(11);
                }
                break;
            case 42:
                if (action == 0) {
                    setAction(7);
                }
                break;
            case 49:
                if (action == 0) {
                    setAction(1);
                }
                break;
            case 51:
                if (action == 0) {
                    setAction(3);
                }
                break;
            case 54:
                if (action == 0) {
                    setAction(9);
                }
                break;
            case 55:
                if (action == 0) {
                    setAction(4);
                }
                break;
            case 56:
                if (action == 0) {
                    setAction(10);
                }
                break;
            case 57:
                if (action == 0) {
                    setAction(8);
                }
        }

        // The code is cleared even when it was not applied, so a command that arrives during
        // another action is dropped, not deferred.
        pendingAction = 0;
    }

    /**
     * After this the unit cannot draw, because parts is null, and unitAt no longer finds it.
     */
    public final void release() {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = null;
        }

        parts = null;
        bubble = null;
        units[unitIndex] = null;
    }

    public final void queueAttack() {
        pendingAction = 49;
    }

    public final void queueMagic() {
        pendingAction = -5;
    }

    public final void queueSkill() {
        pendingAction = 51;
    }

    public final void queueCounterUp() {
        pendingAction = -4;
    }

    public final void queueDefenceUp() {
        pendingAction = -3;
    }

    public final void queueDeath() {
        pendingAction = 55;
    }

    /**
     * True only for positive actions. The idle action 0 and the empty action -1 both count as not
     * acting.
     */
    public boolean isActing() {
        return action > 0;
    }

    /**
     * Converts the unit's span into screen x, mirroring when part 0 is flipped. Example: screen
     * width 240, baseX 50 and extent 40 give 90 for an unflipped ally, and 240 - 50 = 190 once
     * flipped.
     */
    public int getLeftEdge() {
        if (onAllySide) {
            return parts[0].isFlipped() ? ResourceLoader.screenWidth - baseX : baseX + extent;
        } else {
            return parts[0].isFlipped() ? ResourceLoader.screenWidth - (baseX + extent) : baseX;
        }
    }

    /**
     * The opposite end from getLeftEdge. With the same numbers, it gives 50 for an unflipped ally
     * and 240 - 90 = 150 once flipped.
     */
    public int getRightEdge() {
        if (onAllySide) {
            return parts[0].isFlipped() ? ResourceLoader.screenWidth - (baseX + extent) : baseX;
        } else {
            return parts[0].isFlipped() ? ResourceLoader.screenWidth - baseX : baseX + extent;
        }
    }

    /**
     * The result depends only on yOffset. The argument is not read.
     */
    public final void updateGroundY(int l) {
        groundY = 144 - yOffset;
    }

    public final void queueHeal() {
        pendingAction = 57;
    }

    public final void queueManaGain() {
        pendingAction = 54;
    }

    public final void queueCharge() {
        pendingAction = 56;
    }

    public final void queueSpecial() {
        pendingAction = 35;
    }

    /**
     * Draws a 172 by 46 box with the quote for the current quote row and this unit. The switch
     * falls through so that rows 0-2 set the flag, and any other row draws nothing.
     */
    final void drawBubble(Graphics g) {
        boolean flag = false;
        int quoteRow;
        if (onAllySide) {
            quoteRow = GameState.instance.getPlayerQuote();
        } else {
            quoteRow = GameState.instance.getEnemyQuote();
        }

        switch (quoteRow) {
            case 0:
            case 1:
            case 2:
                flag = true;
            default:
                if (flag) {
                    int boxY;
                    // The box sits 46 pixels above baseY plus the bubble height, and is clamped to
                    // the top of the screen.
                    if (baseY - 46 - bubble.getHeight() < 0) {
                        boxY = 0;
                    } else {
                        boxY = baseY - 46 - bubble.getHeight();
                    }

                    int boxX = ResourceLoader.screenWidth - 172 - 30 + bubbleOffsetX;
                    bubble.setBaseX(boxX + 96);
                    bubble.setBaseY(boxY + 46);
                    // A flipped bubble mirrors the box's x position across the screen. The bubble
                    // sprite's position was already set from the unmirrored x.
                    if (bubble.isFlipped()) {
                        boxX = ResourceLoader.screenWidth - boxX - 172;
                    }

                    g.setColor(3552822);
                    g.fillRect(boxX, boxY, 172, 46);
                    g.setColor(16777215);
                    g.drawRect(boxX, boxY, 172, 46);
                    // A second outline one pixel inside the first gives a two-pixel border.
                    g.drawRect(boxX + 1, boxY + 1, 172, 46);
                    bubble.drawFrame(g, 0);
                    g.setFont(ResourceLoader.smallFont);
                    // The text is clipped to 166 by 44 inside the box and shifted up by
                    // scrollOffset.
                    int textHeight = ResourceLoader.drawWrappedText(g, battleQuotes[quoteRow][unitIndex], boxX + 3, boxY + 2, 166, 44, 16777215, scrollOffset);
                    if (textHeight > 0) {
                        // text taller than the bubble scrolls back and forth
                        if (scrollForward) {
                            // The offset moves by 2 pixels at most once every 125 ms. Once it
                            // passes the overflow, textHeight - 44, the direction reverses, and it
                            // turns back again once it drops below 0.
                            if (System.currentTimeMillis() - lastScrollTime > 125L) {
                                lastScrollTime = System.currentTimeMillis();
                                scrollOffset += 2;
                            }

                            if (scrollOffset > textHeight - 44) {
                                scrollForward = false;
                            }
                        } else {
                            if (System.currentTimeMillis() - lastScrollTime > 125L) {
                                lastScrollTime = System.currentTimeMillis();
                                scrollOffset -= 2;
                            }

                            if (scrollOffset < 0) {
                                scrollForward = true;
                            }
                        }
                    } else {
                        // Text that fits is centred vertically. Example: a text height of 16 gives
                        // -(44 - 16) / 2 = -14.
                        scrollOffset = -(44 - ResourceLoader.getTextHeight()) / 2;
                    }

                }
        }
    }

    /**
     * During action 11, the skill title is revealed left to right by a clip width of
     * revealPercent percent. It grows over the first third of the frames, stays full in the middle
     * third and shrinks over the last third. For example, with 30 frames and 5 ticks elapsed,
     * revealPercent = 5 * 300 / 60 = 25.
     */
    final void drawTitle(Graphics g) {
        switch (action) {
            case 11:
                if (animFrame >= 0 && animFrame < frameCount) {
                    int revealPercent;
                    if (animFrame < frameCount / 3) {
                        revealPercent = ((tick - startFrame) * 100 * 3) / (frameCount << 1);
                    } else if (animFrame >= (frameCount << 1) / 3) {
                        // During the last third the reveal falls back toward 0. Example: with 30
                        // frames and 50 ticks elapsed, 300 * (60 - 50) / 60 = 50.
                        revealPercent = 100 * 3 * ((startFrame - tick) + (frameCount << 1)) / (frameCount << 1);
                    } else {
                        revealPercent = 100;
                    }

                    g.setFont(ResourceLoader.largeFont);
                    g.setColor(16722731);
                    int titleX = 10;
                    // Enemy titles are right-aligned 10 pixels from the screen edge. Ally titles
                    // start at x 10.
                    if (!onAllySide) {
                        titleX = ResourceLoader.screenWidth - 10 - g.getFont().stringWidth(skillTitles[unitIndex]);
                    }

                    g.setClip(titleX, 30, (g.getFont().stringWidth(skillTitles[unitIndex]) * revealPercent) / 100, ResourceLoader.getFontHeight(g));
                    g.drawString(skillTitles[unitIndex], titleX, 30, 0);
                    // The clip is widened to 640 by 640 afterwards, so later drawing is not cut to
                    // the title strip.
                    g.setClip(0, 0, 640, 640);
                    g.setFont(ResourceLoader.smallFont);
                }
        }
    }

    /**
     * Each image loads only when its field is null, so repeated calls do not reload them.
     */
    static void loadImages() {
        if (arrowSprite == null) {
            arrowSprite = new AnimatedSprite(ResourceLoader.loadPng("arrow_choose"), 5);
        }

        if (rageEffectA == null) {
            rageEffectA = ResourceLoader.loadPng("huaqingyang/effectrage_01");
        }

        if (rageEffectB == null) {
            rageEffectB = ResourceLoader.loadPng("huaqingyang/effectrage_02");
        }

        if (rageAuraSprite == null) {
            rageAuraSprite = new AnimatedSprite(LoseEffect.getEffectImage(), 3);
        }

        if (rageUpSprite == null) {
            rageUpSprite = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effect_rage_up"), 4);
        }

    }

    public static void unloadImages() {
        arrowSprite = null;
        rageEffectA = null;
        rageEffectB = null;
        rageAuraSprite = null;
        rageUpSprite = null;
        // Slot 0 of the shared array is cleared before the array reference is dropped.
        if (sharedSprites != null) {
            sharedSprites[0] = null;
        }
        sharedSprites = null;
    }

    /**
     * Unit index 6 shows the rage flash on actions 1-3 during frames 4-8. Other units show it only
     * on action 3, during frames 0-4. Every unit shows it on action 11, during frames 0-9, where
     * it flickers more slowly.
     */
    final void drawRageEffect(Graphics g) {
        if (unitIndex == 6) {
            switch (action) {
                case 1:
                case 2:
                case 3:
                    if (animFrame >= 4 && animFrame <= 8) {
                        drawRageFrame(g, 2, 1);
                    }
                    return;
                case 11:
                    if (animFrame >= 0 && animFrame < 10) {
                        drawRageFrame(g, 4, 2);
                    }
                    return;
                default:
                    return;
            }
        }

        switch (action) {
            case 3:
                if (animFrame >= 0 && animFrame < 5) {
                    drawRageFrame(g, 2, 1);
                }
                break;
            case 11:
                if (animFrame >= 0 && animFrame < 10) {
                    drawRageFrame(g, 4, 2);
                }
                break;
            default:
                break;
        }
    }

    // alternates between the two rage images: the first for onFrames out of every period frames
    private void drawRageFrame(Graphics g, int period, int onFrames) {
        // x mirrors across the screen when part 0 is flipped, and anchor value 3 centres the image
        // on that point.
        int x;
        if (parts[0].isFlipped()) {
            x = ResourceLoader.screenWidth - offsetX - drawOffset;
        } else {
            x = offsetX + drawOffset;
        }

        // Example: period 2 with 1 on-frame alternates the images every frame. Period 4 with 2
        // on-frames shows each image for two frames.
        if (animFrame % period < onFrames) {
            g.drawImage(rageEffectA, x, baseY + spriteY, 3);
            return;
        }
        g.drawImage(rageEffectB, x, baseY + spriteY, 3);
    }

    /**
     * Shown only during action 4, for every unit except indexes 0, 1 and 9, and only while
     * animFrame is within the aura sprite's frame count.
     */
    final void drawRageAura(Graphics g) {
        if (action == 4) {
            switch (unitIndex) {
                case 0:
                case 1:
                case 9:
                    return;
                default:
                    if (animFrame >= 0 && animFrame < rageAuraSprite.getFrameCount()) {
                        // The aura is positioned using the x and y of the first part in the first
                        // row of the current frame table.
                        short dx = frames[0][3];
                        short dy = frames[0][4];
                        int y = baseY + dy;
                        int x;
                        if (parts[0].isFlipped()) {
                            // When flipped, the sprite width is also subtracted, so its right edge
                            // lands where its left edge would be unflipped.
                            x = ResourceLoader.screenWidth - offsetX - dx - rageAuraSprite.getWidth();
                        } else {
                            x = offsetX + dx;
                        }

                        rageAuraSprite.setBaseX(x);
                        rageAuraSprite.setBaseY(y);
                        rageAuraSprite.drawFrame(g, animFrame);
                    }
                    return;
            }
        }
    }

    /**
     * An action outside actionFrames leaves frames null and frameCount 0, so drawing and the frame
     * checks show nothing.
     */
    protected final void loadActionFrames() {
        if (!hasAction()) {
            return;
        }

        frames = null;
        if (action >= 0 && action < actionFrames.length) {
            frames = actionFrames[action];
        }

        frameCount = 0;
        if (frames != null) {
            frameCount = frames.length;
        }

        if (flags[action] == 1) {
            // the distance is computed but its result is not used
            if (getNextSlot() >= 0 && selectedSlot >= 0 && unitAt(getNextSlot()) != null && unitAt(selectedSlot) != null) {
                Math.abs(unitAt(getNextSlot()).getLeftEdge() - unitAt(selectedSlot).getLeftEdge());
                return;
            }
            Math.abs(ResourceLoader.screenWidth / 2);
        }
    }

    public final void queueHurt() {
        pendingAction = 42;
    }

    /**
     * Actions 8-10 draw the rage-up sprite at the last two entries of the first frame row. The
     * four branches combine part 0's flip with this unit's flipped flag to choose whether x is
     * mirrored and whether offsetX is added or subtracted.
     */
    final void drawRageUp(Graphics g) {
        switch (action) {
            case 8:
            case 9:
            case 10: {
                short dx = frames[0][frames[0].length - 2];
                int x;
                if (parts[0].isFlipped()) {
                    if (flipped) {
                        x = dx - offsetX;
                    } else {
                        x = ResourceLoader.screenWidth - (dx + offsetX) - rageUpSprite.getWidth();
                    }
                } else if (flipped) {
                    x = ResourceLoader.screenWidth - (dx - offsetX) - rageUpSprite.getWidth();
                } else {
                    x = dx + offsetX;
                }

                rageUpSprite.setBaseX(x);
                rageUpSprite.setBaseY(baseY + frames[0][frames[0].length - 1]);
                rageUpSprite.drawFrame(g, animFrame);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The arrow shows only while idle in action 0, and only over the unit whose side has the turn.
     * Its frame advances once every 5 ticks.
     */
    final void drawChooseArrow(Graphics g) {
        switch (action) {
            case 0:
                if ((GameState.instance.isPlayerTurn() && onAllySide || !GameState.instance.isPlayerTurn() && !onAllySide) && arrowSprite != null) {
                    arrowSprite.setBaseX(anchorX);
                    arrowSprite.setBaseY(baseY - arrowSprite.getHeight() + anchorY);
                    arrowSprite.drawFrame(g, tick / 5 % arrowSprite.getFrameCount());
                }
                break;
            default:
                break;
        }
    }

    /**
     * While the override is on, this writes only the override value and leaves the campaign choice
     * and the save data untouched.
     */
    public static void setNextSlot(int i) {
        if (overrideNext) {
            overrideNextSlot = i;
            return;
        }
        nextSlot = i;
        if (selectedSlot >= 0) {
            GameData.setRoleValue(0, selectedSlot, 5, nextSlot);
        }
    }

    /**
     * Unlike setNextSlot, this ignores the override flag and always writes nextSlot.
     */
    public static void forceNextSlot(int i) {
        nextSlot = i;
        if (selectedSlot >= 0) {
            GameData.setRoleValue(0, selectedSlot, 5, nextSlot);
        }
    }

    /**
     * Ten entries each in this and the following string arrays, one per slot 0-9. drawTitle
     * indexes skillTitles by unitIndex.
     */
    public static final String[] skillDetails = {"mỗi lần bình thường công kích đều đưa ngạch ngoại gia tăng 2 giết chết khí", "đối thủ đích phản kích không cách nào tạo thành tổn thương", "lượng máu 35% trở xuống mỗi hiệp khôi phục 2 cá sinh mạng ngọc thạch đích hiệu quả", "mỗi lần phòng ngự đều đưa ngạch ngoại đạt được 5 cá phản kích ngọc thạch đích hiệu quả", "mỗi lần bình thường công kích cũng có thể đạt được lần nữa phát động 2 cá pháp thuật ngọc thạch đích hiệu quả", "tử vong sau nhưng sống lại một lần cũng khôi phục lượng máu đích 20%", "mỗi lần thi để pháp thuật công kích cũng có thể đạt được 2 cá sinh mạng ngọc thạch đích khôi phục hiệu quả", "mỗi lần thi để pháp thuật công kích cũng có thể đạt được lần nữa thi để 2 cá pháp thuật ngọc thạch đích công kích hiệu quả", "sát khí mãn sau thi để tất sát kỹ tổn thương tăng gấp bội", "mỗi hiệp bắt đầu tự động đạt được 7 loại ngọc thạch trung tùy ý một loại đích hiệu quả （ hiệu quả vì 3 cá ngọc thạch ）"};

    public static final String[] skillTitles = {"tức giận cuồng kích", "hoa ngữ tô tâm", "thùy lộ trở về xuân", "Thái Cực vô cực", "người kiếm hợp nhất", "u minh sống lại", "thải dương bổ âm", "pháp lực vô biên", "quét ngang lục hợp", "thất tinh luân hồi"};

    public static final String[] skillNames = {"hoa thanh dương", "hoa tư ngữ", "lam lệ mà", "bạch u", "kiếm linh", "huyền cốt hồn tôn", "hợp vui mừng tông chủ", "ma tông tông chủ", "cô minh sông", "long thần"};

    public static final String[] introTexts = {"tay cầm hàng ma chi kiếm võ học kỳ tài \r\n", "thân thủ bén nhạy đích miêu tộc thiếu nữ", "thổi mất hồn đoạt phách chi âm đích thương tâm người", "dốc lòng tu luyện thế ngoại cao nhân", "gửi túc ở thần kiếm trung đích vô danh linh thể", "vĩnh không nói bại minh giới bá chủ", "tìm kiếm khắp nơi thật yêu hào phóng nữ vương", "chung quanh tán bá tử vong hơi thở vạn ma vua", "có thể đem đối thủ một kích trí mạng nguy hiểm kiếm khách", "bảo vệ tiên đế đích cường đại linh thú"};

}
