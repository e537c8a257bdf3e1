package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

/**
 * The battle HUD of both sides: per side a kill meter (ultimate), a life bar, a mana bar and the
 * defense and counter buffs. The player is the left side. Each kill meter places itself in its top
 * corner, and the bars and buffs of that side are laid out from it.
 */
public final class HealthBarGroup {
	private ProgressBar playerUltimate;
	private ProgressBar enemyUltimate;
	private StatusBar playerLife;
	private StatusBar enemyLife;
	private StatusBar playerMana;
	private StatusBar enemyMana;
	private BuffSprite playerDefense;
	private BuffSprite enemyDefense;
	private BuffSprite playerCounter;
	private BuffSprite enemyCounter;

	public HealthBarGroup() {
		StatusBar.loadImages();
		BuffSprite.loadImages();
		ProgressBar.loadResources();

		playerUltimate = new ProgressBar(true);
		enemyUltimate = new ProgressBar(false);
		// A kill meter counts 12 frames but draws one of the three columns of its image, so the
		// right side is laid out from a sprite of that drawn column at the meter's place.
		AnimatedSprite enemyCorner = new AnimatedSprite(enemyUltimate.getImage(), 3);
		enemyCorner.setBaseX(enemyUltimate.getX());
		playerLife = StatusBar.createLifeBar(true, playerUltimate);
		enemyLife = StatusBar.createLifeBar(false, enemyCorner);
		playerMana = StatusBar.createEnergyBar(true, playerUltimate);
		enemyMana = StatusBar.createEnergyBar(false, enemyCorner);
		playerDefense = BuffSprite.createDefenseBuff(true, playerUltimate);
		enemyDefense = BuffSprite.createDefenseBuff(false, enemyCorner);
		playerCounter = BuffSprite.createCounterBuff(true, playerUltimate);
		enemyCounter = BuffSprite.createCounterBuff(false, enemyCorner);
	}

	public final StatusBar playerLifeBar() {
		return playerLife;
	}

	public final StatusBar enemyLifeBar() {
		return enemyLife;
	}

	public final StatusBar playerManaBar() {
		return playerMana;
	}

	public final StatusBar enemyManaBar() {
		return enemyMana;
	}

	public final BuffSprite playerDefenseBar() {
		return playerDefense;
	}

	public final BuffSprite enemyDefenseBar() {
		return enemyDefense;
	}

	public final BuffSprite playerCounterBar() {
		return playerCounter;
	}

	public final BuffSprite enemyCounterBar() {
		return enemyCounter;
	}

	public final ProgressBar playerUltimateBar() {
		return playerUltimate;
	}

	public final ProgressBar enemyUltimateBar() {
		return enemyUltimate;
	}

	public final void update() {
		playerUltimate.nextFrame();
		enemyUltimate.nextFrame();
		playerLife.nextFrame();
		enemyLife.nextFrame();
		playerMana.nextFrame();
		enemyMana.nextFrame();
		playerDefense.nextFrame();
		enemyDefense.nextFrame();
		playerCounter.nextFrame();
		enemyCounter.nextFrame();
	}

	/**
	 * Only what the parts report counts: bars while rising, buffs while appearing or fading, and
	 * kill meters while rising or holding full. Falling bars do not count.
	 */
	public final boolean isAnimating() {
		return playerLife.isRising() || enemyLife.isRising() || playerMana.isRising() || enemyMana.isRising()
				|| playerDefense.isActive() || enemyDefense.isActive() || playerCounter.isActive() || enemyCounter.isActive()
				|| playerUltimate.isAnimating() || enemyUltimate.isAnimating();
	}

	public final void draw(Graphics g) {
		playerUltimate.draw(g);
		enemyUltimate.draw(g);
		playerLife.draw(g);
		enemyLife.draw(g);
		playerMana.draw(g);
		enemyMana.draw(g);
		playerDefense.draw(g);
		enemyDefense.draw(g);
		playerCounter.draw(g);
		enemyCounter.draw(g);
	}

	/**
	 * Drops the shared images as well, so the group must not be drawn again.
	 */
	public final void release() {
		playerUltimate.clearImage();
		enemyUltimate.clearImage();
		StatusBar.releaseImages();
		BuffSprite.releaseImages();
		ProgressBar.releaseResources();
	}
}
