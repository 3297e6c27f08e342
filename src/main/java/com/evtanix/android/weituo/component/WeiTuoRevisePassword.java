/*
 * A RelativeLayout form for changing one of two passwords, where the mode (JIAOYI_XIUGAI or
 * COMMUNICATION_XIUGAI) is set at construction by comparing a layout attribute with two string
 * resources. After inflation it binds the old, new and repeat inputs and the two buttons, and it
 * gets a queue instance id. Confirm checks the inputs in order, then sends a CRLF-separated
 * control request whose reqctrl code and frame/page pair depend on the mode. Server replies arrive
 * in receive, which may navigate to frame 2602, and then posts a message dialog through mHandler.
 * Every dialog records its dismissal against the mode's frame id.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

/**
 * 交易密码及通讯密码修改
 */
public class WeiTuoRevisePassword extends RelativeLayout implements
		View.OnClickListener, NetWorkClinet, Component {
	// 区分是交易密码修改还是通讯密码修改
	private int flag = -1;
	private static final String LOGTAG = "WeiTuoRevisePassword";
	/**
	 * Values stored in flag. When the layout attribute matches neither resource string, flag stays
	 * -1, so confirm sends nothing and dialog dismissals are not recorded.
	 */
	private static final int JIAOYI_XIUGAI = 1;
	private static final int COMMUNICATION_XIUGAI = 2;
	/**
	 * Each mode's page and frame ids are passed to MiddlewareProxy.request. The frame ids are also
	 * the ones given to saveDialogDismissOperation.
	 */
	private static final int JIAOYI_PAGE_ID = 1814;
	private static final int COMMUNICATION_PAGE_ID = 1815;
	private static final int JIAOYI_FRAME_ID = 2613;
	private static final int COMMUNICATION_FRAME_ID = 2614;
	// 组件页面实例
	private int instanceid = -1;
	private EditText formerInput;
	private EditText firInput;
	private EditText secInput;
	private Button confirm;
	private Button back;
	/**
	 * Created during construction, so it is bound to the constructing thread's looper; receive
	 * posts its dialogs here instead of building them on the calling thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Guards registerEvent so the view lookups and listener binding happen only once.
	 */
	private boolean init = false;

	public WeiTuoRevisePassword(Context context) {
		this(context, null);
	}

	public WeiTuoRevisePassword(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WeiTuoRevisePassword(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Called in the constructor, so flag is already set by the time the view inflates or any
		// click arrives.
		analyticMark(context, attrs, defStyle);

	}

	/**
	 * 根据布局属性区分解析哪种模式
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void analyticMark(Context context, AttributeSet attrs, int defStyle) {
		String jiaoyi = (String) getContext().getResources().getString(
				R.string.weituo_revise_password_jiaoyi);
		String communication = (String) getContext().getResources().getString(
				R.string.weituo_revise_password_communication);
		// Only index 0 of the styleable is read before the array is recycled. getString returns
		// null when the attribute is absent, in which case neither comparison below matches.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.WeiTuoRevisePassword);
		String flagNameTag = typedArray.getString(0);
		typedArray.recycle();
		// The two checks are independent. If both resources had the same text, the second
		// assignment would win.
		if (jiaoyi != null && jiaoyi.equals(flagNameTag)) {
			flag = JIAOYI_XIUGAI;
		}
		if (communication != null && communication.equals(flagNameTag)) {
			flag = COMMUNICATION_XIUGAI;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Fields are bound and the instance id is fetched before the superclass callback runs.
		registerEvent();
		init();
		super.onFinishInflate();
	}

	/**
	 * 绑定监听事件
	 */
	private void registerEvent() {
		if (!init) {
			formerInput = (EditText) findViewById(R.id.formerpassword);
			firInput = (EditText) findViewById(R.id.newpassword);
			secInput = (EditText) findViewById(R.id.repeatpassword);
			confirm = (Button) findViewById(R.id.confirm);
			back = (Button) findViewById(R.id.back);
			// The buttons are optional here: a layout without one still inflates, it just gets no
			// listener.
			if (confirm != null) {
				confirm.setOnClickListener(this);
			}
			if (back != null) {
				back.setOnClickListener(this);
			}
			init = true;
		}
	}

	/**
	 * 获取组件实例id
	 */
	private void init() {
		try {
			// If the queue is full, the exception is printed and instanceid keeps its previous
			// value, which starts at -1.
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		if (v != null) {
			if (v == confirm) {
				// The checks stop at the first failure, so each click shows at most one alert and
				// sends no request when any alert is shown.
				String formerInputStr = formerInput.getText().toString();
				String firInputStr = firInput.getText().toString();
				String secInputStr = secInput.getText().toString();
				if (formerInputStr == null || "".equals(formerInputStr)) {
					showAlert(R.string.revise_notice_remind1);
				} else if (firInputStr == null || "".equals(firInputStr)) {
					showAlert(R.string.revise_notice_remind2);
				} else if (secInputStr == null || "".equals(secInputStr)) {
					showAlert(R.string.revise_notice_remind3);
				} else if (!firInputStr.equals(secInputStr)) {
					showAlert(R.string.revise_notice_remind4);
				} else {
					// Both modes build the same three id/value pairs and differ only in the
					// reqctrl code and the target frame/page. For example, old "a", new "b",
					// repeat "b" gives
					// "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=a\r\nctrlid_1=36631\r\nctrlvalue_1=b\r\nctrlid_2=36632\r\nctrlvalue_2=b\r\nreqctrl=4554"
					// in JIAOYI_XIUGAI mode.
					String reqStr = "";
					switch (flag) {
					case JIAOYI_XIUGAI:
						reqStr = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
								+ formerInputStr
								+ "\r\nctrlid_1=36631\r\nctrlvalue_1="
								+ firInputStr + "\r\nctrlid_2=36632\r\nctrlvalue_2="
								+ secInputStr + "\r\nreqctrl=4554";
						MiddlewareProxy.request(JIAOYI_FRAME_ID,
								JIAOYI_PAGE_ID, instanceid, reqStr);
						break;
					case COMMUNICATION_XIUGAI:
						reqStr = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
								+ formerInputStr
								+ "\r\nctrlid_1=36631\r\nctrlvalue_1="
								+ firInputStr + "\r\nctrlid_2=36632\r\nctrlvalue_2="
								+ secInputStr + "\r\nreqctrl=4558";
						MiddlewareProxy.request(COMMUNICATION_FRAME_ID,
								COMMUNICATION_PAGE_ID, instanceid, reqStr);
						break;
					}
				}
			} else if (v == back) {
				// Back is handed to the middleware as an EQBackAction built with 1.
				EQBackAction backAction = new EQBackAction(1);
				MiddlewareProxy.executorAction(backAction);
			}

		}
	}

	/**
	 * Re-queries QueueManagement on every call and caches the result in instanceid.
	 */
	public int getInstanceid() {
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * DIALOGID_0 marks local validation alerts and DIALOGID_1 marks server-message dialogs when
	 * their dismissal is recorded.
	 */
	private static final int DIALOGID_0 = 0;
	private static final int DIALOGID_1 = 1;

	/**
	 * 显示提示框
	 * 
	 * @param rsId 提示内容的资源id
	 */
	private void showAlert(int rsId) {
		String label_ok_key = getContext().getResources().getString(
				R.string.label_ok_key);
		String notice = getContext().getResources().getString(
				R.string.notice);
		String alert = (String) getContext().getResources().getString(rsId);
		// An empty resource string shows no dialog at all.
		if (alert == null || "".equals(alert)) {
			return;
		}
		Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(notice)
				.setMessage(alert).setPositiveButton(label_ok_key,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		// The OK listener does nothing itself; the dismiss listener runs on any dismissal,
		// including OK, and records it only for the two known modes.
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				switch (flag) {
				case JIAOYI_XIUGAI:
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(JIAOYI_FRAME_ID,
									DIALOGID_0);
					break;
				case COMMUNICATION_XIUGAI:
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(
									COMMUNICATION_FRAME_ID, DIALOGID_0);
					break;
				}
			}
		});
		tipDialog.show();
	}

	private void showAlertBySystem(final String caption, String content) {

		String label_ok_key = getContext().getResources().getString(
				R.string.label_ok_key);
		// The title is the caption plus ":". String.valueOf would render a null caption as "null",
		// but receive always substitutes a resource string first.
		Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(
				new StringBuilder(String.valueOf(caption)).append(":").toString()).setMessage(
				content).setPositiveButton(label_ok_key,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				switch (flag) {
				case JIAOYI_XIUGAI:
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(JIAOYI_FRAME_ID,
									DIALOGID_1);
					break;
				case COMMUNICATION_XIUGAI:
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(
									COMMUNICATION_FRAME_ID, DIALOGID_1);
					break;
				}
			}
		});
		tipDialog.show();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {

	}

	@Override
	public void onRemove() {
		// Releases the instance id obtained from QueueManagement.
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void request() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(EQParam param) {

	}

	@Override
	public void receive(final StuffBaseStruct struct) {

		// A reply for frame 2602 is the success path: it navigates and then shows a message.
		if (struct.getFrameId()==2602) {
			/**
			 * 密码修改成功，跳转到2602页面并弹出提示框
			 */
			String caption = null;
			String content = null;
			if (struct instanceof StuffTextStruct) {
				StuffTextStruct temp = (StuffTextStruct) struct;
				caption = temp.getCaption();
				content = temp.getContent();
			}

			// Fallbacks cover a reply that is not a StuffTextStruct, or one with a missing caption
			// or content.
			if (caption == null) {
				caption = getContext().getResources().getString(R.string.system_info);
			}
			if (content == null) {
				content = getContext().getResources()
						.getString(R.string.password_modify_success);
			}
			{
				// Navigates to frame 2602 with the received struct as the goto parameter, targeted
				// at page 1803/frame 2602 for all controls, and executed with
				// setRuningInUIThread(false).
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
						0,
						2602);
				EQGotoParam gotoParam = new EQGotoParam(
						3,
						struct);
				gotoParam.mUsedPageId = 1803;
				gotoParam.mUsedFrameId = 2602;
				gotoParam.setUsedForAllCtrl();
				gotoFrameAction.setParam(gotoParam);
				gotoFrameAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}

			// 显示系统信息。

			final String caption1 = caption;
			final String content1 = content;
			// The dialog is posted to mHandler rather than shown directly, so it is built on the
			// handler's thread after the navigation action has been submitted.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showAlertBySystem(caption1, content1);

				}
			});

		} else {
			// Any other frame gets no navigation, only a message that defaults to the
			// not_support_modify_success text.
			String caption = null;
			String content = null;
			if (struct instanceof StuffTextStruct) {
				StuffTextStruct temp = (StuffTextStruct) struct;
				caption = temp.getCaption();
				content = temp.getContent();
			}

			if (caption == null) {
				caption = getContext().getResources().getString(R.string.system_info);
			}
			if (content == null) {
				content = getContext().getResources()
						.getString(R.string.not_support_modify_success);
			}

			final String caption1 = caption;
			final String content1 = content;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showAlertBySystem(caption1, content1);

				}
			});
		}
	}
}
