package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 营业部搜索框: every change of the text is handed to the listener, which filters the list.
 */
public class SalesEdit extends EditText {

	private AddSales.SalesListChangeListener listener;

	public SalesEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AddSales.SalesListChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor already sets text, before any listener can be set.
		if (listener != null) {
			listener.changeSalesList(text.toString());
		}
	}
}
