/*
 * Drives the Format tab's calculators through the UI under Robolectric. Each test starts the app
 * with consent given, opens the tab, slides the menu to a calculator, types with a simulated
 * keyboard drop and close, and asserts the shown results. Time advances frame by frame with draws,
 * because the sliding menu only moves as the window draws.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetix.customWidget.SlidingView;
import com.lormetix.formaters.ViewPhase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The Format tab's nine calculators. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest extends AppTestBase {
	/**
	 * Starts in Chinese, already consented, switches to the Format tab and waits for the menu's
	 * opening slide. Calculator 0 is showing afterwards, so tests of it need no pick.
	 */
	private void openFormat() {
		a = start(0, true);
		click(a.findViewById(R.id.rl_products));
		frames(600); // the menu slides open
	}

	/** Lets time pass frame by frame, drawing the window as the phone does; scrolls move on draws. */
	private void frames(int ms) {
		View decor = a.getWindow().getDecorView();
		// The bitmap needs the decor already laid out with a nonzero size, so frames may run only
		// after the activity is visible.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 16 ms steps roughly match a 60 Hz display; 600 ms runs 38 steps, 608 ms in all.
		for (int t = 0; t < ms; t += 16) {
			idleFor(16);
			decor.draw(canvas);
		}
	}

	private void pick(int calculator) {
		ListView menu = (ListView) a.findViewById(R.id.listView_formats);
		menu.performItemClick(menu.getAdapter().getView(calculator, null, menu), calculator, calculator);
		frames(600); // the menu slides shut; the rate view reads its controls' places after 300 ms
	}

	private void type(Object... fieldsAndTexts) {
		typeAndCloseKeyboard(a, fieldsAndTexts);
	}



	/**
	 * The menu view's horizontal scroll is negative while the menu is pulled open and 0 when it is
	 * shut.
	 */
	private int menuScroll() {
		return a.findViewById(R.id.rightMenu).getScrollX();
	}

	@Test
	public void menuPicksAndSlides() {
		openFormat();
		assertEquals("公式", text(R.id.tv_titleMain));
		ListView menu = (ListView) a.findViewById(R.id.listView_formats);
		assertEquals(9, menu.getAdapter().getCount());
		assertTrue(menuScroll() < 0); // open
		assertEquals("插入损耗", text(R.id.tv_Title));
		assertNotNull(a.findViewById(R.id.sv_differentiallose_content));

		pick(3);
		assertEquals(0, menuScroll());
		assertEquals("相位", text(R.id.tv_Title));
		assertTrue(a.findViewById(R.id.sv_phase_content) instanceof ViewPhase);
		assertNull(a.findViewById(R.id.sv_differentiallose_content));

		click(a.findViewById(R.id.iv_hamburger));
		frames(600);
		assertTrue(menuScroll() < 0);
		click(a.findViewById(R.id.iv_hamburger));
		frames(600);
		assertEquals(0, menuScroll());

		// a drag to the right pulls the menu out with the finger
		SlidingView sliding = (SlidingView) a.findViewById(R.id.rightMenu).getParent();
		long t = SystemClock.uptimeMillis();
		// All three events share one down time, and y moves only 2 px per step, so the drag is
		// mostly horizontal.
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 202, 0));
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 140, 204, 0));
		// 140 − 20 = 120 px of travel, negative as for an open menu.
		assertEquals(-120, menuScroll()); // as far as the finger went since it touched
	}

	@Test
	public void cableLoss() {
		openFormat();
		pick(0);
		type(et(R.id.et_DifferentialLose_use_freq), "1", et(R.id.et_DifferentialLose_length), "2");
		assertEquals("待求结果", text(R.id.tv_DifferentialLose_diff_custom_result)); // no cable yet

		// Cancelling the picker leaves no cable chosen, so the placeholder stays.
		pickCable(a, R.id.btn_DifferentialLose_cable_type, -1);
		assertEquals("待求结果", text(R.id.tv_DifferentialLose_diff_custom_result));
		// This button asks the picker with request code 1, and the chosen cable's name then shows
		// on the button after two spaces.
		assertEquals(1, pickCable(a, R.id.btn_DifferentialLose_cable_type, 0)); // FSA460
		assertEquals("  FSA460", text(R.id.btn_DifferentialLose_cable_type));
		assertEquals("0.71", text(R.id.tv_DifferentialLose_diff_custom_result));

		// Connector terms add fixed amounts. Left choice 1 adds 0.04 (0.71 → 0.75) and right
		// choice 2 adds 0.06 (0.75 → 0.81). Setting left back to 0 leaves only the right's term:
		// 0.71 + 0.06 = 0.77.
		choose(a, R.id.btn_DifferentialLose_left_connecter, 1);
		assertEquals("0.75", text(R.id.tv_DifferentialLose_diff_custom_result));
		choose(a, R.id.btn_DifferentialLose_right_connecter, 2);
		assertEquals("0.81", text(R.id.tv_DifferentialLose_diff_custom_result));
		choose(a, R.id.btn_DifferentialLose_left_connecter, 0);
		assertEquals("0.77", text(R.id.tv_DifferentialLose_diff_custom_result));

		// 26.5 is the top of FSA460's range and still computes; 27 lies beyond it.
		type(et(R.id.et_DifferentialLose_use_freq), "26.5");
		assertNotEquals("工作频率超出", text(R.id.tv_DifferentialLose_diff_custom_result));
		type(et(R.id.et_DifferentialLose_use_freq), "27");
		assertEquals("工作频率超出", text(R.id.tv_DifferentialLose_diff_custom_result));
		// Emptying the length field brings back the placeholder.
		type(et(R.id.et_DifferentialLose_length), "");
		assertEquals("待求结果", text(R.id.tv_DifferentialLose_diff_custom_result));
	}

	@Test
	public void impedanceAndCutOff() {
		openFormat();
		pick(1);
		type(et(R.id.et_impendance_rate), "70", et(R.id.et_impendance_inner_radium), "4", et(R.id.et_impendance_outer_radium), "1");
		assertEquals("待求结果", text(R.id.tv_impendance_impendance_result)); // no series yet
		// The impedance depends on the chosen series: with the same inputs, entry 2 gives 58.16
		// and entry 0 gives 55.52.
		choose(a, R.id.btn_impendance_series, 2);
		assertEquals("58.16", text(R.id.tv_impendance_impendance_result));
		choose(a, R.id.btn_impendance_series, 0);
		assertEquals("55.52", text(R.id.tv_impendance_impendance_result));

		pick(6);
		type(et(R.id.et_limitfreq_rate), "70", et(R.id.et_limitfreq_inner_radium), "4", et(R.id.et_limitfreq_outer_radium), "1");
		assertEquals("待求结果", text(R.id.tv_limitfreq_calc_result));
		choose(a, R.id.btn_limitfreq_series, 0);
		assertEquals("26.98", text(R.id.tv_limitfreq_calc_result));
		choose(a, R.id.btn_limitfreq_series, 1);
		assertEquals("26.76", text(R.id.tv_limitfreq_calc_result));
	}

	@Test
	public void doneKeyClosesTheKeyboardAndComputes() {
		openFormat();
		pick(6);
		choose(a, R.id.btn_limitfreq_series, 0);
		// These are the same inputs as the cut-off case in impedanceAndCutOff, entered with Done
		// pressed on the last field before the keyboard closes. The result must match: 26.98.
		typeAndPressDone(a, et(R.id.et_limitfreq_rate), "70", et(R.id.et_limitfreq_inner_radium), "4", et(R.id.et_limitfreq_outer_radium), "1");
		assertEquals("26.98", text(R.id.tv_limitfreq_calc_result));
	}

	@Test
	public void englishPlaceholderAndOutOfRange() {
		// Language 1 shows English text, and the tab opens on calculator 0, so its fields are used
		// without a pick.
		a = start(1, true);
		click(a.findViewById(R.id.rl_products));
		frames(600);
		// At 30 the result stays the placeholder until a cable is chosen, then turns to the
		// out-of-range text.
		type(et(R.id.et_DifferentialLose_use_freq), "30", et(R.id.et_DifferentialLose_length), "1");
		assertEquals("To be calculated", text(R.id.tv_DifferentialLose_diff_custom_result));
		pickCable(a, R.id.btn_DifferentialLose_cable_type, 1); // FSA520
		assertEquals("Frequency out of range", text(R.id.tv_DifferentialLose_diff_custom_result));
	}

	@Test
	public void velocityConstantAndDelay() {
		openFormat();
		pick(2);
		EditText rate = et(R.id.et_rateanddelay_rate), constant = et(R.id.et_rateanddelay_constant), delay = et(R.id.et_rateanddelay_delay);
		// Typing the velocity in percent fills the other two fields; the figures agree with
		// constant = 1/0.66² ≈ 2.30.
		type(rate, "66");
		assertEquals("5.05", delay.getText().toString());
		assertEquals("2.30", constant.getText().toString());
		assertEquals("介电常数: 2.30", text(R.id.tv_first_title));
		assertEquals("时延: 5.05 ns/m", text(R.id.tv_second_title));
		rate.clearFocus(); // focus leaving the rate field changes nothing
		idle();
		assertEquals("介电常数: 2.30", text(R.id.tv_first_title));

		View btnConstant = a.findViewById(R.id.btn_rateanddelay_constant);
		// After the 400 ms wait, the constant button sits at the rate field's top, the rate field
		// is hidden and the constant field is shown for input.
		click(btnConstant);
		idleFor(400);
		assertEquals(View.VISIBLE, constant.getVisibility());
		assertEquals(View.INVISIBLE, rate.getVisibility());
		assertEquals(rate.getTop(), ((RelativeLayout.LayoutParams) btnConstant.getLayoutParams()).topMargin);
		// Constant 4 gives velocity 50.00, since 1/√4 = 0.5, and the first title now names the
		// velocity.
		type(constant, "4");
		assertEquals("50.00", rate.getText().toString());
		assertEquals("6.66", delay.getText().toString());
		assertEquals("传输速率: 50.00", text(R.id.tv_first_title));

		click(a.findViewById(R.id.btn_rateanddelay_delay));
		idleFor(400);
		assertEquals(View.VISIBLE, delay.getVisibility());
		// Delay 5 ns/m back-computes velocity 66.60 and constant 2.25, matching 1/0.666² ≈ 2.25.
		type(delay, "5");
		assertEquals("66.60", rate.getText().toString());
		assertEquals("2.25", constant.getText().toString());
		assertEquals("介电常数: 2.25", text(R.id.tv_second_title));
	}

	@Test
	public void phaseElectricalLengthAndStability() {
		openFormat();
		pick(3);
		type(et(R.id.et_phase_rate), "70", et(R.id.et_phase_freq), "1");
		assertEquals("0.583", text(R.id.tv_calc1_result));
		assertEquals("1.71", text(R.id.tv_calc2_result));

		pick(4);
		type(et(R.id.et_electronicLength_length), "1000", et(R.id.et_electronicLength_freq), "1", et(R.id.et_electronicLength_rate), "70");
		assertEquals("1714.29", text(R.id.tv_electronicLength_el_result));

		pick(5);
		type(et(R.id.et_phasestable_length), "1", et(R.id.et_phasestable_length_freq), "1000", et(R.id.et_phasestable_length_rate), "70");
		assertEquals("待求结果", text(R.id.tv_phasestable_result1));
		type(et(R.id.et_phasestable_length_ppm), "1000");
		assertEquals("1.71", text(R.id.tv_phasestable_result1));
	}

	@Test
	public void vswrAndReturnLoss() {
		openFormat();
		pick(7);
		// The figures agree with reflection (2 − 1)/(2 + 1) = 1/3. Return loss is 20·log10(3) ≈
		// 9.54 dB and match efficiency is 1 − 1/9 ≈ 88.89 %.
		type(et(R.id.et_standingwave_vswr), "2");
		assertEquals("9.54", text(R.id.et_standingwave_custom));
		assertEquals("88.89", text(R.id.tv_standingwave_match_effective_result));
		// Return loss 20 dB means reflection 0.1, so VSWR is 1.1/0.9 ≈ 1.22 and efficiency is 1 −
		// 0.01 = 99.00 %.
		type(et(R.id.et_standingwave_custom), "20");
		assertEquals("1.22", text(R.id.et_standingwave_vswr));
		assertEquals("99.00", text(R.id.tv_standingwave_match_effective_result));
	}

	/** A field holding only "." or "-" is no number yet, as if it were empty. */
	@Test
	public void aLoneDecimalPointOrSignIsNoNumber() {
		openFormat();
		pickCable(a, R.id.btn_DifferentialLose_cable_type, 0);
		type(et(R.id.et_DifferentialLose_use_freq), ".", et(R.id.et_DifferentialLose_length), "2");
		assertEquals("待求结果", text(R.id.tv_DifferentialLose_diff_custom_result));
		pick(1);
		choose(a, R.id.btn_impendance_series, 2);
		type(et(R.id.et_impendance_rate), "-", et(R.id.et_impendance_inner_radium), "4", et(R.id.et_impendance_outer_radium), "1");
		assertEquals("待求结果", text(R.id.tv_impendance_impendance_result));
		pick(2);
		type(et(R.id.et_rateanddelay_rate), ".");
		assertEquals("", text(R.id.et_rateanddelay_delay));
		pick(3);
		type(et(R.id.et_phase_rate), "70", et(R.id.et_phase_freq), ".");
		assertEquals("待求结果", text(R.id.tv_calc1_result));
		pick(4);
		type(et(R.id.et_electronicLength_length), "-", et(R.id.et_electronicLength_freq), "1", et(R.id.et_electronicLength_rate), "70");
		assertEquals("待求结果", text(R.id.tv_electronicLength_el_result));
		pick(5);
		type(et(R.id.et_phasestable_length), "1", et(R.id.et_phasestable_length_freq), "1000", et(R.id.et_phasestable_length_rate), "70", et(R.id.et_phasestable_length_ppm), ".");
		assertEquals("待求结果", text(R.id.tv_phasestable_result1));
		pick(6);
		choose(a, R.id.btn_limitfreq_series, 0);
		type(et(R.id.et_limitfreq_rate), ".", et(R.id.et_limitfreq_inner_radium), "4", et(R.id.et_limitfreq_outer_radium), "1");
		assertEquals("待求结果", text(R.id.tv_limitfreq_calc_result));
		pick(7);
		type(et(R.id.et_standingwave_vswr), ".");
		assertEquals("", text(R.id.et_standingwave_custom));
		type(et(R.id.et_standingwave_custom), "-");
		// A lone "-" return loss leaves the VSWR field untouched, still holding the "." typed
		// before.
		assertEquals(".", text(R.id.et_standingwave_vswr));
		pick(8);
		type(et(R.id.et_dbmw_w), "-");
		assertEquals("", text(R.id.et_dbmw_dbm));
	}

	/** On a phone whose numbers use a decimal comma, a written field still reads back. */
	@Test
	public void decimalCommaLocale() {
		Locale phone = Locale.getDefault();
		// The default locale is swapped for a decimal-comma one and restored in finally, so later
		// tests in the same JVM see the original.
		Locale.setDefault(Locale.GERMANY);
		try {
			openFormat();
			pick(7);
			type(et(R.id.et_standingwave_vswr), "2");
			assertEquals("9.54", text(R.id.et_standingwave_custom));
			// Text written with a point is read back: 9.54 dB gives VSWR 2.00.
			type(et(R.id.et_standingwave_custom), "9.54");
			assertEquals("2.00", text(R.id.et_standingwave_vswr));
			pick(8);
			type(et(R.id.et_dbmw_dbm), "20");
			assertEquals("0.10", text(R.id.et_dbmw_w));
			pick(2);
			type(et(R.id.et_rateanddelay_rate), "66");
			assertEquals("5.05", text(R.id.et_rateanddelay_delay));
		} finally {
			Locale.setDefault(phone);
		}
	}

	@Test
	public void dbmAndWatts() {
		openFormat();
		pick(8);
		type(et(R.id.et_dbmw_w), "1");
		// 1 W is 1000 mW, so 10·log10(1000) = 30 dBm.
		assertEquals("30.00", text(R.id.et_dbmw_dbm));
		// W is emptied first, leaving dBm as the only filled field; 20 dBm is 100 mW, which shows
		// as 0.10 W.
		type(et(R.id.et_dbmw_w), "", et(R.id.et_dbmw_dbm), "20");
		assertEquals("0.10", text(R.id.et_dbmw_w));
		type(et(R.id.et_dbmw_w), "", et(R.id.et_dbmw_dbm), "0");
		// 0 dBm is 1 mW, and a value this small is shown in exponent form.
		assertEquals("1.00E-3", text(R.id.et_dbmw_w));
		type(et(R.id.et_dbmw_w), "0");
		// Zero watts has no dBm value and produces a toast instead.
		assertEquals("功率必须大于0", ShadowToast.getTextOfLatestToast());
	}
}
