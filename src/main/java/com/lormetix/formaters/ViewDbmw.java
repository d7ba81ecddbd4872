/*
 * Converts a power between dBm and watts, using one text field for each. Pressing Enter in either
 * field only hides the soft keyboard. The view is registered with the hosting MainActivity's
 * keyboard helper and runs calcTheResult each time the keyboard closes, so conversion happens once
 * typing ends rather than on each keystroke. Registration happens after inflation and is undone
 * when the view leaves the window, and both steps cast the context, so this view only works inside
 * MainActivity.
 */
package com.lormetix.formaters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ViewDbmw extends ScrollView implements IMMDropUp.SoftKeyboardStateListener{

	/**
	 * Kept for the input method service, the toasts and the cast to MainActivity.
	 */
	private Context _context = null;
	private EditText _etDbm = null;
	private EditText _etW = null;
	public ViewDbmw(Context context) {
		super(context);
		_context = context;
	}
	public ViewDbmw(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}
	public ViewDbmw(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		_context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
		_etDbm = (EditText)findViewById(R.id.et_dbmw_dbm);
		_etW = (EditText)findViewById(R.id.et_dbmw_w);
		
		_etDbm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId ,KeyEvent event){
				boolean bRet = false;
				// Only the Enter key-down is consumed; editor actions that arrive with a null
				// event, such as input method action buttons, return false and get the default
				// handling.
				if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
					InputMethodManager imm =
	                (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etDbm.getWindowToken(), 0);
					bRet = true;
				}
				return bRet;
			}
		});
		
		_etW.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId ,KeyEvent event){
				boolean bRet = false;
				if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
					InputMethodManager imm =
	                (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etW.getWindowToken(), 0);
					bRet = true;
				}
				return bRet;
			}
		});
		
		//注册软键盘状态监听器
		((MainActivity) _context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}
	
	//当View视图删除时，注销软键盘监听器
	@Override
	protected void onDetachedFromWindow() {
		// Removing the listener here stops the helper from calling back a view that has left the
		// window.
		super.onDetachedFromWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}
	
	//软键盘关闭后，触发计算事件
	@Override
	public void onSoftKeyboardClosed() {
		calcTheResult();
	}
	
	/**
	 * The watt field takes priority. If it holds a number, dBm is overwritten from it, and dBm is
	 * converted only when the watt field holds none. With no number in either, nothing happens.
	 */
	public void calcTheResult(){
		if(Utils.isNumber(_etW.getText().toString())){
			double dW = Double.parseDouble(_etW.getText().toString());
			// Zero or a negative wattage has no dBm value, since log10 gives minus infinity or NaN
			// for it, so a tip is shown and the dBm field is left as it was.
			if(dW > 0){
				// Example: 1 W gives 30 + 10·0 = 30.00 dBm, and 0.5 W gives 30 + 10·(−0.301) =
				// 26.99 dBm.
				double dbm = 30 + 10 * Math.log10(dW);
				// Written with a decimal point whatever the phone's locale, as it is read back.
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
				_etDbm.setText(df.format(dbm));  
			}
			else{
				Toast.makeText(_context, _context.getResources().getString(R.string.DBMW_W_LESS_0_TIP), Toast.LENGTH_LONG).show();
			}
		}else if(Utils.isNumber(_etDbm.getText().toString())){
			double dbm = Double.parseDouble(_etDbm.getText().toString());
			// This is the inverse: 20 dBm gives 0.10 W. Below 0.01 W the watts are written in
			// exponent form, so 0 dBm gives 1.00E-3 rather than 0.00.
			double dW = Math.pow(10, (dbm-30)/10);
			DecimalFormat df = new DecimalFormat(dW < 0.01 ? "0.00E0" : "0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			_etW.setText(df.format(dW));  
		}
	}
}
