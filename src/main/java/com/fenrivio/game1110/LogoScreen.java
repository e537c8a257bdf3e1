/*
 * Runs the startup sequence as a step counter advanced in update: steps 0 to 2 each show one logo
 * for about 2.3 seconds, step 3 shows the game logo and a sound prompt that waits for a tap or
 * key, and step 4 drops every image and switches to GameMenu2. paint chooses the drawing by step,
 * and the input handlers act only at step 3, enabling or disabling sound and moving to step 4.
 */
package com.fenrivio.game1110;

import game.engine.ScreenManager;
import game.engine.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏logo类
 * 
 */
public final class LogoScreen implements Screen {
	/** 循环开始时间 */
	private long                           startTime;
	
	/** 循环步数 */
	private int                            step     = 0;
	private Image                          gameLogo;
	private Image                          soundOnImage;
	private Image                          soundOffImage;
	private Image[]                        logoImages;

	public LogoScreen() {
		// startTime is reset on each timed step so every logo gets its own 2345 ms.
		this.startTime = System.currentTimeMillis();

		this.gameLogo = ResourceLoader.loadPng("logo/gameLogo");
		this.soundOnImage = ResourceLoader.loadPng("logo/soundAsk_02");
		this.soundOffImage = ResourceLoader.loadPng("logo/soundAsk_04");

		this.logoImages = new Image[3];
		this.logoImages[0] = ResourceLoader.loadPng("logo/qqGameLogo");
		this.logoImages[1] = ResourceLoader.loadPng("logo/sp");
		this.logoImages[2] = ResourceLoader.loadPng("logo/cp");
		
		
	}

	public final void update() {
		// Checked first so the images are released and the next screen is set before any timed
		// step runs.
		if (step == 4) {
			this.gameLogo = null;
			this.soundOnImage = null;
			this.soundOffImage = null;

			this.logoImages[0] = null;
			this.logoImages[1] = null;
			this.logoImages[2] = null;
			this.logoImages = null;
			
			ScreenManager.instance.setScreen(new GameMenu2());
			return;
		}

		// Step 3 is not timed; only pointerPressed or keyPressed leave it.
		if (this.step < 3) {
			if (System.currentTimeMillis() - this.startTime > 2345L) {
				this.startTime = System.currentTimeMillis();
				this.step++;

				// Logos that failed to load are skipped. If all the remaining ones are null, step
				// reaches 3 and the prompt shows. Step 0 is never skipped, and paint just checks it
				// for null.
				if (this.step < this.logoImages.length) {
					do {
						if (this.logoImages[this.step] != null) {
							break;
						}

						this.step++;
					} while (this.step < this.logoImages.length);
				}
				
			}
		}
	}

	public final void paint(Graphics g) {
		switch (this.step) {
		// Steps 0 to 2 fill the screen and centre the current logo, skipping a missing one.
		case 0:
			g.setColor(0xff9001);
			g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);

			if (this.logoImages[this.step] != null) {
				g.drawImage(this.logoImages[this.step], (ResourceLoader.screenWidth - this.logoImages[this.step].getWidth()) / 2, (ResourceLoader.screenHeight - this.logoImages[this.step].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 1:
			g.setColor(0xffffff);
			g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);

			if (this.logoImages[this.step] != null) {
				g.drawImage(this.logoImages[this.step], (ResourceLoader.screenWidth - this.logoImages[this.step].getWidth()) / 2, (ResourceLoader.screenHeight - this.logoImages[this.step].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 2:
			g.setColor(0xffffff);
			g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);

			if (this.logoImages[this.step] != null) {
				g.drawImage(this.logoImages[this.step], (ResourceLoader.screenWidth - this.logoImages[this.step].getWidth()) / 2, (ResourceLoader.screenHeight - this.logoImages[this.step].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 3:
			g.setColor(0x000000);
			g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);

			if (this.gameLogo != null) {
				g.drawImage(this.gameLogo, (ResourceLoader.screenWidth - this.gameLogo.getWidth()) / 2, 20, Graphics.LEFT | Graphics.TOP);
			}

			g.setColor(0xffffff);
			g.drawString("Mở âm thanh?", ResourceLoader.screenWidth / 2, ResourceLoader.screenHeight - 70, Graphics.HCENTER | Graphics.TOP);

			// The sound-on image sits bottom-left and the sound-off image bottom-right, matching
			// the tap zones in pointerPressed.
			g.drawImage(this.soundOnImage, 0, ResourceLoader.screenHeight, Graphics.LEFT | Graphics.BOTTOM);

			g.drawImage(this.soundOffImage, ResourceLoader.screenWidth, ResourceLoader.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		}
	}

	public final void pointerPressed(int px, int py) {
		if (this.step == 3) {
			// Taps count only when 280 < py <= 320: x below 50 enables sound, x above 200 disables
			// it, and the middle is ignored.
			if (px < 50 && py > 280 && py <= 320) {
				SoundPlayer.enableSound();
				this.step++;
				return;
			}

			if (px > 200 && py > 280 && py <= 320) {
				SoundPlayer.disableSound();
				this.step++;
				return;
			}
		}
	}

	public final void pointerReleased(int px, int py) {
	}
	
	public final void keyPressed(int key) {
		if (this.step == 3) {
			// Key -6 enables sound and -7 disables it, mirroring the two tap zones.
			if (key == -6) {
				SoundPlayer.enableSound();
				this.step++;
				return;
			}

			if (key == -7) {
				SoundPlayer.disableSound();
				this.step++;
			}
		}
	}
}
