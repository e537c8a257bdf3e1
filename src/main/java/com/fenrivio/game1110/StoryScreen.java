/*
 * Story screen shown before role selection. It plays music, animates a narrator fighter through a
 * repeating magic, skill, attack cycle, and reveals the story text chosen by the narrator's
 * unitIndex one wrapped line at a time. update advances a tick counter that drives the narrator
 * phases, the line reveal and the scrolling. paint draws the text, masks unrevealed lines with
 * black bars and measures lineCount as it draws; setNarrator must be called before the first
 * paint, which reads narrator.unitIndex without a null check. Once every line is shown, any key or
 * tap sets a flag that the next update turns into a switch to RoleSelectScreen.
 */
package com.fenrivio.game1110;

import game.engine.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScreen implements Screen {

    // -- UI --
    private AnimatedSprite okButton;
    private Image background;
    private Fighter narrator;

    // -- Narrator animation timing --
    private int phase = 0; // narrator animation step, 0-2
    /**
     * Tick at which the current phase's 40-tick wait began.
     */
    private int phaseStartTick = 0;
    /**
     * True from queuing an action until the narrator stops acting; the wait timer only starts
     * counting after that.
     */
    private boolean transitioning = false;

    // -- Text animation --
    private int revealedLines = 0; // lines revealed so far
    private int scrollOffset = 0; // vertical scroll
    /**
     * Starts at 10 and is replaced on each paint by the wrapped line count of the current text, so
     * any reveal progress before the first paint is measured against 10.
     */
    private int lineCount = 10;

    private int tick = 0;
    /**
     * Tick of the last line reveal; paint uses the ticks elapsed since then to sweep the mask
     * across the line being revealed.
     */
    private int lastRevealTick = 0;
    /**
     * Set by input once every line is visible; update acts on it, so the screen switch happens on
     * the next tick.
     */
    private boolean exitRequested;
    private boolean initialized = false;

    /**
     * One text per narrator unitIndex; paint indexes this array directly with that value.
     */
    private final String[] storyTexts = new String[] {
        "Swordfight giành chiến thắng trong tiêu đề của Jianzong bức tượng cổ tích vô lượng riêng của các giáo phái mới .  Với cái ác , phù phiếm và không bị ngăn cấm dành Thanh Yang bắt đầu cuộc hành trình tu viện của mình .  Tuy nhiên, với sự tái sinh sắp tới Mozun mạnh mẽ , số phận của mình , làm thế nào có thể ...",

        "Lực lượng kế thừa năm yếu tố của đô la thực sự đã dành suy nghĩ kỹ năng ngôn ngữ tăng lên rất nhiều , nhưng cô vẫn không thoát khỏi thói quen xấu của tình yêu ăn cắp .  Một ngày, tôi nghe the Devil tổ tiên vào Thiên Chúa Ba Ngôi trường có một số kho báu tuyệt vời của các mạch thánh thiện , ông với người ấy hai người giúp việc để đi Devil , từ không bao giờ trở lại ...",

        "An gan ruột ra thế giới , những người biết trái tim tôi ...... swordfight Tu Di , người ta thường thấy một người phụ nữ yếu , và tay của Yudi chơi thuốc lắc Duopo âm thanh, giống như phép thuật rút lui thanh lịch Xia Wu Ban  vô hình ...",

        "Tập trung tu sĩ ẩn dật trong những ngọn núi trong chiến thắng swordfight , và không thay đổi tính chất ban đầu của ông về tâm trí .  Tôi nghĩ rằng đám đông Madding để ngày sẽ tiếp tục , tuy nhiên với sự ra đời của hóa thân Mozun ngày , hẻo lánh một lần nữa ra khỏi vùng núi , bắt đầu chuyến đi của ông Xiangyao slayer ......",

        "Ảo tưởng của thanh kiếm Xuân Kiếm Yuan của Chúa Thánh Thần , một ngày sau khi swordfight Tu Di bất ngờ trở lại hình dạng con người , nhưng bị mất tất cả bộ nhớ ... một bộ nhớ của những người muốn sống trong cô đơn không có quá khứ và tương lai thế giới.  Để tìm ra những ký ức bị mất , mỏng cơ thể không ngần ngại để di chuyển về phía trước ...",

        "Y tế khi tỷ lệ cược , cái chết cũng là một con ma nam !  Ngay cả khi linh hồn được đốt cháy trong ngục , ngay cả khi cơ thể bị suy yếu trong luân hồi , nhưng vẫn giữ bàn tay của con dao \" linh hồn trống rỗng vẫn còn tiềm bất khả xâm phạm của quyền được giao  Nether thế giới thống nhất Kyushu thời đại !",

        "Mắt trán đầy đủ các phong cách , độ sâu học sinh không thể nhìn thấy một đập vụn các lõi của sự nhiệt tình , cô ấy là nữ thần của tất cả nghiện yêu ngoại tình nơi trái tim của người đàn ông .  Tuy nhiên , người ta không biết trong trái tim mình , vì vậy mong muốn nhận được một sự thật ...",

        "Ông con đường mòn cỏ , mỗi bước phảng phất mùi của cái chết .  Tuy nhiên , như địa ngục , những bàn tay của Blade Stalker \" uống máu quá nhiều , con số kỳ diệu của chủ quyền sẽ không được thực sự hài lòng .  Tham vọng của mình mở rộng , ông muốn để trở thành Mozun trở thành vị vua thống trị ba cõi của ma thuật !",

        "Sinh viên, thanh kiếm thanh kiếm và qua đời.  Một ý chí sắt đá , một trong những đánh giết các kỹ năng thanh kiếm cho thanh kiếm Minghe đơn độc Huang giành chiến thắng dễ dàng trong swordfight .  Mất Minghe mục tiêu duy nhất để tìm những người có thể đánh bại của chính mình , bắt đầu một tour du lịch của một cuộc chinh phục mới ...",

        "Là một người giám hộ mạnh mẽ của Hoàng đế Tây An , họ tiết lộ the Dragon swordfight cho Hoàng đế Tây An, lựa chọn của một người thừa kế phù hợp ."
    };

    StoryScreen() {
        okButton = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);

        background = ResourceLoader.loadPng("choose_role/bg1");
        // Text begins right under the background image, which paint draws at
        // GameConfig.storyImageY.
        textTop = GameConfig.storyImageY + background.getHeight();

        // 20px bottom margin
        textHeight = ResourceLoader.screenHeight - textTop - 20; 
    }

    // Text layout area (pixel values set in the constructor)
    private static int textTop, textHeight;

    public final void update() {
        tick++;

        // On the first update only: resets and stops all sound, selects music 0 and starts it.
        if (!initialized) {
            SoundPlayer.reset();
            SoundPlayer.stopAll();
            SoundPlayer.setMusic(0);
            SoundPlayer.playMusic();
            SoundPlayer.startMusic();

            initialized = true;
        }

        // Narrator animation timing
        if (narrator != null) {
            // While waiting for the queued action to finish, the 40-tick pause restarts only once
            // isActing() returns false.
            if (transitioning) {
                if (!narrator.isActing()) {
                    phaseStartTick = tick;
                    transitioning = false;
                }
            } else if (tick - phaseStartTick > 40) {
                // Phases cycle 0 magic, 1 skill, 2 attack and back to 0, each step going through
                // setPhase.
                switch (phase) {
                    case 0:
                        narrator.queueMagic();
                        setPhase(1);
                        break;
                    case 1:
                        narrator.queueSkill();
                        setPhase(2);
                        break;
                    case 2:
                        narrator.queueAttack();
                        setPhase(0);
                        break;
                }
            }
            // think() is called every tick, whatever the phase.
            narrator.think();
        }

        // Reveal one more line every 100 ticks
        if (tick - lastRevealTick >= 100) {
            // Reveals stop once revealedLines reaches lineCount, and that same condition is what
            // allows input to request the exit.
            if (revealedLines < lineCount) {
                lastRevealTick = tick;
                revealedLines++;

                if (revealedLines < lineCount) {
                    if ((revealedLines - scrollOffset + 1) * ResourceLoader.lineHeight > textHeight) {
                        scrollOffset++;
                    }
                }
            }
        }

        // Drops the images and the narrator, unloads the shared fighter images and requests
        // garbage collection before building the next screen, so memory is freed first.
        if (exitRequested) {
            background = null;
            okButton = null;
            if (narrator != null) {
                narrator.release();
                narrator = null;
            }
            Fighter.unloadImages();
            System.gc();
            
            game.engine.ScreenManager.instance.setScreen(new RoleSelectScreen(false, true));
        }
    }

    public final void keyPressed(int keyCode) {
        // Input before the full reveal is ignored; the text cannot be skipped.
        if (revealedLines >= lineCount) {
            exitRequested = true;
        }
    }

    public final void pointerPressed(int x, int y) {
        if (revealedLines >= lineCount) {
            exitRequested = true;
        }
    }

    public final void pointerReleased(int x, int y) {}

    public final void paint(Graphics g) {
        g.setColor(0);
        // Black bands, 100 px at the top and 200 px at the bottom, are painted each frame before
        // the background image.
        g.fillRect(0, 0, ResourceLoader.screenWidth, 100);
        g.fillRect(0, ResourceLoader.screenHeight - 200, ResourceLoader.screenWidth, 200);
        g.drawImage(background, ResourceLoader.screenWidth / 2, GameConfig.storyImageY, Graphics.HCENTER | Graphics.TOP);

        // Text area
        g.setFont(ResourceLoader.smallFont);
        String text = storyTexts[narrator.unitIndex];
        // Text is drawn inside the text area and shifted up by scrollOffset whole lines.
        ResourceLoader.drawWrappedText(g, text, 0, textTop, ResourceLoader.screenWidth, textHeight, 0xFFCC00, scrollOffset * ResourceLoader.lineHeight);

        // Refreshed every frame from ResourceLoader right after the current text is wrapped.
        lineCount = ResourceLoader.getTextLines();

        // Draw enough black rectangle lines to fill
        for (int i = revealedLines - scrollOffset; i < lineCount - scrollOffset; i++) {
            g.setColor(0);
            if (i == revealedLines - scrollOffset) {
                // Partial block reveal effect on current line
                int frac = (tick - lastRevealTick) * ResourceLoader.screenWidth / 100;
                g.fillRect(frac, textTop + i * ResourceLoader.lineHeight, ResourceLoader.screenWidth - frac,
                        ResourceLoader.lineHeight);
            } else {
                g.fillRect(0, textTop + i * ResourceLoader.lineHeight, ResourceLoader.screenWidth,
                        ResourceLoader.lineHeight);
            }
        }

        // Animate narrator
        if (narrator != null) {
            narrator.render(g);
        }

        // OK button
        okButton.setBaseX(20);
        okButton.setBaseY(-5 - okButton.getHeight());

        // Tap to continue indicator
        if (revealedLines >= lineCount) {
            g.setColor(0xFFFFFF);
            g.drawString("Nhấn phím bất kỳ để tiếp tục", ResourceLoader.screenWidth / 2,
                    ResourceLoader.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Stores the fighter whose unitIndex picks the story text, then sets its ground Y to 144.
     */
    final void setNarrator(Fighter fighter) {
        narrator = fighter;
        narrator.updateGroundY(144);
    }

    /**
     * Advances the narrator phase and marks a transition, so update waits for the queued action to
     * end before timing the next one.
     */
    private void setPhase(int p) {
        phase = p;
        phaseStartTick = tick;
        transitioning = true;
    }
}
