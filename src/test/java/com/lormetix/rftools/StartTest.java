/*
 * Checks what the main activity shows on start: the Tools tab selected, the series list with its
 * header image, the header's pull-to-zoom, the first-run agreement dialog and its language, and
 * the consistency of the arrays ConfigService loads. Consent survives a restart only when the box
 * is ticked before closing. The static text helper reads a TextView under any root, so dialog
 * windows and adapter rows are read the same way.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.customWidget.PullZoomListView;
import com.lormetix.services.ConfigService;
import com.lormetix.services.ContentEnigineerTableViewCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start on the Tools tab, the first-run agreement, and the data they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnToolsTabWithTheSeriesList() {
		MainActivity a = start(0, true);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_backMain).getVisibility());
		assertEquals("工具", text(a.getWindow().getDecorView(), R.id.tv_titleMain));
		assertEquals("CN/EN", text(a.getWindow().getDecorView(), R.id.btn_lang));
		assertTrue(a.findViewById(R.id.iv_tools).isSelected());
		assertFalse(a.findViewById(R.id.iv_products).isSelected());
		assertEquals(0xff007aff, ((TextView) a.findViewById(R.id.tv_tools)).getCurrentTextColor());

		ListView list = (ListView) a.findViewById(R.id.lv_productTypes);
		assertEquals(14, list.getAdapter().getCount()); // the header image and 13 series
		// Adapter row 0 is a bare ImageView rather than a row layout, so it is cast directly.
		ImageView header = (ImageView) list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.tool_tableview_head, shadowOf(header.getDrawable()).getCreatedFromResId());
		View fsb = list.getAdapter().getView(2, null, list);
		assertEquals("FSB系列", text(fsb, R.id.tv_productTitle));
		assertEquals("高性能柔性电缆组件", text(fsb, R.id.tv_productDetail));
		ImageView picture = (ImageView) fsb.findViewById(R.id.iv_productImg);
		assertEquals(R.drawable.fsb, shadowOf(picture.getDrawable()).getCreatedFromResId());
		View precision = list.getAdapter().getView(13, null, list);
		assertEquals("精密连接器", text(precision, R.id.tv_productTitle));

		// pulling down at the top enlarges the header; letting go restores it
		ImageView shown = ((PullZoomListView) list).getHeaderImageView();
		// The header height before the pull is the baseline for both asserts below.
		int height = shown.getHeight();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 200 px drag down from y 100 to y 300 grows the header by 100 px, half the drag, as the
		// next assert checks.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		idle();
		assertEquals(height + 100, shown.getHeight());
		// Releasing restores the baseline height once the looper has run.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		idle();
		assertEquals(height, shown.getHeight());
	}

	@Test
	public void firstStartAsksForConsentUntilTicked() {
		MainActivity a = start(0, false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户协议与隐私政策", text(dialog.getWindow().getDecorView(), R.id.tv_title));
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_content).startsWith("用户协议与隐私政策\n\n一、使用说明"));

		// closing without the tick stores no consent
		click(dialog.findViewById(R.id.tv_cancle));
		assertFalse(dialog.isShowing());
		assertEquals(0, a.getIsAlreadyReadProtocol());
		// Nothing was stored, so the restarted activity asks again.
		restart();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
		// With the box ticked, the same close button stores 1; it is read through controller.get()
		// because the restart replaced the activity that the local a still refers to.
		click(dialog.findViewById(R.id.tv_cancle));
		assertEquals(1, controller.get().getIsAlreadyReadProtocol());
		// Clearing the dialog record means a null below can only mean the second restart opened no
		// dialog.
		ShadowDialog.reset();
		restart();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void agreementFollowsTheSavedLanguage() {
		// With language 1 the agreement comes up in English, even before any consent.
		start(1, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Privacy Policy", text(dialog.getWindow().getDecorView(), R.id.tv_title));
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_content).startsWith("User Agreement and Privacy Policy\n"));
	}

	@Test
	public void configServiceReadsEveryArrayInStep() {
		MainActivity a = start(0, true);
		ConfigService config = ConfigService.getInstance(a);
		// The 13 main cells and 13 title groups match the 13 series rows after the header.
		assertEquals(13, config.getContentMainTableViewCells().size());
		assertEquals(13, config.getTitles().size());
		for (int g = 0; g < 13; g++) {
			List<String> pics = config.getTitlePics().get(g);
			// Each series' picture names must match its tab titles in count, and each must resolve
			// to a drawable; getIdentifier returns 0 for a missing name.
			assertEquals(config.getTitles().get(g).size(), pics.size());
			for (String pic : pics)
				assertNotEquals(pic, 0, a.getResources().getIdentifier(pic, "drawable", a.getPackageName()));
		}
		List<ContentEnigineerTableViewCell> cables = config.getContentEngineerTableViewCells();
		assertEquals(35, cables.size());
		// Fixing the type at index 3 pins the order of the cable array.
		assertEquals("FSB_220", cables.get(3)._sCableType);
		// Every numeric field of each cable must parse, since parseDouble throws on bad text and
		// fails the test; inner radius must be below the protected value, the limit frequency at
		// least the frequency, and the picture name a drawable.
		for (ContentEnigineerTableViewCell c : cables) {
			for (String n : new String[]{c._sK1, c._sK2, c._sInnerRadiu, c._sProtected, c._sRate, c._sFreq,
					c._sLimitFreq, c._sCompoReduce, c._sCableReduce})
				Double.parseDouble(n);
			assertTrue(Double.parseDouble(c._sInnerRadiu) < Double.parseDouble(c._sProtected));
			assertTrue(Double.parseDouble(c._sLimitFreq) >= Double.parseDouble(c._sFreq));
			assertNotEquals(0, a.getResources().getIdentifier(c._sImgName, "drawable", a.getPackageName()));
		}
	}
}
