package com.lormetix.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lormetix.rftools.R;

/**
 * A first Back shows the RETURN_ONCE_MORE text; a second Back within two seconds finishes the
 * activity.
 */
public class DoubleClickExitHelper {
	private static final long EXIT_WINDOW_MS = 2000;
	private final Activity _activity;
	// uptime of the last Back that showed the tip; -1 when none is waiting
	private long _lLastBack = -1;

	public DoubleClickExitHelper(Activity activity) {
		_activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		long lNow = SystemClock.uptimeMillis();
		if (_lLastBack != -1 && lNow - _lLastBack <= EXIT_WINDOW_MS) {
			_lLastBack = -1;
			_activity.finish();
		} else {
			_lLastBack = lNow;
			Toast.makeText(_activity, R.string.RETURN_ONCE_MORE, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
