/*
 * Builds a drop-down picker anchored to a button: a string array resource, chosen by list type,
 * fills a ListView that is shown in a PopupWindow below the button. Picking a row does four
 * things: it writes the text onto the button, closes the popup, stores the row index and makes the
 * enclosing formatter view recalculate. That formatter view is the button's grandparent, and the
 * tag format decides its type. The list and ListView are built in the constructor, so showDropDown
 * only creates or reuses the window.
 */
package com.lormetix.customWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetix.formaters.ViewDifferentialLose;
import com.lormetix.formaters.ViewEngineer;
import com.lormetix.formaters.ViewImpedance;
import com.lormetix.formaters.ViewLimitFreq;
import com.lormetix.rftools.R;
import com.lormetix.services.ConstantService;

import java.util.Arrays;
import java.util.List;

public class Combox 
{  
	private List<String> _list=null;  
	private Context      _context=null;  
	private ListView     _listView=null;  
	private Button       _btnRoot=null;  
	private MyAdapter    _adapter=null;  
	private PopupWindow  _window=null; 
	private int          _pwHeight = 300;	
	/**
	 * Index of the last picked row; stays -1 until the user picks one.
	 */
	private int          _nComboxIndex = -1;
	/**
	 * Only stored and returned by this class; nothing here reads it.
	 */
	private boolean		 _bMustSelected = true;
	private ConstantService.LISTTYPE 	 _nType;
	private ConstantService.ETAGFORMAT   _etaFormat;
	
	public Combox(Context context,ConstantService.LISTTYPE nType,Button btnRoot,ConstantService.ETAGFORMAT tagFormat) 
	{  
		_nType = nType;
		_context = context;  
		this._btnRoot=btnRoot;	
		_etaFormat = tagFormat;
		initList(); 
	}  
	/*
	 * init the combox list view
	 */
	public void initList()
	{	
		// Each list type maps to one string array resource holding the rows.
		switch (_nType)
		{
		case LISTTYPE_TYPEDIFFLOS:
			_list=Arrays.asList(_context.getResources().getStringArray(R.array.typedifflos_string_array));
			break;
		case LISTTYPE_TYPEDIFFLOSLR:
			_list=Arrays.asList(_context.getResources().getStringArray(R.array.typediffLoslr_string_array));
			break;
		case LISTTYPE_TYPEIMPEDANCE:
			_list=Arrays.asList(_context.getResources().getStringArray(R.array.typeimpedance_string_array));
			break;
		}		
		initListView();
	}
	/*
	 * init the adapter && popup window attributes 
	 */
	private void initListView() 
	{  
		_listView=new ListView(_context);  
		_adapter=new MyAdapter(); 
		_listView.setAdapter(_adapter);		
		// The popup allows 100 per row, capped at 500: 3 rows give 300, while 7 rows give 700 and
		// are cut to 500, so the list scrolls.
		_pwHeight = _list.size()*100;
		if(_pwHeight > 500)
			_pwHeight = 500;
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{				
				_btnRoot.setText("  " + _list.get(position));
				_window.dismiss();
				// The index is stored before the formatter recalculates, so getCurIndex already
				// returns the new choice during that call.
				_nComboxIndex = position;
				// the formatter view is the grandparent of the button
				switch (_etaFormat)
				{
				case ETAGFORMAT_DIIFFLOSE:
					((ViewDifferentialLose)_btnRoot.getParent().getParent()).calcTheResult();
					break;
				case ETAGFORMAT_IMPEDANCE:
					((ViewImpedance)_btnRoot.getParent().getParent()).calcTheResult();
					break;
				case ETAGFORMAT_LIMITFREQ:
					((ViewLimitFreq)_btnRoot.getParent().getParent()).calcTheResult();
					break;
				case ETAGFORMAT_ENGINEER:
					((ViewEngineer)_btnRoot.getParent().getParent()).calcTheResult();
					break;
				}
			}
		});
	}  
	/*
	 * show the popup window
	 */
	public void showDropDown() 
	{  
		// The window is built once, on first show, so its width is the button's width at that
		// moment and later shows reuse it.
		if(_window==null)
			_window=new PopupWindow(_listView, _btnRoot.getWidth(), _pwHeight);  
		_window.setFocusable(true);  
		_window.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.shape_popupview));		
		// Focus, a background drawable and outside touch together let a tap outside the popup
		// close it.
		_window.setOutsideTouchable(true);  
		_window.showAsDropDown(_btnRoot, 0, 4);
	}  
	/*
	 * get the cur index
	 */
	public int getCurIndex()
	{ return _nComboxIndex;}
	
	public boolean getIsMustSelect()
	{ 
		return _bMustSelected; 
	}
	/*
	 * if must select param index
	 */
	public void setIsMustSelect(boolean bMust)
	{
		_bMustSelected = bMust;
	}

	class MyAdapter extends BaseAdapter   
	{  
		public int getCount() 
		{  
			return _list.size();  
		}  
		public Object getItem(int position) 
		{    
			return _list.get(position);  
		}  
		public long getItemId(int position)
		{  
			return position;  
		}  
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
			
			// A new row is inflated on every call; convertView is never reused.
			View view=View.inflate(_context, R.layout.layout_combox, null);  
			TextView tv_number=(TextView)view.findViewById(R.id.tv_number);  
			tv_number.setText(_list.get(position));  
			return view;  
		}  
	}  
}
