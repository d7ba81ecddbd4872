package com.lormetix.customWidget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a view's layouts for the soft keyboard: with adjustResize the content view gets shorter
 * while the keyboard is up and gets its height back when it goes.
 */
public class IMMDropUp implements View.OnLayoutChangeListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);
		void onSoftKeyboardClosed();
	}

	// a drop smaller than this (in dp) is not a keyboard
	private static final int KEYBOARD_MIN_DP = 100;
	private final List<SoftKeyboardStateListener> _listeners = new ArrayList<SoftKeyboardStateListener>();
	private final View _activityRootView;
	private int _nFullHeight = 0;
	private boolean _bKeyboardOpened = false;

	public IMMDropUp(View activityRootView) {
		_activityRootView = activityRootView;
		_activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		int nHeight = bottom - top;
		if (nHeight > _nFullHeight)
			_nFullHeight = nHeight;
		int nDrop = _nFullHeight - nHeight;
		int nMinDrop = (int) (KEYBOARD_MIN_DP * v.getResources().getDisplayMetrics().density);
		if (!_bKeyboardOpened && nDrop > nMinDrop) {
			_bKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : new ArrayList<SoftKeyboardStateListener>(_listeners))
				listener.onSoftKeyboardOpened(nDrop);
		} else if (_bKeyboardOpened && nDrop <= nMinDrop) {
			_bKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : new ArrayList<SoftKeyboardStateListener>(_listeners))
				listener.onSoftKeyboardClosed();
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		_listeners.add(listener);
	}

	public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		_listeners.remove(listener);
	}
}
