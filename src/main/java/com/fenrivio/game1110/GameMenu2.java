/*
 * Runs the main menu as a carousel: the cursor walks stateOrder, and the title sprite shows the
 * frame that frameMap gives for the current entry. Left and right input only queue a step through
 * the scrolling flags, and the next update moves the cursor, skipping the continue entry when no
 * usable save exists. Confirming sets subScreenActive. Update then builds the settings, help or
 * about screen for that entry on first use, and keyPressed, pointerPressed and paint forward to it
 * until it reports closed. Entries 0 and 1 release this menu and switch to a role-select screen
 * through ScreenManager.
 */
package com.fenrivio.game1110;

import game.engine.GameActivity;
import game.engine.Screen;
import game.engine.ScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu2 implements Screen {
	private Image backgroundImage;
	private AnimatedSprite titleSprite;
	private AnimatedSprite leftArrow;
	private AnimatedSprite rightArrow;
	private int cursor = 0;
	private boolean subScreenActive = false;
	private boolean disposed = false;
	/**
	 * Points at the live menu from construction until release clears it.
	 */
	static GameMenu2 instance;
	private AnimatedSprite yesButton;
	private AnimatedSprite noButton;
	private GameMenu settingsScreen;
	private StageScreen helpScreen;
	/**
	 * Set by scrollLeft or scrollRight and cleared by the next update; while it is true, keys and
	 * taps are ignored, so at most one step is ever queued.
	 */
	private boolean scrolling;
	private boolean scrollingLeft;
	private AboutScreen infoScreen;
	private boolean initialized = false;
	private TipScreen tipScreen;
	// menu entries in display order; each value indexes frameMap
	private static int[] stateOrder = new int[] { 0, 1, 2, 6, 7, 9, 8 };
	/**
	 * Maps an entry value to a titleSprite frame, so walking stateOrder shows frames 0 to 6 in
	 * order; for example entry 9 at cursor 5 shows frame 5 and entry 8 at cursor 6 shows frame 6.
	 */
	public static final int[] frameMap = new int[] {
		0, 1, 2, -9, -7, -8,
		3, 4, 6, 5
	};

	public GameMenu2() {
		instance = this;

		// A TipScreen is made the current screen while resources load, and it is ticked between
		// the loads below.
		this.tipScreen = new TipScreen(4);
		ScreenManager.instance.setScreen(this.tipScreen);
		this.tipScreen.tick();

		this.backgroundImage = AnimatedSprite.loadImage("start_bg");

		this.tipScreen.tick();

		this.titleSprite = new AnimatedSprite(AnimatedSprite.loadImage("UI103"), 7, true);
		// The title is centred horizontally at GameConfig.bottomY; the arrows sit flush against
		// its left and right edges and are centred on its height.
		this.titleSprite.setBaseX((GameConfig.screenWidth - titleSprite.getWidth())/2);
		this.titleSprite.setBaseY(GameConfig.bottomY);

		this.leftArrow = new AnimatedSprite(AnimatedSprite.loadImage("arrow_left"));
		this.leftArrow.setBaseX(this.titleSprite.getX() - this.leftArrow.getWidth());
		this.leftArrow.setBaseY(this.titleSprite.getY() + (this.titleSprite.getHeight() - this.leftArrow.getHeight()) / 2);

		this.rightArrow = new AnimatedSprite(AnimatedSprite.loadImage("arrow_right"));
		this.rightArrow.setBaseX(this.titleSprite.getX() + this.titleSprite.getWidth());
		this.rightArrow.setBaseY(this.titleSprite.getY() + (this.titleSprite.getHeight() - this.leftArrow.getHeight()) / 2);

		this.tipScreen.tick();

		this.yesButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);
		this.noButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_no"), 2, null, true, false);

		// Left false so that the first update restarts the menu music.
		this.initialized = false;

		GameActivity.onMenuShown();
	}

	/**
	 * Drops the sprites and the static instance and sets disposed, which makes paint skip the menu
	 * drawing; it runs just before switching to a role-select screen, so the menu must not be used
	 * afterwards.
	 */
	private void release() {
		this.disposed = true;

		this.titleSprite = null;
		this.leftArrow = null;
		this.rightArrow = null;
		this.backgroundImage = null;
		this.yesButton = null;
		this.noButton = null;
		instance = null;

		System.gc();
	}
	
	@Override
	public final void update() {
		// Stops whatever is playing and starts music 0, once, on the first update after
		// construction.
		if (!this.initialized) {
			SoundPlayer.stop();
			SoundPlayer.setMusic(0);
			SoundPlayer.prepare();
			SoundPlayer.play();
			
			this.initialized = true;
		}
		
		if (!this.subScreenActive) {
			if (this.scrolling) {
				this.scrolling = false;
				
				if (this.scrollingLeft) {
					--this.cursor;
					
					// Wraps around: stepping left from index 0 lands on index 6, which is entry 8.
					if (this.cursor < 0) {
						this.cursor = stateOrder.length - 1;
					}
					
					// Entry 1 can only be landed on when storage initialises, a last-played role
					// exists and that role's value 4 is not negative; otherwise the cursor moves
					// one further. Entry 1 is at index 1, so stepping left from index 2 skips to
					// index 0.
					if (stateOrder[this.cursor] == 1) {
						if (!SaveManager.initStorage()) {
							--this.cursor;
						} else if (GameData.getLastPlayedRole() < 0) {
							--this.cursor;
						} else {
							if (GameData.getRoleValue(GameData.getLastPlayedRole(), 4) < 0) {
								--this.cursor;
							}
						}
					}
					
					if (this.cursor < 0) {
						this.cursor = stateOrder.length - 1;
					}
				} else {
					++this.cursor;
					
					// Stepping right from index 6 wraps to 0; a skip from index 1 lands on index
					// 2, which is always in range.
					if (this.cursor >= stateOrder.length) {
						this.cursor = 0;
					}
					
					if (stateOrder[this.cursor] == 1) {
						if (!SaveManager.initStorage()) {
							++this.cursor;
						} else if (GameData.getLastPlayedRole() < 0) {
							++this.cursor;
						} else {
							if (GameData.getRoleValue(GameData.getLastPlayedRole(), 4) < 0) {
								++this.cursor;
							}
						}
					}
				}
			}
		} else {
			// While a sub-screen is open, the entry under the cursor drives it each frame; its
			// object is created on first use and dropped, with subScreenActive cleared, once its
			// closed or finished flag is set.
			switch (stateOrder[this.cursor]) {
				case 0:
					this.release();
					
					ScreenManager.instance.setScreen(new RoleSelectScreen(false, true));
					
					break;
			
				case 1:
					this.release();
					
					// Uses the last-played role, which the skip logic requires to be non-negative
					// before this entry can be selected.
					Fighter.setSelectedSlot(GameData.getLastPlayedRole());
					
					ScreenManager.instance.setScreen(new RoleSelectScreen2());
					
					break;
					
				case 2:
					if (this.settingsScreen == null) {
						this.settingsScreen = new GameMenu(false);
					}
					
					this.settingsScreen.layoutMusicToggle();
								
					if (this.settingsScreen.closed) {
						this.settingsScreen.release();
						this.settingsScreen = null;
						this.subScreenActive = false;
					}
					
					break;
					
				case 6:
					if (this.helpScreen == null) {
						this.helpScreen = new StageScreen(3);
					}
					
					this.helpScreen.update();
					
					if (this.helpScreen.finished) {
						this.helpScreen.release();
						this.helpScreen = null;
						this.subScreenActive = false;
						
						GameActivity.onMenuShown();
					}
					
					break;
					
				case 7:
					if (this.infoScreen == null) {
						this.infoScreen = new AboutScreen();
					}
					
					if (this.infoScreen.closed) {
						this.infoScreen.dispose();
						this.infoScreen = null;
						this.subScreenActive = false;
					}
					
					break;
			}
		}
	}

	public final void keyPressed(int keyCode) {
		// Input that arrives before update has applied a queued step is dropped.
		if (this.scrolling) {
			return;
		}
		
		// Keys go to the open sub-screen. Entry 7 closes on key -7 or -6, and the exit prompt of
		// entry 8 cancels on -7 and exits on -6. If update has not built the sub-screen yet, the
		// null checks drop the key.
		if (this.subScreenActive) {			
			switch (stateOrder[this.cursor]) {
				case 2:
					if (this.settingsScreen != null) {
						this.settingsScreen.keyPressed(keyCode);
					}
					
					break;
					
				case 6:
 					if (this.helpScreen != null) {
						this.helpScreen.handleKey(keyCode);
					}
					
					break;
					
				case 7:
					if (this.infoScreen != null) {
						switch (keyCode) {
							case -7:
							case -6:
								this.infoScreen.closed = true;
								break;
						}
					}
					
					break;
					
				case 8:
					switch (keyCode) {
						case -7:
							this.subScreenActive = false;
							break;
					
						case -6:
							GameActivity.exitGame();
							break;
					}
					
				case 9:
					break;
			}
		} else {
			// Keys -6 and -5 select the current entry, -4 and -2 queue a step right, and -3 and -1
			// queue a step left. Entry 9 acts at once through GameActivity and never opens a
			// sub-screen.
			switch (keyCode) {
			case -6:
			case -5:
				if (!this.scrolling) {
					this.subScreenActive = true;
					
					switch (stateOrder[this.cursor]) {
					case 9:
						GameActivity.instance.onExtraItemSelected();
						this.subScreenActive = false;
						break;
					}
				}
				
				break;
				
			case -4:
			case -2:
				scrollRight();
				break;
				
			case -3:
			case -1:
				scrollLeft();
				break;
			}
		}
	}

	public final void pointerPressed(int x, int y) {
		if (this.scrolling) {
			return;
		}
		
		if (this.subScreenActive) {		
			switch (stateOrder[this.cursor]) {
				case 2:
					if (this.settingsScreen != null) {
						this.settingsScreen.pointerPressed(x, y);
					}
					
					break;
					
				case 6:
					if(this.helpScreen != null) {
						this.helpScreen.handlePointer(x, y);
					}
					
					break;
					
				case 7:
					if (this.infoScreen != null) {
						this.infoScreen.handleClick(x, y);
					}
					
					break;
					
				// These hit areas match where paint places the buttons, 20 pixels in from the left
				// or right edge and 10 above the bottom; yes exits the game and no returns to the
				// carousel.
				case 8:
					if (this.yesButton != null && x > 20 && x < 20 + this.yesButton.getWidth() &&
							y > ResourceLoader.screenHeight - 10 - this.yesButton.getHeight() &&
							y < ResourceLoader.screenHeight - 10) {
						GameActivity.exitGame();
						return;
					}
					
					if (this.noButton != null && x > ResourceLoader.screenWidth - 20 - this.noButton.getWidth() &&
							x < ResourceLoader.screenWidth - 20 &&
							y > ResourceLoader.screenHeight - 10 - this.noButton.getHeight() &&
							y < ResourceLoader.screenHeight - 10) {
						this.subScreenActive = false;
						return;
					}
			}
		} else {
			// A tap on the title's width, from 30 pixels above it down to the screen bottom,
			// selects the entry just as key -6 does.
			if (this.titleSprite != null && x > this.titleSprite.getBaseX() && x < this.titleSprite.getBaseX() + this.titleSprite.getWidth() &&
					y > this.titleSprite.getBaseY() - 30 && y < ResourceLoader.screenHeight) {
				this.subScreenActive = true;
				
				switch (stateOrder[this.cursor]) {
					case 9:
						GameActivity.instance.onExtraItemSelected();
						this.subScreenActive = false;
						break;
				}
				
				return;
			}
			
			// The arrow hit areas reach 40 pixels outward past each arrow and 30 pixels above it.
			if (this.leftArrow != null && x > this.leftArrow.getBaseX() - 40 &&
					x < this.leftArrow.getBaseX() + this.leftArrow.getWidth() &&
					y > this.leftArrow.getBaseY() - 30 && y < ResourceLoader.screenHeight) {
				scrollLeft();
				return;
			}
			
			if (this.rightArrow != null && x > this.rightArrow.getBaseX() &&
					x < this.rightArrow.getBaseX() + this.rightArrow.getWidth() + 40 &&
					y > this.rightArrow.getBaseY() - 30 && y < ResourceLoader.screenHeight) {
				scrollRight();
				return;
			}
		}
	}
	
	/**
	 * Queues one step; it is ignored while a step is already queued, so scrollingLeft cannot
	 * change before update consumes it.
	 */
	private void scrollLeft() {
		if (!this.scrolling) {
			this.scrollingLeft = true;
			this.scrolling = true;
		}
	}

	private void scrollRight() {
		if (!this.scrolling) {
			this.scrollingLeft = false;
			this.scrolling = true;
		}
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void pointerDragged(int x, int y) {
		
	}

	public final void paint(Graphics g) {
		// Only the active sub-screen is drawn, with the carousel hidden. Until update has created
		// the sub-screen, nothing is drawn for it.
		if (this.subScreenActive) {		
			switch (stateOrder[this.cursor]) {
				case 2:
					if (this.settingsScreen != null) {
						this.settingsScreen.paint(g);
					}
					
					break;
				
				case 6:
					if (this.helpScreen != null) {
						this.helpScreen.paint(g);
					}
					
					break;
					
				case 7:
					if (this.infoScreen != null) {
						this.infoScreen.paint(g);
					}
					
					break;
				
				case 8:
					g.setColor(0x00363636);
					g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);
					g.setColor(0x00ffffff);
					g.drawString("OK để thoát khỏi trò chơi?", ResourceLoader.screenWidth / 2, ResourceLoader.screenHeight / 2, Graphics.HCENTER|Graphics.TOP);
					
					// Button positions are set on every paint, and pointerPressed's hit tests rely
					// on the same geometry.
					this.yesButton.setBaseX(20);
					this.yesButton.setBaseY(ResourceLoader.screenHeight - 10 - this.yesButton.getHeight());
					this.yesButton.drawFrame(g, 0);
					
					this.noButton.setBaseX(ResourceLoader.screenWidth - 20 - this.noButton.getWidth());
					this.noButton.setBaseY(ResourceLoader.screenHeight - 10 - this.noButton.getHeight());
					this.noButton.drawFrame(g, 0);
					
					break;
			}
		} else {
			// After release the sprites are null, so the carousel drawing is skipped.
			if (!this.disposed) {
				g.drawImage(this.backgroundImage, 0, 0, 0);
				this.titleSprite.drawFrame(g, frameMap[stateOrder[this.cursor]]);
				this.leftArrow.draw(g);
				this.rightArrow.draw(g);
			}
		}
	}

	public final AnimatedSprite getTitleSprite() {
		return this.titleSprite;
	}
}
