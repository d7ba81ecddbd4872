package com.lormetix.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

//通用工具
public class Utils {
	/**
	 * The window's width in pixels.
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Whether a field's text reads as a number. An empty field does not, nor does one holding only
	 * "." or "-" while the user is still typing.
	 */
	public static boolean isNumber(String sText) {
		try {
			Double.parseDouble(sText);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
