/*
 * Draws a life or energy bar clipped to its value from a two-frame stacked image: frame 0 shows
 * the current value and frame 1 the trailing amount while it drops. setValue clamps the new value
 * and sets rising or falling; nextFrame, called once per frame, moves shownValue toward value and
 * runs a four-frame effect while rising; draw picks what to show from those flags. Left-aligned
 * bars use mirrored images and keep the visible part at their right end.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 状态栏类
 * 
 */
public final class StatusBar extends AnimatedSprite {
    /** 生命和能量条图片动画 */
	private static Image lifeBarImage;
	private static Image lifeEffectImage;
	private static Image energyBarImage;
	private static Image energyEffectImage;
	
	/** 数字字体 */
	private static NumberFont numberFont;
	
	/** 状态栏最大值 */
	private int maxValue       = 100;
	
	/** 状态栏显示值 */
	private int shownValue     = 100;
	
	/** 状态栏实际值 */
	private int value          = 100;
	
	/** 是否靠左边，否则靠右 */
	private boolean alignLeft;
	
	/** 状态栏效果 */
	private AnimatedSprite effect;
	
	/** 数值是否正在增加 */
	private boolean rising = false;
	
	/** 数值是否正在减少 */
	private boolean falling = false;

	public static void loadImages() {
		if (lifeBarImage == null) lifeBarImage = AnimatedSprite.loadImage("life_bar");
		if (lifeEffectImage == null) lifeEffectImage = AnimatedSprite.loadImage("life_effect");
		if (energyBarImage == null) energyBarImage = AnimatedSprite.loadImage("energy_bar");
		if (energyEffectImage == null) energyEffectImage = AnimatedSprite.loadImage("energy_effect");
		if (numberFont == null) numberFont = new NumberFont(AnimatedSprite.loadImage("number_small"), 10, false, 1);
	}
	
	public static void releaseImages() {
		lifeBarImage = null;
		lifeEffectImage = null;
		energyBarImage = null;
		energyEffectImage = null;
		numberFont = null;
	}

	public static StatusBar createLifeBar(boolean alignLeft, AnimatedSprite aAnchor) {
		return new StatusBar(StatusBar.lifeBarImage, StatusBar.lifeEffectImage, alignLeft, aAnchor, GameConfig.lifeBarOffsetX, GameConfig.lifeBarOffsetY);
	}

	public static StatusBar createEnergyBar(boolean alignLeft, AnimatedSprite aAnchor) {
		return new StatusBar(StatusBar.energyBarImage, StatusBar.energyEffectImage, alignLeft, aAnchor, GameConfig.energyBarOffsetX, GameConfig.energyBarOffsetY);
	}

	private StatusBar(Image barImage, Image effectImage, boolean alignLeft, AnimatedSprite aAnchor, int offsetX, int offsetY) {
		// loadImages must run first because the constructor reads the image sizes.
		super(alignLeft ? ResourceLoader.mirrorImage(barImage) : barImage, 2, true);

		if (alignLeft) {
			this.baseX = aAnchor.getX() + offsetX;
			this.baseY = aAnchor.getY() + offsetY;

		} else {
			this.baseX = aAnchor.getX() + aAnchor.getWidth() - (this.width + offsetX);
			this.baseY = aAnchor.getY() + offsetY;
		}

		this.alignLeft = alignLeft;

		this.effect = new AnimatedSprite(alignLeft ? ResourceLoader.mirrorImage(effectImage) : effectImage, 4);
		// The effect is centred on the bar's left edge when left-aligned and on its right edge
		// otherwise, and raised so its middle sits a tenth of its height above the bar's middle.
		this.effect.setBaseX((alignLeft ? this.baseX : this.baseX + this.width) - this.effect.getWidth() / 2);
		this.effect.setBaseY(this.baseY + this.height / 2 - this.effect.getHeight() * 3/5);
	}
	
	/**
	 * 重置状态栏
	 * @param v 状态栏值
	 */
	public final void reset(int v) {
		// Non-positive values are ignored; otherwise the value, shown value and maximum all become
		// v, so the bar is full.
		if (v > 0) {
			this.value = v;
			this.shownValue = v;
			this.maxValue = v;
		}
	}
	
	/**
	 * 设置状态栏值
	 * @param v 状态栏值
	 */
	public final void setValue(int v) {
		// The old value becomes the start of the animation; setting the same value changes neither
		// flag.
		this.shownValue = this.value;

		if (v > this.maxValue) this.value = this.maxValue;
		else if (v < 0) this.value = 0;
		else this.value = v;

		if (this.shownValue < this.value) {
			this.rising = true;
			this.falling = false;
			this.effect.finishAnimation();
		} else if (this.shownValue > this.value) {
			this.rising = false;
			this.falling = true;
		}
	}
	
	/**
	 * 返回数值是否正在增加
	 * @return this.rising
	 */
	public final boolean isRising() {
		return this.rising;
	}
	
	/**
	 * Rising adds 1 per call and loops the effect over frames 1 to 3 until caught up, then sets it
	 * to 0 and stops on the next call. Falling closes up to 3 per call: from 10 to 5 it goes 7,
	 * then 5, where falling ends.
	 */
	public final void nextFrame() {
		if (this.rising) {
			if (this.shownValue == this.value && this.effect.getFrame() == 0) {
				this.rising = false;
				return;
			}

			if (this.shownValue < this.value) this.shownValue++;

			if (this.effect.hasNextFrame()) this.effect.nextFrame();
			else this.effect.setFrame(this.shownValue != this.value ? 1 : 0);

		} else if (this.falling) {
			if (this.shownValue - 2 >= this.value) this.shownValue -= 2;

			if (this.shownValue > this.value) this.shownValue--;
			else this.falling = false;
		}
		
	}
	
	public final void draw(Graphics g) {
		if (this.rising) {
			this.drawBar(g, 0, this.shownValue);
			// drawBar runs first because it sets offsetX, which the effect copies so it follows
			// the bar's moving edge.
			this.effect.setOffsetX(this.offsetX);
			this.effect.draw(g);
		} else {
			if (this.falling) this.drawBar(g, 1, this.shownValue);
			this.drawBar(g, 0, this.value);
		}
	}
	
	private void drawBar(Graphics g, int frameIndex, int value) {
		// At or above the maximum the whole frame is drawn. Otherwise, with width 80 and max 100,
		// value 50 clips to 40 pixels and shifts the frame by the 40 missing pixels; zero or less
		// draws no bar, but the number is still drawn.
		if (value >= this.maxValue) {
			this.offsetX = 0;
			super.drawFrame(g, frameIndex);
		} else if (value > 0) {
			int clipWidth = value * this.width * 1000 / this.maxValue / 1000;
			int clipHeight = this.height;
			int clipX = this.baseX + (this.alignLeft ? this.width - clipWidth : 0);
			int clipY = this.getY();
			this.offsetX = this.alignLeft ? this.width - clipWidth : -(this.width - clipWidth);
			ResourceLoader.setClipRect(g, clipX, clipY, clipWidth, clipHeight);
			super.drawFrame(g, frameIndex);
		}

		if (this.alignLeft) numberFont.drawNumber(g, value, this.baseX + this.width, this.baseY, 2);
		else numberFont.drawNumber(g, value, this.baseX, this.baseY, 0);
	}
}
