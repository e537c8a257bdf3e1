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
	 * i and j are the centre coordinates of the effect.
	 */
	public final void spawnEffect(int i, int j)
	{
		LoseEffect spriteEffect = new LoseEffect(i, j);
		add(spriteEffect);
	}
}
