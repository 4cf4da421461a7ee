package com.callanor.android;

/**
 * App-wide switches and bounds.
 */
public class CommonValues {

	/**
	 * Starts true, so the free-version limits apply. PreferenceUtils sets it false only when a
	 * signed pro key package is installed.
	 */
	public static boolean isFreeVersion = true;

	/**
	 * Test builds sync every 2 minutes.
	 */
	public static final boolean isTestVersion = false;

	/**
	 * First and last value (both included) of the number picker's quick-pick grid.
	 */
	public static int minRange = 1;
	public static int maxRange = 10;

}
