/*
 * Lists product types read from ConfigService in a pull-zoom list with a header image, and opens a
 * MainProductsFragment for a type when its row is clicked. Each config cell becomes a map of
 * drawable id, title and detail that a SimpleAdapter binds to the row's image and two text views.
 * The click handler reads that type's channel titles and picture names from ConfigService and
 * builds one FragmentTmp page per title. It then asks MainActivity to show the new fragment.
 */
package com.lormetix.mainFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lormetix.customWidget.PullZoomListView;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.services.ConfigService;
import com.lormetix.services.ContentMainTableViewCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsFragment extends Fragment {
	
	PullZoomListView lv_productTypes;
	
	/**
	 * Holds the page list of the last MainProductsFragment opened from here; empty until a row is
	 * clicked.
	 */
	public ArrayList<Fragment>         _fragments         = new ArrayList<Fragment>();
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
    	ConfigService.getInstance(getActivity());
    	super.onCreateView(inflater, container, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_tools, null);
        lv_productTypes  = (PullZoomListView)view.findViewById(R.id.lv_productTypes);
        
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			list.add("test " + i);
		}
		
		List<ContentMainTableViewCell> contentMainTableViewCells = ConfigService.getInstance(getActivity()).getContentMainTableViewCells();
		
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	    for (int i = 0; i < contentMainTableViewCells.size(); ++ i)
	    {
	    	Map<String,Object> mapImage = new HashMap<String,Object>();
	    	// getResource turns the cell's image name into a drawable id, or 0 when none matches;
	    	// SimpleAdapter then sets that id on the row's ImageView.
	    	mapImage.put("srcName",  getResource(contentMainTableViewCells.get(i)._sImageName,"drawable"));
	    	mapImage.put("titleName",  contentMainTableViewCells.get(i)._sLbTitle);
	    	mapImage.put("titleDetail", contentMainTableViewCells.get(i)._slbDetail);
	    	data.add(mapImage);
	    }
	    // The key array and the view id array pair up by index: srcName goes to the image, and
	    // titleName and titleDetail go to the two text views.
	    SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.layout_cell, 
	    		new String[]{"srcName", "titleName", "titleDetail"}, new int[]{R.id.iv_productImg, R.id.tv_productTitle, R.id.tv_productDetail});
		lv_productTypes.setAdapter(adapter);
		lv_productTypes.getHeaderImageView().setImageResource(R.drawable.tool_tableview_head);
		
		lv_productTypes.setOnRefreshListener(new PullZoomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

			}

		});
        
		lv_productTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is treated as the header and opens nothing. Row n uses config entry
				// n-1, so getTitles and getTitlePics must line up with the cells list.
				if (position != 0) {
        			List<String> userChannelList = ConfigService.getInstance(getActivity()).getTitles().get(position - 1);
        			List<String> userChannelPicList = ConfigService.getInstance(getActivity()).getTitlePics().get(position - 1);
        	        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        	        Fragment newfragment;
        			for (int i = 0; i < userChannelList.size(); ++ i) {
        				// Each page gets the picture name at the same index as its title, so the
        				// pictures list must be at least as long as the titles list.
        				newfragment = new FragmentTmp(0, userChannelPicList.get(i));
            	    	fragments.add(newfragment);
        			}
        			
        			// true makes the new fragment show the activity's back-to-main button when it
        			// resumes.
        			MainProductsFragment oFragment = new MainProductsFragment(userChannelList, fragments, true);
        			_fragments = oFragment._fragments;
        	        ((MainActivity)getActivity()).showNextFragment("4", true, true, oFragment);
		        }
			}
		});
		
        return view;  
    }
    
    public int getResource(String imageName, String sType) {  
        Context ctx = getActivity().getBaseContext();  
        int resId =   
                getResources().getIdentifier(imageName, sType, ctx.getPackageName());  
        return resId;  
        //如果没有在sType类型下找到imageName,将会返回0  
    }  

}
