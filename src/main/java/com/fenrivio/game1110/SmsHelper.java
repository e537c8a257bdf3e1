/*
 * Holds per-slot tables loaded from Assets and fills in the SMS text and code for one slot.
 * loadTables must run before prepare, because prepare writes into the loaded arrays. prepare
 * builds the message from QQSMS static values plus the app and channel ids and the slot's keys
 * when QQSMS.f() is 0, and otherwise takes the message and code from sms.a(slot + 1, appId).
 * getCode and getMessage then read the results, with stages counted from 1.
 */
package com.fenrivio.game1110;

import com.qq.sms.QQSMS;

import game.engine.GameActivity;

public final class SmsHelper
{
	/**
	 * Indexed by slot, so the valid slots are 0 and 1, matching the two keys and altKeys entries.
	 */
	static int[] sizes = new int[] { 4, 2 };

	private int appId;

	private String appIdText;

	private int channelId;

	private String channelIdText;

	byte[] pageCounts;

	byte[] perPage; // 每页显示数

	byte[] doneFlags; // 完成标志

	private String[] titles;

	private String[] subtitles;

	private String[] codes;

	private String[] messages;

	private String[] keys;

	private String[] altKeys;

	private QQSMS sms;

	static
	{
		int[] types = new int[] { 1, 2 };
	}

	public SmsHelper()
	{
		// The ids are also kept as text for appending into the message.
		appId = 227;
		appIdText = String.valueOf(appId);
		channelId = 100;
		channelIdText = String.valueOf(channelId);
		pageCounts = null;
		perPage = null;
		doneFlags = null;
		titles = null;
		subtitles = null;
		codes = null;
		messages = null;
		keys = null;
		altKeys = null;
	}

	/**
	 * Stage 1 reads index 0. Values exist only after loadTables, and they are filled per slot by
	 * prepare.
	 */
	public final String getCode(final int unLockStage)
	{
		return codes[unLockStage - 1];
	}

	public final String getMessage(final int unLockStage)
	{
		return messages[unLockStage - 1];
	}

	final void loadTables()
	{
		// keys is assigned last, so once the tables are fully loaded, later calls return here.
		if (keys != null)
		{
			return;
		}
		Assets.getInstance();
		pageCounts = Assets.getPageCounts();
		Assets.getInstance();
		perPage = Assets.getPerPage();
		Assets.getInstance();
		doneFlags = Assets.getDoneFlags();
		Assets.getInstance();
		titles = Assets.getTitles();
		Assets.getInstance();
		subtitles = Assets.getSubtitles();
		Assets.getInstance();
		codes = Assets.getCodes();
		Assets.getInstance();
		messages = Assets.getMessages();
		// Slot 0 uses 01 and 01, slot 1 uses 06 and 02; both are appended near the end of the
		// message.
		keys = new String[2];
		keys[0] = "01";
		keys[1] = "06";
		altKeys = new String[2];
		altKeys[0] = "01";
		altKeys[1] = "02";
	}

	public final void prepare(final int slotIndex)
	{
		// A new QQSMS object is made on every call, even when the slot is already done.
		sms = new QQSMS(GameActivity.instance);
		// A nonzero done flag leaves every table entry for this slot untouched.
		if (doneFlags[slotIndex] != 0)
		{
			return;
		}
		titles[slotIndex] = null;
		subtitles[slotIndex] = null;
		if (QQSMS.f() == 0)
		{
			// Both sizes are above 1, so this branch gives perPage 2 for either slot.
			if (sizes[slotIndex] > 1)
			{
				perPage[slotIndex] = 2;
			}
			else
			{
				perPage[slotIndex] = 1;
			}
		}
		else
		{
			perPage[slotIndex] = (byte) sizes[slotIndex];
		}
		if (titles[slotIndex] != null)
		{
			pageCounts[slotIndex] = (byte) (sizes[slotIndex] / perPage[slotIndex] + 1);
		}
		else
		{
			// Integer division: size 4 with perPage 2 gives 2, and size 2 with perPage 2 gives 1.
			pageCounts[slotIndex] = (byte) (sizes[slotIndex] / perPage[slotIndex]);
		}
		if (QQSMS.f() == 0)
		{
			// Element 1 of QQSMS.a(perPage) becomes the code, and element 0 begins the message.
			codes[slotIndex] = QQSMS.a(perPage[slotIndex])[1];
			StringBuffer message;
			(message = new StringBuffer(QQSMS.a(perPage[slotIndex])[0])).append(" ").append(appIdText);
			message.append(" ").append(channelIdText);
			message.append(" ").append("Z600");
			message.append(" ").append(QQSMS.a());
			message.append(" ").append(QQSMS.b());
			message.append(" ").append(QQSMS.d());
			message.append(" ").append(QQSMS.c());
			message.append(" ").append(QQSMS.e());
			message.append(" ").append(keys[slotIndex]);
			message.append(" ").append(altKeys[slotIndex]);
			message.append(" ").append("Z600");
			messages[slotIndex] = message.toString();
		}
		else if (sms.a((slotIndex + 1), appId) != null)
		{
			// Element 0 of the returned pair is the message and element 1 is the code, as in the
			// other branch.
			messages[slotIndex] = sms.a((slotIndex + 1), appId)[0];
			codes[slotIndex] = sms.a((slotIndex + 1), appId)[1];
		}
		else
		{
			// Empty strings rather than null, so getCode and getMessage still return text when no
			// pair is available.
			messages[slotIndex] = "";
			codes[slotIndex] = "";
		}
	}
}
