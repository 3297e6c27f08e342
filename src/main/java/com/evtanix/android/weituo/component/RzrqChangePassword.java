/*
 * A form for changing a margin-trading password, either the customer password (1558) or the
 * trading password (1560), chosen by a layout attribute. The attribute constructor reads pageType;
 * onFinishInflate then finds the three fields, derives passType and registers with QueueManagement
 * to get instanceid. Confirm runs the input checks in order and raises one alert for the first
 * failure; if all pass, it sends a key=value request to frame 2605. A text reply travels from
 * receive through MyHandler to a dialog, and dismissing that dialog clears all three fields.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

/**
 * 融资融券密码修改
 *
 */
public class RzrqChangePassword extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener {
	private EditText oldPassEt, newPassEt, newPassAgainEt;									//输入框
	private Button confirmBtn;
	/**
	 * Handler message codes: 1 shows a server reply, 2 clears the fields, and 3 to 6 are the
	 * validation alerts, one for each failed check.
	 */
	private static final int HANDLER_SHWO_TEXT_MESSAGE = 1;								//展示对话框
	private static final int HANDLER_CLEAR_DATA = 2;										//清除数据
	private static final int SHWO_NEED_OLDPASS_ALERT = 3;								//必须要输入原密码
	private static final int SHWO_NEED_NEWPASS_ALERT = 4;								//必须要输入新密码
	private static final int SHWO_NEED_NEWPASSAGAIN_ALERT = 5;								//必须要再次输入新密码
	private static final int SHWO_PASS_NOT_FIT_ALERT = 6;								//两次密码要输入正确

	private MyHandler handler;

	/**
	 * Set once in init. It stays -1 if the queue is full, and that -1 is then sent with the change
	 * request.
	 */
	private int instanceid = -1;
	/**
	 * Read from attribute index 0, default 1. The one-argument constructor never sets it, so it
	 * stays 0.
	 */
	private int pageType; 								//页面类型
	/**
	 * Stays -1 when pageType is neither 1 nor 2, and it is sent as the third control value either
	 * way.
	 */
	private int passType = -1;										//密码类型：1558，客户密码；1560，交易密码

	public RzrqChangePassword(Context context) {
		super(context);
	}

	public RzrqChangePassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before onFinishInflate, because init() derives passType from pageType.
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RzrqTransaction);
		//交易页面类型： 1->1:修改客户密码    2->2:修改交易密码
		pageType = ta.getInt(0, 1);
		// Recycling returns the TypedArray to the framework; the attribute has to be read before
		// this call.
		ta.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		oldPassEt = (EditText) findViewById(R.id.old_pass_et);
		newPassEt = (EditText) findViewById(R.id.new_pass_et);
		newPassAgainEt = (EditText) findViewById(R.id.new_pass_again_et);

		confirmBtn = (Button) findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(this);

		// pageType is already set by this point when the view was built with the attribute
		// constructor.
		if(pageType == 1){
			passType = 1558;			//客户密码
		} else if(pageType == 2){
			passType = 1560;			//交易密码
		}
		try {
			// Registering at inflate time gives every confirm click the same id; onRemove undoes
			// the registration.
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}

		handler = new MyHandler();
	}

	@Override
	public void onClick(View v) {

		// The checks run in order: old, new, repeat, then match, and only the first failure
		// alerts. Example: old "a", new "b", repeat "" gives SHWO_NEED_NEWPASSAGAIN_ALERT, and no
		// request is sent.
		if(v == confirmBtn){
			boolean flag = false;									//判断是否向后台发请求
			String strOldPass = oldPassEt.getText().toString();
			String strNewPass = newPassEt.getText().toString();
			String strNewAgainPass = newPassAgainEt.getText().toString();
			if(strOldPass== null || "".equals(strOldPass)){
				handler.sendEmptyMessage(SHWO_NEED_OLDPASS_ALERT);
				flag = true;
			}else if(strNewPass== null || "".equals(strNewPass)){
				handler.sendEmptyMessage(SHWO_NEED_NEWPASS_ALERT);
				flag = true;
			}else if(strNewAgainPass== null || "".equals(strNewAgainPass)){
				handler.sendEmptyMessage(SHWO_NEED_NEWPASSAGAIN_ALERT);
				flag = true;
			}else if(!strNewPass.equals(strNewAgainPass)){
				handler.sendEmptyMessage(SHWO_PASS_NOT_FIT_ALERT);
				flag = true;
			}
			if(!flag){
				// The body is newline-separated key=value lines: reqctrl, a count of 3, then id
				// and value pairs for the old password, the new password and passType. The input
				// text is appended without change.
				StringBuffer sb = new StringBuffer();
				sb.append("reqctrl=").append(2027)
				.append("\nctrlcount=3")
				.append("\nctrlid_0=").append(36708)
				.append("\nctrlvalue_0=").append(strOldPass)
				.append("\nctrlid_1=").append(36709)
				.append("\nctrlvalue_1=").append(strNewPass)
				.append("\nctrlid_2=").append(36710)
				.append("\nctrlvalue_2=").append(passType);
				MiddlewareProxy.request(2605, 2016, instanceid , sb.toString());
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {

		// Only text replies are handled; other struct types are dropped.
		if(stuffBaseStruct instanceof StuffTextStruct){
			StuffTextStruct text = (StuffTextStruct) stuffBaseStruct;
			text.getId();
			Message msg = new Message();
			msg.what = HANDLER_SHWO_TEXT_MESSAGE;
			msg.obj = text;
			// The dialog is shown from the handler, so it runs on the handler's thread and not on
			// the thread that delivered the reply.
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam eqparam) {
	}

	@Override
	public void request() {
	}

	@Override
	public void onBackground() {

		/**隐藏软键盘**/
		hideSoftKeyboards();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

		/**清除**/
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {

	}

	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Codes that do not match any case are ignored.
			switch(msg.what){
			case HANDLER_SHWO_TEXT_MESSAGE:
				showMessage((StuffTextStruct)msg.obj);
				break;
			case HANDLER_CLEAR_DATA:
				oldPassEt.setText("");
				newPassEt.setText("");
				newPassAgainEt.setText("");
				break;
			case SHWO_NEED_OLDPASS_ALERT:
				showAlert("提示：","请输入原密码！");
				break;
			case SHWO_NEED_NEWPASS_ALERT:
				showAlert("提示：","请输入新密码！");
				break;
			case SHWO_NEED_NEWPASSAGAIN_ALERT:
				showAlert("提示：","请再次输入新密码！");
				break;
			case SHWO_PASS_NOT_FIT_ALERT:
				showAlert("提示：","新密码输入不一致！");
				break;
			}
		}
	}
	/**
	 * 展示信息
	 * @param text
	 */
	private void showMessage(StuffTextStruct text){

		// The dialog appears only when both content and caption are non-empty; otherwise the reply
		// is dropped and the fields keep their input.
		String message = text.getContent();
		String title = text.getCaption();
		if(message!=null && !"".equals(message)&& title!=null && !"".equals(title)){
			//在AlertDialog.Builder中设置title和message并且将确定按钮也设置好。
			String label_ok_key = getResources().getString(R.string.label_ok_key);
			Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(label_ok_key, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();//通过Builder实例创建出AlertDialog实例，并取名为tipDialog
			// Any dismissal, whether by the OK button or not, clears all three fields through the
			// handler. Only server replies clear input; validation alerts from showAlert keep it.
			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//清除内容
					handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
				}
			});
			tipDialog.show();//显示出来
		}
	}
	/**
	 * 会出现提示信息的对话框
	 * @param titile		head
	 * @param message  		提示信息
	 */
	private void showAlert(String titile,String message){
		// Same non-empty rule as showMessage. The OK listener is empty, so the button only
		// dismisses the dialog.
		if(message!=null && !"".equals(message)&& titile!=null && !"".equals(titile)){
			//在AlertDialog.Builder中设置title和message并且将确定按钮也设置好。
			String label_ok_key = getResources().getString(R.string.label_ok_key);
			Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(titile).setMessage(message).setPositiveButton(label_ok_key, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();//通过Builder实例创建出AlertDialog实例，并取名为tipDialog
			tipDialog.show();//显示出来
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboards(){
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each field's window token is passed in turn, one call per field.
		imm.hideSoftInputFromWindow(oldPassEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassAgainEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
