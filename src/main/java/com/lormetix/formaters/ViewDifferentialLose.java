/*
 * Estimates the loss of a cable run from a chosen cable type, a frequency, a length and an
 * optional connector at each end, and shows it in a result text view. The cable type is picked in
 * ActivityCableType, started for result with request code 1. updateBtnEffect takes a chosen row
 * index, stores it, relabels the button and recalculates. Connectors are picked from Combox
 * drop-downs opened by their buttons. A calculation also runs each time the hosting MainActivity
 * reports the soft keyboard closed, and it yields a loss to two decimals, a placeholder while
 * inputs are missing, or a notice when the frequency is above the cable's limit.
 */
package com.lormetix.formaters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class ViewDifferentialLose extends ScrollView implements IMMDropUp.SoftKeyboardStateListener {
	private Context _context = null;
	private Button _btnCableType = null;
	private Button _btnLeftConnecter = null;
	private Button _btnRightConnecter = null;
	private EditText _etUseFreq = null;
	private EditText _etLength = null;
	
	private Combox _comboxCableType = null;
	private Combox _comboxLeftConnecter = null;
	private Combox _comboxRightConecter = null;
	private TextView _tvShowResult = null;
	
	private List<String> _list = null;
	/**
	 * Row position in typedifflos_string_array, or -1 until a type is set; while it is -1
	 * calcTheResult shows only the placeholder.
	 */
	private int _nCurCableType = -1;
	public ViewDifferentialLose(Context context) {
		super(context);
		_context = context;
	}
	public ViewDifferentialLose(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}
	public ViewDifferentialLose(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		_context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		_btnCableType = (Button)findViewById(R.id.btn_DifferentialLose_cable_type);
		_btnCableType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(_context, ActivityCableType.class);
				
				Bundle bundle = new Bundle();
				// ActivityCableType replaces this value when a row is tapped; on cancel it returns
				// the intent as sent, so -1 comes back.
				bundle.putInt("curCableType", -1);
				intent.putExtras(bundle);
				((Activity)_context).startActivityForResult(intent, 1);
				((Activity)_context).overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_keep_constant);
			}
		});
		_btnLeftConnecter = (Button)findViewById(R.id.btn_DifferentialLose_left_connecter);
		_btnLeftConnecter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connector buttons open their drop-downs directly, unlike the cable type
				// button, which starts another activity.
				_comboxLeftConnecter.showDropDown();
			}
		});
		_btnRightConnecter = (Button)findViewById(R.id.btn_DifferentialLose_right_connecter);
		_btnRightConnecter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_comboxRightConecter.showDropDown();
			}
		});
		
		// The leading spaces pad the label text inside the button.
		_btnCableType.setText("   "+getResources().getText(R.string.PleaseSelect));
		_btnLeftConnecter.setText("   "+getResources().getText(R.string.PleaseSelect));
		_btnRightConnecter.setText("   "+getResources().getText(R.string.PleaseSelect));
		
		_comboxCableType = new Combox(_context,ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOS,_btnCableType,ConstantService.ETAGFORMAT.ETAGFORMAT_DIIFFLOSE);
		_comboxCableType.setIsMustSelect(true);
		
		// Both connector lists use the same list type, so an index means the same connector on
		// either side in calcTheResult.
		_comboxLeftConnecter = new Combox(_context,ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOSLR,_btnLeftConnecter,ConstantService.ETAGFORMAT.ETAGFORMAT_DIIFFLOSE);
		_comboxLeftConnecter.setIsMustSelect(false);
		
		_comboxRightConecter = new Combox(_context,ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOSLR,_btnRightConnecter,ConstantService.ETAGFORMAT.ETAGFORMAT_DIIFFLOSE);
		_comboxRightConecter.setIsMustSelect(false);
		
		_tvShowResult = (TextView)findViewById(R.id.tv_DifferentialLose_diff_custom_result);
		
		_etUseFreq = (EditText)findViewById(R.id.et_DifferentialLose_use_freq);
		//只监听回车键结束编辑
		_etUseFreq.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId ,KeyEvent event){
				boolean bRet = false;
				if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
					InputMethodManager imm =
	                (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etUseFreq.getWindowToken(), 0);
					bRet = true;
				}
				return bRet;
			}
		});
		
		_etLength = (EditText)findViewById(R.id.et_DifferentialLose_length);
		//只监听回车键结束编辑
		_etLength.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId ,KeyEvent event){
				boolean bRet = false;
				if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
					 InputMethodManager imm =
			         (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etLength.getWindowToken(), 0);
					bRet = true;
				}
				return bRet;
			}
		});
		
		//注册软键盘状态监听器
		((MainActivity) _context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
		// Loaded from the same array ActivityCableType lists, so a returned position picks the
		// matching name here; updateBtnEffect reads it, so it must not run before inflation
		// finishes.
		_list = Arrays.asList(getResources().getStringArray(R.array.typedifflos_string_array));
	}
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		Log.i("SoftKey", "opened");
	}
	
	@Override
	public void onSoftKeyboardClosed() {
		Log.i("SoftKey", "closed");
		// Each keyboard close recalculates, so the result updates once editing of frequency or
		// length ends.
		calcTheResult();
	}
	
	//当View视图删除时，注销软键盘监听器
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}
	
	public void calcTheResult(){
		// If the type is missing, or the frequency or length holds no number, the placeholder is
		// shown instead of a result.
		if((_nCurCableType == -1) || !Utils.isNumber(_etUseFreq.getText().toString()) || !Utils.isNumber(_etLength.getText().toString())){
			_tvShowResult.setText(getResources().getText(R.string.ToSolveResult));
			return;
		}
		double dResult = 0;
		// The entered frequency is scaled by 1000 for the loss formulas; connector terms and the
		// limit check divide it back to the entered value.
		double dFeq = Double.parseDouble(_etUseFreq.getText().toString())*1000;
		double dLength = Double.parseDouble(_etLength.getText().toString());
		double dStandard = 0;
		
		//按电缆类型计算单位长度损耗及适用频率上限
		switch (_nCurCableType) {
		// Each case gives loss per unit length as (a·√f + b·f)/100 with f the scaled frequency,
		// and sets the highest entered frequency the formula accepts. Example: an entered
		// frequency of 1 gives f = 1000, so case 0 yields (1.0994853·31.623 + 0.6019)/100 ≈
		// 0.3537.
		case 0:
			dResult = (1.0994853 * Math.sqrt(dFeq) + 0.0006019*dFeq)/100;
			dStandard = 26.5;
			break;
		case 1:
			dResult = (0.8562336*Math.sqrt(dFeq) + 0.0005906*dFeq)/100;
			dStandard = 26.5;
			break;
		case 2:
			dResult = (0.6827438*Math.sqrt(dFeq) + 0.0005906*dFeq)/100;
			dStandard = 18.0;
			break;
		case 3:
			dResult = (1.95*Math.sqrt(dFeq) + 0.00145*dFeq)/100;
			dStandard = 67.0;
			break;
		case 4:
			dResult = (1.16847*Math.sqrt(dFeq) + 0.00055*dFeq)/100;
			dStandard = 40.0;
			break;
		case 5:
			dResult = (0.7156867*Math.sqrt(dFeq) + 0.000328*dFeq)/100;
			dStandard = 26.5;
			break;
		case 6:
			dResult = (0.4563799*Math.sqrt(dFeq) + 0.000328*dFeq)/100;
			dStandard = 18.0;
			break;
		case 7:
			dResult = (0.298515*Math.sqrt(dFeq) + 0.00051*dFeq)/100;
			dStandard = 10.0;
			break;
		case 8:
			dResult = (3.5406664*Math.sqrt(dFeq) + 0.0006499*dFeq)/100;
			dStandard = 18.0;
			break;
		case 9:
			dResult = (2.0669291*Math.sqrt(dFeq) + 0.003937*dFeq)/100;
			dStandard = 26.5;
			break;
		case 10:	
			dResult = (1.0824*Math.sqrt(dFeq) + 0.003937*dFeq)/100;
			dStandard = 26.5;
			break;
		case 11:	
			dResult = (1.722*Math.sqrt(dFeq) + 0.00059*dFeq)/100;
			dStandard = 50.0;
			break;
		case 12:	
			dResult = (1.055*Math.sqrt(dFeq) + 0.0005904*dFeq)/100;
			dStandard = 40.0;
			break;
		case 13:	
			dResult = (0.96104*Math.sqrt(dFeq) + 0.0005904*dFeq)/100;
			dStandard = 26.5;
			break;
		case 14:	
			dResult = (0.961145*Math.sqrt(dFeq) + 0.0004396*dFeq)/100;
			dStandard = 26.5;
			break;
		case 15:	
			dResult = (1.2657*Math.sqrt(dFeq) + 0.0013435*dFeq)/100;
			dStandard = 40.0;
			break;
		case 16:	
			dResult = (0.8811*Math.sqrt(dFeq) + 0.000415*dFeq)/100;
			dStandard = 26.5;
			break;
		case 17:	
			dResult = (0.547656*Math.sqrt(dFeq) + 0.0003772*dFeq)/100;
			dStandard = 18.0;
			break;
		case 18:	
			dResult = (1.83*Math.sqrt(dFeq) + 0.0028*dFeq)/100;
			dStandard = 26.5;
			break;
		case 19:	
			dResult = (1.1918394*Math.sqrt(dFeq) + 0.00088*dFeq)/100;
			dStandard = 18.0;
			break;
		case 20:	
			dResult = (0.718*Math.sqrt(dFeq) + 0.001088*dFeq)/100;
			dStandard = 13.5;
			break;
		case 21:	
			dResult = (0.448*Math.sqrt(dFeq) + 0.000898*dFeq)/100;
			dStandard = 13.5;
			break;
		case 22:	
			dResult = (0.2057016*Math.sqrt(dFeq) + 0.0004875*dFeq)/100;
			dStandard = 6.0;
			break;
		case 23:	
			dResult = (1.3437405*Math.sqrt(dFeq) + 0.00355*dFeq)/100;
			dStandard = 18.0;
			break;
		case 24:	
			dResult = (1.02456*Math.sqrt(dFeq) + 0.001713*dFeq)/100;
			dStandard = 13.5;
			break;
		case 25:	
			dResult = (0.5339645*Math.sqrt(dFeq) + 0.0007236*dFeq)/100;
			dStandard = 13.5;
			break;
		case 26:	
			dResult = (2.5808091*Math.sqrt(dFeq) + 0.0013*dFeq)/100;
			dStandard = 40.0;
			break;
		case 27:	
			dResult = (1.86*Math.sqrt(dFeq) + 0.0013*dFeq)/100;
			dStandard = 40.0;
			break;
		case 28:	
			dResult = (1.23807*Math.sqrt(dFeq) + 0.0006499*dFeq)/100;
			dStandard = 26.5;
			break;
		// Cases 29 to 31 use the same coefficients and limits as cases 4 to 6, and case 36 the
		// same as case 3.
		case 29:	
			dResult = (1.16847*Math.sqrt(dFeq) + 0.00055*dFeq)/100;
			dStandard = 40.0;
			break;
		case 30:	
			dResult = (0.7156867*Math.sqrt(dFeq) + 0.000328*dFeq)/100;
			dStandard = 26.5;
			break;
		case 31:	
			dResult = (0.4563799*Math.sqrt(dFeq) + 0.000328*dFeq)/100;
			dStandard = 18.0;
			break;
		case 32:	
			dResult = (1.14144*Math.sqrt(dFeq) + 0.003936*dFeq)/100;
			dStandard = 26.5;
			break;
		case 33:	
			dResult = (1.044*Math.sqrt(dFeq) + 0.0024*dFeq)/100;
			dStandard = 26.5;
			break;
		case 34:	
			dResult = (1.137*Math.sqrt(dFeq) + 0.00253*dFeq)/100;
			dStandard = 26.5;
			break;
		case 35:	
			dResult = (1.3707349*Math.sqrt(dFeq) + 0.00044*dFeq)/100;
			dStandard = 50.0;
			break;
		case 36:	
			dResult = (1.95*Math.sqrt(dFeq) + 0.00145*dFeq)/100;
			dStandard = 67.0;
			break;
		// An index outside 0 to 36 leaves the rate and the limit at 0, so any positive frequency
		// shows the limit notice.
		default:
			break;
		}
		
		// Continuing the example, a length of 2 gives 0.7074 before any connector term.
		dResult = dResult*dLength;
		//两端连接器的附加损耗
		if((_comboxLeftConnecter.getCurIndex() != -1) && (_comboxLeftConnecter.getCurIndex() != 0)){
			if(_comboxLeftConnecter.getCurIndex() == 1){
				dResult = dResult +0.04 * Math.sqrt(dFeq/1000);
			}
			else{
				dResult = dResult +0.06 * Math.sqrt(dFeq/1000);
			}
		}
		
		// The right end follows the same rule, so each connector term is added once, independent
		// of the cable length.
		if((_comboxRightConecter.getCurIndex() != -1) && (_comboxRightConecter.getCurIndex() != 0)){
			if(_comboxRightConecter.getCurIndex() == 1){
				dResult = dResult +0.04 * Math.sqrt(dFeq/1000);
			}
			else{
				dResult = dResult +0.06 * Math.sqrt(dFeq/1000);
			}
		}
		
		DecimalFormat df = new DecimalFormat("0.00");
		// HALF_UP rounds 0.125 to 0.13 where DecimalFormat's default HALF_EVEN would give 0.12. No
		// locale is given, so the decimal separator follows the device default; this text is only
		// displayed, never parsed.
		df.setRoundingMode(RoundingMode.HALF_UP);
		String sResult;
		// The check is strict: with case 2's limit of 18, an entered 18 still shows a loss while
		// 18.5 shows the notice in place of the computed value.
		if(dFeq/1000 > dStandard){
			sResult = getResources().getString(R.string.EngineerFreqExtend);
		}else{
			// The worked example above is shown as 0.81.
			sResult = df.format(dResult);
		}
		_tvShowResult.setText(sResult);
	}
	
	//更新电缆类型按钮并重新计算
	public void updateBtnEffect(int nPosition){
		// nPosition must be a valid row of _list, as the get below throws otherwise; a -1 from a
		// cancelled ActivityCableType must not be passed here.
		_nCurCableType = nPosition;
		_btnCableType.setText(String.format("  %s", _list.get(nPosition)));
		calcTheResult();
	}
}
