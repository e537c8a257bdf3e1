/*
 * Runs the role-pick screen as a numbered state machine that the engine drives through update,
 * paint, keyPressed and pointerPressed. The constructor works out each role's portrait suffix,
 * loads the images while a TipScreen stands in, and builds stats for every role. keyPressed and
 * pointerPressed only queue one key and one click code. Each update handles the queued key, then
 * the queued click, then a per-state tick that may change state through setState. paint draws
 * layers whose order and content depend on state. Exits set exiting, call releaseResources and
 * switch to GameMenu2, RoleSelectScreen2 or GameState.
 */
package com.fenrivio.game1110;

import game.engine.FrameAnimation;
import game.engine.GameActivity;
import game.engine.Screen;
import game.engine.ScreenManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine calls update and paint each frame. update reads input queued since the last frame, so
 * a key or tap takes effect one update later.
 */
public final class RoleSelectScreen implements Screen {
    /**
     * Set by the constructor before any loading starts and cleared to null by releaseResources
     * when the screen leaves.
     */
    public static RoleSelectScreen instance;

    /**
     * Button positions are static and rewritten by buildUi each time a screen is built. paint uses
     * them for drawing and the selector, and pointerPressed uses them for hit tests.
     */
    private static int infoButtonX;
    private static int infoButtonY;
    private static int fightButtonX;
    private static int fightButtonY;
    private static int trainButtonX;
    private static int trainButtonY;
    private static int buttonSpacingY;
    /**
     * A single row, so the group keys (-2/-1) in state 1 wrap back to the same row. Entries are
     * slot indices; with the initial column 3 the first selected slot is 2, which SLOT_ROLES maps
     * to role 0.
     */
    private static final int[][] GRID_ORDER = {
        {0, 5, 1, 2, 3, 6, 4, 7, 8, 9}
    };
    // maps a grid slot to the role shown in it
    private static final int[] SLOT_ROLES = {6, 3, 0, 4, 5, 1, 2, 8, 7, 9};
    /**
     * Portraits are painted in this order, so later slots cover earlier ones where they overlap.
     * Slots 7, 8 and 9 come first and sit behind the rest. Each slot 0..9 appears exactly once.
     */
    private static final int[] DRAW_ORDER = {7, 8, 9, 1, 3, 0, 2, 4, 5, 6};
    /**
     * Starts negative so the story text begins below its box and drifts up into view; with
     * GameConfig.contentHeight 200 it starts at -180.
     */
    private int storyScrollY = -(GameConfig.contentHeight - 20);
    /**
     * Wall-clock time of the last story scroll step. Story scrolling is paced in milliseconds, not
     * in frames.
     */
    private long lastScrollTime = 0L;
    /**
     * Bouncing pick cursor with 5 frames. paint shows it over the selected portrait in states 1
     * and 13.
     */
    private AnimatedSprite arrowCursor;
    private AnimatedSprite lightningEffect;
    /**
     * Value of frameCount when state 2 began. The lightning frame shown is
     * GameConfig.lightningFrames[(frameCount - lightningStartFrame) / 4].
     */
    private int lightningStartFrame;
    /**
     * Indexed by role, not by slot. paint reaches a slot's portrait through SLOT_ROLES, and
     * pointerPressed uses the same images for hit boxes.
     */
    private Image[] charPortraits;
    /**
     * Indexed by role. It is filled fully only without roleChosen.
     */
    private Image[] roleNameTitles;
    private Image shadowImg;
    private Image bg1;
    private Image bg2;
    /**
     * Its height sets the detail panel height, bgScrollEnd and the vertical position of the button
     * column, so every one of these follows the loaded frames.
     */
    private FrameAnimation bgScroller;
    private Image hudBg;
    private AnimatedSprite clockSprite;
    private AnimatedSprite vsSprite;
    private Image addBgImg;
    private Image cursorImg;
    private AnimatedSprite infoButton;
    private AnimatedSprite fightButton;
    private AnimatedSprite trainButton;
    /**
     * Shares trainButton's image. It is placed on the bottom row and drawn with frame 1 only in
     * state 13.
     */
    private AnimatedSprite tournamentButton;
    private TiledSprite leftPanel;
    private TiledSprite rightPanel;
    private Image lineImg;
    private Image roleInfoTitle;
    private AnimatedSprite yesButton;
    private AnimatedSprite noButton;
    private NumberFont statFont;
    /**
     * Current step of the screen. It is written through setState, except when setState(7) stores
     * 12 directly.
     */
    private int state;
    /**
     * Set before releaseResources runs, so that update returns before it touches any of the fields
     * that have been nulled.
     */
    private boolean exiting;
    /**
     * Counts update calls from 0. Every frame-based timer here measures elapsed frames against a
     * stamp taken from it: hints, lightning, menu slide-in, VS animation and detail panels.
     */
    private int frameCount;
    private long menuStartFrame;
    /**
     * Created lazily the first time state 6 is painted, from the current stage and opponentRole.
     * drawRoleDetails reads it when a hero slot is set and the state is not 13.
     */
    private PlayerStats opponentStats;
    /**
     * One PlayerStats per role, built in the constructor after buildUi. drawRoleDetails reads it
     * while Fighter has no selected slot, and the entry and save calls take the entry for the
     * current role.
     */
    private PlayerStats[] playerRoles = new PlayerStats[10];
    /**
     * Filled only when rematchAvailable is set. That is also the only case with a third menu item,
     * which is the only way into state 13, where drawRoleDetails reads this array.
     */
    private PlayerStats[] enemyRoles = new PlayerStats[10];
    /**
     * Menu length is 2, or 3 with a rematch. listTextHeight sizes the menu box at 30 px per item,
     * so it is 60 or 90.
     */
    private int menuCount = 2;
    private int listTextHeight = 60;
    /**
     * Frame index into vsSprite during state 7. It is one frame per 3 updates and held on the last
     * frame.
     */
    private int fightStep;
    private int fightStartFrame;
    /**
     * Static, so it is computed once when the class loads. With a screen width of 240 it is 120.
     */
    private static final int screenCenterX = ResourceLoader.screenWidth / 2;
    private static int bgScrollEnd;
    /**
     * Indexed by rankTierIndex 0..2. It is shown by hint dialog 2 in state 3.
     */
    private static String[] lockedRoleHints = {
            "s\u1eed d\u1ee5ng b\u1ea5t \u0111\u1ed3ng 3 m\u1ed9t nh\u00e2n v\u1eadt th\u00f4ng quan tr\u00f2 ch\u01a1i l\u00e0 c\u00f3 th\u1ec3 l\u1ef1a ch\u1ecdn n\u00ean nh\u00e2n v\u1eadt",
            "s\u1eed d\u1ee5ng b\u1ea5t \u0111\u1ed3ng 6 m\u1ed9t nh\u00e2n v\u1eadt th\u00f4ng quan tr\u00f2 ch\u01a1i l\u00e0 c\u00f3 th\u1ec3 l\u1ef1a ch\u1ecdn n\u00ean nh\u00e2n v\u1eadt",
            "s\u1eed d\u1ee5ng b\u1ea5t \u0111\u1ed3ng 9 m\u1ed9t nh\u00e2n v\u1eadt th\u00f4ng quan tr\u00f2 ch\u01a1i l\u00e0 c\u00f3 th\u1ec3 l\u1ef1a ch\u1ecdn n\u00ean nh\u00e2n v\u1eadt"
    };
    /**
     * Indexed by rankTierIndex 0..2. It is shown by hint dialog 3 in state 8.
     */
    private static String[] unlockedRoleHints = {
            "ma t\u00f4ng t\u00f4ng ch\u1ee7 \u0111\u00e3 gi\u1ea3i t\u1ecfa , n\u00ean nh\u00e2n v\u1eadt c\u00f3 th\u1ec3 \u1edf m\u1edbi trong tr\u00f2 ch\u01a1i l\u1ef1a ch\u1ecdn",
            "c\u00f4 minh s\u00f4ng \u0111\u00e3 gi\u1ea3i t\u1ecfa , n\u00ean nh\u00e2n v\u1eadt c\u00f3 th\u1ec3 \u1edf m\u1edbi trong tr\u00f2 ch\u01a1i l\u1ef1a ch\u1ecdn",
            "long th\u1ea7n \u0111\u00e3 gi\u1ea3i t\u1ecfa , n\u00ean nh\u00e2n v\u1eadt c\u00f3 th\u1ec3 \u1edf m\u1edbi trong tr\u00f2 ch\u01a1i l\u1ef1a ch\u1ecdn\r\n"
    };
    // how many frames each hint dialog stays up
    private static final int[] HINT_FRAMES = {100, 100, 100, 100, 100};
    /**
     * frameCount at the last setDialog call. The auto-closing hints time themselves against it.
     */
    private int hintDialogStartFrame;
    /**
     * -1 means no hint. 0 is the pick prompt, 1, 2 and 4 are state 3 hints, 3 is the story hint, 5
     * the first-time opponent-pick hint. Only 0..4 are ever used to index HINT_FRAMES.
     */
    private int hintDialogType;
    /**
     * 0, 1 or 2. Roles 7, 8 and 9 map to 0, 1 and 2 through the fall-through switches in update
     * state 0 and setState(3).
     */
    private int rankTierIndex;
    /**
     * Set by flashYes and flashNo to draw the pressed frame of the yes or no button. update clears
     * it once 250 ms have passed.
     */
    private boolean yesKeyDown;
    private long yesKeyDownTime;
    private boolean noKeyDown;
    private long noKeyDownTime;
    /**
     * Selected menu entry, in 0..menuCount-1. Both key wrapping and tap codes 23..25 keep it in
     * that range, and confirmMenuItem maps it to states 6, 7 and 13.
     */
    private int menuIndex;
    /**
     * keyPressed only stores the latest key. If several presses arrive before one update, only the
     * last one is handled.
     */
    private int pendingKey;
    private boolean keyPending;
    /**
     * Tap code for the next update. 0..9 is a portrait slot, 21 is yes, 22 is no, and 23, 24 and
     * 25 are the info, fight and train buttons.
     */
    private int pendingClick;
    private boolean clickPending;
    private OverwriteDialog overwriteDialog;
    /**
     * Intro sequence. It exists only when showIntroOnStart was set during buildUi. While it
     * exists, leaving the story goes to state 11 instead of the pick.
     */
    private StageScreen sequence;
    /**
     * Always a slot index 0..9, not a role index; SLOT_ROLES turns it into a role.
     */
    private static int selectedSlot;
    /**
     * Position in GRID_ORDER. Every change to these is followed by rereading selectedSlot from
     * GRID_ORDER, so the three always agree.
     */
    private int gridGroup;
    private int gridColumn;
    // portrait file suffix per role: 'a'..'d'
    private int[] roleUnlockState = {97, 97, 97, 97, 97, 97, 97, 97, 97, 97};
    /**
     * Static target for slideX. With a screen width of 240 it is 237.
     */
    private static int slideTargetX = ResourceLoader.screenWidth - 3;
    /**
     * Role drawn in the left panels. It trails currentRoleIndex while scrollToRole slides the
     * panel out and back in.
     */
    private int shownRole;
    /**
     * Taken from Fighter.getNextSlot when state 4 starts. The right side shows it outside the
     * fight and opponent-pick cases.
     */
    private int opponentRole;
    /**
     * Horizontal slide offset that scrollToRole steps 70 px per frame. It decides when shownRole
     * switches.
     */
    private int scrollOffsetX;
    private int slideX;
    private static int statRowHeight;
    /**
     * Scroll offsets and timers for the skill text and the intro text. Both step 2 px per 125 ms
     * inside their draw methods.
     */
    private int detailScrollY;
    private long detailScrollLastTimeMs;
    private int infoScrollY;
    private long infoScrollLastTimeMs;
    /**
     * Set on entering states 5 and 6.
     */
    private int stateStartFrame;
    /**
     * True from stage 1 on. It adds the third menu item and fills enemyRoles.
     */
    private boolean rematchAvailable;
    private TipScreen tipScreen;
    private boolean roleChosen;
    private boolean newGame;

    /**
     * Order matters: the tip screen is shown and ticked between loads as progress, and
     * roleUnlockState must be filled before buildUi because portrait file names and, with
     * roleChosen, which titles load depend on it.
     */
    RoleSelectScreen(boolean roleChosen, boolean newGame) {
        this.roleChosen = roleChosen;
        this.newGame = newGame;
        // Assigned before any loading so the static reference exists from the start.
        instance = this;
        // Cleared so that a fight starts on the normal path. setState(7) and the state 7 paint
        // treat a set flag as a fight from the opponent pick.
        Fighter.overrideNext = false;
        tipScreen = new TipScreen(10);
        ScreenManager.instance.setScreen(tipScreen);
        tipScreen.tick();
        // Without roleChosen, Fighter is reset and the panel starts on role 0. With roleChosen, it
        // starts on Fighter's selected slot, which is used here as a role index, just as
        // currentRoleIndex returns it.
        if (!this.roleChosen) {
            Fighter.reset();
            shownRole = 0;
        } else {
            shownRole = Fighter.getSelectedSlot();
        }
        // Without roleChosen: unlocked and cleared roles get 'c', other unlocked ones 'a'; locked
        // roles 7..9 get 'd', other locked ones 'a'.
        if (!this.roleChosen) {
            for (int role = 0; role < 10; role++) {
                if (GameData.getUnlockedRoles()[role]) {
                    if (GameData.getClearedRoles()[role]) {
                        roleUnlockState[role] = 99;
                    } else {
                        roleUnlockState[role] = 97;
                    }
                } else {
                    switch (role) {
                        case 7:
                        case 8:
                        case 9:
                            roleUnlockState[role] = 100;
                            break;
                        default:
                            roleUnlockState[role] = 97;
                            break;
                    }
                }
            }
        } else {
            // With roleChosen a role Fighter.isAvailable rejects gets 'b' (98), the value state 13
            // uses to find pickable opponents; the rest follow the a/c/d rules, except roles 0..6
            // need only the cleared flag.
            for (int role = 0; role < 10; role++) {
                if (!Fighter.isAvailable(role)) {
                    roleUnlockState[role] = 98;
                } else {
                    switch (role) {
                        case 7:
                        case 8:
                        case 9:
                            if (GameData.getUnlockedRoles()[role]) {
                                if (GameData.getClearedRoles()[role]) {
                                    roleUnlockState[role] = 99;
                                    break;
                                }
                                roleUnlockState[role] = 97;
                                break;
                            }
                            roleUnlockState[role] = 100;
                            break;
                        default:
                            if (GameData.getClearedRoles()[role]) {
                                roleUnlockState[role] = 99;
                                break;
                            }
                            roleUnlockState[role] = 97;
                            break;
                    }
                }
            }
        }
        // Role 9 never keeps 'c'. For example, role 9 unlocked and cleared gets 99 above, and here
        // it goes back to 97, so its portrait file ends in 'a'.
        if (roleUnlockState[9] == 99) {
            roleUnlockState[9] = 97;
        }
        // setState(0) only stores the state. The first update then routes to the story, the
        // slide-in menu or the pick.
        setState(0);
        exiting = false;
        frameCount = 0;
        // With no hint, update and paint skip every dialog branch until a state sets one.
        setDialog(-1);
        gridGroup = 0;
        gridColumn = 3;
        selectedSlot = GRID_ORDER[gridGroup][gridColumn];
        // Clears any queued input so that nothing pressed during loading is handled.
        keyPending = false;
        pendingKey = 0;
        clickPending = false;
        pendingClick = -1;
        // Runs after roleUnlockState is filled and before playerRoles exists. Nothing in buildUi
        // reads the stats.
        buildUi();
        for (int role = 0; role < 10; role++) {
            playerRoles[role] = new PlayerStats(role);
        }
        // A positive stage adds the rematch entry. That makes the menu 3 items long and the menu
        // box 90 px tall, 30 px per item.
        if (Fighter.getStage() > 0) {
            rematchAvailable = true;
            menuCount = 3;
            listTextHeight = 90;
        } else {
            rematchAvailable = false;
            menuCount = 2;
            listTextHeight = 60;
        }
        if (rematchAvailable) {
            for (int role = 0; role < 10; role++) {
                // Opponents come from the previous stage. For example, at stage 3 every role gets
                // PlayerStats(2, role).
                enemyRoles[role] = new PlayerStats(Fighter.getStage() - 1, role);
            }
        }
        // Called once loading is complete. It is called again when the intro sequence finishes in
        // state 11.
        GameActivity.onScreenReady();
    }

    /**
     * Loads every image and sprite the screen draws and lays out the button column. It ticks
     * tipScreen between groups of loads. The constructor calls it once, after roleUnlockState is
     * set.
     */
    private void buildUi() {
        // Global value 0 records that the intro was seen. Once it is 1 the intro is off; at stage
        // 0 the first time it is switched on and marked. In any other case showIntroOnStart keeps its
        // earlier static value.
        if (GameData.getGlobalValue(0) == 1) {
            GameState.showIntroOnStart = false;
        } else if (Fighter.getStage() == 0) {
            GameState.showIntroOnStart = true;
            GameData.setGlobalValue(0, 1);
        }
        // The intro sequence exists only when the flag is set here. Its presence changes where
        // state 8 exits.
        if (GameState.showIntroOnStart) {
            sequence = new StageScreen(0);
        }
        if (roleChosen) {
            // Only the selected slot, the next slot and 'b' roles get a title image; the rest stay
            // null, so only those roles may be drawn by name with roleChosen.
            if (roleNameTitles == null) {
                roleNameTitles = new Image[10];
                for (int role = 0; role < 10; role++) {
                    // Fighter's slots are role indices here. For example, selected role 0 and next
                    // role 5 load rolename1 and rolename6, plus one file for each 'b' role. File
                    // numbers are role + 1.
                    if (role == Fighter.getSelectedSlot() || role == Fighter.getNextSlot() || roleUnlockState[role] == 98) {
                        roleNameTitles[role] = ResourceLoader.loadPng("rolename/rolename" + (role + 1));
                    }
                }
            }
            tipScreen.tick();
            tipScreen.tick();
        } else {
            if (roleNameTitles == null) {
                roleNameTitles = new Image[10];
                for (int role = 0; role < 10; role++) {
                    roleNameTitles[role] = ResourceLoader.loadPng("rolename/rolename" + (role + 1));
                }
            }
            tipScreen.tick();
            tipScreen.tick();
            // lightningEffect exists only without roleChosen; setState(2) and paint in state 2
            // use it.
            lightningEffect = new AnimatedSprite(ResourceLoader.loadPng("choose_role/lightning"), 3);
        }
        arrowCursor = new AnimatedSprite(ResourceLoader.loadPng("arrow_choose"), 5, null, false, false);
        tipScreen.tick();
        if (charPortraits == null) {
            charPortraits = new Image[10];
            for (int role = 0; role < 10; role++) {
                // The file name is the role number plus the suffix letter. For example, role 0
                // with 97 loads character/char1a, and a locked role 9 with 100 loads
                // character/char10d.
                charPortraits[role] = ResourceLoader.loadPng("character/char" + (role + 1) + ((char) roleUnlockState[role]));
            }
        }
        tipScreen.tick();
        statFont = NumberFont.createUitextFont();
        shadowImg = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        vsSprite = new AnimatedSprite(ResourceLoader.loadPng("choose_role/vs"), 1, null, false, false);
        bg1 = ResourceLoader.loadPng("choose_role/bg1");
        bg2 = ResourceLoader.loadPng("choose_role/bg2");
        bgScroller = new FrameAnimation("choose_role/bg2frame_", 4);
        // Loaded only when the layout has a nonzero contentOffsetY; paint draws it first
        // whenever it is loaded.
        if (GameConfig.contentOffsetY != 0) {
            addBgImg = ResourceLoader.loadPng("ui/add_bg");
        }
        tipScreen.tick();
        lineImg = ResourceLoader.loadPng("choose_role/line2");
        roleInfoTitle = ResourceLoader.loadPng("uitext/roleproperty");
        leftPanel = new TiledSprite(ResourceLoader.loadPng("choose_role/bg_info"), 1, true, 1, 121);
        rightPanel = new TiledSprite(ResourceLoader.loadPng("choose_role/bg_info"), 1, true, 1, 90);
        yesButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);
        noButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_no"), 2, null, true, false);
        infoButton = new AnimatedSprite(ResourceLoader.loadPng("choose_role/button_info"), 2, null, true, false);
        fightButton = new AnimatedSprite(ResourceLoader.loadPng("choose_role/button_fight"), 2, null, true, false);
        trainButton = new AnimatedSprite(ResourceLoader.loadPng("choose_role/button_train"), 2, null, true, false);
        tournamentButton = new AnimatedSprite(trainButton.getImage(), 2, null, true, false);
        cursorImg = ResourceLoader.loadPng("choose_role/button_selector");
        // The button column steps by the info button's height, and the menu selector uses the same
        // step.
        buttonSpacingY = infoButton.getHeight();
        tipScreen.tick();
        // Also the top of the hint and menu boxes, counted from contentOffsetY.
        bgScrollEnd = bgScroller.getHeight() - 7;
        // Centres the column. For example, a screen 240 wide with a button 80 wide puts every
        // button at x 80.
        int buttonX = (ResourceLoader.screenWidth - infoButton.getWidth()) / 2;
        infoButtonX = buttonX;
        fightButtonX = buttonX;
        trainButtonX = buttonX;
        // Info, fight and train stack downward one button height apart: with contentOffsetY 0,
        // bgScroller height 200 and button height 30, info is at 200, fight at 230 and train at
        // 260.
        trainButtonY = (fightButtonY = (infoButtonY = GameConfig.contentOffsetY + bgScroller.getHeight() + 15 - infoButton.getHeight() / 2) + buttonSpacingY) + buttonSpacingY;
        infoButton.setBaseX(infoButtonX);
        infoButton.setBaseY(infoButtonY);
        fightButton.setBaseX(fightButtonX);
        fightButton.setBaseY(fightButtonY);
        // trainButtonX holds the same value as fightButtonX, because all three come from buttonX.
        trainButton.setBaseX(fightButtonX);
        trainButton.setBaseY(trainButtonY);
        tournamentButton.setBaseX(fightButtonX);
        // Sits on the same bottom row as the yes and no buttons. For example, with a screen 320
        // tall and a button 30 tall its top is 280.
        tournamentButton.setBaseY(ResourceLoader.screenHeight - 10 - tournamentButton.getHeight());
        bg2.getHeight();
    }

    /**
     * Called only on the way out, after exiting is set. It clears ScreenManager and drops the
     * images, sprites, stats and the static instance, so nothing may draw or update with this
     * object afterwards.
     */
    private void releaseResources() {
        ScreenManager.instance.clear();
        lineImg = null;
        roleInfoTitle = null;
        sequence = null;
        addBgImg = null;
        infoButton = null;
        fightButton = null;
        trainButton = null;
        tournamentButton = null;
        leftPanel = null;
        rightPanel = null;
        cursorImg = null;
        yesButton = null;
        noButton = null;
        opponentStats = null;
        if (playerRoles != null) {
            for (int i = 0; i < playerRoles.length; i++) {
                playerRoles[i] = null;
            }
            playerRoles = null;
        }
        if (charPortraits != null) {
            for (int i = 0; i < 10; i++) {
                charPortraits[i] = null;
            }
            charPortraits = null;
        }
        if (roleNameTitles != null) {
            for (int i = 0; i < 10; i++) {
                roleNameTitles[i] = null;
            }
            roleNameTitles = null;
        }
        shadowImg = null;
        arrowCursor = null;
        lightningEffect = null;
        vsSprite = null;
        bg1 = null;
        bg2 = null;
        bgScroller = null;
        hudBg = null;
        clockSprite = null;
        instance = null;
    }

    /**
     * Each call does these steps in order: expire the button flashes, recompute GameData.ready,
     * count the frame, handle one queued key, handle one queued click, then run the tick for the
     * current state. Each input step returns early if it started an exit.
     */
    public final void update() {
        if (yesKeyDown && System.currentTimeMillis() - yesKeyDownTime > 250L) {
            yesKeyDown = false;
        }
        if (noKeyDown && System.currentTimeMillis() - noKeyDownTime > 250L) {
            noKeyDown = false;
        }
        // ready is true only at stage 1 before activation. setState(7) reads it and diverts to
        // state 12.
        if (!GameData.isActivated() && Fighter.getStage() == 1) {
            GameData.ready = true;
        } else {
            GameData.ready = false;
        }
        // Counted before input is handled, so any setDialog or setState in this call stamps the
        // current frame.
        frameCount++;
        if (keyPending) {
            keyPending = false;
            int key = pendingKey;
            switch (state) {
                case 1:
                    switch (key) {
                        // In state 1, -7 first closes an open hint. Only with no hint open does it
                        // leave for GameMenu2. -6 and -5 behave the same way, but confirm the pick
                        // instead of leaving.
                        case -7:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                            } else {
                                backToMenu();
                            }
                            flashNo();
                            break;
                        case -6:
                        case -5:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                            } else {
                                chooseRole();
                            }
                            flashYes();
                            break;
                        // Moves right and wraps at 10 columns if any role is cleared, otherwise at
                        // 7. For example, column 6 plus one becomes 7, which wraps to 0, so slots
                        // 7..9 are reachable only once a role is cleared.
                        case -4:
                            gridColumn++;
                            if (GameData.hasClearedRole()) {
                                if (gridColumn >= GRID_ORDER[gridGroup].length) {
                                    gridColumn = 0;
                                }
                            } else if (gridColumn >= 7) {
                                gridColumn = 0;
                            }
                            selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            break;
                        // Moving left from column 0 wraps to the last column, 9 or 6 under the
                        // same cleared-role rule as moving right.
                        case -3:
                            gridColumn--;
                            if (gridColumn < 0) {
                                if (GameData.hasClearedRole()) {
                                    gridColumn = GRID_ORDER[gridGroup].length - 1;
                                } else {
                                    gridColumn = 6;
                                }
                            }
                            selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            break;
                        // The group keys move between rows of GRID_ORDER. The column clamp matters
                        // only for a shorter row. With the single 10-entry row it never changes
                        // the column.
                        case -2:
                            gridGroup++;
                            if (gridGroup >= GRID_ORDER.length) {
                                gridGroup = 0;
                            }
                            if (gridColumn >= GRID_ORDER[gridGroup].length) {
                                gridColumn = GRID_ORDER[gridGroup].length - 1;
                            }
                            selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            break;
                        case -1:
                            gridGroup--;
                            if (gridGroup < 0) {
                                gridGroup = GRID_ORDER.length - 1;
                            }
                            if (gridColumn >= GRID_ORDER[gridGroup].length) {
                                gridColumn = GRID_ORDER[gridGroup].length - 1;
                            }
                            selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            break;
                        default:
                            break;
                    }
                    break;
                // In state 3, any key closes the locked-role hint and returns to picking.
                case 3:
                    setState(1);
                    setDialog(-1);
                    flashNo();
                    break;
                // Menu keys: -7 leaves with sound 2, -6 and -5 confirm, and the arrows move the
                // index with wrap. For example, with menuCount 2, index 1 plus one becomes 0.
                case 5:
                    switch (key) {
                        case -7:
                            backToMenu();
                            SoundPlayer.play(2);
                            flashNo();
                            break;
                        case -6:
                        case -5:
                            confirmMenuItem();
                            flashYes();
                            break;
                        case -4:
                        case -2:
                            menuIndex++;
                            if (menuIndex >= menuCount) {
                                menuIndex = 0;
                            }
                            break;
                        case -3:
                        case -1:
                            menuIndex--;
                            if (menuIndex < 0) {
                                menuIndex = menuCount - 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // In state 6, any key returns to the menu.
                case 6:
                    setState(5);
                    flashNo();
                    break;
                // Confirm keys leave the story. They go to the intro sequence if one exists,
                // otherwise to the pick with the prompt hint, and only that second path flashes
                // yes. The arrows move the story 20 px per press.
                case 8:
                    switch (key) {
                        case -7:
                        case -6:
                        case -5:
                            if (sequence != null) {
                                setState(11);
                                break;
                            }
                            setState(1);
                            setDialog(0);
                            flashYes();
                            break;
                        case -4:
                        case -2:
                            storyScrollY -= 20;
                            break;
                        case -3:
                        case -1:
                            storyScrollY += 20;
                            break;
                        default:
                            break;
                    }
                    break;
                // The key goes to the overwrite dialog. The state 9 tick picks up the result once
                // the dialog reports dismissed.
                case 9:
                    if (overwriteDialog != null) {
                        overwriteDialog.keyPressed(key);
                    }
                    switch (key) {
                        case -7:
                            flashNo();
                            break;
                        case -6:
                        case -5:
                            flashYes();
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                    if (sequence != null) {
                        sequence.handleKey(key);
                    }
                    break;
                // In state 13, the confirm and back keys first close a hint. The arrows cycle only
                // through roles marked 98, and the loop stops on the first one. It relies on at
                // least one such role existing. For example, if only role 4 is marked, any arrow
                // lands on column 4 (slot 3).
                case 13:
                    switch (key) {
                        case -7:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                                break;
                            }
                            setState(5);
                            break;
                        case -6:
                        case -5:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                                break;
                            }
                            startFight();
                            break;
                        case -4:
                        case -2:
                            do {
                                gridColumn++;
                                if (gridColumn >= GRID_ORDER[gridGroup].length) {
                                    gridColumn = 0;
                                }
                                selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            } while (roleUnlockState[SLOT_ROLES[selectedSlot]] != 98);
                            break;
                        case -3:
                        case -1:
                            do {
                                gridColumn--;
                                if (gridColumn < 0) {
                                    gridColumn = GRID_ORDER[gridGroup].length - 1;
                                }
                                selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                            } while (roleUnlockState[SLOT_ROLES[selectedSlot]] != 98);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Key handlers can leave the screen through backToMenu or confirmRoleChoice, which
        // release everything; nothing below may run after that.
        if (exiting) {
            return;
        }
        if (clickPending) {
            clickPending = false;
            int click = pendingClick;
            switch (state) {
                case 1:
                    switch (click) {
                        case 21:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                                break;
                            }
                            chooseRole();
                            break;
                        case 22:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                                break;
                            }
                            backToMenu();
                            break;
                        default:
                            // A tap on a portrait only moves the selection and does not confirm
                            // it. The search syncs group and column so that later arrow keys
                            // continue from the tapped slot. For example, tapping slot 6 sets
                            // column 5.
                            if (click >= 0 && click < 10) {
                                selectedSlot = click;
                                for (int group = 0; group < GRID_ORDER.length; group++) {
                                    int column;
                                    for (column = 0; column < GRID_ORDER[group].length; column++) {
                                        if (click == GRID_ORDER[group][column]) {
                                            gridGroup = group;
                                            gridColumn = column;
                                            break;
                                        }
                                    }
                                    // The inner loop stops early only on a match, leaving column
                                    // below the row length. This test carries that break out to
                                    // the group loop.
                                    if (column < GRID_ORDER[group].length) {
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 3:
                    setState(1);
                    setDialog(-1);
                    break;
                // Tap codes 23..25 set the menu item and confirm it at once. Code 21 confirms
                // whatever menuIndex already holds.
                case 5:
                    switch (click) {
                        case 21:
                            confirmMenuItem();
                            break;
                        case 22:
                            backToMenu();
                            break;
                        case 23:
                            menuIndex = 0;
                            confirmMenuItem();
                            break;
                        case 24:
                            menuIndex = 1;
                            confirmMenuItem();
                            break;
                        case 25:
                            menuIndex = 2;
                            confirmMenuItem();
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    setState(5);
                    break;
                // In the story, the yes tap and the no tap do the same thing.
                case 8:
                    switch (click) {
                        case 21:
                        case 22:
                            if (sequence != null) {
                                setState(11);
                                break;
                            }
                            setState(1);
                            setDialog(0);
                            break;
                        default:
                            break;
                    }
                    break;
                // In state 13, a no tap plays sound 2 both when it closes a hint and when it
                // returns to the menu. pointerPressed reports only slots marked 98 here.
                case 13:
                    switch (click) {
                        case 21:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                                break;
                            }
                            startFight();
                            break;
                        case 22:
                            if (hintDialogType != -1) {
                                setDialog(-1);
                            } else {
                                setState(5);
                            }
                            SoundPlayer.play(2);
                            break;
                        default:
                            if (click >= 0 && click < 10) {
                                selectedSlot = click;
                                for (int group = 0; group < GRID_ORDER.length; group++) {
                                    int column;
                                    for (column = 0; column < GRID_ORDER[group].length; column++) {
                                        if (click == GRID_ORDER[group][column]) {
                                            gridGroup = group;
                                            gridColumn = column;
                                            break;
                                        }
                                    }
                                    if (column < GRID_ORDER[group].length) {
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // A click handler can also exit through backToMenu or confirmRoleChoice, so the per-state
        // tick must not run after it.
        if (exiting) {
            return;
        }
        switch (state) {
            case 0:
                // A new game starts with the story. A non-negative unlocked index picks the unlock
                // hint: 7 gives tier 0, 8 gives 1 and 9 gives 2 through fall-through. For example,
                // index 9 shows unlockedRoleHints[2]. Other values show no hint. The index is
                // reset afterwards so the hint appears once.
                if (newGame) {
                    setState(8);
                    if (GameState.getUnlockedIndex() >= 0) {
                        rankTierIndex = 0;
                        switch (GameState.getUnlockedIndex()) {
                            case 7:
                                setDialog(3);
                                break;
                            case 9:
                                rankTierIndex++;
                            case 8:
                                rankTierIndex++;
                                setDialog(3);
                                break;
                            default:
                                setDialog(-1);
                                break;
                        }
                    }
                    GameState.resetUnlockedIndex();
                    return;
                }
                // roleChosen skips picking; the role panel starts half a screen off to the left.
                if (roleChosen) {
                    setState(4);
                    scrollOffsetX = -ResourceLoader.screenWidth / 2;
                    return;
                }
                setState(1);
                setDialog(0);
                return;
            case 1:
                // Keeps sliding the left panels toward the current pick every frame.
                scrollToRole(true);
                switch (hintDialogType) {
                    case 0:
                        // The prompt hint closes itself after HINT_FRAMES[0] frames, 100
                        // here.
                        if (HINT_FRAMES[hintDialogType] > 0 && frameCount - hintDialogStartFrame >= HINT_FRAMES[hintDialogType]) {
                            setDialog(-1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 2:
                scrollToRole(true);
                // One lightning frame per 4 update frames, taken from GameConfig.lightningFrames; when
                // the sequence runs out the menu slides in. With 11 entries that is about 44
                // frames.
                if (frameCount % 4 == 0) {
                    // The end test runs before the frame lookup, so the index never passes the
                    // table end. For example, 44 frames after the start gives 44 / 4 = 11, which
                    // is at least 11 entries, so the menu starts.
                    if ((frameCount - lightningStartFrame) / 4 >= GameConfig.lightningFrames.length) {
                        setState(4);
                        return;
                    }
                    lightningEffect.setFrame(GameConfig.lightningFrames[(frameCount - lightningStartFrame) / 4]);
                    return;
                }
                break;
            // Hints 1, 2 and 4 close after HINT_FRAMES frames, 100 here, and return to picking.
            // Any other dialog keeps state 3 until input.
            case 3:
                scrollToRole(true);
                switch (hintDialogType) {
                    case 1:
                    case 2:
                    case 4:
                        if (HINT_FRAMES[hintDialogType] > 0 && frameCount - hintDialogStartFrame >= HINT_FRAMES[hintDialogType]) {
                            setState(1);
                            setDialog(-1);
                            break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            // The menu slides in for 15 frames after setState(4) before it takes input in state 5.
            case 4:
                scrollToRole(true);
                scrollBackStep();
                if (frameCount - menuStartFrame > 15L) {
                    setState(5);
                    return;
                }
                break;
            case 5:
                scrollToRole(true);
                scrollBackStep();
                return;
            case 6:
                // Passing false slides the panel out to the left and keeps it there while the
                // opponent details show.
                scrollToRole(false);
                scrollBackStep();
                return;
            case 7:
                scrollToRole(true);
                scrollBackStep();
                // The VS frame advances every 3 frames and is held on the last frame. For example,
                // 10 frames in shows frame 3. At 29 frames the screen leaves for the fight.
                if (frameCount - fightStartFrame < 29) {
                    fightStep = (frameCount - fightStartFrame) / 3;
                    if (fightStep >= vsSprite.frameCount) {
                        fightStep = vsSprite.frameCount - 1;
                        return;
                    }
                    break;
                }
                // exiting is set before release so that nothing later in this update touches the
                // nulled fields. Sound is stopped before GameState takes over.
                exiting = true;
                releaseResources();
                SoundPlayer.stop();
                System.gc();
                ScreenManager.instance.setScreen(new GameState());
                return;
            case 9:
                // Choice 1 overwrites the role. It sets Fighter's slot if none is set, resets
                // gold, enters the role, starts the lightning and saves. Any other choice keeps
                // the existing save and moves on to RoleSelectScreen2. setState(2) needs
                // lightningEffect, which buildUi creates only without roleChosen.
                if (overwriteDialog != null && overwriteDialog.dismissed) {
                    if (overwriteDialog.getChoice() == 1) {
                        if (Fighter.getSelectedSlot() < 0) {
                            Fighter.setSelectedSlot(currentRoleIndex());
                        }
                        GameData.resetGold();
                        GameData.enterRole(playerRoles[currentRoleIndex()]);
                        setState(2);
                        GameData.saveRoleData(playerRoles[currentRoleIndex()]);
                        overwriteDialog.release();
                        overwriteDialog = null;
                        return;
                    }
                    overwriteDialog.release();
                    overwriteDialog = null;
                    confirmRoleChoice();
                    return;
                }
                break;
            case 10:
                return;
            // When the intro sequence reports finished, picking starts with the prompt. The
            // sequence is released and the screen is marked ready again.
            case 11:
                scrollToRole(true);
                if (sequence != null) {
                    sequence.update();
                    if (sequence.finished) {
                        setState(1);
                        setDialog(0);
                        sequence.release();
                        sequence = null;
                        GameActivity.onScreenReady();
                    }
                }
                break;
            // A new ConfirmDialog is built on every update while the state is 12. If show returns
            // false, the screen goes back to the menu; if it returns true, this code leaves the
            // state as it is. activateGame is the public path from here into state 7.
            case 12: {
                ConfirmDialog dialog = new ConfirmDialog(GameActivity.instance, Display.getDisplay(GameActivity.instance),
                        "m\u1edf ra to\u00e0n b\u1ed9 quan t\u1ea1p , sau n\u00e0y nhi\u1ec1u h\u01a1n \u0111\u1eb7c s\u1eafc . ch\u1ec9 c\u1ea7n tin t\u1ee9c ph\u00ed" + SmsHelper.sizes[0] + "nguy\u00ean .", 1, SmsHelper.sizes[0]);
                if (!dialog.show()) {
                    setState(5);
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws layers in a fixed order: backgrounds, left panels, right panels, backdrop, portraits
     * with the cursor, state text and boxes, menu buttons, yes/no, and the intro sequence on top.
     * The story and panel text advance their scroll offsets while drawing, so scrolling runs only
     * while paint is called.
     */
    public final void paint(Graphics g) {
        if (!ScreenManager.instance.isReady()) {
            return;
        }
        if (addBgImg != null) {
            g.drawImage(addBgImg, 0, 0, 0);
        }
        // State 0 shows nothing except the optional add_bg image.
        switch (state) {
            case 0:
                return;
            default: {
                g.drawImage(bg2, 0, GameConfig.contentOffsetY, 0);
                switch (state) {
                    case 6:
                    case 8:
                    case 13:
                        break;
                    default:
                        // The left info panel ends at the screen centre. For example, a width of
                        // 240 and a panel 100 wide puts it at x 20. States 6, 8 and 13 leave this
                        // side to other content.
                        drawRoleInfo(g, shownRole, ResourceLoader.screenWidth / 2 - rightPanel.getWidth(), 32, rightPanel.getWidth(), rightPanel.getHeight(), 16775375);
                        break;
                }
                switch (state) {
                    case 1:
                    case 3:
                    case 9:
                    case 11: {
                        // A new game always shows the stats. Otherwise stats show only for a
                        // visited role, and any other role gets the plain panel with a fixed line
                        // of text.
                        if (newGame) {
                            drawRoleDetails(g, shownRole, ResourceLoader.screenWidth - leftPanel.getWidth(), GameConfig.contentOffsetY + 1, leftPanel.getWidth(), bgScroller.getHeight() - 7, 16777215);
                            break;
                        }
                        if (GameData.getVisitedRoles()[shownRole]) {
                            drawRoleDetails(g, shownRole, ResourceLoader.screenWidth - leftPanel.getWidth(), GameConfig.contentOffsetY + 1, leftPanel.getWidth(), bgScroller.getHeight() - 7, 16777215);
                            break;
                        }
                        int panelX = ResourceLoader.screenWidth - leftPanel.getWidth();
                        int panelY = GameConfig.contentOffsetY + 1;
                        int panelWidth = leftPanel.getWidth();
                        // This box uses the full bgScroller height, while the stats panels use 7
                        // px less.
                        int panelHeight = bgScroller.getHeight();
                        leftPanel.setX(panelX);
                        leftPanel.setY(panelY);
                        leftPanel.drawFrame(g, 0);
                        g.setFont(ResourceLoader.smallFont);
                        g.setColor(16777215);
                        // Centres the text on the panel.
                        g.drawString("vai tr\u00f2 t\u1ed3n \u0111\u01b0\u01a1ng v\u00ec v\u00f4 \u00edch",
                                panelX + panelWidth / 2, panelY + panelHeight / 2, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    default:
                        break;
                }
                switch (state) {
                    case 6:
                    case 8:
                    case 13:
                        break;
                    default:
                        // Centres the title on the left quarter of the screen.
                        g.drawImage(roleNameTitles[shownRole], ResourceLoader.screenWidth / 4, GameConfig.contentOffsetY + GameConfig.textShift, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                int rightRole;
                // The right side shows Fighter's next slot during a fight started from the opponent
                // pick, the grid pick in state 13, otherwise opponentRole.
                switch (state) {
                    case 7:
                        if (Fighter.overrideNext) {
                            rightRole = Fighter.getNextSlot();
                            break;
                        }
                        rightRole = opponentRole;
                        break;
                    case 13:
                        rightRole = currentRoleIndex();
                        break;
                    default:
                        rightRole = opponentRole;
                        break;
                }
                // The right panel and title are drawn only while the menu or the opponent pick is
                // up, centred on the right quarter at three quarters of the width.
                switch (state) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 13:
                        drawRoleInfo(g, rightRole, ResourceLoader.screenWidth / 2, 32, rightPanel.getWidth(), rightPanel.getHeight(), 16775375);
                        g.drawImage(roleNameTitles[rightRole], ResourceLoader.screenWidth * 3 / 4, GameConfig.contentOffsetY + GameConfig.textShift, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 6:
                        // Built once, on the first state 6 frame, and reused until release.
                        if (opponentStats == null) {
                            opponentStats = new PlayerStats(Fighter.getStage(), opponentRole);
                        }
                        drawRoleDetails(g, opponentRole, 0, GameConfig.contentOffsetY + 1, leftPanel.getWidth(), bgScroller.getHeight() - 7, 16777215);
                        break;
                    case 7:
                        // The VS sprite is centred in the backdrop area.
                        vsSprite.setBaseX((ResourceLoader.screenWidth - vsSprite.getWidth()) / 2);
                        vsSprite.setBaseY(GameConfig.contentOffsetY + (bgScroller.getHeight() - vsSprite.getHeight()) / 2);
                        vsSprite.drawFrame(g, fightStep);
                        break;
                    case 13:
                        drawRoleDetails(g, rightRole, 0, GameConfig.contentOffsetY + 1, leftPanel.getWidth(), bgScroller.getHeight() - 7, 16777215);
                        break;
                    default:
                        break;
                }
                // bg1 rests on the bottom edge.
                g.drawImage(bg1, 0, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                // Drawn after the panels, so the backdrop frame lies above them.
                bgScroller.draw(g, 0, GameConfig.contentOffsetY);
                // Only the first seven slots get a shadow, centred under the portrait 6 px above its
                // bottom edge.
                for (int slot = 0; slot < 7; slot++) {
                    g.drawImage(shadowImg, GameConfig.PICK_X[slot] + charPortraits[SLOT_ROLES[slot]].getWidth() / 2, GameConfig.PICK_Y[slot] + charPortraits[SLOT_ROLES[slot]].getHeight() - 6, Graphics.HCENTER | Graphics.VCENTER);
                }
                // The cursor or the lightning is drawn right after the selected portrait, so
                // portraits later in DRAW_ORDER cover it. For example, slot 2 is seventh, and
                // slots 4, 5 and 6 are drawn after it.
                for (int i = 0; i < 10; i++) {
                    int slot = DRAW_ORDER[i];
                    g.drawImage(charPortraits[SLOT_ROLES[slot]], GameConfig.PICK_X[slot], GameConfig.PICK_Y[slot], 0);
                    if (slot == selectedSlot) {
                        switch (state) {
                            case 1:
                            case 13:
                                // Centres the arrow above the portrait's top edge. The frame is
                                // frameCount / 4 modulo the frame count, so 5 frames cycle every
                                // 20 updates.
                                arrowCursor.setBaseX(GameConfig.PICK_X[selectedSlot] + charOffsetX(currentRoleIndex()) - arrowCursor.getWidth() / 2);
                                arrowCursor.setBaseY(GameConfig.PICK_Y[selectedSlot] - arrowCursor.getHeight());
                                arrowCursor.drawFrame(g, frameCount / 4 % arrowCursor.frameCount);
                                break;
                            case 2:
                                lightningEffect.draw(g);
                                break;
                            default:
                                break;
                        }
                    }
                }
                switch (state) {
                    case 8: {
                        g.setFont(ResourceLoader.smallFont);
                        int textHeight;
                        // The story is drawn at storyScrollY. With positive height, it moves up 2
                        // px per 155 ms until the offset reaches height minus 40, then rewinds.
                        // For example, 400 px of text stops at 360 and restarts at -(contentHeight
                        // - 20). With no positive height, the offset is eased back toward 0.
                        if ((textHeight = ResourceLoader.drawWrappedText(g,
                                "ti\u00ean ma \u0111\u1ea1i chi\u1ebfn sau , ma t\u00f4n b\u1ecb \u0111\u00e1nh v\u00e0o lu\u00e2n h\u1ed3i . tr\u0103m n\u0103m tr\u00f4i qua , ti\u00ean \u0111\u1ebf v\u00ec ch\u1ecdn l\u1ef1a m\u00ecnh ng\u01b0\u1eddi th\u1eeba k\u1ebf t\u1edbi b\u1ea3o v\u1ec7 C\u1eedu ch\u00e2u , \u1edf tu di \u0111\u1ec9nh n\u00fai b\u00e0y \u201c tu di lu\u1eadn ki\u1ebfm \u201d . th\u1eafng ra \u0111\u00edch ng\u01b0\u1eddi tu ch\u00e2n kh\u00f4ng ch\u1ec9 c\u00f3 c\u00f3 th\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c ng\u0169 h\u00e0nh ch\u00e2n nguy\u00ean \u0111\u1ea1i ph\u00fac \u0111\u1ec1 cao t\u1ef1 th\u00e2n tu vi , h\u01a1n c\u00f3 th\u1ec3 t\u1eeb nay hi\u1ec7u l\u1ec7nh thi\u00ean h\u1ea1 . Ma gi\u1edbi bi\u1ebft \u0111\u01b0\u1ee3c tin t\u1ee9c n\u00e0y c\u0169ng ph\u00e1i ra \u0111\u00f4ng \u0111\u1ea3o cao th\u1ee7 \u0111i tr\u01b0\u1edbc tham gia lu\u1eadn ki\u1ebfm . tu di \u0111\u1ec9nh n\u00fai , d\u00f2ng n\u01b0\u1edbc ng\u1ea7m d\u0169ng \u0111\u1ed9ng , qu\u1ea7n h\u00f9ng lu\u1eadn ki\u1ebfm , \u0111\u1ebfn t\u1ed9t c\u00f9ng ai c\u00f3 th\u1ec3 ti\u1ebfu ng\u1ea1o giang h\u1ed3 \u2026\u2026",
                                GameConfig.marginX, GameConfig.contentOffsetY + GameConfig.marginY, GameConfig.contentWidth, GameConfig.contentHeight, 6308032, storyScrollY)) > 0) {
                            if (storyScrollY < textHeight - 40) {
                                if (System.currentTimeMillis() - lastScrollTime > 155L) {
                                    lastScrollTime = System.currentTimeMillis();
                                    storyScrollY += 2;
                                }
                                break;
                            }
                            updateScrollBounds();
                            break;
                        }
                        if (storyScrollY < 0) {
                            if (System.currentTimeMillis() - lastScrollTime > 155L) {
                                lastScrollTime = System.currentTimeMillis();
                                storyScrollY += 2;
                            }
                            break;
                        }
                        if (storyScrollY > 1 && System.currentTimeMillis() - lastScrollTime > 155L) {
                            lastScrollTime = System.currentTimeMillis();
                            storyScrollY -= 2;
                        }
                        break;
                    }
                    default:
                        break;
                }
                switch (state) {
                    case 13:
                        tournamentButton.drawFrame(g, 1);
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 1:
                        switch (hintDialogType) {
                            case 0:
                                if (newGame) {
                                    drawHintBox(g, "xin/m\u1eddi l\u1ef1a ch\u1ecdn nh\u00e2n v\u1eadt , theo nh\u01b0 x\u00e1c \u0111\u1ecbnh b\u1eaft \u0111\u1ea7u tr\u00f2 ch\u01a1i");
                                    break;
                                }
                                drawHintBox(g, "xin/m\u1eddi l\u1ef1a ch\u1ecdn nh\u00e2n v\u1eadt , theo nh\u01b0 x\u00e1c \u0111\u1ecbnh ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (hintDialogType) {
                            case 1:
                                drawHintBox(g, "k\u00edch ho\u1ea1t quan t\u1ea1p sau , chi\u1ebfn th\u1eafng ng\u01b0\u1eddi n\u00e0y v\u1eadt \u0111\u00edch \u0111\u1ed3ng th\u1eddi gi\u1ea3i t\u1ecfa , l\u00e0 c\u00f3 th\u1ec3 l\u1ef1a ch\u1ecdn ng\u01b0\u1eddi n\u00e0y v\u1eadt");
                                break;
                            case 2:
                                // rankTierIndex here comes from setState(3).
                                drawHintBox(g, lockedRoleHints[rankTierIndex]);
                                break;
                            case 4:
                                drawHintBox(g, "ng\u01b0\u1eddi n\u00e0y v\u1eadt t\u1ed3n \u0111\u01b0\u01a1ng v\u00ec v\u00f4 \u00edch");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                        // Menu box 80 px wide and listTextHeight tall, with a double border. For
                        // example, with centre 120 it spans x 78..158. Its top is 5 px below the
                        // top of the hint box.
                        g.setColor(3552822);
                        g.fillRect(screenCenterX - 40 - 2, GameConfig.contentOffsetY + bgScrollEnd + 5, 80, listTextHeight);
                        g.setColor(9145247);
                        g.drawRect(screenCenterX - 40 - 2, GameConfig.contentOffsetY + bgScrollEnd + 5, 80, listTextHeight);
                        g.drawRect(screenCenterX - 40 - 2 + 1, GameConfig.contentOffsetY + bgScrollEnd + 5 + 1, 80, listTextHeight);
                        break;
                    case 8:
                        switch (hintDialogType) {
                            case 3:
                                drawHintBox(g, unlockedRoleHints[rankTierIndex]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        switch (hintDialogType) {
                            case 5:
                                drawHintBox(g, "t\u00e1i di\u1ec5n khi\u00eau chi\u1ebfn \u0111\u00e1nh b\u1ea1i tr\u00f4i qua \u0111\u1ed1i th\u1ee7 , c\u00f3 th\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c s\u1ed1 \u00edt \u0111\u00edch kim nguy\u00ean . ( \u0111\u1ed1i th\u1ee7 c\u1ea5p b\u1eadc so tr\u01b0\u1edbc m\u1eb7t quan t\u1ea1p th\u1ea5p c\u1ea5p m\u1ed9t , theo nh\u01b0 4-6 ki\u1ec7n di \u0111\u1ed9ng \u0111\u1ea7u m\u1ee7i t\u00ean l\u1ef1a ch\u1ecdn \u0111\u1ed1i th\u1ee7 )");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 3:
                        g.setColor(16775375);
                        break;
                    // Button frame 1 marks the chosen action: info in state 6, fight in state 7,
                    // or only train during a fight from the opponent pick.
                    case 5:
                        infoButton.drawFrame(g, 0);
                        fightButton.drawFrame(g, 0);
                        if (menuCount > 2) {
                            trainButton.drawFrame(g, 0);
                        }
                        break;
                    case 6:
                        infoButton.drawFrame(g, 1);
                        fightButton.drawFrame(g, 0);
                        if (menuCount > 2) {
                            trainButton.drawFrame(g, 0);
                        }
                        break;
                    case 7:
                        if (Fighter.overrideNext) {
                            if (menuCount > 2) {
                                trainButton.drawFrame(g, 1);
                            }
                            break;
                        }
                        infoButton.drawFrame(g, 0);
                        fightButton.drawFrame(g, 1);
                        if (menuCount > 2) {
                            trainButton.drawFrame(g, 0);
                        }
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 5:
                        // The selector moves one button height per menu item; states 6 and 7 shift
                        // it down 2 px.
                        g.drawImage(cursorImg, infoButtonX, infoButtonY + menuIndex * buttonSpacingY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 6:
                    case 7:
                        g.drawImage(cursorImg, infoButtonX, 2 + infoButtonY + menuIndex * buttonSpacingY, Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 9:
                        if (overwriteDialog != null) {
                            overwriteDialog.paint(g);
                        }
                        break;
                    case 10:
                        break;
                    default:
                        // Yes sits 20 px from the left edge and no sits 20 px from the right, both
                        // 10 px above the bottom. These are the rectangles pointerPressed tests.
                        // They are hidden while the overwrite dialog or state 10 is up.
                        yesButton.setBaseX(20);
                        yesButton.setBaseY(ResourceLoader.screenHeight - 10 - yesButton.getHeight());
                        yesButton.drawFrame(g, yesKeyDown ? 1 : 0);
                        noButton.setBaseX(ResourceLoader.screenWidth - 20 - noButton.getWidth());
                        noButton.setBaseY(ResourceLoader.screenHeight - 10 - noButton.getHeight());
                        noButton.drawFrame(g, noKeyDown ? 1 : 0);
                        break;
                }
                switch (state) {
                    // Painted last so that the intro sequence covers everything else.
                    case 11:
                        if (sequence != null) {
                            sequence.paint(g);
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

    /**
     * The key is only queued here. update handles it on its next call, and a later key before that
     * replaces it.
     */
    public final void keyPressed(int key) {
        pendingKey = key;
        keyPending = true;
    }

    /**
     * Starts the 250 ms pressed look of the yes button, which update ends.
     */
    private void flashYes() {
        yesKeyDown = true;
        yesKeyDownTime = System.currentTimeMillis();
    }

    private void flashNo() {
        noKeyDown = true;
        noKeyDownTime = System.currentTimeMillis();
    }

    /**
     * Entry 0 shows the opponent details (state 6), entry 1 starts the fight (state 7), and entry
     * 2 opens the opponent pick (state 13). Any other index does nothing.
     */
    private void confirmMenuItem() {
        switch (menuIndex) {
            case 0:
                setState(6);
                return;
            case 1:
                setState(7);
                return;
            case 2:
                setState(13);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a role index. In state 13 always the grid pick; elsewhere Fighter's selected slot once
     * one is set, otherwise the grid pick mapped through SLOT_ROLES.
     */
    private int currentRoleIndex() {
        if (state == 13) {
            return SLOT_ROLES[selectedSlot];
        }
        if (Fighter.getSelectedSlot() == -1) {
            return SLOT_ROLES[selectedSlot];
        }
        return Fighter.getSelectedSlot();
    }

    /**
     * Turns a tap into a code in pendingClick for the next update. Portraits are tested first in
     * states 1 and 13, then the bottom buttons, then the menu buttons. States 9 and 11 forward the
     * tap directly and queue nothing.
     */
    public final void pointerPressed(int x, int y) {
        if (state == 0) {
            return;
        }
        clickPending = true;
        switch (state) {
            case 1:
                if (charPortraits != null) {
                    int slotCount;
                    if (GameData.hasClearedRole()) {
                        slotCount = 10;
                    } else {
                        slotCount = 7;
                    }
                    // Searches from the highest slot down, so where hit boxes overlap the higher
                    // slot wins. Each box is widened 3 px on both sides. Only slots 0..6 count
                    // until a role is cleared.
                    for (int slot = slotCount - 1; slot >= 0; slot--) {
                        if (x > GameConfig.PICK_X[slot] - 3 && x < 3 + GameConfig.PICK_X[slot] + charPortraits[SLOT_ROLES[slot]].getWidth() && y > GameConfig.PICK_Y[slot]
                                && y < GameConfig.PICK_Y[slot] + charPortraits[SLOT_ROLES[slot]].getHeight()) {
                            pendingClick = slot;
                            return;
                        }
                    }
                }
                break;
            case 9:
                if (overwriteDialog != null) {
                    overwriteDialog.pointerPressed(x, y);
                }
                clickPending = false;
                return;
            case 10:
                clickPending = false;
                return;
            case 11:
                if (sequence != null) {
                    sequence.handlePointer(x, y);
                }
                clickPending = false;
                return;
            case 13:
                if (charPortraits != null) {
                    for (int slot = 9; slot >= 0; slot--) {
                        // In the opponent pick, only portraits of roles marked 98 respond.
                        if (roleUnlockState[SLOT_ROLES[slot]] == 98 && x > GameConfig.PICK_X[slot] - 3 && x < 3 + GameConfig.PICK_X[slot] + charPortraits[SLOT_ROLES[slot]].getWidth()
                                && y > GameConfig.PICK_Y[slot] && y < GameConfig.PICK_Y[slot] + charPortraits[SLOT_ROLES[slot]].getHeight()) {
                            pendingClick = slot;
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Bounds are strict, so a tap on the exact edge pixel misses. States 1 and 13 reach this
        // test only when no portrait was hit.
        if (yesButton != null && x > 20 && x < 20 + yesButton.getWidth() && y > ResourceLoader.screenHeight - 10 - yesButton.getHeight() && y < ResourceLoader.screenHeight - 10) {
            pendingClick = 21;
            return;
        }
        if (noButton != null && x > ResourceLoader.screenWidth - 20 - noButton.getWidth() && x < ResourceLoader.screenWidth - 20 && y > ResourceLoader.screenHeight - 10 - noButton.getHeight() && y < ResourceLoader.screenHeight - 10) {
            pendingClick = 22;
            return;
        }
        // These boxes are tested in every state that reaches here. update acts on codes 23..25
        // only in state 5.
        if (infoButton != null && x > infoButtonX && x < infoButtonX + infoButton.getWidth() && y > infoButtonY && y < infoButtonY + infoButton.getHeight()) {
            pendingClick = 23;
            return;
        }
        if (fightButton != null && x > fightButtonX && x < fightButtonX + fightButton.getWidth() && y > fightButtonY && y < fightButtonY + fightButton.getHeight()) {
            pendingClick = 24;
            return;
        }
        // The train hit box reaches 10 px below the button, and only while the button is drawn.
        if (trainButton != null && menuCount > 2 && x > trainButtonX && x < trainButtonX + trainButton.getWidth() && y > trainButtonY && y < trainButtonY + trainButton.getHeight() + 10) {
            pendingClick = 25;
            return;
        }
        // No target was hit, so nothing is queued.
        clickPending = false;
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * The text scrolls up 2 px every 125 ms and restarts from below once past its height. Both
     * panels share infoScrollY and its timer, so the left and right texts scroll together.
     */
    private void drawRoleInfo(Graphics g, int role, int x, int y, int width, int height, int color) {
        rightPanel.setX(x);
        // The panel and the text start at fixed heights, 32 and 35, whatever y is passed.
        rightPanel.setY(32);
        rightPanel.drawFrame(g, 0);
        // The text is inset by an eighth of the width and uses three quarters of it. For example,
        // a width of 96 gives x + 12 and a text width of 72.
        int textX = x + width / 8;
        int textWidth = width * 6 / 8;
        g.setFont(ResourceLoader.smallFont);
        int textHeight;
        if ((textHeight = ResourceLoader.drawWrappedText(g, Fighter.introTexts[role], textX, 35, textWidth, height - 3, 16775375, infoScrollY)) > 0) {
            if (System.currentTimeMillis() - infoScrollLastTimeMs > 125L) {
                infoScrollLastTimeMs = System.currentTimeMillis();
                infoScrollY += 2;
            }
            // Past the end, the offset wraps to minus the box height so the text rises again from
            // below. For example, a height of 90 restarts at -87. A non-positive height resets the
            // offset to 0.
            if (infoScrollY > textHeight) {
                infoScrollY = -(height - 3);
                return;
            }
        } else {
            infoScrollY = 0;
        }
    }

    /**
     * Stats come from playerRoles while no hero slot is set, from enemyRoles in state 13,
     * otherwise from opponentStats; the array needs at least 7 entries. Stats 0..3 fill the left
     * column and 4..6 the right, 16 px per row, and the description starts below four rows.
     */
    private void drawRoleDetails(Graphics g, int role, int x, int y, int width, int height, int color) {
        g.setFont(ResourceLoader.smallFont);
        statRowHeight = 16;
        if ((frameCount - stateStartFrame) / 3 > 0) {
            if ((frameCount - stateStartFrame) / 3 >= 3) {
                int panelFrames = leftPanel.frameCount;
            } else {
                int now = frameCount;
                int start = stateStartFrame;
            }
        }
        leftPanel.setX(x);
        leftPanel.setY(y);
        leftPanel.drawFrame(g, 0);
        // Layout for example with x 0, y 1 and width 120: top 5, left column 13, value offset 44,
        // right column at 63. Values are drawn at left + 44 and 63 + 44.
        int top = y + 4;
        int left = x + 13;
        int valueOffset = width / 2 - 13 - 3;
        int rightColumn = x + width / 2 + 3;
        g.setColor(16777215);
        int[] stats;
        if (Fighter.getSelectedSlot() == -1) {
            stats = playerRoles[role].getStatArray();
        } else if (state == 13) {
            stats = enemyRoles[role].getStatArray();
        } else {
            stats = opponentStats.getStatArray();
        }
        g.drawImage(roleInfoTitle, left, top, 0);
        int i;
        for (i = 0; i < 4; i++) {
            statFont.drawNumber(g, stats[i], left + valueOffset, top + 2 + i * statRowHeight, 2);
        }
        for (; i < 7; i++) {
            statFont.drawNumber(g, stats[i], rightColumn + valueOffset, top + 2 + (i - 4) * statRowHeight, 2);
        }
        // The description starts 3 px below the four stat rows. For example, top 5 gives descTop
        // 72. The divider line is centred 3 px above it.
        int descTop = top + 4 * statRowHeight + 3;
        int descWidth = width - 26;
        g.drawImage(lineImg, x + (width - lineImg.getWidth()) / 2, descTop - 3, 0);
        int textHeight;
        // The text is clipped to the panel's bottom. After scrolling past its height, it restarts
        // 10 px less than the box height below the top.
        if ((textHeight = ResourceLoader.drawWrappedText(g, RoleSelectScreen2.skillDescriptions[role], left, descTop, descWidth, y + height - descTop, 16777215, detailScrollY)) > 0) {
            if (System.currentTimeMillis() - detailScrollLastTimeMs > 125L) {
                detailScrollLastTimeMs = System.currentTimeMillis();
                detailScrollY += 2;
            }
            if (detailScrollY > textHeight) {
                detailScrollY = -(y + height - descTop - 10);
                return;
            }
        } else {
            detailScrollY = 0;
        }
    }

    /**
     * Stores the new state and runs its entry work. The work is timer stamps, Fighter choices, the
     * hint choice and dialog creation. States 0 and 1 only store the value, and entering 7 may
     * store 12 instead.
     */
    private void setState(int newState) {
        state = newState;
        switch (state) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                // Records the pick with Fighter and places the lightning so its bottom sits 5 px
                // below the portrait's bottom edge. Needs lightningEffect, which exists only
                // without roleChosen.
                Fighter.chooseNextSlot(currentRoleIndex());
                lightningStartFrame = frameCount;
                lightningEffect.setFrame(-1);
                lightningEffect.setBaseX(GameConfig.PICK_X[selectedSlot] + charOffsetX(currentRoleIndex()) - lightningEffect.getWidth() / 2);
                lightningEffect.setBaseY(GameConfig.PICK_Y[selectedSlot] + charPortraits[currentRoleIndex()].getHeight() - lightningEffect.getHeight() + 5);
                SoundPlayer.play(0);
                return;
            case 3:
                // In a new game, a locked pick shows a hint. Roles 7, 8 and 9 get lockedRoleHints
                // tiers 0, 1 and 2 through dialog 2, and other roles get dialog 1. Outside a new
                // game, dialog 4 is shown.
                if (newGame) {
                    rankTierIndex = 0;
                    switch (currentRoleIndex()) {
                        case 7:
                            break;
                        case 9:
                            rankTierIndex++;
                        case 8:
                            rankTierIndex++;
                            break;
                        default:
                            setDialog(1);
                            return;
                    }
                    setDialog(2);
                    return;
                }
                setDialog(4);
                return;
            case 4:
                // If Fighter has no next slot yet, it falls back to the hero's slot, and that
                // becomes the right-side role.
                if (Fighter.getNextSlot() < 0) {
                    Fighter.chooseNextSlot(Fighter.getSelectedSlot());
                }
                opponentRole = Fighter.getNextSlot();
                menuStartFrame = frameCount;
                return;
            case 5:
                stateStartFrame = frameCount;
                return;
            case 6:
                stateStartFrame = frameCount;
                return;
            case 7:
                // Assigns state directly so none of the fight setup runs; update then shows the
                // ConfirmDialog. A fight from the opponent pick (Fighter.overrideNext) never
                // diverts.
                if (GameData.ready && !Fighter.overrideNext) {
                    state = 12;
                    return;
                }
                fightStep = 0;
                fightStartFrame = frameCount;
                SoundPlayer.play(3);
                return;
            case 8:
                // Rewinds the story so it starts below its box.
                updateScrollBounds();
                return;
            case 9:
                // An existing dialog is kept, so re-entering state 9 reuses it.
                if (overwriteDialog == null) {
                    overwriteDialog = new OverwriteDialog();
                }
                break;
            case 13:
                // Starts on the first column whose role is marked 98. If none is marked, the
                // previous column stays.
                gridGroup = 0;
                for (int column = 0; column < GRID_ORDER[gridGroup].length; column++) {
                    if (roleUnlockState[SLOT_ROLES[GRID_ORDER[gridGroup][column]]] == 98) {
                        gridColumn = column;
                        break;
                    }
                }
                selectedSlot = GRID_ORDER[gridGroup][gridColumn];
                // Global value 49 records that the opponent-pick hint was shown, so dialog 5
                // appears only the first time.
                if (GameData.getGlobalValue(49) <= 0) {
                    setDialog(5);
                    GameData.setGlobalValue(49, 1);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves slideX toward slideTargetX by 35 px per frame and snaps once within 35. For example,
     * 300 goes to 265 and then 237. A value already at or below the target snaps at once.
     */
    private void scrollBackStep() {
        if (slideX > slideTargetX + 35) {
            slideX -= 35;
            return;
        }
        slideX = slideTargetX;
    }

    /**
     * Going forward, it slides left 70 px per frame until the panel is past half the screen,
     * switches shownRole to the current pick, then slides back and pins at 3. For example, with
     * width 240: 3, -67, -137 (switch), -67, 3. Going back, it slides left until past that point.
     */
    private boolean scrollToRole(boolean forward) {
        if (forward) {
            if (shownRole == currentRoleIndex()) {
                if (scrollOffsetX >= -67) {
                    scrollOffsetX = 3;
                    return true;
                }
                scrollOffsetX += 70;
            } else {
                scrollOffsetX -= 70;
                if (scrollOffsetX + ResourceLoader.screenWidth / 2 < 0) {
                    shownRole = currentRoleIndex();
                }
            }
        } else {
            if (scrollOffsetX + ResourceLoader.screenWidth / 2 < 0) {
                return true;
            }
            scrollOffsetX -= 70;
        }
        return false;
    }

    /**
     * exiting is set first so that update returns instead of touching the released fields.
     */
    private void backToMenu() {
        exiting = true;
        releaseResources();
        System.gc();
        ScreenManager.instance.setScreen(new GameMenu2());
    }

    /**
     * Horizontal anchor of the cursor and lightning on a portrait. Role 7 uses a fixed 77 px, and
     * other roles use half the portrait width.
     */
    private int charOffsetX(int role) {
        switch (role) {
            case 7:
                return 77;
            default:
                return charPortraits[role].getWidth() / 2;
        }
    }

    /**
     * The role is handed to GameData before releaseResources nulls playerRoles.
     */
    private void confirmRoleChoice() {
        exiting = true;
        GameData.selectRole(playerRoles[currentRoleIndex()]);
        releaseResources();
        System.gc();
        ScreenManager.instance.setScreen(new RoleSelectScreen2());
    }

    /**
     * A new game with an unlocked role goes to the overwrite dialog if the role was visited.
     * Otherwise it enters the role, starts the lightning, saves the role and writes the store. A
     * locked role shows a hint. Outside a new game, a visited role moves on to RoleSelectScreen2
     * and any other role shows hint 4.
     */
    private void chooseRole() {
        if (newGame) {
            if (GameData.getUnlockedRoles()[currentRoleIndex()]) {
                if (GameData.getVisitedRoles()[currentRoleIndex()]) {
                    setState(9);
                    return;
                }
                GameData.enterRole(playerRoles[currentRoleIndex()]);
                setState(2);
                GameData.saveRoleData(playerRoles[currentRoleIndex()]);
                SaveManager.saveToStore();
                return;
            }
            setState(3);
            return;
        }
        if (GameData.getVisitedRoles()[currentRoleIndex()]) {
            confirmRoleChoice();
            return;
        }
        setState(3);
    }

    /**
     * Stamps the frame so that auto-closing hints count from now. -1 closes any hint.
     */
    private void setDialog(int dialogType) {
        hintDialogStartFrame = frameCount;
        hintDialogType = dialogType;
    }

    /**
     * Static hint box, 170 by 162 px, centred at the top of the space below the backdrop. For
     * example, with centre 120 it starts at x 35. The text is inset 12 px into a 146 by 138 area
     * and does not scroll.
     */
    static void drawHintBox(Graphics g, String text) {
        g.setColor(3552822);
        g.fillRect(screenCenterX - 85, GameConfig.contentOffsetY + bgScrollEnd, 170, 162);
        g.setColor(9145247);
        g.drawRect(screenCenterX - 85, GameConfig.contentOffsetY + bgScrollEnd, 170, 162);
        g.drawRect(screenCenterX - 85 + 1, GameConfig.contentOffsetY + bgScrollEnd + 1, 170, 162);
        ResourceLoader.drawWrappedText(g, text, screenCenterX - 85 + 12, GameConfig.contentOffsetY + bgScrollEnd + 12, 146, 138, 16775375, 0);
    }

    /**
     * Writes the shared GameConfig.contentHeight from bg2's height and puts the story back at its
     * start: with bg2 220 px tall the range is 200 and the offset -180.
     */
    private void updateScrollBounds() {
        // Without bg2, for example after release, contentHeight keeps its last value.
        if (bg2 != null) {
            GameConfig.contentHeight = bg2.getHeight() - 20;
        }
        storyScrollY = -(GameConfig.contentHeight - 20);
    }

    /**
     * ready is cleared before setState(7), so activating always plays the VS animation and enters
     * GameState instead of the ConfirmDialog.
     */
    public final void activateGame() {
        GameData.activate(true);
        GameData.ready = false;
        SaveManager.isSaved();
        SaveManager.saveToStore();
        setState(7);
    }

    /**
     * The flag makes setState(7) skip the ConfirmDialog diversion and makes paint show Fighter's
     * next slot on the right.
     */
    private void startFight() {
        Fighter.overrideNext = true;
        // The opponent is the role picked in state 13.
        Fighter.setNextSlot(currentRoleIndex());
        setState(7);
    }
}
