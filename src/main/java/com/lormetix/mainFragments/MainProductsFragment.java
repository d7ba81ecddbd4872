/*
 * Shows a row of tab labels, one per name in the given list, above a ViewPager holding the given
 * fragments, with an ImageView bar under the current tab. The constructor stores the lists, and
 * onCreateView finds the views and calls initParams. initParams builds one TextView per name,
 * records each tab's laid-out width, and attaches the pager adapter and pageListener. pageListener
 * then moves the bar with zero-length TranslateAnimations as pages are swiped. The bar goes to the
 * sum of the earlier tabs' widths plus 10 px per earlier tab for their 5 px side margins. The
 * width list, the current index and the bar's last x are shared by all these callbacks.
 */
package com.lormetix.mainFragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetix.adapters.ProductsPagerAdapter;
import com.lormetix.customWidget.ColumnHorizontalScrollView;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainProductsFragment extends Fragment {

	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView _csTitleScrollView;
	/** HorizontalScrollView下的LinearLayout */
	private LinearLayout               _mLabelGroupContent;
	private RelativeLayout             _rlScrollHead;
	private ImageView                  _mShadeLeft, _mShadeRight;
	/** 栏目名称列表 */
	private List<String>               _userChannelList   = null;
	/** ViewPager切换页面集合 */
	public ArrayList<Fragment>         _fragments         = null;
	private Integer                    _mItemWidth        = 0;
	/** 当前选中的栏目 */
	private Integer                    _mColumnSelectIndex= 0;

	/** 用户栏目的ViewPager */
	private ViewPager                  _mViewPager;
	
	/**
	 * Passed to the activity in onResume to show or hide its back-to-main button.
	 */
	private boolean _bShowBackMain = false;
    /**
     * True while the pager settles after a release; onPageScrolled then leaves the bar alone.
     */
    private boolean _bIsEnd = false;
	
	/**
	 * The bar under the current tab. It is moved only by fill-after animations, so its laid-out
	 * position stays at its leftMargin and the animation offset adds to that.
	 */
	private ImageView                  _mIvHorizontalView = null;
	/**
	 * X offset the last bar animation ended at, and so the start point of the next one.
	 */
	private int                        _mEndPosition = 0;
	/**
	 * Start x of the next bar animation, set to the last end after each move so successive frames
	 * chain without jumps.
	 */
	private int                        _mBeginPosition = 0;
	/**
	 * Page the bar is anchored to; it is changed only in onPageSelected.
	 */
	private int                        _mCurrentFragmentIndex = 0;
	
	/**
	 * Laid-out width of each tab, entry i for tab i, filled by the tabs' layout listeners; every
	 * bar calculation reads it, so it must hold an entry for any page index used.
	 */
	private ArrayList<Integer> _listTextViewWidth = new ArrayList<Integer>();
	
	public MainProductsFragment() {
		
	}
	
	/**
	 * Keeps references to both lists: the names decide the tabs and the fragments decide the
	 * pages, and tab index i is used as page index i, so the two lists should match in length and
	 * order.
	 */
	public MainProductsFragment( List<String> userChannelList, ArrayList<Fragment> fragments, boolean bShowBackMain ) {
		_userChannelList = userChannelList;
		_fragments = fragments;
		_bShowBackMain = bShowBackMain;
	}
	
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_products, null);
        
        _rlScrollHead  = (RelativeLayout)view.findViewById(R.id.rl_scrollHead);
        _csTitleScrollView = (ColumnHorizontalScrollView)_rlScrollHead.findViewById(R.id.mColumnHorizontalScrollView);
        _mLabelGroupContent = (LinearLayout)_csTitleScrollView.findViewById(R.id.mLabelGroup_content);
        _mShadeLeft  = (ImageView)_rlScrollHead.findViewById(R.id.shade_left);
        _mShadeRight = (ImageView)_rlScrollHead.findViewById(R.id.shade_right);
        _mViewPager  = (ViewPager)view.findViewById(R.id.viewPage);
        
        _mIvHorizontalView = (ImageView)view.findViewById(R.id.ivHorizontalView);
        _mIvHorizontalView.setVisibility(View.GONE);
        // Keeps the indicator as wide as the current tab whenever the root is laid out again. The
        // list is empty before the tabs' first layout. Setting the same width again would ask for
        // another layout, and so on every frame.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if ( _listTextViewWidth.size() > 0 && ((RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams()).width != _listTextViewWidth.get(_mCurrentFragmentIndex)) {
					RelativeLayout.LayoutParams lpHorizontalView = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
			    	lpHorizontalView.width = _listTextViewWidth.get(_mCurrentFragmentIndex);
			    	_mIvHorizontalView.setLayoutParams(lpHorizontalView);
				}
			}
        	
        });
        
        // Runs after the views are found, since it fills _mLabelGroupContent and sets up
        // _mViewPager.
        initParams();
        return view;
    }
    
    @Override
    public void onResume() {
        ((MainActivity)getActivity()).setBtnBackMain(_bShowBackMain);
        super.onResume();
    }
    
    /**
     * 当栏目项发生变化时候调用
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
		// Called from onPageSelected. It scrolls the tab row so the chosen tab is centred in the
		// window, then marks only that tab selected, which switches its background and text colour
		// state lists.
		_mColumnSelectIndex = tab_postion;
        
        for ( int i = 0; i < _mLabelGroupContent.getChildCount();  i++){
        	View checkView = _mLabelGroupContent.getChildAt(tab_postion);
        	int checkWidth = checkView.getMeasuredWidth();
        	int checkLeft = checkView.getLeft();
        	// Example: a tab at left 400 with width 200 in a 1080 px window gives 100 + 400 - 540
        	// = -40, so tabs near the start give a target before the row's start.
        	int scrollX = checkWidth/2 + checkLeft - Utils.getWindowsWidth(getActivity()) / 2;
			//滚动栏目
        	_csTitleScrollView.smoothScrollTo(scrollX, 0);
        }
        
        //判断是否选中
        for ( int j = 0; j <  _mLabelGroupContent.getChildCount();  j++){
            View checkView = _mLabelGroupContent.getChildAt(j);
                boolean ischeck;
                if ( j == tab_postion) {
                    ischeck = true;
                } else {
                    ischeck = false;
                }
            checkView.setSelected(ischeck);
        }
    }
    
    @SuppressLint("NewApi")
	private void initParams(){
        // Hands the window width, the tab row and both shade images to the custom scroll view
        // before any tab is added.
        _csTitleScrollView.setParam( getActivity(), Utils.getWindowsWidth(getActivity()), _mLabelGroupContent, _mShadeLeft, _mShadeRight);
        int count = _userChannelList.size();
        _mItemWidth = Utils.getWindowsWidth(getActivity())/4;////一个Item宽度为屏幕的1/4
        
        RelativeLayout.LayoutParams lpHorizontalView = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
    	// Changed on the bar's own params object, so it applies at its next layout; it is the
    	// bar's fixed left inset, and every animation offset is added to it.
    	lpHorizontalView.leftMargin = 25;

        //遍历栏目列表，为每个栏目初始化列表Item，然后添加到_mLabelGroupContent中显示,最后得到了一个带条目的列表
        for ( int i = 0; i < count; i++){

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These 5 px margins on each side are the 10 px per tab that every bar position adds
            // as index*10.
            params.leftMargin = 5;
            params.rightMargin = 5;
            /** TextView _mLabelGroupContent的子级 */
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The id equals the index; the width listener and the click Toast both use it to find
            // this tab's slot.
            columnTextView.setId(i);
            columnTextView.setText(_userChannelList.get(i));
            //设置不同的状态，有效的表现色彩所用，所以用了shape做背景以及设置了颜色状态的（R.color.top_category_scroll_text_color_day)
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // On first build the index is 0, so the first tab starts selected.
            if ( _mColumnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					// Adds a width only while this tab's slot is still empty. LinearLayout lays
					// its children out in index order, so entry i is tab i's width. Later
					// relayouts add nothing, so the list keeps the first-layout widths.
					if (_listTextViewWidth.size() <= v.getId()) {
						_listTextViewWidth.add(right - left);
					}
				}
             });
             columnTextView.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      // Selects the clicked tab and deselects the rest, then moves the pager to
                      // it; if the page changes, onPageSelected follows and moves the bar and the
                      // scroll.
                      for ( int i = 0; i < _mLabelGroupContent.getChildCount(); i++) {
                          View localView = _mLabelGroupContent.getChildAt(i);
                          if (localView != v)
                              localView.setSelected(false);
                          else {
                                  localView.setSelected(true);
                                  _mViewPager.setCurrentItem( i);
                              }
                           }
                          // v.getId() is the tab index set at creation, so this shows the clicked
                          // tab's name.
                          Toast.makeText(getActivity().getApplicationContext(), _userChannelList.get(v.getId()), Toast.LENGTH_SHORT).show();

                          }
                     });
             _mLabelGroupContent.addView(columnTextView, i, params);
          }
        // Uses the activity's fragment manager, not this fragment's child manager.
        ProductsPagerAdapter mAdapetr = new ProductsPagerAdapter(getActivity().getSupportFragmentManager(), _fragments);
        _mViewPager.setAdapter(mAdapetr);
        _mViewPager.setOnPageChangeListener(pageListener);
     }
    
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        	// While settling, _bIsEnd stops onPageScrolled from moving the indicator.
        	if (state == ViewPager.SCROLL_STATE_DRAGGING) {
	            _bIsEnd = false;
	        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
	            _bIsEnd = true;
	            
	            // Rebuilds the bar's start from the anchored page: the earlier widths are summed,
	            // then index*10 is added for margins. Example: widths 200 and 150 with index 2
	            // give 350 + 20 = 370.
	            _mBeginPosition = 0;
	            for (int i = 0; i < _mCurrentFragmentIndex; i++) {
	                _mBeginPosition += _listTextViewWidth.get(i);
	            }
	            
	            // The current item still matching the anchored page means the swipe springs back
	            // to it, and the bar is put back at that tab's start over 1 ms. A move to a new
	            // page is handled in onPageSelected instead.
	            if ( _mViewPager.getCurrentItem() == _mCurrentFragmentIndex)  {
	                _mIvHorizontalView.clearAnimation();
	                Animation animation = new TranslateAnimation( _mEndPosition, _mBeginPosition + _mCurrentFragmentIndex*10, 0, 0);
	                animation.setFillAfter(true);
	                animation.setDuration(1);
	                _mIvHorizontalView.startAnimation(animation);
	                _mEndPosition = _mBeginPosition + _mCurrentFragmentIndex*10;
	                _mBeginPosition = _mEndPosition;
	            }
	        }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(!_bIsEnd){
                // Sums the widths of the tabs before the anchored page; with index 0 the loop does
                // not run and the sum is 0.
                int nPreWidth = 0;
                for (int i = 0; i < _mCurrentFragmentIndex; i++) {
                    nPreWidth += _listTextViewWidth.get(i);
                }
                int nCurWidth = _listTextViewWidth.get(_mCurrentFragmentIndex);

                // position is the left visible page and positionOffset the swipe fraction. Swiping
                // from tab 0 (width 200) halfway gives 0 + 100 + 0 = 100.
                if (_mCurrentFragmentIndex == position) {
                    _mEndPosition = nPreWidth + (int)(nCurWidth*positionOffset) + position*10;
                }
                // Case where the page to the left of the current one is being revealed: the bar
                // moves back by that share of the left tab's width and margins.
                if (_mCurrentFragmentIndex == position + 1) {
                    // Example: anchored page 1, widths 200 then 150, position 0 at offset 0.75
                    // give 200 + 10 - (int)(210 * 0.25) = 210 - 52 = 158.
                    _mEndPosition = nPreWidth + (position+1)*10 - (int)((_listTextViewWidth.get(position) + 10)*(1-positionOffset));
                }

                // A zero-duration animation with fill-after jumps the bar from the last end to the
                // new end on each scroll frame. When position is neither the anchored page nor the
                // one before it, _mEndPosition keeps its old value and the bar stays put.
                Animation mAnimation = new TranslateAnimation(_mBeginPosition , _mEndPosition, 0, 0);
                mAnimation.setFillAfter(true);// True:图片停在动画结束位置
                mAnimation.setDuration(0);
                _mIvHorizontalView.startAnimation(mAnimation);
                _mBeginPosition = _mEndPosition;
            }
        }

        @Override
        public void onPageSelected(int position) {
             Log.i("ViewPager", "onPageSelected");
              _mViewPager.setCurrentItem(position);
             // Scrolls the tab row and updates which tab is selected before the bar is moved.
             selectTab(position);

            // Needs the width list filled up to position, which means the tabs must have been laid
            // out, or get throws.
            int nPreWidth = 0;
            for (int i = 0; i < position; i++) {
                nPreWidth += _listTextViewWidth.get(i);
            }
            int nCurWidth = _listTextViewWidth.get(position);
            Log.i("nCurWidth", String.format("%d", nCurWidth));

            RelativeLayout.LayoutParams lpHorizontalView = (RelativeLayout.LayoutParams)_mIvHorizontalView.getLayoutParams();
            // Gives the bar the new tab's width before sliding it there.
            lpHorizontalView.width = nCurWidth;
            _mIvHorizontalView.setLayoutParams(lpHorizontalView);

            // Jumps from the last end to the new tab's start. _mBeginPosition and the anchored
            // index are set to match, so the next scroll frames start from here.
            Animation animation = new TranslateAnimation( _mEndPosition, position*10 + nPreWidth, 0, 0);
            _mBeginPosition = position*10 + nPreWidth;
            _mCurrentFragmentIndex = position;

            if (animation != null) {
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(0);
                _mIvHorizontalView.startAnimation(animation);
            }
         }
     };

}
