/*
 * Turns a percentage rate and a frequency from two edit fields into two results shown in two text
 * views. Enter in either field only hides the keyboard, and the results are recomputed when the
 * activity's keyboard-state helper reports the keyboard closed. The view joins that helper at
 * inflation and leaves it on detach, so it must be inflated with a MainActivity context.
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

public class ViewPhase extends ScrollView implements IMMDropUp.SoftKeyboardStateListener {
	private Context _context = null;
	private EditText _etRate = null;
	private EditText _etFreq = null;
	private TextView _tvCalc0 = null;
	private TextView _tvCalc1 = null;

	public ViewPhase(Context cntx) {
		super(cntx);
		_context = cntx;
	}

	public ViewPhase(Context cntx, AttributeSet attrs) {
		super(cntx, attrs);
		_context = cntx;
	}

	public ViewPhase(Context cntx, AttributeSet attrs, int defStyle) {
		super(cntx, attrs, defStyle);
		_context = cntx;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		_etRate = (EditText) findViewById(R.id.et_phase_rate);
		_etFreq = (EditText) findViewById(R.id.et_phase_freq);
		_tvCalc0 = (TextView) findViewById(R.id.tv_calc1_result);
		_tvCalc1 = (TextView) findViewById(R.id.tv_calc2_result);

		// A null event falls through and returns false, leaving the default editor action to run;
		// only an Enter key-down hides the keyboard and consumes the event.
		_etRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etRate.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});

		_etFreq.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etFreq.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});

		((MainActivity) _context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Balances the registration made in onFinishInflate so the helper stops calling a view
		// that has left the window.
		super.onDetachedFromWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	@Override
	public void onSoftKeyboardClosed() {
		calcTheResult();
	}

	/**
	 * Both fields must hold numbers, or both results show the placeholder text.
	 */
	public void calcTheResult() {
		if (Utils.isNumber(_etRate.getText().toString())
				&& Utils.isNumber(_etFreq.getText().toString())) {
			double dFreq = Double.parseDouble(_etFreq.getText().toString());
			// The rate field is read as a percentage, so 100 becomes 1.0.
			double dRate = Double.parseDouble(_etRate.getText().toString())/100;
			// With rate 100 and frequency 1, length is 300/360, shown as 0.833, and the second
			// figure, its reciprocal 1.2, is shown as 1.20.
			double dLength = 300 * dRate / (360 * dFreq);
			double dSerials = 360 * dFreq / (300 * dRate);
			DecimalFormat df = new DecimalFormat("0.00");
			DecimalFormat df1 = new DecimalFormat("0.000");
			// A zero rate or frequency gives an infinite or NaN quotient, which DecimalFormat
			// formats as text instead of throwing.
			_tvCalc0.setText(df1.format(dLength));
			_tvCalc1.setText(df.format(dSerials));
		} else {
			_tvCalc0.setText(getResources().getText(R.string.ToSolveResult));
			_tvCalc1.setText(getResources().getText(R.string.ToSolveResult));
		}
	}
}
