/*
 * Computes a value from rate, inner radius and outer radius fields plus a series picked from a
 * Combox dropdown, and shows it to two decimals. onFinishInflate finds the fields, makes Enter
 * hide the keyboard, wires the series button and its Combox, and registers with MainActivity's
 * soft keyboard helper. Each keyboard close runs calcTheResult. The series index picks a
 * coefficient that scales the outer radius in the formula's denominator.
 */
package com.lormetix.formaters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.customWidget.Combox;
import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.services.ConstantService;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;

public class ViewLimitFreq extends ScrollView implements IMMDropUp.SoftKeyboardStateListener {

	private Context _context =null;
	
	private EditText _etRate = null;
	private EditText _etInnerRadium = null;
	private EditText _etOuterRadium = null;
	
	private Button _btnSeries = null;
	/**
	 * getCurIndex returns -1 until a series is chosen, which keeps calcTheResult on the
	 * placeholder.
	 */
	private Combox _comboxSeries = null;//系列
	
	private TextView _tvLimitFreq = null;//结果
	
	
	public ViewLimitFreq(Context context) {
		super(context);
		_context = context;
	}

	public ViewLimitFreq(Context context, AttributeSet attrs ) {
		super(context, attrs);
		_context = context;
	}
	
	public ViewLimitFreq(Context context, AttributeSet attrs, int nIndex ) {
		super(context, attrs,nIndex);
		_context = context;
	}

	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
			
		
		_etRate = (EditText)findViewById(R.id.et_limitfreq_rate);
		_etInnerRadium = (EditText)findViewById(R.id.et_limitfreq_inner_radium);
		_etOuterRadium = (EditText)findViewById(R.id.et_limitfreq_outer_radium);

		//设置键盘的回车事件，用于隐藏键盘
		_etRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An Enter key-down hides the keyboard and consumes the event; a null event
				// returns false so default handling runs.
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
		
		//设置键盘的回车事件，用于隐藏键盘
		_etInnerRadium.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bReturn = false;
				//如果是回车键按下
				if(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(_etInnerRadium.getWindowToken(), 0);
					bReturn = true;
				}
				return bReturn;
			}
		});

		//设置键盘的回车事件，用于隐藏键盘
		_etOuterRadium.setOnEditorActionListener(new TextView.OnEditorActionListener() {
											
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bReturn = false;
				//如果是回车键按下
				if(event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(_etOuterRadium.getWindowToken(), 0);
					bReturn = true;
				}
				return bReturn;
			}
		});

		_btnSeries = (Button)findViewById(R.id.btn_limitfreq_series); 
		//添加点击事件
		_btnSeries.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// _comboxSeries is assigned further down in onFinishInflate. This still works
				// because a tap can only arrive after onFinishInflate has returned.
				_comboxSeries.showDropDown();
			}
		});
		// Initial label until a series is chosen; the leading spaces are part of the shown text.
		_btnSeries.setText("   " +getResources().getText(R.string.PleaseSelect));
		
				
		// Uses the same list type as ViewImpedance, but a different ETAGFORMAT value.
		_comboxSeries = new Combox(_context, ConstantService.LISTTYPE.LISTTYPE_TYPEIMPEDANCE, _btnSeries,ConstantService.ETAGFORMAT.ETAGFORMAT_LIMITFREQ);
		//是否需要选择
		_comboxSeries.setIsMustSelect(true);
		//结果
		_tvLimitFreq = (TextView)findViewById(R.id.tv_limitfreq_calc_result);
		
		
		
		//监听键盘的打开和收起
		  ((MainActivity)_context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}

	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		//监听键盘的打开和收起
		 ((MainActivity)_context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}
	
	
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		
	}

	@Override
	public void onSoftKeyboardClosed() {
		 // Recalculation happens only when the keyboard closes.
		 calcTheResult();
		
	}
	/**
	 * 开始计算结果
	 */
	public void calcTheResult(){

		//首先是判断字符串是否为空，为空就不进行计算
		if(Utils.isNumber(_etInnerRadium.getText().toString())&&
				Utils.isNumber(_etOuterRadium.getText().toString())&&
				Utils.isNumber(_etRate.getText().toString())&&
				_comboxSeries.getCurIndex()!=-1){
			// Parsing runs only after all three strings pass Utils.isNumber and a series is
			// chosen.
			double dInterRadium = Double.parseDouble(_etInnerRadium.getText().toString());
			double dOuterRadium = Double.parseDouble(_etOuterRadium.getText().toString());
			double dRate = Double.parseDouble(_etRate.getText().toString());
			
			//计算极限频率
			double VHCK = 0.0;
			switch (_comboxSeries.getCurIndex()) {
			case 0:
				VHCK = 0.93;
				break;
			case 1:
				VHCK = 0.97;
				break;
			case 2:
				VHCK = 1.00;
				break;
			default:
				break;
			}
			
			// Example: rate 100, inner 1, outer 2, series index 1 (0.97) gives 190*100/100 /
			// (0.97*2 + 1) = 190/2.94 ≈ 64.63. A zero denominator produces infinity instead of an
			// exception.
			double dResult = 190 * dRate / 100 / ((VHCK*dOuterRadium) +dInterRadium);
			
			DecimalFormat df = new DecimalFormat("0.00");
			_tvLimitFreq.setText(df.format(dResult));
		}else{
			// Shown whenever an input is missing, replacing any earlier result.
			_tvLimitFreq.setText(getResources().getText(R.string.ToSolveResult));
		}
	};
}
