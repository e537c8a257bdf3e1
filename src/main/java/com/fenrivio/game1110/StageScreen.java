/*
 * Runs a paged help screen for one topic. The constructor stores the topic in the static
 * currentTopic, loads sprites and images for it, then starts at the first page. The host loop
 * calls update, handleKey and handlePointer, then paint. update drives gem animation, and the
 * input methods move pageIndex or set finished when the user leaves. paint maps pageIndex through
 * topicPages to a page id, which picks the gem demo script and the scrolling hint text. release
 * clears the assets, and paint uses the arrows without null checks, so call release only once
 * painting has stopped.
 */
package com.fenrivio.game1110;

import game.engine.GameActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助教学屏幕
 * 分页显示演示动画和说明文本
 */
public final class StageScreen {

    /** 当前帮助主题索引 */
    public static int currentTopic;

    /**
     * The static block below replaces this initial table when the class is initialized, before any
     * constructor runs, so loadAssets and paint read the replacement rows.
     */
    private static int[][] topicPages = {
        {0, 1}, {9, 2, 3, 4, 5}, {6, 7, 8}, {0, 1, 9, 2, 3, 4, 5, 6, 7, 8}, {2, 3, 4, 5},
    };

    // 实际使用的每个主题的页面表
    static {
        // Each row is indexed by topic and lists page ids, which index animScripts and
        // textIndices. For example, topic 1 gives pages 0..6 (pageCount 7), while topic 0 has the
        // single page 7 and topic 2 the single page 8. Neither 7 nor 8 has a gem script, so those
        // pages show text only.
        topicPages = new int[][]{
            {7}, {0, 1, 2, 3, 4, 5, 6}, {8}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 1, 2, 3, 4, 5, 6},
        };
    }

    // ========== 演示动画脚本 ==========
    // 每个脚本：首元素为组数，之后每组 [槽索引, 保留, X, Y]
    private short[][][] animScripts = {
        { // 0
            {0,
             2, 0, 70, 50,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             2, 0, (short) (70 + GameConfig.cellWidth), 50,
             1, 0, (short) (70 + GameConfig.cellWidth * 2), 50,
             2, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 60}
        },
        { // 1
            {0,
             2, 0, 70, 50,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             2, 0, (short) (70 + GameConfig.cellWidth), 50,
             1, 0, (short) (70 + GameConfig.cellWidth * 2), 50,
             2, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 60,
             3, 0, 70, 90,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             3, 0, (short) (70 + GameConfig.cellWidth), 90,
             1, 0, (short) (70 + GameConfig.cellWidth * 2), 90,
             3, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 100},
        },
        { // 2
            {0,
             0, 0, 70, 50,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             0, 0, (short) (70 + GameConfig.cellWidth), 50,
             3, 0, (short) (70 + GameConfig.cellWidth * 2), 50,
             0, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 60,
             1, 0, 70, 90,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             1, 0, (short) (70 + GameConfig.cellWidth), 90,
             2, 0, (short) (70 + GameConfig.cellWidth * 2), 90,
             1, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 100},
        },
        { // 3
            {0,
             6, 0, 70, 50,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             6, 0, (short) (70 + GameConfig.cellWidth), 50,
             3, 0, (short) (70 + GameConfig.cellWidth * 2), 50,
             6, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 60,
             5, 0, 70, 90,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             5, 0, (short) (70 + GameConfig.cellWidth), 90,
             2, 0, (short) (70 + GameConfig.cellWidth * 2), 90,
             5, 0, (short) (70 + GameConfig.cellWidth * 3), 90,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 100},
        },
        { // 4
            {0,
             4, 0, 70, 50,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             4, 0, (short) (70 + GameConfig.cellWidth), 50,
             1, 0, (short) (70 + GameConfig.cellWidth * 2), 50,
             4, 0, (short) (70 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 60,
             0, 0, 70, 250,
             10, 0, (short) (70 + GameConfig.cellWidth * 3), 250,
             0, 0, (short) (70 + GameConfig.cellWidth), 250,
             2, 0, (short) (70 + GameConfig.cellWidth * 2), 250,
             0, 0, (short) (70 + GameConfig.cellWidth * 3), 250,
             9, 0, (short) (70 + GameConfig.cellWidth * 3 - 9), 260,
             11, 0, (short) (70 + GameConfig.cellWidth), 250},
        },
        { // 5
            {0,
             0, 0, 40, 50,
             10, 0, (short) (40 + GameConfig.cellWidth * 3), 50,
             0, 0, (short) (40 + GameConfig.cellWidth), 50,
             1, 0, (short) (40 + GameConfig.cellWidth * 2), 50,
             0, 0, (short) (40 + GameConfig.cellWidth * 3), 50,
             9, 0, (short) (40 + GameConfig.cellWidth * 3 - 9), 60,
             0, 0, (short) (40 + GameConfig.cellWidth * 2), (short) (50 + GameConfig.cellHeight),
             0, 0, (short) (40 + GameConfig.cellWidth * 2), (short) (50 + GameConfig.cellHeight * 2),
             7, 0, 170, 50},
        },
        { // 6
            {0,
             0, 0, 20, (short) (50 + GameConfig.cellHeight * 0),
             1, 0, 20, (short) (50 + GameConfig.cellHeight * 1),
             0, 0, 20, (short) (50 + GameConfig.cellHeight * 2),
             0, 0, 20, (short) (50 + GameConfig.cellHeight * 3),
             10, 0, (short) (20 + GameConfig.cellWidth), (short) (50 + GameConfig.cellHeight * 1),
             0, 0, (short) (20 + GameConfig.cellWidth), (short) (50 + GameConfig.cellHeight * 1),
             9, 0, (short) (20 + GameConfig.cellWidth - 9), (short) (60 + GameConfig.cellHeight * 1),
             0, 0, 170, (short) (50 + GameConfig.cellHeight * -1),
             0, 0, 170, (short) (50 + GameConfig.cellHeight * 0),
             1, 0, 170, (short) (50 + GameConfig.cellHeight * 1),
             0, 0, 170, (short) (50 + GameConfig.cellHeight * 2),
             0, 0, 170, (short) (50 + GameConfig.cellHeight * 3),
             10, 0, (short) (170 + GameConfig.cellWidth), (short) (50 + GameConfig.cellHeight * 1),
             0, 0, (short) (170 + GameConfig.cellWidth), (short) (50 + GameConfig.cellHeight * 1),
             9, 0, (short) (170 + GameConfig.cellWidth - 9), (short) (60 + GameConfig.cellHeight * 1),
             8, 0, (short) (20 + GameConfig.cellWidth * 4), (short) (50 + GameConfig.cellHeight * 1)},
        },
    };

    // ========== 帮助文本 ==========
    private String[] hints = {
        "Trao đổi ngọc bích có thể loại bỏ hơn ba liên tiếp ngọc bích giống hệt nhau , và có được kết quả tương ứng từ các loại ngọc bích . Hiệu quả của việc sử dụng ngọc bích để tấn công và phòng thủ đối phương , khi cuộc sống đối thủ giảm xuống bằng không chiến thắng trong trận chiến , cuộc sống của mình giảm xuống để không thất bại chiến đấu . Mỗi hoạt động được giới hạn trong 20 giây .",
        "Các cuộc tấn công và phép thuật có thể cung cấp cho các đối thủ bị tổn thương , nhưng nhu cầu tiêu thụ tức giận .",
        "Cuộc sống và có hiệu lực tức giận có thể khôi phục lại trạng thái của mình .",
        "Quốc phòng và phản tác dụng bởi các đối thủ của chấn thương chủ động làm việc .  , Tương ứng , có thể giảm thiểu tác hại hoặc là một cuộc tấn công truy cập",
        "Loại bỏ sự tích tụ ngọc sát nhân giết người , giết người điền vào các bản phát hành của niết bàn mạnh mẽ . Loại bỏ với đèn flash của trò chơi ngọc chiến thắng hay thất bại có thể nhận được phần thưởng Kim Nguyên bổ sung .  Trong các giai đoạn sau này có thể nhận được nhiều hơn Jinyuan .",
        "Ngọn lửa Lingzhu cùng ngọc bích : loại bỏ các kết nối theo chiều dọc và chiều ngang thu được tự động sau vụ nổ để loại bỏ ngọc xung quanh .",
        "Bốn giai đoạn chu kỳ : loại bỏ hơn bốn ngọc bích được kết nối , vòng này sau đó thời gian hành động . Ray Lingzhu : loại bỏ ngọc bích kết nối 5 sau đó loại bỏ tất cả các trao đổi cùng với ngọc bích ngọc khác .",
        "Mỗi nhân vật có kỹ năng độc đáo và một loạt các thuộc tính . Sử dụng linh hoạt các kỹ năng , và tăng cường các thuộc tính nhân vật có thể làm cho bạn mạnh mẽ hơn . Bạn có thể chọn nhân vật chơi trước khi tiếp tục trò chơi của những nhân vật .",
        "Cửa hàng hướng dẫn : Mỗi nhân vật là Jinyuan chỉ con số này để sử dụng , nạp tiền vào Jin và Yuan Tất cả người chia sẻ . Bất tử có thể đóng một vai trò quan trọng trong cuộc chiến tiếp theo . Nếu nó là một hoạt động quan trọng , nhấn nút bên trái để di chuyển vùng chọn , nhấn giao diện chuyển đổi quan trọng tiếp theo , chính là để \"nâng cấp \" để \"mua\" ; Chạm vào hoạt động , xin vui lòng nhấn vào nút tương ứng .",
    };

    /** 每段文本的当前滚动偏移 */
    private int[] scrollOffsets = new int[hints.length];

    /** 每段文本的显示区域（x, y, 宽, 高） */
    private int[][] textRects = {
            {   0, 100, ResourceLoader.screenWidth, 200},
            {   0, 150, ResourceLoader.screenWidth, 150},
            {   0, 150, ResourceLoader.screenWidth, 150},
            {   0, 150, ResourceLoader.screenWidth, 150},
            {   0, 100, ResourceLoader.screenWidth, 250},
            {   0, 150+GameConfig.cellHeight*2, ResourceLoader.screenWidth, 150-GameConfig.cellHeight*2},
            {   0, 170, ResourceLoader.screenWidth, 130},
            {   0,  50, ResourceLoader.screenWidth, 250},
            {   0,  50, ResourceLoader.screenWidth, 250},
    };

    // ========== 每个主题使用的UI图片索引 ==========
    private int[][] uiIndices = {
        {}, {}, {}, {0,0,1,1,1,1,1,2,2,2}, {}
    };

    // ========== 每页使用的文本段落索引 ==========
    private int[][] textIndices = {
        {0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}
    };

    /**
     * Indexes into topicPages[currentTopic], not a page id; both input handlers keep it within
     * 0..pageCount-1.
     */
    private int pageIndex;           // 当前页
    /**
     * Set once in loadAssets from the length of the topic row; reaching it from the last page ends
     * the help instead of advancing.
     */
    private int pageCount;           // 总页数
    /**
     * paint advances text scrolling at most once per interval over 155 ms, measured against this
     * time.
     */
    private long lastScrollTime = 0; // 上次滚动文本的时间
    /**
     * Counts update calls; every fifth call advances the animated gem slots.
     */
    private int tick;                // 全局嘀嗒计数器

    /**
     * Ten slots indexed by page id; loadAssets fills only the slot of the topic's first page.
     */
    private Image[] studyImages;     // study/ 目录下的图片
    /**
     * Three slots indexed by the values in uiIndices, so only topic 3 loads any.
     */
    private Image[] uiImages;        // study/ui 目录下的图片
    /**
     * Twelve demo slots; a script step's first value picks which slot to draw.
     */
    private CubeSlot[] gems;         // 演示用的宝石槽
    private AnimatedSprite prevArrow;
    private AnimatedSprite nextArrow;
    private AnimatedSprite helpBanner;

    /**
     * Used only by the touch test for the previous-page area, not for drawing.
     */
    private int prevArrowX;
    /**
     * Base X used to draw both arrows.
     */
    private int arrowX;

    /** 帮助是否已结束 */
    public boolean finished;

    // ========== 构造与初始化 ==========

    StageScreen(int topic) {
        // This must be set before loadAssets, which indexes topicPages and uiIndices with it. Both
        // have 5 rows, so topic must be 0..4.
        currentTopic = topic;
        loadAssets();
        // Resets only pageIndex and finished, neither of which loadAssets reads.
        reset();
    }

    /** 重置到第一页，清除结束标志 */
    public final void reset() {
        // Scroll offsets are not cleared, so after a reset the hint text resumes where it was.
        pageIndex = 0;
        finished = false;
    }

    /** 加载所有需要的图片 */
    private void loadAssets() {
        // 根据当前界面上下文选择精灵
        if (GameMenu2.instance != null) {
            // Inside GameMenu2 the banner is built from the title sprite's image; paint then draws
            // frame GameMenu2.frameMap[6] instead of frame 0.
            helpBanner = new AnimatedSprite(GameMenu2.instance.getTitleSprite().image, 7, true);
        } else if (GameState.instance != null) {
            // This sprite object is shared with the game state, so the positions paint sets on it
            // also apply there.
            helpBanner = GameState.instance.getMenuItemSprites()[3];
        } else {
            helpBanner = new AnimatedSprite(
                    ResourceLoader.loadPng("gamemenu/gamemenu_help"), 2, null, true, false);
        }
        // pageCount bounds paging for the lifetime of this screen, since currentTopic is read only
        // here at load.
        pageCount = topicPages[currentTopic].length;
        studyImages = new Image[10];
        uiImages = new Image[3];

        // 加载教学插图
        int firstPage = topicPages[currentTopic][0];
        // Loads study/study<id> for the topic's first page id; for example, topic 1 loads
        // study/study0.
        if (studyImages[firstPage] == null) {
            studyImages[firstPage] = ResourceLoader.loadPng(
                    new StringBuffer("study/study").append(firstPage).toString());
        }

        // 加载装饰图片
        int[] topicUiIndices = uiIndices[currentTopic];
        // Topic 3 lists ten entries but only three distinct values. The null check loads
        // study/ui1, ui2 and ui3 once each, with uiIdx + 1 giving the one-based name.
        for (int i = 0; i < topicUiIndices.length; i++) {
            int uiIdx = topicUiIndices[i];
            if (uiImages[uiIdx] == null) {
                uiImages[uiIdx] = ResourceLoader.loadJpg(
                        new StringBuffer("study/ui").append(uiIdx + 1).toString());
            }
        }

        // Twelve slots cover every slot index the scripts use; script 4 uses 11, the largest.
        gems = new CubeSlot[12];

        // 初始化宝石精灵
        for (int i = 0; i < gems.length; i++) {
            // Each slot is built from its own index, so slot i is what a script step with value i
            // draws.
            gems[i] = new CubeSlot(i);
        }

        // 上下翻页箭头
        prevArrow = new AnimatedSprite(AnimatedSprite.loadImage("study/arrow"), 2, null, false, true);
        // The same arrow image is loaded a second time; the two sprites differ only in the last
        // constructor flag.
        nextArrow = new AnimatedSprite(AnimatedSprite.loadImage("study/arrow"), 2, null, false, false);
        // The right edge minus a 5-pixel margin minus the arrow width.
        arrowX = ResourceLoader.screenWidth - 5 - nextArrow.getWidth();
        // This mirrors that margin on the left for the touch test. With equal arrow widths it
        // equals 5; for a 240-wide screen and 20-wide arrows, arrowX is 215 and prevArrowX is 5.
        prevArrowX = ResourceLoader.screenWidth - arrowX - prevArrow.getWidth();
        // Both arrows share the right-side X. The mid-screen Y set here holds only until the first
        // paint moves them to the bottom edge.
        prevArrow.setBaseX(arrowX);
        prevArrow.setBaseY(ResourceLoader.screenHeight / 2);
        nextArrow.setBaseX(arrowX);
        nextArrow.setBaseY(ResourceLoader.screenHeight / 2);
    }

    /** 释放宝石槽、图片和箭头引用，供GC回收 */
    public final void release() {
        // Entries are cleared before the arrays are dropped. helpBanner is left alone, since it
        // may be shared with the menu or game state.
        if (gems != null) {
            for (int i = 0; i < gems.length; i++) {
                gems[i] = null;
            }
        }
        gems = null;
        if (studyImages != null) {
            for (int i = 0; i < studyImages.length; i++) {
                studyImages[i] = null;
            }
        }
        studyImages = null;
        if (uiImages != null) {
            for (int i = 0; i < uiImages.length; i++) {
                uiImages[i] = null;
            }
        }
        uiImages = null;
        nextArrow = null;
        prevArrow = null;
    }

    // ========== 游戏循环 ==========

    /** 帧更新 */
    public final void update() {
        GameActivity.onFrame();
        // The tick keeps counting across pages, so animation phase carries over when the user
        // turns a page.
        tick++;

        // 每5帧推进部分宝石的动画帧
        if (tick % 5 == 0 && gems != null) {
            // The loop only runs when tick is a multiple of 5 and the slots still exist, so after
            // release update just counts ticks.
            for (int i = 0; i < gems.length; i++) {
                CubeSlot slot = gems[i];
                switch (slot.type) {
                    case 7:
                    case 10:
                    case 11:
                        // Slots of type 7, 10 and 11 step one frame every five ticks because paint
                        // draws frame weight modulo frame count; for example, 20 ticks add 4. All
                        // other types keep a fixed frame.
                        slot.weight++;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // ========== 输入处理 ==========

    /** 处理按键输入：-7 结束，-6/-3/-1 上一页，-5/-4/-2 下一页 */
    public final void handleKey(int button) {
        // Back keys stop at page 0 without finishing. Forward keys on the last page finish
        // instead, so for a one-page topic such as topic 0 any forward key ends the help.
        switch (button) {
            case -7:
                finished = true;
                break;

            case -6:
            case -3:
            case -1:
                if (pageIndex > 0) {
                    pageIndex--;                // 上一页
                }
                break;

            case -5:
            case -4:
            case -2:
                // For topic 1 (pageCount 7), a forward key on pageIndex 6 sets finished instead of
                // moving to 7.
                if (pageIndex < pageCount - 1) {
                    pageIndex++;                // 下一页
                    break;
                }
                finished = true;                 // 已是最后一页，结束帮助
                break;
        }
    }

    /** 处理触摸：点击箭头区域翻页 */
    public final void handlePointer(int touchX, int touchY) {
        // The back area is tested first, so a touch inside both areas counts as back. It lies left
        // of prevArrowX while the arrows are drawn at arrowX on the right. With arrowX 215,
        // prevArrowX 5 and 20-wide arrows, back spans x -5..65 and forward spans 175..245. Both
        // spans reach 25 pixels above and below the arrows' current base Y.
        if (prevArrow != null
                && touchX > prevArrowX - 10
                && touchX < prevArrowX + prevArrow.getWidth() + 40
                && touchY > prevArrow.getBaseY() - 25
                && touchY < prevArrow.getBaseY() + prevArrow.getHeight() + 25) {
            // 点击了上一页箭头
            if (pageIndex > 0) {
                pageIndex--;
            }
        } else if (nextArrow != null
                && touchX > nextArrow.getBaseX() - 40
                && touchX < nextArrow.getBaseX() + nextArrow.getWidth() + 10
                && touchY > nextArrow.getBaseY() - 25
                && touchY < nextArrow.getBaseY() + nextArrow.getHeight() + 25) {
            // 点击了下一页箭头
            if (pageIndex < pageCount - 1) {
                // On the last page the forward area ends the help, the same as the forward keys.
                pageIndex++;
            } else {
                finished = true;
            }
        }
    }

    // ========== 渲染 ==========

    /** 绘制帮助画面：背景 + 动画脚本 + 文本 + 箭头 */
    public final void paint(Graphics g) {
        // The whole screen is cleared to grey each frame, so nothing from the previous page
        // remains.
        g.setColor(0x4c4c4c);
        g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);

        // 标题横幅
        helpBanner.setBaseX((ResourceLoader.screenWidth - helpBanner.getWidth()) / 2);
        // The banner's position is set on every paint because the sprite may be shared and moved
        // elsewhere.
        helpBanner.setBaseY(10);
        if (GameMenu2.instance != null) {
            helpBanner.drawFrame(g, GameMenu2.frameMap[6]);
        } else {
            helpBanner.drawFrame(g, 0);
        }

        // 绘制演示动画脚本
        int page = topicPages[currentTopic][pageIndex];
        // Page ids 7 and 8 fail this check because there are seven scripts, so those pages draw
        // only their text.
        if (page < animScripts.length) {
            short[][] script = animScripts[page];   // 获取当前页的动画脚本

            // 渲染动画脚本：按 [槽索引, 保留, X, Y] 渲染宝石精灵
            if (g != null && script != null && gems != null && script.length > 0) {
                // Only the first block of each script is drawn. Every stored count is 0, so it is
                // replaced by the length-derived count; script 0 has 25 values, giving (25 - 1) /
                // 4 = 6 steps.
                short[] steps = script[0];
                int stepCount = steps[0];
                if (stepCount != (steps.length - 1) / 4) {
                    stepCount = (steps.length - 1) / 4;
                }
                for (int i = 0; i < stepCount; i++) {
                    int slotIdx = steps[i * 4 + 1];
                    // A slot value of 12 or more is reported and skipped rather than indexing past
                    // gems.
                    if (slotIdx >= gems.length) {
                        System.out.println("Hướng dẫn chỉ số ngoài giới hạn");
                    } else {
                        CubeSlot slot = gems[slotIdx];
                        if (slot != null) {
                            // The same slot sprite is repositioned before each draw, so one sprite
                            // can appear several times per frame. Script 0 draws slot 2 at x 70,
                            // 70 + cellWidth and 70 + cellWidth * 3. The X goes through the offset
                            // setter and the Y through the base setter.
                            slot.sprite.setOffsetX(steps[i * 4 + 3]);
                            slot.sprite.setBaseY(steps[i * 4 + 4]);
                            // Frame choice wraps with modulo, so a slot's growing weight always
                            // maps to a valid frame.
                            slot.sprite.drawFrame(g, slot.weight % slot.sprite.getFrameCount());
                        }
                    }
                }
            }
        }

        // 绘制当前页文本（带滚动动画）
        g.setFont(ResourceLoader.smallFont);

        // A single clock check serves every text block on the page, so all of them advance
        // together on the same paints.
        boolean shouldAdvance = false;
        long now = System.currentTimeMillis();
        if (now - lastScrollTime > 155L) {
            lastScrollTime = now;
            shouldAdvance = true;
        }

        // textIndices maps page i to hint i, and each page has one block.
        for (int ti = 0; ti < textIndices[page].length; ti++) {
            int textIdx = textIndices[page][ti];
            // The returned value is treated as the full wrapped text height, and the stored offset
            // scrolls the text within its rectangle.
            int totalTextHeight = ResourceLoader.drawWrappedText(
                    g, hints[textIdx],
                    textRects[textIdx][0], textRects[textIdx][1],
                    textRects[textIdx][2], textRects[textIdx][3],
                    0xffffff, scrollOffsets[textIdx]);

            // 文本溢出时自动滚动
            if (totalTextHeight > 0) {
                // Text climbs 2 pixels per step until the offset reaches total height minus 40. It
                // then jumps to minus (rect height - 20) and re-enters from below. With a 150-high
                // rect and 300 pixels of text, the offset runs from -130 to 260: 195 steps of over
                // 155 ms each, so more than 30 seconds per cycle.
                if (scrollOffsets[textIdx] < totalTextHeight - 40) {
                    if (shouldAdvance) {
                        scrollOffsets[textIdx] += 2;
                    }
                } else {
                    scrollOffsets[textIdx] = -(textRects[textIdx][3] - 20);
                }
            } else {
                // A non-positive height resets the offset, so empty text never drifts.
                scrollOffsets[textIdx] = 0;
            }
        }
        // Restores white after text drawing, before the page counter.
        g.setColor(0xffffff);

        // 页码指示
        ResourceLoader.drawScoreRight(g, ResourceLoader.screenWidth / 2 - 5, ResourceLoader.screenHeight - 20, pageIndex + 1, 0xffffff);
        g.drawChar('/', ResourceLoader.screenWidth / 2, ResourceLoader.screenHeight - 20, 0);
        ResourceLoader.drawScoreLeft(g, ResourceLoader.screenWidth / 2 + 15, ResourceLoader.screenHeight - 20, topicPages[currentTopic].length, 0xffffff);

        // 翻页箭头
        prevArrow.setBaseY(ResourceLoader.screenHeight - prevArrow.getHeight());
        nextArrow.setBaseY(ResourceLoader.screenHeight - nextArrow.getHeight());
        // The forward arrow always uses frame 0, even on the last page, where pressing it ends the
        // help.
        prevArrow.drawFrame(g, pageIndex > 0 ? 0 : 1);   // 首页时上翻箭头用第1帧
        nextArrow.drawFrame(g, 0);
    }
}
