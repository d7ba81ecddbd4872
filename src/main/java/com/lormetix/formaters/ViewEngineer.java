/*
 * Shows a side-by-side comparison of two selectable types and computes, for each column, a loss
 * figure, VSWR, size, delay, a second numeric figure, a range figure, a frequency band, an average
 * figure and two coefficients. Input comes from one shared frequency field, one shared length
 * field, two type buttons that open ActivityCableType for a result, and two connector pickers.
 * updateBtnEffect applies a chosen position to whichever type button was tapped last and then
 * recalculates. onSoftKeyboardClosed also recalculates, so finishing an edit refreshes both
 * columns. Views are looked up in onFinishInflate, which must run before any calculation, and the
 * hosting context must be a MainActivity.
 */
package com.lormetix.formaters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The context passed in is cast to Activity for starting the picker and to MainActivity for
 * keyboard-listener registration, so hosting this view anywhere else throws ClassCastException at
 * attach time or on a type-button tap.
 */
public class ViewEngineer extends ScrollView implements IMMDropUp.SoftKeyboardStateListener
{
	/**
	 * Kept for resources, the input-method service and the activity casts above; the constructors
	 * store it and nothing else.
	 */
	private Context			_context			=null;

	private Button 			_btnCableType		=null;
	private Button			_btnCableType1		=null;
	/**
	 * Records which type button was tapped last; updateBtnEffect compares it by reference to
	 * decide which column receives the chosen position. It stays null until the first tap.
	 */
	private Button			_btnCurCableType	=null;
	private Button			_btnLeftConnecter	=null;
	private Button			_btnRightConnecter	=null;
	/**
	 * Frequency and length are shared by both columns; the frequency text is multiplied by 1000
	 * before use, so every band test below compares against limits times 1000.
	 */
	private EditText		_etFreq				=null;
	private EditText		_etLength			=null;	
	private TextView		_tvOuterRadium		=null;
	private TextView		_tvOuterRadium1		=null;
	private TextView		_tvInsertCustom		=null;
	private TextView		_tvInsertCustom1	=null;
	private TextView		_tvVSWR				=null;
	private TextView		_tvVSWR1			=null;
	private TextView		_tvTempPhase		=null;
	private TextView		_tvTempPhase1		=null;
	private TextView		_tvMachPhaseStable	=null;
	private TextView		_tvMachPhaseStable1=null;
	private TextView		_tvMachRangeStable	=null;
	private TextView		_tvMachRangeStable1	=null;
	private TextView		_tvFreqRange		=null;
	private TextView		_tvFreqRange1		=null;
	private TextView		_tvAverageW			=null;
	private TextView		_tvAverageW1		=null;
	
	/**
	 * The K fields show the two coefficients of the loss formula with ten decimals; unlike the
	 * other results they are not reset to the placeholder when input is missing.
	 */
	private TextView		_tvK1				=null;
	private TextView		_tvK1_1				=null;
	private TextView		_tvK2				=null;
	private TextView		_tvK2_1				=null;
	
	// List
	private Combox			_comboxCableType	=null;
	/**
	 * The connector pickers are read only through getCurIndex during calculation: -1 or 0 means no
	 * connector, 1 adds 0.04·√f and 2 adds 0.06·√f to the loss, with f the entered frequency. Any
	 * other index still counts as a connector for VSWR but adds no loss.
	 */
	private Combox			_comboxLeftConnecter=null;
	private Combox			_comboxRightConecter=null;
	
	
	
	/**
	 * -1 means no type chosen for that column; otherwise the value is both a position in _list and
	 * the case number in calcTheResult's switch.
	 */
	private int				_nCableType		=-1;
	private int				_nCableType1	=-1;
	
	/**
	 * Names shown on the type buttons, indexed by the same position that selects the formula, so
	 * the string array order must match the switch cases.
	 */
	private List<String>	_list			=null;


	/**
	 * Each constructor only stores the context; the view is not usable until onFinishInflate has
	 * found its children.
	 */
	public ViewEngineer(Context context)
	{
		super(context);
		_context = context;
	}

	public ViewEngineer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
	}

	public ViewEngineer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
	}

	/**
	 * Looks up all child views and wires the pickers. onAttachedToWindow registers this view as a
	 * keyboard-state listener on MainActivity and onDetachedFromWindow removes that registration, so
	 * a view that is attached again, as the Engineer pager does, is called back again.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Every id here must exist in the inflated layout; the connector buttons are dereferenced
		// right below, and the other views on the first calculation.
		_btnCableType = (Button)findViewById(R.id.btn_engineer_cable_type);
		_btnCableType1 = (Button)findViewById(R.id.btn_engineer_cable_type1);
		_btnLeftConnecter = (Button)findViewById(R.id.btn_engineer_left_connecter);
		_btnRightConnecter = (Button)findViewById(R.id.btn_engineer_right_connecter);
		
		// Connector buttons start with the padded "please select" text because no connector is
		// chosen yet.
		_btnLeftConnecter.setText("   "+getResources().getText(R.string.PleaseSelect));
		_btnRightConnecter.setText("   "+getResources().getText(R.string.PleaseSelect));
		
		_etFreq = (EditText)findViewById(R.id.et_engineer_use_freq);
		_etLength = (EditText)findViewById(R.id.et_engineer_length);

		_tvOuterRadium = (TextView)findViewById(R.id.tv_engineer_outer_radium_result);
		_tvOuterRadium1 = (TextView)findViewById(R.id.tv_engineer_outer_radium_result1);
		_tvInsertCustom = (TextView)findViewById(R.id.tv_engineer_custom_result);
		_tvInsertCustom1 = (TextView)findViewById(R.id.tv_engineer_custom_result1);
		_tvVSWR = (TextView)findViewById(R.id.tv_engineer_vswr_result);
		_tvVSWR1 = (TextView)findViewById(R.id.tv_engineer_vswr_result1);
		_tvTempPhase = (TextView)findViewById(R.id.tv_engineer_temp_phase_result);
		_tvTempPhase1 = (TextView)findViewById(R.id.tv_engineer_temp_phase_result1);
		_tvMachPhaseStable = (TextView)findViewById(R.id.tv_engineer_mach_phase_stable_result);
		_tvMachPhaseStable1 = (TextView)findViewById(R.id.tv_engineer_mach_phase_stable_result1);
		_tvMachRangeStable = (TextView)findViewById(R.id.tv_engineer_mach_range_stable_result);
		_tvMachRangeStable1 = (TextView)findViewById(R.id.tv_engineer_mach_range_stable_result1);
		_tvFreqRange = (TextView)findViewById(R.id.tv_engineer_freq_range_result);
		_tvFreqRange1 = (TextView)findViewById(R.id.tv_engineer_freq_range_result1);
		_tvAverageW = (TextView)findViewById(R.id.tv_engineer_average_w_result);
		_tvAverageW1 = (TextView)findViewById(R.id.tv_engineer_average_w_result1);
		_tvK1 = (TextView)findViewById(R.id.tv_engineer_K1_result);
		_tvK1_1 = (TextView)findViewById(R.id.tv_engineer_K1_result1);
		_tvK2 = (TextView)findViewById(R.id.tv_engineer_K2_result);
		_tvK2_1 = (TextView)findViewById(R.id.tv_engineer_K2_result1);
		
		// The type picker is marked as requiring a selection, while both connector pickers allow
		// none, which matches index 0 meaning no connector in calcTheResult.
		_comboxCableType = new Combox(_context, ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOS, _btnCableType,
				ConstantService.ETAGFORMAT.ETAGFORMAT_ENGINEER);
		_comboxCableType.setIsMustSelect(true);
		
		_comboxLeftConnecter = new Combox(_context, ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOSLR, _btnLeftConnecter,
				ConstantService.ETAGFORMAT.ETAGFORMAT_ENGINEER);
		_comboxLeftConnecter.setIsMustSelect(false);
		
		_comboxRightConecter = new Combox(_context, ConstantService.LISTTYPE.LISTTYPE_TYPEDIFFLOSLR, _btnRightConnecter,
				ConstantService.ETAGFORMAT.ETAGFORMAT_ENGINEER);
		_comboxRightConecter.setIsMustSelect(false);
		
		// Fixed once here; updateBtnEffect throws if it is given a position outside this list's
		// size.
		_list = Arrays.asList(getResources().getStringArray(R.array.typedifflos_string_array));

		// Records this button as the target before starting the picker, so the later
		// updateBtnEffect call writes into the first column.
		_btnCableType.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				_btnCurCableType = _btnCableType;
				Intent intent = new Intent();
				intent.setClass(_context, ActivityCableType.class);
				Bundle bundle = new Bundle();
				// Always sends -1 rather than the current _nCableType, so the picker is not told
				// what is already selected.
				bundle.putInt("curCableType", -1);
				intent.putExtras(bundle);
				((Activity) _context).startActivityForResult(intent, 0);
				((Activity) _context).overridePendingTransition(
						R.anim.activity_open_from_bottom,
						R.anim.activity_keep_constant);
			}
		});
		
		_btnCableType1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flow as the first type button, but targets the second column.
				_btnCurCableType = _btnCableType1;
				Intent intent = new Intent();
				intent.setClass(_context, ActivityCableType.class);
				Bundle bundle = new Bundle();
				bundle.putInt("curCableType", -1);
				intent.putExtras(bundle);
				((Activity) _context).startActivityForResult(intent, 0);
				((Activity) _context).overridePendingTransition(
						R.anim.activity_open_from_bottom,
						R.anim.activity_keep_constant);
			}
		});
		
		_btnLeftConnecter.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// Opening the dropdown does not recalculate; the chosen index is picked up on the
				// next calcTheResult.
				_comboxLeftConnecter.showDropDown();
			}
		});
		
		_btnRightConnecter.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				_comboxRightConecter.showDropDown();
			}
		});

		// Reacts only to a real Enter key-down event; IME actions that arrive with a null event
		// return false and get the default handling.
		_etFreq.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean bResult = false;
				if (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Only hides the keyboard here; the calculation itself runs from
					// onSoftKeyboardClosed.
					InputMethodManager imm = (InputMethodManager) _context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etFreq.getWindowToken(), 0);
					// Returning true consumes the Enter key so the field does not also handle it.
					bResult = true;
				}
				return bResult;
			}
		});
		
		// Same Enter handling for the length field.
		_etLength.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean bResult = false;
				if (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)
				{
					InputMethodManager imm = (InputMethodManager) _context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etLength.getWindowToken(), 0);
					bResult = true;
				}
				return bResult;
			}
		});
		
		
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		// Registration goes through MainActivity's helper; this cast fails if the view is hosted
		// by another activity.
		super.onAttachedToWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		// Removing the listener on detach keeps the helper from calling a view that is no longer
		// on screen.
		super.onDetachedFromWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);	
	}
	
	/**
	 * Recalculates both columns in turn from the stored type indices, the shared inputs and the
	 * connector pickers, writing every result view. Worked example for type 0, frequency 10 and
	 * length 100: f = 10000, √f = 100, 1.0994853·100 + 0.0006019·10000 = 115.96753, times 100/100
	 * gives loss 115.97; with connector index 1 on the left, 0.04·√10 = 0.12649 is added for
	 * 116.09, and VSWR becomes 1.20 because 10000 is below 12000.
	 */
	public void calcTheResult()
	{
		
		// The initial -1 values are overwritten at once; the array only lets one loop handle both
		// columns.
		int[] arrCableType = new int[]{-1, -1};
		
		arrCableType[0] = _nCableType;
		arrCableType[1] = _nCableType1;
		
		for (int i = 0; i < arrCableType.length; i++)
		{
			// Frequency and length are shared, so if either holds no number both columns show the
			// placeholder. The K1 and K2 fields are not touched here and keep their previous text.
			if (arrCableType[i] == -1 
					|| !Utils.isNumber(_etFreq.getText().toString())
					|| !Utils.isNumber(_etLength.getText().toString()))
			{
				// 请输入以下内容
				CharSequence sToResult = _context.getResources().getText(R.string.ToSolveResult);
				if (i == 0)
				{
					_tvVSWR.setText(sToResult);
					_tvInsertCustom.setText(sToResult);
					_tvOuterRadium.setText(sToResult);
					_tvVSWR.setText(sToResult);
					_tvTempPhase.setText(sToResult);
					_tvMachPhaseStable.setText(sToResult);
					_tvMachRangeStable.setText(sToResult);
					_tvFreqRange.setText(sToResult);
					_tvAverageW.setText(sToResult);
				}
				else
				{
					_tvVSWR1.setText(sToResult);
					_tvInsertCustom1.setText(sToResult);
					_tvOuterRadium1.setText(sToResult);
					_tvVSWR1.setText(sToResult);
					_tvTempPhase1.setText(sToResult);
					_tvMachPhaseStable1.setText(sToResult);
					_tvMachRangeStable1.setText(sToResult);
					_tvFreqRange1.setText(sToResult);
					_tvAverageW1.setText(sToResult);
				}
				continue;
			}
			// Reached only when the type is chosen and both inputs passed Utils.isNumber, so the
			// parses below are expected to succeed.
			int nCableTypeTmp = arrCableType[i];
			double dOuterRadium = 0.00;
			double dResult = 0.00;
			double dVSWR = 0.00;
			double dDelay = 0.00;
			double dV = 0.00;
			// A negative entry makes Math.sqrt return NaN, which then flows into every derived
			// figure.
			double dFeq = Double.parseDouble(_etFreq.getText().toString())*1000;
			double dLength = Double.parseDouble(_etLength.getText().toString());
			double dAverageW = 0.00;
			String sFreqRange = new String();
			// -1 marks an unknown range figure and is shown as "N/A"; every case that does not
			// assign it keeps -1.
			int nTempPPM = -1;
			double dStandard = 0.00;
			double dK1 = 0.00, dK2 = 0.00;
			
			// Each case sets the coefficients K1 and K2, the size, delay, the dV figure, the band
			// text and the rated upper frequency dStandard. A type outside 0 to 36 matches no
			// case, so all figures stay zero, dV shows "NA", the band text is empty, and with
			// dStandard 0 any positive frequency triggers the over-range text.
			switch (nCableTypeTmp)
			{
			case 0:
				// Loss is (K1·√f + K2·f)·length/100, with f the entered frequency times 1000; the
				// same K1 and K2 are copied below for display.
				dResult = (1.0994853 * Math.sqrt(dFeq) + 0.0006019 * dFeq) * dLength / 100;
				dOuterRadium = 4.5;
				nTempPPM = 1500;
				dDelay = 4.39;
				dV = 1000;
				sFreqRange = "DC-26.5";
				// The average figure divides a per-type constant by the same per-100 loss term, so
				// it does not depend on length; for the worked example it is 20.1/115.96753 ≈
				// 0.17. A frequency of 0 makes this denominator 0 and the result infinite.
				dAverageW = 20.1/(1.0994853 * Math.sqrt(dFeq) + 0.0006019 * dFeq);
				dStandard = 26.5;
				dK1 = 1.0994853;
				dK2 = 0.0006019;
				break;

			case 1:
				dResult = (0.8562336 * Math.sqrt(dFeq) + 0.0005906 * dFeq) * dLength / 100;
				dOuterRadium = 5.2;
				nTempPPM = 1500;
				dDelay = 4.39;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 20.1/(0.8562336 * Math.sqrt(dFeq) + 0.0005906 * dFeq);
				dStandard = 26.5;
				dK1 = 0.8562336;
				dK2 = 0.0005906;
				break;

			case 2:
				dResult = (0.6827438 * Math.sqrt(dFeq) + 0.0005906 * dFeq) * dLength / 100;
				dOuterRadium = 6.0;
				nTempPPM = 1500;
				dDelay = 4.39;
				dV = 2000;
				sFreqRange = "DC-18";
				dAverageW = 22.7/(0.6827438 * Math.sqrt(dFeq) + 0.0005906 * dFeq);
				dStandard = 18;
				dK1 = 0.6827438;
				dK2 = 0.0005906;
				break;

			case 3:
				dResult = (1.95 * Math.sqrt(dFeq) + 0.00145 * dFeq) * dLength / 100;
				dOuterRadium = 2.3;
				// This VSWR is normally replaced by the band logic after the switch; it survives
				// only with a connector at 51 or above.
				dVSWR = 1.15;
				nTempPPM = 800;
				dDelay = 4.2;
				dV = 500;
				sFreqRange = "DC-67";
				dAverageW = 17.1/(1.95 * Math.sqrt(dFeq) + 0.00145 * dFeq);
				dStandard = 67;
				dK1 = 1.95;
				dK2 = 0.00145;
				break;

			case 4:
				dResult = (1.16847 * Math.sqrt(dFeq) + 0.00055 * dFeq) * dLength / 100;
				dOuterRadium = 3.6;
				nTempPPM = 600;
				dDelay = 4.06;
				dV = 900;
				sFreqRange = "DC-40";
				dAverageW = 19.18/(1.16847 * Math.sqrt(dFeq) + 0.00055 * dFeq);
				dStandard = 40;
				dK1 = 1.16847;
				dK2 = 0.00055;
				break;

			case 5:
				dResult = (0.7156867 * Math.sqrt(dFeq) + 0.000328 * dFeq) * dLength / 100;
				dOuterRadium = 5.2;
				nTempPPM = 600;
				dDelay = 4.02;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 20.1/(0.7156867 * Math.sqrt(dFeq) + 0.000328 * dFeq);
				dStandard = 26.5;
				dK1 = 0.7156867;
				dK2 = 0.000328;
				break;

			case 6:
				dResult = (0.4563799 * Math.sqrt(dFeq) + 0.000328 * dFeq) * dLength / 100;
				dOuterRadium = 7.8;
				nTempPPM = 600;
				dDelay = 4.02;
				dV = 3600;
				sFreqRange = "DC-18";
				dAverageW = 26.74/(0.4563799* Math.sqrt(dFeq) + 0.000328 * dFeq);
				dStandard = 18;
				dK1 = 0.4563799;
				dK2 = 0.000328;
				break;

			case 7:
				dResult = (0.298515 * Math.sqrt(dFeq) + 0.00051 * dFeq) * dLength / 100;
				dOuterRadium = 12.0;
				nTempPPM = 600;
				dDelay = 4.02;
				dV = 5000;
				sFreqRange = "DC-10";
				dAverageW = 30.3/(0.298515* Math.sqrt(dFeq) + 0.00051 * dFeq);
				dStandard = 10;
				dK1 = 0.298515;
				dK2 = 0.00051;
				break;

			case 8:
				dResult = (3.5406664 * Math.sqrt(dFeq) + 0.0006499 * dFeq) * dLength / 100;
				dOuterRadium = 1.6;
				nTempPPM = -1;
				dDelay = 4.76;
				dV = 500;
				sFreqRange = "DC-18";
				dAverageW = 4.387/(3.5406664 * Math.sqrt(dFeq) + 0.0006499 * dFeq);
				dStandard = 18;
				dK1 = 3.5406664;
				dK2 = 0.0006499;
				break;

			case 9:
				dResult = (2.0669291 * Math.sqrt(dFeq) + 0.003937 * dFeq) * dLength / 100;
				dOuterRadium = 2.8;
				dDelay = 4.76;
				dV = 1000;
				sFreqRange = "DC-26.5";
				dAverageW = 6.92/(2.0669291* Math.sqrt(dFeq) + 0.003937 * dFeq);
				dStandard = 26.5;
				dK1 = 2.0669291;
				dK2 = 0.003937;
				break;

			case 10:
				dResult = (1.0824 * Math.sqrt(dFeq) + 0.003937 * dFeq) * dLength / 100;
				dOuterRadium = 4.0;
				dDelay = 4.76;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 10.2/(1.0824* Math.sqrt(dFeq) + 0.003937 * dFeq);
				dStandard = 26.5;
				dK1 = 1.0824;
				dK2 = 0.003937;
				break;

			case 11:
				dResult = (1.722 * Math.sqrt(dFeq) + 0.00059 * dFeq) * dLength / 100;
				dOuterRadium = 2.18;
				dDelay = 4.39;
				dV = 600;
				sFreqRange = "DC-50";
				dAverageW = 14.28/(1.722* Math.sqrt(dFeq) + 0.00059 * dFeq);
				dStandard = 50;
				dK1 = 1.722;
				dK2 = 0.00059;
				break;
			case 12:
				dResult = (1.055 * Math.sqrt(dFeq) + 0.0005904 * dFeq) * dLength / 100;
				dOuterRadium = 3.05;
				dDelay = 4.39;
				dV = 1000;
				sFreqRange = "DC-40";
				dAverageW = 17.93/(1.055* Math.sqrt(dFeq) + 0.0005904 * dFeq);
				dStandard = 40;
				dK1 = 1.055;
				dK2 = 0.0005904;
				break;
			case 13:
				dResult = (0.96104 * Math.sqrt(dFeq) + 0.0005904 * dFeq) * dLength / 100;
				dOuterRadium = 3.58;
				dDelay = 4.39;
				dV = 1300;
				sFreqRange = "DC-26.5";
				dAverageW = 18.27/(0.96104* Math.sqrt(dFeq) + 0.0005904 * dFeq);
				dStandard = 26.5;
				dK1 = 0.96104;
				dK2 = 0.0005904;
				break;
			case 14:
				dResult = (0.961145 * Math.sqrt(dFeq) + 0.0004396 * dFeq) * dLength / 100;
				dOuterRadium = 3.58;
				dDelay = 4.06;
				dV = 1300;
				dVSWR = 1.15;
				sFreqRange = "DC-26.5";
				dAverageW = 18.24/(0.961145 * Math.sqrt(dFeq) + 0.0004396 * dFeq);
				dStandard = 26.5;
				dK1 = 0.961145;
				dK2 = 0.0004396;
				break;
			case 15:
				dResult = (1.2657 * Math.sqrt(dFeq) + 0.0013435 * dFeq) * dLength / 100;
				dOuterRadium = 3.8;
				nTempPPM = 600;
				dDelay = 4.1;
				dV = 900;
				sFreqRange = "DC-40";
				dAverageW = 17.6/(1.2657 * Math.sqrt(dFeq) + 0.0013435 * dFeq);
				dStandard = 40;
				dK1 = 1.2657;
				dK2 = 0.0013435;
				break;
			case 16:
				dResult = (0.8811 * Math.sqrt(dFeq) + 0.000415 * dFeq) * dLength / 100;
				dOuterRadium = 5.2;
				nTempPPM = 600;
				dDelay = 4.02;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 20.6/(0.8811 * Math.sqrt(dFeq) + 0.000415 * dFeq);
				dStandard = 26.5;
				dK1 = 0.8811;
				dK2 = 0.000415;
				break;
			case 17:
				dResult = (0.547656 * Math.sqrt(dFeq) + 0.0003772 * dFeq) * dLength / 100;
				dOuterRadium = 8.0;
				nTempPPM = 600;
				dDelay = 4.02;
				dV = 3600;
				sFreqRange = "DC-18";
				dAverageW = 32/(0.547656 * Math.sqrt(dFeq) + 0.0003772 * dFeq);
				dStandard = 18;
				dK1 = 0.547656;
				dK2 = 0.0003772;
				break;
			case 18:
				dResult = (1.83 * Math.sqrt(dFeq) + 0.0028 * dFeq) * dLength / 100;
				dOuterRadium = 2.6;
				dDelay = 4.39;
				dV = 500;
				sFreqRange = "DC-26.5";
				dAverageW = 6.08/(1.83 * Math.sqrt(dFeq) + 0.0028 * dFeq);
				dStandard = 26.5;
				dK1 = 1.83;
				dK2 = 0.0028;
				break;
			case 19:
				dResult = (1.1918394 * Math.sqrt(dFeq) + 0.00088 * dFeq) * dLength / 100;
				dOuterRadium = 3.5;
				dDelay = 4.39;
				dV = 800;
				sFreqRange = "DC-18";
				dAverageW = 17.8/(1.1918394 * Math.sqrt(dFeq) + 0.00088 * dFeq);
				dStandard = 18;
				dK1 = 1.1918394;
				dK2 = 0.00088;
				break;
			case 20:
				dResult = (0.718 * Math.sqrt(dFeq) + 0.001088 * dFeq) * dLength / 100;
				dOuterRadium = 5.2;
				dDelay = 4.39;
				dV = 1500;
				sFreqRange = "DC-13.5";
				dAverageW = 18.22/(0.718 * Math.sqrt(dFeq) + 0.001088 * dFeq);
				dStandard = 13.5;
				dK1 = 0.718;
				dK2 = 0.001088;
				break;
			case 21:
				dResult = (0.448 * Math.sqrt(dFeq) + 0.000898 * dFeq) * dLength / 100;
				dOuterRadium = 7.8;
				dDelay = 4.39;
				dV = 2000;
				sFreqRange = "DC-13.5";
				dAverageW = 25.22/(0.448 * Math.sqrt(dFeq) + 0.000898 * dFeq);
				dStandard = 13.5;
				dK1 = 0.448;
				dK2 = 0.000898;
				break;
			case 22:
				dResult = (0.2057016 * Math.sqrt(dFeq) + 0.0004875 * dFeq) * dLength / 100;
				dOuterRadium = 15.5;
				dDelay = 4.0;
				dV = 5000;
				sFreqRange = "DC-6";
				dAverageW = 32.2/(0.2057016 * Math.sqrt(dFeq) + 0.0004875 * dFeq);
				dStandard = 6;
				dK1 = 0.2057016;
				dK2 = 0.0004875;
				break;
			case 23:
				dResult = (1.3437405 * Math.sqrt(dFeq) + 0.00355 * dFeq) * dLength / 100;
				dOuterRadium = 4.0;
				dDelay = 4.39;
				dV = 800;
				sFreqRange = "DC-18";
				dAverageW = 12.44/(1.3437405 * Math.sqrt(dFeq) + 0.00355 * dFeq);
				dStandard = 18;
				dK1 = 1.3437405;
				dK2 = 0.00355;
				break;
			case 24:
				dResult = (1.02456 * Math.sqrt(dFeq) + 0.001713 * dFeq) * dLength / 100;
				dOuterRadium = 6.0;
				dDelay = 4.39;
				dV = 1500;
				sFreqRange = "DC-13.5";
				dAverageW = 16.95/(1.02456 * Math.sqrt(dFeq) + 0.001713 * dFeq);
				dStandard = 13.5;
				dK1 = 1.02456;
				dK2 = 0.001713;
				break;
			case 25:
				dResult = (0.5339645 * Math.sqrt(dFeq) + 0.0007236 * dFeq) * dLength / 100;
				dOuterRadium = 8.2;
				dDelay = 4.39;
				dV = 2000;
				sFreqRange = "DC-13.5";
				dAverageW = 20.27/(0.5339645 * Math.sqrt(dFeq) + 0.0007236 * dFeq);
				dStandard = 13.5;
				dK1 = 0.5339645;
				dK2 = 0.0007236;
				break;
			case 26:
				dResult = (2.5808091 * Math.sqrt(dFeq) + 0.0013 * dFeq) * dLength / 100;
				dOuterRadium = 2.5;
				dVSWR = 1.15;
				dDelay = 4.76;
				dV = 1000;
				sFreqRange = "DC-40";
				dAverageW = 8.569/(2.5808091 * Math.sqrt(dFeq) + 0.0013 * dFeq);
				dStandard = 40;
				dK1 = 2.5808091;
				dK2 = 0.0013;
				break;
			case 27:
				dResult = (1.86 * Math.sqrt(dFeq) + 0.0013 * dFeq) * dLength / 100;
				dOuterRadium = 2.5;
				dVSWR = 1.15;
				dDelay = 4.5;
				dV = 500;
				sFreqRange = "DC-40";
				dAverageW = 6.194/(1.86 * Math.sqrt(dFeq) + 0.0013 * dFeq);
				dStandard = 40;
				dK1 = 1.86;
				dK2 = 0.0013;
				break;
			case 28:
				dResult = (1.23807 * Math.sqrt(dFeq) + 0.0006499 * dFeq) * dLength / 100;
				dOuterRadium = 3.61;
				dVSWR = 1.15;
				dDelay = 4.38;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 13.7847/(1.23807 * Math.sqrt(dFeq) + 0.0006499 * dFeq);
				dStandard = 26.5;
				dK1 = 1.23807;
				dK2 = 0.0006499;
				break;
			case 29:
				dResult = (1.16847 * Math.sqrt(dFeq) + 0.00055 * dFeq) * dLength / 100;
				dOuterRadium = 6.0;
				dVSWR = 1.15;
				dDelay = 4.06;
				dV = 900;
				sFreqRange = "DC-40";
				dAverageW = 19.176/(1.16847 * Math.sqrt(dFeq) + 0.00055 * dFeq);
				dStandard = 40;
				dK1 = 1.16847;
				dK2 = 0.00055;
				break;
			case 30:
				dResult = (0.7156867 * Math.sqrt(dFeq) + 0.000328 * dFeq) * dLength / 100;
				dOuterRadium = 8.0;
				dVSWR = 1.15;
				dDelay = 4.01;
				dV = 1500;
				sFreqRange = "DC-26.5";
				dAverageW = 20.087/(0.7156867 * Math.sqrt(dFeq) + 0.000328 * dFeq);
				dStandard = 26.5;
				dK1 = 0.7156867;
				dK2 = 0.000328;
				break;
			case 31:
				dResult = (0.4563799 * Math.sqrt(dFeq) + 0.000328 * dFeq) * dLength / 100;
				dOuterRadium = 10.5;
				dVSWR = 1.15;
				dDelay = 4.01;
				dV = 3600;
				sFreqRange = "DC-18";
				dAverageW = 26.74/(0.4563799 * Math.sqrt(dFeq) + 0.000328 * dFeq);
				dStandard = 18;
				dK1 = 0.4563799;
				dK2 = 0.000328;
				break;
			case 32:
				dResult = (1.14144 * Math.sqrt(dFeq) + 0.003936 * dFeq) * dLength / 100;
				dOuterRadium = 4.85;
				dDelay = 4.76;
				dV = 1000;
				sFreqRange = "DC-26.5";
				dAverageW = 20.9/(1.14144* Math.sqrt(dFeq) + 0.003936 * dFeq);
				dStandard = 26.5;
				dK1 = 1.14144;
				dK2 = 0.003936;
				break;
			case 33:
				dResult = (1.044 * Math.sqrt(dFeq) + 0.0024 * dFeq) * dLength / 100;
				dOuterRadium = 4.85;
				dDelay = 4.06;
				dVSWR = 1.15;
				dV = 1000;
				sFreqRange = "DC-26.5";
				dAverageW = 18.48/(1.044 * Math.sqrt(dFeq) + 0.0024 * dFeq);
				dStandard = 26.5;
				dK1 = 1.044;
				dK2 = 0.0024;
				break;
			case 34:
				dResult = (1.137 * Math.sqrt(dFeq) + 0.00253 * dFeq) * dLength / 100;
				dOuterRadium = 5.2;
				dDelay = 4.5;
				dV = 2000;
				nTempPPM = 1100;
				sFreqRange = "DC-26.5";
				dAverageW = 5.73/(1.137* Math.sqrt(dFeq) + 0.00253 * dFeq);
				dStandard = 26.5;
				dK1 = 1.137;
				dK2 = 0.00253;
				break;
			case 35:
				dResult = (1.3707349 * Math.sqrt(dFeq) + 0.00044 * dFeq) * dLength / 100;
				dOuterRadium = 6.4;
				dDelay = 4.5;
				dV = 1000;
				nTempPPM = 1100;
				sFreqRange = "DC-50";
				dAverageW = 17.91/(1.3707349* Math.sqrt(dFeq) + 0.00044 * dFeq);
				dStandard = 50;
				dK1 = 1.3707349;
				dK2 = 0.00044;
				break;
			case 36:
				dResult = (1.95 * Math.sqrt(dFeq) + 0.00145 * dFeq) * dLength / 100;
				dOuterRadium = 5.0;
				dDelay = 4.06;
				dV = 1000;
				dVSWR = 1.15;
				sFreqRange = "DC-67";
				dAverageW = 17.108/(1.95 * Math.sqrt(dFeq) + 0.00145 * dFeq);
				dStandard = 67;
				dK1 = 1.95;
				dK2 = 0.00145;
				break;
			}
			// connector losses are added on top of the cable loss
			int nAppended = 0;
			// Both -1 and 0 mean no connector; nAppended counts connectors so the VSWR choice
			// below depends only on whether any is present.
			if (_comboxLeftConnecter.getCurIndex() != -1 && _comboxLeftConnecter.getCurIndex() != 0)
			{
				nAppended++;
				if (_comboxLeftConnecter.getCurIndex() == 1)
					dResult += ((0.04)*Math.sqrt(dFeq/1000));
				else if (_comboxLeftConnecter.getCurIndex() == 2)
					dResult += ((0.06)*Math.sqrt(dFeq/1000));
			}
			if (_comboxRightConecter.getCurIndex() != -1 && _comboxRightConecter.getCurIndex() != 0)
			{
				nAppended++;
				if (_comboxRightConecter.getCurIndex() == 1)
					dResult += ((0.04)*Math.sqrt(dFeq/1000));
				else if (_comboxRightConecter.getCurIndex() == 2)
					dResult += ((0.06)*Math.sqrt(dFeq/1000));
			}
			
			// With no connectors VSWR is 1.10. Otherwise it steps up with frequency: below 6 it is
			// 1.15, then 1.20, 1.25 and 1.30 below 26.5, and 1.35 below 51. At 51 or above with a
			// connector, the value set by the cable case is kept: 1.15 for the two cables rated
			// to 67.
			if (nAppended == 0)
				dVSWR = 1.10;
			else if (dFeq < 6*1000)
				dVSWR = 1.15;
			else if(dFeq < 12*1000)
				dVSWR = 1.20;
			else if (dFeq < 18*1000)
				dVSWR = 1.25;
			else if (dFeq < 26.5*1000)
				dVSWR = 1.30;
			else if (dFeq < 51*1000)
				dVSWR = 1.35;
			
			// HALF_UP makes two-decimal rounding predictable, e.g. 115.965 becomes 115.97 instead
			// of following the default half-even rule.
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			if (i == 0)
			{
				_tvOuterRadium.setText(df.format(dOuterRadium));
				_tvInsertCustom.setText(df.format(dResult));
				_tvVSWR.setText(df.format(dVSWR));
				_tvTempPhase.setText(df.format(dDelay));
				// Coefficients use ten decimals so small values such as 0.0006019 stay readable.
				_tvK1.setText(String.format("%.10f", dK1));
				_tvK2.setText(String.format("%.10f", dK2));
			}
			else
			{
				_tvOuterRadium1.setText(df.format(dOuterRadium));
				_tvInsertCustom1.setText(df.format(dResult));
				_tvVSWR1.setText(df.format(dVSWR));
				_tvTempPhase1.setText(df.format(dDelay));
				_tvK1_1.setText(String.format("%.10f", dK1));
				_tvK2_1.setText(String.format("%.10f", dK2));
			}
			
			// Every case sets dV to at least 500, so "NA" appears only when no case matched and dV
			// stayed 0.
			String sDv = String.format("%.2f", dV);
			if (dV < 1)
				sDv = "NA";
			if (i == 0)
				_tvMachPhaseStable.setText(sDv);
			else
				_tvMachPhaseStable1.setText(sDv);
			
			// The range figure goes through the same two-decimal format, so 1500 is shown as
			// 1500.00.
			if (nTempPPM != -1)
			{
				if (i == 0)
					_tvMachRangeStable.setText(df.format(nTempPPM));
				else
					_tvMachRangeStable1.setText(df.format(nTempPPM));
			}
			else
			{
				if (i == 0)
					_tvMachRangeStable.setText("N/A");
				else
					_tvMachRangeStable1.setText("N/A");
			}
			
			if (i == 0)
			{
				_tvFreqRange.setText(sFreqRange);
				_tvAverageW.setText(df.format(dAverageW));
			}
			else
			{
				_tvFreqRange1.setText(sFreqRange);
				_tvAverageW1.setText(df.format(dAverageW));
			}
			
			// working frequency above the cable's rated range
			if (dFeq/1000 > dStandard)
			{
				CharSequence sWorkFreqExtend = _context.getResources().getText(R.string.EngineerFreqExtend);
				if (i == 0)
				{
					_tvOuterRadium.setText(sWorkFreqExtend);
					_tvInsertCustom.setText(sWorkFreqExtend);
					_tvVSWR.setText(sWorkFreqExtend);
					_tvTempPhase.setText(sWorkFreqExtend);
					_tvMachPhaseStable.setText(sWorkFreqExtend);
					_tvMachRangeStable.setText(sWorkFreqExtend);
					_tvAverageW.setText(sWorkFreqExtend);
				}
				else if (i == 1)
				{
					_tvOuterRadium1.setText(sWorkFreqExtend);
					_tvInsertCustom1.setText(sWorkFreqExtend);
					_tvVSWR1.setText(sWorkFreqExtend);
					_tvTempPhase1.setText(sWorkFreqExtend);
					_tvMachPhaseStable1.setText(sWorkFreqExtend);
					_tvMachRangeStable1.setText(sWorkFreqExtend);
					_tvAverageW1.setText(sWorkFreqExtend);
				}
				
			}
			
		}
	}

	/**
	 * Opening the keyboard needs no action; only closing triggers recalculation.
	 */
	@Override 
	public void onSoftKeyboardOpened(int nKeyboardHeightInPx) 
	{
		
	}

	@Override 
	public void onSoftKeyboardClosed() 
	{
		// Runs on every keyboard close, so results refresh after any edit, even if nothing
		// changed.
		calcTheResult();
		
	}
	
	/**
	 * Called with a position chosen in the type picker; it updates the column whose button was
	 * tapped last. If no type button was tapped yet, neither branch runs and only the
	 * recalculation happens.
	 */
	public void updateBtnEffect(int nPosition)
	{
		if (_btnCurCableType == _btnCableType)
		{
			_nCableType = nPosition;
			// The position must be valid for _list, and it is also used as the switch case number
			// in calcTheResult.
			_btnCableType.setText(String.format("%s", _list.get(nPosition)));	
		}
		else if (_btnCurCableType == _btnCableType1)
		{
			_nCableType1 = nPosition;
			_btnCableType1.setText(String.format("%s", _list.get(nPosition)));
		}
		// Recalculates both columns, not just the one that changed, because calcTheResult always
		// handles the pair.
		calcTheResult();
	}
}
