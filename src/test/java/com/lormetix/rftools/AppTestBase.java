package com.lormetix.rftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetix.formaters.ActivityCableType;

import org.robolectric.RuntimeEnvironment;

import com.lormetix.services.ConfigService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainActivity as a user's phone would, with the saved settings a test gives. */
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	/** The activity of the latest start. */
	protected MainActivity a;

	@Before
	public void pointUpdatesHere() {
		// the update check asks this machine, where nothing answers
		prefs("update").edit().putString("queryUrl", "http://127.0.0.1:9/").commit();
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected MainActivity start(int language, boolean consented) {
		prefs("language").edit().putInt("languageId", language).commit();
		prefs("isAlreadyReadProtocol").edit().putInt("readProtocolId", consented ? 1 : 0).commit();
		return restart();
	}

	/** A new start with whatever is saved now. */
	protected MainActivity restart() {
		newProcess();
		return launch();
	}

	/** A new start in the same process, as a phone starts the app again after it was left. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		idle();
		a = controller.get();
		return a;
	}

	/** Each start is a fresh process: the ConfigService singleton goes with it. */
	private static void newProcess() {
		try {
			Field f = ConfigService.class.getDeclaredField("_sInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected EditText et(int id) {
		return (EditText) a.findViewById(id);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** Picks an entry of the list a Combox button drops down. */
	protected static void choose(Activity a, int buttonId, int position) {
		click(a.findViewById(buttonId));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Opens the cable-type picker from a button, taps a row there (or Cancel with -1) and hands the
	 * picker's answer back to the activity. Returns the request code the button asked with.
	 */
	protected static int pickCable(Activity a, int buttonId, int row) {
		click(a.findViewById(buttonId));
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		ActivityCableType picker = Robolectric.buildActivity(ActivityCableType.class, request.intent).setup().get();
		if (row < 0) {
			click(picker.findViewById(R.id.btn_cableType_cancel));
		} else {
			ListView list = (ListView) picker.findViewById(R.id.lv_cableType);
			assertEquals(37, list.getAdapter().getCount());
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		assertTrue(picker.isFinishing());
		shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		return request.requestCode;
	}

	/** Plays the soft keyboard as adjustResize does: the content gets shorter, then its height back. */
	protected static void typeAndCloseKeyboard(MainActivity activity, Object... fieldsAndTexts) {
		typeThenCloseKeyboard(activity, false, fieldsAndTexts);
	}

	/** As typeAndCloseKeyboard, with the keyboard's Done key pressed on the last field first. */
	protected static void typeAndPressDone(MainActivity activity, Object... fieldsAndTexts) {
		typeThenCloseKeyboard(activity, true, fieldsAndTexts);
	}

	private static void typeThenCloseKeyboard(MainActivity activity, boolean done, Object... fieldsAndTexts) {
		View content = activity.findViewById(android.R.id.content);
		int l = content.getLeft(), t = content.getTop(), r = content.getRight(), b = content.getBottom();
		content.layout(l, t, r, t + (b - t) / 3);
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			EditText et = (EditText) fieldsAndTexts[i];
			et.requestFocus();
			et.setText((String) fieldsAndTexts[i + 1]);
			if (done && i == fieldsAndTexts.length - 2)
				et.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard passes no KeyEvent
		}
		content.layout(l, t, r, b);
		idle();
	}
}
