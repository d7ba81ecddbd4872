/*
 * Shows the formula names from a string array as the left menu list, keeps the chosen row
 * highlighted, and reports a new choice to the SlidingView set through setSlidingView. One row
 * view per name is inflated up front. MyAdapter hands back those same views instead of recycling,
 * so the click handler can recolour every row directly. The first row starts highlighted and the
 * selected index starts at 0.
 */
package com.lormetix.mainFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.customWidget.SlidingView;
import com.lormetix.rftools.R;

import java.util.Arrays;
import java.util.List;

public class leftMenuFragment extends Fragment {
	private List<String> _list = null;
	/**
	 * Row chosen last; clicking it again changes nothing but still refreshes the list.
	 */
	private int          _nPreSelectedIndex = 0;
	MyAdapter            _myAdapter = null;
	/**
	 * One prebuilt row per name, indexed like _list; both the adapter and the click handler use
	 * it.
	 */
	View[]               _vItems = null;
	
	private SlidingView  _rl_slidingView = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_leftmenu, null);
        ListView lvFormats  = (ListView)view.findViewById(R.id.listView_formats);
        
        String [] arrayFormaterString = getResources().getStringArray(R.array.formater_string_array);
        
        _list = Arrays.asList(arrayFormaterString);
        
        _vItems = new View[_list.size()];
        for (int i = 0; i < _list.size(); ++ i) {
        	_vItems[i] = View.inflate(getActivity(), R.layout.layout_combox, null);
        }
        // Marks the first row as the starting choice; this needs the string array to be non-empty.
        _vItems[0].setBackgroundColor(0xffb1b1b1);
        
        String[] data = new String[_list.size()];
    	_list.toArray(data);
    	
    	Log.i("Left View number:", String.format("%d", _list.size()));
        
    	_myAdapter = new MyAdapter();
    	lvFormats.setAdapter(_myAdapter);
    	
    	lvFormats.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears all rows to white, then greys the clicked one and passes its index and
				// name to the sliding view, which must have been set by then.
				if (position != _nPreSelectedIndex) {
					for ( int i = 0; i < _list.size(); ++ i ) {
						_vItems[i].setBackgroundColor(getResources().getColor(R.color.white));
					}
	            	_nPreSelectedIndex = position;
	            	view.setBackgroundColor(getResources().getColor(R.color.lightGrey));
	            	_rl_slidingView.clickListItem(position, (String)_list.toArray()[position]);
				}
            	_myAdapter.notifyDataSetInvalidated();
			}
    		
		});
    	
        return view;
    }
	
	public void setSlidingView(View pView) {
		_rl_slidingView = (SlidingView)pView;
	}
	
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Returns the prebuilt row for this index and ignores convertView, so each position
			// always shows its own view with its current colour.
			View view = _vItems[position];
			
		   TextView tv_number = (TextView)view.findViewById(R.id.tv_number);
		   tv_number.setTextSize(18);
		   tv_number.setText(_list.get(position));
		   
			return view;
		}

	}
}
