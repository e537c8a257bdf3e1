package com.fenrivio.game1110;

/**
 * The tables of the two SMS charge points, one entry per point in SmsHelper.sizes order. SmsHelper
 * takes these arrays and fills them in.
 */
public final class Assets {

	private static Assets instance;

	private static byte[] pageCounts;

	private static byte[] perPage;

	private static byte[] doneFlags;

	private static String[] titles;

	private static String[] subtitles;

	private static String[] codes;

	private static String[] messages;

	public static Assets getInstance() {
		if (instance == null) instance = new Assets();
		return instance;
	}

	/**
	 * Makes the tables empty: no point is done yet, and SmsHelper.prepare fills in the rest.
	 */
	public void load() {
		final int n = SmsHelper.sizes.length;
		pageCounts = new byte[n];
		perPage = new byte[n];
		doneFlags = new byte[n];
		titles = new String[n];
		subtitles = new String[n];
		codes = new String[n];
		messages = new String[n];
	}

	public static byte[] getPageCounts() {
		return pageCounts;
	}

	public static byte[] getPerPage() {
		return perPage;
	}

	public static byte[] getDoneFlags() {
		return doneFlags;
	}

	public static String[] getTitles() {
		return titles;
	}

	public static String[] getSubtitles() {
		return subtitles;
	}

	public static String[] getCodes() {
		return codes;
	}

	public static String[] getMessages() {
		return messages;
	}
}
