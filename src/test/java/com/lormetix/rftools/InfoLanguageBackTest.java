/*
 * Drives the main activity through Robolectric to check the Info page, the language toggle and the
 * Back key. Each test starts the activity with a language and a consent flag, then clicks views
 * and reads text, picture sizes, dialogs and toasts. The language tests rely on the choice being
 * stored: the switch changes the button and toast at once, while page texts change only after a
 * restart or a fresh launch in the same process. The Back tests time presses by advancing the
 * looper clock, against a window that 1500 ms fits and 2500 ms exceeds.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Info tab, the language switch, and leaving with Back. */
@RunWith(RobolectricTestRunner.class)
public class InfoLanguageBackTest extends AppTestBase {
	/** The Info page: its picture, the version label and the agreement button. */
	private ViewGroup openInfo() {
		// The Info page is the fragment in fl_container after the tab click; its root ScrollView's
		// first child holds the picture, label and button in that order, which the getChildAt
		// indices in the tests depend on.
		click(a.findViewById(R.id.rl_info));
		ScrollView page = (ScrollView) a.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
		return (ViewGroup) page.getChildAt(0);
	}

	/**
	 * The bitmap height is how the tests tell the Chinese and English Info pictures apart without
	 * resource ids.
	 */
	private static int pictureHeight(ViewGroup info) {
		return ((BitmapDrawable) ((ImageView) info.getChildAt(0)).getDrawable()).getBitmap().getHeight();
	}

	@Test
	public void infoShowsVersionAndOpensTheAgreement() {
		a = start(0, true);
		ViewGroup info = openInfo();
		assertEquals("信息", text(R.id.tv_titleMain));
		assertEquals(480, pictureHeight(info)); // companyinfo
		assertEquals("FS Tools V1.4.5", ((TextView) info.getChildAt(1)).getText().toString());
		Button agreement = (Button) info.getChildAt(2);
		assertEquals("隐私协议", agreement.getText().toString());
		click(agreement);
		// getLatestDialog returns the most recently created dialog, so it is read right after the
		// click, before anything else can open one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void languageSwitchTakesHoldOnTheNextStart() {
		a = start(0, true);
		click(a.findViewById(R.id.btn_lang));
		assertEquals("EN/CN", text(R.id.btn_lang));
		assertEquals("Language switched to: English", ShadowToast.getTextOfLatestToast());
		// The choice is saved at once, while the page titles keep the old language until the
		// restart below.
		assertEquals(1, a.getSavedLanguage());

		// Restarting builds the activity from the stored setting; only then do titles, list rows,
		// tab headers, the Info picture and the agreement appear in English.
		a = restart();
		assertEquals("EN/CN", text(R.id.btn_lang));
		assertEquals("Tools", text(R.id.tv_titleMain));
		assertEquals("Format", text(R.id.tv_products));
		ListView series = (ListView) a.findViewById(R.id.lv_productTypes);
		// Row 0 of the series list is the header image, so row 1 is the first series.
		assertEquals("FSA Series", ((TextView) series.getAdapter().getView(1, null, series).findViewById(R.id.tv_productTitle)).getText().toString());

		click(a.findViewById(R.id.rl_branches));
		LinearLayout headers = (LinearLayout) a.findViewById(R.id.mLabelGroup_content);
		assertEquals("Cable Compare", ((TextView) headers.getChildAt(0)).getText().toString());
		assertEquals("Cable by param", ((TextView) headers.getChildAt(1)).getText().toString());

		click(a.findViewById(R.id.rl_products));
		assertEquals("Cable loss", text(R.id.tv_Title));
		assertEquals("Cable type", text(R.id.tv_DifferentialLose_cable_type));

		ViewGroup info = openInfo();
		assertEquals(520, pictureHeight(info)); // companyinfo_en_scan
		Button agreement = (Button) info.getChildAt(2);
		assertEquals("Protocol Privacy", agreement.getText().toString());
		click(agreement);
		assertEquals("Privacy Policy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

		click(a.findViewById(R.id.btn_lang));
		assertEquals("CN/EN", text(R.id.btn_lang));
		assertEquals("语言已切换为：中文", ShadowToast.getTextOfLatestToast());
		a = restart();
		assertEquals("工具", text(R.id.tv_titleMain));
		assertEquals("公式", text(R.id.tv_products));
	}

	@Test
	public void newLanguageFillsTheListsOnAStartInTheSameProcess() {
		a = start(0, true);
		click(a.findViewById(R.id.btn_lang));
		// Two presses in a row finish the activity; launch then builds a new one in the same
		// process, and the series list must come up in the new language rather than the one the
		// first instance used.
		pressBack();
		pressBack();
		assertTrue(a.isFinishing());
		a = launch();
		ListView series = (ListView) a.findViewById(R.id.lv_productTypes);
		assertEquals("FSA Series", ((TextView) series.getAdapter().getView(1, null, series).findViewById(R.id.tv_productTitle)).getText().toString());
	}

	@Test
	public void backOnAnotherTabAfterASeriesWasOpened() {
		a = start(0, true);
		ListView series = (ListView) a.findViewById(R.id.lv_productTypes);
		// After a series is opened from row 1 and the Info tab is chosen, Back must not return to
		// the series: the first press shows the exit tip and the second finishes.
		series.performItemClick(series.getAdapter().getView(1, null, series), 1, 1);
		idle();
		click(a.findViewById(R.id.rl_info));
		pressBack();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		pressBack();
		assertTrue(a.isFinishing());
	}

	/**
	 * Sends both the down and the up event as a hardware key would, then idles the looper so
	 * toasts and finishing are visible to the asserts.
	 */
	private void pressBack() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		a = start(0, true);
		pressBack();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// 2500 ms after the first press is past the window, so the next press counts as a new
		// first press; clearing toasts first proves the tip is shown again rather than left over.
		idleFor(2500);
		ShadowToast.reset();
		pressBack();
		assertFalse(a.isFinishing()); // too late: only the tip again
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());

		// 1500 ms after the previous press is inside its window, so this press finishes the
		// activity.
		idleFor(1500);
		pressBack();
		assertTrue(a.isFinishing());
	}
}
