/*
 * Shows or hides two shade images beside a horizontally scrolling strip. It recomputes them after
 * setParam, on every layout pass and on every scroll change. All three paths funnel into
 * updateShades, which compares the scroll offset plus the visible width against the content's
 * measured width. Until setParam supplies the content view, the shades are left as they are.
 */
package com.lormetix.customWidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The tab strip. Each shade shows while more of the strip lies beyond its side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View _vContent = null;
	private ImageView _ivLeftShade = null;
	private ImageView _ivRightShade = null;
	private int _nScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int nScreenWidth, View vContent, ImageView ivLeftShade, ImageView ivRightShade) {
		_nScreenWidth = nScreenWidth;
		_vContent = vContent;
		_ivLeftShade = ivLeftShade;
		_ivRightShade = ivRightShade;
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		if (_vContent == null)
			return;
		// Before the first layout getWidth() is 0, so the screen width passed to setParam is used
		// as the visible width.
		int nVisibleWidth = getWidth() > 0 ? getWidth() : _nScreenWidth;
		boolean bMoreLeft = getScrollX() > 0;
		// Example: with a width of 480 and content of 800, only the right shade shows at scrollX
		// 0. At scrollX 320, 320 + 480 is not below 800, so the right shade hides too.
		boolean bMoreRight = getScrollX() + nVisibleWidth < _vContent.getMeasuredWidth();
		_ivLeftShade.setVisibility(bMoreLeft ? View.VISIBLE : View.GONE);
		_ivRightShade.setVisibility(bMoreRight ? View.VISIBLE : View.GONE);
	}
}
