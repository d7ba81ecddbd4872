/*
 * Runs the in-app update against a local HTTP server started as a child process from
 * stubs/UpdateServer.java, which answers the version query and serves a small package file. serve
 * starts it and saves its query address in the update preferences; signers sets the signatures the
 * package manager reports for the installed app and for the downloaded file; waitFor polls while
 * idling the looper because results arrive only after real time passes. The tests cover a newer,
 * same-signed download reaching the installer, a differently signed one being refused, cancelling,
 * and an equal version asking nothing.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The update check, download and install against the stand-in store in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {
	/**
	 * Two distinct signatures: OURS is always given to the installed app, and the download gets
	 * OURS or FOREIGN.
	 */
	private static final Signature OURS = new Signature("0a0b0c"), FOREIGN = new Signature("0d0e0f");
	private Process store;
	private String port;

	/** Starts stubs/UpdateServer serving a package file as the given version, and points the app at it. */
	private void serve(String version) throws Exception {
		// Stops the server from an earlier serve call in the same test, so only one is running.
		if (store != null)
			store.destroy();
		File apk = new File(Files.createTempDirectory("store").toFile(), "RFTools.apk");
		Files.write(apk.toPath(), "package".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server pick a free port; its first output line is the port and the
		// second the query URL, read in that order below.
		store = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				"0", version, apk.getPath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(store.getInputStream()));
		port = out.readLine();
		prefs("update").edit().putString("queryUrl", out.readLine()).commit();
		// External storage is marked mounted because the download is written under it, at the path
		// signers registers.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopStore() {
		if (store != null)
			store.destroy();
	}

	/** The phone's package manager reports these signers for the installed app and for the download. */
	private static File signers(Signature downloaded) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The archive info is registered for the exact path the download is written to, so a
		// lookup of that file reports the chosen signer.
		shadowOf(pm).getInternalMutablePackageInfo("com.lormetix.rftools").signatures = new Signature[] {OURS};
		File apk = new File(Environment.getExternalStorageDirectory(), "RFTools/app/RFTools.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.lormetix.rftools";
		archive.signatures = new Signature[] {downloaded};
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		return apk;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, idling the looper each time so
		// posted results run; the final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private AlertDialog updateDialog() throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// the check asked for the storage permission on its way
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
		return dialog;
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsAndGoesToTheInstaller() throws Exception {
		serve("1.5.0");
		File apk = signers(OURS);
		start(0, true);
		AlertDialog dialog = updateDialog();
		assertEquals("检测到最新版本，请及时更新！", message(dialog));
		// Version and URL come from the server's JSON, and the URL's host is the one the query was
		// sent to.
		assertEquals("1.5.0", a._sVersion);
		assertEquals("http://127.0.0.1:" + port + "/RFTools.apk", a._sURL);

		// Accepting starts the download behind a progress dialog; the next started activity is the
		// installer intent.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在下载更新", message(progress));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI goes through the app's file provider rather than a file path, and the
		// file holds the bytes the server sent.
		assertEquals("content://com.lormetix.rftools.fileprovider/rftools_app/RFTools.apk", install.getData().toString());
		assertEquals("package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertFalse(progress.isShowing());
	}

	@Test
	public void foreignPackageIsRefused() throws Exception {
		serve("2.0");
		File apk = signers(FOREIGN);
		// Language 1 makes the dialogs and toast English.
		start(1, true);
		AlertDialog dialog = updateDialog();
		assertEquals("Checked lastest version, please update!", message(dialog));

		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Downloading update", message(ShadowDialog.getLatestDialog()));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// With a signer different from the installed app's, the file is still written but refused:
		// a failure toast, the progress dialog closed, and no installer started.
		assertEquals("Download new version failed", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog went with it
		assertTrue(apk.isFile());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cancelClosesTheDialogAndNoNewerVersionAsksNothing() throws Exception {
		serve("1.4.10"); // newer than 1.4.5 by number, older as a string
		start(0, true);
		// A dialog still appears, so the comparison treats 1.4.10 as newer than 1.4.5.
		AlertDialog dialog = updateDialog();
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog; nothing else is opened.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		serve("1.4.5"); // the installed version
		restart();
		Thread.sleep(3000);
		idle();
		// Three seconds after restarting with the installed version, the latest dialog is still
		// the old one, so no new prompt came; the Info tab still responds afterwards.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		click(a.findViewById(R.id.rl_info));
		assertEquals("信息", text(R.id.tv_titleMain));
	}
}
