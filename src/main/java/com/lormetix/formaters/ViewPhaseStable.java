/*
 * Computes one result from a length, a frequency, a percentage rate and a ppm value entered in
 * four edit fields, and shows it in a single text view. Each field's Enter key only hides the
 * keyboard, and the result is recomputed whenever the activity's keyboard-state helper reports the
 * keyboard closed. Registration with that helper happens at inflation and is undone on detach, and
 * the cast of the context means the view must live in a MainActivity.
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

public class ViewPhaseStable extends ScrollView implements IMMDropUp.SoftKeyboardStateListener {
	/**
	 * Cast to MainActivity at inflation and on detach, so any other context throws
	 * ClassCastException.
	 */
	private Context _context = null;
	private EditText _etLength = null;
	private EditText _etRate = null;
	private EditText _etFreq = null;
	private EditText _etPPM = null;
	private TextView _tvStablePhase = null;

	public ViewPhaseStable(Context cntx) {
		super(cntx);
		_context = cntx;
	}

	public ViewPhaseStable(Context cntx, AttributeSet attrs) {
		super(cntx, attrs);
		_context = cntx;
	}

	public ViewPhaseStable(Context cntx, AttributeSet attrs, int defStyle) {
		super(cntx, attrs, defStyle);
		_context = cntx;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		_etLength = (EditText) findViewById(R.id.et_phasestable_length);
		_etFreq = (EditText) findViewById(R.id.et_phasestable_length_freq);
		_etRate = (EditText) findViewById(R.id.et_phasestable_length_rate);
		_etPPM = (EditText) findViewById(R.id.et_phasestable_length_ppm);
		_tvStablePhase = (TextView) findViewById(R.id.tv_phasestable_result1);

		// Returns false for a null event so the default editor action proceeds; an Enter key-down
		// hides the keyboard and consumes the event. The three listeners below repeat this for
		// their own fields.
		_etLength.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etLength.getWindowToken(), 0);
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

		_etPPM.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etPPM.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});

		((MainActivity) _context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);
	}

	/**
	 * Runs only when all four fields hold numbers; otherwise the result shows the ToSolveResult
	 * string.
	 */
	public void calcTheResult() {

		if (Utils.isNumber(_etLength.getText().toString())
				&& Utils.isNumber(_etFreq.getText().toString())
				&& Utils.isNumber(_etRate.getText().toString())
				&& Utils.isNumber(_etPPM.getText().toString())) {
			double dFreq = Double.parseDouble(_etFreq.getText().toString());
			double dRate = Double.parseDouble(_etRate.getText().toString());
			double dLength = Double.parseDouble(_etLength.getText().toString());
			double dmPPM = Double.parseDouble(_etPPM.getText().toString());
			// Evaluated left to right: length times frequency times 360, divided by 300 times the
			// rate as a fraction, then scaled by ppm over one million. For length 1, frequency
			// 300, rate 100 and ppm 1000 this is 108000 / 300 = 360, times 0.001, giving 0.36.
			double dResult = dLength * dFreq * 360 / (300 * dRate / 100) * (dmPPM / 1000000);
			DecimalFormat df = new DecimalFormat("0.00");
			// A zero rate makes the divisor zero, so the result is an infinite or NaN double that
			// DecimalFormat prints as text rather than an exception.
			_tvStablePhase.setText(df.format(dResult));
		} else {
			_tvStablePhase.setText(getResources().getText(R.string.ToSolveResult));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Undoes the listener registration from onFinishInflate so the helper drops this view once
		// it leaves the window.
		super.onDetachedFromWindow();
		((MainActivity) _context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	@Override
	public void onSoftKeyboardClosed() {
		// Recalculates from whatever the fields hold at that moment, so a half-filled form shows
		// the placeholder text.
		calcTheResult();
	}
}
