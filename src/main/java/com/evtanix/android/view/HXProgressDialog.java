/*
 * Modal waiting dialog with its own style and layout. Its message text can be changed, and it can
 * report a back-key cancel to one listener.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

/**
 * 等待进度框。The dismiss listener hears only a cancel by the user (back key); cancel() from code
 * does not call it.
 */
public class HXProgressDialog extends Dialog {

	private TextView message;
	private ProcessDialogDismissListener dismissListener;

	public HXProgressDialog(Context context) {
		super(context, R.style.HXProgressDialogStyle);
		setContentView(R.layout.view_progress_dialog);
		// Touches outside the dialog do not cancel it, but the back key still does.
		setCanceledOnTouchOutside(false);
		// Must come after setContentView, because before that the message view is not in the
		// dialog and setMessage would fail.
		message = (TextView) findViewById(R.id.message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void registerDialogDismissListener(ProcessDialogDismissListener listener) {
		dismissListener = listener;
	}

	@Override
	public void onBackPressed() {
		if (dismissListener != null) {
			dismissListener.onDialogDismiss();
		}
		// The listener runs before super cancels the dialog.
		super.onBackPressed();
	}

	public interface ProcessDialogDismissListener {
		void onDialogDismiss();
	}
}
