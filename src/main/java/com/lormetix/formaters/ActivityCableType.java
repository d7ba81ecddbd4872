/*
 * Shows the cable type names from a string array resource as a list and hands the tapped row's
 * index back to the activity that started it. A tap puts the position into the launching intent
 * under "curCableType", sets the result and finishes. The cancel button just finishes, leaving
 * that intent's extras as the caller sent them. Both paths end in the overridden finish, which
 * sets the result from the same intent and plays the closing animation.
 */
package com.lormetix.formaters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.rftools.R;

import java.util.Arrays;
import java.util.List;

public class ActivityCableType extends Activity{

	private ListView _lvCableType = null;
	private Button _btnCancel = null;
	
	private List<String> _list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cable_type);
		
		_btnCancel = (Button)findViewById(R.id.btn_cableType_cancel);
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCableType.this.finish();
			}
		});
		_lvCableType = (ListView)findViewById(R.id.lv_cableType);
		// The same array backs the cable button label in ViewDifferentialLose, so a row position
		// names the same entry in both places.
		_list = Arrays.asList(getResources().getStringArray(R.array.typedifflos_string_array));
		initListView();
	}
	
	private void initListView(){
		MyAdapter myAdapter = new MyAdapter();
		_lvCableType.setAdapter(myAdapter);
		_lvCableType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("curCableType", position);//传给主主界面的信息
				Intent intent = getIntent();
				intent.putExtras(bundle);
				// Result code 0 is also what finish sets on cancel, so the caller can tell a
				// choice from a cancel only by the extra.
				setResult(0,intent);
				ActivityCableType.this.finish();
			}
		});
	}
	
	@Override
	public void finish() {
		Intent intent=getIntent();
		setResult(0,intent);
		super.finish();
		overridePendingTransition(R.anim.activity_keep_constant, R.anim.activity_close_from_up);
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
			View view = View.inflate(ActivityCableType.this, R.layout.layout_combox, null);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_number.setText(_list.get(position));
			return view;
		}
	}
}
