/*
 * Keeps one lazily loaded image shared by all instances, for a three-frame sprite centred on a
 * given point. BoardScene's constructor loads the image, so it is present when spawnEffect builds
 * one.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Image;

public final class LoseEffect extends AnimatedSprite
{
	private static Image effectImage;

	public static Image getEffectImage()
	{
		loadImage();
		return effectImage;
	}

	public static void loadImage()
	{
		if (effectImage != null)
			return;
		effectImage = AnimatedSprite.loadImage("mingwen/effectlose");
	}

	public static void releaseImage()
	{
		if (effectImage == null)
			return;
		effectImage = null;
	}

	public LoseEffect(int centerX, int centerY)
	{
		super(effectImage, 3);
		this.baseX = centerX - this.width / 2;
		this.baseY = centerY - this.height / 2;
	}
}
