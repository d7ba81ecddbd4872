/*
 * Right-hand panel with a hamburger button, a title and a swappable body. onCreateView keeps the
 * root view and loads the differential-lose formula body. changeFormatById later replaces the body
 * with another layout placed below the header section. Hamburger clicks go to the SlidingView and
 * button effects go to the current body; setSlidingView must be called before the hamburger is
 * tapped.
 */
package com.lormetix.mainFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.customWidget.SlidingView;
import com.lormetix.formaters.ViewDifferentialLose;
import com.lormetix.rftools.R;

public class rightMenuFragment extends Fragment {
	private ImageView    _ivHamburger = null;
	private SlidingView  _rl_slidingView = null;
	private TextView	 _tv_title = null;
	
	// 当前选择的配方
	private ScrollView   _sv_format = null;
	/**
	 * Root of the inflated layout, kept so changeFormatById can add and remove the body; it is
	 * cast to RelativeLayout there.
	 */
	private View         _v_root = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rightmenu, null);
        _ivHamburger = (ImageView)view.findViewById(R.id.iv_hamburger);
        _tv_title = (TextView)view.findViewById(R.id.tv_Title);
        
        // Starts with the first formula name, matching the left menu's initial selection.
        _tv_title.setText(getResources().getStringArray(R.array.formater_string_array)[0]);
        _ivHamburger.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v){   
        		    _rl_slidingView.onHamburgerClick();
        	   }            
        	});
        
        _v_root = view;
        changeFormatById(R.layout.view_format_differentiallose);
        
        return view;
    }
	
	/**
	 * The layout id must have a ScrollView root. The old body is removed first, so the root holds
	 * only one body at a time.
	 */
	public void changeFormatById(int nFormatId) {
		RelativeLayout rl = (RelativeLayout)_v_root;
		if (_sv_format != null) {
			rl.removeView(_sv_format);
		}
		
		_sv_format = (ScrollView)getLayoutInflater(null).inflate(nFormatId, null);
		if (_sv_format != null) {
			rl.addView(_sv_format);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The body fills the space between the header and the bottom.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.BELOW, R.id.rl_headSection);
			_sv_format.setLayoutParams(lp);
		}
	}
	
	public void setSlidingView(View pView) {
		_rl_slidingView = (SlidingView)pView;
	}
	
	/**
	 * Works only after onCreateView, which finds the title view.
	 */
	public void setTitleName(String sTitleName) {
		_tv_title.setText(sTitleName);
	}
	
	/**
	 * Forwards to the current body, so that body must be a ViewDifferentialLose; any other layout
	 * loaded through changeFormatById makes the cast fail.
	 */
	public void updateBtnEffect(int nPosition) {
		((ViewDifferentialLose)_sv_format).updateBtnEffect(nPosition);
	}
}
