/*
 * Adds an image header at list position 0 and turns a downward drag at the very top into a zoom of
 * that header by raising its layout height. The height before the drag is recorded when zooming
 * starts. On release or cancel that height is written back, and then the refresh listener, if one
 * is set, is called. Touches that do not zoom go to the ListView as usual.
 */
package com.lormetix.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose position 0 is a header image. Pulling down at the top enlarges the header;
 * letting go restores it and asks for a refresh.
 */
public class PullZoomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private ImageView _ivHeader;
	private OnRefreshListener _onRefreshListener = null;
	private int _nHeaderHeight = -1;
	private float _fDownY = -1;
	private boolean _bZooming = false;

	public PullZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		_ivHeader = new ImageView(context);
		_ivHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
		_ivHeader.setAdjustViewBounds(true);
		_ivHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addHeaderView(_ivHeader);
	}

	public ImageView getHeaderImageView() {
		return _ivHeader;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		_onRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_fDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no tracked down, for example when the down went elsewhere, takes its own
			// Y as the baseline, so the pull starts at zero.
			if (_fDownY < 0)
				_fDownY = ev.getY();
			float fPull = ev.getY() - _fDownY;
			// Zooming needs the header fully in view at the top and a downward pull. Returning
			// true keeps the list from scrolling while the header zooms.
			if (getFirstVisiblePosition() == 0 && _ivHeader.getTop() >= 0 && fPull > 0) {
				if (!_bZooming) {
					_nHeaderHeight = _ivHeader.getHeight();
					_bZooming = true;
				}
				// Half the pull is added: a 120 px drag over a 300 px header sets the height to
				// 360 px.
				setHeaderHeight(_nHeaderHeight + (int) (fPull / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_fDownY = -1;
			// Cancel ends a zoom the same way as lifting, so it too restores the height and calls
			// refresh.
			if (_bZooming) {
				_bZooming = false;
				setHeaderHeight(_nHeaderHeight);
				if (_onRefreshListener != null)
					_onRefreshListener.onRefresh();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int nHeight) {
		ViewGroup.LayoutParams lp = _ivHeader.getLayoutParams();
		lp.height = nHeight;
		_ivHeader.setLayoutParams(lp);
	}
}
