/*
 * Lays out a side menu and a full-width main panel in one RelativeLayout and slides the panel
 * sideways to reveal or hide the menu. The panel itself never moves; instead its content is
 * scrolled, so a scrollX of -_nLeftMenuWidth shows the menu and 0 hides it. Finger drags set that
 * scroll directly. Release, hamburger clicks and startup instead animate it through a Scroller,
 * which computeScroll applies frame by frame before finally setting _bIsOpen. Two fragments fill
 * the menu and the panel, and menu list clicks swap the panel's layout through the right fragment.
 */
package com.lormetix.customWidget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lormetix.mainFragments.leftMenuFragment;
import com.lormetix.mainFragments.rightMenuFragment;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

public class SlidingView extends RelativeLayout
{
	// slidingView core
	private Context _mContext;
	/**
	 * Menu view, pinned left with width _nLeftMenuWidth; it stays still while the panel content
	 * slides over it.
	 */
	private View _mLeftView;
	private View _mCenterView;
	private Scroller _mScroller;
	private boolean _bIntercept = false;
	private boolean _bIsOpen = true; // the default is open the leftView;
	/**
	 * Replaced in init by the window width minus 200; it also bounds the scroll range of the
	 * panel.
	 */
	private int _nLeftMenuWidth = 400;
	private int _mTouchSlop;
	/**
	 * Set once the current gesture moves farther horizontally than the touch slop and than
	 * vertically; reset on ACTION_UP.
	 */
	private boolean _bCanDrag = false;
	// track the motion
	private float _mLastMotionX;
	private float _mLastMotionY;
	private VelocityTracker _mVelocityTracker;
	// the fragments
	private leftMenuFragment _leftFragment = null;
	private rightMenuFragment _rightFragment = null;

	public SlidingView(Context context) 
	{
		super(context);
		init(context);
	}
	/*
	 * init the sliding view when created here
	 */
	private void init(Context context) 
	{
		// The context must be a FragmentActivity, since it is cast here and below, or construction
		// throws ClassCastException.
		_nLeftMenuWidth = Utils.getWindowsWidth((Activity) context) - 200;
		_mContext = context;
		_mScroller = new Scroller(getContext());
		// add the left view
		_mLeftView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.layout_leftmenu, null);
		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(
				_nLeftMenuWidth, LayoutParams.MATCH_PARENT);
		addView(_mLeftView, behindParams);
		// add the center view to split main content && left menu content
		_mCenterView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.layout_rightmenu, null);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		centerParams.addRule(ALIGN_PARENT_RIGHT);
		addView(_mCenterView, centerParams);
		// The panel is drawn over the menu, so the menu shows only where the panel's content has
		// been scrolled away.
		_mCenterView.bringToFront();
		// add the left fragment
		FragmentTransaction transaction = ((FragmentActivity) _mContext).getSupportFragmentManager().beginTransaction();
		_leftFragment = new leftMenuFragment();
		// Both fragments receive this view before the transaction commits.
		_leftFragment.setSlidingView(this);
		transaction.replace(R.id.leftMenu, _leftFragment);
		// add the right fragment
		_rightFragment = new rightMenuFragment();
		_rightFragment.setSlidingView(this);
		transaction.replace(R.id.rightMenu, _rightFragment);
		transaction.commit();
		// Starts from scrollX 0 and animates to -_nLeftMenuWidth, so the menu is open after
		// startup.
		smoothScrollTo(-_nLeftMenuWidth);
		//itniailize the _mTouchSlop value
		_mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	/*
	 * 不同的状态的下返回的是不同的 拦截逻辑 分别针对打开侧边栏时和关闭侧边栏是时的拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:			//ACTION_DOWN 表示按下
				_mLastMotionX = x;
				_mLastMotionY = y;
				_bIntercept = false;
				// With the menu open, a press right of the menu edge and below the top 48 is taken
				// at once, so taps on the exposed panel strip reach onTouchEvent instead of the
				// panel's children.
				if (_bIsOpen && (x > _nLeftMenuWidth && y > 48))
				{
					_bIntercept = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:			//ACTION_MOVE 表示移动
				float dx = x - _mLastMotionX;
				float xDiff = Math.abs(dx);
				float yDiff = Math.abs(y - _mLastMotionY);
				// Horizontal moves beyond the slop are taken over as a drag, while mostly vertical
				// moves stay with the children.
				if (xDiff > _mTouchSlop && xDiff > yDiff) 
				{
					_bIntercept = true;
				}
				break;
		}
		super.onInterceptTouchEvent(ev);
		return _bIntercept;
	}
	/*
	 * when is dragging
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		if (_mVelocityTracker == null) {
			_mVelocityTracker = VelocityTracker.obtain();
		}

		_mVelocityTracker.addMovement(event);

		switch (action) 
		{
			case MotionEvent.ACTION_DOWN: 
				if (!_mScroller.isFinished()) 
				{
					_mScroller.abortAnimation();
				}
				_mLastMotionX = x; // get the inital x && y
				_mLastMotionY = y;
				Log.i("MotionEvent", "MotionEvent_Down");
				break;
			case MotionEvent.ACTION_MOVE: 		//action move
				if(!_bCanDrag)
				{
					float dx = x - _mLastMotionX;
					float xDiff = Math.abs(dx);
					float yDiff = Math.abs(y - _mLastMotionY);
					if (xDiff > _mTouchSlop && xDiff > yDiff) 
					{
						_bCanDrag = true;
					}
				}
				if(_bCanDrag)
				{
					// A finger moving right gives a negative deltaX, making scrollX more negative
					// and opening the menu; the clamps below keep scrollX within -_nLeftMenuWidth
					// to 0.
					float deltaX = _mLastMotionX - x;
					_mLastMotionX = x;
					float scrollX = _mCenterView.getScrollX() + deltaX;
					//close the view
					if(scrollX >= 0) 			
						scrollX = 0;
					
					if(scrollX <= - _nLeftMenuWidth)
						scrollX = -_nLeftMenuWidth;
					_mCenterView.scrollTo((int) scrollX, _mCenterView.getScrollY());
					Log.i("MotionEvent", "MotionEvent_Move");
				}
				break;
			case MotionEvent.ACTION_UP: 
				final VelocityTracker velocityTracker = _mVelocityTracker;
				// Velocity is in pixels per 100 ms, and a positive value means the finger moved
				// right.
				velocityTracker.computeCurrentVelocity(100);
				int initialVelocity = (int) velocityTracker.getXVelocity();
				float oldScrollX = _mCenterView.getScrollX();
				// only settle when the center view is shifted
				if (oldScrollX < 0)
				{
					
					int dx = 0;
					// over the threadhold or the velocity is enough, open || close
					if (initialVelocity >= 50 ||
							oldScrollX <= -_nLeftMenuWidth / 2.0) 
					{ 
						dx = (int) (-_nLeftMenuWidth - oldScrollX);
						_bIsOpen = true;
					} 
					else 
					{
						dx = (int) (-oldScrollX);
						_bIsOpen = false;
					}
					smoothScrollTo(dx); // auto open || close the view
				}
				_bCanDrag = false;
				break;
		}
		super.onTouchEvent(event);
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}

	// deal with the hamburger click -- toggles the left menu
	public void onHamburgerClick() 
	{
		// Assumes the panel rests at an end: from open at -width it moves +width to 0, and from
		// closed at 0 it moves -width. _bIsOpen is not changed here; computeScroll sets it when
		// the animation ends.
		int nScrollWidth = 0;
		if (_bIsOpen)
			nScrollWidth = _nLeftMenuWidth;
		else
			nScrollWidth = -_nLeftMenuWidth;
		smoothScrollTo(nScrollWidth);

	}

	/**
	 * Takes a distance, not a target: the scroller runs from the current scrollX by dx over 500
	 * ms.
	 */
	void smoothScrollTo(int dx) 
	{
		int duration = 500;
		int oldScrollX = _mCenterView.getScrollX();
		_mScroller.startScroll(oldScrollX, _mCenterView.getScrollY(), dx, _mCenterView.getScrollY(), duration);
		invalidate();
	}

	@Override
	public void computeScroll() 
	{
		if (!_mScroller.isFinished()) 
		{
			if (_mScroller.computeScrollOffset()) 
			{
				int oldX = _mCenterView.getScrollX();
				int oldY = _mCenterView.getScrollY();
				int x = _mScroller.getCurrX();
				int y = _mScroller.getCurrY();

				if (oldX != x || oldY != y) 
				{
					if (_mCenterView != null) 
					{
						_mCenterView.scrollTo(x, y);
					}
				}

				// Past halfway counts as open once scrolling stops, for example below -440 with
				// width 880.
				invalidate(); // Keep on drawing until the animation has
								// finished.
			}
		} 
		else 
		{
			// scrolling done: update the open state from the final position
			if (_mCenterView.getScrollX() < -_nLeftMenuWidth / 2.0)
				_bIsOpen = true;
			else
				_bIsOpen = false;
		}
		super.computeScroll();
	}

	@Override
	public void scrollTo(int x, int y) 
	{
		super.scrollTo(x, y);
		postInvalidate();
	}
	/*
	 * click the left list
	 */
	public void clickListItem(int nItemIndex,String sName)
	{			
		//close the leftside menu first
		onHamburgerClick();
		//set the right fragments
		int nFormatId = 0;
		// Indices 0 to 8 pick a formatter layout; any other index passes 0 on to the fragment.
		switch (nItemIndex)
		{
		case 0:
			nFormatId = R.layout.view_format_differentiallose;
			break;
		case 1:
			nFormatId = R.layout.view_format_impedance;
			break;
		case 2:
			nFormatId = R.layout.view_format_rateanddelay;
			break;
		case 3:
			nFormatId = R.layout.view_format_phase;
			break;
		case 4:
			nFormatId = R.layout.view_format_electroniclength;
			break;
		case 5:
			nFormatId = R.layout.view_format_phasestable;
			break;
		case 6:
			nFormatId = R.layout.view_format_limitfreq;
			break;
		case 7:
			nFormatId = R.layout.view_format_standingwave;
			break;
		case 8:
			nFormatId = R.layout.view_format_dbm_w;
			break;
		}
		//the right menu object
		_rightFragment.changeFormatById(nFormatId);
		_rightFragment.setTitleName(sName);
	}
	
	public void updateBtnEffect(int nPosition) 
	{
		_rightFragment.updateBtnEffect(nPosition);
	}
}
