package com.lormetix.rftools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lormetix.services.ConfigService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainActivity as a user's phone would, with the saved settings a test gives. */
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;

	@Before
	public void newProcess() throws Exception {
		// each test is a fresh start of the app: the ConfigService singleton goes with the process
		Field f = ConfigService.class.getDeclaredField("_sInstance");
		f.setAccessible(true);
		f.set(null, null);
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
		newProcessKeepPrefs();
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		idle();
		return controller.get();
	}

	private void newProcessKeepPrefs() {
		try {
			Field f = ConfigService.class.getDeclaredField("_sInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** Plays the soft keyboard as adjustResize does: the content gets shorter, then its height back. */
	protected static void typeAndCloseKeyboard(MainActivity activity, Object... fieldsAndTexts) {
		View content = activity.findViewById(android.R.id.content);
		int l = content.getLeft(), t = content.getTop(), r = content.getRight(), b = content.getBottom();
		content.layout(l, t, r, t + (b - t) / 3);
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			EditText et = (EditText) fieldsAndTexts[i];
			et.requestFocus();
			et.setText((String) fieldsAndTexts[i + 1]);
		}
		content.layout(l, t, r, b);
		idle();
	}
}
