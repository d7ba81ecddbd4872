package com.lormetix.rftools;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
	@Test
	public void opensOnToolsTab() {
		MainActivity a = start(0, true);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_backMain).getVisibility());
		assertEquals("工具", ((TextView) a.findViewById(R.id.tv_titleMain)).getText().toString());
	}
}
