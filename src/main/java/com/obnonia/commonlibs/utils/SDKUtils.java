/*
 * Reports whether the device runs Android 3.0 (API 11) or later.
 */
package com.obnonia.commonlibs.utils;

import android.os.Build;

/**
 * Platform level checks.
 */
public class SDKUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
