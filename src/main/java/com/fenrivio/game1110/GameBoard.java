/*
 * Runs the match-three board: a 15×8 grid whose rows 0–6 stage new pieces above the visible 8×8
 * area in rows 7–14. Input or autoMove selects two adjacent pieces and animates a swap. Each
 * frame, update() commits the swap and applies matches through scanMatch mode 0. It then drops
 * pieces into gaps, feeds new ones from the staging rows and checks that some swap still makes a
 * match, refilling the board if none does. Matches and specials push int[] records onto an event
 * queue that pollEvent drains oldest first. The selection, swap flags and special-piece lists are
 * shared between these paths, so swaps are only started while isIdle() holds.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class GameBoard extends Rect {

	// Grid data
	private Cube[][] grid;
	private int rows;
	private int cols;
	private int cellWidth;
	private int cellHeight;
	public static GameBoard instance;
	private Rect bounds;
	private boolean filled = false;

	// Initial refill state
	private boolean refilling = false;
	private int refillRow;
	private int refillCol;
	/**
	 * Spread pieces from five-in-a-row matches, in creation order; update() and autoMove only look
	 * at the first.
	 */
	private ObjectList spreadPieces;
	/**
	 * Pieces merged into a spread piece, held until flushDeferred removes them.
	 */
	private ObjectList deferred;
	// Event queue for attack system
	private ObjectList events;

	// Swap state
	private Cube selected;
	private Cube second;
	private boolean swapping = false;
	private boolean swappingBack = false;
	private boolean selectedMoved = false;
	private boolean secondMoved = false;

	// Game state flags
	private boolean hasGaps = false;
	private boolean anyExploding = false;
	private boolean bombBusy = false;
	private boolean spreadBusy = false;

	// Special pieces tracking
	private boolean anyMerging = false;
	private boolean anyVanishing = false;
	/**
	 * Bomb pieces from cross matches, finished one at a time from the front of the list by
	 * update().
	 */
	private ObjectList bombs;
	/**
	 * Candidate moves filled by scanMatch mode 2 during autoMove.
	 */
	private ObjectList matches;
	private ScrollingBackground background;

	public GameBoard() {
		rows = 15;
		cols = 8;
		cellWidth = GameConfig.cellWidth;
		cellHeight = GameConfig.cellHeight;
		grid = new Cube[rows][cols];
		events = new ObjectList();
		matches = new ObjectList();
		bombs = new ObjectList();
		deferred = new ObjectList();
		spreadPieces = new ObjectList();
		background = new ScrollingBackground();
		background.setScrollY(GameConfig.screenHeight - background.getTotalHeight());

		super.x = (short) GameConfig.boardX;
		// The rect starts seven cells above the visible area, so grid row 7 lines up with the top
		// of bounds and the rect spans all 15 rows.
		super.y = (short) (GameConfig.boardY + background
				.getScrollOffset() - (cellHeight * 7));
		super.width = (short) (cols * cellWidth);
		super.height = (short) (rows * cellHeight);
		// Only the visible 8×8 block, which is what touch hit-testing uses.
		bounds = new Rect(GameConfig.boardX,
				GameConfig.boardY + background.getScrollOffset(),
						8 * cellWidth, 8 * cellHeight);
		// Set static reference
		instance = this;

		// populate all grid
		Cube.loadImages();
		fillGrid();
	}

	public final void destroy() {
		// paint() returns early once grid is null, so drawing after this is skipped.
		Cube.releaseImages();
		grid = null;
		spreadPieces = null;
		deferred = null;
		events = null;
		if (background != null) {
			background.release();
		}
		background = null;
		instance = null;
	}

	public final boolean hasVanishing() {
		return anyVanishing;
	}

	public final int getRows() {
		return this.rows;
	}

	/**
	 * Middle of the scrolling background, measured from its current scroll position.
	 */
	public final int getCenterY() {
		return background.getScrollY() + background.getTotalHeight() / 2;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Out-of-range coordinates give null, so neighbor lookups at the edges need no bounds checks.
	 */
	public final Cube getPiece(int row, int col) {
		if (row >= 0 && row < rows && col >= 0 && col < cols) {
			return grid[row][col];
		}
		return null;
	}

	/**
	 * Oldest event first; null when the queue is empty.
	 */
	public final int[] pollEvent() {
		if (events.size() > 0) {
			return (int[]) events.removeAt(0);
		}
		return null;
	}

	public final boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}

	// First call fills the visible rows with pieces that form no match;
	// a later call marks the pieces and starts a refill
	private void fillGrid() {
		if (!filled) {
			int[][] specialRows = {{3, 2, 1, 0, 1, 0, 1, 4},
			{4, 1, 5, 4, 4, 2, 4, 4},
			{4, 0, 0, 6, 6, 0, 4, 6},
			{0, 4, 4, 3, 2, 4, 1, 0},
			{3, 2, 4, 3, 2, 6, 4, 1},
			{3, 2, 4, 2, 3, 4, 4, 3},
			{2, 3, 6, 3, 2, 6, 6, 3},
			{3, 2, 6, 3, 2, 5, 4, 2}
			};
			// Starts at row 7, so the staging rows stay empty. Each cell is rerolled until the new
			// piece completes no line of three with the pieces already placed.
			for (int i = 7; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					Cube newCube;
					do {
						newCube = Cube.create(i, j, false);
					} while (scanMatch(newCube, 1));
					grid[i][j] = newCube;
				}
			}
			filled = true;
		} else if (!refilling) {
			// Stale pieces are ignored by scanMatch, so the refill pieces placed by update() are
			// checked only against each other and not against the old board.
			for (int i = 7; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					Cube cube;
					if ((cube = grid[i][j]) != null) {
						// The stale pieces stay on screen until update() overwrites each cell with
						// a new piece.
						cube.markStale();
					}
				}
			}
			refilling = true;
			refillRow = 7;
			refillCol = 0;
		} else {
			// A refill is already running, so nothing is restarted.
			return;
		}

	}

	/**
	 * Moves the piece one row down in the grid array if that cell exists and is empty. Returns
	 * whether it moved.
	 */
	public final boolean dropPiece(Cube piece) {
		if (piece == null) {
			return false;
		}
		int row = piece.getRow();
		int col = piece.getCol();
		if (row + 1 < rows && getPiece(row + 1, col) == null) {
			grid[row + 1][col] = piece;
			grid[row][col] = null;
			return true;
		}
		return false;

	}

	public final boolean isIdle() {
		// Every animation and refill flag must be clear before input may start a swap.
		return !refilling && !swapping && !hasGaps && !anyExploding && !anyMerging && !bombBusy && !spreadBusy;
	}

	public final void selectAt(int x, int y) {
		if (!isIdle()) {
			return;
		}

		Rect point = new Rect(x, y, 1, 1);
		// Only visible rows are hit-tested; the break leaves just the inner column loop.
		for (int i = 7; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Cube piece;
				// Find piece at touch position
				if ((piece = grid[i][j]) != null) {
					if (piece.collidesWith(point)) {
						selectPiece(piece);
						break;
					}
				}
			}
		}

	}

	/**
	 * Tapping the currently selected piece again deselects it; taps on other pieces do nothing
	 * here.
	 */
	public final void activateAt(int x, int y) {
		if (!isIdle()) {
			return;
		}

		Cube piece;
		Rect point = new Rect(x, y, 1, 1);
		for (int i = 7; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Find piece at touch position
				if ((piece = grid[i][j]) != null) {
					if (piece.collidesWith(point)) {
						if (piece != null && piece.isSelected()) {
							if (selected != null) {
								piece.deselect();
								selected = null;
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Selection state machine. The first pick selects. An adjacent second pick starts a swap or
	 * triggers a ready spread piece. A non-adjacent pick moves the selection to the new piece.
	 */
	private void selectPiece(Cube piece) {
		if (piece == null || piece.isSelected()) {
			return;
		}
		if (selected == null) {
			piece.select();
			selected = piece;
		} else if (second == null) {
			// check adjacent
			if (piece.isAdjacent(selected)) {
				second = piece;
				// two spread pieces -> cancel
				if (selected.isSpreadActive() && second.isSpreadActive()) {
					selected.deselect();
					selected = null;
					second.deselect();
					second = null;
					return;
				}
				// spread logic
				if (second.isSpreadReady()) {
					second.finishSpread();
					// Input stays off while the spread plays out. The other piece of the pair is
					// kept as second, and clearPair later reads its type.
					GameState.instance.setInputEnabled(false);
					return;
				} else if (selected.isSpreadReady()) {
					GameState.instance.setInputEnabled(false);
					selected.finishSpread();
					return;
				}
				// Perform swap animation
				swapping = true;
				// The swap is finished in update() once markMoved has been called for both pieces.
				selected.moveTo(second, true);
				second.moveTo(selected, false);
			} else {
				selected.deselect();
				if (selected == piece) {
					selected = null;
					return;
				}
				piece.select();
				selected = piece;
			}
		}
	}

	/**
	 * A swap counts as finished only after both selected and second have reported here.
	 */
	public final void markMoved(Cube cube) {
		
		if (cube == selected) {
			selectedMoved = true;
		}
		if (cube == second) {
			secondMoved = true;
		}
		
	}

	/**
	 * Picks a move for the non-player side. A ready spread piece is used first. Otherwise every
	 * adjacent swap is tried, and one matching move is chosen by level-based chance and type
	 * priorities.
	 */
	public final void autoMove() {
		if (spreadPieces.size() > 0) {
			Cube checked;
			if ((checked = (Cube) spreadPieces.get(0)) != null) {
				if (checked.isSpreadReady() && !hasGaps) {
					// On the player's turn, or while a pair is already chosen, the spread is
					// finished only if it belongs to that pair.
					if (GameState.instance.isPlayerTurn() || selected != null
							|| second != null) {
						if (selected != null && second != null && (checked
								== selected || checked == second)) {
							checked.finishSpread();
							return;
						}
					} else {
						selectPiece(checked);
						byte[] priorities;
						priorities = PlayerStats.pickTypePriorities();
						// adjacent cubes
						int row = checked.getRow();
						int col = checked.getCol();
						Cube[] adj = new Cube[] {
								getPiece(row - 1, col), // up
								getPiece(row + 1, col), // down
								getPiece(row, col - 1), // left
								getPiece(row, col + 1) // right
						};

						Cube target = null;
						for (int rank = 0; rank < priorities.length; rank++) {
							for (int side = 0;
									side < adj.length; side++) {

								// Priorities are 1-based type numbers, so a priority of 3 selects
								// an adjacent piece of type 2.
								if (adj[side] != null && (adj[side]
									.getType() == priorities[rank] - 1)) {
									target = adj[side];
									break;
								}
							}
							if (target != null) {
								break;
							}
						}

						if (target != null) {
							selectPiece(target);
							checked.finishSpread();
							return;
						}
					}
				}
			}
		}
		matches.clear();
		int[] result = null;
		boolean found = false;
		// Horizontal
		for (int row = 7; row < rows; row++) {
			for (int col = 0; col < cols - 1; col++) {
				Cube a = grid[row][col];
				Cube b = grid[row][col + 1];
				if (a != null && b != null) {
					// Trial swap: both cells are exchanged and the pieces linked, scanned in mode
					// 2, then restored. Any match found leaves a new record at the end of matches.
					a.setLinkedCube(b);
					b.setLinkedCube(a);
					grid[row][col] = b;
					grid[row][col + 1] = a;
					found = scanMatch(a, 2) || scanMatch(b, 2);
					a.clearLinkedCube();
					b.clearLinkedCube();
					grid[row][col] = a;
					grid[row][col + 1] = b;
					int[] slot;
					// The record's first four slots get the pair's coordinates, so it can be
					// replayed as two selectPiece calls.
					if (found && (slot = (int[]) matches.last()) != null) {
						slot[0] = row;
						slot[1] = col;
						slot[2] = row;
						slot[3] = col + 1;
					}
				}
			}
		}

		// Vertical
		for (int col = 0; col < cols; col++) {
			for (int row = 7; row < rows - 1; row++) {
				Cube a = grid[row][col];
				Cube b = grid[row + 1][col];
				if (a != null && b != null) {
					a.setLinkedCube(b);
					b.setLinkedCube(a);
					grid[row][col] = b;
					grid[row + 1][col] = a;
					found = scanMatch(a, 2) || scanMatch(b, 2);
					a.clearLinkedCube();
					b.clearLinkedCube();
					grid[row][col] = a;
					grid[row + 1][col] = b;
					int[] slot;
					if (found && (slot = (int[]) matches.last()) != null) {
						slot[0] = row;
						slot[1] = col;
						slot[2] = row + 1;
						slot[3] = col;
					}
				}
			}
		}

		int matchCount = matches.size();

		if (matchCount > 0) {
			// Build prioritized animation list based on level probability
			int[] record;
			int[] priority;
			// The chance of preferring a special match grows with the level; for example, at level
			// 30 a roll of 0–29 out of 0–99 wins.
			boolean preferSpecial = ResourceLoader.randomInt(0, 99) < GameState.instance.getLevel();
			if (preferSpecial) {
				priority = new int[] {1, 2, 3};
			} else {
				priority = new int[] {};
			}
			for (int i = 0;i < priority.length; i++) {
				for (int j = 0; j < matchCount; j++) {
					record = (int[]) matches.get(j);
					// Slot 4 holds the special kind that scanMatch assigned.
					if (record[4] == priority[i]) {
						result = record;
						break;
					}
				}
				if (result != null) {
					break;
				}
			}

			// If no preferred match found, try all animations
			if (result == null) {
				byte[] priorities = PlayerStats.pickTypePriorities();
				for (int i = 0;i < priorities.length; i++) {
					for (int j = 0; j < matchCount; j++) {
						record = (int[]) matches.get(j);
						// Slot 5 holds the piece type; priorities are 1-based, hence the minus
						// one.
						if (record[5] == priorities[i] - 1) {
							result = record;
							break;
						}
					}
					if (result != null) {
						break;
					}
				}
			}
			if (result != null) {
				// Selecting both cells reuses selectPiece, which starts the swap animation just as
				// a player's two taps do.
				selectPiece(grid[result[0]][result[1]]);
				selectPiece(grid[result[2]][result[3]]);
			}
			return;
		}
	}

	/**
	 * Counts runs of the same type on each side of piece. A run stops at a different type, a
	 * sliding piece or a stale piece. The vertical scan never looks above row 7. Mode 1 only
	 * tests and has no side effects. Mode 0 applies the match. Mode 2 records it in matches.
	 */
	private boolean scanMatch(Cube piece, int mode) {
		// 3 or more in a row
		if (piece == null || piece.isSliding()) {
			return false;
		}
		int row = piece.getRow();
		int col = piece.getCol();
		// Scan horizontal matches
		int left = 0;
		for (int i = col - 1; i >= 0; i--) {
			Cube neighbor = grid[row][i];
			if (!piece.isSameType(neighbor) || neighbor.isSliding()
					|| neighbor.isStale()) {
				break;
			}
			left++;
		}

		int right = 0;
		for (int i = col + 1; i <= cols - 1; i++) {
			Cube neighbor = grid[row][i];
			if (!piece.isSameType(neighbor) || neighbor.isSliding()
					|| neighbor.isStale()) {
				break;
			}
			right++;
		}

		// Scan vertical matches
		int up = 0;
		// Stops at row 7, so staged pieces in rows 0–6 are never counted.
		for (int i = row - 1; i >= 7; i--) {
			Cube neighbor = grid[i][col];
			if (!piece.isSameType(neighbor) || neighbor.isSliding()
					|| neighbor.isStale()) {
				break;
			}
			up++;
		}

		int down = 0;
		for (int i = row + 1; i <= rows - 1; i++) {
			Cube neighbor = grid[i][col];
			if (!piece.isSameType(neighbor) || neighbor.isSliding()
					|| neighbor.isStale()) {
				break;
			}
			down++;
		}

		if (mode == 1) {
			if ((left + right + 1 >= 3) || (up + down + 1 >= 3)) {
				return true;
			} else {
				return false;
			}
		}
		// Check for special piece patterns
		int score = 1;
		if (left + right + 1 >= 3) {
			score += left + right;
		}
		if (up + down + 1 >= 3) {
			score += up + down;
		}
		boolean line4 = (left + right + 1 >= 4) || (up + down + 1 >= 4);
		boolean cross = (left + right + 1 >= 3) && (up + down + 1 >= 3);
		boolean line5 = (left + right + 1 >= 5) || (up + down + 1 >= 5);

		if (mode == 0) {
			// A cross outranks a five-line. The piece becomes a bomb and the other run pieces
			// merge into it.
			if (cross) {
				bombs.add(piece);
				piece.startBomb();
			} else if (line5) {
				spreadPieces.add(piece);
				piece.startSpread();
			}
			// Trigger extra turn for 4-match
			if (line4) {
				// Four or more in a line grants the extra turn, whatever special is made.
				ExtraTurn.instance.activate();
			}
			// Handle horizontal run

			if (left + right + 1 >= 3) {
				for (int i = col - left; i <= col + right; i++) {

					Cube neighbor = grid[row][i];
					if (neighbor != null) {
						if (cross) {
							if (neighbor != piece) {
								neighbor.startMerge(piece);
								piece.linkBomb(neighbor);
							}

						} else if (line5) {
							if (neighbor != piece) {
								deferred.add(neighbor);
								neighbor.startMerge(piece);
							}
						} else {
							// A plain match explodes every run piece, including the scanned piece
							// itself.
							neighbor.startExplode();
						}
					}
				}
			}

			// Handle vertical run
			if (up + down + 1 >= 3) {
				for (int i = row - up; i <= row + down; i++) {

					Cube neighbor = grid[i][col];
					if (neighbor != null) {
						if (cross) {
							if (neighbor != piece) {
								neighbor.startMerge(piece);
								piece.linkBomb(neighbor);
							}

						} else if (line5) {
							if (neighbor != piece) {
								deferred.add(neighbor);
								neighbor.startMerge(piece);
							}
						} else {
							neighbor.startExplode();
						}
					}
				}
			}

		}
		// A score of 3 or more means at least one run reached three, since a run adds at least 2.
		if (score >= 3) {
			// Determine special type and queue event
			int type;
			// Kinds: 1 for five in a line, 2 for a cross, 3 for four in a line, 0 for a plain
			// three.
			if (line5) {
				type = 1;
			} else if (cross) {
				type = 2;
			} else if (line4) {
				type = 3;
			} else {
				type = 0;
			}
			if (mode == 0) {
				// Add to attack queue
				events.add(new int[] {type, piece.getCubeType(), score});
				GameState.instance.recordDamage(type, piece.getCubeType(), score);
			} else if (mode == 2) {
				// The four -1 slots are filled in by autoMove with the pair's coordinates.
				matches.add(new int[] {-1, -1, -1, -1, type, piece.getType(), score});
			}
			return true;
		} else {
			return false;
		}
	}

	public final boolean canMatch(Cube cube) {
		return scanMatch(cube, 0);
	}

	public final void removePiece(Cube piece, boolean withEffect) {
		if (piece == null) {
			return;
		}
		// get origin grid
		int row = piece.getRow();
		int col = piece.getCol();
		// The cell is cleared before pieces above it are told to slide into the gap.
		grid[row][col] = null;

		// collect star for bonus time
		if (piece.hasStarFlag()) {
			GameState.instance.awardGold();
		}
		if (withEffect) {
			BoardScene.instance.spawnEffect(piece.getCenterY(), piece.getCenterY());
		}
		// Only visible pieces above the hole start sliding; staged pieces are fed in by update().
		for (int i = row - 1; i >= 7; i--) {
			Cube p;
			if ((p = grid[i][col]) != null) {
				p.startSlide();
			}
		}

	}

	public final void removePieces(ObjectList pieces) {
		int count = pieces.size();
		for (int i = 0; i < count; i++) {
			removePiece((Cube) pieces.get(i), false);
		}
	}

	public final void flushDeferred() {
		int i = 0;
		int size = deferred.size();
		while (i < size) {
			// Pieces are removed without the visual effect.
			removePiece((Cube) deferred.get(i), false);
			i++;
		}
		deferred.clear();
	}

	public final void cancelPending(Cube cube) {
		spreadPieces.remove(cube);
	}

	public final void explodeAt(Cube cube) {
		if (cube == null) {
			return;
		}
		int row = cube.getRow();
		int col = cube.getCol();
		// 3x3
		int[] otherTypes = {-1, -1, -1, -1, -1, -1, -1, -1};
		removePiece(cube, false);
		for (int i = row - 1; i <= row + 1; i++) {
			for (int j = col - 1; j <= col + 1; j++) {
				Cube p;
				if ((p = getPiece(i, j)) != null) {
					if (p == cube) {
						continue;
					}
					// Active bombs and spread pieces in the blast are left in place.
					if (p.isBombActive()) {
						continue;
					}
					if (p.isSpreadActive()) {
						continue;
					}
					int cubeType = p.getType();
					for (int k = 0; k < otherTypes.length; k++) {
						if (otherTypes[k] == cubeType) {
							break;
						}
						if (otherTypes[k] == -1) {
							otherTypes[k] = cubeType;
							break;
						}
					}
					removePiece(p, true);
				}
			}
		}
		// add event to attack
		for (int k = 0; k < otherTypes.length; k++) {
			if (otherTypes[k] != -1) {
				events.add(new int[] {5, otherTypes[k], 3});
			}
		}
	}

	/**
	 * Finishes a spread. The spread piece is removed, and every visible piece of its partner's
	 * type vanishes.
	 */
	public final void clearPair(Cube cube) {
		if (cube == null || selected == null || second == null) {
			return;
		}
		// Starts at one so the removed spread piece is counted along with the vanished pieces.
		int count = 1;
		// The type cleared is that of the other piece in the pair, not the spread piece's own.
		int type = (cube == selected) ? second.getType() : selected.getType();
		removePiece(cube, false);
		for (int i = 7; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Cube p;
				if ((p = grid[i][j]) != null) {
					if (p.getType() == type) {
						p.startVanish();
						count++;
					}
				}
			}
		}
		// add event attack
		events.add(new int[] {4, type, count});
		selected = null;
		second = null;
		// boost player
		ExtraTurn extra = ExtraTurn.instance;
		// A spread uses up an unused extra turn.
		if (extra.getEnabled() && !extra.getUsed()) {
			extra.useExtraTurn();
		}
	}

	/**
	 * Updates the board: animations, refill, swaps, gaps and the check for possible moves
	 */
	public final void update() {
		// Skip updates during special effects
		if (ExtraTurn.instance.isRunning()) {
			return;
		}
		// Reset special piece flags
		anyMerging = false;
		anyVanishing = false;
		// Detect merging and vanishing pieces
		for (int i = rows - 1; i >= 7; i--) {
			for (int j = 0; j < cols; j++) {
				Cube piece;
				if ((piece = grid[i][j]) != null) {
					if (piece.isMerging()) {
						anyMerging = true;
					}
					if (piece.isVanishing()) {
						anyVanishing = true;
					}
				}
				if (anyMerging && anyVanishing) {
					break;
				}
			}
			if (anyMerging && anyVanishing) {
				break;
			}
		}
		// Update piece animations
		for (int i = rows - 1; i >= 0; i--) {
			for (int j = 0; j < cols; j++) {
				Cube p;
				if ((p = grid[i][j]) != null) {
					p.nextFrame();
				}
			}
		}

		// Takes 64 updates to place the 8×8 cells, one per update. On the 65th, refillRow is 15,
		// and the flag clears before the rest of the update runs.
		if (refilling) {
			// Add one new piece per update, row by row
			if (refillRow < rows) {
				if (refillCol < cols) {
					Cube newPiece;
					do {
						// Rerolled until the new piece forms no line of three with the refill
						// pieces already placed.
						newPiece = Cube.create(refillRow, refillCol, true);
					} while (scanMatch(newPiece, 1));
					grid[refillRow][refillCol] = newPiece;
				}
				refillCol++;
				if (refillCol == cols) {
					refillRow++;
					refillCol = 0;
				}
				// The rest of the update is skipped while a refill runs.
				return;
			}

			// Refill complete
			refilling = false;
		}

		if (selectedMoved && secondMoved) {
			// Swap completed
			swapping = false;
			// The grid cells are written back from each piece's own row and column, so the pieces
			// must already hold their new positions.
			grid[selected.getRow()][selected.getCol()] = selected;
			grid[second.getRow()][second.getCol()] = second;
			selectedMoved = false;
			secondMoved = false;
			if (swappingBack) {
				// Swap back finished
				selected = null;
				second = null;
				swappingBack = false;
			} else {
				ExtraTurn extra = ExtraTurn.instance;
				// Tested in mode 1 first, because mode 0 below changes piece states.
				if (extra.getEnabled() && !extra.getUsed() && (scanMatch(selected, 1) || scanMatch(second, 1))) {
						extra.useExtraTurn();
				}
				// Check if swap creates matches
				boolean selectedMatched = scanMatch(selected, 0);
				boolean secondMatched = scanMatch(second, 0);
				if (selectedMatched || secondMatched) {
					selected = null;
					second = null;
					GameState.instance.setInputEnabled(false);
				} else {
					// No match, swap back
					swapping = true;
					swappingBack = true;
					// No match: the pieces move back with swappingBack set, and the selection is
					// cleared when that move finishes.
					selected.moveTo(second, false);
					second.moveTo(selected, true);

				}
			}
		}

		// process falling bombs
		if (bombs.size() > 0) {
			Cube cube;
			if ((cube = (Cube) bombs.get(0)) != null) {
				// The bomb only goes off once the columns have settled.
				if (cube.isBombReady() && !hasGaps) {
					cube.finishBomb();
					bombs.removeAt(0);
				}
			}
		}
		// Update landing detection
		for (int i = rows - 1; i >= 7; i--) {
			for (int j = 0; j < cols; j++) {
				Cube p;
				if ((p = grid[i][j]) != null) {
					p.checkLanded();
				}
			}
		}

		// Reset gap and busy flags
		hasGaps = false;
		anyExploding = false;
		bombBusy = false;
		spreadBusy = false;
		// Process each column for gaps and status
		for (int j = 0; j < cols; j++) {
			int offscreenCount = 0;
			boolean topEmpty = false;
			int emptyCount = 0;
			int explodingCount = 0;
			// Counts each column bottom-up: staged pieces in rows 0–6, empty visible cells, and
			// whether row 7 is empty.
			for (int i = rows - 1; i >= 0; i--) {
				Cube current;
				if ((current = grid[i][j]) != null) {
					if (i < 7) {
						offscreenCount++; // Off-screen pieces
					}
					if (current.isExploding()) {
						explodingCount++; // Pieces exploding
					}

					if (current.isBombing() || current.isBombDone()) {
						bombBusy = true; // Bomb animation
					}

					if (current.isSpreadDone() || current.isVanishing()) {
						spreadBusy = true; // Special ready
					}
				} else if (i >= 7) {
					if (i == 7) {
						topEmpty = true;
					}
					emptyCount++;
				}
			}

			// Add new pieces at top if column has gap, at most one per row 5..0; the rest come
			// once these have slid in.
			if (topEmpty && offscreenCount == 0) {
				int newPieces = Math.min(emptyCount, 6);

				for (int k = 0; k < newPieces; k++) {
					Cube p = Cube.create(5 - k, j, false);
					p.startSlide();
					grid[5 - k][j] = p;
				}
			}
			if (emptyCount > 0) {
				hasGaps = true;
			}
			if (explodingCount > 0) {
				// Any exploding piece keeps the board busy for this frame.
				anyExploding = true;
			}
		}

		// Look for a possible move once pieces settle
		if (!swapping && !hasGaps && !anyExploding && !bombBusy && !spreadBusy) {
			boolean foundMatch = false;
			// Horizontal
			for (int i = 7; i < rows; i++) {
				for (int j = 0; j < cols - 1; j++) {
					Cube a = grid[i][j];
					Cube b = grid[i][j + 1];
					if (a != null && b != null) {
						a.setLinkedCube(b);
						b.setLinkedCube(a);
						grid[i][j] = b;
						grid[i][j + 1] = a;
						foundMatch = scanMatch(a, 1) || scanMatch(b, 1);
						a.clearLinkedCube();
						b.clearLinkedCube();
						grid[i][j] = a;
						grid[i][j + 1] = b;
						if (foundMatch) {
							break;
						}
					}
				}
				if (foundMatch) {
					break;
				}
			}


			// Vertical
			if (!foundMatch) {
				Outer:
				for (int j = 0; j < cols; j++) {
					for (int i = 7; i < rows - 1; i++) {

						Cube a = grid[i][j];
						Cube b = grid[i + 1][j];
						if (a != null && b != null) {
							a.setLinkedCube(b);
							b.setLinkedCube(a);
							grid[i][j] = b;
							grid[i + 1][j] = a;
							foundMatch = scanMatch(a, 1) || scanMatch(b, 1);
							a.clearLinkedCube();
							b.clearLinkedCube();
							grid[i][j] = a;
							grid[i + 1][j] = b;
							if (foundMatch) {
								break Outer;
							}

						}
					}
				}
			}

			// No possible move left: start a refill
			if (!foundMatch && spreadPieces.size() == 0) {
				fillGrid();
			}
		}
	}

	/**
	 * During a swap, one piece is drawn under the grid and the other over it. Which goes on top
	 * depends on whether the swap is going back. A finished spread piece is drawn last of all.
	 */
	public final void paint(Graphics g) {

		if (grid == null) {
			return;
		}
		Cube spread = null;

		background.render(g);
		// Draw one swapped piece behind the others during swap animation
		if (swapping) {
			if (swappingBack) {
				if (selected != null) {
					selected.draw(g);
				}
			} else {
				if (second != null) {
					second.draw(g);
				}
			}
		}
		// Draw all pieces except those being swapped
		for (int row = rows - 1; row >= 0; row--) {
			for (int column = 0; column < cols; column++) {
				Cube cube;
				if ((cube = grid[row][column]) != null) {
					// Save spread piece to draw last (on top)
					if (cube.isSpreadDone()) {
						spread = cube;
					} else if (!swapping || (cube != selected) && cube != second) {
						cube.draw(g);
					}
				}
			}
		}
		// Draw the other swapped piece on top
		if (swapping) {
			if (swappingBack) {
				if (second != null) {
					second.draw(g);
				}
			} else {
				if (selected != null) {
					selected.draw(g);
				}
			}
		}
		// Draw spread ready piece on top of everything
		if (spread != null) {
			spread.draw(g);
		}
	}

	/**
	 * Leaves second untouched; only the first pick is cleared.
	 */
	public final void clearSelection() {
		if (selected != null) {
			selected.deselect();
			selected = null;
		}
	}

	public static final String[] labels = {
		"Bình thường",
		"Sấm sét",
		"Bom",
		"Bốn giai đoạn chu kỳ",
		"Sét nổ",
		"Quả bom nổ"
	};
}
