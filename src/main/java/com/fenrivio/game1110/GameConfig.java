package com.fenrivio.game1110;

public final class GameConfig {

	public static int screenWidth;

	public static int screenHeight;

	public static int bottomY;

	public static int boardX;

	public static int boardY;

	public static int cellWidth;

	public static int cellHeight;

	// 方块交换时每一步的像素偏移
	public static int[] moveSteps;

	public static int digitWidth;

	public static int digitHeight;

	public static int labelWidth;

	public static int labelHeight;

	public static int leftValueX;

	public static int leftValueY;

	public static int rightValueX;

	public static int rightValueY;

	public static int valueGap;

	public static int firstTextX;

	public static int firstTextY;

	public static int secondTextX;

	public static int secondTextY;

	public static int thirdTextX;

	public static int thirdTextY;

	public static int fourthTextX;

	public static int fourthTextY;

	public static int fifthTextX;

	public static int fifthTextY;

	public static int sixthTextX;

	public static int sixthTextY;

	public static int seventhTextX;

	public static int seventhTextY;

	public static int eighthTextX;

	public static int eighthTextY;

	public static int ninthTextX;

	public static int ninthTextY;

	public static int tenthTextX;

	public static int tenthTextY;

	public static int textShift;

	static int[] PICK_Y;

	static int[] PICK_X;

	public static int marginX;

	public static int marginY;

	public static int contentWidth;

	public static int contentHeight;

	public static int lineSpacing;

	public static int contentOffsetY;

	static final int[] spawnWeights;

	// 0 is the 240x320 layout, which RoleSelectScreen2 lays out for; any other value the 320x480 one.
	public static int layoutMode;

	// Top of StoryScreen's picture; with bg1 120 px tall the story text starts at 150.
	public static int boardOffset;

	static {
		// These 320x480 values are all overwritten later in this block. Only the 240x320 set
		// further down stays in effect.
		screenWidth = 320;
		screenHeight = 480;
		bottomY = 450;
		boardX = 24;
		boardY = 17;
		cellWidth = 34;
		cellHeight = 34;
		// Steps 0 and 1 stay 0, so a move holds for two frames. The last step equals the cell
		// size, so a move ends exactly one cell over.
		int[] steps = new int[6];
		steps[2] = 8;
		steps[3] = 26;
		steps[4] = 34;
		steps[5] = 34;
		moveSteps = steps;
		digitWidth = 9;
		digitHeight = 11;
		labelWidth = 20;
		labelHeight = 18;
		leftValueX = 43;
		leftValueY = 28;
		rightValueX = 69;
		rightValueY = 28;
		valueGap = 8;
		firstTextX = screenWidth - 60;
		firstTextY = 150;
		secondTextX = screenWidth - 70;
		secondTextY = 150;
		thirdTextX = screenWidth - 70;
		thirdTextY = 150;
		fourthTextX = 30;
		fourthTextY = 150;
		fifthTextX = screenWidth - 60;
		fifthTextY = 150;
		sixthTextX = 20;
		sixthTextY = 150;
		seventhTextX = 20;
		seventhTextY = 150;
		eighthTextX = 20;
		eighthTextY = 150;
		ninthTextX = 20;
		ninthTextY = 150;
		tenthTextX = 0;
		tenthTextY = 150;
		textShift = 48;
		// PICK_Y and PICK_X are paired by index, so both must keep ten entries.
		PICK_Y = new int[] { 42, 108, 143, 180, 224, 90, 196, 3, 88, 244 };
		PICK_X = new int[] { 321, 321, 339, 313, 337, 358, 359, 265, 240, 254 };
		marginX = 30;
		marginY = 15;
		// contentWidth leaves marginX on each side.
		contentWidth = screenWidth - (marginX << 1);
		contentHeight = 170;
		lineSpacing = 10;
		contentOffsetY = 50;
		layoutMode = 1;
		// These values replace everything set above, and the later derived values read them.
		screenWidth = 240;
		screenHeight = 320;
		bottomY = 296;
		boardX = 20;
		boardY = 0;
		cellWidth = 25;
		cellHeight = 25;
		int[] smallSteps = new int[6];
		// With 25-pixel cells the steps are 0, 0, 6, 18, 25, 25, using integer division.
		smallSteps[2] = cellWidth / 4;
		smallSteps[3] = cellWidth * 3 / 4;
		smallSteps[4] = cellWidth;
		smallSteps[5] = cellWidth;
		moveSteps = smallSteps;
		digitWidth = 7;
		digitHeight = 7;
		labelWidth = 14;
		labelHeight = 12;
		leftValueX = 39;
		leftValueY = 19;
		// With leftValueX at 39 this gives 57.
		rightValueX = leftValueX + 18;
		rightValueY = 19;
		valueGap = 3;
		firstTextX = screenWidth - 45;
		firstTextY = 110;
		secondTextX = screenWidth - 60;
		secondTextY = 110;
		thirdTextX = screenWidth - 60;
		thirdTextY = 110;
		fourthTextX = 15;
		fourthTextY = 110;
		fifthTextX = screenWidth - 50;
		fifthTextY = 110;
		sixthTextX = 0;
		sixthTextY = 110;
		seventhTextX = -15;
		seventhTextY = 110;
		eighthTextX = 0;
		eighthTextY = 110;
		ninthTextX = 5;
		ninthTextY = 110;
		tenthTextX = -25;
		tenthTextY = 110;
		textShift = 0;
		PICK_Y = new int[] { 22, 78, 103, 125, 159, 65, 136, 3, 60, 170 };
		PICK_X = new int[] { 191, 191, 209, 183, 206, 228, 229, 145, 125, 127 };
		marginX = 10;
		marginY = 10;
		// 240 - 2*10 = 220.
		contentWidth = screenWidth - (marginX << 1);
		contentHeight = 100;
		lineSpacing = 5;
		contentOffsetY = 0;
		layoutMode = 0;
		boardOffset = 30;
		// Indices 0 to 10. Entries not set stay 0, and the weights sum to 10.
		int[] weights = new int[11];
		weights[1] = 1;
		weights[3] = 1;
		weights[6] = 1;
		weights[7] = 1;
		weights[8] = 2;
		weights[9] = 2;
		weights[10] = 2;
		spawnWeights = weights;
	}
}
