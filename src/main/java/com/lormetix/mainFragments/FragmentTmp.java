/*
 * Builds a page that shows one drawable, looked up by its resource name, inside a vertical
 * ScrollView.
 */
package com.lormetix.mainFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * One product page: the named drawable, scrollable.
 */
public class FragmentTmp extends Fragment {
	private String _sPictureName = null;

	public FragmentTmp(int nIndex, String sPictureName) {
		_sPictureName = sPictureName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		ImageView ivPicture = new ImageView(getActivity());
		// Bounds follow the picture's aspect ratio, so a picture taller than the screen makes the
		// page scroll; FIT_START keeps it at the top.
		ivPicture.setAdjustViewBounds(true);
		ivPicture.setScaleType(ImageView.ScaleType.FIT_START);
		// getIdentifier returns 0 when the package has no drawable of that name.
		ivPicture.setImageResource(getResources().getIdentifier(_sPictureName, "drawable", getActivity().getPackageName()));
		scrollView.addView(ivPicture);
		return scrollView;
	}
}
