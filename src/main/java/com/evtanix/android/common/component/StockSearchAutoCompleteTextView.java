/*
 * Auto-complete text view that lets an optional listener decide the result of the back key.
 */
package com.evtanix.android.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class StockSearchAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Null until set; while it is null, back keys keep the superclass result.
	 */
	private OnHideSoftKeyboardListener onHideSoftKeyboardListener;
	
	public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockSearchAutoCompleteTextView(Context context) {
		super(context);
	}
	
	public void setOnHideSoftKeyboardListener(OnHideSoftKeyboardListener o) {
		this.onHideSoftKeyboardListener = o;
	}
	
	public interface OnHideSoftKeyboardListener {
		
		/**
		 * @return return true if I handle this key event, not interested in and false for otherwise
		 */
		public boolean hideSoftKeyboard();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass always handles the key first. For the back key with a listener set, the
		// listener's return value replaces the superclass result. Example: if the superclass
		// returns true but hideSoftKeyboard returns false, onKeyDown returns false.
		boolean ret = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK && onHideSoftKeyboardListener != null) {
			ret = onHideSoftKeyboardListener.hideSoftKeyboard();
		}
		return ret;
	}
	
}
