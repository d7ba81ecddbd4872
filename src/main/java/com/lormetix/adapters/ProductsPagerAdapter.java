/*
 * Backs a ViewPager with a caller-built list of fragments. Page n is element n of the list, and
 * the page count is the list's size, both read from the held list on each call.
 */
package com.lormetix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the fragments it is given, in their order.
 */
public class ProductsPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> _fragments;

	public ProductsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		_fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return _fragments.get(position);
	}

	@Override
	public int getCount() {
		return _fragments.size();
	}
}
