package com.fenrivio.game1110;

public final class BoardScene extends SpriteList
{
	public static BoardScene instance;

	/**
	 * Loads the effect image before spawnEffect can run, and publishes the instance that Cube
	 * uses.
	 */
	public BoardScene()
	{
		super(null);
		LoseEffect.loadImage();
		instance = this;
	}

	/**
	 * centerX and centerY are the centre coordinates of the effect.
	 */
	public final void spawnEffect(int centerX, int centerY)
	{
		LoseEffect spriteEffect = new LoseEffect(centerX, centerY);
		add(spriteEffect);
	}
}
