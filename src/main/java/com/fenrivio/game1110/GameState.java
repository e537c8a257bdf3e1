/*
 * Runs one battle of a match-three board game between the player's fighter and an enemy fighter,
 * as a Screen that the engine drives through update, paint, keyPressed and pointerPressed. Each
 * update advances a numbered state machine held in state: the board hands over matches through
 * pollEvent, and the match type chooses healing, mana, ultimate charge, counter, defense or an
 * attack. Attacks play a fighter animation and then deal damage in state 8, state 1 checks for
 * deaths and counterattacks, and state -4 hands the turn to the other side. Fighter slot numbers,
 * from Fighter.getSelectedSlot for the player and getNextSlot for the enemy, trigger special
 * abilities through state 9. While the pause menu, a dialog, the sub screen or the result panel is
 * open, update and the input methods serve it first and return early. finishBattleRound scores and
 * saves the battle, and exitToMenu then releases everything and moves on to the next screen.
 */
package com.fenrivio.game1110;

import game.engine.GameActivity;
import game.engine.Screen;
import game.engine.ScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState implements Screen {
	/**
	 * Set at the end of the constructor and set back to null by releaseResources, so it only
	 * points at a battle that is fully built and not yet released.
	 */
	public static GameState instance;

	private StageView stageView;
	private HealthBarGroup healthBars;
	private CountdownTimer turnTimer;
	private GameBoard gridBoard;
	private BoardScene overlay;
	private ExtraTurn extraTurn;
	private Fighter playerFighter;
	private Fighter enemyFighter;
	private PlayerStats playerStats;
	private PlayerStats enemyStats;

	/**
	 * Starts with the player. State -4 flips it, and roundCount grows each time the turn comes
	 * back to the player.
	 */
	private boolean playerTurn = true;
	/**
	 * Gates the turn timer in update and grid touches in pointerPressed. State -4 and
	 * setInputEnabled are the only places in this class that change it.
	 */
	private boolean inputEnabled = true;

	/**
	 * Starts at 1 and is incremented only when state -4 returns the turn to the player, so one
	 * round is one player turn plus one enemy turn. It is reported as resultValues[6].
	 */
	private int roundCount = 1;

	/**
	 * Set when this turn has taken at least one match. When state -2 finds no more events with
	 * this set, the turn ends or an extra turn is granted.
	 */
	private boolean tileChosen = false;
	/**
	 * The action to apply, from pollEvent or from a special. Sources 4 and 5 attack without paying
	 * mana and are not counted by recordDamage.
	 */
	private int actionSource = -1;
	/**
	 * Type codes as the action switch uses them: 0 heal, 1 mana, 2 physical attack, 3 magic
	 * attack, 4 ultimate charge, 5 counter, 6 defense; -1 means no action yet this turn.
	 */
	private int actionType = -1;
	private int actionAmount = 0;
	/**
	 * Filled only by recordDamage on the player's turn. It becomes resultValues[0] and is compared
	 * with totalDamageTaken for the rank.
	 */
	private int totalDamageDealt = 0;

	/**
	 * Damage the player dealt, per piece type, indexed by the type argument of recordDamage, so that
	 * argument must stay within 0..6.
	 */
	private int[] damageByType = new int[7];

	/**
	 * Filled only by recordDamage on the enemy's turn; used only in the rank ratio.
	 */
	private int totalDamageTaken = 0;
	/**
	 * Damage actually applied to the enemy in state 8, after defense or counter percentages,
	 * counterattacks included; reported as resultValues[1].
	 */
	private int enemyDamageTotal = 0;

	/**
	 * Counts ticks while the turn timer runs on the player's turn in state -2. finishBattleRound
	 * turns it into seconds and uses it for the time rank test.
	 */
	private int elapsedTicks = 0;

	/**
	 * Gold from awardGold during this battle. It is added to resultValues[5] on a win or a loss.
	 */
	private int bonusCoins;

	/**
	 * Splits state 9 into two passes: the first queues the special animation, and a later pass
	 * applies the effect once nothing is busy.
	 */
	private boolean specialStarted = false;
	/**
	 * Set by most specials. While set, state -2 skips the specials keyed on actionType, so a
	 * special cannot fire again from its own result; it is cleared when the next match is polled.
	 * With slot 8 it doubles ultimate damage.
	 */
	private boolean powerBoost = false;

	/**
	 * Guards the turn-start specials of slots 2 and 9. It is not cleared on an extra turn, so they
	 * still fire at most once per turn.
	 */
	private boolean turnSpecialUsed = false;
	/**
	 * Slot 5's revival sets this, so it fires once per battle.
	 */
	private boolean revivalUsed = false;
	/**
	 * Slot number of the special that state 9 plays. Its value selects the effect in the second
	 * pass.
	 */
	private int pendingSpecial = -1;
	/**
	 * True while a counterattack resolves. It swaps attacker and defender in states 1 and 8, and
	 * the draw order in paint.
	 */
	private boolean counterMode = false;
	/**
	 * Set only when a normal hit lands in state 8. State 1 needs it to start a counterattack, and
	 * counter damage never sets it, so a counter cannot itself be countered.
	 */
	private boolean attackLanded = false;
	/**
	 * Makes gridBoard.autoMove run once per enemy turn. State -4 and the extra-turn path clear it.
	 */
	private boolean autoSelectDone = false;

	/**
	 * State machine code. -4 turn change, -3 wait for buff bars, -2 poll the board, -1 apply the
	 * stored action, 1 check results of a hit, 3 start an attack, 4 ultimate charged, 5 ultimate
	 * attack, 8 deal damage, 9 special, 10 ending, 11 not-enough-mana notice. The codes 0, 2, 6
	 * and 7 set after non-attack actions are handled by the default branch.
	 */
	private int state = -1;

	/**
	 * Music starts on the first update, not in the constructor.
	 */
	private boolean soundStarted = false;

	private boolean playerIntroDone = false;

	private boolean enemyIntroDone = false;

	/**
	 * AI level picked in the constructor from the stage number and exposed through getLevel.
	 */
	private int level;
	private TapEffect tapEffect;

	/**
	 * Keyboard cursor over the 8x8 grid, row and column each 0..7.
	 */
	private int cursorRow;
	private int cursorCol;
	/**
	 * True after a cell was picked by key. The next direction key then taps the neighbouring cell.
	 */
	private boolean cursorActive;

	private TipScreen tipScreen;
	/**
	 * While false, keyPressed and pointerPressed ignore every event. It is cleared during the
	 * opening quotes, menu animations, the ending and a pending result press.
	 */
	private boolean inputReady = true;

	/**
	 * Counts update calls. Every duration in this class is measured against it, so the timings
	 * follow the update rate, not wall time.
	 */
	private int tick = 0;
	/**
	 * These two are static, so they survive from one battle to the next; the constructor clears
	 * endingReached.
	 */
	private static boolean endingReached;
	private static int unlockedIndex = -1;
	/**
	 * Start tick of state 11. update ends the state after 38 ticks, and paint animates the notice
	 * from it.
	 */
	private int stateStartTick;
	/**
	 * Only the length of this array is used, as the 12 three-tick frames of the mana notice in
	 * paint.
	 */
	private static final int[] progressSteps = {3, 2, 1, 0, 0, 0, 0, 0, 0, 1, 2, 3};
	/**
	 * Column into the coin tables in finishBattleRound; set from Fighter.getStage in the
	 * constructor.
	 */
	private int stageIndex = 0;
	/**
	 * Set by closeUnlockDialog so that the next update calls exitToMenu before doing anything
	 * else.
	 */
	private boolean exitPending = false;
	/**
	 * Last damage number shown over each fighter, -1 for none. paint floats it for 20 ticks from
	 * its hit tick and then clears it.
	 */
	private int playerHitAmount = -1;
	private int enemyHitAmount = -1;
	private int playerHitTick;
	private int enemyHitTick;
	private NumberFont effectFont;

	/**
	 * playerQuote and enemyQuote pick the row of the fighters' speech quotes (0 opening, 1 win, 2
	 * loss); -1 means no quote. While either is not -1, grid input is ignored.
	 */
	private int playerQuote = -1;
	private int enemyQuote = -1;

	/**
	 * Ticks at which the current quotes started; each quote lasts 55 ticks.
	 */
	private long playerQuoteTick;
	private long enemyQuoteTick;
	private Image moneyImage;
	/**
	 * paint shows the gold count for 40 ticks after this tick. The constructor sets it to 0, so
	 * the gold also shows for the first 40 ticks.
	 */
	private int moneyShowTick;

	private AnimatedSprite menuButton;
	private AnimatedSprite menuButtonFlipped;
	private boolean unlockDialogOpen;

	/**
	 * Centres a 160-pixel-high dialog. For example, a 320-pixel screen gives dialogTop 80 and
	 * dialogButtonY 200.
	 */
	private static int dialogTop = (ResourceLoader.screenHeight - 160) / 2;
	private static int dialogButtonY = dialogTop + 120;
	/**
	 * Opens at the start of a battle only when GameData has not marked the enemy slot's tutorial
	 * as shown.
	 */
	private boolean hintDialogOpen = false;
	private static int confirmButtonY = 200;
	private boolean subScreenOpen = false;

	/**
	 * When set, the constructor opens the sub screen with StageScreen(1) before the battle starts.
	 */
	public static boolean showIntroOnStart = false;

	private StageScreen stageScreen;
	private GameMenu gameMenu;
	/**
	 * Pause-menu entries. Each value indexes menuItemSprites and picks the action in
	 * selectMenuItem; index 2 has neither.
	 */
	private static final int[] menuItems = new int[]{0, 1, 3, 4};
	/**
	 * Menu layout: entry j covers y from 145 + 40j to 145 + 40(j + 1), between menuX and menuX +
	 * menuItemWidth; the constructor sets both from the first sprite.
	 */
	private static int menuX;
	private static int menuItemWidth;
	private static int menuTopY = 145;
	private static int menuSpacing = 40;
	private boolean menuOpen;
	private int menuIndex = 0;
	private Image selectorImage;
	private AnimatedSprite[] menuItemSprites;
	/**
	 * Opening and closing animate shadowFrame through the shadow sprite. While either runs, update
	 * returns before the menu handles anything.
	 */
	private boolean menuOpening;
	private boolean menuClosing;
	private int shadowFrame = 0;
	private int shadowStartTick = 0;
	/**
	 * shadowFrame steps through three frames; the menu opening plays them in the reverse of the
	 * closing's order.
	 */
	private static final int[] openingFrames = new int[]{2, 1, 0};
	private static final int[] closingFrames = new int[]{0, 1, 2};
	/**
	 * Yes and no buttons of the exit confirmation, each 45 by 30. Yes starts 55 pixels left of the
	 * centre and no 10 pixels right of it, both at mid height.
	 */
	private static int confirmYesX = ResourceLoader.screenWidth / 2 - 45 - 10;
	private static int confirmYesY = ResourceLoader.screenHeight / 2;
	private static int confirmNoX = ResourceLoader.screenWidth / 2 + 10;
	private static int confirmNoY = ResourceLoader.screenHeight / 2;
	private boolean confirmExitOpen;
	private AnimatedSprite yesButton;
	private AnimatedSprite noButton;

	/**
	 * Pause-menu page: -1 the entry list, 0 the game menu, 1 a page with a single yes button, 2
	 * the help sub screen.
	 */
	private int menuSubState = -1;
	private boolean resultPressed;
	private long resultPressTick;
	/**
	 * Pixels the result button is drawn lower while pressed; update sets it back to 0 after 4
	 * ticks.
	 */
	private int resultButtonOffset = 0;

	/**
	 * Result panel layout. finishBattleRound moves resultButtonY to 30 pixels above the panel's
	 * bottom.
	 */
	private static int resultTop = 80;
	private static int resultButtonX = ResourceLoader.screenWidth / 2 - 20;
	private static int resultButtonY = 275;
	private static int resultButtonWidth = 60;
	private static int resultButtonHeight = 40;

	private boolean resultShowing;
	private boolean resultRevealed;

	/**
	 * Result row values: 0 damage dealt, 1 damage applied to the enemy, 2 remaining hp, 3 the sum
	 * of 0 to 2, 4 the rank index (0 to 2 on a win, 3 on a loss), 5 coins, 6 rounds, 7 seconds
	 * played.
	 */
	private int[] resultValues;
	private NumberFont resultFont;
	private NumberFont uitextFont;
	/**
	 * True when the selected role had not been cleared before this win; it picks WIN_COINS over
	 * HALF_WIN_COINS.
	 */
	private boolean firstClear;
	/**
	 * Only the sprite for the rank reached is loaded; paint draws rankSprites[resultValues[4]].
	 */
	private AnimatedSprite[] rankSprites;
	private int resultStartTick;
	/**
	 * Result row k appears once more than k * 11 ticks have passed since the panel opened. The
	 * coins row follows after 44 ticks, and the rank at 65 ticks unless a press reveals everything
	 * first.
	 */
	private static int revealInterval = 11;
	private static int revealCount = 5;

	/**
	 * One hint per enemy slot, ten entries, chosen by Fighter.getNextSlot() in paint, so that slot
	 * must stay within 0..9.
	 */
	private String[] hintTexts = {"hoa nh\u1eb9 d\u01b0\u01a1ng \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a t\u1ee9c gi\u1eadn cu\u1ed3ng k\u00edch \n m\u1ed7i l\u1ea7n ph\u00e1t \u0111\u1ed9ng b\u00ecnh th\u01b0\u1eddng c\u00f4ng k\u00edch c\u0169ng s\u1ebd ng\u1ea1ch ngo\u1ea1i gia t\u0103ng s\u1ed1 \u00edt s\u00e1t kh\u00ed",
			"hoa t\u01b0 ng\u1eef \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a hoa ng\u1eef t\u00f4 t\u00e2m \n \u0111\u1ed1i th\u1ee7 \u0111\u00edch ph\u1ea3n k\u00edch kh\u00f4ng c\u00e1ch n\u00e0o t\u1ea1o th\u00e0nh t\u1ed5n th\u01b0\u01a1ng",
			"lam l\u1ec7 m\u00e0 \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a th\u00f9y l\u1ed9 tr\u1edf v\u1ec1 xu\u00e2n \n l\u01b0\u1ee3ng m\u00e1u xu\u1ed1ng \u0111\u1ebfn 35% tr\u1edf xu\u1ed1ng l\u00fac m\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng kh\u00f4i ph\u1ee5c ch\u00fat \u00edt sinh m\u1ea1ng tr\u1ecb gi\u00e1",
			"b\u1ea1ch u \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a Th\u00e1i C\u1ef1c v\u00f4 c\u1ef1c \n m\u1ed7i l\u1ea7n ph\u00e1t \u0111\u1ed9ng ph\u00f2ng ng\u1ef1 c\u0169ng s\u1ebd ng\u1ea1ch ngo\u1ea1i \u0111\u1ea1t \u0111\u01b0\u1ee3c ph\u1ea3n k\u00edch hi\u1ec7u qu\u1ea3",
			"ki\u1ebfm linh \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a ng\u01b0\u1eddi ki\u1ebfm h\u1ee3p nh\u1ea5t \n m\u1ed7i l\u1ea7n ph\u00e1t \u0111\u1ed9ng b\u00ecnh th\u01b0\u1eddng c\u00f4ng k\u00edch \u0111\u1ec1u \u0111\u01b0a ng\u1ea1ch ngo\u1ea1i ti\u1ebfn h\u00e0nh m\u1ed9t l\u1ea7n ph\u00e1p thu\u1eadt c\u00f4ng k\u00edch",
			"huy\u1ec1n c\u1ed1t h\u1ed3n t\u00f4n \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a u minh s\u1ed1ng l\u1ea1i \n t\u1eed vong l\u00fac nh\u01b0ng s\u1ed1ng l\u1ea1i m\u1ed9t l\u1ea7n h\u01a1n n\u1eefa kh\u00f4i ph\u1ee5c l\u1edbn nh\u1ea5t l\u01b0\u1ee3ng m\u00e1u \u0111\u00edch 20%",
			"h\u1ee3p vui m\u1eebng t\u00f4ng ch\u1ee7 \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a th\u1ea3i d\u01b0\u01a1ng b\u1ed5 \u00e2m \n ph\u00e1p thu\u1eadt c\u00f4ng k\u00edch c\u00f3 h\u00fat m\u00e1u hi\u1ec7u qu\u1ea3",
			"ma t\u00f4ng t\u00f4ng ch\u1ee7 \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a ph\u00e1p l\u1ef1c v\u00f4 bi\u00ean \n m\u1ed7i l\u1ea7n ph\u00e1t \u0111\u1ed9ng ph\u00e1p thu\u1eadt c\u00f4ng k\u00edch \u0111\u1ec1u \u0111\u01b0a ng\u1ea1ch ngo\u1ea1i t\u1ea1o th\u00e0nh m\u1ed9t l\u1ea7n t\u1ed5n th\u01b0\u01a1ng",
			"c\u00f4 minh s\u00f4ng \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a qu\u00e9t ngang l\u1ee5c h\u1ee3p \n t\u1ea5t s\u00e1t k\u1ef9 t\u1ea1o th\u00e0nh t\u1ed5n th\u01b0\u01a1ng t\u0103ng g\u1ea5p b\u1ed9i",
			"long th\u1ea7n \u0111\u1ed9c m\u00f4n tuy\u1ec7t k\u1ef7 \uff1a th\u1ea5t tinh lu\u00e2n h\u1ed3i \n m\u1ed7i hi\u1ec7p ng\u1eabu nhi\u00ean ph\u00e1t \u0111\u1ed9ng b\u1ea3y lo\u1ea1i ng\u1ecdc th\u1ea1ch hi\u1ec7u qu\u1ea3 trung \u0111\u00edch m\u1ed9t lo\u1ea1i"};
	/**
	 * Scroll offset of the hint text and the time of its last step. paint moves it 2 pixels at
	 * most once every 155 milliseconds.
	 */
	private int hintScroll;
	private long hintTime;

	/**
	 * Builds the whole battle while a TipScreen is the current screen, ticking it between loading
	 * steps. Player and enemy come from the selected and next fighter slots, and enemy stats use
	 * the stage before the current one when Fighter.overrideNext is set. The bars start full at
	 * each side's maximum. instance is set only at the end, after everything is loaded.
	 */
	public GameState() {
		endingReached = false;
		tipScreen = new TipScreen(15);
		ScreenManager.setScreen(tipScreen);
		tipScreen.tick();
		state = -2;
		stageView = new StageView();
		tipScreen.tick();
		healthBars = new HealthBarGroup();
		turnTimer = new CountdownTimer();
		gridBoard = new GameBoard();
		tipScreen.tick();
		overlay = new BoardScene();
		extraTurn = new ExtraTurn();
		tipScreen.tick();
		playerFighter = Fighter.createUnit(Fighter.getSelectedSlot(), true);
		System.gc();
		tipScreen.tick();
		enemyFighter = Fighter.createUnit(Fighter.getNextSlot(), false);
		tipScreen.tick();
		playerStats = new PlayerStats(Fighter.getSelectedSlot());
		// overrideNext also selects the rematch coin table in finishBattleRound, and it is cleared
		// there after every battle.
		if (Fighter.overrideNext) {
			enemyStats = new PlayerStats(Fighter.getStage() - 1, Fighter.getNextSlot());
		} else {
			enemyStats = new PlayerStats(Fighter.getStage(), Fighter.getNextSlot());
		}
		// Nine levels, so Fighter.getStage() must be 0..8 here. For example, stage 2 gives level
		// 25.
		int[] aiLevels = new int[]{10, 15, 25, 30, 35, 45, 50, 55, 65};
		level = aiLevels[Fighter.getStage()];
		// The tutorial is marked as shown at once, so the hint dialog opens only in the first
		// battle against this slot.
		boolean tutorialShown = GameData.isTutorialShown(Fighter.getNextSlot());
		hintDialogOpen = !tutorialShown;
		GameData.markTutorialShown(Fighter.getNextSlot());
		healthBars.playerLifeBar().reset(playerStats.getMaxHp());
		healthBars.enemyLifeBar().reset(enemyStats.getMaxHp());
		healthBars.playerManaBar().reset(playerStats.getMaxMana());
		healthBars.enemyManaBar().reset(enemyStats.getMaxMana());
		SoundPlayer.init();
		tipScreen.tick();
		resultValues = new int[8];
		resultFont = turnTimer.getLargeFont();
		uitextFont = NumberFont.createUitextFont();
		effectFont = NumberFont.createEffectFont();
		tipScreen.tick();
		if (showIntroOnStart) {
			subScreenOpen = true;
			if (stageScreen == null) {
				stageScreen = new StageScreen(1);
			}
			stageScreen.reset();
		}
		// Slot 2 stays null; menuItems never refers to it, and paint skips null sprites anyway.
		if (menuItemSprites == null) {
			menuItemSprites = new AnimatedSprite[5];
			menuItemSprites[0] = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_game"), 2, null, true, false);
			menuItemSprites[1] = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_music"), 2, null, true, false);
			menuItemSprites[3] = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_help"), 2, null, true, false);
			menuItemSprites[4] = new AnimatedSprite(ResourceLoader.loadPng("gamemenu/gamemenu_exit"), 2, null, true, false);
		}
		// Centres the menu on the first sprite's width; all entries share menuX and menuItemWidth
		// for drawing and hit tests.
		menuX = (ResourceLoader.screenWidth - menuItemSprites[0].getWidth()) / 2;
		menuItemWidth = menuItemSprites[0].getWidth();
		if (yesButton == null) {
			yesButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);
		}
		if (noButton == null) {
			noButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_no"), 2, null, true, false);
		}
		if (moneyImage == null) {
			moneyImage = ResourceLoader.loadPng("money");
		}
		if (selectorImage == null) {
			selectorImage = ResourceLoader.loadPng("choose_role/button_selector");
		}
		tipScreen.tick();
		if (menuButton == null) {
			menuButton = new AnimatedSprite(ResourceLoader.loadPng("buttonmenu4"), 1, null, false, false);
		}
		if (menuButtonFlipped == null) {
			menuButtonFlipped = new AnimatedSprite(ResourceLoader.loadPng("buttonmenu4"), 1, null, false, true);
		}
		tapEffect = new TapEffect();
		tipScreen.tick();
		tipScreen.tick();
		instance = this;
		inputReady = true;
		stageIndex = Fighter.getStage();
		// The keyboard cursor starts at cell (4, 4), inactive.
		cursorRow = 4;
		cursorCol = 4;
		cursorActive = false;
		moneyShowTick = 0;
		GameActivity.resumeGame();
	}

	/**
	 * Drops every resource, after which this screen must not be updated or painted again. When
	 * endingReached is set, the player fighter and the fighter images are kept, because exitToMenu
	 * hands playerFighter to the story screen.
	 */
	private void releaseResources() {
		// releaseResources also runs from confirmMenuItem before the screen switch, so neither
		// path may touch these fields afterwards.
		ScreenManager.clear();
		ResultPanel.releaseImage();
		uitextFont = null;
		tapEffect = null;
		if (rankSprites != null) {
			rankSprites[0] = null;
			rankSprites[1] = null;
			rankSprites[2] = null;
			rankSprites[3] = null;
			rankSprites = null;
		}
		if (menuItemSprites != null) {
			for (int i = 0; i < menuItemSprites.length; i++) {
				menuItemSprites[i] = null;
			}
			menuItemSprites = null;
		}
		if (gameMenu != null) {
			gameMenu.release();
			gameMenu = null;
		}
		if (stageScreen != null) {
			stageScreen.release();
		}
		stageScreen = null;
		yesButton = null;
		noButton = null;
		menuButton = null;
		menuButtonFlipped = null;
		selectorImage = null;
		moneyImage = null;
		stageView = null;
		// healthBars, gridBoard and enemyFighter are released without null checks, so this method
		// must run only once per battle.
		healthBars.release();
		healthBars = null;
		if (turnTimer != null) {
			turnTimer.release();
		}
		turnTimer = null;
		resultFont = null;
		gridBoard.destroy();
		gridBoard = null;
		LoseEffect.releaseImage();
		BoardScene.instance = null;
		overlay = null;
		if (extraTurn != null) {
			extraTurn.release();
		}
		extraTurn = null;
		if (!endingReached) {
			playerFighter.release();
			playerFighter = null;
			Fighter.unloadImages();
		}
		enemyFighter.release();
		enemyFighter = null;
		playerStats = null;
		enemyStats = null;
		instance = null;
		System.gc();
	}

	/**
	 * Pays gold only on the player's turn and records it in bonusCoins for the result screen.
	 * Stages 0 to 2 pay 10, stages 3 to 5 pay 15 and later stages pay 20; for example, stage 4
	 * adds 15 to both. It also restarts the 40-tick gold display.
	 */
	public final void awardGold() {
		if (!playerTurn) {
			return;
		}
		moneyShowTick = tick;
		int stage = Fighter.getStage();
		if (stage < 3) {
			GameData.addGold(0, 10);
			bonusCoins += 10;
			return;
		}
		if (stage < 6) {
			GameData.addGold(0, 15);
			bonusCoins += 15;
			return;
		}
		GameData.addGold(0, 20);
		bonusCoins += 20;
	}

	/**
	 * Runs one tick. A pending exit, the sub screen, the dialogs and the pause menu each return
	 * early in that order. Then the fighters and bars animate, and the result panel or the opening
	 * quotes can still stop there. Only after that do the board, the turn timer, the state machine
	 * and the action switch run.
	 */
	public final void update() {
		tick++;
		if (!soundStarted) {
			SoundPlayer.startMusic();
			soundStarted = true;
		}
		if (exitPending) {
			exitToMenu();
			return;
		}
		// When the sub screen finishes inside the pause menu, the game is paused again and the
		// menu returns to its entry list.
		if (subScreenOpen) {
			if (stageScreen != null) {
				stageScreen.update();
				if (stageScreen.finished) {
					subScreenOpen = false;
					if (menuOpen) {
						GameActivity.pauseGame();
					}
					menuSubState = -1;
				}
			}
			return;
		}
		if (hintDialogOpen) {
			return;
		}
		if (unlockDialogOpen) {
			return;
		}
		if (menuOpen) {
			// shadowFrame starts at -1, is clamped to 0 and advances once every 3 ticks. The opening
			// ends at frame 3 and leaves the menu open; the closing also closes the menu and resumes
			// the game.
			if ((tick - shadowStartTick) % 3 == 0) {
				shadowFrame++;
			}
			if (shadowFrame < 0) {
				shadowFrame = 0;
			}
			if (menuOpening) {
				if (shadowFrame == openingFrames.length) {
					menuOpening = false;
					inputReady = true;
				}
				return;
			}
			if (menuClosing) {
				if (shadowFrame == closingFrames.length) {
					menuClosing = false;
					inputReady = true;
					menuOpen = false;
					GameActivity.resumeGame();
				}
				return;
			}
			// Page 0 is the game menu; once it reports closed, the flag is cleared for the next
			// visit and the entry list returns.
			switch (menuSubState) {
				case 0:
					gameMenu.layoutMusicToggle();
					if (gameMenu.closed) {
						menuSubState = -1;
						gameMenu.closed = false;
					}
					break;
				default:
					break;
			}
			return;
		}
		// Fighters and bars keep animating through the result panel and the opening quotes; only
		// the board and the state machine wait.
		playerFighter.think();
		enemyFighter.think();
		healthBars.update();
		// A press before the reveal only reveals every value at once. A press after it waits more
		// than 8 ticks, then opens the unlock dialog for an unlocked index of 0 or more other than
		// 7, 8 and 9, or otherwise exits.
		if (resultShowing) {
			if (resultPressed) {
				if (resultRevealed) {
					if (tick - resultPressTick > 8L) {
						resultPressed = false;
						if (unlockedIndex >= 0 && unlockedIndex != 8 && unlockedIndex != 7 && unlockedIndex != 9) {
							inputReady = true;
							unlockDialogOpen = true;
							return;
						}
						exitToMenu();
						return;
					}
				} else {
					resultRevealed = true;
					resultPressed = false;
					inputReady = true;
					resultButtonOffset = 0;
				}
				// The button stays pushed down for 4 ticks after a press, then returns.
				if (tick - resultPressTick > 4L) {
					resultButtonOffset = 0;
				}
			}
			return;
		}
		// The opening shows the player's quote (playerQuote 0) for 55 ticks, then the enemy's
		// (enemyQuote 0) for 55 ticks. Input stays locked until both have finished.
		if (!playerIntroDone && !enemyIntroDone && playerQuote == -1) {
			playerQuoteTick = tick;
			playerQuote = 0;
			inputReady = false;
		}
		if (!playerIntroDone) {
			if (tick - playerQuoteTick > 54L) {
				playerQuote = -1;
				enemyQuote = 0;
				playerIntroDone = true;
				enemyQuoteTick = tick;
			}
			return;
		}
		if (!enemyIntroDone) {
			if (tick - enemyQuoteTick > 54L) {
				enemyIntroDone = true;
				enemyQuote = -1;
				inputReady = true;
			}
			return;
		}
		gridBoard.update();
		overlay.update();
		extraTurn.nextFrame();
		// When a fighter's action completes, the other fighter queues its hurt animation.
		if (playerFighter.isDone()) {
			enemyFighter.queueHurt();
		}
		if (enemyFighter.isDone()) {
			playerFighter.queueHurt();
		}
		// The turn timer runs only while the board is idle, nothing is animating, the battle is
		// not ending and input is enabled. On the enemy's turn, autoMove is started once the board
		// is idle.
		if (gridBoard.isIdle()) {
			if (!isBusy() && state != 10) {
				if (inputEnabled) {
					turnTimer.tick();
					if (playerTurn && state == -2) {
						elapsedTicks++;
					}
				}
			}
			if (!playerTurn && !autoSelectDone) {
				autoSelectDone = true;
				gridBoard.autoMove();
				System.out.println("autoSelect");
			}
		}
		// break applyAction skips to the action switch below it, used when a match or special has
		// just set actionType. A plain break out of the state switch, from states 4 and 5, reaches
		// the ultimate attack code after the switch.
		applyAction: {
			switch (state) {
				// Hands the turn over and clears the per-turn flags, timer and selection. Defense
				// and counter last until their owner's next turn starts: if the new side has
				// either, it is reset and state -3 waits for the bar to empty before polling.
				case -4: {
					inputEnabled = true;
					playerTurn = !playerTurn;
					if (playerTurn) {
						roundCount++;
					}
					turnSpecialUsed = false;
					attackLanded = false;
					tileChosen = false;
					autoSelectDone = false;
					turnTimer.reset();
					cursorActive = false;
					gridBoard.clearSelection();
					actionSource = -1;
					actionType = -1;
					actionAmount = 0;
					if (playerTurn) {
						if (playerStats.getDefensePercent() > 0) {
							playerStats.resetDefense();
							healthBars.playerDefenseBar().deactivate();
							state = -3;
						} else {
							state = -2;
						}
						if (playerStats.getCounterPercent() > 0) {
							playerStats.resetCounter();
							healthBars.playerCounterBar().deactivate();
							state = -3;
							return;
						}
						return;
					}
					if (enemyStats.getDefensePercent() > 0) {
						enemyStats.resetDefense();
						healthBars.enemyDefenseBar().deactivate();
						state = -3;
					} else {
						state = -2;
					}
					if (enemyStats.getCounterPercent() > 0) {
						enemyStats.resetCounter();
						healthBars.enemyCounterBar().deactivate();
						state = -3;
						return;
					}
					return;
				}
				// Lets a defense or counter bar finish deactivating before play resumes.
				case -3:
					if (healthBars.isAnimating()) {
						return;
					}
					state = -2;
					return;
				case -2: {
					// Specials are checked before any new match is taken. The turn-start specials
					// (slots 2 and 9) are guarded by turnSpecialUsed, which those specials set and -4
					// clears, so each fires at most once per turn.
					if (!gridBoard.isIdle()) {
						return;
					}
					if (!turnSpecialUsed) {
						// Integer percentage. For example, 34 hp of 100 gives 34 and triggers,
						// while 35 of 100 does not.
						if (playerTurn && Fighter.getSelectedSlot() == 2 && playerStats.getHp() * 100 / playerStats.getMaxHp() < 35
								|| !playerTurn && Fighter.getNextSlot() == 2 && enemyStats.getHp() * 100 / enemyStats.getMaxHp() < 35) {
							pendingSpecial = 2;
							state = 9;
							return;
						}
						if (playerTurn && Fighter.getSelectedSlot() == 9 || !playerTurn && Fighter.getNextSlot() == 9) {
							pendingSpecial = 9;
							state = 9;
							return;
						}
					}
					// Keyed on the last resolved match: an attack (2) triggers slot 0 or 4, magic
					// (3) slot 6 or 7, defense (6) slot 3. It runs each time state returns to -2
					// after such an action, before the next match is polled.
					if (!powerBoost) {
						switch (actionType) {
							case 2:
								if (playerTurn && Fighter.getSelectedSlot() == 0 || !playerTurn && Fighter.getNextSlot() == 0) {
									pendingSpecial = 0;
									state = 9;
									return;
								}
								if (playerTurn && Fighter.getSelectedSlot() == 4 || !playerTurn && Fighter.getNextSlot() == 4) {
									pendingSpecial = 4;
									state = 9;
									return;
								}
								break;
							case 3:
								if (playerTurn && Fighter.getSelectedSlot() == 6 || !playerTurn && Fighter.getNextSlot() == 6) {
									pendingSpecial = 6;
									state = 9;
									return;
								}
								if (playerTurn && Fighter.getSelectedSlot() == 7 || !playerTurn && Fighter.getNextSlot() == 7) {
									pendingSpecial = 7;
									state = 9;
									return;
								}
								break;
							case 6:
								if (playerTurn && Fighter.getSelectedSlot() == 3 || !playerTurn && Fighter.getNextSlot() == 3) {
									pendingSpecial = 3;
									state = 9;
									return;
								}
								break;
							default:
								break;
						}
					}
					int[] match;
					// pollEvent returns {source, type, amount}, or null when the board has nothing
					// left to resolve.
					if ((match = gridBoard.pollEvent()) != null) {
						actionSource = match[0];
						actionType = match[1];
						actionAmount = match[2];
						// GameBoard.labels is indexed by source and Cube.cubeNames by type.
						System.out.println(new StringBuffer("ti\u00eau tr\u1eeb :").append(GameBoard.labels[actionSource]).append(", ")
								.append(Cube.cubeNames[actionType]).append(", ").append(actionAmount).toString());
						powerBoost = false;
						tileChosen = true;
						state = -1;
						break applyAction;
					}
					// With an unused extra turn, the same side plays again: the flags, timer and
					// input are reset but playerTurn is not flipped. The extra turn is reset once
					// it has been used, and the turn then passes.
					if (tileChosen) {
						if (extraTurn.getEnabled()) {
							if (!extraTurn.getUsed()) {
								attackLanded = false;
								tileChosen = false;
								autoSelectDone = false;
								turnTimer.reset();
								instance.inputEnabled = true;
								return;
							}
							extraTurn.reset();
						}
						state = -4;
						return;
					}
					// If the timer runs out with nothing matched, the turn passes anyway.
					if (turnTimer.isFinished()) {
						if (extraTurn.getEnabled()) {
							extraTurn.reset();
						}
						state = -4;
					}
					return;
				}
				case -1:
					break applyAction;
				// Slot 5's revival fires once per battle (revivalUsed), as soon as that fighter dies
				// and the bars have settled.
				case 1:
					if (healthBars.isAnimating()) {
						return;
					}
					if ((Fighter.getSelectedSlot() == 5 && playerStats.isDead() || Fighter.getNextSlot() == 5 && enemyStats.isDead()) && !revivalUsed) {
						pendingSpecial = 5;
						state = 9;
						counterMode = false;
						return;
					}
					// True when the enemy was just hit: a normal hit on the player's turn, or a
					// counter on the enemy's turn. The defender's death is checked first, then
					// whether it counters. A counter needs a landed normal hit and a counter
					// percentage above 0, so each hit is countered at most once.
					if (playerTurn && !counterMode || !playerTurn && counterMode) {
						if (enemyStats.isDead()) {
							finishBattleRound();
							return;
						}
						if (attackLanded && !counterMode && enemyStats.getCounterPercent() > 0) {
							enemyFighter.queueAttack();
							state = 8;
							counterMode = true;
							return;
						}
					} else {
						if (playerStats.isDead()) {
							finishBattleRound();
							return;
						}
						if (attackLanded && !counterMode && playerStats.getCounterPercent() > 0) {
							playerFighter.queueAttack();
							state = 8;
							counterMode = true;
							return;
						}
					}
					state = -2;
					counterMode = false;
					return;
				// Starts the attack or magic animation for the side to move once the bars settle.
				// If that fighter is still acting, state stays 3 and is retried on the next
				// update.
				case 3:
					if (healthBars.isAnimating()) {
						return;
					}
					switch (actionType) {
						case 2:
							if (playerTurn) {
								if (!playerFighter.isActing()) {
									playerFighter.queueAttack();
									state = 8;
									return;
								}
								break;
							}
							if (!enemyFighter.isActing()) {
								enemyFighter.queueAttack();
								state = 8;
								return;
							}
							break;
						case 3:
							if (playerTurn) {
								if (!playerFighter.isActing()) {
									playerFighter.queueMagic();
									state = 8;
									return;
								}
								break;
							}
							if (!enemyFighter.isActing()) {
								enemyFighter.queueMagic();
								state = 8;
							}
							break;
						default:
							break;
					}
					return;
				// After a charge, a full ultimate bar is emptied and fires the ultimate through
				// state 5, or slot 8's special first. A bar that is not yet full returns play to
				// -2.
				case 4: {
					if (healthBars.isAnimating()) {
						return;
					}
					ProgressBar bar = playerTurn ? healthBars.playerUltimateBar() : healthBars.enemyUltimateBar();
					if (!bar.isAtMax()) {
						state = -2;
						return;
					}
					bar.setTarget(0);
					if (playerTurn && Fighter.getSelectedSlot() == 8 || !playerTurn && Fighter.getNextSlot() == 8) {
						pendingSpecial = 8;
						state = 9;
						return;
					}
					state = 5;
					break;
				}
				case 5:
					break;
				// Waits until both fighters are idle. When the slot-1 fighter is the one being
				// countered, its special replaces the counter: counterMode is cleared and state 9
				// leads back to -2, so that counter deals no damage.
				case 8:
					if (!playerFighter.isActing() && !enemyFighter.isActing()) {
						if (playerTurn && counterMode && Fighter.getSelectedSlot() == 1 || !playerTurn && counterMode && Fighter.getNextSlot() == 1) {
							pendingSpecial = 1;
							state = 9;
							counterMode = false;
							return;
						}
						// Physical and magic damage is the stat times the match amount, while the
						// ultimate uses a fixed value. For example, attack 8 and amount 5 give 40.
						// Any other type deals 0.
						int damage = 0;
						switch (actionType) {
							case 2:
								damage = (playerTurn ? playerStats.getAttack() : enemyStats.getAttack()) * actionAmount;
								break;
							case 3:
								damage = (playerTurn ? playerStats.getMagic() : enemyStats.getMagic()) * actionAmount;
								break;
							case 4:
								damage = playerTurn ? playerStats.getUltimateDamage() : enemyStats.getUltimateDamage();
								if (powerBoost && (playerTurn && Fighter.getSelectedSlot() == 8 || !playerTurn && Fighter.getNextSlot() == 8)) {
									damage <<= 1;
								}
								break;
							default:
								break;
						}
						System.out.println(new StringBuffer("l\u1ef1c c\u00f4ng k\u00edch \uff1a").append(damage).toString());
						if (playerTurn && !counterMode || !playerTurn && counterMode) {
							int dealt;
							if (!counterMode) {
								System.out.println(new StringBuffer("ph\u00f2ng ng\u1ef1 \uff1a").append(enemyStats.getDefensePercent())
										.append("%").toString());
								// Defense cuts a normal hit. For example, 40 damage against 25%
								// defense deals 40 * 75 / 100 = 30.
								dealt = damage * (100 - enemyStats.getDefensePercent()) / 100;
								System.out.println(new StringBuffer("ph\u00f2ng ng\u1ef1 sau l\u1ef1c c\u00f4ng k\u00edch \uff1a")
										.append(dealt).toString());
								attackLanded = true;
							} else {
								System.out.println(new StringBuffer("ph\u1ea3n k\u00edch \uff1a").append(playerStats.getCounterPercent())
										.append("%").toString());
								// A counter reflects the attacker's own damage, scaled by the
								// counterer's percentage. For example, an enemy hit of 40
								// countered at 30% deals 12 to the enemy.
								dealt = damage * playerStats.getCounterPercent() / 100;
								System.out.println(new StringBuffer("l\u1ef1c ph\u1ea3n k\u00edch \uff1a").append(dealt)
										.toString());
							}
							enemyDamageTotal += dealt;
							System.out.println(new StringBuffer("c\u00f4ng k\u00edch ki\u1ebfp tr\u01b0\u1edbc m\u1ec7nh tr\u1ecb gi\u00e1 \uff1a")
									.append(enemyStats.getHp()).toString());
							enemyStats.takeDamage(dealt);
							healthBars.enemyLifeBar().setValue(enemyStats.getHp());
							System.out.println(new StringBuffer("c\u00f4ng k\u00edch h\u1eadu sinh m\u1ec7nh tr\u1ecb gi\u00e1 \uff1a")
									.append(enemyStats.getHp()).toString());
							// Starts the floating damage number that paint draws over the fighter
							// that was hit.
							enemyHitAmount = dealt;
							enemyHitTick = tick;
						} else {
							int dealt;
							if (!counterMode) {
								System.out.println(new StringBuffer("ph\u00f2ng ng\u1ef1 \uff1a").append(playerStats.getDefensePercent())
										.append("%").toString());
								dealt = damage * (100 - playerStats.getDefensePercent()) / 100;
								System.out.println(new StringBuffer("ph\u00f2ng ng\u1ef1 sau l\u1ef1c c\u00f4ng k\u00edch \uff1a")
										.append(dealt).toString());
								attackLanded = true;
							} else {
								System.out.println(new StringBuffer("ph\u1ea3n k\u00edch \uff1a").append(enemyStats.getCounterPercent())
										.append("%").toString());
								dealt = damage * enemyStats.getCounterPercent() / 100;
								System.out.println(new StringBuffer("l\u1ef1c ph\u1ea3n k\u00edch \uff1a").append(dealt)
										.toString());
							}
							System.out.println(new StringBuffer("c\u00f4ng k\u00edch ki\u1ebfp tr\u01b0\u1edbc m\u1ec7nh tr\u1ecb gi\u00e1 \uff1a")
									.append(playerStats.getHp()).toString());
							playerStats.takeDamage(dealt);
							healthBars.playerLifeBar().setValue(playerStats.getHp());
							System.out.println(new StringBuffer("c\u00f4ng k\u00edch h\u1eadu sinh m\u1ec7nh tr\u1ecb gi\u00e1 \uff1a")
									.append(playerStats.getHp()).toString());
							playerHitAmount = dealt;
							playerHitTick = tick;
						}
						state = 1;
						return;
					}
					return;
				// The first pass queues the special animation: for revival on the slot-5 fighter,
				// otherwise on the side whose turn it is. Once nothing is busy, most specials
				// store a synthetic action with source 0 and go to -1, so the action switch
				// applies it like a match.
				case 9:
					if (!specialStarted) {
						if (pendingSpecial == 5) {
							if (Fighter.getSelectedSlot() == 5) {
								playerFighter.queueSpecial();
							} else {
								enemyFighter.queueSpecial();
							}
						} else if (playerTurn) {
							playerFighter.queueSpecial();
						} else {
							enemyFighter.queueSpecial();
						}
						specialStarted = true;
						return;
					}
					if (isBusy()) {
						return;
					}
					specialStarted = false;
					switch (pendingSpecial) {
						case 0:
							actionSource = 0;
							actionType = 4;
							actionAmount = 3;
							powerBoost = true;
							break;
						case 1:
							state = -2;
							powerBoost = true;
							return;
						case 2:
							actionSource = 0;
							actionType = 0;
							actionAmount = 2;
							turnSpecialUsed = true;
							break;
						case 3:
							actionSource = 0;
							actionType = 5;
							actionAmount = 5;
							powerBoost = true;
							break;
						case 4:
							actionSource = 0;
							actionType = 3;
							actionAmount = 2;
							powerBoost = true;
							break;
						// Revival heals 20% and sets revivalUsed, so it cannot fire again.
						case 5:
							if (Fighter.getSelectedSlot() == 5) {
								playerStats.setHpPercent(20);
								healthBars.playerLifeBar().setValue(playerStats.getHp());
							} else {
								enemyStats.setHpPercent(20);
								healthBars.enemyLifeBar().setValue(enemyStats.getHp());
							}
							// State 0 lets the default branch wait for the heal animation and then
							// return to -2.
							state = 0;
							revivalUsed = true;
							return;
						case 6:
							actionSource = 0;
							actionType = 0;
							actionAmount = 2;
							powerBoost = true;
							break;
						case 7:
							actionSource = 0;
							actionType = 3;
							actionAmount = 2;
							powerBoost = true;
							break;
						// Goes straight to the ultimate attack; powerBoost doubles its damage in
						// state 8.
						case 8:
							state = 5;
							powerBoost = true;
							return;
						case 9:
							actionSource = 0;
							// A random action type for slot 9's turn-start special, applied with
							// amount 2.
							actionType = ResourceLoader.randomInt(0, 7);
							actionAmount = 2;
							turnSpecialUsed = true;
							break;
						default:
							break;
					}
					state = -1;
					return;
				// Ending sequence. The player's win or loss quote (playerQuote 1 or 2) shows for 55
				// ticks, then enemyQuote 2 or 1 for 55 ticks, then the loser's death animation, then
				// the result panel once both fighters are idle.
				case 10:
					if (playerQuote != -1 && tick - playerQuoteTick > 54L) {
						playerQuote = -1;
						if (enemyStats.isDead()) {
							enemyQuote = 2;
						} else {
							enemyQuote = 1;
						}
						enemyQuoteTick = tick;
						return;
					}
					if (enemyQuote != -1 && tick - enemyQuoteTick > 54L) {
						enemyQuote = -1;
						if (enemyStats.isDead()) {
							enemyFighter.queueDeath();
							return;
						}
						playerFighter.queueDeath();
						return;
					}
					// The result panel opens once both quotes are over and neither fighter is
					// still acting, such as in the death animation.
					if (playerQuote == -1 && enemyQuote == -1) {
						if (!playerFighter.isActing() && !enemyFighter.isActing()) {
							if (!resultShowing) {
								inputReady = true;
								resultShowing = true;
								resultStartTick = tick;
								resultRevealed = false;
							}
						}
					}
					return;
				// The not-enough-mana notice holds play for 39 ticks, then state returns to -2;
				// paint draws the notice during that time.
				case 11:
					if (tick - stateStartTick > 38) {
						state = -2;
					}
					return;
				case 12:
					finishBattleRound();
					return;
				// Covers states 0, 2, 6 and 7, set after heal, mana, counter and defense: it waits
				// for bars and fighters, then polls again.
				default:
					if (isBusy()) {
						return;
					}
					state = -2;
					return;
			}
			// ultimate attack once the charge bar is spent
			if (healthBars.isAnimating()) {
				return;
			}
			if (playerTurn) {
				if (!playerFighter.isActing()) {
					playerFighter.queueSkill();
					state = 8;
					return;
				}
			} else if (!enemyFighter.isActing()) {
				enemyFighter.queueSkill();
				state = 8;
			}
			return;
		}
		// Applies the stored action for the side to move. Each branch moves that side's stats and
		// bar together and chooses the state that waits for the result.
		switch (actionType) {
			case 0:
				if (playerTurn) {
					playerFighter.queueHeal();
					playerStats.heal(actionAmount);
					healthBars.playerLifeBar().setValue(playerStats.getHp());
				} else {
					enemyFighter.queueHeal();
					enemyStats.heal(actionAmount);
					healthBars.enemyLifeBar().setValue(enemyStats.getHp());
				}
				SoundPlayer.playEffect(6);
				state = 0;
				return;
			case 1:
				if (playerTurn) {
					playerFighter.queueManaGain();
					playerStats.restoreMana(actionAmount);
					healthBars.playerManaBar().setValue(playerStats.getMana());
				} else {
					enemyFighter.queueManaGain();
					enemyStats.restoreMana(actionAmount);
					healthBars.enemyManaBar().setValue(enemyStats.getMana());
				}
				SoundPlayer.playEffect(6);
				state = 2;
				return;
			case 2:
			case 3:
				// Attacks and magic from other sources cost mana equal to the match amount. For
				// example, amount 3 with only 2 mana enters state 11 and the match deals no
				// damage.
				if (actionSource != 5 && actionSource != 4) {
					if (playerTurn) {
						if (playerStats.hasMana(actionAmount)) {
							playerStats.spendMana(actionAmount);
							healthBars.playerManaBar().setValue(playerStats.getMana());
							state = 3;
							return;
						}
						enterWaitState();
						return;
					}
					if (enemyStats.hasMana(actionAmount)) {
						enemyStats.spendMana(actionAmount);
						healthBars.enemyManaBar().setValue(enemyStats.getMana());
						state = 3;
						return;
					}
					enterWaitState();
					return;
				}
				state = 3;
				return;
			// The charge fills the ultimate bar by the amount, and state 4 then checks whether it
			// is full.
			case 4:
				if (playerTurn) {
					playerFighter.queueCharge();
					healthBars.playerUltimateBar().accelerate(actionAmount);
				} else {
					enemyFighter.queueCharge();
					healthBars.enemyUltimateBar().accelerate(actionAmount);
				}
				SoundPlayer.playEffect(6);
				state = 4;
				return;
			// raiseCounter and raiseDefense report whether anything changed; when they return
			// false, no animation plays and play goes straight back to -2.
			case 5:
				if (playerTurn) {
					if (playerStats.raiseCounter(actionAmount)) {
						healthBars.playerCounterBar().activate(playerStats.getCounterPercent());
						playerFighter.queueCounterUp();
						state = 6;
						SoundPlayer.playEffect(4);
						return;
					}
					state = -2;
					return;
				}
				if (enemyStats.raiseCounter(actionAmount)) {
					healthBars.enemyCounterBar().activate(enemyStats.getCounterPercent());
					enemyFighter.queueCounterUp();
					state = 6;
					SoundPlayer.playEffect(4);
					return;
				}
				state = -2;
				return;
			case 6:
				if (playerTurn) {
					if (playerStats.raiseDefense(actionAmount)) {
						healthBars.playerDefenseBar().activate(playerStats.getDefensePercent());
						playerFighter.queueDefenceUp();
						state = 7;
						SoundPlayer.playEffect(4);
						return;
					}
					state = -2;
					return;
				}
				if (enemyStats.raiseDefense(actionAmount)) {
					healthBars.enemyDefenseBar().activate(enemyStats.getDefensePercent());
					enemyFighter.queueDefenceUp();
					state = 7;
					SoundPlayer.playEffect(4);
					return;
				}
				state = -2;
				return;
			default:
				return;
		}
	}

	/**
	 * Moves to the ending state and starts the win or loss quote. It fills resultValues, pays and
	 * records the rank and coins, updates story and unlock progress on a win, and saves. Stage
	 * coins and story progress need a win, while bonusCoins is always added.
	 */
	private void finishBattleRound() {
		state = 10;
		inputReady = false;
		if (enemyStats.isDead()) {
			playerQuote = 1;
		} else {
			playerQuote = 2;
		}
		playerQuoteTick = tick;
		resultValues[0] = totalDamageDealt;
		resultValues[1] = enemyDamageTotal;
		resultValues[2] = playerStats.getHp();
		resultValues[3] = 0;
		// Row 3 is the sum of rows 0 to 2: damage dealt, damage applied and remaining hp.
		for (int i = 0; i < 3; i++) {
			resultValues[3] += resultValues[i];
		}
		resultValues[6] = roundCount;
		// Seconds played. For example, 3000 ticks at 50 milliseconds per frame give 150.
		resultValues[7] = elapsedTicks * ScreenManager.getFrameMillis() / 1000;
		// A win starts at 3 and each test passed lowers the index by one, then the cap keeps it at
		// 2 or less. For example, passing the hp and time tests but not the damage ratio gives 1;
		// passing none gives 2. A loss is always 3.
		if (enemyStats.isDead()) {
			resultValues[4] = 3;
			// Hp must be above 70% of the value getSkillValue returns for the selected slot and
			// index 0.
			if (playerStats.getHp() > playerStats.getSkillValue(Fighter.getSelectedSlot(), 0) * 70 / 100) {
				resultValues[4]--;
			}
			// Under 180000 milliseconds, that is three minutes of play on the player's turns.
			if (elapsedTicks * ScreenManager.getFrameMillis() < 180000) {
				resultValues[4]--;
			}
			// Dealt damage must exceed taken damage by more than 20%. For example, 130 dealt
			// against 100 taken passes, and 120 does not.
			if (totalDamageDealt > totalDamageTaken * 1.2) {
				resultValues[4]--;
			}
			if (resultValues[4] > 2) {
				resultValues[4] = 2;
			}
		} else {
			resultValues[4] = 3;
		}
		resultValues[5] = 0;
		// Stage coins go only to a win. Deferred battles use REMATCH_COINS; otherwise a role not
		// yet cleared gets WIN_COINS and a cleared one gets HALF_WIN_COINS. bonusCoins is added
		// even on a loss.
		if (enemyStats.isDead() && resultValues[4] < 3) {
			if (!GameData.getClearedRoles()[Fighter.getSelectedSlot()]) {
				firstClear = true;
			} else {
				firstClear = false;
			}
			if (Fighter.overrideNext) {
				resultValues[5] = PlayerStats.REMATCH_COINS[resultValues[4]][stageIndex];
			} else {
				resultValues[5] = firstClear ? PlayerStats.WIN_COINS[resultValues[4]][stageIndex] : PlayerStats.HALF_WIN_COINS[resultValues[4]][stageIndex];
			}
		}
		resultValues[5] += bonusCoins;
		// The sprite file is numbered from 1, so rank index 1 loads rank/rank2.
		if (rankSprites == null) {
			rankSprites = new AnimatedSprite[4];
			if (rankSprites[resultValues[4]] == null) {
				rankSprites[resultValues[4]] = new AnimatedSprite(ResourceLoader.loadPng(new StringBuffer("rank/rank").append(resultValues[4] + 1).toString()), 1, null, false, false);
			}
		}
		resultButtonY = resultTop + ResultPanel.getPanelHeight() - 30;
		// A rematch pays from REMATCH_COINS and saves the role's owned items, but does not unlock
		// roles or advance the story.
		if (Fighter.overrideNext) {
			if (enemyStats.isDead()) {
				SoundPlayer.playEffect(9);
				if (resultValues[4] < 3) {
					GameData.addGold(1, PlayerStats.REMATCH_COINS[resultValues[4]][stageIndex]);
				}
			}
			RoleSelectScreen2.decayUpgrades();
			GameData.updateBattleStats(damageByType, resultValues, playerStats);
			GameData.saveRoleOwnedItems(playerStats);
			SaveManager.isSaved();
			SaveManager.onAppear();
			SaveManager.onHide();
			SaveManager.onStop();
			SaveManager.saveToStore();
		} else {
			endingReached = false;
			if (enemyStats.isDead()) {
				SoundPlayer.playEffect(9);
				if (resultValues[4] < 3) {
					if (firstClear) {
						GameData.addGold(1, PlayerStats.WIN_COINS[resultValues[4]][stageIndex]);
					} else {
						GameData.addGold(1, PlayerStats.HALF_WIN_COINS[resultValues[4]][stageIndex]);
					}
				}
				GameData.markIntroPassed();
				// Clearing stage 8 or later reaches the ending. In that case the next role is
				// unlocked after completeStory; otherwise it is unlocked before consumeSlot.
				if (Fighter.getStage() >= 8) {
					endingReached = true;
				}
				if (!endingReached) {
					unlockedIndex = GameData.unlockNextRole(endingReached);
				}
				// The next role is unlocked before consumeSlot unless the ending was reached.
				Fighter.consumeSlot();
				if (endingReached) {
					GameData.completeStory();
					playerStats.resetSkills();
					unlockedIndex = GameData.unlockNextRole(endingReached);
				} else {
					// Records the fighter slot chosen to follow the current one for this role.
					GameData.setRoleValue(0, Fighter.getSelectedSlot(), 5, Fighter.chooseNextSlot(Fighter.getSelectedSlot()));
				}
			}
			RoleSelectScreen2.decayUpgrades();
			GameData.updateBattleStats(damageByType, resultValues, playerStats);
			GameData.saveRoleData(playerStats);
			SaveManager.isSaved();
			SaveManager.onAppear();
			SaveManager.onHide();
			SaveManager.onStop();
			SaveManager.saveToStore();
		}
		// Cleared after either path, so the next battle is a normal one unless it is set again.
		Fighter.overrideNext = false;
	}

	public final boolean isPlayerTurn() {
		return playerTurn;
	}

	/**
	 * True while any bar animates or either fighter is acting. It holds back the turn timer, the
	 * default state, the special's second pass and grid input.
	 */
	private boolean isBusy() {
		if (healthBars.isAnimating() || playerFighter.isActing() || enemyFighter.isActing()) {
			return true;
		}
		return false;
	}

	public final int getPlayerQuote() {
		return playerQuote;
	}

	public final int getEnemyQuote() {
		return enemyQuote;
	}

	/**
	 * The overlays take keys in turn: sub screen, hint dialog, unlock dialog, pause menu, then the
	 * result panel. On the grid, -1 and -2 move up and down a row, -3 and -4 left and right a
	 * column, and -5 picks. Outside the result panel, -6 and -7 always pause and open the menu at
	 * once, without the opening animation.
	 */
	public final void keyPressed(int keyCode) {
		if (!inputReady) {
			return;
		}
		if (subScreenOpen) {
			if (stageScreen != null) {
				stageScreen.handleKey(keyCode);
			}
			return;
		}
		if (hintDialogOpen) {
			switch (keyCode) {
				// Either soft key or -5 closes the hint dialog.
				case -7:
					closeHintDialog(1);
					break;
				case -6:
				case -5:
					closeHintDialog(0);
					return;
				default:
					break;
			}
			return;
		}
		if (unlockDialogOpen) {
			switch (keyCode) {
				case -7:
					closeUnlockDialog(1);
					break;
				case -6:
				case -5:
					closeUnlockDialog(0);
					return;
				default:
					break;
			}
			return;
		}
		if (menuOpen) {
			if (confirmExitOpen) {
				switch (keyCode) {
					case -6:
						confirmMenuItem();
						// fall through: closing the dialog is shared with -7
					case -7:
						confirmExitOpen = false;
						break;
					default:
						break;
				}
				return;
			}
			switch (menuSubState) {
				case 0:
					gameMenu.keyPressed(keyCode);
					return;
				case 1:
					switch (keyCode) {
						case -7:
						case -6:
						case -5:
							menuSubState = -1;
							break;
						default:
							break;
					}
					return;
				case 2:
					return;
				default:
					// Up and down wrap around the four entries. For example, moving down from
					// index 3 gives 0.
					switch (keyCode) {
						case -6:
						case -5:
							selectMenuItem();
							break;
						case -4:
						case -2:
							menuIndex++;
							if (menuIndex >= menuItems.length) {
								menuIndex = 0;
								return;
							}
							break;
						case -3:
						case -1:
							menuIndex--;
							if (menuIndex < 0) {
								menuIndex = menuItems.length - 1;
								return;
							}
							break;
						default:
							break;
					}
					return;
			}
		}
		// Only the first confirm key counts; while a press is pending, inputReady is also false.
		if (resultShowing) {
			if (!resultPressed) {
				switch (keyCode) {
					case -7:
					case -6:
					case -5:
						pressResultButton();
						break;
					default:
						break;
				}
				return;
			}
		} else {
			// The cursor moves only on the player's turn, outside quotes and animations. An idle
			// cursor wraps around the 8x8 grid; an active cursor taps the neighbouring cell and
			// stops at the edges. Cell (row, col) maps to (32 + col*cellWidth, 127 +
			// row*cellHeight), the same mapping used in paint.
			if (playerTurn && playerQuote == -1 && enemyQuote == -1 && !isBusy()) {
				if (cursorActive) {
					switch (keyCode) {
						case -5:
							cursorActive = false;
							// Confirming an active cursor picks its own cell on the board and
							// deactivates the cursor.
							gridBoard.selectAt(32 + cursorCol * GameConfig.cellWidth, 127 + cursorRow * GameConfig.cellHeight);
							break;
						case -4:
							if (cursorCol < 7) {
								// A direction with an active cursor taps the neighbour through
								// pointerPressed, so it passes the same checks as a touch. At an
								// edge nothing happens and the cursor stays active.
								pointerPressed(32 + (cursorCol + 1) * GameConfig.cellWidth, 127 + cursorRow * GameConfig.cellHeight);
								cursorActive = false;
							}
							break;
						case -3:
							if (cursorCol > 0) {
								pointerPressed(32 + (cursorCol - 1) * GameConfig.cellWidth, 127 + cursorRow * GameConfig.cellHeight);
								cursorActive = false;
							}
							break;
						case -2:
							if (cursorRow < 7) {
								pointerPressed(32 + cursorCol * GameConfig.cellWidth, 127 + (cursorRow + 1) * GameConfig.cellHeight);
								cursorActive = false;
							}
							break;
						case -1:
							if (cursorRow > 0) {
								pointerPressed(32 + cursorCol * GameConfig.cellWidth, 127 + (cursorRow - 1) * GameConfig.cellHeight);
								cursorActive = false;
							}
							break;
						default:
							break;
					}
				} else {
					switch (keyCode) {
						case -7:
						case -6:
							menuOpen = true;
							break;
						case -5:
							cursorActive = true;
							pointerPressed(32 + cursorCol * GameConfig.cellWidth, 127 + cursorRow * GameConfig.cellHeight);
							break;
						case -4:
							cursorCol++;
							if (cursorCol >= 8) {
								cursorCol = 0;
							}
							break;
						case -3:
							cursorCol--;
							if (cursorCol < 0) {
								cursorCol = 7;
							}
							break;
						case -2:
							cursorRow++;
							if (cursorRow >= 8) {
								cursorRow = 0;
							}
							break;
						case -1:
							cursorRow--;
							if (cursorRow < 0) {
								cursorRow = 7;
							}
							break;
						default:
							break;
					}
				}
			}
			switch (keyCode) {
				case -7:
				case -6: {
					GameActivity.pauseGame();
					menuOpen = true;
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Entry 0 plays the closing animation and then closes the menu, 1 opens the game menu, 3 opens
	 * the help sub screen and 4 asks for exit confirmation.
	 */
	private void selectMenuItem() {
		// Entry 0 closes with the animation and releases any help sub screen it had opened.
		switch (menuItems[menuIndex]) {
			case 0:
				menuClosing = true;
				shadowStartTick = tick;
				shadowFrame = -1;
				inputReady = false;
				if (stageScreen != null) {
					stageScreen.release();
					stageScreen = null;
					System.gc();
					return;
				}
				break;
			case 1:
				if (gameMenu == null) {
					// The game menu is created on first use and kept until releaseResources.
					gameMenu = new GameMenu(true);
				}
				menuSubState = 0;
				return;
			case 3:
				menuSubState = 2;
				subScreenOpen = true;
				if (stageScreen == null) {
					stageScreen = new StageScreen(4);
				}
				stageScreen.reset();
				return;
			case 4:
				confirmExitOpen = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Only entry 4 acts: it releases the battle, saves and switches to GameMenu2. The other
	 * entries need no confirmation.
	 */
	private void confirmMenuItem() {
		switch (menuItems[menuIndex]) {
			case 0:
				return;
			case 1:
				return;
			case 3:
				return;
			case 4:
				releaseResources();
				SaveManager.isSaved();
				SaveManager.saveToStore();
				ScreenManager.setScreen(new GameMenu2());
				SoundPlayer.stopMusic();
				break;
			default:
				break;
		}
	}

	/**
	 * Touches go to the open overlay first: sub screen, hint dialog, pause menu, unlock dialog,
	 * result panel. Then come the bottom corners that open the menu, and finally the grid. The
	 * shared yes and no sprites are repositioned before each hit test because they are drawn at
	 * several places.
	 */
	public final void pointerPressed(int x, int y) {
		if (!inputReady) {
			return;
		}
		if (subScreenOpen) {
			if (stageScreen != null) {
				stageScreen.handlePointer(x, y);
			}
			return;
		}
		if (hintDialogOpen) {
			if (yesButton != null) {
				yesButton.setBaseX(ResourceLoader.screenWidth / 2 - yesButton.getWidth());
				yesButton.setBaseY(confirmButtonY);
				if (x > yesButton.getBaseX() && x < yesButton.getBaseX() + yesButton.getWidth() && y > yesButton.getBaseY() && y < yesButton.getBaseY() + yesButton.getHeight()) {
					closeHintDialog(0);
					return;
				}
			}
			if (noButton != null) {
				noButton.setBaseX(ResourceLoader.screenWidth / 2);
				noButton.setBaseY(confirmButtonY);
				if (x > noButton.getBaseX() && x < noButton.getBaseX() + noButton.getWidth() && y > noButton.getBaseY() && y < noButton.getBaseY() + noButton.getHeight()) {
					closeHintDialog(1);
					return;
				}
			}
			return;
		}
		if (menuOpen) {
			if (confirmExitOpen) {
				if (x > confirmYesX && x < confirmYesX + 45 && y > confirmYesY && y < confirmYesY + 30) {
					confirmMenuItem();
					confirmExitOpen = false;
					return;
				}
				if (x > confirmNoX && x < confirmNoX + 45 && y > confirmNoY && y < confirmNoY + 30) {
					confirmExitOpen = false;
				}
				return;
			}
			switch (menuSubState) {
				case 0:
					gameMenu.pointerPressed(x, y);
					return;
				case 1:
					if (yesButton != null) {
						yesButton.setBaseX((ResourceLoader.screenWidth - yesButton.getWidth()) / 2);
						yesButton.setBaseY(ResourceLoader.screenHeight - 50);
						if (x > yesButton.getBaseX() && x < yesButton.getBaseX() + yesButton.getWidth() && y > yesButton.getBaseY() && y < yesButton.getBaseY() + yesButton.getHeight()) {
							menuSubState = -1;
							return;
						}
					}
					break;
				case 2:
					return;
				default:
					for (int j = 0; j < menuItems.length; j++) {
						// For example, y = 200 lies between 185 and 225, so it selects entry 1.
						if (x > menuX && x < menuX + menuItemWidth && y > menuTopY + menuSpacing * j && y < menuTopY + menuSpacing * (j + 1)) {
							menuIndex = j;
							selectMenuItem();
						}
					}
					break;
			}
			return;
		}
		if (unlockDialogOpen) {
			// The unlock dialog closes on any tap inside its 170-pixel width, from 10 pixels above
			// its button to 172 pixels below it.
			if (x > (ResourceLoader.screenWidth - 170) / 2 && x < (ResourceLoader.screenWidth + 170) / 2 && y > dialogButtonY - 10 && y < dialogButtonY + 10 + 162) {
				closeUnlockDialog(0);
			}
			return;
		}
		if (resultShowing) {
			if (x > resultButtonX && x < resultButtonX + resultButtonWidth && y > resultButtonY && y < resultButtonY + resultButtonHeight) {
				pressResultButton();
			}
			return;
		}
		// The 20x30 corner zones at the bottom left and bottom right pause the game and open the
		// menu with the opening animation.
		if (x > 0 && x < 20 && y > ResourceLoader.screenHeight - 30 && y < ResourceLoader.screenHeight || x > ResourceLoader.screenWidth - 20 && x < ResourceLoader.screenWidth && y > ResourceLoader.screenHeight - 30 && y < ResourceLoader.screenHeight) {
			GameActivity.pauseGame();
			menuOpen = true;
			menuOpening = true;
			shadowStartTick = tick;
			shadowFrame = -1;
			inputReady = false;
			return;
		}
		// Grid touches count only on the player's turn, with no quote showing and nothing
		// animating.
		if (inputEnabled && playerTurn && playerQuote == -1 && enemyQuote == -1 && !isBusy() && gridBoard.contains(x, y)) {
			gridBoard.selectAt(x, y);
		}
	}

	public final void pointerReleased(int x, int y) {
	}

	/**
	 * Draws back to front: the board and cursor, then the stage, buttons, overlay, extra turn,
	 * bars and timer. Then come the fighters, gold, damage numbers and mana notice, then the
	 * result panel and pause menu, and last the sub screen or the dialogs.
	 */
	public final void paint(Graphics graphics) {
		if (!ScreenManager.isReady()) {
			return;
		}
		gridBoard.paint(graphics);
		// The cursor shows only while the player can act in state -2, with frame 1 when a cell is
		// already picked.
		if (inputEnabled && playerTurn && !isBusy() && gridBoard.isIdle() && state != 10 && state == -2 && playerQuote == -1 && enemyQuote == -1) {
			tapEffect.setBaseX(32 + cursorCol * GameConfig.cellWidth);
			tapEffect.setBaseY(127 + cursorRow * GameConfig.cellHeight);
			tapEffect.drawFrame(graphics, cursorActive ? 1 : 0);
		}
		stageView.draw(graphics);
		menuButton.setBaseX(ResourceLoader.screenWidth - menuButton.getWidth() - 5);
		menuButton.setBaseY(ResourceLoader.screenHeight - menuButton.getHeight() - 10);
		menuButton.drawFrame(graphics, 0);
		menuButtonFlipped.setBaseX(ResourceLoader.screenWidth - menuButtonFlipped.getWidth() - 5);
		menuButtonFlipped.setBaseY(ResourceLoader.screenHeight - menuButtonFlipped.getHeight() - 10);
		menuButtonFlipped.drawFrame(graphics, 0);
		overlay.draw(graphics);
		extraTurn.draw(graphics);
		healthBars.draw(graphics);
		turnTimer.draw(graphics);
		// The acting fighter is drawn last so it appears on top: the enemy when it attacks or
		// counters, and during the enemy's quote.
		boolean drawEnemyOnTop = false;
		if (playerQuote != -1) {
			drawEnemyOnTop = false;
		} else if (enemyQuote == -1) {
			if (playerTurn) {
				if (!counterMode) {
					drawEnemyOnTop = false;
				} else {
					drawEnemyOnTop = true;
				}
			} else if (!counterMode) {
				drawEnemyOnTop = true;
			} else {
				drawEnemyOnTop = false;
			}
		} else {
			drawEnemyOnTop = true;
		}
		if (drawEnemyOnTop) {
			playerFighter.render(graphics);
			enemyFighter.render(graphics);
		} else {
			enemyFighter.render(graphics);
			playerFighter.render(graphics);
		}
		if (tick - moneyShowTick < 40) {
			graphics.setFont(ResourceLoader.smallFont);
			graphics.drawImage(moneyImage, 0, stageView.getHeight() - moneyImage.getHeight(), 0);
			ResourceLoader.drawScoreLeft(graphics, moneyImage.getWidth() + 3, stageView.getHeight() - ResourceLoader.lineHeight, GameData.getGoldCount(), 0xfff002);
		}
		if (playerHitAmount >= 0) {
			// The number starts at y = 40 and rises 2 pixels per tick, centred between the
			// fighter's edges. For example, 10 ticks after the hit it is at y = 20, and after 20
			// ticks it is cleared.
			effectFont.drawNumber(graphics, playerHitAmount, (playerFighter.getRightEdge() + playerFighter.getLeftEdge()) / 2, 40 - (tick - playerHitTick << 1), 0);
			if (tick - playerHitTick > 19) {
				playerHitAmount = -1;
			}
		}
		if (enemyHitAmount >= 0) {
			effectFont.drawNumber(graphics, enemyHitAmount, (enemyFighter.getRightEdge() + enemyFighter.getLeftEdge()) / 2, 40 - (tick - enemyHitTick << 1), 2);
			if (tick - enemyHitTick > 19) {
				enemyHitAmount = -1;
			}
		}
		int startX;
		switch (state) {
			// The notice runs 12 frames of 3 ticks. Its clip height grows over the first 9 ticks
			// and shrinks over ticks 27 to 36. For example, at tick 6 a font height of 18 is
			// clipped to 12. It sits near the left edge on the player's turn and the right edge
			// otherwise.
			case 11:
				if (playerTurn) {
					startX = 30;
				} else {
					startX = ResourceLoader.screenWidth - 30 - 80;
				}
				int frameIndex = (tick - stateStartTick) / 3;
				if (frameIndex < progressSteps.length) {
					graphics.setFont(ResourceLoader.largeFont);
					graphics.setColor(0xffffff);
					int fontHeight = ResourceLoader.getFontHeight(graphics);
					if (frameIndex < 3) {
						fontHeight = fontHeight * (tick - stateStartTick) / 9;
					} else if (frameIndex > 8) {
						fontHeight = fontHeight * (36 - (tick - stateStartTick)) / 9;
					}
					graphics.setClip(startX, 30, 200, fontHeight);
					graphics.drawString("ph\u00e1p l\u1ef1c ch\u01b0a \u0111\u1ee7", startX, 30, 0);
					// Restores a clip large enough for the whole screen before later drawing.
					graphics.setClip(0, 0, 640, 640);
					graphics.setFont(ResourceLoader.smallFont);
				}
				break;
			default:
				break;
		}
		if (resultShowing) {
			ResultPanel.load();
			ResultPanel.drawPanel(graphics, ResourceLoader.screenWidth / 2 - 75, resultTop);
			int flashFrame = -1;
			// The rank sprite is drawn only after the reveal, whether from a press or from
			// reaching 65 ticks.
			if (resultRevealed) {
				flashFrame = 0;
			} else if (tick - resultStartTick > revealInterval * revealCount && tick - resultStartTick == revealInterval * revealCount + 10) {
				resultRevealed = true;
				SoundPlayer.playEffect(0);
			}
			AnimatedSprite rankSprite = rankSprites[resultValues[4]];
			rankSprite.setBaseX(160 - rankSprite.getWidth() / 2);
			rankSprite.setBaseY(183 - rankSprite.getHeight() / 2);
			for (int k = 0; k < 4; k++) {
				if (tick - resultStartTick > k * revealInterval || resultRevealed) {
					// Rows 0 to 3 are right-aligned at the same x, 20 pixels apart.
					resultFont.drawNumber(graphics, resultValues[k], ResourceLoader.screenWidth / 2 + 64, resultTop + 7 + k * 20, 2);
				}
			}
			if (tick - resultStartTick > 4 * revealInterval || resultRevealed) {
				resultFont.drawNumber(graphics, resultValues[5], ResourceLoader.screenWidth / 2 + 64, resultTop + ResultPanel.getPanelHeight() - 54, 2);
			}
			if (flashFrame == 1) {
				rankSprite.drawFrame(graphics, flashFrame);
			}
			if (flashFrame == 0) {
				rankSprite.drawFrame(graphics, flashFrame);
			}
			yesButton.setBaseX(resultButtonX);
			yesButton.setBaseY(resultButtonY + resultButtonOffset);
			yesButton.drawFrame(graphics, resultPressed ? 1 : 0);
		}
		drawMenu: {
			if (menuOpen) {
				// The clamp is needed because paint can run before update has advanced shadowFrame
				// from -1.
				if (shadowFrame < 0) {
					shadowFrame = 0;
				}
				if (menuOpening) {
					extraTurn.getShadow().drawFrame(graphics, openingFrames[shadowFrame]);
				} else if (menuClosing) {
					extraTurn.getShadow().drawFrame(graphics, closingFrames[shadowFrame]);
				} else {
					graphics.setColor(0x363636);
					graphics.fillRect(0, ResourceLoader.screenHeight - 203, ResourceLoader.screenWidth - 2, 201);
					graphics.setColor(0x8b8b9f);
					graphics.drawRect(0, ResourceLoader.screenHeight - 203, ResourceLoader.screenWidth - 2, 201);
					graphics.drawRect(1, ResourceLoader.screenHeight - 203 + 1, ResourceLoader.screenWidth - 2, 201);
					switch (menuSubState) {
						case 0:
							gameMenu.paint(graphics);
							break;
						case 1:
							yesButton.setBaseX((ResourceLoader.screenWidth - yesButton.getWidth()) / 2);
							yesButton.setBaseY(ResourceLoader.screenHeight - 50);
							yesButton.drawFrame(graphics, 0);
							break;
						case 2:
							// The help page is drawn by the sub screen after this block, so the
							// menu frame alone is enough here.
							break drawMenu;
						default:
							for (int j = 0; j < menuItems.length; j++) {
								AnimatedSprite sprite = menuItemSprites[menuItems[j]];
								if (sprite != null) {
									sprite.setBaseX(menuX);
									sprite.setBaseY(menuTopY + menuSpacing * j);
									sprite.drawFrame(graphics, j == menuIndex ? 1 : 0);
								}
							}
							break;
					}
					if (confirmExitOpen) {
						graphics.setColor(0x363636);
						graphics.fillRect(ResourceLoader.screenWidth / 2 - 69, confirmYesY + 15 - 23, 138, 46);
						graphics.setColor(0x8b8b9f);
						graphics.drawRect(ResourceLoader.screenWidth / 2 - 69, confirmYesY + 15 - 23, 138, 46);
						graphics.drawRect(ResourceLoader.screenWidth / 2 - 69 + 1, confirmYesY + 15 - 23 + 1, 138, 46);
						yesButton.setBaseX(confirmYesX);
						yesButton.setBaseY(confirmYesY);
						yesButton.drawFrame(graphics, 0);
						noButton.setBaseX(confirmNoX);
						noButton.setBaseY(confirmNoY);
						noButton.drawFrame(graphics, 0);
					}
				}
			}
		}
		// The sub screen covers everything and returns, so no dialog is drawn while it is open.
		if (subScreenOpen && stageScreen != null) {
			stageScreen.paint(graphics);
			return;
		}
		if (hintDialogOpen) {
			graphics.setColor(0x363636);
			graphics.fillRect((ResourceLoader.screenWidth - 170) / 2, dialogTop, 170, 162);
			graphics.setColor(0x8b8b9f);
			graphics.drawRect((ResourceLoader.screenWidth - 170) / 2, dialogTop, 170, 162);
			graphics.drawRect((ResourceLoader.screenWidth - 170) / 2 + 1, dialogTop + 1, 170, 162);
			String hint = hintTexts[Fighter.getNextSlot()];
			int scrollDelta = 0;
			// Every 155 milliseconds the hint scrolls 2 pixels. Once hintScroll reaches 40 pixels
			// short of the value drawWrappedText returns, it restarts from -100; when that value
			// is 0 or less, it stays at 0.
			if (System.currentTimeMillis() - hintTime > 155L) {
				hintTime = System.currentTimeMillis();
				scrollDelta = 1;
			}
			int scrollHeight = ResourceLoader.drawWrappedText(graphics, hint, ResourceLoader.screenWidth / 2 - 170 / 2 + 12, dialogTop + 12, 146, 100, 0xfff8cf, hintScroll);
			if (scrollHeight > 0) {
				if (hintScroll < scrollHeight - 40) {
					if (scrollDelta != 0) {
						hintScroll += 2;
					}
				} else {
					hintScroll = -100;
				}
			} else {
				hintScroll = 0;
			}
			yesButton.setBaseX(ResourceLoader.screenWidth / 2 - yesButton.getWidth() / 2);
			yesButton.setBaseY(dialogButtonY);
			yesButton.drawFrame(graphics, 0);
		}
		if (unlockDialogOpen) {
			graphics.setColor(0x363636);
			graphics.fillRect((ResourceLoader.screenWidth - 170) / 2, dialogTop, 170, 162);
			graphics.setColor(0x8b8b9f);
			graphics.drawRect((ResourceLoader.screenWidth - 170) / 2, dialogTop, 170, 162);
			graphics.drawRect((ResourceLoader.screenWidth - 170) / 2 + 1, dialogTop + 1, 170, 162);
			String name = "n\u00ean nh\u00e2n v\u1eadt";
			// Without an unlocked index, a default text stands in for the role's name.
			if (unlockedIndex >= 0) {
				name = Fighter.skillNames[unlockedIndex];
			}
			ResourceLoader.drawWrappedText(graphics, new StringBuffer("ch\u00fac m\u1eebng \uff01").append(name).append("\u0111\u00e3 gi\u1ea3i t\u1ecfa , b\u1eaft \u0111\u1ea7u m\u1edbi tr\u00f2 ch\u01a1i c\u00f3 th\u1ec3 l\u1ef1a ch\u1ecdn t\u00ean n\u00e0y vai tr\u00f2").toString(), ResourceLoader.screenWidth / 2 - 170 / 2 + 12, dialogTop + 12, 146, 138, 0xfff8cf, 0);
			yesButton.setBaseX(ResourceLoader.screenWidth / 2 - yesButton.getWidth() / 2);
			yesButton.setBaseY(dialogButtonY);
			yesButton.drawFrame(graphics, 0);
		}
	}

	public final AnimatedSprite[] getMenuItemSprites() {
		return menuItemSprites;
	}

	/**
	 * Pushes the button down and locks input; update reveals the values or leaves the screen, then
	 * releases input or clears the press.
	 */
	private void pressResultButton() {
		if (resultPressed) {
			return;
		}
		resultButtonOffset = 3;
		resultPressed = true;
		resultPressTick = tick;
		inputReady = false;
	}

	/**
	 * Both choices close the dialog; any other value leaves it open.
	 */
	private void closeHintDialog(int choice) {
		switch (choice) {
			case 0:
				hintDialogOpen = false;
				return;
			case 1:
				hintDialogOpen = false;
				break;
			default:
				break;
		}
	}

	/**
	 * unlockedIndex is kept for 7, 8 and 9, where getUnlockedIndex can still read it, and cleared
	 * otherwise. The exit itself waits for the next update.
	 */
	private void closeUnlockDialog(int choice) {
		switch (choice) {
			case 0:
			case 1:
				unlockDialogOpen = false;
				switch (unlockedIndex) {
					case 7:
					case 8:
					case 9:
						break;
					default:
						unlockedIndex = -1;
						break;
				}
				exitPending = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the not-enough-mana notice with sound 7; update ends it after 38 ticks.
	 */
	private void enterWaitState() {
		state = 11;
		stateStartTick = tick;
		SoundPlayer.playEffect(7);
	}

	/**
	 * Sources 4 and 5 are never counted. The player's damage is totalled overall and per type; the
	 * enemy's counts only toward damage taken, which feeds the rank ratio.
	 */
	final void recordDamage(int source, int type, int amount) {
		switch (source) {
			case 5:
			case 4:
				return;
			default:
				if (playerTurn) {
					totalDamageDealt += amount;
					damageByType[type] += amount;
				} else {
					totalDamageTaken += amount;
				}
				break;
		}
	}

	/**
	 * unlockedIndex is static, so the value set by finishBattleRound stays readable after this
	 * battle has been released.
	 */
	public static int getUnlockedIndex() {
		return unlockedIndex;
	}

	public static void resetUnlockedIndex() {
		unlockedIndex = -1;
	}

	/**
	 * Must release before building the next screen. With the ending reached, playerFighter
	 * survives the release and is handed to the story screen as narrator. Otherwise role selection
	 * follows and the level music stops; menu music plays in both cases.
	 */
	private void exitToMenu() {
		releaseResources();
		if (endingReached) {
			StoryScreen screen = new StoryScreen();
			screen.setNarrator(playerFighter);
			ScreenManager.setScreen(screen);
		} else {
			ScreenManager.setScreen(new RoleSelectScreen2());
			SoundPlayer.stopLevelMusic();
		}
		SoundPlayer.playMenuMusic();
	}

	final NumberFont getUitextFont() {
		return uitextFont;
	}

	/**
	 * Item 3 refills the player's hp to 100%; state 0 then waits for the heal animation before
	 * play resumes. Other item codes do nothing.
	 */
	public final void useItem(int item) {
		switch (item) {
			case 3:
				playerFighter.queueHeal();
				playerStats.setHpPercent(100);
				healthBars.playerLifeBar().setValue(playerStats.getHp());
				state = 0;
				break;
			default:
				break;
		}
	}

	public final void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public final int getLevel() {
		return level;
	}
}
