package com.lormetix.mainFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormetix.customWidget.SlidingView;

/**
 * The Format tab: a SlidingView with the calculator menu on the left.
 */
public class CalFormatFragment extends Fragment {
	private SlidingView _slidingView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_slidingView = new SlidingView(getActivity());
		return _slidingView;
	}

	//把选中的电缆类型交给计算视图
	public void updateBtnEffect(int nPosition) {
		_slidingView.updateBtnEffect(nPosition);
	}
}
