/*
 * Builds one battle fighter and runs its animation each tick. The constructor fills twelve
 * per-action tables of short rows, loads the images, and hands both to the Fighter base class,
 * which holds every counter the overrides use. think() bumps the tick, applies any pending action
 * and picks a frame delay for the current action. It then steps lastAction, returns a finished
 * action to 0 and moves death (action 4) to action -1. render() draws row lastAction of the
 * base-class frames, and isDone() reports a fixed frame window of actions 1 to 3. Several tables
 * hold the same row arrays by reference.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * Holds no state of its own beyond the row arrays. tick, action, lastAction, startFrame,
 * frameCount and frames all live in Fighter.
 */
public final class BossSprite extends Fighter {

    /**
     * Row 0 of actions 1, 2 and 3 and half the rows of action 11. The field is not final, but
     * reassigning it after construction changes no table, because the tables keep the original
     * object.
     */
    private short[] standRow;
    /**
     * Used only by actions 0 and 11. As with standRow, reassigning the field leaves the tables
     * pointing at the original array.
     */
    private short[] standRowAlt;
    /**
     * The four entries are the same two array objects, so the idle cycle alternates standRow and
     * standRowAlt. Writing into either array in place also changes actions 1, 2, 3 and 11, which
     * hold the same objects.
     */
    private final short[][] standFrames;

    /**
     * Ten rows for action 1. Rows 1 to 5 hold the same values as rows 1 to 5 of action 2, but in
     * separate arrays, so editing one action's row leaves the other as it was.
     */
    private final short[][] attackFrames;
    /**
     * Rows 6 to 9 are 25 shorts long against 17 in action 1, adding two four-short blocks, and
     * index 0 is 5 in each.
     */
    private final short[][] magicFrames;
    /**
     * Shares row values 1 to 3 with actions 1 and 2. From row 4 on, its rows run 21, 17, 21, 29,
     * 29 and 29 shorts long.
     */
    private final short[][] ultimateFrames;
    /**
     * Six rows: four of five shorts that differ only at index 2, then two one-short rows holding
     * 0.
     */
    private final short[][] deathFrames;

    private short[] defenseRowA;
    private short[] defenseRowB;
    /**
     * Rows 0, 1, 8 and 9 are arrays of their own, while rows 2 to 7 reuse defenseRowB, defenseRowA
     * and defenseRowB in pairs. defenseRowA fills only slots 4 and 5, and defenseRowB fills slots
     * 2, 3, 6 and 7.
     */
    private final short[][] defenseFrames;
    private short[] counterRowA;
    private short[] counterRowB;
    /**
     * Built on the same plan as defenseFrames. Unlike action 5, rows 8 and 9 here leave index 6 at
     * 0.
     */
    private final short[][] counterFrames;

    /**
     * Five rows that differ at indices 3, 6, 7 and 10.
     */
    private final short[][] hurtFrames;
    /**
     * One table referenced by actions 8, 9 and 10, so those three actions play identical rows.
     */
    private final short[][] gainFrames;
    /**
     * Twelve rows alternating standRow and standRowAlt in pairs. At think()'s delay of 2 for
     * action 11, each pair holds one array on screen for four ticks.
     */
    private final short[][] specialFrames;

    /**
     * The tables are built first because super.actionFrames takes them. Images are loaded and the
     * fighter registered before loadActionFrames(), and anchorX comes last because it needs extent
     * from parts[0]. onAllySide is passed as given to the effect sprites and the bubble, and
     * negated for parts 0 to 6 and the shadow.
     */
    public BossSprite(final boolean onAllySide) {
        // Action 0 frames
        standRow = new short[9];
        // Only indices 0, 1, 3 and 4 are non-zero; every other index keeps the 0 that new short[9]
        // gives.
        standRow[0] = 1;
        standRow[1] = 13;
        standRow[3] = 15;
        standRow[4] = 75;
        // Differs from standRow only at index 6, which is 1 here and 0 there.
        standRowAlt = new short[9];
        standRowAlt[0] = 1;
        standRowAlt[1] = 13;
        standRowAlt[3] = 15;
        standRowAlt[4] = 75;
        standRowAlt[6] = 1;
        // At think()'s delay of 5 for action 0, each of the four entries holds for five ticks
        // before the default branch wraps the cycle.
        standFrames = new short[][]{standRow, standRowAlt, standRow, standRowAlt};

        // Action 1 frames
        short[][] attackRows = new short[10][];
        // Row 0 of actions 1, 2 and 3 is the standRow object itself, not a copy.
        attackRows[0] = standRow;
        // Rows 1 and 2 differ only at index 6, which is 1 in row 1 and 0 in row 2.
        attackRows[1] = new short[13];
        attackRows[1][0] = 2;
        attackRows[1][1] = 13;
        attackRows[1][3] = 15;
        attackRows[1][4] = 75;
        attackRows[1][6] = 1;
        attackRows[1][9] = 2;
        attackRows[1][11] = -15;
        attackRows[1][12] = -23;
        attackRows[2] = new short[13];
        attackRows[2][0] = 2;
        attackRows[2][1] = 13;
        attackRows[2][3] = 15;
        attackRows[2][4] = 75;
        attackRows[2][9] = 2;
        attackRows[2][11] = -15;
        attackRows[2][12] = -23;
        // Every row length in this constructor is one more than a multiple of four: 9, 13, 17, 21,
        // 25 and 29, with death rows of 5 and 1.
        attackRows[3] = new short[17];
        attackRows[3][0] = 3;
        attackRows[3][1] = 13;
        attackRows[3][3] = 15;
        attackRows[3][4] = 75;
        attackRows[3][6] = 1;
        attackRows[3][9] = 4;
        attackRows[3][11] = 15;
        attackRows[3][12] = 30;
        attackRows[3][13] = 4;
        attackRows[3][15] = 60;
        attackRows[3][16] = 30;
        attackRows[4] = new short[17];
        attackRows[4][0] = 2;
        attackRows[4][1] = 13;
        attackRows[4][3] = 15;
        attackRows[4][4] = 75;
        attackRows[4][5] = 1;
        attackRows[4][6] = 1;
        attackRows[4][9] = 4;
        attackRows[4][11] = 35;
        attackRows[4][12] = 5;
        attackRows[4][13] = 4;
        attackRows[4][15] = 85;
        attackRows[4][16] = 5;
        attackRows[5] = new short[17];
        attackRows[5][0] = 3;
        attackRows[5][1] = 13;
        attackRows[5][3] = 15;
        attackRows[5][4] = 75;
        attackRows[5][5] = 1;
        attackRows[5][9] = 6;
        attackRows[5][11] = 60;
        attackRows[5][12] = -20;
        attackRows[5][13] = 5;
        attackRows[5][15] = 11;
        attackRows[5][16] = -79;
        attackRows[6] = new short[17];
        attackRows[6][0] = 3;
        attackRows[6][1] = 13;
        attackRows[6][3] = 15;
        attackRows[6][4] = 75;
        attackRows[6][5] = 1;
        attackRows[6][6] = 1;
        attackRows[6][9] = 5;
        // Index 10 reads 1, 2, 3 in rows 6, 7 and 9, while row 8 leaves it 0.
        attackRows[6][10] = 1;
        attackRows[6][11] = 6;
        attackRows[6][12] = -79;
        attackRows[6][13] = 6;
        // Index 15 runs 115, 143, 171, 199 over rows 6 to 9, rising by 28 per row. Index 16 runs
        // 5, 17, 29, 41, rising by 12.
        attackRows[6][15] = 115;
        attackRows[6][16] = 5;
        attackRows[7] = new short[17];
        attackRows[7][0] = 4;
        attackRows[7][1] = 13;
        attackRows[7][3] = 15;
        attackRows[7][4] = 75;
        attackRows[7][5] = 1;
        attackRows[7][9] = 5;
        attackRows[7][10] = 2;
        attackRows[7][11] = 6;
        attackRows[7][12] = -79;
        attackRows[7][13] = 6;
        attackRows[7][15] = 143;
        attackRows[7][16] = 17;
        attackRows[8] = new short[17];
        attackRows[8][0] = 3;
        attackRows[8][1] = 13;
        attackRows[8][3] = 15;
        attackRows[8][4] = 75;
        attackRows[8][5] = 1;
        attackRows[8][6] = 1;
        attackRows[8][9] = 5;
        attackRows[8][11] = 6;
        attackRows[8][12] = -79;
        attackRows[8][13] = 6;
        attackRows[8][15] = 171;
        attackRows[8][16] = 29;
        attackRows[9] = new short[17];
        attackRows[9][0] = 3;
        attackRows[9][1] = 13;
        attackRows[9][3] = 15;
        attackRows[9][4] = 75;
        attackRows[9][5] = 1;
        attackRows[9][9] = 5;
        attackRows[9][10] = 3;
        attackRows[9][11] = 6;
        attackRows[9][12] = -79;
        attackRows[9][13] = 6;
        attackRows[9][15] = 199;
        attackRows[9][16] = 41;
        attackFrames = attackRows;

        // Action 2 frames
        short[][] magicRows = new short[10][];
        magicRows[0] = standRow;
        magicRows[1] = new short[13];
        magicRows[1][0] = 2;
        magicRows[1][1] = 13;
        magicRows[1][3] = 15;
        magicRows[1][4] = 75;
        magicRows[1][6] = 1;
        magicRows[1][9] = 2;
        magicRows[1][11] = -15;
        magicRows[1][12] = -23;
        magicRows[2] = new short[13];
        magicRows[2][0] = 2;
        magicRows[2][1] = 13;
        magicRows[2][3] = 15;
        magicRows[2][4] = 75;
        magicRows[2][9] = 2;
        magicRows[2][11] = -15;
        magicRows[2][12] = -23;
        magicRows[3] = new short[17];
        magicRows[3][0] = 3;
        magicRows[3][1] = 13;
        magicRows[3][3] = 15;
        magicRows[3][4] = 75;
        magicRows[3][6] = 1;
        magicRows[3][9] = 4;
        magicRows[3][11] = 15;
        magicRows[3][12] = 30;
        magicRows[3][13] = 4;
        magicRows[3][15] = 60;
        magicRows[3][16] = 30;
        magicRows[4] = new short[17];
        magicRows[4][0] = 2;
        magicRows[4][1] = 13;
        magicRows[4][3] = 15;
        magicRows[4][4] = 75;
        magicRows[4][5] = 1;
        magicRows[4][6] = 1;
        magicRows[4][9] = 4;
        magicRows[4][11] = 35;
        magicRows[4][12] = 5;
        magicRows[4][13] = 4;
        magicRows[4][15] = 85;
        magicRows[4][16] = 5;
        magicRows[5] = new short[17];
        magicRows[5][0] = 3;
        magicRows[5][1] = 13;
        magicRows[5][3] = 15;
        magicRows[5][4] = 75;
        magicRows[5][5] = 1;
        magicRows[5][9] = 6;
        magicRows[5][11] = 60;
        magicRows[5][12] = -20;
        magicRows[5][13] = 5;
        magicRows[5][15] = 11;
        magicRows[5][16] = -79;
        // The extra blocks step like index 15 and 16. Index 19 runs 80, 108, 136, 164 and index 23
        // runs 60, 88, 116, 144, both rising by 28. Index 20 runs -35, -23, -11, 1 and index 24
        // runs -5, 7, 19, 31, both rising by 12.
        magicRows[6] = new short[25];
        magicRows[6][0] = 5;
        magicRows[6][1] = 13;
        magicRows[6][3] = 15;
        magicRows[6][4] = 75;
        magicRows[6][5] = 1;
        magicRows[6][6] = 1;
        magicRows[6][9] = 5;
        magicRows[6][10] = 1;
        magicRows[6][11] = 6;
        magicRows[6][12] = -79;
        magicRows[6][13] = 6;
        magicRows[6][15] = 115;
        magicRows[6][16] = 5;
        magicRows[6][17] = 6;
        magicRows[6][19] = 80;
        magicRows[6][20] = -35;
        magicRows[6][21] = 6;
        magicRows[6][23] = 60;
        magicRows[6][24] = -5;
        magicRows[7] = new short[25];
        magicRows[7][0] = 5;
        magicRows[7][1] = 13;
        magicRows[7][3] = 15;
        magicRows[7][4] = 75;
        magicRows[7][5] = 1;
        magicRows[7][9] = 5;
        magicRows[7][10] = 2;
        magicRows[7][11] = 6;
        magicRows[7][12] = -79;
        magicRows[7][13] = 6;
        magicRows[7][15] = 143;
        magicRows[7][16] = 17;
        magicRows[7][17] = 6;
        magicRows[7][19] = 108;
        magicRows[7][20] = -23;
        magicRows[7][21] = 6;
        magicRows[7][23] = 88;
        magicRows[7][24] = 7;
        magicRows[8] = new short[25];
        magicRows[8][0] = 5;
        magicRows[8][1] = 13;
        magicRows[8][3] = 15;
        magicRows[8][4] = 75;
        magicRows[8][5] = 1;
        magicRows[8][6] = 1;
        magicRows[8][9] = 5;
        magicRows[8][11] = 6;
        magicRows[8][12] = -79;
        magicRows[8][13] = 6;
        magicRows[8][15] = 171;
        magicRows[8][16] = 29;
        magicRows[8][17] = 6;
        magicRows[8][19] = 136;
        magicRows[8][20] = -11;
        magicRows[8][21] = 6;
        magicRows[8][23] = 116;
        magicRows[8][24] = 19;
        magicRows[9] = new short[25];
        magicRows[9][0] = 5;
        magicRows[9][1] = 13;
        magicRows[9][3] = 15;
        magicRows[9][4] = 75;
        magicRows[9][5] = 1;
        magicRows[9][9] = 5;
        magicRows[9][10] = 3;
        magicRows[9][11] = 6;
        magicRows[9][12] = -79;
        magicRows[9][13] = 6;
        magicRows[9][15] = 199;
        magicRows[9][16] = 41;
        magicRows[9][17] = 6;
        magicRows[9][19] = 164;
        magicRows[9][20] = 1;
        magicRows[9][21] = 6;
        magicRows[9][23] = 144;
        magicRows[9][24] = 31;
        magicFrames = magicRows;

        // Action 3 frames
        short[][] ultimateRows = new short[10][];
        ultimateRows[0] = standRow;
        ultimateRows[1] = new short[13];
        ultimateRows[1][0] = 2;
        ultimateRows[1][1] = 13;
        ultimateRows[1][3] = 15;
        ultimateRows[1][4] = 75;
        ultimateRows[1][6] = 1;
        ultimateRows[1][9] = 2;
        ultimateRows[1][11] = -15;
        ultimateRows[1][12] = -23;
        ultimateRows[2] = new short[13];
        ultimateRows[2][0] = 2;
        ultimateRows[2][1] = 13;
        ultimateRows[2][3] = 15;
        ultimateRows[2][4] = 75;
        ultimateRows[2][9] = 2;
        ultimateRows[2][11] = -15;
        ultimateRows[2][12] = -23;
        ultimateRows[3] = new short[17];
        ultimateRows[3][0] = 3;
        ultimateRows[3][1] = 13;
        ultimateRows[3][3] = 15;
        ultimateRows[3][4] = 75;
        ultimateRows[3][6] = 1;
        ultimateRows[3][9] = 4;
        ultimateRows[3][11] = 15;
        ultimateRows[3][12] = 30;
        ultimateRows[3][13] = 4;
        ultimateRows[3][15] = 60;
        ultimateRows[3][16] = 30;
        // Equals action 1's row 4, except that index 0 is raised from 2 to 3 and one more block is
        // added at indices 17 to 20.
        ultimateRows[4] = new short[21];
        ultimateRows[4][0] = 3;
        ultimateRows[4][1] = 13;
        ultimateRows[4][3] = 15;
        ultimateRows[4][4] = 75;
        ultimateRows[4][5] = 1;
        ultimateRows[4][6] = 1;
        ultimateRows[4][9] = 4;
        ultimateRows[4][11] = 35;
        ultimateRows[4][12] = 5;
        ultimateRows[4][13] = 4;
        ultimateRows[4][15] = 85;
        ultimateRows[4][16] = 5;
        ultimateRows[4][17] = 8;
        ultimateRows[4][19] = 127;
        ultimateRows[4][20] = -12;
        // Row 5 drops back to 17 shorts between two rows of 21.
        ultimateRows[5] = new short[17];
        ultimateRows[5][0] = 4;
        ultimateRows[5][1] = 13;
        ultimateRows[5][3] = 15;
        ultimateRows[5][4] = 75;
        ultimateRows[5][5] = 1;
        // From row 5 on, index 9 is 14 in every row, and index 10 reads 0, 1, 2, 0, 3 across rows
        // 5 to 9.
        ultimateRows[5][9] = 14;
        ultimateRows[5][11] = 6;
        ultimateRows[5][12] = -79;
        ultimateRows[5][13] = 8;
        ultimateRows[5][14] = 1;
        ultimateRows[5][15] = 127;
        ultimateRows[5][16] = -12;
        ultimateRows[6] = new short[21];
        ultimateRows[6][0] = 4;
        ultimateRows[6][1] = 13;
        ultimateRows[6][3] = 15;
        ultimateRows[6][4] = 75;
        ultimateRows[6][5] = 1;
        ultimateRows[6][6] = 1;
        ultimateRows[6][9] = 14;
        ultimateRows[6][10] = 1;
        ultimateRows[6][11] = 6;
        ultimateRows[6][12] = -79;
        ultimateRows[6][13] = 4;
        ultimateRows[6][15] = 80;
        ultimateRows[6][16] = -15;
        ultimateRows[6][17] = 8;
        ultimateRows[6][18] = 2;
        ultimateRows[6][19] = 127;
        ultimateRows[6][20] = -12;
        // Rows 7 to 9 are the longest rows in the constructor at 29 shorts.
        ultimateRows[7] = new short[29];
        ultimateRows[7][0] = 5;
        ultimateRows[7][1] = 13;
        ultimateRows[7][3] = 15;
        ultimateRows[7][4] = 75;
        ultimateRows[7][5] = 1;
        ultimateRows[7][9] = 14;
        ultimateRows[7][10] = 2;
        ultimateRows[7][11] = 6;
        ultimateRows[7][12] = -79;
        ultimateRows[7][13] = 8;
        ultimateRows[7][14] = 3;
        ultimateRows[7][15] = 127;
        ultimateRows[7][16] = -12;
        ultimateRows[7][17] = 4;
        ultimateRows[7][19] = 108;
        ultimateRows[7][20] = -12;
        ultimateRows[7][21] = 4;
        ultimateRows[7][23] = 96;
        ultimateRows[7][24] = 14;
        ultimateRows[7][25] = 4;
        ultimateRows[7][27] = 107;
        ultimateRows[7][28] = 5;
        ultimateRows[8] = new short[29];
        ultimateRows[8][0] = 4;
        ultimateRows[8][1] = 13;
        ultimateRows[8][3] = 15;
        ultimateRows[8][4] = 75;
        ultimateRows[8][5] = 1;
        ultimateRows[8][6] = 1;
        ultimateRows[8][9] = 14;
        ultimateRows[8][11] = 6;
        ultimateRows[8][12] = -79;
        ultimateRows[8][13] = 8;
        ultimateRows[8][14] = 4;
        ultimateRows[8][15] = 127;
        ultimateRows[8][16] = -12;
        ultimateRows[8][17] = 4;
        ultimateRows[8][19] = 144;
        ultimateRows[8][20] = -7;
        ultimateRows[8][21] = 4;
        ultimateRows[8][23] = 116;
        ultimateRows[8][24] = 50;
        ultimateRows[8][25] = 4;
        ultimateRows[8][27] = 141;
        ultimateRows[8][28] = 30;
        ultimateRows[9] = new short[29];
        ultimateRows[9][0] = 4;
        ultimateRows[9][1] = 13;
        ultimateRows[9][3] = 15;
        ultimateRows[9][4] = 75;
        ultimateRows[9][5] = 1;
        ultimateRows[9][9] = 14;
        ultimateRows[9][10] = 3;
        ultimateRows[9][11] = 6;
        ultimateRows[9][12] = -79;
        ultimateRows[9][13] = 8;
        ultimateRows[9][14] = 4;
        ultimateRows[9][15] = 127;
        ultimateRows[9][16] = -12;
        ultimateRows[9][17] = 4;
        ultimateRows[9][19] = 188;
        // Index 20 stays 0 here, where rows 7 and 8 set -12 and -7.
        ultimateRows[9][21] = 4;
        ultimateRows[9][23] = 139;
        ultimateRows[9][24] = 93;
        ultimateRows[9][25] = 4;
        ultimateRows[9][27] = 182;
        ultimateRows[9][28] = 60;
        ultimateFrames = ultimateRows;

        // Action 4 frames
        short[][] deathRows = new short[6][];
        // Built element by element, yet it holds the same values as the literal rows below except
        // index 2, which those rows set to 1, 2 and 3.
        deathRows[0] = new short[5];
        deathRows[0][0] = 1;
        deathRows[0][1] = 9;
        deathRows[0][3] = 13;
        deathRows[0][4] = 18;
        deathRows[1] = new short[]{1, 9, 1, 13, 18};
        deathRows[2] = new short[]{1, 9, 2, 13, 18};
        deathRows[3] = new short[]{1, 9, 3, 13, 18};
        // Rows 4 and 5 are single zeros. Every other row in the constructor has an index 0 of at
        // least 1.
        deathRows[4] = new short[1];
        deathRows[5] = new short[1];
        deathFrames = deathRows;

        // Rows shared by the action 5 frames
        defenseRowA = new short[13];
        // defenseRowA and defenseRowB differ only at index 6. Each is stored in four slots of the
        // action 5 table, so editing one changes all four rows.
        defenseRowA[0] = 1;
        // Apart from index 6, these match defenseRows[0] except for index 10, which is 2 here.
        defenseRowA[1] = 13;
        defenseRowA[3] = 15;
        defenseRowA[4] = 75;
        defenseRowA[9] = 10;
        defenseRowA[10] = 2;
        defenseRowA[11] = 135;
        defenseRowA[12] = 33;

        defenseRowB = new short[13];
        defenseRowB[0] = 1;
        defenseRowB[1] = 13;
        defenseRowB[3] = 15;
        defenseRowB[4] = 75;
        defenseRowB[6] = 1;
        defenseRowB[9] = 10;
        defenseRowB[10] = 2;
        defenseRowB[11] = 135;
        defenseRowB[12] = 33;

        // Action 5 frames
        short[][] defenseRows = new short[10][];
        // Index 10 runs 0, 1, then 2 through the six shared rows, then 1, 0, so the table rises
        // and falls symmetrically.
        defenseRows[0] = new short[13];
        defenseRows[0][0] = 1;
        defenseRows[0][1] = 13;
        defenseRows[0][3] = 15;
        defenseRows[0][4] = 75;
        defenseRows[0][9] = 10;
        defenseRows[0][11] = 135;
        defenseRows[0][12] = 33;
        defenseRows[1] = new short[13];
        defenseRows[1][0] = 1;
        defenseRows[1][1] = 13;
        defenseRows[1][3] = 15;
        defenseRows[1][4] = 75;
        defenseRows[1][9] = 10;
        defenseRows[1][10] = 1;
        defenseRows[1][11] = 135;
        defenseRows[1][12] = 33;
        // Slots 2 to 7 hold B, B, A, A, B, B, so index 6 reads 1, 1, 0, 0, 1, 1 over these rows.
        defenseRows[2] = defenseRowB;
        defenseRows[3] = defenseRowB;
        defenseRows[4] = defenseRowA;
        defenseRows[5] = defenseRowA;
        defenseRows[6] = defenseRowB;
        defenseRows[7] = defenseRowB;
        defenseRows[8] = new short[13];
        defenseRows[8][0] = 1;
        defenseRows[8][1] = 13;
        defenseRows[8][3] = 15;
        defenseRows[8][4] = 75;
        defenseRows[8][6] = 1;
        defenseRows[8][9] = 10;
        defenseRows[8][10] = 1;
        defenseRows[8][11] = 135;
        defenseRows[8][12] = 33;
        defenseRows[9] = new short[13];
        defenseRows[9][0] = 1;
        defenseRows[9][1] = 13;
        defenseRows[9][3] = 15;
        defenseRows[9][4] = 75;
        defenseRows[9][6] = 1;
        defenseRows[9][9] = 10;
        defenseRows[9][11] = 135;
        defenseRows[9][12] = 33;
        defenseFrames = defenseRows;

        // Rows shared by the action 6 frames
        counterRowA = new short[13];
        // Same layout as defenseRowA and defenseRowB, with different values at indices 9, 11 and
        // 12. counterRowB is stored in four slots of the action 6 table and counterRowA in two.
        counterRowA[0] = 1;
        counterRowA[1] = 13;
        counterRowA[3] = 15;
        counterRowA[4] = 75;
        counterRowA[9] = 11;
        counterRowA[10] = 2;
        counterRowA[11] = 130;
        counterRowA[12] = 23;

        counterRowB = new short[13];
        counterRowB[0] = 1;
        counterRowB[1] = 13;
        counterRowB[3] = 15;
        counterRowB[4] = 75;
        counterRowB[6] = 1;
        counterRowB[9] = 11;
        counterRowB[10] = 2;
        counterRowB[11] = 130;
        counterRowB[12] = 23;

        // Action 6 frames
        short[][] counterRows = new short[10][];
        // Follows action 5's index 10 progression of 0, 1, 2, 1, 0, with index 9 set to 11 and
        // indices 11 and 12 set to 130 and 23.
        counterRows[0] = new short[13];
        counterRows[0][0] = 1;
        counterRows[0][1] = 13;
        counterRows[0][3] = 15;
        counterRows[0][4] = 75;
        counterRows[0][9] = 11;
        counterRows[0][11] = 130;
        counterRows[0][12] = 23;
        counterRows[1] = new short[13];
        counterRows[1][0] = 1;
        counterRows[1][1] = 13;
        counterRows[1][3] = 15;
        counterRows[1][4] = 75;
        counterRows[1][9] = 11;
        counterRows[1][10] = 1;
        counterRows[1][11] = 130;
        counterRows[1][12] = 23;
        counterRows[2] = counterRowB;
        counterRows[3] = counterRowB;
        counterRows[4] = counterRowA;
        counterRows[5] = counterRowA;
        counterRows[6] = counterRowB;
        counterRows[7] = counterRowB;
        counterRows[8] = new short[13];
        counterRows[8][0] = 1;
        counterRows[8][1] = 13;
        counterRows[8][3] = 15;
        counterRows[8][4] = 75;
        counterRows[8][9] = 11;
        counterRows[8][10] = 1;
        counterRows[8][11] = 130;
        counterRows[8][12] = 23;
        counterRows[9] = new short[13];
        counterRows[9][0] = 1;
        counterRows[9][1] = 13;
        counterRows[9][3] = 15;
        counterRows[9][4] = 75;
        counterRows[9][9] = 11;
        counterRows[9][11] = 130;
        counterRows[9][12] = 23;
        counterFrames = counterRows;

        // Action 7 frames
        short[][] hurtRows = new short[5][];
        // Index 3 runs 15, 10, 5, 5, 10 and index 7 runs 0, -5, -10, -10, -5, so the two move in
        // step by 5. Index 10 counts 0 to 4.
        hurtRows[0] = new short[13];
        hurtRows[0][0] = 1;
        hurtRows[0][1] = 13;
        hurtRows[0][3] = 15;
        hurtRows[0][4] = 75;
        hurtRows[0][9] = 12;
        hurtRows[0][11] = -5;
        hurtRows[1] = new short[13];
        hurtRows[1][0] = 1;
        hurtRows[1][1] = 13;
        hurtRows[1][3] = 10;
        hurtRows[1][4] = 75;
        hurtRows[1][6] = 1;
        hurtRows[1][7] = -5;
        hurtRows[1][9] = 12;
        hurtRows[1][10] = 1;
        hurtRows[1][11] = -5;
        hurtRows[2] = new short[13];
        hurtRows[2][0] = 1;
        hurtRows[2][1] = 13;
        hurtRows[2][3] = 5;
        hurtRows[2][4] = 75;
        hurtRows[2][6] = 2;
        hurtRows[2][7] = -10;
        hurtRows[2][9] = 12;
        hurtRows[2][10] = 2;
        hurtRows[2][11] = -5;
        hurtRows[3] = new short[13];
        hurtRows[3][0] = 1;
        hurtRows[3][1] = 13;
        hurtRows[3][3] = 5;
        hurtRows[3][4] = 75;
        hurtRows[3][7] = -10;
        hurtRows[3][9] = 12;
        hurtRows[3][10] = 3;
        hurtRows[3][11] = -5;
        hurtRows[4] = new short[13];
        hurtRows[4][0] = 1;
        hurtRows[4][1] = 13;
        hurtRows[4][3] = 10;
        hurtRows[4][4] = 75;
        hurtRows[4][6] = 1;
        hurtRows[4][7] = -5;
        hurtRows[4][9] = 12;
        hurtRows[4][10] = 4;
        hurtRows[4][11] = -5;
        hurtFrames = hurtRows;

        // Frames for actions 8 to 10
        short[][] gainRows = new short[4][];
        // Index 10 counts 0 to 3 and index 6 is 0, 0, 1, 1. All other values match across the four
        // rows.
        gainRows[0] = new short[13];
        gainRows[0][0] = 1;
        gainRows[0][1] = 13;
        gainRows[0][3] = 15;
        gainRows[0][4] = 75;
        gainRows[0][9] = 15;
        gainRows[0][11] = 22;
        gainRows[0][12] = 10;
        gainRows[1] = new short[13];
        gainRows[1][0] = 1;
        gainRows[1][1] = 13;
        gainRows[1][3] = 15;
        gainRows[1][4] = 75;
        gainRows[1][9] = 15;
        gainRows[1][10] = 1;
        gainRows[1][11] = 22;
        gainRows[1][12] = 10;
        gainRows[2] = new short[13];
        gainRows[2][0] = 1;
        gainRows[2][1] = 13;
        gainRows[2][3] = 15;
        gainRows[2][4] = 75;
        gainRows[2][6] = 1;
        gainRows[2][9] = 15;
        gainRows[2][10] = 2;
        gainRows[2][11] = 22;
        gainRows[2][12] = 10;
        gainRows[3] = new short[13];
        gainRows[3][0] = 1;
        gainRows[3][1] = 13;
        gainRows[3][3] = 15;
        gainRows[3][4] = 75;
        gainRows[3][6] = 1;
        gainRows[3][9] = 15;
        gainRows[3][10] = 3;
        gainRows[3][11] = 22;
        gainRows[3][12] = 10;
        gainFrames = gainRows;

        // Action 11 frames
        specialFrames = new short[][]{
            standRow, standRow, standRowAlt, standRowAlt,
            standRow, standRow, standRowAlt, standRowAlt,
            standRow, standRow, standRowAlt, standRowAlt
        };

        // yOffset is set before groundY below, which subtracts it. groundY therefore ends 88 below
        // the value of GameConfig.seventhFighterY.
        super.onAllySide = onAllySide;
        super.yOffset = 88;
        super.bubbleOffsetX = 0;
        super.drawOffset = 90;
        super.spriteY = 0;
        // The position in this array is the action number, 0 to 11. Entries 8, 9 and 10 are the
        // same gainFrames object.
        super.actionFrames = new short[][][]{
            standFrames, attackFrames, magicFrames, ultimateFrames,
            deathFrames, defenseFrames, counterFrames, hurtFrames,
            gainFrames, gainFrames, gainFrames, specialFrames
        };
        // render() indexes flags by action, so flags needs one entry per actionFrames entry. The
        // constructor leaves every entry zero, which skips adjustPosition().
        super.flags = new short[12];
        // Only actions 1, 2 and 3 get a non-zero threshold, 200. The order of the three
        // assignments has no effect.
        super.thresholds = new short[12];
        super.thresholds[2] = 200;
        super.thresholds[1] = 200;
        super.thresholds[3] = 200;
        // unitIndex 6, set below, is the value think() passes to each attack sound call.
        super.baseX = GameConfig.seventhFighterX;
        super.groundY = GameConfig.seventhFighterY - super.yOffset;
        // startFrame equal to tick makes the first think() call see a difference of 1. At action
        // 0's delay of 5, the first step comes on the fifth call.
        super.action = 0;
        super.lastAction = 0;
        super.startFrame = super.tick;
        super.unitIndex = 6;

        // Nineteen slots. This constructor fills 0, 1, 2, 4, 5, 6, 10, 11 and 13.
        parts = new AnimatedSprite[19];

        // These two effect sprites and the bubble receive onAllySide as given, while the shadow
        // and parts 0 to 6 receive its negation.
        parts[10] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, onAllySide);
        parts[11] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, onAllySide);
        parts[13] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowbig"), 1, null, false, !onAllySide);
        super.flipped = false;

        parts[0] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--stand"), 2, null, false, !onAllySide);
        parts[1] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--attack"), 2, null, false, !onAllySide);
        parts[2] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect01"), 1, null, false, !onAllySide);
        parts[4] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect03"), 1, null, false, !onAllySide);
        // parts[5] and parts[4] are one object, so any state that sprite holds is shared by both
        // slots.
        parts[5] = parts[4];
        parts[6] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect05"), 1, null, false, !onAllySide);

        // Runs before the bubble is built and before anchorX reads Fighter.arrowSprite.
        Fighter.loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, onAllySide);
        // extent is the width of parts[0] and feeds the anchorX centring below.
        super.extent = parts[0].getWidth();
        parts[0].getHeight();
        // Registered before loadActionFrames(), so the first frame data is built for a fighter
        // already in the list.
        Fighter.register(this);
        super.loadActionFrames();

        // Integer division centres the arrow width within extent, then adds 4 on the ally side or
        // subtracts 4 otherwise. For example, extent 100 and arrow width 20 give (100 - 20) / 2 =
        // 40, so anchorX is getRightEdge() + 44 on the ally side and getLeftEdge() + 36 otherwise.
        // An odd difference such as 21 truncates to 10.
        if (super.onAllySide) {
            super.anchorX = super.getRightEdge() + (super.extent - Fighter.arrowSprite.getWidth()) / 2 + 4;
        } else {
            super.anchorX = super.getLeftEdge() + (super.extent - Fighter.arrowSprite.getWidth()) / 2 - 4;
        }
        // Only requests a collection; the VM may ignore it.
        System.gc();
    }

    /**
     * Advances the animation by one tick. loadActionFrames() runs after applyPendingAction(), so
     * the sound checks see the frames of any newly applied action. It runs again at the end, after
     * action and lastAction may have changed.
     */
    @Override
    public final void think() {
        // Any action not listed below, including -1, keeps a delay of 1 and steps every tick.
        int frameDelay = 1;
        super.tick++;
        super.applyPendingAction();
        super.loadActionFrames();

        switch (super.action) {
            default:
                break;
            case 1:
                frameDelay = 4;
                // The subtraction shifts lastAction down by how far frameCount exceeds
                // frames.length. When both are 10, the test reduces to lastAction == 3, the fourth
                // row.
                if (super.lastAction - (super.frameCount - super.frames.length) == 3) {
                    SoundPlayer.playAttack1Sound(super.unitIndex);
                }
                break;
            case 2:
                frameDelay = 4;
                if (super.lastAction - (super.frameCount - super.frames.length) == 3) {
                    SoundPlayer.playAttack2Sound(super.unitIndex);
                }
                break;
            case 3:
                frameDelay = 4;
                if (super.lastAction - (super.frameCount - super.frames.length) == 3) {
                    SoundPlayer.playAttack3Sound(super.unitIndex);
                }
                break;
            case 4:
                frameDelay = 5;
                // Tested before the lastAction++ below, so this check happens while lastAction is
                // still 0.
                if (super.lastAction == 0) {
                    SoundPlayer.playDeathSound();
                }
                break;
            case 5:
            case 6:
            case 7:
                frameDelay = 2;
                break;
            case 8:
            case 9:
            case 10:
                frameDelay = 3;
                break;
            case 11:
                frameDelay = 2;
                break;
            // Listed last, but a switch matches by value, so its position changes nothing.
            case 0:
                frameDelay = 5;
                break;
        }

        // Steps lastAction once every frameDelay ticks counted from startFrame. For example, a
        // delay of 4 with startFrame 100 steps at ticks 104, 108 and 112.
        if ((super.tick - super.startFrame) % frameDelay == 0) {
            super.lastAction++;
            switch (super.action) {
                // Also serves action 0, so the idle loop wraps through the same reset that returns
                // a finished action to 0, with startFrame restarting the delay count.
                default:
                    if (super.lastAction >= super.frameCount) {
                        super.action = 0;
                        super.lastAction = 0;
                        super.startFrame = super.tick;
                    }
                    break;
                // Wraps lastAction to 0 without leaving action -1.
                case -1:
                    if (super.lastAction >= super.frameCount) {
                        super.lastAction = 0;
                    }
                    break;
                // Death does not wrap. action becomes -1, and lastAction is left where it stopped
                // instead of being reset.
                case 4:
                    if (super.lastAction >= super.frameCount) {
                        super.action = -1;
                    }
                    break;
            }
        }

        // Clamps any negative counter before loadActionFrames() and render() use it as a frame
        // index.
        if (super.lastAction < 0) {
            super.lastAction = 0;
        }

        super.loadActionFrames();
    }

    /**
     * Draws nothing when hasAction() is false or frames is null. offsetX and baseY are overwritten
     * from baseX and groundY on every call, so a change adjustPosition() makes to them lasts only
     * for that call.
     */
    @Override
    public final void render(final Graphics g) {
        if (!this.hasAction())
            return;
        if (super.frames == null)
            return;
        super.animFrame = super.lastAction;
        super.offsetX = super.baseX;
        super.baseY = super.groundY;
        if (super.flags[super.action] != 0) {
            super.adjustPosition();
        }
        Fighter.drawFrame(g, super.frames, super.animFrame, super.parts, super.offsetX, super.baseY);
        // The rage layers are drawn after the body, so they paint over it. The arrow, bubble and
        // title are drawn only while GameState.instance is non-null.
        super.drawRageAura(g);
        super.drawRageUp(g);
        super.drawRageEffect(g);
        if (GameState.instance != null) {
            super.drawChooseArrow(g);
            super.drawBubble(g);
            super.drawTitle(g);
        }
    }

    /**
     * Shifts lastAction as the sound checks in think() do, and skips the shift when frames is
     * null. With frameCount equal to frames.length, actions 1 and 2 report true only at frame 7,
     * and action 3 at frames 6 to 9, the last four rows of its ten. Every other action, including
     * 0 and -1, reports false.
     */
    @Override
    public final boolean isDone() {
        int frameIndex = super.lastAction;
        if (super.frames != null) {
            frameIndex -= super.frameCount - super.frames.length;
        }
        switch (super.action) {
            default:
                return false;
            case 1:
                if (frameIndex == 7) {
                    return true;
                }
                return false;
            case 2:
                if (frameIndex == 7) {
                    return true;
                }
                return false;
            case 3:
                if (frameIndex >= 6 && frameIndex <= 9) {
                    return true;
                }
                return false;
        }
    }
}
