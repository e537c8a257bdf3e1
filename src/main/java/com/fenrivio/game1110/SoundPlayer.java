package com.fenrivio.game1110;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music and sound effects through MMAPI. One music player (music 0 is the menu's, 1 the battle's)
 * and one effect player at a time. The settings live in GameData's globals 6 (music on/off), 7
 * (effects on/off) and 8 (volume, 0..100), so they are kept in the save.
 */
public final class SoundPlayer {
	/** Music on. Set by enableMusic/disableMusic and enableSound/disableSound. */
	public static boolean musicOn = true;

	/** Effects off. Set by enableSound/disableSound. */
	public static boolean effectsOff = false;

	/** Whether music repeats; read when a music player is made. */
	public static boolean loop = true;

	private static int volume = 60;
	private static int musicIndex = 0;
	private static Player music;
	private static Player effect;

	static {
		reset();
	}

	/**
	 * Frees both players and reads the settings back from the save. Unset globals (-1) keep music
	 * and effects on at volume 60.
	 */
	public static void reset() {
		stopAll();
		musicOn = GameData.getGlobalValue(6) != 0;
		effectsOff = GameData.getGlobalValue(7) == 0;
		volume = GameData.getGlobalValue(8) < 0 ? 60 : GameData.getGlobalValue(8);
	}

	// ========== music ==========

	/** Prepares the battle music. */
	public static void init() {
		init(1);
	}

	public static void init(int index) {
		setMusic(index);
		prepare();
	}

	/** Picks the music to play; a different one frees the current player. */
	public static void setMusic(int index) {
		if (index != musicIndex) {
			stopMusic();
			musicIndex = index;
		}
	}

	/** Makes the player of the picked music, if there is none yet. */
	public static void prepare() {
		if (music == null) {
			music = createPlayer("/sound/music" + musicIndex + ".mid", "audio/midi", loop ? -1 : 1);
		}
	}

	/** Starts the picked music while music is on. */
	public static void play() {
		if (!musicOn) {
			return;
		}
		prepare();
		start(music);
	}

	public static void playMusic() {
		play();
	}

	public static void startMusic() {
		play();
	}

	public static void playMenuMusic() {
		setMusic(0);
		play();
	}

	/** Stops the music and frees its player; play makes a new one from the start. */
	public static void stopMusic() {
		close(music);
		music = null;
	}

	public static void stop() {
		stopMusic();
	}

	/** Stops a battle's music; the menu's keeps playing. */
	public static void stopLevelMusic() {
		if (musicIndex != 0) {
			stopMusic();
		}
	}

	public static void stopAll() {
		stopMusic();
		close(effect);
		effect = null;
	}

	public static void enableMusic() {
		musicOn = true;
		GameData.setGlobalValue(6, 1);
		play();
	}

	public static void disableMusic() {
		musicOn = false;
		GameData.setGlobalValue(6, 0);
		stopMusic();
	}

	/** Sound on: music and effects (the start-up prompt). */
	public static void enableSound() {
		musicOn = true;
		effectsOff = false;
		GameData.setGlobalValue(6, 1);
		GameData.setGlobalValue(7, 1);
	}

	public static void disableSound() {
		musicOn = false;
		effectsOff = true;
		GameData.setGlobalValue(6, 0);
		GameData.setGlobalValue(7, 0);
		stopAll();
	}

	// ========== volume ==========

	public static int getVolume() {
		return volume;
	}

	/** Sets the volume (clamped to 0..100), applies it to the music and keeps it in the save. */
	public static void setVolume(int level) {
		if (level < 0) {
			level = 0;
		} else if (level > 100) {
			level = 100;
		}
		volume = level;
		GameData.setGlobalValue(8, level);
		applyVolume(music);
	}

	public static void increaseVolume() {
		setVolume(volume + 20);
	}

	public static void decreaseVolume() {
		setVolume(volume - 20);
	}

	// ========== effects ==========

	/** Plays effect n ("/sound/effect<n>.wav") unless effects are off. */
	public static void play(int n) {
		playSound("effect" + n);
	}

	public static void playEffect(int n) {
		play(n);
	}

	// Each fighter's action sounds are "/sound/role<unit>_<name>.wav"; the death sounds are shared.

	public static void playAttack1Sound(int unit) {
		playSound("role" + unit + "_attack1");
	}

	public static void playAttack2Sound(int unit) {
		playSound("role" + unit + "_attack2");
	}

	public static void playAttack3Sound(int unit) {
		playSound("role" + unit + "_attack3");
	}

	public static void playAttackSound1(int unit) {
		playAttack1Sound(unit);
	}

	public static void playAttackSound2(int unit) {
		playAttack2Sound(unit);
	}

	public static void playAttackSound3(int unit) {
		playAttack3Sound(unit);
	}

	public static void playAttackSound(int unit) {
		playSound("role" + unit + "_attack");
	}

	public static void playAttack(int unit) {
		playAttackSound(unit);
	}

	public static void playHeavyAttackSound(int unit) {
		playSound("role" + unit + "_heavy");
	}

	public static void playSpecialAttackSound(int unit) {
		playSound("role" + unit + "_special");
	}

	public static void playComboSound(int unit) {
		playSound("role" + unit + "_combo");
	}

	public static void playRushSound(int unit) {
		playSound("role" + unit + "_rush");
	}

	public static void playChargeSound(int unit) {
		playSound("role" + unit + "_charge");
	}

	public static void playFirstStrikeSound(int unit) {
		playSound("role" + unit + "_strike1");
	}

	public static void playSecondStrikeSound(int unit) {
		playSound("role" + unit + "_strike2");
	}

	public static void playSkillSound(int unit) {
		playSound("role" + unit + "_skill");
	}

	public static void playSkill(int unit) {
		playSkillSound(unit);
	}

	public static void playHit(int unit) {
		playSound("role" + unit + "_hit");
	}

	public static void playSlash(int unit) {
		playSound("role" + unit + "_slash");
	}

	public static void playUltimateSound(int unit) {
		playSound("role" + unit + "_ultimate");
	}

	public static void playDeathSound() {
		playSound("death");
	}

	public static void playDefeatSound() {
		playSound("defeat");
	}

	public static void playLoseSound() {
		playSound("lose");
	}

	public static void playGuardSound() {
		playSound("guard");
	}

	public static void playSpecial() {
		playSound("special");
	}

	// ========== players ==========

	/** A new effect replaces the one still playing. */
	private static void playSound(String name) {
		if (effectsOff) {
			return;
		}
		close(effect);
		effect = createPlayer("/sound/" + name + ".wav", "audio/x-wav", 1);
		start(effect);
	}

	/**
	 * Any failure prints and gives null, so a missing or unplayable sound is only silent.
	 */
	private static Player createPlayer(String path, String type, int loopCount) {
		try {
			InputStream in = SoundPlayer.class.getResourceAsStream(path);
			if (in == null) {
				throw new IOException(path);
			}
			Player player = Manager.createPlayer(in, type);
			player.realize();
			// 1 (play once) is the default; setting it anyway would start some players at once.
			if (loopCount != 1) {
				player.setLoopCount(loopCount);
			}
			player.prefetch();
			applyVolume(player);
			return player;
		} catch (Exception e) {
			System.out.println("Failed to load sound '" + path + "'");
			return null;
		}
	}

	private static void applyVolume(Player player) {
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
		}
	}

	private static void start(Player player) {
		if (player != null) {
			try {
				player.start();
			} catch (Exception e) {
				System.out.println("Failed to play sound: " + e);
			}
		}
	}

	private static void close(Player player) {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
				System.out.println("Failed to close sound: " + e);
			}
		}
	}
}
