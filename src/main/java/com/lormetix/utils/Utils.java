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
}
