/*
 * Runs a character upgrade-and-shop screen for the role chosen earlier. The constructor loads art
 * behind a tip screen, then update() drains the touch or key stored by pointerPressed() and
 * keyPressed(), changes the tab, selection and dialog fields, and spends gold once a confirm press
 * has been held long enough. paint() draws from those same fields each frame. Static state (the
 * layout tables and the 14 upgradeLevels) outlives the instance, so other classes can read and
 * decay item levels. Leaving saves through SaveManager, calls releaseResources() and swaps in a
 * RoleSelectScreen.
 */
package com.fenrivio.game1110;

import game.engine.GameActivity;
import game.engine.Screen;
import game.engine.ScreenManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Has two tabs: state 1 upgrades one of seven arm skills and state 2 buys one of 14 items. While
 * dialogOpen is true, input only moves or presses the yes/no buttons.
 */
public final class RoleSelectScreen2
  implements Screen
{
  /**
   * Top-left corners of the seven 30x30 cube hit boxes, indexed by arm number; paint() and
   * pointerPressed() both read them.
   */
  private static int[] slotX;
  private static int[] slotY;
  /**
   * Maps arm slot to the number used in its cube image file name, so slot 2 loads "cube_6".
   */
  private static int[] cubeOrder;
  /**
   * Left edges of the five visible 22px item cells in the shop tab; icons and hit boxes are both
   * at y 213.
   */
  private static int[] itemX;
  /**
   * Top of the arm value column, with rowHeight as the step between its seven rows.
   */
  private static int listY;
  private static int rowHeight;
  /**
   * Gold price of each of the 14 shop items, indexed by currentSlot().
   */
  private int[] costs = new int[] { 
200, 400, 200, 400, 80, 200, 80, 200, 200, 400, 
80, 200, 80, 200 };

  /**
   * Per-item values for the 14 shop slots, in the same order as costs; this class itself never
   * reads them.
   */
  public static final int[] itemBonuses;
  /**
   * One text per Fighter skill: a fixed prefix, the skill name, a newline, then the skill detail.
   */
  public static String[] skillDescriptions;
  /**
   * Set by the constructor and cleared by releaseResources(), so it is non-null only while a live
   * screen holds its resources.
   */
  static RoleSelectScreen2 instance;
  /**
   * x of the dialog yes and no buttons, shared by the drawing code and the touch hit tests.
   */
  private static int leftButtonX;
  private static int rightButtonX;
  private static int previewX;
  /**
   * Vertical offset of the scrolling skill text inside its 30px window; lastScrollTime paces it.
   */
  private int scrollY;
  private long lastScrollTime;
  private Image roleBackground;
  private Image lineImage;
  private Image roleName;
  private AnimatedSprite roleSprite;
  private Image shadowImage;
  private int shadowX;
  private int shadowY;
  private AnimatedSprite[] cubeSprites;
  private AnimatedSprite cursorSprite;
  private Image[] propIcons;
  private Image selectorImage;
  private AnimatedSprite arrowLeft;
  private AnimatedSprite arrowRight;
  private AnimatedSprite gameButton;
  private AnimatedSprite feeButton;
  private AnimatedSprite upgradeTab;
  private AnimatedSprite shopTab;
  private AnimatedSprite upgradeButton;
  private AnimatedSprite buyButton;
  private AnimatedSprite yesButton;
  private AnimatedSprite noButton;
  private Image buttonSelector;
  private Image addBackground;
  private AnimatedSprite rageEffect;
  private Image[] armNames;
  private Image[] armIntros;
  private Image[] skillTexts;
  private Image[] itemTexts;
  private Image armListImage;
  private NumberFont numberFont;
  private Image gradeImage;
  private AnimatedSprite levelsLabel;
  /**
   * 0 is a transient value that update() turns into 1; 1 is the upgrade tab and 2 the shop tab.
   */
  private int state;
  /**
   * Once true, update() saves, releases everything and changes screen, and paint() draws nothing.
   */
  private boolean leaving;
  /**
   * Counts update() calls; drives the cursor animation and the upgrade effect timing.
   */
  private int frameCounter;
  /**
   * 0 shows no effect; 1 and 2 play rageEffect after an arm upgrade or an item purchase, starting
   * from effectStartFrame.
   */
  private int effectState;
  private int effectStartFrame;
  private int selectedArm;
  /**
   * First item index shown in the shop row, 0..9, so the five cells cover items
   * itemScroll..itemScroll+4.
   */
  private int itemScroll;
  /**
   * Highlighted cell within the visible five, 0..4.
   */
  private int itemSelect;
  private boolean dialogOpen;
  /**
   * Which dialog button has the selector; it is not reset when a dialog opens, so the highlight
   * starts where it was last left.
   */
  private boolean yesSelected;
  /**
   * True while the StageScreen help overlay is shown; it then receives all input and update()
   * skips normal handling.
   */
  private boolean overlayActive = false;
  private StageScreen helpScreen;
  /**
   * Only the latest key or touch between two updates is kept; an earlier one is overwritten.
   */
  private int pendingKey;
  private boolean keyPending;
  private int pendingTouch;
  private boolean touchPending;
  private boolean startRequested;
  private boolean feeRequested;
  /**
   * Set when a dialog button is pressed; the action runs only after confirmTime is more than 246
   * ms old, so the pressed frame is visible first.
   */
  private boolean confirmYes;
  private boolean confirmNo;
  private long confirmTime;
  /**
   * 3px downward shift of a dialog button during the first 123 ms after it is pressed.
   */
  private int yesOffsetY;
  private int noOffsetY;
  private boolean soundStarted = false;
  /**
   * Static level per shop item; a level above 0 means the item is owned and cannot be bought
   * again.
   */
  private static int[] upgradeLevels;
  /**
   * Selected role, from Fighter.getSelectedSlot(); it picks the preview sprite, the name image and
   * the only skill text loaded.
   */
  private int roleIndex;
  private PlayerStats playerData;
  private TipScreen tipScreen;

  /**
   * Builds the layout tables once per class load. layoutMode picks the larger geometry; for
   * example, layoutMode 0 gives columns 93, 145, 197 and rows 11, 50, 89.
   */
  static
  {
    // Cube grid layout depends on the screen layout mode
    int cellW = GameConfig.layoutMode != 0 ? 67 : 52;
    int cellH = GameConfig.layoutMode != 0 ? 48 : 39;
    int col0 = GameConfig.layoutMode != 0 ? 127 : 93;
    int col1 = col0 + cellW;
    int col2 = col1 + cellW;
    int row0 = GameConfig.layoutMode != 0 ? 46 : 11;
    int row1 = row0 + cellH;
    int row2 = row1 + cellH;
    // Seven slots form a ring: three on the top row, then left and right on the middle and bottom
    // rows, leaving the centre and bottom middle empty.
    slotX = new int[] { col0, col1, col2, col0, col2, col0, col2 };
    slotY = new int[] { row0, row0, row0, row1, row1, row2, row2 };
    cubeOrder = new int[] { 0, 1, 6, 2, 3, 5, 4 };
    String[] armTitles = { "Cu\u00f4\u0323c s\u00f4\u0301ng cu\u0309a Jade",
        "Ngo\u0323c bi\u0301ch t\u01b0\u0301c gi\u00e2\u0323n", "Pho\u0300ng thu\u0309 cu\u0309a Jade",
        "Jade cu\u1ed9c t\u1ea5n c\u00f4ng", "S\u1ef1 k\u1ef3 di\u1ec7u c\u1ee7a ng\u1ecdc b\u00edch",
        "Ph\u1ea3n c\u00f4ng c\u1ee7a ng\u1ecdc b\u00edch", "Gi\u1ebft ng\u01b0\u1eddi Jade" };
    itemX = new int[] { 35, 70, 105, 140, 175 };
    itemBonuses = new int[] { 100, 150, 10, 15, 5, 10, 100, 150, 10, 15, 5, 10, 50, 100 };
    // The loop reuses one buffer, emptied with setLength(0) each time, and stores a new String per
    // skill.
    skillDescriptions = new String[Fighter.skillNames.length];
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < Fighter.skillNames.length; i++) {
      buffer.setLength(0);
      buffer.append("K\u1ef9 n\u0103ng:");
      buffer.append(Fighter.skillNames[i]);
      buffer.append("\n");
      buffer.append(Fighter.skillDetails[i]);
      skillDescriptions[i] = buffer.toString();
    }
    // With layoutMode 0, the arm values sit at y 17, 37, ..., 137; otherwise at 50, 75, ..., 200.
    listY = GameConfig.layoutMode != 0 ? 50 : 17;
    rowHeight = GameConfig.layoutMode != 0 ? 25 : 20;
    // Computed once when the class loads, so ResourceLoader.screenWidth must already be set by then.
    // With width 240, the yes button sits at 75, the no button at 125 and the preview at 80.
    leftButtonX = ResourceLoader.screenWidth / 2 - 45;
    rightButtonX = ResourceLoader.screenWidth / 2 + 5;
    previewX = ResourceLoader.screenWidth - 160;
    // Every item starts at level 0, meaning not owned, until set through setUpgradeLevel() or a
    // purchase.
    upgradeLevels = new int[14];
  }

  /**
   * Credits 3000 through GameStats.addEarned and writes the store right away, so the gain persists
   * even if the game exits at once.
   */
  public static void addBoughtGold()
  {
    GameStats.addEarned(2, 3000);
    SaveManager.saveToStore();
  }

  /**
   * slot must be 0..13; the array has no bounds check beyond Java's own.
   */
  public static int getUpgradeLevel(int slot)
  {
    return upgradeLevels[slot];
  }

  public static void setUpgradeLevel(int slot, int level) {
    upgradeLevels[slot] = level;
  }

  public static int upgradeCount() {
    return upgradeLevels.length;
  }

  /**
   * Lowers each owned item by one level and never goes below 0; an item at level 1 becomes buyable
   * again.
   */
  public static void decayUpgrades()
  {
    for (int i = 0; i < upgradeLevels.length; i++)
      if (upgradeLevels[i] > 0)
        upgradeLevels[i] -= 1;
  }

  /**
   * Makes the tip screen current and ticks it between loading steps, so it keeps animating during
   * the long load. It does not install this screen itself; the caller must do that.
   */
  public RoleSelectScreen2()
  {
    instance = this;

    this.tipScreen = new TipScreen(10);
    ScreenManager.instance.setScreen(this.tipScreen);
    this.tipScreen.tick();

    // Role data is loaded into playerData before loadResources(), which needs roleIndex for the
    // sprite and skill text.
    this.playerData = new PlayerStats(Fighter.getSelectedSlot());
    GameData.loadRoleData(this.playerData);
    this.roleIndex = Fighter.getSelectedSlot();

    loadResources();
    // Resets the transient flags so a new screen starts on the upgrade tab with no dialog and arm
    // 0 selected.
    this.state = 1;
    this.frameCounter = 0;
    this.effectState = 0;
    this.effectStartFrame = 0;
    this.dialogOpen = false;
    this.yesSelected = false;
    this.startRequested = false;
    this.feeRequested = false;
    this.selectedArm = 0;
    this.itemScroll = 0;
    this.itemSelect = 0;
    this.soundStarted = false;
    // Clears keys held from the previous screen so they don't fire here.
    GameActivity.resetKeys();
    this.tipScreen.tick();
  }

  /**
   * Loads all art, keeping objects that are already non-null. The text images, levelsLabel,
   * numberFont and gradeImage are always recreated. tipScreen.tick() calls are spread between
   * batches.
   */
  private void loadResources()
  {
    // With the intro flag set, the help overlay is created and shown before the screen takes
    // input.
    if (GameState.showIntroOnStart) {
      overlayActive = true;
      if (this.helpScreen == null)
        this.helpScreen = new StageScreen(2);
    }
    if (this.propIcons == null) {
      this.propIcons = new Image[14];
      for (int i = 0; i < 14; i++) {
        this.propIcons[i] = ResourceLoader.loadPng(new StringBuffer().append("prop/prop").append(i + 1).toString());
      }
    }
    if (this.cubeSprites == null) {
      this.cubeSprites = new AnimatedSprite[7];
      for (int i = 0; i < 7; i++) {
        this.cubeSprites[i] = new AnimatedSprite(ResourceLoader.loadPng(new StringBuffer().append("cube_").append(cubeOrder[i]).toString()), 
                                                 3, null, false, false);
      }
    }
    this.tipScreen.tick();

    if (this.cursorSprite == null) {
      this.cursorSprite = new AnimatedSprite(ResourceLoader.loadPng("cube_selector"), 
                                             4, null, false, false);
    }
    if (this.gameButton == null) {
      this.gameButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_game"), 
                                           2, null, true, false);
    }
    if (this.feeButton == null) {
      this.feeButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_fee"), 
                                          2, null, true, false);
    }
    if (this.upgradeButton == null) {
      this.upgradeButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_upgrade"), 
                                              2, null, true, false);
    }
    if (this.buyButton == null) {
      this.buyButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_buy"), 
                                          2, null, true, false);
    }
    if (this.yesButton == null) {
      this.yesButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 
                                          2, null, true, false);
    }
    this.tipScreen.tick();

    if (this.noButton == null) {
      this.noButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_no"), 
                                         2, null, true, false);
    }
    if (this.buttonSelector == null) {
      this.buttonSelector = ResourceLoader.loadPng("ui/button_selector2");
    }
    if ((GameConfig.layoutMode != 0) && (this.addBackground == null)) {
      this.addBackground = ResourceLoader.loadPng("ui/add_bg");
    }
    if (this.lineImage == null) {
      this.lineImage = ResourceLoader.loadPng("ui/line");
    }
    if (this.roleBackground == null) {
      this.roleBackground = ResourceLoader.loadPng("ui/rolebg");
    }
    this.tipScreen.tick();

    if (this.selectorImage == null) {
      this.selectorImage = ResourceLoader.loadPng("ui/selector");
    }
    if (this.rageEffect == null) {
      this.rageEffect = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effect_rage_up"), 
                                           4, null, false, false);
    }
    // Centres the upgrade effect horizontally on x 160 with its bottom edge on y 121, the same
    // feet line as the role sprites.
    this.rageEffect.setBaseX(160 + -this.rageEffect.getWidth() / 2);
    this.rageEffect.setBaseY(121 - this.rageEffect.getHeight());
    if (this.roleName == null) {
      this.roleName = ResourceLoader.loadPng(new StringBuffer().append("rolename/rolename").append(this.roleIndex + 1).toString());
    }
    // Each role picks its stand animation, shadow size and shadow position. If roleIndex is
    // outside 0..9, no sprite or shadow is loaded, and paint() then returns at once because
    // shadowImage stays null.
    if (this.roleSprite == null) {
      switch (this.roleIndex) {
      case 0:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/huaqingyang--stand"), 3, null, false, true);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 160;
        this.shadowY = 121;
        // Roles 0, 1, 2 and 4 centre on previewX (80 for width 240); the others centre on x 160,
        // with role 5 shifted 20px right.
        this.roleSprite.setBaseX(previewX - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 1:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("huasiyu/huasiyu--stand"), 2, null, false, true);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 160;
        this.shadowY = 121;
        this.roleSprite.setBaseX(previewX - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 2:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("lanleier/lanleier--stand"), 3, null, false, true);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 172;
        this.shadowY = 118;
        this.roleSprite.setBaseX(previewX - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 3:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("baiyou/baiyou--stand1212"), 2, null, false, false);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 160;
        this.shadowY = 118;
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 4:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("jianling/jianling--stand-1232"), 3, null, false, true);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 160;
        this.shadowY = 121;
        this.roleSprite.setBaseX(previewX - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 5:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("xuanguhunzun/xuanguhunzun--stand"), 1);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowbig");
        this.shadowX = 160;
        this.shadowY = 117;
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2 + 20);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 6:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/char7_stand"), 1, null, false, false);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowbig");
        this.shadowX = 160;
        this.shadowY = 121;
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 7:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("mozhongzongzhu/mozhongzongzhu--stand1232"), 1);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowbig");
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        this.shadowX = 150;
        this.shadowY = 121;
        break;
      case 8:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("guminghe/guminghe--stand"), 3, null, false, false);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowsmall");
        this.shadowX = 160;
        this.shadowY = 121;
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
        break;
      case 9:
        this.roleSprite = new AnimatedSprite(ResourceLoader.loadPng("longmiao/longmiao--stand"), 2, null, false, false);
        this.shadowImage = ResourceLoader.loadPng("huaqingyang/shadowbig");
        this.shadowX = 160;
        this.shadowY = 121;
        this.roleSprite.setBaseX(160 - this.roleSprite.getWidth() / 2);
        this.roleSprite.setBaseY(121 - this.roleSprite.getHeight());
      }

    }

    this.tipScreen.tick();

    if (this.upgradeTab == null) {
      this.upgradeTab = new AnimatedSprite(ResourceLoader.loadPng("ui/ui_upgrade"), 
                                           2, null, true, false);
    }
    if (this.shopTab == null) {
      this.shopTab = new AnimatedSprite(ResourceLoader.loadPng("ui/ui_shop"), 2, null, true, false);
    }
    if (this.arrowLeft == null) {
      this.arrowLeft = new AnimatedSprite(ResourceLoader.loadPng("ui/arrow_right2"), 
                                          2, null, true, true);
    }
    if (this.arrowRight == null) {
      this.arrowRight = new AnimatedSprite(ResourceLoader.loadPng("ui/arrow_right2"), 
                                           2, null, true, false);
    }
    this.tipScreen.tick();

    // The levels sprite has 7 frames: skill levels index it directly, and frame 6 is drawn as the
    // label before the gold count.
    this.levelsLabel = new AnimatedSprite(ResourceLoader.loadPng("uitext/levels"), 
                                          7, null, true, false);
    this.armListImage = ResourceLoader.loadPng("uitext/arm_list");
    this.numberFont = NumberFont.createUitextFont();
    this.gradeImage = ResourceLoader.loadPng("uitext/grade");
    this.tipScreen.tick();

    this.armNames = new Image[7];
    this.tipScreen.tick();

    for (int i = 0; i < this.armNames.length; i++) {
      this.armNames[i] = ResourceLoader.loadPng(new StringBuffer().append("uitext/arm").append(i).toString());
    }
    this.armIntros = new Image[7];
    for (int i = 0; i < this.armIntros.length; i++) {
      this.armIntros[i] = ResourceLoader.loadPng(new StringBuffer().append("uitext/armintro").append(i + 1).toString());
    }
    // Only the current role's skill text is loaded
    this.skillTexts = new Image[10];
    for (int i = 0; i < this.skillTexts.length; i++) {
      if (i == this.roleIndex) {
        this.skillTexts[i] = ResourceLoader.loadPng(new StringBuffer().append("uitext/skill").append(i + 1).toString());
      }
    }
    this.tipScreen.tick();

    this.itemTexts = new Image[14];
    for (int i = 0; i < this.itemTexts.length; i++)
      this.itemTexts[i] = ResourceLoader.loadPng(new StringBuffer().append("uitext/item").append(i + 1).toString());
  }

  /**
   * Drops every image and sprite reference, releases the help overlay and unloads Fighter's
   * images. It must run before the screen is replaced. Afterwards paint() draws nothing, since
   * shadowImage is null.
   */
  private void releaseResources()
  {
    int i = 0;

    this.levelsLabel = null;
    this.armListImage = null;
    this.numberFont = null;
    this.gradeImage = null;
    for (i = 0; i < this.itemTexts.length; i++) {
      this.itemTexts[i] = null;
    }
    this.itemTexts = null;
    for (i = 0; i < this.armNames.length; i++) {
      this.armNames[i] = null;
    }
    this.armNames = null;
    for (i = 0; i < this.armIntros.length; i++) {
      this.armIntros[i] = null;
    }
    this.armIntros = null;
    for (i = 0; i < this.skillTexts.length; i++) {
      this.skillTexts[i] = null;
    }
    this.skillTexts = null;
    if (this.helpScreen != null) {
      this.helpScreen.release();
    }
    this.helpScreen = null;
    this.upgradeTab = null;
    this.shopTab = null;
    this.roleBackground = null;
    this.lineImage = null;

    Fighter.unloadImages();
    this.roleName = null;
    this.roleSprite = null;
    this.shadowImage = null;
    if (this.cubeSprites != null)
    {
      for (i = 0; i < 7; i++) {
        this.cubeSprites[i] = null;
      }
    }
    this.cubeSprites = null;
    this.cursorSprite = null;
    if (this.propIcons != null) {
      for (i = 0; i < 14; i++) {
        this.propIcons[i] = null;
      }
    }
    this.propIcons = null;
    this.selectorImage = null;
    this.arrowLeft = null;
    this.arrowRight = null;
    this.feeButton = null;
    this.gameButton = null;
    this.upgradeButton = null;
    this.buyButton = null;
    this.yesButton = null;
    this.noButton = null;
    this.buttonSelector = null;
    this.addBackground = null;
    this.rageEffect = null;
    // Clearing the static reference lets the released screen be collected.
    instance = null;
  }

  /**
   * Runs once per frame in this order: start music on the first call, run the overlay if active,
   * apply the pending touch, apply the pending key, finish any timed dialog confirmation, then
   * handle start, fee and leave requests.
   */
  public final void update()
  {
    this.frameCounter += 1;
    if (!this.soundStarted) {
      SoundPlayer.init(0);
      SoundPlayer.startMusic();
      this.soundStarted = true;
    }
    // The overlay takes the pending key and switches to the shop tab. When it finishes it is
    // released, keys are cleared and the upgrade tab returns. The method returns early, so pending
    // touches stay queued and no dialog can confirm meanwhile.
    if (this.overlayActive) {
      if (this.helpScreen != null) {
        if (this.keyPending) {
          this.keyPending = false;
          if (this.helpScreen != null) {
            this.helpScreen.handleKey(this.pendingKey);
          }
          this.state = 2;
        }
        this.helpScreen.update();
        if (this.helpScreen.finished) {
          this.helpScreen.release();
          System.gc();
          this.helpScreen = null;
          this.overlayActive = false;
          GameActivity.resetKeys();
          this.state = 1;
        }
      }
      switch (this.state) {
      case 0:
        this.state = 1;
      }

      return;
    }
    switch (this.state) {
    case 0:
      this.state = 1;
      return;
    }

    // Touch codes: 0-6 arm cubes, 7/8 tabs, 9 action button, 10-14 item slots,
    // 21/22 dialog yes/no, 25/26 item arrows, 28/29 bottom buttons
    int touch;
    if (this.touchPending) {
      this.touchPending = false;
      touch = this.pendingTouch;
      // Touch is handled before keys in the same frame. Once a touch sets startRequested or
      // feeRequested, a key from the same frame is ignored until those flags are handled below.
      if ((!this.startRequested) && (!this.feeRequested)) {
        // A dialog accepts one press: once confirmYes or confirmNo is set, further touches are
        // ignored until the 246 ms timer closes the dialog.
        if (this.dialogOpen) {
          if ((!this.confirmYes) && (!this.confirmNo))
          {
            switch (touch) {
            case 21:
              switch (this.state) {
              case 1:
                this.yesSelected = true;
                this.confirmYes = true;
                this.confirmTime = System.currentTimeMillis();
                break;
              case 2:
                this.yesSelected = true;
                this.confirmYes = true;
                this.confirmTime = System.currentTimeMillis();
              }
              break;
            case 22:
              this.yesSelected = false;
              this.confirmNo = true;
              this.confirmTime = System.currentTimeMillis();
            }
          }
        } else {
          // Touches 0..6 map one to one to selectedArm, and 10..14 map to itemSelect 0..4 without
          // changing itemScroll.
          switch (this.state) {
          case 1:
            switch (touch) {
            case 0:
              this.selectedArm = 0;
              break;
            case 1:
              this.selectedArm = 1;
              break;
            case 2:
              this.selectedArm = 2;
              break;
            case 3:
              this.selectedArm = 3;
              break;
            case 4:
              this.selectedArm = 4;
              break;
            case 5:
              this.selectedArm = 5;
              break;
            case 6:
              this.selectedArm = 6;
              break;
            case 9:
              prepareArmPurchase();
              break;
            }
            break;
          case 2:
            switch (touch) {
            case 10:
              this.itemSelect = 0;
              break;
            case 11:
              this.itemSelect = 1;
              break;
            case 12:
              this.itemSelect = 2;
              break;
            case 13:
              this.itemSelect = 3;
              break;
            case 14:
              this.itemSelect = 4;
              break;
            case 25:
              if (this.itemSelect > 0) {
                this.itemSelect -= 1;
              }
              else if (this.itemScroll > 0) {
                this.itemScroll -= 1;
              }
              break;
            case 26:
              if (this.itemSelect < 4) {
                this.itemSelect += 1;
              }
              else if (this.itemScroll < 9) {
                this.itemScroll += 1;
              }
              break;
            case 9:
              prepareItemPurchase();
              break;
            }
          }
          // Tab and bottom-button codes are checked in either state, after the state-specific
          // switch.
          switch (touch) {
          case 7:
            this.state = 1;
            break;
          case 8:
            this.state = 2;
            break;
          case 28:
            this.startRequested = true;
            break;
          case 29:
            this.feeRequested = true;
          }
        }
      }
    }
    int m;
    // The negative key codes are handled by value. In both tabs, -1 and -2 flip between tabs, -6
    // asks to start and -7 asks for the fee dialog.
    if (this.keyPending) {
      this.keyPending = false;
      m = this.pendingKey;
      if ((!this.startRequested) && (!this.feeRequested)) {
        switch (this.state) {
        case 1:
          if (this.dialogOpen) {
            if ((!this.confirmYes) && (!this.confirmNo))
            {
              // Any of -1..-4 toggles the yes/no highlight; -5 and -6 press the highlighted
              // button; -7 always presses no.
              switch (m) {
              case -1:
              case -2:
              case -3:
              case -4:
                this.yesSelected = (!this.yesSelected);
                break;
              case -5:
              case -6:
                if (this.yesSelected) {
                  this.confirmYes = true;
                  this.confirmTime = System.currentTimeMillis();
                } else {
                  this.confirmNo = true;
                  this.confirmTime = System.currentTimeMillis();
                }
                break;
              case -7:
                this.confirmNo = true;
                this.confirmTime = System.currentTimeMillis();
              }
            }
          }
          else {
            switch (m) {
            case -1:
            case -2:
              this.state = 2;
              break;
            case -7:
              this.feeRequested = true;
              break;
            case -6:
              this.startRequested = true;
              break;
            case -5:
              prepareArmPurchase();
              break;
            // -4 and -3 cycle through the seven arms with wraparound, so 6 goes to 0 and 0 goes to
            // 6.
            case -4:
              this.selectedArm += 1;
              if (this.selectedArm == 7) {
                this.selectedArm = 0;
              }
              break;
            case -3:
              this.selectedArm -= 1;
              if (this.selectedArm < 0) {
                this.selectedArm = 6;
              }
              break;
            }
          }
          break;
        case 2:
          if (this.dialogOpen) {
            if ((!this.confirmYes) && (!this.confirmNo))
            {
              // Here -6 presses no, while on the upgrade tab it presses the highlighted button.
              switch (m) {
              case -1:
              case -2:
              case -3:
              case -4:
                this.yesSelected = (!this.yesSelected);
                break;
              case -5:
                if (this.yesSelected) {
                  this.confirmYes = true;
                  this.confirmTime = System.currentTimeMillis();
                } else {
                  this.confirmNo = true;
                  this.confirmTime = System.currentTimeMillis();
                }
                break;
              case -6:
                this.confirmNo = true;
                this.confirmTime = System.currentTimeMillis();
                break;
              case -7:
                this.confirmNo = true;
                this.confirmTime = System.currentTimeMillis();
              }
            }
          }
          else {
            switch (m) {
            case -1:
            case -2:
              this.state = 1;
              break;
            case -7:
              this.feeRequested = true;
              break;
            case -6:
              this.startRequested = true;
              break;
            case -5:
              prepareItemPurchase();
              break;
            // Moves the highlight inside the five visible icons first and scrolls only at the
            // edges. itemSelect stays in 0..4 and itemScroll in 0..9, so currentSlot() stays in
            // 0..13. For example, select 4 with scroll 9 gives slot 13, the last of the 14 items.
            case -4:
              if (this.itemSelect < 4) {
                this.itemSelect += 1;
              }
              else if (this.itemScroll < 9) {
                this.itemScroll += 1;
              }
              break;
            case -3:
              if (this.itemSelect > 0) {
                this.itemSelect -= 1;
              }
              else if (this.itemScroll > 0) {
                this.itemScroll -= 1;
              }
            }
          }
        }
      }
    }
    // A confirmation pressed at time T runs on the first update after T+246 ms. For the first 123
    // ms the pressed button is drawn 3px lower. The dialog closes even if spendGold refuses.
    switch (this.state) {
    case 1:
      if (this.dialogOpen) {
        if ((this.confirmYes) && (System.currentTimeMillis() - this.confirmTime > 246L))
        {
          this.confirmYes = false;
          this.dialogOpen = false;
          m = this.selectedArm;
          // The cost depends on the arm and its current level, read before upgradeSkill() raises
          // it. On success the new level is saved and effect 1 starts.
          if (GameData.spendGold(3, PlayerStats.getUpgradeCost(m, this.playerData.getSkillLevel(m)))) {
            this.playerData.upgradeSkill(m);
            GameData.saveRoleData(this.playerData);
            this.effectStartFrame = this.frameCounter;
            this.effectState = 1;
            SoundPlayer.play(6);
          }
        } else if ((this.confirmNo) && (System.currentTimeMillis() - this.confirmTime > 246L))
        {
          this.confirmNo = false;
          this.dialogOpen = false;
        }
        if ((this.confirmYes) && (System.currentTimeMillis() - this.confirmTime < 123L))
          this.yesOffsetY = 3;
        else {
          this.yesOffsetY = 0;
        }
        if ((this.confirmNo) && (System.currentTimeMillis() - this.confirmTime < 123L))
          this.noOffsetY = 3;
        else
          this.noOffsetY = 0;
      }
      break;
    case 2:
      if (this.dialogOpen) {
        if ((this.confirmYes) && (System.currentTimeMillis() - this.confirmTime > 246L))
        {
          this.confirmYes = false;
          this.dialogOpen = false;
          // currentSlot() is read twice; nothing changes itemSelect or itemScroll between the
          // reads, so both refer to the same item.
          if (GameData.spendGold(4, this.costs[currentSlot()])) {
            upgradeLevels[currentSlot()] += 1;
            GameData.saveRoleData(this.playerData);
            this.effectStartFrame = this.frameCounter;
            this.effectState = 2;
            SoundPlayer.play(6);
          }
        } else if ((this.confirmNo) && (System.currentTimeMillis() - this.confirmTime > 246L))
        {
          this.confirmNo = false;
          this.dialogOpen = false;
        }
        if ((this.confirmYes) && (System.currentTimeMillis() - this.confirmTime < 123L))
          this.yesOffsetY = 3;
        else {
          this.yesOffsetY = 0;
        }
        if ((this.confirmNo) && (System.currentTimeMillis() - this.confirmTime < 123L))
          this.noOffsetY = 3;
        else {
          this.noOffsetY = 0;
        }
      }

    }

    // Only sets leaving; the save-and-switch below runs later in this same update.
    if (this.startRequested) {
      this.leaving = true;
      this.startRequested = false;
    }
    // Builds the ConfirmDialog message from fixed text with SmsHelper.sizes[1] inserted, and
    // passes the same value and the number 2 to the dialog.
    if (this.feeRequested) {
      this.feeRequested = false;
      ConfirmDialog localConfirmDialog = new ConfirmDialog(GameActivity.instance, 
                                                           Display.getDisplay(GameActivity.instance), 
                                                           new StringBuffer("3000, Jin v\u00e0 Yuan ngay l\u1eadp t\u1ee9c v\u00e0 c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng \u0111\u1ec3 t\u0103ng c\u01b0\u1eddng t\u00e0i s\u1ea3n v\u00e0 mua \u0111\u1ea1o c\u1ee5 . Ch\u1ec9 c\u1ea7n th\u00f4ng tin v\u1ec1 ph\u00ed , l\u1ec7 ph\u00ed").append(SmsHelper.sizes[1]).append("Tri\u1ec7u USD.").toString(), 
                                                           2, 
                                                           SmsHelper.sizes[1]);
      localConfirmDialog.show();
    }
    // Runs the SaveManager calls in this order and writes the store, then frees this screen's
    // resources before the new RoleSelectScreen is created and set.
    if (this.leaving) {
      SaveManager.isSaved();
      SaveManager.onAppear();
      SaveManager.saveToStore();
      SaveManager.onStart();
      releaseResources();
      ScreenManager.instance.setScreen(new RoleSelectScreen(true, false));
    }
  }

  /**
   * Only records the key; update() reads and clears it on the next frame.
   */
  public final void keyPressed(int keyCode)
  {
    this.keyPending = true;
    this.pendingKey = keyCode;
  }

  /**
   * Turns a screen point into a touch code for update(), checked in priority order: dialog
   * buttons, tab-specific targets, tabs, then the bottom corners. The first hit returns. A miss
   * reaches the end, which clears touchPending.
   */
  public final void pointerPressed(int x, int y)
  {
    // While the helpScreen overlay runs, it receives every touch, which also moves the screen to
    // the shop tab (state 2).
    if (this.overlayActive) {
      if (this.helpScreen != null) {
        this.helpScreen.handlePointer(x, y);
      }
      this.state = 2;
      return;
    }
    this.touchPending = true;

    // While a dialog is open, only the two buttons count, each widened by 2px on both sides. With
    // width 240, yes accepts 73 < x < 122 and 158 < y < 192; any other touch is dropped.
    if (this.dialogOpen) {
      if ((x > leftButtonX - 2) && (x < leftButtonX + 45 + 2) && (y > 158) && (y < 192))
      {
        this.pendingTouch = 21;
        return;
      }if ((x > rightButtonX - 2) && (x < rightButtonX + 45 + 2) && (y > 158) && (y < 192))
      {
        this.pendingTouch = 22;
        return;
      }
    }
    else {
      switch (this.state) {
      case 1:
        for (int j = 0; j < slotX.length; j++) {
          if ((x > slotX[j]) && (x < slotX[j] + 30) && (y > slotY[j]) && (y < slotY[j] + 30))
          {
            this.pendingTouch = j;
            return;
          }
        }
        // Upgrade and buy buttons share one box, 92 < x < 148 and 280 < y < 316, reported as code
        // 9 in both tabs.
        if ((x > 92) && (x < 148) && (y > 280) && (y < 316))
        {
          this.pendingTouch = 9;
          return;
        }
        break;
      case 2:
        for (int j = 0; j < itemX.length; j++) {
          if ((x > itemX[j]) && (x < itemX[j] + 22) && (y > 213) && (y < 235))
          {
            this.pendingTouch = (j + 10);
            return;
          }
        }
        // Touches left of the first cell or right of the last (x > 197) in the strip 213 < y < 245
        // act as the scroll arrows, codes 25 and 26.
        if ((x < itemX[0]) && (y > 213) && (y < 245)) {
          this.pendingTouch = 25;
          return;
        }
        if ((x > itemX[(itemX.length - 1)] + 22) && (y > 213) && (y < 245))
        {
          this.pendingTouch = 26;
          return;
        }
        if ((x > 92) && (x < 148) && (y > 280) && (y < 316))
        {
          this.pendingTouch = 9;
          return;
        }
        break;
      }

      if (this.upgradeTab != null) {
        // The tab hit boxes start at y 183, 10px above where the tabs are drawn at y 193, so the
        // area is taller than the image.
        if ((x > 13) && (x < 13 + this.upgradeTab.getWidth()) && (y > 183) && (y < 193 + this.upgradeTab.getHeight()))
        {
          this.pendingTouch = 7;
          return;
        }
      }
      if (this.shopTab != null) {
        if ((x > 80) && (x < 80 + this.shopTab.getWidth()) && (y > 183) && (y < 193 + this.shopTab.getHeight()))
        {
          this.pendingTouch = 8;
          return;
        }
      }
      if (this.gameButton != null) {
        // Game and fee buttons are hit-tested at the bottom-left and bottom-right corners,
        // matching where paint() draws them.
        if ((x > 0) && (x < 0 + this.gameButton.getWidth()) && (y > ResourceLoader.screenHeight - this.gameButton.getHeight()) && (y < ResourceLoader.screenHeight))
        {
          this.pendingTouch = 28;
          return;
        }
      }
      if (this.feeButton != null) {
        if ((x > ResourceLoader.screenWidth - this.feeButton.getWidth()) && (x < ResourceLoader.screenWidth) && (y > ResourceLoader.screenHeight - this.feeButton.getHeight()) && (y < ResourceLoader.screenHeight))
        {
          this.pendingTouch = 29;
          return;
        }
      }
    }
    this.touchPending = false;
  }

  public final void pointerReleased(int x, int y)
  {
  }

  /**
   * Draws back to front: backgrounds, the arm value column, role preview, cubes, scrolling skill
   * text, tabs and gold, the active tab's panel, the dialog, the upgrade effect, the bottom
   * buttons, and the help overlay last so it covers everything.
   */
  public final void paint(Graphics g)
  {
    // shadowImage is null before loading ends and after release, so this check also keeps paint()
    // off freed resources.
    if (this.shadowImage == null) {
      return;
    }

    if (this.leaving)
    {
      return;
    }
    g.setFont(ResourceLoader.smallFont);
    if (this.addBackground != null) {
      g.drawImage(this.addBackground, 0, 0, 0);
    }
    g.drawImage(this.roleBackground, 0, 0, 0);
    g.drawImage(this.armListImage, 20, listY, 0);
    for (int i = 0; i < 7; i++) {
      this.numberFont.drawNumber(g, this.playerData.getSkillValue(this.roleIndex, i), 
                                 81, listY + i * rowHeight, 2);
    }
    g.drawImage(this.shadowImage, this.shadowX, this.shadowY, Graphics.HCENTER | Graphics.VCENTER);
    this.roleSprite.drawFrame(g, 0);
    g.drawImage(this.roleName, 160, 151, Graphics.HCENTER | Graphics.BOTTOM);
    switch (this.state) {
    case 1:
      // Centres the cursor over the selected cube using their width and height differences.
      this.cursorSprite.setBaseX(slotX[this.selectedArm] + (this.cubeSprites[0].getWidth() - this.cursorSprite.getWidth()) / 2);
      this.cursorSprite.setBaseY(slotY[this.selectedArm] + (this.cubeSprites[0].getHeight() - this.cursorSprite.getHeight()) / 2);
      this.cursorSprite.drawFrame(g, this.frameCounter / 5 % this.cursorSprite.frameCount);
    }

    for (int i = 0; i < 7; i++) {
      this.cubeSprites[i].setBaseX(slotX[i]);
      this.cubeSprites[i].setBaseY(slotY[i]);
      this.cubeSprites[i].drawFrame(g, 1);
    }
    // Skill text scrolls upward when taller than its 30px window
    g.setClip(0, 157, 640, 30);
    g.drawImage(this.skillTexts[this.roleIndex], 18, 157 - this.scrollY, 0);
    g.setClip(0, 0, 640, 640);
    // Every 125 ms or more the text moves up 2px. Once the offset passes the image height it
    // restarts at -30, one window below, so the text scrolls in again from the bottom. For a 60px
    // image that takes about 31 steps, roughly 4 seconds.
    if (this.skillTexts[this.roleIndex].getHeight() > 30) {
      if (System.currentTimeMillis() - this.lastScrollTime > 125L) {
        this.lastScrollTime = System.currentTimeMillis();
        this.scrollY += 2;
      }
      if (this.scrollY > this.skillTexts[this.roleIndex].getHeight())
        this.scrollY = -30;
    }
    else {
      this.scrollY = 0;
    }
    this.upgradeTab.setBaseX(13);
    this.upgradeTab.setBaseY(193);
    this.shopTab.setBaseX(80);
    this.shopTab.setBaseY(193);
    // The active tab draws frame 0 and the other frame 1.
    switch (this.state) {
    case 1:
      this.upgradeTab.drawFrame(g, 0);
      this.shopTab.drawFrame(g, 1);
      break;
    case 2:
      this.upgradeTab.drawFrame(g, 1);
      this.shopTab.drawFrame(g, 0);
    }

    this.levelsLabel.setBaseX(154);
    this.levelsLabel.setBaseY(194);
    this.levelsLabel.drawFrame(g, 6);
    this.numberFont.drawNumber(g, GameData.getGoldCount(), 222, 194, 2);
    switch (this.state) {
    case 1:
      g.drawImage(this.selectorImage, 33, 226, Graphics.HCENTER | Graphics.VCENTER);
      this.cubeSprites[this.selectedArm].setBaseX(18);
      this.cubeSprites[this.selectedArm].setBaseY(211);
      this.cubeSprites[this.selectedArm].drawFrame(g, 1);
      g.drawImage(this.armNames[this.selectedArm], 33, 241, Graphics.HCENTER | Graphics.TOP);
      g.drawImage(this.armIntros[this.selectedArm], 57, 212, 0);
      g.drawImage(this.gradeImage, 57, 246, 0);
      this.numberFont.drawNumber(g, this.playerData.getSkillValue(this.roleIndex, 
                                                                              this.selectedArm), 130, 248, 2);
      this.levelsLabel.setBaseX(106);
      this.levelsLabel.setBaseY(261);
      this.levelsLabel.drawFrame(g, this.playerData.getSkillLevel(this.selectedArm));
      g.drawImage(this.lineImage, 57, 244, 0);
      // canUpgrade first means not maxed, which decides between the next value and the text
      // "Khong" and whether the cost shows or 0. It then also requires enough gold, which picks
      // the button frame. This is the same test prepareArmPurchase() uses.
      int canUpgrade = 0;
      if (!this.playerData.isSkillMaxed(this.selectedArm)) {
        canUpgrade = 1;
      }
      if (canUpgrade != 0) {
        this.numberFont.drawNumber(g, this.playerData.getNextSkillValue(this.roleIndex, 
                                                                                    this.selectedArm), 220, 248, 2);
      }
      else {
        g.setColor(12255232);
        g.drawString("Kh\u00f4ng", 220, 244, Graphics.RIGHT | Graphics.TOP);
      }
      this.numberFont.drawNumber(g, canUpgrade != 0 ? PlayerStats.getUpgradeCost(this.selectedArm, 
                                                                                   this.playerData.getSkillLevel(this.selectedArm)) : 0, 186, 282, 2);
      if (canUpgrade != 0) {
        canUpgrade = GameData.getGoldCount() >= PlayerStats.getUpgradeCost(this.selectedArm, 
                                                                 this.playerData.getSkillLevel(this.selectedArm)) ? 1 : 0 ;
      }
      this.upgradeButton.setBaseX(97);
      this.upgradeButton.setBaseY(290);
      this.upgradeButton.drawFrame(g, canUpgrade != 0 ? 0 : 1);
      break;
    case 2:
      this.arrowLeft.setBaseX(210);
      this.arrowLeft.setBaseY(220);
      // An arrow uses frame 1 at its end of the list: slot 0 for left, slot 13 for right.
      this.arrowLeft.drawFrame(g, ((currentSlot() == 0) ? 1 : 0));
      this.arrowRight.setBaseX(210);
      this.arrowRight.setBaseY(220);
      this.arrowRight.drawFrame(g, ((currentSlot() == 13) ? 1 : 0));
      g.setColor(16478834);
      // Draws items itemScroll..itemScroll+4; with itemScroll at its maximum of 9, this reaches
      // item 13.
      for (int j = 0; j < 5; j++) {
        g.drawImage(this.propIcons[(this.itemScroll + j)], itemX[j], 213, 
                                0);
      }
      g.drawImage(this.selectorImage, itemX[this.itemSelect] + (22 - 
                                                                              this.selectorImage.getWidth()) / 2, 
                              213 + (22 - this.selectorImage.getHeight()) / 2, 0);
      g.drawImage(this.itemTexts[currentSlot()], 17, 240, 0);
      // The clip limits the grade image to the area right of x 127.
      g.setClip(127, 240, 200, 100);
      g.drawImage(this.gradeImage, 51, 205, 0);
      g.setClip(0, 0, 640, 640);
      this.numberFont.drawNumber(g, this.costs[currentSlot()], 182, 242, 
                                 2);
      // Enabled only when the item is not owned and affordable, the same test
      // prepareItemPurchase() uses.
      int canBuy = !isUpgraded(currentSlot()) ? 1 : 0 ;
      if (canBuy != 0) {
        canBuy = GameData.getGoldCount() >= this.costs[currentSlot()] ? 1 : 0 ;
      }
      this.buyButton.setBaseX(97);
      this.buyButton.setBaseY(290);
      this.buyButton.drawFrame(g, canBuy != 0 ? 0 : 1);
    }

    if (this.dialogOpen) {
      g.setColor(3552822);
      // The dialog box is 138x46 and centred horizontally; with width 240 it spans x 51 to 189 and
      // y 152 to 198.
      g.fillRect(ResourceLoader.screenWidth / 2 - 69, 152, 138, 46);
      g.setColor(9145247);
      g.drawRect(ResourceLoader.screenWidth / 2 - 69, 152, 138, 46);
      g.drawRect(ResourceLoader.screenWidth / 2 - 69 + 1, 153, 138, 
                             46);
      this.yesButton.setBaseX(leftButtonX);
      this.yesButton.setBaseY(160 + this.yesOffsetY);
      this.yesButton.drawFrame(g, this.confirmYes ? 1 : 0);
      this.noButton.setBaseX(rightButtonX);
      this.noButton.setBaseY(160 + this.noOffsetY);
      this.noButton.drawFrame(g, this.confirmNo ? 1 : 0);
      // The selector image is drawn at the highlighted button's position, pressed offset included.
      if (this.yesSelected)
        g.drawImage(this.buttonSelector, this.yesButton.getBaseX(), 
                                this.yesButton.getBaseY(), 0);
      else {
        g.drawImage(this.buttonSelector, this.noButton.getBaseX(), 
                                this.noButton.getBaseY(), 0);
      }
    }
    // Each effect frame stays for 4 updates, and the effect ends when frameCounter -
    // effectStartFrame reaches frameCount*4. For example, 4 frames last 16 updates, showing frames
    // 0,0,0,0,1,... up to 3.
    switch (this.effectState) {
    case 1:
      if (this.frameCounter - this.effectStartFrame == this.rageEffect.frameCount << 2)
        this.effectState = 0;
      else
        this.rageEffect.drawFrame(g, (this.frameCounter - 
                                                  this.effectStartFrame) / 4 % this.rageEffect.frameCount);
      break;
    case 2:
      if (this.frameCounter - this.effectStartFrame == this.rageEffect.frameCount << 2)
        this.effectState = 0;
      else {
        this.rageEffect.drawFrame(g, (this.frameCounter - 
                                                  this.effectStartFrame) / 4 % this.rageEffect.frameCount);
      }
    }
    this.feeButton.setBaseX(ResourceLoader.screenWidth - this.feeButton.getWidth());
    this.feeButton.setBaseY(ResourceLoader.screenHeight - this.feeButton.getHeight());
    // Bottom buttons show their pressed frame only for a request still pending at paint time.
    this.feeButton.drawFrame(g, this.feeRequested ? 1 : 0);
    this.gameButton.setBaseX(0);
    this.gameButton.setBaseY(ResourceLoader.screenHeight - this.gameButton.getHeight());
    this.gameButton.drawFrame(g, this.startRequested ? 1 : 0);
    if ((this.overlayActive) && (this.helpScreen != null))
      this.helpScreen.paint(g);
  }

  /**
   * Gives the item index 0..13 from the visible cell and scroll position; for example, cell 2 with
   * scroll 5 is item 7.
   */
  private int currentSlot()
  {
    return this.itemSelect + this.itemScroll;
  }

  /**
   * An item counts as owned at any level above 0, as raised by a purchase or setUpgradeLevel().
   */
  private static boolean isUpgraded(int slot) {
    if (upgradeLevels[slot] > 0) {
      return true;
    }
    return false;
  }

  /**
   * Opens the confirmation dialog only for an arm that is not maxed and whose cost for the next
   * level fits current gold. Otherwise nothing happens, and the disabled button frame shows why.
   */
  private void prepareArmPurchase()
  {
    int canUpgrade = 0;
    if (!this.playerData.isSkillMaxed(this.selectedArm)) {
      canUpgrade = 1;
    }
    if (canUpgrade != 0) {
      canUpgrade = GameData.getGoldCount() >= PlayerStats.getUpgradeCost(this.selectedArm, 
                                                               this.playerData.getSkillLevel(this.selectedArm)) ? 1 : 0 ;
    }
    if (canUpgrade != 0) this.dialogOpen = true;
  }

  /**
   * Opens the confirmation dialog only when the item is not owned and its price fits current gold.
   * The gold is spent in update() once yes is confirmed.
   */
  private void prepareItemPurchase() {
    int canBuy = !isUpgraded(currentSlot()) ? 1 : 0 ;
    if (canBuy != 0) {
      canBuy = GameData.getGoldCount() >= this.costs[currentSlot()] ? 1 : 0 ;
    }
    if (canBuy != 0) this.dialogOpen = true;
  }
}
