/*
 * An axis-aligned rectangle stored as short fields, with a point hit test. The static screenWidth
 * copies GameConfig.screenWidth once, when the class loads.
 */
package com.fenrivio.game1110;

public class Rect {

    protected short x;
    protected short y;
    protected short width;
    protected short height;
    public static int screenWidth;

    static {
        // screenWidth holds the screen width from GameConfig.
        screenWidth = GameConfig.screenWidth;
    }

    public Rect() {
        this(0, 0, 1, 1);
    }

    public Rect(int width, int height) {
        this(0, 0, width, height);
    }

    public Rect(int left, int top, int width, int height) {
        // The casts to short wrap values outside -32768..32767, so 40000 becomes -25536.
        this.x = (short) left;
        this.y = (short) top;
        this.width = (short) width;
        this.height = (short) height;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean contains(int x, int y) {
        // The left and top edges are inside and the right and bottom edges are outside: Rect(0, 0,
        // 10, 10) contains (9, 9) but not (10, 10).
        return x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
    }
}
