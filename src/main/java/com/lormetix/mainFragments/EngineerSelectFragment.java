/*
 * Shows a horizontally scrolling row of tab labels above a ViewPager, with an indicator view
 * placed under the selected label. initParams builds one TextView per channel name, and each label
 * records its laid-out width into _listTextViewWidth. The indicator's x offset is the sum of the
 * widths of the earlier labels plus 10 pixels for each of them, which covers their 5-pixel left
 * and right margins. The page-change listener moves the indicator: onPageScrolled follows a drag,
 * onPageScrollStateChanged snaps it when the pager settles, and onPageSelected resizes it and
 * updates the label selection. If no page views were supplied, two default pages are inflated.
 */
package com.lormetix.mainFragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetix.customWidget.ColumnHorizontalScrollView;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EngineerSelectFragment extends Fragment
{
	/**
	 * Scroll view for the label row; initParams gives it the screen width, the label container and
	 * the two edge shade views.
	 */
	private ColumnHorizontalScrollView _csTitleScrollView;
	
	private RelativeLayout _rlScrollHead;
	
	private LinearLayout _mLabelGroupContent;
	
	private ImageView _mShadeLeft;
	private ImageView _mShadeRight;
	
	private ViewPager _mViewPager;
	
	/** 标题栏的分类列表 */
	private List<String> _userChannelList=null;
	
	//ViewPage的事件页面列表
    public ArrayList<View> _views = null;
    
	private Integer _mItemWidth=0;
	/**
	 * Index of the selected label; starting at 0 makes the first label selected when the labels
	 * are built.
	 */
	private Integer _mColumnSelectIndex=0;
	/**
	 * Passed to the host activity on every resume to show or hide its back-to-main button.
	 */
	private boolean _bShowBackMain = false;
    
	
	private ImageView _mIvHorizontalView = null;
	
	/**
	 * X translation the indicator was last animated to; each new animation starts from here.
	 */
	private int _mEndPosition = 0;
	/**
	 * Start x for the next translation step; after each step it is set to that step's end, so
	 * successive steps chain together.
	 */
	private int _mBeginPosition = 0;
	/**
	 * Page the indicator currently belongs to; onPageSelected updates it once the new position has
	 * been computed.
	 */
	private int _mCurrentFragmentIndex = 0;
	
	/**
	 * Width of each label, indexed by label id. A width is appended only while the list is shorter
	 * than id + 1, so each label adds at most one entry, taken at its first layout. Index i
	 * matches label i when the labels lay out in order.
	 */
	private ArrayList<Integer> _listTextViewWidth = new ArrayList<Integer>();
	
	/**
	 * Public no-argument constructor, which Android uses when it re-creates a fragment.
	 */
	public EngineerSelectFragment(){}
	
	/**
	 * Keeps references to the caller's lists. onCreateView may append two default pages to this
	 * same views list.
	 */
	public EngineerSelectFragment(List<String> userChannelList, ArrayList<View> views, boolean bShowBackMain) 
	{
		this._userChannelList = userChannelList;
		this._views = views;
		this._bShowBackMain = bShowBackMain;
		Log.i("HelloWorld init", String.format("%d", this._views.size()));
	}


	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragment_main_products, null);
		
		_rlScrollHead = (RelativeLayout)rootView.findViewById(R.id.rl_scrollHead);
		
		_csTitleScrollView = (ColumnHorizontalScrollView)_rlScrollHead.findViewById(R.id.mColumnHorizontalScrollView);
		_mLabelGroupContent = (LinearLayout)_csTitleScrollView.findViewById(R.id.mLabelGroup_content);
		_mShadeLeft = (ImageView)_rlScrollHead.findViewById(R.id.shade_left);
		_mShadeRight = (ImageView)_rlScrollHead.findViewById(R.id.shade_right);
		
		_mViewPager = (ViewPager)rootView.findViewById(R.id.viewPage);
		_mIvHorizontalView = (ImageView)rootView.findViewById(R.id.ivHorizontalView);
		_mIvHorizontalView.setVisibility(View.GONE);

		
		// With no supplied pages, two default views are inflated and appended, so the adapter has
		// two pages to show.
		if (_views.size() < 1)
		{
			View view_engineer = inflater.inflate(R.layout.view_engineer, null, false);
			View view_engineer_second = inflater.inflate(R.layout.view_engineer_select, null, false);
			
			ListView ls_select = (ListView)view_engineer_second.findViewById(R.id.lv_productTypes_select);
			
			
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			int heightPixels = metrics.heightPixels;
			int widthPixels = metrics.widthPixels;
			
			int nListViewHeight = ls_select.getHeight();
			Log.i("ListView:", String.format("%d", nListViewHeight));
			
		
			this._views.add(view_engineer);
			this._views.add(view_engineer_second);
		}
		
		
		
		
		// A relayout can reset the bar's width, so this sets it back to the current tab's width.
		// It does so only once at least one tab width has been recorded.
		// An unchanged width is not set again, which would ask for another layout every frame.
		rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom)
			{
				if (_listTextViewWidth.size() > 0 && ((RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams()).width != _listTextViewWidth.get(_mCurrentFragmentIndex))
				{
					RelativeLayout.LayoutParams lpHorizontalView = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
					lpHorizontalView.width = _listTextViewWidth.get(_mCurrentFragmentIndex);
					_mIvHorizontalView.setLayoutParams(lpHorizontalView);
				}
				
			}
		});
		
		// Must run after the views above are looked up, because it fills the label container and
		// attaches the pager adapter.
		initParams();
		
		return rootView;
	}
	
	@Override
	public void onResume() 
	{
		((MainActivity)this.getActivity()).setBtnBackMain(_bShowBackMain);
		super.onResume();
	}
	
	//页面切换时，将选中的标签滚动到中间，并更新各标签的选中状态
	private void selectTab(int tab_postion) 
	{
		// Centers the chosen label on screen: for a label at left 600 with width 120 on a
		// 720-pixel screen, scrollX = 600 + 60 - 360 = 300.
		this._mColumnSelectIndex = tab_postion;
		for (int i = 0; i < _mLabelGroupContent.getChildCount(); i++) 
		{
			View checkView = _mLabelGroupContent.getChildAt(tab_postion);
			int checkWidth = checkView.getMeasuredWidth();
			int checkLeft = checkView.getLeft();
			int scrollX = checkLeft + checkWidth / 2 - Utils.getWindowsWidth(getActivity()) / 2;
			_csTitleScrollView.smoothScrollTo(scrollX, 0);
		}
		
		//判断是否选中
		for (int j = 0; j < _mLabelGroupContent.getChildCount();  j++) 
		{
			View checkView = _mLabelGroupContent.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	
	/** 初始化布局视图参数 */
	@SuppressLint("NewApi")
	private void initParams() 
	{
		// Gives the scroll view what it needs to manage the row and its edge shades.
		_csTitleScrollView.setParam(getActivity(), Utils.getWindowsWidth(getActivity()), _mLabelGroupContent, _mShadeLeft, _mShadeRight);
		//添加标题头到布局容器中
		int count = _userChannelList.size();
		_mItemWidth = Utils.getWindowsWidth(getActivity()) / 4;
		
		RelativeLayout.LayoutParams lpHorizontalView = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
		// Fixed left offset of the indicator inside its parent; the translations below are added
		// on top of it.
		lpHorizontalView.leftMargin = 25;
		
		for (int i = 0; i < count; i++) 
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			// These 5-pixel margins on each side are why every position calculation adds 10 per
			// preceding label.
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The id equals the list index, so the width listener and the click toast can map a
			// label back to its slot.
			columnTextView.setId(i);
			columnTextView.setText(_userChannelList.get(i));
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (_mColumnSelectIndex.intValue()==i) 
			{
				columnTextView.setSelected(true);
			}
			
			columnTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom)
				{
					// 记录每个标签第一次布局后的宽度
					if (_listTextViewWidth.size() <= v.getId())
					{
						// right - left is the label's laid-out width in pixels.
						_listTextViewWidth.add(right - left);
					}
					
				}
			});
			
			// Marks the clicked label selected and clears the rest. setCurrentItem then moves the
			// pager, and its onPageSelected callback repositions the indicator.
			columnTextView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
					for (int i = 0; i <  _mLabelGroupContent.getChildCount(); i++) 
					{
						View localView =  _mLabelGroupContent.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else 
						{
							localView.setSelected(true);
							// i is the page index because each label was inserted at its list
							// position.
							_mViewPager.setCurrentItem(i);
						}
					}
					Toast.makeText(getActivity().getApplicationContext(),
							_userChannelList.get(v.getId()), Toast.LENGTH_SHORT)
							.show();
				}
			});
			_mLabelGroupContent.addView(columnTextView, i, params);
		}
		
		// The adapter and listener are attached after the labels exist, because the listener reads
		// the label container and the recorded widths.
		VPAdapter mAdapetr = new VPAdapter();
		_mViewPager.setAdapter(mAdapetr);
		_mViewPager.setOnPageChangeListener(pageListener);
		
	}
	
	/**
	 * False while the user drags, true once the pager settles. onPageScrolled
	 * moves the bar only while this is false.
	 */
	private boolean _bIsEnd = false;
	
	//页面切换时移动标签下方的指示条
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() 
	{
		
		@Override
		public void onPageScrollStateChanged(int state) 
		{
			// A new drag re-enables the per-frame tracking in onPageScrolled.
			if (state == ViewPager.SCROLL_STATE_DRAGGING)
			{
				_bIsEnd = false;
			}
			else if (state == ViewPager.SCROLL_STATE_SETTLING)
			{
				_bIsEnd = true;
				
				
				// Recomputes the current tab's start from the widths of the earlier labels,
				// leaving out their margins.
				_mBeginPosition = 0;
				for (int m = 0; m < _mCurrentFragmentIndex; m++)
				{
					_mBeginPosition += _listTextViewWidth.get(m);
				}
				
				// Only when the pager settles back on the same page: the indicator snaps from
				// where the drag left it to the current tab. For widths 80 and 100 with the
				// current tab at 1, it goes to 80 + 10 = 90.
				if (_mViewPager.getCurrentItem() == _mCurrentFragmentIndex)
				{
					_mIvHorizontalView.clearAnimation();
					Animation animation = new TranslateAnimation(_mEndPosition,  _mBeginPosition + _mCurrentFragmentIndex*10, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);  //在1毫秒内执行完
					_mIvHorizontalView.startAnimation(animation);
					
					// Keeps both ends in step with the snapped position so the next drag starts
					// from it.
					_mEndPosition = _mBeginPosition + _mCurrentFragmentIndex*10;
					_mBeginPosition = _mEndPosition;
				}
			}
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			//动画滑动
			if (_bIsEnd == false)
			{
				// nPreWidth is the current tab's start without margins. For widths 80 and 100 with
				// the current tab at 1, dragging forward at offset 0.5 gives 80 + 50 + 10 = 140,
				// and dragging back at offset 0.75 gives 80 + 10 - (int)(90 × 0.25) = 68.
				int nPreWidth = 0;
				int nCurWidth = 0;
				
				for (int i = 0; i < _mCurrentFragmentIndex; i++)
					nPreWidth += _listTextViewWidth.get(i);
				
				nCurWidth = _listTextViewWidth.get(_mCurrentFragmentIndex);
				
				// The position equals the current tab while the next page is being pulled in, so
				// the bar advances by the offset's share of the current width.
				if (_mCurrentFragmentIndex == position)
				{
					//向左(下一个)
					_mEndPosition = nPreWidth + (int)( nCurWidth * positionOffset) + position*10;
				}
				
				// Dragging back toward the previous page pulls the bar left of the current tab's
				// start by the offset's share of the previous tab's width and margins.
				if (_mCurrentFragmentIndex == position+1)
				{
					//向右(上一个)
					_mEndPosition = nPreWidth + (position+1)*10 - (int)((_listTextViewWidth.get(position) + 10)* (1.0f - positionOffset));
				}
	
				// A zero-duration animation with fill-after moves the indicator to the new end at
				// once, so it follows the finger frame by frame.
				Animation mAnimation = new TranslateAnimation(_mBeginPosition, _mEndPosition, 0, 0);  
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				
				_mIvHorizontalView.startAnimation(mAnimation);
				
				_mBeginPosition = _mEndPosition;
			}
			
		}

		@Override
		public void onPageSelected(int position) 
		{
			Log.i("ViewPager", "onPageSelected");
			
	        _mViewPager.setCurrentItem(position);   
	        // Centers and selects the matching label.
	        selectTab(position); 
	        
	        int nCurWidth = 0;
	        int nPreWidth = 0;
	        
			//计算位置
			
			for (int i = 0; i < position; i++)
				nPreWidth += _listTextViewWidth.get(i);
			
			nCurWidth = _listTextViewWidth.get(position);
			
			Log.i("nCurWidth", String.format("%d", nCurWidth));
			
			RelativeLayout.LayoutParams lpRl = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
			// The indicator takes the selected label's recorded width.
			lpRl.width = nCurWidth;
			_mIvHorizontalView.setLayoutParams(lpRl);
			
			// Jumps from the last end to the new tab's start, for example to 180 + 20 = 200 for
			// position 2 with widths 80 and 100. The begin value is also set there so a later drag
			// starts from it.
			Animation animation = new TranslateAnimation(_mEndPosition, nPreWidth + position*10, 0, 0);
			_mBeginPosition = nPreWidth + position*10;
			
			_mCurrentFragmentIndex = position;
			
			if (animation != null)
			{
				animation.setFillAfter(true);
				animation.setDuration(0);  //立即执行完
				_mIvHorizontalView.startAnimation(animation);
			}

		}
	};
	
	
    /**
     * Serves the fixed list of page views. instantiateItem adds the view to the pager and returns
     * the view itself as the page key, and isViewFromObject compares by identity.
     */
    private class VPAdapter extends PagerAdapter 
    {  
  
        public VPAdapter() 
        {  

        }  
  
        @Override  
        public View instantiateItem(ViewGroup container, int position) 
        {  
        	 // A view that still has a parent can't be added again, so the removal in destroyItem
        	 // is what lets the pager re-add this page later.
        	 container.addView(_views.get(position));  
        	 Log.i("HelloWorld", "instantiate");
             return _views.get(position);   
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) 
        {  
        	container.removeView(_views.get(position));
			Log.i("HelloWorld", "destroy");
        }  
  
        @Override  
        public int getCount() 
        {  
			Log.i("HelloWorld", String.format("%d", _views.size()));
            // The page count follows the shared views list, including any default pages appended
            // in onCreateView.
            return  _views.size();              
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) 
        {  
			Log.i("HelloWorld", "fromObject");
            return view == object;  
        }  
    } 
	
}
