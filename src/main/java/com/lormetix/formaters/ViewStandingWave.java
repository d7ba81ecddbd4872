/*
 * Converts between a VSWR and its dB value and shows a match percentage, recalculating from
 * whichever of the two fields has focus when the soft keyboard closes. It joins MainActivity's
 * keyboard helper on inflation and leaves it on detach, so the host context must be that activity.
 */
package com.lormetix.formaters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ViewStandingWave extends ScrollView implements IMMDropUp.SoftKeyboardStateListener{
	private Context _context = null;
	private EditText _etVSWR = null;
	private EditText _etCustom = null;
	private TextView _tvMatch = null;
		
	public ViewStandingWave(Context context) {
		super(context);
		_context = context;
	}

	public ViewStandingWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public ViewStandingWave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		_etVSWR = (EditText)findViewById(R.id.et_standingwave_vswr);
		_etCustom = (EditText)findViewById(R.id.et_standingwave_custom);
		_tvMatch = (TextView)findViewById(R.id.tv_standingwave_match_effective_result);
		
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
		// Closing the keyboard triggers the calculation, just as in the rate and delay view.
		calcTheResult();
	}
	
	/**
	 * For a VSWR s, the reflection magnitude is (s − 1) / (s + 1). The dB value is −20 times log10
	 * of that magnitude, and the match is one minus its square, as a percentage. For example, VSWR
	 * 2 gives 1/3, so 9.54 dB and 88.89.
	 */
	public void calcTheResult() {
		boolean bFocusVSWR = _etVSWR.isFocused();
		boolean bFocusCustom = _etCustom.isFocused();
		
		// The fields are read back with Double.parseDouble, so they are written with a decimal
		// point whatever the phone's locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		double dTmpValue = 0.0;
		double dTmpRateValue = 0.0; 
		
		// The two branches are independent, and only a focused field that holds a number is read.
		// With neither field focused, nothing changes.
		if (bFocusVSWR) {
			if(!Utils.isNumber(_etVSWR.getText().toString()))
				return;
			dTmpValue = Double.parseDouble(_etVSWR.getText().toString());
			dTmpValue = -20*Math.log10((dTmpValue - 1)/(1 + dTmpValue));
			_etCustom.setText(df.format(dTmpValue));
			
			// By this point dTmpValue holds the dB value, so the VSWR is parsed again from the
			// field.
			dTmpRateValue = 1 - (((Double.parseDouble(_etVSWR.getText().toString()) - 1) / (1 + Double.parseDouble(_etVSWR.getText().toString())))
					* ((Double.parseDouble(_etVSWR.getText().toString()) - 1) / (1 + Double.parseDouble(_etVSWR.getText().toString()))));
			dTmpRateValue *= 100;
			_tvMatch.setText(df.format(dTmpRateValue));
			
		}
		if (bFocusCustom) {
			if( !Utils.isNumber(_etCustom.getText().toString()))
				return;
			dTmpValue = Double.parseDouble(_etCustom.getText().toString());
			
			// Inverse of the first branch: 10 to the power −dB/20 is the reflection magnitude, and
			// (1 + it) / (1 − it) is the VSWR. For example, 9.54 dB gives about 2.00.
			dTmpValue = (1 + Math.pow(10, -(dTmpValue / 20))) / (1 - Math.pow(10, -(dTmpValue / 20)));
			_etVSWR.setText(df.format(dTmpValue));
			
			// Uses the computed VSWR before rounding, not the two-decimal text just written to the
			// field.
			dTmpRateValue = 1 - (((dTmpValue - 1) / (1 + dTmpValue))
					* ((dTmpValue - 1) / (1 + dTmpValue)));
			dTmpRateValue *= 100;
			_tvMatch.setText(df.format(dTmpRateValue));
		}
	}
}
