/*
 * Exercises the Engineer tab through the UI: its two-page header strip and pager, the two-column
 * cable compare, and the parameter search page. Tests start in Chinese with consent given, pick
 * cables through the cable-type picker and type with a simulated keyboard drop and close. Expected
 * strings are the screens' rounded outputs.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Engineer tab's cable compare and cable search. */
@RunWith(RobolectricTestRunner.class)
public class EngineerTest extends AppTestBase {
	/**
	 * Starts consented in Chinese and taps the Engineer tab; pager page 0, the compare page, shows
	 * first.
	 */
	private void openEngineer() {
		a = start(0, true);
		click(a.findViewById(R.id.rl_branches));
	}



	@Test
	public void headersSwitchThePages() {
		openEngineer();
		assertEquals("工程", text(R.id.tv_titleMain));
		LinearLayout headers = (LinearLayout) a.findViewById(R.id.mLabelGroup_content);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPage);
		assertEquals(2, headers.getChildCount());
		assertEquals("电缆比较", ((TextView) headers.getChildAt(0)).getText().toString());
		assertEquals("参数选电缆", ((TextView) headers.getChildAt(1)).getText().toString());
		assertTrue(headers.getChildAt(0).isSelected());
		assertEquals(0, pager.getCurrentItem());

		// Tapping a header toasts its label and moves the pager. The block after it checks the
		// reverse: moving the pager moves the selection.
		click(headers.getChildAt(1));
		assertEquals("参数选电缆", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(headers.getChildAt(1).isSelected());
		assertFalse(headers.getChildAt(0).isSelected());

		pager.setCurrentItem(0);
		idle();
		assertTrue(headers.getChildAt(0).isSelected());
		assertFalse(headers.getChildAt(1).isSelected());
	}

	@Test
	public void compareTwoCables() {
		openEngineer();
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "1", et(R.id.et_engineer_length), "100");
		assertEquals("待求结果", text(R.id.tv_engineer_custom_result)); // no cable in either column
		// This button asks the picker with request code 0, and its label shows the name with no
		// leading spaces.
		assertEquals(0, pickCable(a, R.id.btn_engineer_cable_type, 0)); // FSA460
		assertEquals("FSA460", text(R.id.btn_engineer_cable_type));
		assertEquals("35.37", text(R.id.tv_engineer_custom_result));
		assertEquals("待求结果", text(R.id.tv_engineer_custom_result1));

		pickCable(a, R.id.btn_engineer_cable_type1, 3); // FSB230
		assertEquals("FSB230", text(R.id.btn_engineer_cable_type1));
		// Row i of each column pairs with ids[c][i]; the loop's message names the column and row
		// that differ.
		String[][] columns = {
				{"4.50", "DC-26.5", "35.37", "1.10", "4.39", "1000.00", "1500.00", "0.57", "1.0994853000", "0.0006019000"},
				{"2.30", "DC-67", "63.11", "1.10", "4.20", "500.00", "800.00", "0.27", "1.9500000000", "0.0014500000"}};
		int[][] ids = {
				{R.id.tv_engineer_outer_radium_result, R.id.tv_engineer_freq_range_result, R.id.tv_engineer_custom_result,
				 R.id.tv_engineer_vswr_result, R.id.tv_engineer_temp_phase_result, R.id.tv_engineer_mach_phase_stable_result,
				 R.id.tv_engineer_mach_range_stable_result, R.id.tv_engineer_average_w_result, R.id.tv_engineer_K1_result,
				 R.id.tv_engineer_K2_result},
				{R.id.tv_engineer_outer_radium_result1, R.id.tv_engineer_freq_range_result1, R.id.tv_engineer_custom_result1,
				 R.id.tv_engineer_vswr_result1, R.id.tv_engineer_temp_phase_result1, R.id.tv_engineer_mach_phase_stable_result1,
				 R.id.tv_engineer_mach_range_stable_result1, R.id.tv_engineer_average_w_result1, R.id.tv_engineer_K1_result1,
				 R.id.tv_engineer_K2_result1}};
		for (int c = 0; c < 2; c++)
			for (int i = 0; i < ids[c].length; i++)
				assertEquals("column " + c + " row " + i, columns[c][i], text(ids[c][i]));

		// connector terms and the VSWR steps with frequency
		choose(a, R.id.btn_engineer_left_connecter, 1);
		// The connector terms add the same fixed amounts as in the Format tab's loss calculator,
		// 0.04 and 0.06, although the length here is 100 rather than 2.
		assertEquals("35.41", text(R.id.tv_engineer_custom_result));
		assertEquals("1.15", text(R.id.tv_engineer_vswr_result));
		choose(a, R.id.btn_engineer_right_connecter, 2);
		assertEquals("35.47", text(R.id.tv_engineer_custom_result));
		// Each step types a frequency and checks the second column's VSWR, using the frequency as
		// the assertion message.
		String[][] steps = {{"6", "1.20"}, {"12", "1.25"}, {"18", "1.30"}, {"26.5", "1.35"}};
		for (String[] step : steps) {
			typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), step[0]);
			assertEquals(step[0], step[1], text(R.id.tv_engineer_vswr_result1));
		}
		assertEquals("1.35", text(R.id.tv_engineer_vswr_result)); // 26.5 is still in FSA460's range
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "55"); // FSB230 is rated to 67
		assertEquals("1.15", text(R.id.tv_engineer_vswr_result1));

		// 30 is past FSA460's DC-26.5. Column 0 shows the out-of-range text while its range cell
		// stays, and FSB230, rated to DC-67, still computes.
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "30");
		assertEquals("工作频率超出", text(R.id.tv_engineer_custom_result));
		assertEquals("DC-26.5", text(R.id.tv_engineer_freq_range_result));
		assertNotEquals("工作频率超出", text(R.id.tv_engineer_custom_result1));

		// An empty length clears column 0's loss and also column 1's average power.
		typeAndCloseKeyboard(a, et(R.id.et_engineer_length), "");
		assertEquals("待求结果", text(R.id.tv_engineer_custom_result));
		assertEquals("待求结果", text(R.id.tv_engineer_average_w_result1));
		// A lone "." frequency counts as no number.
		typeAndCloseKeyboard(a, et(R.id.et_engineer_length), "100", et(R.id.et_engineer_use_freq), ".");
		assertEquals("待求结果", text(R.id.tv_engineer_custom_result1));
	}

	@Test
	public void compareStillComputesWhenTheTabIsOpenedAgain() {
		openEngineer();
		// Switches away to the Tools tab and back before using the compare page.
		click(a.findViewById(R.id.rl_tools));
		click(a.findViewById(R.id.rl_branches));
		pickCable(a, R.id.btn_engineer_cable_type, 0); // FSA460
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "1", et(R.id.et_engineer_length), "100");
		assertEquals("35.37", text(R.id.tv_engineer_custom_result));
		typeAndCloseKeyboard(a, et(R.id.et_engineer_length), "50");
		// Loss scales with length: half of 35.37 is 17.685, shown as 17.69.
		assertEquals("17.69", text(R.id.tv_engineer_custom_result));
	}

	@Test
	public void compareWorksAfterTheScreenTurns() {
		openEngineer();
		// recreate() replaces the activity as a configuration change would, so a must be fetched
		// again from the controller.
		controller.recreate();
		a = controller.get();
		idle();
		assertEquals("工具", text(R.id.tv_titleMain)); // a new start on the Tools tab
		click(a.findViewById(R.id.rl_branches));
		pickCable(a, R.id.btn_engineer_cable_type, 0); // FSA460
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "1", et(R.id.et_engineer_length), "100");
		assertEquals("35.37", text(R.id.tv_engineer_custom_result));
	}

	@Test
	public void averagePowerDoesNotDependOnLength() {
		openEngineer();
		// Row 28 of the picker is FSH360; its average power reads the same for lengths 1 and 10.
		pickCable(a, R.id.btn_engineer_cable_type, 28); // FSH360
		typeAndCloseKeyboard(a, et(R.id.et_engineer_use_freq), "2", et(R.id.et_engineer_length), "1");
		assertEquals("0.24", text(R.id.tv_engineer_average_w_result));
		typeAndCloseKeyboard(a, et(R.id.et_engineer_length), "10");
		assertEquals("0.24", text(R.id.tv_engineer_average_w_result));
	}

	/**
	 * Fills the search page's four fields, taps Search and returns whatever adapter the result
	 * list holds afterwards, so callers can compare adapters by identity.
	 */
	private ListAdapter search(String freq, String length, String limit, String constant) {
		View page = a.findViewById(R.id.sv_engineer_content_select);
		((EditText) page.findViewById(R.id.et_engineer_select_feq)).setText(freq);
		((EditText) page.findViewById(R.id.et_engineer_select_length)).setText(length);
		((EditText) page.findViewById(R.id.et_engineer_select_reduce_standard)).setText(limit);
		((EditText) page.findViewById(R.id.et_engineer_select_reduce_constant)).setText(constant);
		click(page.findViewById(R.id.button_search));
		return ((ListView) page.findViewById(R.id.lv_productTypes_select)).getAdapter();
	}

	private static String row(ListAdapter adapter, int i) {
		View v = adapter.getView(i, null, null);
		// Joins the title and three value cells with single spaces, giving for example "FSA-630
		// 4.80 6.00 18.00".
		return ((TextView) v.findViewById(R.id.tv_productTitle)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_productDetail_value_2)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_productDetail_value_3)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_productDetail_value_4)).getText();
	}

	@Test
	public void searchByParameters() {
		openEngineer();
		click(((LinearLayout) a.findViewById(R.id.mLabelGroup_content)).getChildAt(1));
		ListAdapter found = search("18", "1000", "1.2", "");
		assertEquals(6, found.getCount());
		assertEquals("FSA-630 4.80 6.00 18.00", row(found, 0));

		// A tighter limit of 1.0 shortens the list from 6 rows to 3.
		found = search("18", "1000", "1.0", "");
		assertEquals(3, found.getCount());
		assertEquals("FSB-800 6.24 7.80 18.00", row(found, 0));

		// the connector constant adds the assembly's loss as a second condition
		found = search("18", "1000", "1.2", "0.05");
		// With constant 0.05 the 1.2 limit keeps 2 rows instead of 6.
		assertEquals(2, found.getCount());
		assertEquals("FSB-800K 8.40 10.50 18.00", row(found, 1));

		// a cable whose range stops below the frequency is left out however low its loss
		found = search("40", "1000", "3", "");
		assertEquals(3, found.getCount());

		// an empty required field leaves the list as it was
		assertSame(found, search("40", "", "3", ""));
		// A lone "." frequency counts as empty too; assertSame needs the very same adapter object
		// back, not just equal rows.
		assertSame(found, search(".", "1000", "3", ""));
	}
}
