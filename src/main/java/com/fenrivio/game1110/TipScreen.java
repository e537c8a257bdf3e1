/*
 * Loading screen that shows a progress bar and, for longer loads, one randomly picked tip. The
 * constructor picks the tip and makes this the current screen through ScreenManager. After that,
 * the caller drives progress by calling tick, which adds one step and asks for a repaint. paint
 * turns progress into a whole percentage and then into a bar width. Key and pointer input do
 * nothing, so the screen stays until other code replaces it.
 */
package com.fenrivio.game1110;

import game.engine.ScreenManager;
import game.engine.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 加载提示屏幕（进度条 + 随机提示语）
 */
public final class TipScreen implements Screen {
    
    /**
     * Picked once and used by paint as a direct index into tips, so randomInt must keep the result
     * below tips.length.
     */
    private int tipIndex;
    private int progress; // 0 -> stepCount
    /**
     * The divisor in paint. The constructor guarantees it is at least 1.
     */
    private int stepCount;
    
    /**
     * Shared by all instances. A few entries contain explicit newline characters that are passed
     * unchanged to drawWrappedText.
     */
    private static String[] tips = {
        "D\u00e0nh Thanh Yang k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o : Fury Swipes M\u1ed7i khi b\u1ea1n kh\u1edfi \u0111\u1ed9ng m\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng b\u00ecnh th\u01b0\u1eddng s\u1ebd \u0111\u01b0\u1ee3c b\u1ed5 sung m\u1ed9t l\u01b0\u1ee3ng nh\u1ecf c\u1ee7a sa\u0301t th\u01b0\u01a1ng",
        "Gian suy ngh\u0129 k\u1ef9 n\u0103ng ng\u00f4n ng\u1eef duy nh\u1ea5t: tr\u00e1i tim s\u1eafc n\u00e9t t\u01b0\u01a1i nh\u01b0 hoa S\u1ed1 l\u01b0\u1ee3t truy c\u1eadp t\u1ea5n c\u00f4ng kh\u00f4ng th\u1ec3 g\u00e2y t\u1ed5n h\u1ea1i",
        "N\u01b0\u1edbc m\u1eaft m\u00e0u xanh : tr\u1ebb h\u00f3a ti\u1ebfp x\u00fac Khi m\u00e1u gi\u1ea3m xu\u1ed1ng d\u01b0\u1edbi 35% m\u1ed7i v\u00f2ng t\u1ef1 \u0111\u1ed9ng kh\u00f4i ph\u1ee5c l\u1ea1i m\u1ed9t ch\u00fat gi\u00e1 tr\u1ecb c\u1ee7a cu\u1ed9c s\u1ed1ng",
        "Tr\u1eafng h\u1ebbo l\u00e1nh v\u00e0 k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o : tai chi Promise M\u1ed7i th\u1eddi gian \u0111\u1ec3 kh\u1edfi \u0111\u1ed9ng b\u1ea3o v\u1ec7 s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c m\u1ed9t hi\u1ec7u \u1ee9ng ph\u1ea3n c\u00f4ng b\u1ed5 sung",
        "Ky\u0303 n\u0103ng Jian -Ling  : nh\u00e2n ki\u00ea\u0301m h\u01a1\u0323p nh\u00e2\u0301t M\u1ed7i kh\u1edfi \u0111\u1ed9ng m\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng ma thu\u1eadt",
        "Mysterious x\u01b0\u01a1ng linh h\u1ed3n c\u1ee7a s\u1ef1 \nt\u00f4n tr\u1ecdng c\u00e1c k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o : Nether t\u00e1i sinh C\u00e1i ch\u1ebft c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c h\u1ed3i sinh v\u00e0 ph\u1ee5c h\u1ed3i 20 % m\u00e1u t\u1ed1i \u0111a",
        "Keo c\u00f3 ch\u1ee7 quy\u1ec1n \u0111\u1ed9c \u0111\u00e1o k\u1ef9 n\u0103ng : khai th\u00e1c m\u1ecf d\u01b0\u01a1ng \u00e2m Ph\u00e9p thu\u1eadt t\u1ea5n c\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng h\u00fat m\u00e1u",
        "S\u1ed1 l\u01b0\u1ee3ng ph\u00e9p thu\u1eadt c\u1ee7a c\u00e1c k\u1ef9 \nn\u0103ng c\u00f3 ch\u1ee7 quy\u1ec1n \u0111\u1ed9c \u0111\u00e1o : to\u00e0n n\u0103ng M\u1ed7i khi b\u1ea1n kh\u1edfi \u0111\u1ed9ng m\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng ma thu\u1eadt s\u1ebd l\u00e0 m\u1ed9t nguy\u00ean nh\u00e2n b\u1ed5 sung m\u1ed9t ch\u1ea5n th\u01b0\u01a1ng",
        "\u0110\u1ed9c Minghe k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o : qu\u00e9t Kuni Ni\u1ebft b\u00e0n g\u00e2y ra thi\u1ec7t h\u1ea1i t\u0103ng g\u1ea5p \u0111\u00f4i",
        "C\u00e1c k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o c\u1ee7a R\u1ed3ng : B\u1ea3y sao t\u00e1i sinh M\u1ed7i v\u00f2ng \u0111\u01b0\u1ee3c ng\u1eabu nhi\u00ean kh\u1edfi \u0111\u1ed9ng m\u1ed9t hi\u1ec7u \u1ee9ng ng\u1ecdc 7",
        "\u01afu ti\u00ean cho vi\u1ec7c lo\u1ea1i b\u1ecf b\u1ed1n ho\u1eb7c n\u0103m ph\u00f9 h\u1ee3p v\u1edbi ng\u1ecdc b\u00edch tr\u00ean tay trong tr\u1eadn chi\u1ebfn",
        "Kh\u1ea3 n\u0103ng s\u1eed d\u1ee5ng Yuanjiang Jin vai tr\u00f2 l\u00e0 ch\u00eca kh\u00f3a \u0111\u1ec3 chi\u1ebfn \u0111\u1ea5u theo c\u00e1ch c\u1ee7a m\u00ecnh th\u00f4ng qua",
        "\u0110\u1ea1o c\u1ee5 c\u1eeda h\u00e0ng t\u1ea1m th\u1eddi t\u0103ng \u0111\u00e1ng k\u1ec3 kh\u1ea3 n\u0103ng chi\u1ebfn \u0111\u1ea5u , v\u01b0\u1ee3t qua c\u00e1c gi\u1edbi h\u1ea1n",
        "M\u1ed7i nh\u00e2n v\u1eadt c\u00f3 m\u1ed9t k\u1ef9 n\u0103ng \u0111\u1ed9c \u0111\u00e1o kh\u00e1c nhau , ch\u00fa \u00fd \u0111\u1ebfn vi\u1ec7c l\u1ef1a ch\u1ecdn chi\u1ebfn l\u01b0\u1ee3c kh\u00e1c nhau",
        "Qu\u1ed1c ph\u00f2ng v\u00e0 truy c\u1eadp c\u00e1c t\u00e1c d\u1ee5ng kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c ch\u1ed3ng , v\u00e0 ch\u1ec9 c\u00f3 gi\u00e1 tr\u1ecb cao nh\u1ea5t",
        "Ph\u00f2ng th\u1ee7 c\u00f3 hi\u1ec7u l\u1ef1c l\u00ean \u0111\u1ebfn \n100 % hi\u1ec7u l\u1ef1c tr\u1ea7n ph\u1ea3n c\u00f4ng , gi\u1ebft ng\u01b0\u1eddi r\u00e3nh 10 l\u01b0\u1edbi",
        "T\u00e1c \u0111\u1ed9ng ph\u1ea3n c\u00f4ng b\u1eb1ng c\u00e1ch t\u1ea5n c\u00f4ng ho\u1ea1t \u0111\u1ed9ng khi ra m\u1eaft\uff0cT\u00f9y thu\u1ed9c v\u00e0o k\u00edch th\u01b0\u1edbc c\u1ee7a \u0111i\u1ec7n kh\u00e1c \u0111\u00e3 quy\u1ebft \u0111\u1ecbnh th\u01b0\u01a1ng",
        "C\u00e1c hi\u1ec7u \u1ee9ng ph\u00f2ng th\u1ee7 \u0111\u1ec3 t\u1ea5n c\u00f4ng ho\u1ea1t \u0111\u1ed9ng khi ra m\u1eaft , kh\u00f4ng th\u1ec3 b\u1ea3o v\u1ec7 ch\u1ed1ng l\u1ea1i m\u1ed9t cu\u1ed9c t\u1ea5n c\u00f4ng truy c\u1eadp",
        "Gi\u1ebft ng\u01b0\u1eddi \u0111i\u1ec1n v\u00e0o b\u1ea3n ph\u00e1t h\u00e0nh c\u1ee7a ni\u1ebft b\u00e0n m\u1ea1nh m\u1ebd , nh\u01b0ng ph\u1ea3i c\u1ea9n th\u1eadn ph\u00f2ng th\u1ee7 c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng ho\u1eb7c ph\u1ea3n c\u00f4ng Oh",
        "Ti\u00eau d\u00f9ng t\u1ee9c gi\u1eadn , nh\u1edb b\u1ed5 sung \u0111\u00e1ng c\u0103m gi\u1eadn , nh\u01b0 v\u1eady l\u00e0 kh\u00f4ng c\u00f3 kh\u00f4ng th\u1ec3 di chuy\u1ec3n",
        "T\u00ecm hi\u1ec3u th\u00eam c\u00e2u chuy\u1ec7n tr\u00f2 ch\u01a1i n\u1ec1n \u0111\u1ec3 m\u01a1\u0309 \u0111i\u1ec1u ch\u1ec9nh\u201cCh\u1ebf ng\u1ef1 thanh g\u01b0\u01a1m c\u1ed5 t\u00edch \u201d",
        "Tr\u00f2 ch\u01a1i kinh nghi\u1ec7m th\u00fa v\u1ecb h\u01a1n \u0111\u1ec3 \u1edf l\u1ea1i \u0111i\u1ec1u ch\u1ec9nh\u201cCh\u1ebf ng\u1ef1 Sword of 2 - chu k\u1ef3 c\u1ee7a c\u01b0\u1edbp\u201d",
    };
    
    /**
     * The default of 100 steps is above 9, so the default screen shows a tip.
     */
    public TipScreen() {
        this(100);
    }
    
    public TipScreen(int count) {
        // Non-positive counts fall back to 100, which also keeps the division in paint away from
        // zero.
        if (count <= 0) count = 100;
        this.stepCount = count;
        this.progress = 0;
        // The tip is picked before setScreen, so the first paint already has a valid index.
        this.tipIndex = ResourceLoader.randomInt(0, tips.length);
        
        // Creating an instance switches the active screen as a side effect, so it must be built on
        // a thread where ScreenManager.instance already exists.
        ScreenManager.instance.setScreen(this);
    }
    
    public final void tick() {
        // Progress stops at stepCount and leaves the bar full, but a repaint is still requested on
        // every tick.
        if (progress < stepCount) progress++;
        // A repaint is requested even after progress reaches stepCount, so extra ticks only redraw
        // the full bar.
        ScreenManager.instance.repaint();
    }
    
    public final void update() {}
    public final void keyPressed(int key) {}
    public final void onShow() {}
    
    public final void paint(Graphics g) {
        // 黑色背景
        g.setColor(0x000000);
        // Clears the whole screen each frame, so the tip text and the bar never leave traces
        // behind.
        g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);
        
        g.setFont(ResourceLoader.smallFont);

        // 总步数较多时显示提示语
        if (stepCount > 9) {
            // Tips only appear when stepCount exceeds 9, so short loads show just the bar.
            String tipText = tips[tipIndex];
            // Places the 130 px text box so it ends 40 px above the bar. On a 320 px screen: 320 -
            // 16 - 40 - 130 = 134, the box ends at 264, and the bar starts at 304.
            int textY = ResourceLoader.screenHeight - 16 - 40 - 130;
            // Passes a fixed offset of 0 and never changes it, so a tip taller than 130 px does
            // not scroll the way the text in OverwriteDialog does.
            ResourceLoader.drawWrappedText(g, tipText, 10, textY, ResourceLoader.screenWidth - 20, 130, 0xFFFFFF, 0);
        }

        // 绘制进度条
        int displayProgress = progress * 100 / stepCount;
        // Integer division drops the fraction before scaling, so the bar moves in whole percent
        // steps. For example, 37 of 50 gives 3700 / 50 = 74, and on a 240 px screen 74 * 240 / 100
        // = 177.
        int barWidth = displayProgress * ResourceLoader.screenWidth / 100;
        // Short loads draw no tip, so the colour is set here as well, else the bar is black on black.
        g.setColor(0xFFFFFF);
        // The bar is 6 px tall and starts 16 px above the bottom, which leaves 10 px of black
        // underneath it.
        g.fillRect(0, ResourceLoader.screenHeight - 16, barWidth, 6);
    }
    
    /**
     * Touch input is ignored, like key input, so only the code driving tick can move past this
     * screen.
     */
    public final void pointerPressed(int x, int y) {}
    public final void pointerReleased(int x, int y) {}
}
