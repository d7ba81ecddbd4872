/*
 * Opens product series from the Tools list and checks the picture pager that replaces it: its tab
 * strip, the picture for each tab, the edge shades and the three ways back to the list. Native
 * graphics mode gives tab views real measured widths, which the shade checks need. tapSeries
 * clicks a row, tabs reads the strip's labels, shownPicture asks the pager adapter for the current
 * page, and assertSeriesList checks that the Tools list is back in fl_container.
 */
package com.lormetix.rftools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.mainFragments.MainProductsFragment;
import com.lormetix.mainFragments.ToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A series' product pictures from the Tools tab. Tabs are measured from real text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductPicturesTest extends AppTestBase {

	private void tapSeries(int row) {
		ListView list = (ListView) a.findViewById(R.id.lv_productTypes);
		// performItemClick is given a row view built by the adapter, with position and id both set
		// to the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	private LinearLayout tabs() {
		return (LinearLayout) a.findViewById(R.id.mLabelGroup_content);
	}

	/** The drawable the pager's current page shows. */
	private int shownPicture() {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPage);
		Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// The page's root is a ScrollView holding one ImageView; the resource id its drawable was
		// created from identifies the picture.
		ImageView iv = (ImageView) ((ScrollView) page.getView()).getChildAt(0);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private void assertSeriesList() {
		// Back on the list, the back button is INVISIBLE rather than GONE, and the Tools fragment
		// with its series list fills the container.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_backMain).getVisibility());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ToolsFragment);
		assertNotNull(a.findViewById(R.id.lv_productTypes));
	}

	@Test
	public void browseASeriesAndReturn() {
		a = start(0, true);
		tapSeries(2); // FSB
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_backMain).getVisibility());
		assertEquals(9, tabs().getChildCount());
		assertEquals("系统结构", ((TextView) tabs().getChildAt(0)).getText().toString());
		assertTrue(tabs().getChildAt(0).isSelected());
		assertEquals(R.drawable.fsb_systemstructure, shownPicture());
		// the shades show on the sides where more tabs lie
		View strip = a.findViewById(R.id.mColumnHorizontalScrollView);
		assertEquals(View.GONE, a.findViewById(R.id.shade_left).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shade_right).getVisibility());
		// Scrolling to the content width minus the strip width reaches the right end, so the
		// shades flip: left shown, right gone.
		strip.scrollTo(tabs().getWidth() - strip.getWidth(), 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.shade_left).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.shade_right).getVisibility());

		// Clicking a tab selects it, deselects the first tab, moves the pager and shows a toast
		// naming the product.
		click(tabs().getChildAt(3));
		assertEquals("FSB360", ShadowToast.getTextOfLatestToast());
		assertTrue(tabs().getChildAt(3).isSelected());
		assertFalse(tabs().getChildAt(0).isSelected());
		assertEquals(R.drawable.fsb_360, shownPicture());

		((ViewPager) a.findViewById(R.id.viewPage)).setCurrentItem(8);
		idle();
		assertTrue(tabs().getChildAt(8).isSelected());
		assertEquals(R.drawable.fsb_1200, shownPicture());

		click(a.findViewById(R.id.btn_backMain));
		// The return is checked after 600 ms of looper time, not at once.
		idleFor(600);
		assertSeriesList();

		tapSeries(1); // FSA
		assertEquals(4, tabs().getChildCount());
		assertEquals(R.drawable.fsa_systemstructure, shownPicture());
		// onKeyDown is called directly here, unlike the dispatched presses elsewhere, and leads
		// back to the list instead of showing the exit tip.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(600);
		assertSeriesList();

		tapSeries(13); // Precision
		assertEquals(10, tabs().getChildCount());
		assertEquals(R.drawable.precision_1_85, shownPicture());
		// The action bar's home item is the third way back to the list.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idleFor(600);
		assertSeriesList();
	}

	@Test
	public void seriesPageSurvivesTurningTheScreen() {
		a = start(0, true);
		tapSeries(2); // FSB
		// recreate rebuilds the activity as a rotation would; the new instance shows the series
		// list, not the open series, and tapping a row still opens a series.
		controller.recreate();
		a = controller.get();
		idle();
		assertSeriesList();
		tapSeries(1); // FSA
		assertEquals(R.drawable.fsa_systemstructure, shownPicture());
	}

	@Test
	public void headerRowOpensNothing() {
		a = start(0, true);
		// Row 0 is the header image, so tapping it must leave the list in place and open no
		// product fragment.
		tapSeries(0);
		assertSeriesList();
		assertFalse(a.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MainProductsFragment);
	}
}
