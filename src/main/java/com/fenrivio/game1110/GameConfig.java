/*
 * Global layout values read through static fields. The static block first assigns a 320x480 set,
 * then assigns every field again with 240x320 values, except storyImageY and lightningFrames,
 * which it sets once. The second set is the one that stays, so layoutMode ends at 0. Values
 * computed from other fields, such as fighter X positions and contentWidth, use whatever
 * screenWidth holds at that moment.
 */
package com.fenrivio.game1110;

public final class GameConfig {

	public static int screenWidth;

	public static int screenHeight;

	public static int bottomY;

	public static int boardX;

	public static int boardY;

	public static int cellHeight;

	public static int cellWidth;

	// 方块交换时每一步的像素偏移
	public static int[] moveSteps;

	public static int lifeBarOffsetX;

	public static int lifeBarOffsetY;

	public static int energyBarOffsetX;

	public static int energyBarOffsetY;

	public static int defenseBuffOffsetX;

	public static int defenseBuffOffsetY;

	public static int counterBuffOffsetX;

	public static int counterBuffOffsetY;

	public static int timerY;

	public static int firstFighterX;

	public static int firstFighterY;

	public static int secondFighterX;

	public static int secondFighterY;

	public static int thirdFighterX;

	public static int thirdFighterY;

	public static int fourthFighterX;

	public static int fourthFighterY;

	public static int fifthFighterX;

	public static int fifthFighterY;

	public static int sixthFighterX;

	public static int sixthFighterY;

	public static int seventhFighterX;

	public static int seventhFighterY;

	public static int eighthFighterX;

	public static int eighthFighterY;

	public static int ninthFighterX;

	public static int ninthFighterY;

	public static int tenthFighterX;

	public static int tenthFighterY;

	public static int textShift;

	static int[] PICK_X;

	static int[] PICK_Y;

	public static int marginX;

	public static int marginY;

	public static int contentWidth;

	public static int contentHeight;

	public static int lineSpacing;

	public static int contentOffsetY;

	/**
	 * Final, so the single assignment at the end of the static block is the only one.
	 */
	static final int[] lightningFrames;

	// 0 is the 240x320 layout, which RoleSelectScreen2 lays out for; any other value the 320x480 one.
	public static int layoutMode;

	// Top of StoryScreen's picture; with bg1 120 px tall the story text starts at 150.
	public static int storyImageY;

	static {
		screenWidth = 320;
		screenHeight = 480;
		bottomY = 450;
		boardX = 24;
		boardY = 17;
		cellHeight = 34;
		cellWidth = 34;
		// Entries 0 and 1 stay 0, so a swap shows no displacement for two steps and then grows to
		// one full cell.
		int[] steps = new int[6];
		steps[2] = 8;
		steps[3] = 26;
		steps[4] = 34;
		steps[5] = 34;
		moveSteps = steps;
		lifeBarOffsetX = 9;
		lifeBarOffsetY = 11;
		energyBarOffsetX = 20;
		energyBarOffsetY = 18;
		defenseBuffOffsetX = 43;
		defenseBuffOffsetY = 28;
		counterBuffOffsetX = 69;
		counterBuffOffsetY = 28;
		timerY = 8;
		// Evaluated while screenWidth is 320, which gives 260.
		firstFighterX = screenWidth - 60;
		firstFighterY = 150;
		secondFighterX = screenWidth - 70;
		secondFighterY = 150;
		thirdFighterX = screenWidth - 70;
		thirdFighterY = 150;
		fourthFighterX = 30;
		fourthFighterY = 150;
		fifthFighterX = screenWidth - 60;
		fifthFighterY = 150;
		sixthFighterX = 20;
		sixthFighterY = 150;
		seventhFighterX = 20;
		seventhFighterY = 150;
		eighthFighterX = 20;
		eighthFighterY = 150;
		ninthFighterX = 20;
		ninthFighterY = 150;
		tenthFighterX = 0;
		tenthFighterY = 150;
		textShift = 48;
		// PICK_X and PICK_Y are paired by index, so both must keep ten entries.
		PICK_X = new int[] { 42, 108, 143, 180, 224, 90, 196, 3, 88, 244 };
		PICK_Y = new int[] { 321, 321, 339, 313, 337, 358, 359, 265, 240, 254 };
		marginX = 30;
		marginY = 15;
		// 320 minus twice the 30-pixel margin, which gives 260.
		contentWidth = screenWidth - (marginX << 1);
		contentHeight = 170;
		lineSpacing = 10;
		contentOffsetY = 50;
		layoutMode = 1;
		// Everything after this line uses 240 as screenWidth, including the second contentWidth
		// and the fighter positions.
		screenWidth = 240;
		screenHeight = 320;
		bottomY = 296;
		boardX = 20;
		boardY = 0;
		cellHeight = 25;
		cellWidth = 25;
		// With 25-pixel cells the steps are 0, 0, 6, 18, 25, 25. Cube reads this array when Cube
		// is first initialised, which happens only after this block has finished.
		int[] smallSteps = new int[6];
		smallSteps[2] = cellHeight / 4;
		smallSteps[3] = cellHeight * 3 / 4;
		smallSteps[4] = cellHeight;
		smallSteps[5] = cellHeight;
		moveSteps = smallSteps;
		lifeBarOffsetX = 7;
		lifeBarOffsetY = 7;
		energyBarOffsetX = 14;
		energyBarOffsetY = 12;
		defenseBuffOffsetX = 39;
		defenseBuffOffsetY = 19;
		// With defenseBuffOffsetX at 39 this gives 57.
		counterBuffOffsetX = defenseBuffOffsetX + 18;
		counterBuffOffsetY = 19;
		timerY = 3;
		// 240 minus 45 gives 195.
		firstFighterX = screenWidth - 45;
		firstFighterY = 110;
		secondFighterX = screenWidth - 60;
		secondFighterY = 110;
		thirdFighterX = screenWidth - 60;
		thirdFighterY = 110;
		fourthFighterX = 15;
		fourthFighterY = 110;
		fifthFighterX = screenWidth - 50;
		fifthFighterY = 110;
		sixthFighterX = 0;
		sixthFighterY = 110;
		seventhFighterX = -15;
		seventhFighterY = 110;
		eighthFighterX = 0;
		eighthFighterY = 110;
		ninthFighterX = 5;
		ninthFighterY = 110;
		tenthFighterX = -25;
		tenthFighterY = 110;
		textShift = 0;
		PICK_X = new int[] { 22, 78, 103, 125, 159, 65, 136, 3, 60, 170 };
		PICK_Y = new int[] { 191, 191, 209, 183, 206, 228, 229, 145, 125, 127 };
		marginX = 10;
		marginY = 10;
		// 240 minus 20 gives 220.
		contentWidth = screenWidth - (marginX << 1);
		contentHeight = 100;
		lineSpacing = 5;
		contentOffsetY = 0;
		layoutMode = 0;
		storyImageY = 30;
		// Indices 0 to 10, one lightning frame each; entries not set stay frame 0.
		int[] frames = new int[11];
		frames[1] = 1;
		frames[3] = 1;
		frames[6] = 1;
		frames[7] = 1;
		frames[8] = 2;
		frames[9] = 2;
		frames[10] = 2;
		lightningFrames = frames;
	}
}
