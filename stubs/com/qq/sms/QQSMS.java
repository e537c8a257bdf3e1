package com.qq.sms;

import javax.microedition.midlet.MIDlet;

/**
 * A stand-in for the SMS billing SDK, which can't be had. It has only the members the game calls,
 * sends nothing and always answers unpaid. Only a test's own call to setPaidForTest can make it
 * answer paid.
 */
public class QQSMS {

	private static boolean paidForTest;

	public QQSMS(MIDlet midlet) {
	}

	/**
	 * 0 makes SmsHelper build each message itself from a(int) and a() .. e().
	 */
	public static int f() {
		return 0;
	}

	/**
	 * [0] is the head of the message and [1] the code; empty, as there is no billing service.
	 */
	public static String[] a(int perPage) {
		return new String[] { "", "" };
	}

	public static String a() {
		return "";
	}

	public static String b() {
		return "";
	}

	public static String c() {
		return "";
	}

	public static String d() {
		return "";
	}

	public static String e() {
		return "";
	}

	/**
	 * [0] is the message and [1] the code of a 1-based charge point; null, as there is no billing
	 * service.
	 */
	public String[] a(int point, int appId) {
		return null;
	}

	/**
	 * Sends nothing. Answers unpaid (false) unless a test has called setPaidForTest(true).
	 */
	public boolean send(String code, String message) {
		return paidForTest;
	}

	/**
	 * For tests only: true makes send answer paid, false unpaid again.
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
