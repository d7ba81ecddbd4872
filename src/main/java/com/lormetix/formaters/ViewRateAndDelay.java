/*
 * Converts between three linked values: a rate entered as a percentage, a delay in ns/m and a
 * constant. The result is worked out from whichever field has focus when the soft keyboard closes.
 * Three mode buttons choose which single field is shown for input. Each tap slides the constant
 * and delay buttons into new slots, using top and bottom positions captured once after layout,
 * then pins them there through their RelativeLayout margins. calcTheResult fills in the two hidden
 * fields and rewrites the two result labels. The host context must be MainActivity, whose keyboard
 * helper the view joins on inflation and leaves on detach.
 */
package com.lormetix.formaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetix.customWidget.IMMDropUp;
import com.lormetix.rftools.MainActivity;
import com.lormetix.rftools.R;
import com.lormetix.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ViewRateAndDelay extends ScrollView implements IMMDropUp.SoftKeyboardStateListener{
	private Context _context = null;
	private EditText _etRate = null;
	private EditText _etConstant = null;
	private EditText _etDelay = null;
	private Button _btnRate = null;
	private Button _btnConstant = null;
	private Button _btnDelay = null;
	private TextView _tvRateUnit = null;
	private TextView _tvDelayUnit = null;
	private TextView _tvFirstCalResult = null;
	private TextView _tvSecondCalResult = null;
	
	/**
	 * Milliseconds for each button slide, and also the delay before the slot positions are first
	 * captured.
	 */
	private int _nAnimationDuration = 300;
	/**
	 * Captured layout slots: 0 rate button, 1 rate field, 2 constant button, 3 constant field, 4
	 * delay button, 5 delay field. x holds the top and y the bottom, in the parent's pixels. Entry
	 * 0 stays null until the first capture, and getControlPosInfo uses that to know whether it has
	 * run.
	 */
	private Point[] _ptTopAndBottom = new Point[6];	
	/**
	 * Bound to the looper of the thread that builds the view, which is where the delayed capture
	 * runs.
	 */
	private Handler _handle = new Handler();
	/**
	 * Runs 300 ms after inflation, so the positions are read once layout has given the controls
	 * real tops and bottoms. A mode button tapped sooner reads them itself.
	 */
	private Runnable _runable = new Runnable() {
		@Override
		public void run() {
			getControlPosInfo();
		}
	};
	
	public ViewRateAndDelay(Context context) {
		super(context);
		_context = context;
	}

	public ViewRateAndDelay(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public ViewRateAndDelay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}
	
	@SuppressLint("NewApi")
	private void getControlPosInfo() {
		if(_ptTopAndBottom[0] == null) {
			for( int i = 0; i < _ptTopAndBottom.length; i++ ) {
				_ptTopAndBottom[i] = new Point();
			}
			
			_ptTopAndBottom[0].x = _btnRate.getTop();
			_ptTopAndBottom[0].y = _btnRate.getBottom();
			_ptTopAndBottom[1].x = _etRate.getTop();
			_ptTopAndBottom[1].y = _etRate.getBottom();
			_ptTopAndBottom[2].x = _btnConstant.getTop();
			_ptTopAndBottom[2].y = _btnConstant.getBottom();
			_ptTopAndBottom[3].x = _etConstant.getTop();
			_ptTopAndBottom[3].y = _etConstant.getBottom();
			_ptTopAndBottom[4].x = _btnDelay.getTop();
			_ptTopAndBottom[4].y = _btnDelay.getBottom();
			_ptTopAndBottom[5].x = _etDelay.getTop();
			_ptTopAndBottom[5].y = _etDelay.getBottom();
			
		}
	}
	
	/*
	 * 清除可见EditText控件的自动移动动画属性。
	 */
	public void clearEditTextAnimation() {
		_etConstant.clearAnimation();
		_etDelay.clearAnimation();
		_etRate.clearAnimation();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		_etRate = (EditText)findViewById(R.id.et_rateanddelay_rate);
		_etConstant = (EditText)findViewById(R.id.et_rateanddelay_constant);
		_etDelay = (EditText)findViewById(R.id.et_rateanddelay_delay);
		_tvFirstCalResult = (TextView)findViewById(R.id.tv_first_title);
		_tvSecondCalResult = (TextView)findViewById(R.id.tv_second_title);
		// The initial labels match rate mode: the constant and delay results show placeholders
		// until the first calculation.
		_tvFirstCalResult.setText(getResources().getText(R.string.Vp_ElectricConstant)+": ***");
		_tvSecondCalResult.setText(getResources().getText(R.string.Vp_TimeDelay_NoUnit)+": ***");
		
		_btnRate = (Button)findViewById(R.id.btn_rateanddelay_rate);
		// Rate mode shows only the rate field and its unit. Both other buttons slide back to their
		// own captured slots (constant to 2, delay to 4), which undoes any earlier move.
		_btnRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getControlPosInfo();
				// Stops any slide still running on the fields before their visibility changes.
				clearEditTextAnimation();
				
				_tvFirstCalResult.setText(getResources().getText(R.string.Vp_ElectricConstant)+": ***");
				_tvSecondCalResult.setText(getResources().getText(R.string.Vp_TimeDelay_NoUnit)+": ***");
				
				_etRate.setVisibility(View.VISIBLE);
				_tvRateUnit.setVisibility(View.VISIBLE);
				_etConstant.setVisibility(View.INVISIBLE);
				_etDelay.setVisibility(View.INVISIBLE);
				_tvDelayUnit.setVisibility(View.INVISIBLE);
				
				// The slide distance is the target top minus the current top. For example, a
				// constant button now at 300 with a slot top of 420 slides down 120 px. A button
				// already in place gets a zero-length slide.
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[2].x-_btnConstant.getTop());
				translateAnimation.setDuration(_nAnimationDuration);
				_btnConstant.startAnimation(translateAnimation);
				
				TranslateAnimation tanslateAnimation2 = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[4].x-_btnDelay.getTop());
				tanslateAnimation2.setDuration(_nAnimationDuration);
				_btnDelay.startAnimation(tanslateAnimation2);	
				
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						// The translation only moves the drawing, so the end handler sets the real
						// top and bottom and also the layout margin. Without the margin, the next
						// layout pass would put the button back where it was. The animation is
						// then cleared from the button.
						_btnConstant.setTop(_ptTopAndBottom[2].x);
						_btnConstant.setBottom(_ptTopAndBottom[2].y);	
							
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnConstant.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[2].x;
						_btnConstant.setLayoutParams(rlp);
						_btnConstant.clearAnimation();
					}
				});
				
				tanslateAnimation2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						// Same pinning as for the constant button, using the delay button's own
						// captured slot.
						_btnDelay.setTop(_ptTopAndBottom[4].x);
						_btnDelay.setBottom(_ptTopAndBottom[4].y);
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnDelay.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[4].x;
						_btnDelay.setLayoutParams(rlp);
						_btnDelay.clearAnimation();
					}
				});
			}
		});
		_btnConstant = (Button)findViewById(R.id.btn_rateanddelay_constant);
		// Constant mode moves the constant button up into the rate field's slot (index 1), where
		// the now hidden rate field was. The delay button returns to its own slot.
		_btnConstant.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getControlPosInfo();
				clearEditTextAnimation();
				
				_tvFirstCalResult.setText(getResources().getText(R.string.Vp_Rate)+": ***");
				_tvSecondCalResult.setText(getResources().getText(R.string.Vp_TimeDelay_NoUnit)+": ***");
				
				_etRate.setVisibility(View.INVISIBLE);
				_tvRateUnit.setVisibility(View.INVISIBLE);
				_etConstant.setVisibility(View.VISIBLE);
				_etDelay.setVisibility(View.INVISIBLE);
				_tvDelayUnit.setVisibility(View.INVISIBLE);
				
				// The target is entry 1, the rate field's top, so the constant button ends just
				// above the visible constant field.
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[1].x-_btnConstant.getTop());
				translateAnimation.setDuration(_nAnimationDuration);
				_btnConstant.startAnimation(translateAnimation);
				
				TranslateAnimation tanslateAnimation3 = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[4].x-_btnDelay.getTop());
				tanslateAnimation3.setDuration(_nAnimationDuration);
				_btnDelay.startAnimation(tanslateAnimation3);
				
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@SuppressLint("NewApi")
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						_btnConstant.setTop(_ptTopAndBottom[1].x);
						_btnConstant.setBottom(_ptTopAndBottom[1].y);
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnConstant.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[1].x;
						_btnConstant.setLayoutParams(rlp);
						_btnConstant.clearAnimation();
					}
				});
				
				tanslateAnimation3.setAnimationListener(new Animation.AnimationListener() {
					@SuppressLint("NewApi")
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						_btnDelay.setTop(_ptTopAndBottom[4].x);
						_btnDelay.setBottom(_ptTopAndBottom[4].y);
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnDelay.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[4].x;
						_btnDelay.setLayoutParams(rlp);
						_btnDelay.clearAnimation();
					}
				});
			}
		});
		_btnDelay = (Button)findViewById(R.id.btn_rateanddelay_delay);
		// Delay mode sends the constant button to the rate field's slot (index 1). The delay
		// button takes the constant button's original slot (index 2).
		_btnDelay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getControlPosInfo();
				clearEditTextAnimation();
				
				_tvFirstCalResult.setText(getResources().getText(R.string.Vp_Rate)+": ***");
				_tvSecondCalResult.setText(getResources().getText(R.string.Vp_ElectricConstant)+": ***");
				
				_etRate.setVisibility(View.INVISIBLE);
				_tvRateUnit.setVisibility(View.INVISIBLE);
				_etConstant.setVisibility(View.INVISIBLE);
				_etDelay.setVisibility(View.VISIBLE);
				_tvDelayUnit.setVisibility(View.VISIBLE);
				
				// 将可见控件移动到一个不可见的地方
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[1].x-_btnConstant.getTop());
				translateAnimation.setDuration(_nAnimationDuration);
				_btnConstant.startAnimation(translateAnimation);
				
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						_btnConstant.setTop(_ptTopAndBottom[1].x);
						_btnConstant.setBottom(_ptTopAndBottom[1].y);
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnConstant.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[1].x;
						_btnConstant.setLayoutParams(rlp);
						_btnConstant.clearAnimation();
					}
				});
				
				// Measured from the delay button's current top, so this works whichever mode was
				// active before.
				TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, _ptTopAndBottom[2].x-_btnDelay.getTop());
				translateAnimation2.setDuration(_nAnimationDuration);
				_btnDelay.startAnimation(translateAnimation2);
				
				translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animation animation) {
						_btnDelay.setTop(_ptTopAndBottom[2].x);
						_btnDelay.setBottom(_ptTopAndBottom[2].y);
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)_btnDelay.getLayoutParams();
						rlp.topMargin = _ptTopAndBottom[2].x;
						_btnDelay.setLayoutParams(rlp);
						_btnDelay.clearAnimation();
					}
				});
			}
		});
		// These unit labels are looked up after the click listeners are set. That still works
		// because the listeners read them only when tapped, after onFinishInflate has returned.
		_tvRateUnit = (TextView)findViewById(R.id.tv_rateanddelay_rate_unit);
		_tvDelayUnit = (TextView)findViewById(R.id.tv_rateanddelay_delay_unit);
		
		// An Enter key-down hides the keyboard and consumes the event. Any other action, including
		// an IME action that arrives with a null event, returns false so default handling runs.
		_etRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etRate.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		// Same Enter handling as the rate field.
		_etConstant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etConstant.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		// Same Enter handling as the rate field.
		_etDelay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_etDelay.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		
		((MainActivity)_context).getSoftKeyboardStateHelp().addSoftKeyboardStateListener(this);

		// Delay before capturing positions; it matches the animation duration.
		_handle.postDelayed(_runable, _nAnimationDuration);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((MainActivity)_context).getSoftKeyboardStateHelp().removeSoftKeyboardStateListener(this);
	}
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {}

	@Override
	public void onSoftKeyboardClosed() {
		calcTheResult();
	}

	/**
	 * Picks the input by focus: rate first, then delay. It falls back to the constant field when
	 * neither of those is focused, including when no field has focus. The rate is a percentage, so
	 * it is divided by 100. The delay is 3.33 divided by that fraction, and the constant is one
	 * over its square.
	 */
	public void calcTheResult() {
		// All three colours are reset to black before parsing, so the reset happens even when an
		// early return follows.
		_etConstant.setTextColor(Color.BLACK);
		_etDelay.setTextColor(Color.BLACK);
		_etRate.setTextColor(Color.BLACK);
		boolean bFocusConstant = _etConstant.isFocused();
		boolean bFocusDelay = _etDelay.isFocused();
		boolean bFocusRate = _etRate.isFocused();
		
		// The fields are read back with Double.parseDouble, so they are written with a decimal
		// point whatever the phone's locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String strFirst = new String();
		String strSecond = new String();
		
		// An input that holds no number returns early and leaves the previous results and field
		// texts unchanged.
		if (bFocusRate) {
			if(!Utils.isNumber(_etRate.getText().toString()))
				return;
			// For 66: the fraction is 0.66, the delay is 3.33 / 0.66 = 5.045, shown as 5.05, and
			// the constant is 1 / 0.4356 = 2.296, shown as 2.30.
			double dRate = Double.parseDouble(_etRate.getText().toString())/100;
			double dUDelay = 3.33/dRate;
			double dConstant = 1/(dRate*dRate);
			
			// Only the two non-input fields are rewritten, so the typed value stays exactly as
			// entered.
			_etDelay.setText(df.format(dUDelay));
			_etConstant.setText(df.format(dConstant));
			strFirst = String.format(getResources().getText(R.string.Vp_ElectricConstant)+": %s",df.format(dConstant));
			strSecond = String.format(getResources().getText(R.string.Vp_TimeDelay_NoUnit)+": %s ns/m", df.format(dUDelay));
		} else if (bFocusDelay) {
			if(!Utils.isNumber(_etDelay.getText().toString()))
				return;
			double dUDelay = Double.parseDouble(_etDelay.getText().toString());
			// 11.0889 is 3.33 squared, so this inverts delay = 3.33 times the square root of the
			// constant. A delay of 5 gives a constant of 2.25 and a rate of 66.60.
			double dConstant = dUDelay*dUDelay/11.0889;
			double dRate = (3.33/dUDelay)*100;
			
			_etConstant.setText(df.format(dConstant));
			_etRate.setText(df.format(dRate));
			strFirst = String.format(getResources().getText(R.string.Vp_Rate)+": %s",df.format(dRate));
			strSecond = String.format(getResources().getText(R.string.Vp_ElectricConstant)+": %s", df.format(dConstant));
		} else {
			if(!Utils.isNumber(_etConstant.getText().toString()))
				return;
			
			double dConstant = Double.parseDouble(_etConstant.getText().toString());
			// A constant of 4 gives a square root of 2, so the rate is 50.00 and the delay 6.66.
			double dRate = (1/Math.sqrt(dConstant))*100;
			double dUDelay = 3.33*Math.sqrt(dConstant);
			
			_etDelay.setText(df.format(dUDelay));
			_etRate.setText(df.format(dRate));
			strFirst = String.format(getResources().getText(R.string.Vp_Rate)+": %s",df.format(dRate));
			strSecond = String.format(getResources().getText(R.string.Vp_TimeDelay_NoUnit)+": %s ns/m", df.format(dUDelay));
		}
		
		_tvFirstCalResult.setText(strFirst);
		_tvSecondCalResult.setText(strSecond);
	}
}
