/*
 * Computes a value from rate, inner radius and outer radius fields plus a series picked from a
 * Combox dropdown, and shows it to two decimals. onFinishInflate finds the fields, builds the
 * Combox around the series button, makes Enter hide the keyboard, and registers with
 * MainActivity's soft keyboard helper. Each keyboard close runs calcTheResult. The series index
 * selects one of three coefficients used inside a log10 formula, and calculation waits until a
 * series is chosen.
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

public class ViewImpedance extends ScrollView implements IMMDropUp.SoftKeyboardStateListener{
	
	//以下是需要显示
	private EditText _etRate = null;//介电常数
	private EditText _etInnerRadium = null;//内半径
	private EditText _etOuterRadium = null;//外半径
	/**
	 * calcTheResult treats a getCurIndex of -1 as no selection and shows the placeholder.
	 */
	private Combox _comboxSeries = null;//系列
	private TextView _tvResult = null;//结果
	
	//上下文
	private Context _context = null;
	//系列按钮
	private Button _btnSeries = null;
	
	
	public ViewImpedance(Context context) {
		super(context);
		_context = context;
	}

	public ViewImpedance(Context context, AttributeSet attrs ) {
		super(context, attrs);
		_context = context;
	}
	
	public ViewImpedance(Context context, AttributeSet attrs, int nIndex ) {
		super(context, attrs,nIndex);
		_context = context;
	}

	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
			
		//设置各个监听、事件
		_etRate = (EditText)findViewById(R.id.et_impendance_rate);
		_etInnerRadium = (EditText)findViewById(R.id.et_impendance_inner_radium);
		_etOuterRadium = (EditText)findViewById(R.id.et_impendance_outer_radium);
		
		//系列的combox
		_btnSeries = (Button)findViewById(R.id.btn_impendance_series); 
		// Built after the button is found, because the Combox takes the button as an argument.
		_comboxSeries = new Combox(_context, ConstantService.LISTTYPE.LISTTYPE_TYPEIMPEDANCE, _btnSeries, ConstantService.ETAGFORMAT.ETAGFORMAT_IMPEDANCE);
		//是否必须选择
		_comboxSeries.setIsMustSelect(true);
		
		//增加点击事件
		_btnSeries.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap on the series button opens the dropdown list.
				_comboxSeries.showDropDown();
			}
		});
		// Initial label until a series is picked; the leading spaces are part of the shown text.
		_btnSeries.setText("   " +getResources().getText(R.string.PleaseSelect));
		
		
		
		_tvResult = (TextView)findViewById(R.id.tv_impendance_impendance_result);//结果值
		
		
		
		
		//设置键盘的回车事件，用于隐藏键盘
		_etRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same Enter handling as the other fields: an Enter key-down hides the keyboard
				// and returns true; a null event returns false.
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
		
		
		
		//监听键盘的打开和收起
		  ((MainActivity)_context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the keyboard listener registered in onFinishInflate.
		super.onDetachedFromWindow();
		
		//监听键盘的打开和收起
		 ((MainActivity)_context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		
	}

	@Override
	public void onSoftKeyboardClosed() {
		 // A keyboard close is the point at which a new series choice or edited value is used.
		 calcTheResult();
		
	}
	/**
	 * 开始计算结果
	 */
	public void calcTheResult(){
		//进行实质的业务处理，条件是首先判断输入框内的数据是否完备，如果符合条件就开始进行计算
		//完备条件是：介电常数，内径，外径，系列
		//首先是判断字符串是否为空，为空就不进行计算
		if(Utils.isNumber(_etRate.getText().toString())&&
				Utils.isNumber(_etInnerRadium.getText().toString())&&
				Utils.isNumber(_etOuterRadium.getText().toString())&&
				_comboxSeries.getCurIndex() !=-1){
			// Reached only when all three strings are numbers and a series is chosen.
			double dRate = Double.parseDouble(_etRate.getText().toString());
			double dInterRadium = Double.parseDouble(_etInnerRadium.getText().toString());
			double dOuterRadium = Double.parseDouble(_etOuterRadium.getText().toString());
			// An index other than 0, 1 or 2 leaves this at 0.0, and log10 of 0 is negative
			// infinity.
			double VHCHK = 0.0;
			//计算VHCHK
			switch (_comboxSeries.getCurIndex() ) {
			case 0:
				VHCHK = 0.939;
				break;
			case 1:
				VHCHK = 0.97;
				break;
			case 2:
				VHCHK = 1.0;
				break;
			default:
				break;
			}
			//计算阻抗
			double dResult = 138 * dRate / 100 * Math.log10(VHCHK*(dInterRadium/dOuterRadium));
			
			
			
			// Example: rate 100, inner 2, outer 1, series index 2 (coefficient 1.0) gives
			// 138*100/100*log10(1.0*2/1) = 138*0.30103 ≈ 41.54.
			DecimalFormat df = new DecimalFormat("0.00");
			_tvResult.setText(df.format(dResult));
		}else{
			// A missing number or missing series shows the placeholder instead of a stale value.
			_tvResult.setText(getResources().getText(R.string.ToSolveResult));
		}
	};

}
