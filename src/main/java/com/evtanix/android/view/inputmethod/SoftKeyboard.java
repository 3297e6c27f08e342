/*
 * The constructor loads the keyboards for the type, and showWindow builds the keyboard view and
 * popup once, then shows it. onKey applies each key to the field named by setEdit, so setEdit must
 * come before showWindow or any key press. onDestroy drops the window so the next showWindow
 * builds a new one.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evtanix.weituo.android.R;

/**
 * In-app keyboard for one EditText, shown in a bottom window over the field's own window. Type 0
 * is the code keyboard (digits, switching to letters), 1 the price keyboard, 2 the volume keyboard.
 * Keys edit the field at its selection; the done key hides the window and reports the field's
 * imeActionId.
 */
public class SoftKeyboard implements KeyboardView.OnKeyboardActionListener {

	public interface OnImeActionListener {
		void onImeAction(int id);
	}

	private Keyboard keyboard;
	private Keyboard abcKeyboard;
	private EditText edit;
	private OnImeActionListener listener;
	private KeyboardView inputView;
	private PopupWindow window;

	public SoftKeyboard(Context context, int type) {
		if (type == 1) {
			keyboard = new Keyboard(context, R.xml.hexin_transaction_price);
		} else if (type == 2) {
			keyboard = new Keyboard(context, R.xml.hexin_transaction_volume);
		} else {
			// Only this type has a second keyboard; for types 1 and 2, abcKeyboard stays null.
			keyboard = new Keyboard(context, R.xml.numbertoabckeyboard);
			abcKeyboard = new Keyboard(context, R.xml.abctonumberkeyboard);
		}
	}

	public void setEdit(EditText edit) {
		this.edit = edit;
	}

	public void setOnImeActionListener(OnImeActionListener listener) {
		this.listener = listener;
	}

	public boolean isInputViewShown() {
		return window != null && window.isShowing();
	}

	public void showWindow(boolean showInput, Context context) {
		// Built once with the first context passed in; later calls reuse the same view and window.
		if (window == null) {
			inputView = (KeyboardView) LayoutInflater.from(context).inflate(R.layout.input, null);
			inputView.setKeyboard(keyboard);
			inputView.setPreviewEnabled(false);
			inputView.setOnKeyboardActionListener(this);
			window = new PopupWindow(inputView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		window.showAtLocation(edit.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	public void hideWindow() {
		if (window != null) {
			window.dismiss();
		}
	}

	public void onDestroy() {
		hideWindow();
		window = null;
		inputView = null;
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		Editable text = edit.getText();
		// The selection ends may come in either order, so they are sorted.
		int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
		int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
		// With no selection (-1), input goes to the end of the text.
		if (start < 0) {
			start = end = text.length();
		}
		// With a selection, the whole range is deleted; otherwise the character before the caret
		// is deleted, so "123" with the caret at 3 becomes "12", and nothing happens at position
		// 0.
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (start < end) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
			// Each mode key switches between the two keyboards of type 0.
			inputView.setKeyboard(inputView.getKeyboard() == keyboard ? abcKeyboard : keyboard);
		} else if (primaryCode == Keyboard.KEYCODE_DONE) {
			hideWindow();
			if (listener != null) {
				// The window is hidden first, then the field's imeActionId is reported.
				listener.onImeAction(edit.getImeActionId());
			}
		} else {
			// Any other key code is taken as a character that replaces the selection, or is
			// inserted at the caret when start equals end.
			text.replace(start, end, String.valueOf((char) primaryCode));
		}
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
