/*
 * Answers the same fixed values on every call, so any code that probes for a notch always finds
 * one of this size in tests.
 */
package com.huawei.android.util;

/**
 * Test double of the vendor class that a Huawei phone with a notch carries: a notch of 100 x 88.
 */
public class HwNotchSizeUtil {

	public static boolean hasNotchInScreen() {
		return true;
	}

	public static int[] getNotchSize() {
		return new int[] {100, 88};
	}
}
