package com.lormetix.rftools;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * The start example: builds MainActivity through create, start, resume and visible, as a phone
 * starts it, and writes a picture of the window to target/start.png.
 * Run it with: mvn test -Dtest=StartExample
 * With -DqueryUrl=... the update check asks that address (the stand-in store in stubs/), and a
 * dialog that shows within three seconds is written to target/update.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {
	@Test
	public void start() throws Exception {
		String queryUrl = System.getProperty("queryUrl");
		if (queryUrl != null) {
			prefs("update").edit().putString("queryUrl", queryUrl).commit();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		MainActivity activity = start(Integer.getInteger("language", 0), Boolean.getBoolean("consented"));
		snapshot(activity.getWindow().getDecorView(), "target/start.png");
		if (queryUrl != null) {
			Thread.sleep(3000);
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null)
				snapshot(dialog.getWindow().getDecorView(), "target/update.png");
		}
	}

	static void snapshot(View root, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
