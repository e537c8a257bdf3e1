package com.fenrivio.game1110;

/**
 * Start-up that runs once, before the first screen is built.
 */
public final class GameSetup {

	/**
	 * Loads the stored save, or starts a blank one, so that the first save of a new game does not
	 * overwrite a stored one. initStorage also reloads GameStats from it.
	 */
	public static void init() {
		SaveManager.initStorage();
	}
}
