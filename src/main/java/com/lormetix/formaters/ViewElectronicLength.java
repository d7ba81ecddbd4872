/*
 * Computes a value from length, frequency and rate text fields and shows it to two decimals.
 * onFinishInflate finds the child views, makes Enter on each field hide the soft keyboard, and
 * registers this view with the activity's soft keyboard helper. Each keyboard close then runs
 * calcTheResult. The context must be a MainActivity, because it is cast to one both to register
 * and, in onDetachedFromWindow, to unregister.
 */
package com.lormetix.formaters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;

public class ViewElectronicLength extends ScrollView implements IMMDropUp.SoftKeyboardStateListener {
	/**
	 * Kept from the constructor. It is used to reach the input method service and is cast to
	 * MainActivity for keyboard listener registration.
	 */
	private Context _context =null;
	private EditText _etLength = null;
	private EditText _etRate = null;
	private EditText _etFreq = null;
	
	private TextView _tvElectronicLength = null;
	
	
	public ViewElectronicLength(Context context) {
		super(context);
		_context = context;
	}

	public ViewElectronicLength(Context context, AttributeSet attrs ) {
		super(context, attrs);
		_context = context;
	}
	
	public ViewElectronicLength(Context context, AttributeSet attrs, int nIndex ) {
		super(context, attrs,nIndex);
		_context = context;
	}

	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();		
			// Lookups happen here and not in the constructors, because child views exist only once
			// inflation has finished.
			_etLength = (EditText)findViewById(R.id.et_electronicLength_length);
			_etFreq = (EditText)findViewById(R.id.et_electronicLength_freq);
			_etRate = (EditText)findViewById(R.id.et_electronicLength_rate);
			
			//设置键盘的回车事件，用于隐藏键盘
			_etLength.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Only an Enter key-down hides the keyboard and returns true, which consumes
					// the event. Editor actions that arrive with a null event return false, so
					// default handling still runs.
					boolean bReturn = false;
					//如果是回车键按下
					if(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
						InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					    imm.hideSoftInputFromWindow(_etLength.getWindowToken(), 0); 
					    bReturn = true;
					}
					return bReturn;
				}
			});

			//设置键盘的回车事件，用于隐藏键盘
			_etFreq.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					boolean bReturn = false;
					//如果是回车键按下
					if(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
						InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					    imm.hideSoftInputFromWindow(_etFreq.getWindowToken(), 0);
					    bReturn = true;
					}
					return bReturn;
				}
			});
			_etRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean bReturn = false;
					//如果是回车键按下
					if(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
						InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					    imm.hideSoftInputFromWindow(_etRate.getWindowToken(), 0);
					    bReturn = true;
					}
					return bReturn;
				}
			});
			
			
			// calcTheResult writes into this view, either the formatted number or the placeholder
			// text.
			_tvElectronicLength = (TextView)findViewById(R.id.tv_electronicLength_el_result);

			
			  ((MainActivity)_context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
			
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		 ((MainActivity)_context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		
	}

	@Override
	public void onSoftKeyboardClosed() {
		 // Closing the keyboard is the trigger for calculation here; typing alone does not update
		 // the result.
		 calcTheResult();
		
	}
	/**
	 * 开始计算结果
	 */
	public void calcTheResult(){

		//首先是判断字符串是否为空，为空就不进行计算
		if(Utils.isNumber(_etLength.getText().toString())&&
				Utils.isNumber(_etFreq.getText().toString()) &&
				Utils.isNumber(_etRate.getText().toString())){
			// Parsing runs only after all three strings pass Utils.isNumber.
			double dLength = Double.parseDouble(_etLength.getText().toString());
			double dFreq = Double.parseDouble(_etFreq.getText().toString());
			double dRate = Double.parseDouble(_etRate.getText().toString());
			
			//计算电长度
			double dResult = dLength *dFreq* 360.0/(3.0*dRate);
			
			// Example: length 100, frequency 1 and rate 1 give 100*1*360/(3*1) = 12000.00. A rate
			// of 0 yields an infinite or NaN double, which DecimalFormat prints as its symbol
			// rather than throwing.
			DecimalFormat df = new DecimalFormat("0.00");
			_tvElectronicLength.setText(df.format(dResult));
		}else{
			// If any field is not a number, the placeholder string replaces whatever result was
			// shown before.
			_tvElectronicLength.setText(getResources().getText(R.string.ToSolveResult));
		}
	};
}
