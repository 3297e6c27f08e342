/*
 * Form for a forced password change, with old, new and repeat inputs and a confirm button. On
 * confirm it checks that each field is filled, in order, and that the two new entries match. It
 * then sends a CRLF-separated key=value request through MiddlewareProxy.request, tagged with the
 * queue id from init. receive shows the reply in a dialog; when the reply's frame id is 2602 it
 * first hands off a jump to frame 2602 carrying the reply. A hidden zero-size EditText takes focus
 * when the page goes to the background, and the focus listener shows or hides the soft keyboard
 * for the three inputs.
 */
package com.evtanix.android.weituo.component.v14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

public class WeiTuoForceReviseComPassword extends RelativeLayout implements
		View.OnClickListener, NetWorkClinet, Component, View.OnFocusChangeListener {

	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.evtanix.weituo.android";
	private final static int DIALOGID_0 = 0;
	/**
	 * Reported with 2614 whenever either alert dialog is dismissed.
	 */
	private final static int DIALOGID_1 = 1;
	/**
	 * 强制修改密码
	 */
	public static final int FORCE_XIUGAI = 3;

	private EditText formerInput;
	private EditText firInput;
	private EditText secInput;
	private Button confirm;

	/**
	 * Stays -1 until init obtains an id, and remains -1 if the queue is full.
	 */
	private int instanceid = -1;
	/**
	 * Bound to the looper of the thread that builds the view, so receive can post dialogs onto it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Focus sink created in registerEvent; taking focus away from the inputs lets their listener
	 * hide the keyboard.
	 */
	private EditText focusView = null;
	/**
	 * Guards registerEvent so listeners and the focus sink are added only once.
	 */
	private boolean init = false;

	public WeiTuoForceReviseComPassword(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeiTuoForceReviseComPassword(Context context) {
		this(context, null);
	}

	public WeiTuoForceReviseComPassword(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		// Views and listeners are set up first, then the queue id is taken.
		registerEvent();
		init();
		super.onFinishInflate();
	}

	private void registerEvent() {
		if (!init) {
			formerInput = ((EditText) findViewById(R.id.formerpassword));
			firInput = ((EditText) findViewById(R.id.newpassword));
			secInput = ((EditText) findViewById(R.id.repeatpassword));
			formerInput.setOnFocusChangeListener(this);
			firInput.setOnFocusChangeListener(this);
			secInput.setOnFocusChangeListener(this);

			confirm = ((Button) findViewById(R.id.confirm));
			if (confirm != null) {
				confirm.setOnClickListener(this);
			}
			
			init = true;
			// The sink is zero by zero so it takes no space, and it is focusable in touch mode so
			// requestFocusFromTouch in onBackground can move focus to it.
			focusView = new EditText(getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
			focusView.setLayoutParams(params);
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
			addView(focusView);
		}
	}

	private void init() {
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null && v == confirm) {
			// 输入框不为空
			String formerInputStr = formerInput.getText().toString();
			String firInputStr = firInput.getText().toString();
			String secInputStr = secInput.getText().toString();

			if (formerInputStr != null && !"".equals(formerInputStr)) {
				if (firInputStr != null && !"".equals(firInputStr)) {
					if (secInputStr != null && !"".equals(secInputStr)) {
						if (!firInputStr.equals(secInputStr)) {
							// 两次输入密码不一致
							showAlert(R.string.revise_notice_remind4);

						} else {

							// ctrlcount is FORCE_XIUGAI, 3, which matches the three
							// ctrlid/ctrlvalue pairs numbered 0 to 2, and reqctrl closes the body.
							// Adding or removing a field means changing both the count and the
							// numbering.
							String reqStr = "ctrlcount="
									+ FORCE_XIUGAI
									+ "\r\n"
									+ "ctrlid_0=36630"
									+ "\r\n"
									+ "ctrlvalue_0="
									+ formerInputStr
									+ "\r\n"
									+ "ctrlid_1=36631"
									+ "\r\n"
									+ "ctrlvalue_1="
									+ firInputStr
									+ "\r\n"
									+ "ctrlid_2=36632"
									+ "\r\n"
									+ "ctrlvalue_2="
									+ secInputStr
									+ "\r\n"
									+ "reqctrl=3810";
							MiddlewareProxy.request(
									2614,
									1833,
									instanceid, reqStr);
						}
					} else {
						showAlert(R.string.revise_notice_remind3);
					}
				} else {
					showAlert(R.string.revise_notice_remind2);
				}
			} else {
				showAlert(R.string.revise_notice_remind1);
			}
		}
	}

	/**
	 * Each call asks the queue for an id again and stores it; if the queue is full, the previous
	 * value is returned.
	 */
	public int getInstanceid() {
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	private void showAlert(int rsId) {
		String label_ok_key = getContext().getResources().getString(
				R.string.label_ok_key);
		String notice = getContext().getResources().getString(R.string.notice);
		String alert = getContext().getResources().getString(rsId);
		// No dialog appears when the resource text is empty.
		if (alert != null && !"".equals(alert)) {
			Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(
					notice).setMessage(alert).setPositiveButton(label_ok_key,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			// On dismiss, the page id 2614 and DIALOGID_1 are recorded through the user-behaviour
			// instance.
			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(
									2614,
									DIALOGID_1);

				}
			});
			tipDialog.show();
		}
	}

	/**
	 * Used for server replies: a colon is appended to the caption, and the content is shown even
	 * when empty.
	 */
	private void showAlertBySystem(String caption, String content) {
		Context context = getContext();
		String label_ok_key = context.getResources().getString(
				R.string.label_ok_key);

		Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(
				caption + ":").setMessage(content).setPositiveButton(
				label_ok_key,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MiddlewareProxy.getUserBehaviorInstance()
						.saveDialogDismissOperation(
								2614,
								DIALOGID_1);

			}
		});
		tipDialog.show();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	/**
	 * true hides the keyboard on entry and resizes the window; false switches to panning. Nothing
	 * changes without a UI manager or activity.
	 */
	private void setInputMethod(boolean flag) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			Activity activity = uiManager.getActivity();
			if (activity != null) {
				if (flag) {
					activity.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				} else {
					activity.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}

			}
		}
	}

	@Override
	public void onBackground() {
		// The soft input mode is switched only on API 14 and above; the focus move below happens
		// on every version.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			setInputMethod(false);
		}
		// Moving focus to the sink makes the focused input lose focus, so onFocusChange hides its
		// keyboard.
		this.focusView.requestFocus();
		this.focusView.requestFocusFromTouch();
	}

	@Override
	public void onForeground() {
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			setInputMethod(true);
		}
	}

	@Override
	public void onRemove() {
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {
	}

	@Override
	public void request() {

	}

	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {

		// Frame id 2602 is treated as success; any other frame only gets a dialog, with the
		// not-supported text as the fallback.
		if (stuffbasestruct.getFrameId() != 2602) {
			String caption = null;
			String content = null;
			if (stuffbasestruct instanceof StuffTextStruct) {
				StuffTextStruct temp = (StuffTextStruct) stuffbasestruct;
				caption = temp.getCaption();
				content = temp.getContent();
			}
			// A reply that is not a StuffTextStruct, or that lacks caption or content, falls back
			// to the resource strings.
			if (caption == null) {
				caption = getContext().getResources().getString(
						R.string.system_info);
			}
			if (content == null) {
				content = getContext().getResources().getString(
						R.string.not_support_modify_success);
			}
			final String captionText = caption;
			final String contentText = content;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showAlertBySystem(captionText, contentText);
				}
			});

		} else {
			// 成功修改密码
			String caption = null;
			String content = null;
			if (stuffbasestruct instanceof StuffTextStruct) {
				StuffTextStruct temp = (StuffTextStruct) stuffbasestruct;
				caption = temp.getCaption();
				content = temp.getContent();
			}

			if (caption == null) {
				caption = getContext().getResources().getString(
						R.string.system_info);
			}
			if (content == null) {
				content = getContext().getResources().getString(
						R.string.password_modify_success);
			}
			// On success the jump carries the reply as a type 3 param aimed at page 1803 in frame
			// 2602 for all controls, and it is marked not to run on the UI thread.
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
					0,
					2602);
			EQGotoParam gotoParam = new EQGotoParam(
					3, stuffbasestruct);
			gotoParam.mUsedPageId = 1803;
			gotoParam.mUsedFrameId = 2602;
			gotoParam.setUsedForAllCtrl();
			gotoFrameAction.setParam(gotoParam);
			gotoFrameAction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(gotoFrameAction);
			final String captionText = caption;
			final String contentText = content;
			// The dialog is posted through mHandler after the jump action has been handed to the
			// middleware.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showAlertBySystem(captionText, contentText);
				}
			});
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only EditTexts react: gaining focus forces the keyboard open, and losing it hides the
		// keyboard by the view's window token.
		if (view instanceof EditText) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus) {
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			} else {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
}
