package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * Boss fighter whose constructor builds a frame table per action and loads its images; think()
 * advances the frame counter and render() draws the current row.
 */
public final class BossSprite extends Fighter {

    private short[] baseFrames;
    private short[] altFrames;
    /**
     * The four entries are the same two array objects, so the idle cycle alternates baseFrames and
     * altFrames. Writing into either array in place also changes actions 1, 2, 3 and 11, which
     * hold the same objects.
     */
    private final short[][] walkCycle;

    private final short[][] attackFrames;
    private final short[][] effectFrames;
    private final short[][] skillFrames;
    private final short[][] pieceIndices;

    private short[] offsetA;
    private short[] offsetB;
    private final short[][] moveSetA;
    private short[] offsetC;
    private short[] offsetD;
    private final short[][] moveSetB;

    private final short[][] offsetTable;
    private final short[][] moveTable;
    private final short[][] patternTable;

    /**
     * Assignment order matters: yOffset must be set before groundY is derived from it, and extent
     * before anchorX uses it.
     */
    public BossSprite(final boolean onAllySide) {
        // Action 0 frames
        baseFrames = new short[9];
        baseFrames[0] = 1;
        baseFrames[1] = 13;
        baseFrames[3] = 15;
        baseFrames[4] = 75;
        // Differs from baseFrames only at index 6, which is 1 here and 0 there.
        altFrames = new short[9];
        altFrames[0] = 1;
        altFrames[1] = 13;
        altFrames[3] = 15;
        altFrames[4] = 75;
        altFrames[6] = 1;
        // At the action 0 delay of 5 ticks per row, the four rows make a 20-tick cycle.
        walkCycle = new short[][]{baseFrames, altFrames, baseFrames, altFrames};

        // Action 1 frames
        short[][] attackRows = new short[10][];
        // Row 0 of actions 1, 2 and 3 is the baseFrames object itself, not a copy.
        attackRows[0] = baseFrames;
        // Every row length here is 5 plus a multiple of 4 (9, 13, 17, 21, 25, 29). Extra values go
        // in at 17 and up in steps of four, as the longer rows do.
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
        attackRows[6][10] = 1;
        attackRows[6][11] = 6;
        attackRows[6][12] = -79;
        attackRows[6][13] = 6;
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
        short[][] effectRows = new short[10][];
        effectRows[0] = baseFrames;
        effectRows[1] = new short[13];
        effectRows[1][0] = 2;
        effectRows[1][1] = 13;
        effectRows[1][3] = 15;
        effectRows[1][4] = 75;
        effectRows[1][6] = 1;
        effectRows[1][9] = 2;
        effectRows[1][11] = -15;
        effectRows[1][12] = -23;
        effectRows[2] = new short[13];
        effectRows[2][0] = 2;
        effectRows[2][1] = 13;
        effectRows[2][3] = 15;
        effectRows[2][4] = 75;
        effectRows[2][9] = 2;
        effectRows[2][11] = -15;
        effectRows[2][12] = -23;
        effectRows[3] = new short[17];
        effectRows[3][0] = 3;
        effectRows[3][1] = 13;
        effectRows[3][3] = 15;
        effectRows[3][4] = 75;
        effectRows[3][6] = 1;
        effectRows[3][9] = 4;
        effectRows[3][11] = 15;
        effectRows[3][12] = 30;
        effectRows[3][13] = 4;
        effectRows[3][15] = 60;
        effectRows[3][16] = 30;
        effectRows[4] = new short[17];
        effectRows[4][0] = 2;
        effectRows[4][1] = 13;
        effectRows[4][3] = 15;
        effectRows[4][4] = 75;
        effectRows[4][5] = 1;
        effectRows[4][6] = 1;
        effectRows[4][9] = 4;
        effectRows[4][11] = 35;
        effectRows[4][12] = 5;
        effectRows[4][13] = 4;
        effectRows[4][15] = 85;
        effectRows[4][16] = 5;
        effectRows[5] = new short[17];
        effectRows[5][0] = 3;
        effectRows[5][1] = 13;
        effectRows[5][3] = 15;
        effectRows[5][4] = 75;
        effectRows[5][5] = 1;
        effectRows[5][9] = 6;
        effectRows[5][11] = 60;
        effectRows[5][12] = -20;
        effectRows[5][13] = 5;
        effectRows[5][15] = 11;
        effectRows[5][16] = -79;
        // From row 6 on, action 2 repeats the action 1 rows and adds two more groups of four at 17
        // and 21.
        effectRows[6] = new short[25];
        effectRows[6][0] = 5;
        effectRows[6][1] = 13;
        effectRows[6][3] = 15;
        effectRows[6][4] = 75;
        effectRows[6][5] = 1;
        effectRows[6][6] = 1;
        effectRows[6][9] = 5;
        effectRows[6][10] = 1;
        effectRows[6][11] = 6;
        effectRows[6][12] = -79;
        effectRows[6][13] = 6;
        effectRows[6][15] = 115;
        effectRows[6][16] = 5;
        effectRows[6][17] = 6;
        effectRows[6][19] = 80;
        effectRows[6][20] = -35;
        effectRows[6][21] = 6;
        effectRows[6][23] = 60;
        effectRows[6][24] = -5;
        effectRows[7] = new short[25];
        effectRows[7][0] = 5;
        effectRows[7][1] = 13;
        effectRows[7][3] = 15;
        effectRows[7][4] = 75;
        effectRows[7][5] = 1;
        effectRows[7][9] = 5;
        effectRows[7][10] = 2;
        effectRows[7][11] = 6;
        effectRows[7][12] = -79;
        effectRows[7][13] = 6;
        effectRows[7][15] = 143;
        effectRows[7][16] = 17;
        effectRows[7][17] = 6;
        effectRows[7][19] = 108;
        effectRows[7][20] = -23;
        effectRows[7][21] = 6;
        effectRows[7][23] = 88;
        effectRows[7][24] = 7;
        effectRows[8] = new short[25];
        effectRows[8][0] = 5;
        effectRows[8][1] = 13;
        effectRows[8][3] = 15;
        effectRows[8][4] = 75;
        effectRows[8][5] = 1;
        effectRows[8][6] = 1;
        effectRows[8][9] = 5;
        effectRows[8][11] = 6;
        effectRows[8][12] = -79;
        effectRows[8][13] = 6;
        effectRows[8][15] = 171;
        effectRows[8][16] = 29;
        effectRows[8][17] = 6;
        effectRows[8][19] = 136;
        effectRows[8][20] = -11;
        effectRows[8][21] = 6;
        effectRows[8][23] = 116;
        effectRows[8][24] = 19;
        effectRows[9] = new short[25];
        effectRows[9][0] = 5;
        effectRows[9][1] = 13;
        effectRows[9][3] = 15;
        effectRows[9][4] = 75;
        effectRows[9][5] = 1;
        effectRows[9][9] = 5;
        effectRows[9][10] = 3;
        effectRows[9][11] = 6;
        effectRows[9][12] = -79;
        effectRows[9][13] = 6;
        effectRows[9][15] = 199;
        effectRows[9][16] = 41;
        effectRows[9][17] = 6;
        effectRows[9][19] = 164;
        effectRows[9][20] = 1;
        effectRows[9][21] = 6;
        effectRows[9][23] = 144;
        effectRows[9][24] = 31;
        effectFrames = effectRows;

        // Action 3 frames
        short[][] skillRows = new short[10][];
        skillRows[0] = baseFrames;
        skillRows[1] = new short[13];
        skillRows[1][0] = 2;
        skillRows[1][1] = 13;
        skillRows[1][3] = 15;
        skillRows[1][4] = 75;
        skillRows[1][6] = 1;
        skillRows[1][9] = 2;
        skillRows[1][11] = -15;
        skillRows[1][12] = -23;
        skillRows[2] = new short[13];
        skillRows[2][0] = 2;
        skillRows[2][1] = 13;
        skillRows[2][3] = 15;
        skillRows[2][4] = 75;
        skillRows[2][9] = 2;
        skillRows[2][11] = -15;
        skillRows[2][12] = -23;
        skillRows[3] = new short[17];
        skillRows[3][0] = 3;
        skillRows[3][1] = 13;
        skillRows[3][3] = 15;
        skillRows[3][4] = 75;
        skillRows[3][6] = 1;
        skillRows[3][9] = 4;
        skillRows[3][11] = 15;
        skillRows[3][12] = 30;
        skillRows[3][13] = 4;
        skillRows[3][15] = 60;
        skillRows[3][16] = 30;
        // Action 3 departs from actions 1 and 2 from row 4 on: here and in rows 6 to 9 the row is
        // longer than in action 1, and row 5 keeps length 17.
        skillRows[4] = new short[21];
        skillRows[4][0] = 3;
        skillRows[4][1] = 13;
        skillRows[4][3] = 15;
        skillRows[4][4] = 75;
        skillRows[4][5] = 1;
        skillRows[4][6] = 1;
        skillRows[4][9] = 4;
        skillRows[4][11] = 35;
        skillRows[4][12] = 5;
        skillRows[4][13] = 4;
        skillRows[4][15] = 85;
        skillRows[4][16] = 5;
        skillRows[4][17] = 8;
        skillRows[4][19] = 127;
        skillRows[4][20] = -12;
        skillRows[5] = new short[17];
        skillRows[5][0] = 4;
        skillRows[5][1] = 13;
        skillRows[5][3] = 15;
        skillRows[5][4] = 75;
        skillRows[5][5] = 1;
        skillRows[5][9] = 14;
        skillRows[5][11] = 6;
        skillRows[5][12] = -79;
        skillRows[5][13] = 8;
        skillRows[5][14] = 1;
        skillRows[5][15] = 127;
        skillRows[5][16] = -12;
        skillRows[6] = new short[21];
        skillRows[6][0] = 4;
        skillRows[6][1] = 13;
        skillRows[6][3] = 15;
        skillRows[6][4] = 75;
        skillRows[6][5] = 1;
        skillRows[6][6] = 1;
        skillRows[6][9] = 14;
        skillRows[6][10] = 1;
        skillRows[6][11] = 6;
        skillRows[6][12] = -79;
        skillRows[6][13] = 4;
        skillRows[6][15] = 80;
        skillRows[6][16] = -15;
        skillRows[6][17] = 8;
        skillRows[6][18] = 2;
        skillRows[6][19] = 127;
        skillRows[6][20] = -12;
        skillRows[7] = new short[29];
        skillRows[7][0] = 5;
        skillRows[7][1] = 13;
        skillRows[7][3] = 15;
        skillRows[7][4] = 75;
        skillRows[7][5] = 1;
        skillRows[7][9] = 14;
        skillRows[7][10] = 2;
        skillRows[7][11] = 6;
        skillRows[7][12] = -79;
        skillRows[7][13] = 8;
        skillRows[7][14] = 3;
        skillRows[7][15] = 127;
        skillRows[7][16] = -12;
        skillRows[7][17] = 4;
        skillRows[7][19] = 108;
        skillRows[7][20] = -12;
        skillRows[7][21] = 4;
        skillRows[7][23] = 96;
        skillRows[7][24] = 14;
        skillRows[7][25] = 4;
        skillRows[7][27] = 107;
        skillRows[7][28] = 5;
        skillRows[8] = new short[29];
        skillRows[8][0] = 4;
        skillRows[8][1] = 13;
        skillRows[8][3] = 15;
        skillRows[8][4] = 75;
        skillRows[8][5] = 1;
        skillRows[8][6] = 1;
        skillRows[8][9] = 14;
        skillRows[8][11] = 6;
        skillRows[8][12] = -79;
        skillRows[8][13] = 8;
        skillRows[8][14] = 4;
        skillRows[8][15] = 127;
        skillRows[8][16] = -12;
        skillRows[8][17] = 4;
        skillRows[8][19] = 144;
        skillRows[8][20] = -7;
        skillRows[8][21] = 4;
        skillRows[8][23] = 116;
        skillRows[8][24] = 50;
        skillRows[8][25] = 4;
        skillRows[8][27] = 141;
        skillRows[8][28] = 30;
        skillRows[9] = new short[29];
        skillRows[9][0] = 4;
        skillRows[9][1] = 13;
        skillRows[9][3] = 15;
        skillRows[9][4] = 75;
        skillRows[9][5] = 1;
        skillRows[9][9] = 14;
        skillRows[9][10] = 3;
        skillRows[9][11] = 6;
        skillRows[9][12] = -79;
        skillRows[9][13] = 8;
        skillRows[9][14] = 4;
        skillRows[9][15] = 127;
        skillRows[9][16] = -12;
        skillRows[9][17] = 4;
        skillRows[9][19] = 188;
        skillRows[9][21] = 4;
        skillRows[9][23] = 139;
        skillRows[9][24] = 93;
        skillRows[9][25] = 4;
        skillRows[9][27] = 182;
        skillRows[9][28] = 60;
        skillFrames = skillRows;

        // Action 4 frames
        short[][] pieceRows = new short[6][];
        // Rows 0 to 3 differ only at index 2, which runs 0, 1, 2, 3. Rows 4 and 5 are single
        // zeros.
        pieceRows[0] = new short[5];
        pieceRows[0][0] = 1;
        pieceRows[0][1] = 9;
        pieceRows[0][3] = 13;
        pieceRows[0][4] = 18;
        pieceRows[1] = new short[]{1, 9, 1, 13, 18};
        pieceRows[2] = new short[]{1, 9, 2, 13, 18};
        pieceRows[3] = new short[]{1, 9, 3, 13, 18};
        pieceRows[4] = new short[1];
        pieceRows[5] = new short[1];
        pieceIndices = pieceRows;

        // Rows shared by the action 5 frames
        offsetA = new short[13];
        // offsetA and offsetB differ only at index 6. Each is stored in four slots of the action 5
        // table, so editing one changes all four rows.
        offsetA[0] = 1;
        offsetA[1] = 13;
        offsetA[3] = 15;
        offsetA[4] = 75;
        offsetA[9] = 10;
        offsetA[10] = 2;
        offsetA[11] = 135;
        offsetA[12] = 33;

        offsetB = new short[13];
        offsetB[0] = 1;
        offsetB[1] = 13;
        offsetB[3] = 15;
        offsetB[4] = 75;
        offsetB[6] = 1;
        offsetB[9] = 10;
        offsetB[10] = 2;
        offsetB[11] = 135;
        offsetB[12] = 33;

        // Action 5 frames
        short[][] moveRowsA = new short[10][];
        moveRowsA[0] = new short[13];
        moveRowsA[0][0] = 1;
        moveRowsA[0][1] = 13;
        moveRowsA[0][3] = 15;
        moveRowsA[0][4] = 75;
        moveRowsA[0][9] = 10;
        moveRowsA[0][11] = 135;
        moveRowsA[0][12] = 33;
        moveRowsA[1] = new short[13];
        moveRowsA[1][0] = 1;
        moveRowsA[1][1] = 13;
        moveRowsA[1][3] = 15;
        moveRowsA[1][4] = 75;
        moveRowsA[1][9] = 10;
        moveRowsA[1][10] = 1;
        moveRowsA[1][11] = 135;
        moveRowsA[1][12] = 33;
        // Rows 2 to 7 alternate pairs of the shared rows: B, B, A, A, B, B.
        moveRowsA[2] = offsetB;
        moveRowsA[3] = offsetB;
        moveRowsA[4] = offsetA;
        moveRowsA[5] = offsetA;
        moveRowsA[6] = offsetB;
        moveRowsA[7] = offsetB;
        moveRowsA[8] = new short[13];
        moveRowsA[8][0] = 1;
        moveRowsA[8][1] = 13;
        moveRowsA[8][3] = 15;
        moveRowsA[8][4] = 75;
        moveRowsA[8][6] = 1;
        moveRowsA[8][9] = 10;
        moveRowsA[8][10] = 1;
        moveRowsA[8][11] = 135;
        moveRowsA[8][12] = 33;
        moveRowsA[9] = new short[13];
        moveRowsA[9][0] = 1;
        moveRowsA[9][1] = 13;
        moveRowsA[9][3] = 15;
        moveRowsA[9][4] = 75;
        moveRowsA[9][6] = 1;
        moveRowsA[9][9] = 10;
        moveRowsA[9][11] = 135;
        moveRowsA[9][12] = 33;
        moveSetA = moveRowsA;

        // Rows shared by the action 6 frames
        offsetC = new short[13];
        // Same layout as offsetA and offsetB, with different values at indices 9, 11 and 12.
        // offsetD is stored in four slots of the action 6 table and offsetC in two.
        offsetC[0] = 1;
        offsetC[1] = 13;
        offsetC[3] = 15;
        offsetC[4] = 75;
        offsetC[9] = 11;
        offsetC[10] = 2;
        offsetC[11] = 130;
        offsetC[12] = 23;

        offsetD = new short[13];
        offsetD[0] = 1;
        offsetD[1] = 13;
        offsetD[3] = 15;
        offsetD[4] = 75;
        offsetD[6] = 1;
        offsetD[9] = 11;
        offsetD[10] = 2;
        offsetD[11] = 130;
        offsetD[12] = 23;

        // Action 6 frames
        short[][] moveRowsB = new short[10][];
        moveRowsB[0] = new short[13];
        moveRowsB[0][0] = 1;
        moveRowsB[0][1] = 13;
        moveRowsB[0][3] = 15;
        moveRowsB[0][4] = 75;
        moveRowsB[0][9] = 11;
        moveRowsB[0][11] = 130;
        moveRowsB[0][12] = 23;
        moveRowsB[1] = new short[13];
        moveRowsB[1][0] = 1;
        moveRowsB[1][1] = 13;
        moveRowsB[1][3] = 15;
        moveRowsB[1][4] = 75;
        moveRowsB[1][9] = 11;
        moveRowsB[1][10] = 1;
        moveRowsB[1][11] = 130;
        moveRowsB[1][12] = 23;
        moveRowsB[2] = offsetD;
        moveRowsB[3] = offsetD;
        moveRowsB[4] = offsetC;
        moveRowsB[5] = offsetC;
        moveRowsB[6] = offsetD;
        moveRowsB[7] = offsetD;
        moveRowsB[8] = new short[13];
        moveRowsB[8][0] = 1;
        moveRowsB[8][1] = 13;
        moveRowsB[8][3] = 15;
        moveRowsB[8][4] = 75;
        moveRowsB[8][9] = 11;
        moveRowsB[8][10] = 1;
        moveRowsB[8][11] = 130;
        moveRowsB[8][12] = 23;
        moveRowsB[9] = new short[13];
        moveRowsB[9][0] = 1;
        moveRowsB[9][1] = 13;
        moveRowsB[9][3] = 15;
        moveRowsB[9][4] = 75;
        moveRowsB[9][9] = 11;
        moveRowsB[9][11] = 130;
        moveRowsB[9][12] = 23;
        moveSetB = moveRowsB;

        // Action 7 frames
        short[][] offsetRows = new short[5][];
        // Unlike the other tables, these rows change index 3 (15, 10, 5, 5, 10) and index 7 (0,
        // -5, -10, -10, -5) from row to row.
        offsetRows[0] = new short[13];
        offsetRows[0][0] = 1;
        offsetRows[0][1] = 13;
        offsetRows[0][3] = 15;
        offsetRows[0][4] = 75;
        offsetRows[0][9] = 12;
        offsetRows[0][11] = -5;
        offsetRows[1] = new short[13];
        offsetRows[1][0] = 1;
        offsetRows[1][1] = 13;
        offsetRows[1][3] = 10;
        offsetRows[1][4] = 75;
        offsetRows[1][6] = 1;
        offsetRows[1][7] = -5;
        offsetRows[1][9] = 12;
        offsetRows[1][10] = 1;
        offsetRows[1][11] = -5;
        offsetRows[2] = new short[13];
        offsetRows[2][0] = 1;
        offsetRows[2][1] = 13;
        offsetRows[2][3] = 5;
        offsetRows[2][4] = 75;
        offsetRows[2][6] = 2;
        offsetRows[2][7] = -10;
        offsetRows[2][9] = 12;
        offsetRows[2][10] = 2;
        offsetRows[2][11] = -5;
        offsetRows[3] = new short[13];
        offsetRows[3][0] = 1;
        offsetRows[3][1] = 13;
        offsetRows[3][3] = 5;
        offsetRows[3][4] = 75;
        offsetRows[3][7] = -10;
        offsetRows[3][9] = 12;
        offsetRows[3][10] = 3;
        offsetRows[3][11] = -5;
        offsetRows[4] = new short[13];
        offsetRows[4][0] = 1;
        offsetRows[4][1] = 13;
        offsetRows[4][3] = 10;
        offsetRows[4][4] = 75;
        offsetRows[4][6] = 1;
        offsetRows[4][7] = -5;
        offsetRows[4][9] = 12;
        offsetRows[4][10] = 4;
        offsetRows[4][11] = -5;
        offsetTable = offsetRows;

        // Frames for actions 8 to 10
        short[][] moveRows = new short[4][];
        // One table is stored for actions 8, 9 and 10, so an edit here changes all three.
        moveRows[0] = new short[13];
        moveRows[0][0] = 1;
        moveRows[0][1] = 13;
        moveRows[0][3] = 15;
        moveRows[0][4] = 75;
        moveRows[0][9] = 15;
        moveRows[0][11] = 22;
        moveRows[0][12] = 10;
        moveRows[1] = new short[13];
        moveRows[1][0] = 1;
        moveRows[1][1] = 13;
        moveRows[1][3] = 15;
        moveRows[1][4] = 75;
        moveRows[1][9] = 15;
        moveRows[1][10] = 1;
        moveRows[1][11] = 22;
        moveRows[1][12] = 10;
        moveRows[2] = new short[13];
        moveRows[2][0] = 1;
        moveRows[2][1] = 13;
        moveRows[2][3] = 15;
        moveRows[2][4] = 75;
        moveRows[2][6] = 1;
        moveRows[2][9] = 15;
        moveRows[2][10] = 2;
        moveRows[2][11] = 22;
        moveRows[2][12] = 10;
        moveRows[3] = new short[13];
        moveRows[3][0] = 1;
        moveRows[3][1] = 13;
        moveRows[3][3] = 15;
        moveRows[3][4] = 75;
        moveRows[3][6] = 1;
        moveRows[3][9] = 15;
        moveRows[3][10] = 3;
        moveRows[3][11] = 22;
        moveRows[3][12] = 10;
        moveTable = moveRows;

        // Action 11 frames
        patternTable = new short[][]{
            baseFrames, baseFrames, altFrames, altFrames,
            baseFrames, baseFrames, altFrames, altFrames,
            baseFrames, baseFrames, altFrames, altFrames
        };

        // The boss images below are created with the opposite of this side value. The defense and
        // counter effects and the bubble are created with the value itself.
        super.onAllySide = onAllySide;
        // groundY is read from this value a few lines down.
        super.yOffset = 88;
        super.bubbleOffsetX = 0;
        super.drawOffset = 90;
        super.spriteY = 0;
        // The position in this array is the action number: think(), render() and isDone() index by
        // super.action, so adding an action means adding an entry here.
        super.actionFrames = new short[][][]{
            walkCycle, attackFrames, effectFrames, skillFrames,
            pieceIndices, moveSetA, moveSetB, offsetTable,
            moveTable, moveTable, moveTable, patternTable
        };
        // render() indexes flags by action, so flags needs one entry per frameTable entry. The
        // constructor leaves every entry zero, which skips adjustPosition().
        super.flags = new short[12];
        // Only actions 1, 2 and 3 get a nonzero threshold; the rest stay 0.
        super.thresholds = new short[12];
        super.thresholds[2] = 200;
        super.thresholds[1] = 200;
        super.thresholds[3] = 200;
        super.baseX = GameConfig.seventhFighterX;
        super.groundY = GameConfig.seventhFighterY - super.yOffset;
        super.action = 0;
        super.lastAction = 0;
        // Frame timing counts from this tick, so the first frame advance comes frameDelay ticks
        // after construction.
        super.startFrame = super.tick;
        // Passed to the attack sound calls in think().
        super.unitIndex = 6;

        final boolean side = onAllySide;
        // Slots with no image assigned here stay null.
        parts = new AnimatedSprite[19];

        parts[10] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectdefense"), 3, null, false, side);
        parts[11] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/effectcounter"), 3, null, false, side);
        parts[13] = new AnimatedSprite(ResourceLoader.loadPng("huaqingyang/shadowbig"), 1, null, false, !side);
        super.flipped = false;

        parts[0] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--stand"), 2, null, false, !side);
        parts[1] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--attack"), 2, null, false, !side);
        parts[2] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect01"), 1, null, false, !side);
        parts[4] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect03"), 1, null, false, !side);
        // Slots 4 and 5 hold the same sprite object, so frame rows that name either one draw the
        // same image.
        parts[5] = parts[4];
        parts[6] = new AnimatedSprite(ResourceLoader.loadPng("hehuanzongzhu/hehuanzongzhu--effect05"), 1, null, false, !side);

        Fighter.loadImages();
        bubble = new AnimatedSprite(ResourceLoader.loadPng("dlg_right"), 1, null, false, side);
        // The width of the stand image sets extent, which places the anchor below.
        super.extent = parts[0].getWidth();
        parts[0].getHeight();
        // Registered before updateFrameData(), so the first frame data is built for a fighter
        // already in the list.
        Fighter.register(this);
        super.loadActionFrames();

        if (super.onAllySide) {
            // This centers the arrow over the sprite width and moves it 4 pixels outward. With an
            // extent of 100 and an arrow 20 wide, anchorX is the right edge plus 40 + 4 = 44. The
            // other side uses the left edge and 40 - 4 = 36.
            super.anchorX = super.getRightEdge() + (super.extent - Fighter.arrowSprite.getWidth()) / 2 + 4;
        } else {
            super.anchorX = super.getLeftEdge() + (super.extent - Fighter.arrowSprite.getWidth()) / 2 - 4;
        }
        System.gc();
    }

    /**
     * Runs once per tick. It picks a per-action delay, advances lastAction every delay ticks, and
     * returns finished actions to 0. Action 4 ends in -1, and -1 loops.
     */
    @Override
    public final void think() {
        // The number of ticks each row is held. It stays 1 for action -1 and any other unlisted
        // action.
        int frameDelay = 1;
        super.tick++;
        super.applyPendingAction();
        // Refreshed before the switch so frames and frameCount match any action that
        // applyPendingAction() just set.
        super.loadActionFrames();

        switch (super.action) {
            default:
                break;
            case 1:
                frameDelay = 4;
                // lastAction minus (frameCount - frames.length) gives the position within this
                // action's rows. With frameCount 10 and 10 rows, the sound fires when lastAction
                // is 3. The check runs every tick, not only when the frame changes.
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
                // Checked every tick while lastAction is still 0.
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
            case 0:
                frameDelay = 5;
                break;
        }

        // Advances only on multiples of the delay since startFrame. With startFrame 100 and delay
        // 4, lastAction steps at ticks 104, 108, 112 and so on.
        if ((super.tick - super.startFrame) % frameDelay == 0) {
            super.lastAction++;
            // Every action except -1 and 4 returns to idle when its frames run out. Action 0 lands
            // back on itself, so idle loops.
            switch (super.action) {
                default:
                    if (super.lastAction >= super.frameCount) {
                        super.action = 0;
                        super.lastAction = 0;
                        super.startFrame = super.tick;
                    }
                    break;
                // After the end of action 4, the counter wraps to 0 and the action stays -1.
                case -1:
                    if (super.lastAction >= super.frameCount) {
                        super.lastAction = 0;
                    }
                    break;
                // Action 4 goes to -1 and keeps its counter, so the -1 branch wraps it on the next
                // advance.
                case 4:
                    if (super.lastAction >= super.frameCount) {
                        super.action = -1;
                    }
                    break;
            }
        }

        // Clamps any negative counter before updateFrameData() and render() use it as a frame
        // index.
        if (super.lastAction < 0) {
            super.lastAction = 0;
        }

        // Rebuilt again so render() sees frames for the action and counter set above.
        super.loadActionFrames();
    }

    /**
     * Draws nothing without an action or frame rows. Otherwise it draws the body first and the
     * overlays after it, so the overlays paint on top.
     */
    @Override
    public final void render(final Graphics g) {
        if (!this.hasAction())
            return;
        if (super.frames == null)
            return;
        // The frame and position are copied into the draw fields each call, so adjustPosition()
        // changes only this draw and leaves baseX and groundY as they are.
        super.animFrame = super.lastAction;
        super.offsetX = super.baseX;
        super.baseY = super.groundY;
        if (super.flags[super.action] != 0) {
            super.adjustPosition();
        }
        Fighter.drawFrame(g, super.frames, super.animFrame, super.parts, super.offsetX, super.baseY);
        super.drawRageAura(g);
        super.drawRageUp(g);
        super.drawRageEffect(g);
        // The anchor, bubble and title are drawn only while GameState.instance exists; the body
        // and rage overlays are drawn regardless.
        if (GameState.instance != null) {
            super.drawChooseArrow(g);
            super.drawBubble(g);
            super.drawTitle(g);
        }
    }

    /**
     * True only on certain frames of actions 1 to 3: frame 7 of actions 1 and 2, and frames 6 to 9
     * of action 3. Every other action returns false.
     */
    @Override
    public final boolean isDone() {
        // The same relative index as in think(). When frames is null the raw counter is used.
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
