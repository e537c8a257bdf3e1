/*
 * A single board piece animated frame by frame. Each nextFrame call runs one motion branch
 * (drop-in animation, six-step swap move, gravity slide, explosion, or selector blink), then the
 * star twinkle, then one effect branch (merge light, bomb, spread, or vanish jitter). draw picks
 * one sprite using a matching priority. GameBoard.instance supplies geometry and neighbours, and
 * it is called back when a move ends, a piece drops a cell, pieces are removed or a special effect
 * finishes. Images are static and shared by every cube, so loadImages must run before create. The
 * start methods only set flags that later nextFrame calls act on.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Cube extends AnimatedSprite {
    /**
     * Seven entries, the same count as the normal cube types 0 to 6 that create picks from.
     */
    public static final String[] cubeNames = new String[] { "Cu\u1ed9c s\u1ed1ng",
            "Ph\u00e2\u0309n n\u00f4\u0323", "T\u1ea5n c\u00f4ng", "Vu\u0303 khi\u0301", "Gi\u1ebft ng\u01b0\u1eddi xem",
            "Pha\u0309n c\u00f4ng", "Pho\u0300ng thu\u0309"
    };

    /**
     * Frame order for spreadBurstSprite: it flickers between frames 0 and 1 and ends on frame 2
     * once.
     */
    private static int[] burstSequence = new int[] { 0, 1, 0, 1, 2, };

    /**
     * Frame order for the cube's own sprite while dropping; it plays through once, and then
     * nextFrame clears dropping.
     */
    private static int[] pieceSequence = new int[] { 0, 1, 2, 1, };

    /**
     * The nine -1 entries are an idle stretch: when nextFrame sees frame -1 it jumps to a random
     * index, so each star twinkles at its own time.
     */
    public static final int[] starSequence = { -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 1,
            2, 3, 4, };

    /**
     * Indexed by moveStep, so this needs as many entries as pieceSteps (six). The piece of a swap
     * that is drawn on top shows frames from topMoveFrames, the other from bottomMoveFrames.
     */
    private static int[] topMoveFrames = { 1, 2, 2, 2, 2, 1, };

    /**
     * Indexed by moveStep like topMoveFrames, so it must also keep six entries.
     */
    private static int[] bottomMoveFrames = { 1, 0, 0, 0, 0, 1, };

    /**
     * Shares GameConfig's array, so it has the per-step pixel offsets of a swap, ending at one
     * full cell.
     */
    private static int[] pieceSteps = GameConfig.moveSteps;

    /**
     * Frames 0 to 2 are played while bombing until bombReady. The 2,3 alternation and frames 4 and
     * 5 play after finishBomb, and frame 5 triggers sound 3.
     */
    public static final int[] bombSequence = { 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 4, 5,
    };

    private static Image[] cubeImages;

    private static Image starImage;

    private static Image selectorImage;

    private static Image lightImage;

    private static Image bombImage;

    private static Image thunderImage;

    private static Image thunderEffectImage;

    /**
     * Always 0 to 6 here, because only create calls the constructor and it picks from that range.
     */
    private int cubeType;

    /**
     * Logical cell of the cube. It changes only when a move or a one-cell slide step is committed,
     * while offsetX/offsetY carry the motion in between.
     */
    private int row;

    private int col;

    private boolean hasStar = false;

    private AnimatedSprite starSprite;

    /**
     * Only set by markStale and read back through isStale; nothing in this class acts on it.
     */
    private boolean stale = false;

    private boolean dropping = false;

    private AnimatedSprite selectorSprite;

    private boolean selected = false;

    private int selectFrame = 0;

    private boolean moving = false;

    private boolean movingOnTop = false;

    private int targetRow;

    private int targetCol;

    private int moveStep = 0;

    /**
     * While set, getRow and getCol report the linked cube's cell instead of this one's.
     */
    private Cube linkedCube = null;

    private boolean sliding = false;

    private int slideFrame = 0;

    /**
     * Fall speed in hundredths of a pixel; offsetY is slideSpeed / 100.
     */
    private int slideSpeed = 0;

    /**
     * Set when a slide comes to rest, and consumed by the next checkLanded call.
     */
    private boolean landed = false;

    private boolean exploding = false;

    private int explodeFrame = 0;

    /**
     * An explosion lasts six nextFrame calls before the cube is removed or turns into its merge
     * light.
     */
    private int explodeFrames = 6;

    private AnimatedSprite lightSprite;

    private boolean merging = false;

    /**
     * Makes getType return -1, so matching through isSameType no longer counts this cube.
     */
    private boolean removed = false;

    private int mergeRow;

    private int mergeCol;

    private int mergeWait = 0;

    /**
     * The merge light waits four frames before it starts animating. These frames count while the
     * explosion is still running.
     */
    private int mergeDelay = 4;

    private int mergeFrame = 0;

    /**
     * The light travels to the merge cell in twelve equal steps.
     */
    private int mergeFrames = 12;

    private AnimatedSprite shakeSprite;

    private boolean bombing = false;

    private boolean bombReady = false;

    private boolean bombDone = false;

    private ObjectList bombPieces;

    private AnimatedSprite spreadSprite;

    private AnimatedSprite spreadBurstSprite;

    private boolean spreading = false;

    private boolean spreadReady = false;

    private boolean spreadDone = false;

    private boolean vanishing = false;

    private int vanishFrame = 0;

    /**
     * Vanishing jitters for 21 calls, and the cube is removed on the 22nd.
     */
    private int vanishLimit = 22;

    /**
     * Counts every nextFrame call; the sub-animations advance on every second or sixth tick from
     * it.
     */
    private int tick;

    /**
     * The cubeImages null check makes repeat calls free. All images are loaded together, so a
     * non-null cubeImages means every image is present.
     */
    public static void loadImages() {
        if (cubeImages != null)
            return;
        cubeImages = new Image[7];
        for (int i = 0; i < 7; ++i) {
            cubeImages[i] = loadImage(new StringBuffer().append("cube_").append(i).toString());
        }
        starImage = loadImage(new StringBuffer().append("star").toString());
        selectorImage = loadImage(new StringBuffer().append("cube_selector").toString());
        lightImage = loadImage(new StringBuffer().append("lightball").toString());
        bombImage = loadImage(new StringBuffer().append("bomb").toString());
        thunderImage = loadImage(new StringBuffer().append("thunder").toString());
        thunderEffectImage = loadImage(new StringBuffer().append("thunder_effect").toString());
    }

    /**
     * After this, create and getCubeImage cannot work until loadImages runs again.
     */
    public static void releaseImages() {
        if (cubeImages == null)
            return;
        cubeImages = null;
        starImage = null;
        selectorImage = null;
        lightImage = null;
        bombImage = null;
        thunderImage = null;
        thunderEffectImage = null;
    }

    /**
     * Types 7, 8, 10 and 11 map to the special images, and 0 to 6 map to the plain cube images.
     * Any other value, such as 9, indexes the seven-entry array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Image getCubeImage(final int type) {
        switch (type) {
            case 7:
                return bombImage;

            case 8:
                return thunderImage;

            case 10:
                return selectorImage;

            case 11:
                return starImage;
        }
        return cubeImages[type];
    }

    /**
     * Picks one of the seven plain types; a cube with a special image is never created here.
     */
    public static Cube create(final int row, final int col, final boolean dropping) {
        final int type = ResourceLoader.randomInt(0, 7);
        return new Cube(type, row, col, dropping);
    }

    /**
     * Positions the cube at the cell's top-left and centres the sprite inside the cell. For
     * example, a 21-pixel-wide frame in a 25-pixel cell gives offsetX 2. The hit box spans the
     * whole cell, measured back from the sprite's origin.
     */
    private Cube(final int type, final int row, final int col, final boolean dropping) {
        super(cubeImages[type], 3, pieceSequence);
        this.cubeType = type;
        this.row = row;
        this.col = col;
        final GameBoard board;
        final int cellWidth = (board = GameBoard.instance).getCellWidth();
        final int cellHeight = board.getCellHeight();
        this.baseX = board.getX() + col * cellWidth;
        this.baseY = board.getY() + row * cellHeight;
        this.offsetX = (cellWidth - this.width) / 2;
        this.offsetY = (cellHeight - this.height) / 2;
        this.hitBox = new Rect(-this.offsetX, -this.offsetY, cellWidth, cellHeight);
        // 十分之一的方块带星星
        this.hasStar = (ResourceLoader.randomInt(0, 10) == 0);
        // Centres the star in the cell from the uncentred base, before the sprite offsets are
        // folded in below.
        if (this.hasStar) {
            this.starSprite = new AnimatedSprite(starImage, 5, starSequence);
            this.starSprite.setBaseX(this.baseX + (cellWidth - this.starSprite.getWidth()) / 2);
            this.starSprite.setBaseY(this.baseY + (cellHeight - this.starSprite.getHeight()) / 2);
        }
        (this.selectorSprite = new AnimatedSprite(selectorImage, 4)).setBaseX(this.baseX);
        this.selectorSprite.setBaseY(this.baseY);
        this.selectorSprite.setOffsetX((cellWidth - this.selectorSprite.getWidth()) / 2);
        this.selectorSprite.setOffsetY((cellHeight - this.selectorSprite.getHeight()) / 2);
        this.lightSprite = new AnimatedSprite(lightImage, 3);
        (this.shakeSprite = new AnimatedSprite(Cube.bombImage, 6, Cube.bombSequence)).setOffsetX(2);
        this.shakeSprite.setOffsetY(0);
        this.spreadSprite = new AnimatedSprite(Cube.thunderImage, 3);
        (this.spreadBurstSprite = new AnimatedSprite(Cube.thunderEffectImage, 3, Cube.burstSequence)).setOffsetX(-4);
        this.spreadBurstSprite.setOffsetY(4);
        // Folds the centring offsets into the base so that offsetX and offsetY start at zero.
        // Move, slide and vanish code use those offsets for temporary displacement only.
        this.baseX += this.offsetX;
        this.baseY += this.offsetY;
        this.offsetX = 0;
        this.offsetY = 0;
        // Only dropping cubes play pieceSequence once; the others start resting on frame 1.
        if (dropping) {
            this.dropping = true;
        }
    }

    public final String toString() {
        return new StringBuffer().append("[").append(this.row).append(", ").append(this.col).append("]").toString();
    }

    /**
     * Returns -1 once the cube has started merging, so neighbours stop matching against it.
     * getCubeType still reports the real type.
     */
    public final int getType() {
        if (removed) {
            return -1;
        }
        return this.cubeType;
    }

    public final int getCubeType() {
        return this.cubeType;
    }

    public final int getRow() {
        if (this.linkedCube != null) {
            return this.linkedCube.row;
        }
        return this.row;
    }

    public final int getCol() {
        if (this.linkedCube != null) {
            return this.linkedCube.col;
        }
        return this.col;
    }

    public final void setLinkedCube(final Cube linkedCube) {
        this.linkedCube = linkedCube;
    }

    public final void clearLinkedCube() {
        this.linkedCube = null;
    }

    /**
     * Both sides must be live: this cube must not be removed, and the other cube's getType gives
     * -1 if it is removed.
     */
    public final boolean isSameType(final Cube cube) {
        return cube != null && !this.removed && cube.getType() == this.cubeType;
    }

    public final boolean hasStarFlag() {
        return this.hasStar;
    }

    public final boolean isStale() {
        return this.stale;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isSliding() {
        return this.sliding;
    }

    public final boolean isExploding() {
        return this.exploding;
    }

    public final boolean isMerging() {
        return this.merging;
    }

    public final boolean isBombing() {
        return this.bombing;
    }

    public final boolean isBombDone() {
        return this.bombDone;
    }

    /**
     * Reports spreadDone. isBombReady reports bombReady, and isSpreadReady reports spreadReady.
     */
    public final boolean isSpreadDone() {
        return this.spreadDone;
    }

    public final boolean isVanishing() {
        return this.vanishing;
    }

    public final boolean isBombReady() {
        return this.bombReady;
    }

    public final boolean isSpreadReady() {
        return this.spreadReady;
    }

    /**
     * Compares the other cube's linked-aware position against this cube's own row and col fields.
     * For example, cells [2, 3] and [2, 4] are adjacent, but the diagonal [3, 4] is not.
     */
    public final boolean isAdjacent(final Cube cube) {
        return cube != null && ((cube.getRow() == this.row && Math.abs(cube.getCol() - this.col) == 1)
                || (cube.getCol() == this.col && Math.abs(cube.getRow() - this.row) == 1));
    }

    /**
     * Restarts the selector animation only when the cube goes from unselected to selected.
     * selectFrame 0 makes the very next nextFrame advance it.
     */
    public final void select() {
        if (!this.selected) {
            this.selected = true;
            this.selectorSprite.finishAnimation();
            this.selectFrame = 0;
        }
    }

    public final void deselect() {
        this.selected = false;
    }

    /**
     * Captures the target cell at call time. The move is ignored while exploding. nextFrame moves
     * along rows when they differ and uses the column only when the rows are equal, so the target
     * should share a row or a column.
     */
    public final void moveTo(final Cube cube, final boolean movingOnTop) {
        if (cube != null && !this.exploding) {
            this.targetRow = cube.getRow();
            this.targetCol = cube.getCol();
            this.moveStep = 0;
            this.moving = true;
            this.movingOnTop = movingOnTop;
        }
    }

    /**
     * Has no effect if already sliding, so an ongoing fall keeps its speed.
     */
    public final void startSlide() {
        if (!this.sliding && !this.exploding) {
            this.sliding = true;
            this.slideFrame = 0;
            this.slideSpeed = 0;
        }
    }

    /**
     * Reports at most once per landing, because the flag is cleared before asking the board for a
     * match.
     */
    public final boolean checkLanded() {
        if (this.landed) {
            this.landed = false;
            return GameBoard.instance.canMatch(this);
        }
        return false;
    }

    /**
     * Clears landed so that an exploding cube is never reported as a new landing.
     */
    public final void startExplode() {
        if (!this.exploding) {
            this.landed = false;
            this.exploding = true;
            this.explodeFrame = 0;
            if (!SoundPlayer.effectsOff) {
                SoundPlayer.play(0);
            }
        }
    }

    /**
     * Explodes first and marks the cube removed. The explosion code then keeps the cube alive to
     * show the light travelling toward the given cube's cell.
     */
    public final void startMerge(final Cube cube) {
        if (!this.merging && cube != null) {
            this.startExplode();
            this.merging = true;
            this.mergeRow = cube.getRow();
            this.mergeCol = cube.getCol();
            this.removed = true;
        }
    }

    /**
     * Only queues while bombing. bombPieces is created only in startBomb, so earlier calls are
     * ignored.
     */
    public final void linkBomb(final Cube cube) {
        if (this.bombing) {
            this.bombPieces.add(cube);
        }
    }

    /**
     * Merges into itself, so the merge cell equals the cube's own cell and the light stays in
     * place. The piece list then collects linkBomb calls until the merge ends.
     */
    public final void startBomb() {
        if (!this.bombing) {
            this.startMerge(this);
            this.bombing = true;
            this.bombPieces = new ObjectList();
        }
    }

    /**
     * Only valid after the shake has reached frame 2 (bombReady). It then switches to the bombDone
     * phase, which plays the rest of the bomb animation.
     */
    public final void finishBomb() {
        if (this.bombing && this.bombReady && !this.bombDone) {
            this.bombing = false;
            this.bombReady = false;
            this.bombDone = true;
        }
    }

    public final void startSpread() {
        if (!this.spreading) {
            this.startMerge(this);
            this.spreading = true;
        }
    }

    /**
     * Requires spreadReady, as finishBomb does. It also tells the board to cancel whatever it has
     * pending for this cube.
     */
    public final void finishSpread() {
        if (this.spreading && this.spreadReady && !this.spreadDone) {
            this.spreading = false;
            this.spreadReady = false;
            this.spreadDone = true;
            GameBoard.instance.cancelPending(this);
            SoundPlayer.play(3);
        }
    }

    public final void startVanish() {
        if (!this.vanishing) {
            this.vanishing = true;
            this.vanishFrame = 0;
        }
    }

    public final void markStale() {
        this.stale = true;
    }

    public final void nextFrame() {
        // Plays pieceSequence once; the call that finds no next frame ends dropping without
        // advancing.
        if (this.dropping) {
            if (this.hasNextFrame()) {
                super.nextFrame();
            } else {
                this.dropping = false;
            }
        } else if (this.moving) {
            final int rowDelta = this.targetRow - this.row;
            final int colDelta = this.targetCol - this.col;
            // Row motion takes priority; columns are only used when the rows already match.
            if (rowDelta != 0) {
                // Six offset frames follow. With 25-pixel cells the offset goes 0, 0, 6, 18, 25,
                // 25, and one more call then commits the move.
                if (this.moveStep < Cube.pieceSteps.length) {
                    if (this.movingOnTop) {
                        this.frameIndex = Cube.topMoveFrames[this.moveStep];
                    } else {
                        this.frameIndex = Cube.bottomMoveFrames[this.moveStep];
                    }
                    // Example: rowDelta = -1 at step 3 with 25-pixel cells gives offsetY -18.
                    this.offsetY = rowDelta * Cube.pieceSteps[this.moveStep++];
                } else {
                    final int shiftY;
                    // Commits one cell: the base shifts and the offset returns to zero. The star,
                    // selector and light sprites shift by the same amount so they stay aligned
                    // with the cube.
                    this.row += rowDelta;
                    this.baseY += (shiftY = rowDelta * GameBoard.instance.getCellHeight());
                    this.offsetY = 0;
                    if (this.starSprite != null) {
                        this.starSprite.setBaseY(this.starSprite.getBaseY() + shiftY);
                    }
                    this.selectorSprite.setBaseY(this.selectorSprite.getBaseY() + shiftY);
                    this.lightSprite.setBaseY(this.lightSprite.getBaseY() + shiftY);
                    this.moveStep = 0;
                    this.moving = false;
                    this.selected = false;
                    // The board is told only after row, base and flags are final, so it sees the
                    // cube at its new cell.
                    GameBoard.instance.markMoved(this);
                }
            } else if (colDelta != 0) {
                if (this.moveStep < Cube.pieceSteps.length) {
                    if (this.movingOnTop) {
                        this.frameIndex = Cube.topMoveFrames[this.moveStep];
                    } else {
                        this.frameIndex = Cube.bottomMoveFrames[this.moveStep];
                    }
                    this.offsetX = colDelta * Cube.pieceSteps[this.moveStep++];
                } else {
                    final int shiftX;
                    this.col += colDelta;
                    this.baseX += (shiftX = colDelta * GameBoard.instance.getCellWidth());
                    this.offsetX = 0;
                    if (this.starSprite != null) {
                        this.starSprite.setBaseX(this.starSprite.getBaseX() + shiftX);
                    }
                    this.selectorSprite.setBaseX(this.selectorSprite.getBaseX() + shiftX);
                    this.lightSprite.setBaseX(this.lightSprite.getBaseX() + shiftX);
                    this.moveStep = 0;
                    this.moving = false;
                    this.selected = false;
                    GameBoard.instance.markMoved(this);
                }
            }
        } else if (this.sliding && !this.vanishing && !GameBoard.instance.hasVanishing()) {
            final int cellHeight = GameBoard.instance.getCellHeight();
            final int prevSlideSpeed = this.slideSpeed;
            final int prevOffsetY = this.offsetY;
            final AnimatedSprite below = GameBoard.instance.getPiece(this.row + 1, this.col);
            ++this.slideFrame;
            // Adds cellHeight·f²/8 per frame. With 25-pixel cells the first frames add 3, 12 and
            // 28. offsetY stays 0 until frame 5, and reaches the full 25 pixels on frame 13
            // (slideSpeed 2557).
            this.slideSpeed += cellHeight * this.slideFrame * this.slideFrame / 8;
            this.offsetY = this.slideSpeed / 100;
            if (this.offsetY > cellHeight) {
                this.offsetY = cellHeight;
            }
            // If the cube would overlap the piece below, this frame's speed and offset are rolled
            // back and acceleration restarts from frame 0.
            if (below != null && this.getY() + cellHeight > below.getY()) {
                this.slideSpeed = prevSlideSpeed;
                this.offsetY = prevOffsetY;
                this.slideFrame = 0;
            } else if (this.offsetY == cellHeight) {
                // The row is only advanced if the board accepts the drop. Otherwise the cube waits
                // at a full-cell offset and tries again next frame.
                if (GameBoard.instance.dropPiece(this)) {
                    ++this.row;
                    this.baseY += cellHeight;
                    this.offsetY = 0;
                    // slideFrame is not reset here, so the speed keeps growing across consecutive
                    // cells.
                    this.slideSpeed = 0;
                    if (this.starSprite != null) {
                        this.starSprite.setBaseY(this.starSprite.getBaseY() + cellHeight);
                    }
                    this.selectorSprite.setBaseY(this.selectorSprite.getBaseY() + cellHeight);
                }
                // The slide stops on the bottom row, or above a cube that is not itself falling. A
                // cube resting on another falling cube keeps sliding.
                if (this.row == GameBoard.instance.getRows() - 1) {
                    this.sliding = false;
                } else {
                    final Cube newBelow = GameBoard.instance.getPiece(this.row + 1, this.col);
                    if (newBelow != null && !newBelow.sliding) {
                        this.sliding = false;
                    }
                }
                if (!this.sliding) {
                    this.landed = true;
                }
            }
            // Keeps the bomb or spread sprite centred on the cube while it falls.
            if (this.bombing) {
                this.shakeSprite.setBaseX(this.getX() + (this.width - this.shakeSprite.getWidth()) / 2);
                this.shakeSprite.setBaseY(this.getY() + (this.height - this.shakeSprite.getHeight()) / 2);
            } else if (this.spreading) {
                this.spreadSprite.setBaseX(this.getX() + (this.width - this.spreadSprite.getWidth()) / 2);
                this.spreadSprite.setBaseY(this.getY() + (this.height - this.spreadSprite.getHeight()) / 2);
                this.spreadBurstSprite.setBaseX(this.getX() + (this.width - this.spreadBurstSprite.getWidth()) / 2);
                this.spreadBurstSprite.setBaseY(this.getY() + (this.height - this.spreadBurstSprite.getHeight()) / 2);
            }
        } else if (this.exploding) {
            // Merging cubes stay on the board to show their light; the others leave it after the
            // explosion.
            if (++this.explodeFrame >= this.explodeFrames) {
                this.exploding = false;
                if (this.merging) {
                    this.lightSprite.setBaseX(this.getX() + (this.width - this.lightSprite.getWidth()) / 2);
                    this.lightSprite.setBaseY(this.getY() + (this.height - this.lightSprite.getHeight()) / 2);
                    BoardScene.instance.spawnEffect(this.getCenterY(), this.getCenterY());
                } else {
                    GameBoard.instance.removePiece(this, true);
                }
            }
        } else if (this.selected && this.selectFrame++ % 5 == 0) {
            this.selectorSprite.nextFrame();
        }
        // The star is checked every sixth tick. From an idle -1 frame it jumps to a random point
        // of starSequence.
        if (this.starSprite != null && this.tick % 6 == 0) {
            if (this.starSprite.getFrame() == -1) {
                this.starSprite.setSequenceIndex(ResourceLoader.randomInt(0, Cube.starSequence.length));
            } else {
                this.starSprite.nextFrame();
            }
        }
        // Three phases: wait mergeDelay frames, play the light animation on every second tick,
        // then slide the light toward the merge cell for mergeFrames steps.
        if (this.merging) {
            if (this.mergeWait < this.mergeDelay) {
                ++this.mergeWait;
            } else if (this.lightSprite.hasNextFrame()) {
                if (this.tick % 2 == 0) {
                    this.lightSprite.nextFrame();
                }
            } else if (++this.mergeFrame <= this.mergeFrames) {
                final int mergeRowDelta = this.mergeRow - this.row;
                final int mergeColDelta = this.mergeCol - this.col;
                if (mergeColDelta != 0) {
                    // The light sprite moves by the fraction mergeFrame/mergeFrames of a cell.
                    // mergeColDelta = 1 with 25-pixel cells at mergeFrame 6 gives 12.
                    this.lightSprite.setOffsetX(mergeColDelta * GameBoard.instance.getCellWidth() * this.mergeFrame / this.mergeFrames);
                }
                if (mergeRowDelta != 0) {
                    this.lightSprite.setOffsetY(mergeRowDelta * GameBoard.instance.getCellHeight() * this.mergeFrame / this.mergeFrames);
                }
            } else {
                // When the light finishes, a bomb removes the pieces gathered by linkBomb, and a
                // spread has the board flush its deferred work. Each then centres its own sprite
                // on the cube.
                this.merging = false;
                if (this.bombing) {
                    GameBoard.instance.removePieces(this.bombPieces);
                    this.shakeSprite.setBaseX(this.getX() + (this.width - this.shakeSprite.getWidth()) / 2);
                    this.shakeSprite.setBaseY(this.getY() + (this.height - this.shakeSprite.getHeight()) / 2);
                } else if (this.spreading) {
                    GameBoard.instance.flushDeferred();
                    this.spreadSprite.setBaseX(this.getX() + (this.width - this.spreadSprite.getWidth()) / 2);
                    this.spreadSprite.setBaseY(this.getY() + (this.height - this.spreadSprite.getHeight()) / 2);
                    this.spreadBurstSprite.setBaseX(this.getX() + (this.width - this.spreadBurstSprite.getWidth()) / 2);
                    this.spreadBurstSprite.setBaseY(this.getY() + (this.height - this.spreadBurstSprite.getHeight()) / 2);
                }
            }
        } else if (this.bombing) {
            // Shakes at half rate until frame 2. It then stays ready and starts falling if the
            // cell below is empty, until finishBomb moves it on.
            if (this.shakeSprite.getFrame() < 2) {
                if (this.tick % 2 == 0) {
                    this.shakeSprite.nextFrame();
                }
            } else {
                this.bombReady = true;
                if (this.row < GameBoard.instance.getRows() - 1) {
                    final Cube below = GameBoard.instance.getPiece(this.row + 1, this.col);
                    if (below == null) {
                        this.startSlide();
                    }
                }
            }
        } else if (this.bombDone) {
            // Plays the remaining bomb frames at half rate and asks the board to explode around
            // this cube once none are left.
            if (this.shakeSprite.hasNextFrame()) {
                if (this.tick % 2 == 0) {
                    this.shakeSprite.nextFrame();
                }
                if (this.shakeSprite.getFrame() == 5) {
                    SoundPlayer.play(3);
                }
            } else {
                GameBoard.instance.explodeAt(this);
            }
        } else if (this.spreading) {
            if (this.spreadSprite.hasNextFrame()) {
                if (this.tick % 2 == 0) {
                    this.spreadSprite.nextFrame();
                }
            } else {
                // Same as the bomb: ready once the vanish animation ends, bombs first if the
                // cell below is empty.
                this.spreadReady = true;
                if (this.row < GameBoard.instance.getRows() - 1) {
                    final Cube below = GameBoard.instance.getPiece(this.row + 1, this.col);
                    if (below == null) {
                        this.startSlide();
                    }
                }
            }
        } else if (this.spreadDone) {
            if (this.spreadSprite.hasPrevFrame()) {
                if (this.tick % 2 == 0) {
                    this.spreadSprite.prevFrame();
                }
            } else if (this.spreadBurstSprite.hasNextFrame()) {
                if (this.tick % 2 == 0) {
                    this.spreadBurstSprite.nextFrame();
                }
            } else {
                GameBoard.instance.clearPair(this);
            }
        } else if (this.vanishing) {
            if (++this.vanishFrame < this.vanishLimit) {
                // Jitters by -1, 0 or 1 pixel on each axis around the cell.
                this.offsetX = ResourceLoader.randomInt(-1, 2);
                this.offsetY = ResourceLoader.randomInt(-1, 2);
            } else {
                GameBoard.instance.removePiece(this, true);
            }
        }
        ++this.tick;
    }

    /**
     * The selector is drawn under the cube, except while moving, finishing a spread, or vanishing.
     * Then exactly one body is drawn, in the same priority as the states in nextFrame. Vanishing
     * falls through to the resting frame 1, which is displaced by the jitter offsets.
     */
    public final void draw(final Graphics graphics) {
        if (this.selected && !this.moving && !this.spreadDone && !this.vanishing) {
            this.selectorSprite.draw(graphics);
        }
        if (this.dropping || this.moving) {
            super.draw(graphics);
        } else if (this.exploding) {
            super.drawFrame(graphics, 2);
        } else if (this.merging) {
            this.lightSprite.draw(graphics);
        } else if (this.isBombActive()) {
            if (!this.sliding) {
                this.shakeSprite.setOffsetX(ResourceLoader.randomInt(-1, 2));
                this.shakeSprite.setOffsetY(ResourceLoader.randomInt(-1, 2));
            }
            this.shakeSprite.draw(graphics);
        } else if (this.spreading) {
            this.spreadSprite.draw(graphics);
        } else if (this.spreadDone) {
            this.spreadBurstSprite.draw(graphics);
        } else {
            super.drawFrame(graphics, 1);
            if (this.starSprite != null && !this.sliding) {
                this.starSprite.draw(graphics);
            }
        }
    }

    /**
     * True through both bomb phases, from startBomb until the board removes the cube.
     */
    public final boolean isBombActive() {
        return this.bombing || this.bombDone;
    }

    public final boolean isSpreadActive() {
        return this.spreading || this.spreadDone;
    }
}
