/*
 * Runs the trading-account login screen. It builds the form from function properties, lets the
 * user pick a branch (营业部) and account type, and checks the entries. It saves per-branch
 * preferences and sends the login request through MiddlewareProxy, guarded by a 20-second watchdog
 * timer. Server replies come in through receive and parseRuntimeParam: text structs lead to
 * dialogs or navigation, and resource structs lead to the post-login page or to XML replies
 * (bind-mobile query, branch list). Branch data and the selected index live in the shared
 * WeituoUserInfoManager. The expected call order is onFinishInflate (init), then request
 * (requestYYB), with onForeground logging out first and onRemove releasing the queue id, menu
 * listener and timer.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.framework.MenuFiltrater;
import com.evtanix.android.view.BindMobile;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.weituo.component.v14.WeiTuoActionbarFrame;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQMenuEventInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.common.ui.listener.SpecialRequestListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.business.TransAutoReloginManager;
import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.util.data.HXDataOutputStream;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 委托登录页面
 * 
 */
public class WeituoLogin extends RelativeLayout implements Component,
		NetWorkClinet, View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener, SpecialRequestListener,
		TextView.OnEditorActionListener {

	/**
	 * Static handle to the live page. It is set in onFinishInflate and onForeground and cleared in
	 * onRemove.
	 */
	public static WeituoLogin weituoLoginInstance = null;

	private CheckBox mCBAccount;
	private CheckBox mCBComPassword;
	private Spinner mSpYYB;
	private Spinner mSpAccount;
	private EditText mEditAccount;
	private EditText mEditTradePassword;
	private EditText mEditComPassword;
	private EditText mEditDynamicPassword;
	private Button mBtnLogin;
	private Button mBtnSetting;
	private TextView mMenuText;
	/**
	 * Created in init. clearCtrl sends it UPDATE_EDITTEXT so the text fields are cleared through
	 * this handler.
	 */
	private UIHandler uiHandler;
	/**
	 * Dialog title used only by showEmergyDialog.
	 */
	private final String title = "公告";

	private WeituoUserInfoManager weituoInfoManager;
	/**
	 * Static, so each init overwrites it. Every dialog built in a posted runnable uses the context
	 * of the most recently initialised page.
	 */
	private static Context context;
	private boolean mIsInit;
	/**
	 * Static so onForeground can dismiss a notice left open by an earlier visit.
	 */
	private static AlertDialog emergyDialog;
	private Timer wtlgTimer;// 委托登录 20s 超时计时
	private TimerTask wtlgTimerTask;
	/**
	 * Read by onClick, handleViewGetTouch and requestYYB to choose between the pass-login path and
	 * the bound-mobile path.
	 */
	private boolean isgoToUserLogin = false;//true:已引入通行证

	/**
	 * Incremented on every requestYYB call and never reset, so only the very first call can
	 * redirect to the login activity.
	 */
	private int count = 0;// 请求次数，首次请求且未登录时跳转登录页
	/**
	 * Read and reset by handleUpdateYyb.
	 */
	private boolean reLoad = false;//是否要更新账号信息

	/**
	 * Set to true by requestYyb each time a branch-list request is sent.
	 */
	public boolean isFirstRequst = false;

	/**
	 * Frame and page ids of the bind-mobile query. They are also reused for the speed record and
	 * for dialog-dismiss tracking.
	 */
	private static final int QUERY_BIND_MOBILE_PAGEID = 1002;
	private static final int QUERY_BIND_MOBILE_FRAMEID = 2016;

	/**
	 * The msg.what value that UIHandler treats as "clear all text fields".
	 */
	private static final int UPDATE_EDITTEXT = 1;
	/**
	 * Dialog ids passed to saveDialogDismissOperation: 0 for the add-branch prompt, 1 for the
	 * bind-mobile dialog.
	 */
	private static final int DIALOGID_0 = 0;
	private static final int DIALOGID_1 = 1;
	/**
	 * Credit-branch flag. It becomes true when the branch's xyyyb equals "1", and it selects
	 * request id 70034 instead of 70024 in loginWeiTuo.
	 */
	private boolean isXYyyb;
	
	private final static String TAG = "WeituoLogin";
	
	/**
	 * Does no setup itself; child views can only be looked up once inflation finishes, so setup
	 * waits for onFinishInflate.
	 */
	public WeituoLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoLogin(Context context) {
		this(context, null);
	}

	/**
	 * init must run here because it calls findViewById on children that exist only after
	 * inflation. clearAllFocus stops any field from starting focused.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
		clearAllFocus();
		weituoLoginInstance = this;
	}

	/**
	 * Looks up the child views and attaches this object as click, touch, selection, check and
	 * editor listener. It then hides optional fields according to function properties. With
	 * dynamic_token at its default 0, the dynamic-password field is hidden and emptied. With
	 * communication_pass equal to 10000, the communication-password row is hidden.
	 */
	private void init() {
		if (!mIsInit) {
			uiHandler = new UIHandler();
			context = getContext();
			View title_panel = findViewById(R.id.title);
			View titleTextView = title_panel.findViewById(R.id.navi_title);
			if (titleTextView instanceof TextView) {
				((TextView) titleTextView).setText(R.string.wt_login_title);
			}
			weituoInfoManager = WeituoUserInfoManager.getInstance(getContext());
			mBtnLogin = (Button) findViewById(R.id.weituo_btn_login);
			mBtnLogin.setOnClickListener(this);
			mBtnSetting = (Button) findViewById(R.id.navi_setting);
			mBtnSetting.setOnClickListener(this);
			mBtnSetting.setOnTouchListener(this);
			mEditAccount = (EditText) findViewById(R.id.weituo_edit_account);
			mEditAccount.setOnClickListener(this);
			mEditAccount.setOnTouchListener(this);

			mCBAccount = (CheckBox) findViewById(R.id.weituo_cb_account);
			mCBAccount.setOnCheckedChangeListener(this);
			mCBAccount.setOnTouchListener(this);

			mEditTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
			mEditTradePassword.setOnClickListener(this);
			mEditTradePassword.setOnTouchListener(this);

			mEditComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
			mEditComPassword.setOnClickListener(this);
			mEditComPassword.setOnTouchListener(this);

			mCBComPassword = (CheckBox) findViewById(R.id.weituo_cb_com_password);
			mCBComPassword.setOnCheckedChangeListener(this);
			mCBComPassword.setOnTouchListener(this);

			mSpYYB = (Spinner) findViewById(R.id.weituo_sp_yyb);
			mSpYYB.setOnItemSelectedListener(this);
			mSpYYB.setOnTouchListener(this);

			mSpAccount = (Spinner) findViewById(R.id.weituo_sp_account);
			mSpAccount.setOnItemSelectedListener(this);

			mEditDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
			mEditDynamicPassword.setOnTouchListener(this);

			// A missing property reads as 0, which hides the dynamic-password field.
			int dynamic_token = MiddlewareProxy.getFunctionManager().getProperty(
					"dynamic_token", 0);
			if (dynamic_token == 0) {
				mEditDynamicPassword.setVisibility(View.GONE);
				mEditDynamicPassword.setText("");
			}
			//判断是否显示通信密码
			int communication_pass = MiddlewareProxy.getFunctionManager().getProperty(
					"communication_pass", 0);
			if(communication_pass == 10000){
				mCBComPassword.setVisibility(View.GONE);
				mEditComPassword.setVisibility(View.GONE);
				// Hidden fields are emptied because loginWeiTuo reads the text of every password
				// field, whether or not it is visible.
				mEditComPassword.setText("");
			}
			
			//判断是否引入通行证
			int tmpIsInPass = MiddlewareProxy.getFunctionManager().getProperty(
					"weituo_login_to_user_login", 0);
			if (tmpIsInPass == 10000) {
				isgoToUserLogin = false;
			}
			
			mSpAccount.setOnTouchListener(this);

			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			MenuFiltrater menuFilter = uiManager.getMenuFiltrater();
			// Registers this page as the menu filter's SpecialRequestListener. onRemove
			// unregisters it.
			menuFilter.setListener(this);

			mEditTradePassword.setOnEditorActionListener(this);
			mEditComPassword.setOnEditorActionListener(this);
			mEditDynamicPassword.setOnEditorActionListener(this);

			// Starts with the three-field IME chain. setCtrlVisible adjusts the chain once a
			// branch is selected.
			setEditTextIMEOption(3);
		}
	}

	/**
	 * Handles the settings button and menu text (branch management) and the login button.
	 * Settings: in pass-login mode, a logged-in user with no known phone gets a bind query, one
	 * with a phone goes to frame 2015, and anyone else goes to the login activity. Otherwise an
	 * unbound user goes to the login activity and a bound user goes to frame 2282.
	 */
	@Override
	public void onClick(View v) {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (v == mBtnSetting || v == mMenuText) {
			if (isgoToUserLogin) {
				if (userInfo != null && !userInfo.isTemporary()) {
					if (((userInfo.getPhoneNum() == null || userInfo
							.getPhoneNum().length() == 0))
							&& !HexinUtils.checkMobilePhonenumber(userInfo
									.getUserName())) {
						doSpecialRequest();
					} else {
						//添加券商
						EQAction action = new EQGotoFrameAction(1, 2015);
						MiddlewareProxy.executorAction(action);
					}
				} else {
					EQAction action = new EQGotoActivityAction(1, 0, false);
					MiddlewareProxy.executorAction(action);
				}
			} else {
				if(!weituoInfoManager.checkForBindMobile()){
					EQAction action = new EQGotoActivityAction(1, 0, false);
					MiddlewareProxy.executorAction(action);
				} else {
					EQAction action = new EQGotoFrameAction(1, 2282);
					MiddlewareProxy.executorAction(action);
				}
			}

		} else if (v == mBtnLogin) {
			// In pass-login mode, a temporary user is sent to log in. A user with a phone number
			// (or a phone-like user name) logs in. Anyone else first triggers a bind-info query,
			// and the reply is handled as query_account in handleResStruct.
			if (isgoToUserLogin) {
				if (userInfo.isTemporary()) {
					EQAction action = new EQGotoActivityAction(1, 0, false);
					MiddlewareProxy.executorAction(action);
				} else if (HexinUtils.checkMobilePhonenumber(userInfo
						.getUserName())
						|| (userInfo.getPhoneNum() != null && userInfo
								.getPhoneNum().length() != 0)) {
					// saveState runs before loginWeiTuo, so the checkbox choices are stored even
					// if the login itself fails.
					if (checkOK()) {
						saveState();
						loginWeiTuo();
					}
				}else{
					String moblieString = requestUserBindInfo(userInfo
							.getUserName());
					MiddlewareProxy.request(QUERY_BIND_MOBILE_FRAMEID,
							QUERY_BIND_MOBILE_PAGEID, getInstanceid(),
							moblieString, true, false, 2);
				}
			} else {
				if (checkOK()) {
					saveState();
					loginWeiTuo();
				}
			}

		}
	}

	/**
	 * 保存当前营业部的账号信息
	 */
	private void saveState() {
		// Writes the form into the current branch record and persists it. The account and
		// communication password are kept only when their checkboxes are ticked; otherwise they
		// are stored as "". The trade password is never stored. With no current branch nothing is
		// saved.
		WeituoUserInfo selectYyb = weituoInfoManager.getCurrentYyb();
		if (selectYyb != null) {
			selectYyb.isSaveAccount = mCBAccount.isChecked();
			selectYyb.isSaveTXPwd = mCBComPassword.isChecked();
			selectYyb.account = selectYyb.isSaveAccount ? mEditAccount
					.getText().toString() : "";
			selectYyb.txPwd = selectYyb.isSaveTXPwd ? mEditComPassword
					.getText().toString() : "";
			selectYyb.accountTypeIndex = mSpAccount.getSelectedItemPosition();
			weituoInfoManager.saveYybInfoToUdataAndLocal();
		}
	}

	/**
	 * Cancels the pending watchdog task but keeps the Timer for the next login. It is called on a
	 * reply, on timeout, before rescheduling, and in onRemove.
	 */
	private void stopWtlTimerTask() {
		if (wtlgTimerTask != null) {
			wtlgTimerTask.cancel();
			wtlgTimerTask = null;
		}
	}
	
	/**
	 * Decides whether a touched control may react. onTouch consumes the touch when this returns
	 * false. In pass-login mode it returns true only for a user with a phone and at least one
	 * branch. Otherwise it redirects, prompts to add a branch, or sends a bind query. Outside that
	 * mode it always returns true, even after opening the login activity for an unbound user.
	 */
	private boolean handleViewGetTouch() {
		boolean result = false;
		if (isgoToUserLogin) {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				if (userInfo.isTemporary()) {
					EQAction action = new EQGotoActivityAction(1, 0, false);
					MiddlewareProxy.executorAction(action);
				} else if ((userInfo.getPhoneNum() != null && userInfo
						.getPhoneNum().length() != 0)
						|| HexinUtils.checkMobilePhonenumber(userInfo
								.getUserName())) {
					if (mSpYYB.getAdapter() != null
							&& mSpYYB.getAdapter().getCount() > 0) {
						result = true;
					} else {
						gotoAddYYB(
								getResources().getString(
										R.string.dialog_alert_title),
								getResources()
										.getString(
												R.string.wt_login_noyyb_notice_content));
					}

				} else {
					String moblieString = requestUserBindInfo(userInfo
							.getUserName());
					MiddlewareProxy.request(QUERY_BIND_MOBILE_FRAMEID,
							QUERY_BIND_MOBILE_PAGEID, getInstanceid(),
							moblieString, false, false, 2);
				}

			}
		} else {
			if(!weituoInfoManager.checkForBindMobile()){
				EQAction action = new EQGotoActivityAction(1, 0, false);
				MiddlewareProxy.executorAction(action);
			}
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * requestUserBindInfo:查询用户绑定信息
	 * 
	 * @param userName
	 * @return
	 */
	private String requestUserBindInfo(String userName) {
		try {
			userName = URLEncoder.encode(userName.trim(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("host=auth\r\n");
		sb.append("url=verify?reqtype=query_account&notcheck=1&account=")
				.append(userName);
		return sb.toString();
	}

	/**
	 * Field layout: count byte 4, focus byte 2, then index 0, branch; index 1, account type; index
	 * 2, account; index 3, password. Each value is a short length followed by its bytes, and a
	 * null value is written as length 0 with no bytes. Any exception yields a null buffer.
	 */
	private byte[] buildXYRequestBuffer(String strAccount, String strPwdJY,
			String strYyb, String strAccountType) {
		byte[] buff = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		HXDataOutputStream dataOutputStream = new HXDataOutputStream(
				byteArrayOutputStream);
		try {
			int cCount = 0x04;// 参数个数
			int cFocus = 0x02;
			int cIndex = 0;
			dataOutputStream.writeByte(cCount);
			dataOutputStream.writeByte(cFocus);
			dataOutputStream.writeByte(cIndex++);

			if (strYyb != null) {
				dataOutputStream.writeShort(strYyb.length());
				dataOutputStream.write(strYyb.getBytes());
			} else {
				dataOutputStream.writeShort(0);
			}
			dataOutputStream.writeByte(cIndex++);

			if (strAccountType != null) {
				dataOutputStream.writeShort(strAccountType.length());
				dataOutputStream.write(strAccountType.getBytes());
			} else {
				dataOutputStream.writeShort(0);
			}
			dataOutputStream.writeByte(cIndex++);

			if (strAccount != null) {
				dataOutputStream.writeShort(strAccount.length());
				dataOutputStream.write(strAccount.getBytes());
			} else {
				dataOutputStream.writeShort(0);
			}
			dataOutputStream.writeByte(cIndex++);

			if (strPwdJY != null) {
				dataOutputStream.writeShort(strPwdJY.length());
				dataOutputStream.write(strPwdJY.getBytes());
			} else {
				dataOutputStream.writeShort(0);
			}
			buff = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				dataOutputStream.close();
			} catch (IOException e) {
			}
		}
		return buff;
	}

	/**
	 * 登录
	 */
	private void loginWeiTuo() {
		StringBuilder sb = new StringBuilder();
		WeituoUserInfo selectYyb = weituoInfoManager.getCurrentYyb();
		sb.append(selectYyb.wtid).append("#").append(selectYyb.qsid).append("#")
				.append(selectYyb.dtkltype).append("#")
				.append(selectYyb.zztype).append("#");

		// Recomputed here from the branch record rather than trusting the value set in
		// onItemSelected.
		if ("1".equals(selectYyb.xyyyb)) {
			isXYyyb = true;
		} else {
			isXYyyb = false;
		}

		String userName = mEditAccount.getText().toString();
		String jyPwd = mEditTradePassword.getText().toString();
		String txpwd = mEditComPassword.getText().toString();
		String dynamicToken = mEditDynamicPassword.getText().toString();

		TransAutoReloginManager transAutoReloginManager = TransAutoReloginManager
				.getInstance(getContext());
		// Spinner positions are stored as strings, for example branch 2 and account type 0 become
		// "2" and "0".
		final TransAutoReloginManager.TransReloginInfo trnasReloginInfo = transAutoReloginManager.new TransReloginInfo(
				userName, jyPwd, txpwd, "" + mSpYYB.getSelectedItemPosition(), ""
						+ mSpAccount.getSelectedItemPosition(), dynamicToken,
				sb.toString());
		transAutoReloginManager.setLastTransLoginData(trnasReloginInfo);//保存登陆信息

		transAutoReloginManager.setLastTransLoginTime(System
				.currentTimeMillis());
		// When HTTP channel 2 is already busy, "0" is sent so the server is asked not to send the
		// package.
		String isRequestPackage = "1";
		if (MiddlewareProxy.isHttpCommunicating(2)) {
			isRequestPackage = "0";
		}
		// Both branches build the same buffer; only the third request argument differs, 70034 for
		// credit branches and 70024 otherwise.
		if (isXYyyb) {
			// 信用登录协议
			byte[] buffer = transAutoReloginManager
					.buildRequestBuffer(
							trnasReloginInfo.strAccount,
							trnasReloginInfo.strPwdJY,
							trnasReloginInfo.strPwdTX,
							trnasReloginInfo.strYyb,
							trnasReloginInfo.strAccountType,
							trnasReloginInfo.strDynamicToken,
							trnasReloginInfo.yybinfo,
							"" + getInstanceid(),
							isRequestPackage,
							weituoInfoManager.getMobiledata());
			MiddlewareProxy.request(2602, 1803, 70034,
					buffer, 0, buffer.length, false, false, true, 2);
		} else {
			byte[] buffer = transAutoReloginManager
					.buildRequestBuffer(
							trnasReloginInfo.strAccount,
							trnasReloginInfo.strPwdJY,
							trnasReloginInfo.strPwdTX,
							trnasReloginInfo.strYyb,
							trnasReloginInfo.strAccountType,
							trnasReloginInfo.strDynamicToken,
							trnasReloginInfo.yybinfo, "" + getInstanceid(),
							isRequestPackage,weituoInfoManager.getMobiledata());
			MiddlewareProxy.request(2602, 1803, 70024,
					buffer, 0, buffer.length, false, false, true, 2);
		}
		// Created lazily once and reused; onRemove cancels the timer and sets it to null.
		if (wtlgTimer == null) {
			wtlgTimer = new Timer();
		}
		// A task still pending means an earlier login got no reply. It is cancelled and recorded
		// as exception code 2 before the new one starts.
		if (wtlgTimerTask != null) {
			stopWtlTimerTask();
			MiddlewareProxy.recordWeituoException(2, -1);
		}
		// Runs on the Timer thread, not the UI thread. After 20000 ms without a resource reply it
		// records exception code 3.
		wtlgTimerTask = new TimerTask() {
			public void run() {
				MiddlewareProxy.recordWeituoException(3, -1);
				stopWtlTimerTask();
			}
		};
		wtlgTimer.schedule(wtlgTimerTask, 20000);
	}

	/**
	 * Any spinner change, including the account-type spinner, clears the trade password. For the
	 * branch spinner it stores the index, rebuilds the account-type list and shows the password
	 * fields that match dtkltype. It also restores the saved account, communication password and
	 * checkboxes. A missing record shows a debug dialog and leaves the rest unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		mEditTradePassword.setText("");
		if (parent == mSpYYB) {
			WeituoUserInfo yybInfo = weituoInfoManager
					.getWeituoUserInfo(pos);

			if (yybInfo == null) {
				Log.showDebugDialog("onItemSelected " + pos);
			}else{
				if ("1".equals(yybInfo.xyyyb)) {
					isXYyyb = true;
				} else {
					isXYyyb = false;
				}
				weituoInfoManager.setYybIndex(pos);
				// '|' and '#' both act as separators; after filterNumber a value "x|y#z" splits
				// into x, y and z.
				String[] accountTypeString = HexinUtils
						.filterNumber(yybInfo.accountType).replace('|', '#')
						.split("#");
				updateSpinner(mSpAccount, accountTypeString,
						yybInfo.accountTypeIndex, false);
				setCtrlVisible(yybInfo.dtkltype);
				// The account checkbox is set first because unchecking it also unchecks the
				// communication checkbox. Setting the communication checkbox afterwards restores
				// its saved state.
				mCBAccount.setChecked(yybInfo.isSaveAccount);
				mEditAccount.setText(yybInfo.account);
				mCBComPassword.setChecked(yybInfo.isSaveTXPwd);
				mEditComPassword.setText(yybInfo.txPwd);
				mEditAccount.requestFocus();
				mEditAccount.setSelection(mEditAccount.getText().length());
			}
		}
	}

	/**
	 * 检测账号密码，登陆前调用
	 * 
	 * true 检测通过，false 检测不通过
	 * 
	 * @return
	 */
	private boolean checkOK() {
		boolean bOK = true;
		if (mSpYYB.getAdapter() != null && mSpYYB.getAdapter().getCount() > 0) {
			if (mEditAccount != null) {
				String strAccountName = mEditAccount.getText().toString();
				if (strAccountName == null || "".equals(strAccountName)) {
					showDialog(getResources().getString(R.string.revise_notice),
							getResources().getString(R.string.wt_notice_account_empty));
					bOK = false;
					return bOK;
				}
			}

			if (mEditTradePassword != null) {
				String jyPwd = mEditTradePassword.getText().toString();
				if (jyPwd == null || "".endsWith(jyPwd)) {
					showDialog(getResources().getString(R.string.revise_notice),
							getResources().getString(R.string.wt_notice_password_empty));
					bOK = false;
				}
			}
		} else {
			showDialog(getResources().getString(R.string.revise_notice),
					getResources().getString(R.string.wt_notice_yyb_empty));
			bOK = false;
		}
		return bOK;
	}

	/**
	 * Saving the communication password depends on saving the account. Unticking the account box
	 * unticks and disables it; ticking re-enables it but leaves it unticked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (mCBAccount == button) {
			if (checked) {
				mCBComPassword.setEnabled(true);
			} else {
				mCBComPassword.setChecked(false);
				mCBComPassword.setEnabled(false);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	private void clearAllFocus() {
		mBtnLogin.clearFocus();
		mBtnSetting.clearFocus();
		mEditAccount.clearFocus();
		mCBAccount.clearFocus();
		mEditTradePassword.clearFocus();
		mEditComPassword.clearFocus();
		mEditDynamicPassword.clearFocus();
		mCBComPassword.clearFocus();
		mSpYYB.clearFocus();
		mSpAccount.clearFocus();
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int OnNotifyProcess(String operator) {

		return 0;
	}

	/**
	 * On leaving, clears focus and passwords and switches the keyboard back to pan mode.
	 */
	@Override
	public void onBackground() {
		clearAllFocus();
		removePassText();
		setInputMethod(false);
	}

	/**
	 * Always clears the trade password. The communication password survives only if its save box
	 * is ticked.
	 */
	private void removePassText() {
		if (mEditTradePassword != null
				&& mEditTradePassword.getText() != null
				&& mEditTradePassword.getText().toString().length() > 0) {
			mEditTradePassword.setText("");
		}
		if (mEditComPassword != null && !mCBComPassword.isChecked()
				&& mEditComPassword.getText() != null
				&& mEditComPassword.getText().toString().length() > 0) {
			mEditComPassword.setText("");
		}
	}

	/**
	 * Each return to this page reloads branch data and forces a trade logout, so an earlier
	 * trading session and its relogin data never carry over.
	 */
	@Override
	public void onForeground() {
		if (emergyDialog != null) {
			emergyDialog.dismiss();
		}
		
		// Resets the trading action bar's remembered tab to the first position.
		WeiTuoActionbarFrame.lastPosition = 0;

		weituoInfoManager.loadInfo();

		weituoLogout();
		clearAllFocus();
		setInputMethod(true);
		weituoLoginInstance = this;
	}

	/**
	 * true selects a hidden keyboard with a resizing layout; false selects pan mode. Does nothing
	 * if the UI manager or activity is null.
	 */
	private void setInputMethod(boolean hasInputMethod) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			Activity activity = uiManager.getActivity();
			if (activity != null) {
				if (hasInputMethod) {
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

	/**
	 * Keeps the current trade login name as the last one, then clears the login state. Relogin
	 * data is cleared even if the runtime manager is null.
	 */
	private void weituoLogout() {
		RuntimeDataManager runtimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (runtimeDataManager != null) {
			runtimeDataManager.setLoginState(false);
			runtimeDataManager.setLastWeiTuoLoginName(runtimeDataManager
					.getWeiLoginName());
			runtimeDataManager.setWeiTuoLoginName(null);
		}
		// 退出委托后需要重新登陆
		TransAutoReloginManager.getInstance(getContext())
				.setLastTransLoginData(null);
		// 退出委托重置上次登陆时间
		TransAutoReloginManager.getInstance(getContext())
				.setLastTransLoginTime(0);
	}

	/**
	 * Releases the queue id that getInstanceid registered, so no further replies are routed here.
	 * It also unregisters the menu listener and stops the watchdog.
	 */
	@Override
	public void onRemove() {
		QueueManagement.remove(this);
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			MenuFiltrater menuFilter = uiManager.getMenuFiltrater();
			menuFilter.removeListener(this);
		}

		if (wtlgTimer != null) {
			wtlgTimer.cancel();
			wtlgTimer = null;
		}
		stopWtlTimerTask();
		weituoLoginInstance = null;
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

	/**
	 * Menu events of value type 30 with ids 6812 or 6815 navigate and return. Other values are
	 * dispatched by type. Text id 3000 shows a login-first toast. The integers 2021, 2000 and 2001
	 * set reLoad or toast the add-branch result. A resource struct stops the watchdog and is
	 * handled like a network reply.
	 */
	@Override
	public void parseRuntimeParam(EQParam param) {
		if (param != null) {
			if (param.getValueType() == 30) {
				EQMenuEventInfo menuEventInfo = (EQMenuEventInfo) param
						.getValue();
				int menuId = menuEventInfo.getMenuId();
				switch (menuId) {
				case 6812:
					// 券商交易委托，交易指南跳转
					EQAction actionAdvice = new EQGotoFrameAction(1, 1722);
					MiddlewareProxy.executorAction(actionAdvice);
					return;
				case 6815:
					// 券商交易委托，帮助说明跳转
					EQAction actionOrderHelp = new EQGotoFrameAction(1, 2628);
					MiddlewareProxy.executorAction(actionOrderHelp);
					return;
				}
			}
			Object object = param.getValue();
			if (object instanceof StuffTextStruct) {
				StuffTextStruct textStruct = (StuffTextStruct) object;
				if (textStruct.getId() == 3000) {
					HXToast
							.makeText(
									context,
									getContext().getResources().getString(
											R.string.login_first),
									4000, 1).show();

				}
			} else if (object instanceof Integer) {
				int value = ((Integer) object).intValue();
				if (value == 2021) {//如果令牌失效，重新加载最新的账号列表，用户重新选择登录
					reLoad = true;
				} else if (value == 2000) {
					HXToast.makeText(
							context,
							getResources().getString(
									R.string.yyb_add_success),
							2000, 2)
							.show();
				} else if (value == 2001) {
					HXToast.makeText(
							context,
							getResources().getString(
									R.string.yyb_add_duplicate),
							2000, 4)
							.show();
				}
			} else if (object instanceof StuffResourceStruct) {
				stopWtlTimerTask();
				handleResStruct((StuffResourceStruct) object);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Network replies: text and resource structs go to their handlers and any other type is
	 * ignored.
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff instanceof StuffTextStruct) {
			handleTextStruct((StuffTextStruct) stuff);
		} else if (stuff instanceof StuffResourceStruct) {
			handleResStruct((StuffResourceStruct) stuff);
		}
	}

	/**
	 * Text replies from the login-related frames can redirect or prompt. Ids 3026, 1026 and 1013
	 * send a temporary user to log in, and show the add-branch prompt to a user with a phone. With
	 * 3026 the prompt uses local strings and the form is cleared; the others use the server's
	 * caption and content. Id 3045 opens frame 2630 and 3046 shows the emergency notice. The id
	 * checks after that apply to any frame.
	 */
	private void handleTextStruct(StuffTextStruct textStruct) {

		int id = textStruct.getId();
		String caption = textStruct.getCaption();
		String content = textStruct.getContent();
		
		Log.e(TAG, "handleTextStruct##" + content);
		
		if (textStruct.getFrameId() == 2012
				|| textStruct.getFrameId() == 2616
				|| textStruct.getFrameId() == 2602
				|| textStruct.getFrameId() == 1803
				|| textStruct.getFrameId() == 1818
				|| textStruct.getFrameId() == 1817) {
			if (id == 3026 || textStruct.getId() == 1026|| textStruct.getId() == 1013) {
				UserInfo userinfo = MiddlewareProxy.getUserInfo();
				if (userinfo.isTemporary()) {//登陆时发现未登陆进入登陆页面
					EQAction action = new EQGotoActivityAction(1, 0, false);
					MiddlewareProxy.executorAction(action);
				}else if (HexinUtils.checkMobilePhonenumber(userinfo
                        .getUserName())
                        || (userinfo.getPhoneNum() != null && userinfo
                                .getPhoneNum().length() != 0)) {//用户绑定了手机号，需要跳转添加券商页面   	
					if (id == 3026) {
						gotoAddYYB(getResources().getString(
								R.string.dialog_alert_title), getResources()
								.getString(R.string.wt_login_noyyb_notice_content));
								clearCtrl();
					} else {
						gotoAddYYB(caption, content);
					}
				} 
			}
			
			// Posted because receive may run off the UI thread.
			if (id == 3045)// 极速开户系统公告类
			{
				post(new Runnable() {
					public void run() {

							EQAction action = new EQGotoFrameAction(1, 2630);
							MiddlewareProxy.executorAction(action);

					}
				});
			}

			if (id == 3046 )// 应急情况下的交易系统公告类型里的公告
			{

				showEmergyDialog(content);

			}

		}

		// Id 0 with caption and content, and ids 3051 and 3052, only show a dialog. Id 3044 marks
		// credit and trade login as done and opens frame 2647 with the "xyyyb" param.
		if (id == 0 && caption != null && content != null) {
			showDialog(caption, content);
		} else if (id == 3044) {// 信用交易登陆
			RuntimeDataManager runtimeDataManager = AppEntryHolder
					.getEQAppFrame().getRuntimeDataManager();
			runtimeDataManager.setRzrqLoginState(true);
			runtimeDataManager.setLoginState(true);
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2647);
			EQGotoParam gotoAgainParam = new EQGotoParam(0, "xyyyb");
			gotoFrameAction.setRuningInUIThread(false);
			gotoFrameAction.setParam(gotoAgainParam);
			MiddlewareProxy.executorAction(gotoFrameAction);
		} else if (id == 3052 || id == 3051) {
			showDialog(caption, content);
		}
		// Recorded for every text reply, whatever its id.
		Log.speedRecord(textStruct.getFrameId(), textStruct.getPageId(),
				textStruct.getInstanceId(), 10,
				"COMPONENT_SHOW_ENTILY");
	}

	/**
	 * Empties both spinners; with no data updateSpinner computes selection min(0, -1) = -1. Field
	 * text is cleared through the handler message.
	 */
	private void clearCtrl() {
		updateSpinner(mSpYYB, new String[] {}, 0, false);
		updateSpinner(mSpAccount, new String[] {}, 0, false);
		uiHandler.sendEmptyMessage(UPDATE_EDITTEXT);
	}

	/**
	 * Shows the password fields that match the branch's dtkltype. For "1" only the trade password
	 * is shown; "2" adds the communication password; "3" adds the dynamic password. Any other
	 * number, such as "0", shows both extra fields. Non-numeric text is caught and leaves the
	 * layout unchanged, and non-String input does nothing.
	 */
	private void setCtrlVisible(Object param) {
		try{
			if (param instanceof String) {
				int accountType = Integer.parseInt((String) param);
				switch (accountType) {
				case 1:
					hideCommPwd();
					hideDynamicPwd();
					hideNotice();
					setEditTextIMEOption(1);
					break;
				case 2:
					hideDynamicPwd();
					displayCommPwd();
					displayNotice(getResources().getString(R.string.wt_login_tx_notice));
					setEditTextIMEOption(2);
					break;
				case 3:
					hideCommPwd();
					displayDynamicPwd();
					setEditTextIMEOption(3);
					displayNotice(getResources().getString(R.string.wt_login_dt_notice));
					break;
				default:
					displayCommPwd();
					displayDynamicPwd();
					displayNotice(getResources().getString(R.string.wt_login_txdt_notice));
					setEditTextIMEOption(3);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置密码输入框的输入法动作，最后一个可见的密码框为完成（登陆）
	 */
	private void setEditTextIMEOption(int flag) {
		switch (flag) {
		case 1:
			mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mEditTradePassword.setImeActionLabel("登陆",
					EditorInfo.IME_ACTION_DONE);
			break;
		case 2:
			mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mEditComPassword.setImeActionLabel("登陆",
					EditorInfo.IME_ACTION_DONE);
			break;
		case 3:
			mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mEditDynamicPassword.setImeActionLabel("登陆",
					EditorInfo.IME_ACTION_DONE);
			break;
		}
	}

	@Override
	public IBinder getApplicationWindowToken() {
		return super.getApplicationWindowToken();
	}

	private void displayCommPwd() {
		if (mCBComPassword.getVisibility() == GONE) {
			mCBComPassword.setVisibility(VISIBLE);
		}
		if (mEditComPassword.getVisibility() == GONE) {
			mEditComPassword.setVisibility(VISIBLE);
		}
	}

	/**
	 * Clears the text so a hidden communication password is not sent by loginWeiTuo.
	 */
	private void hideCommPwd() {
		mCBComPassword.setVisibility(GONE);
		mEditComPassword.setVisibility(GONE);
		mEditComPassword.setText("");
	}

	/**
	 * Toggles only the dynamic_pass container. When init has hidden the EditText itself
	 * (dynamic_token 0), the field stays hidden even when the container is shown.
	 */
	private void displayDynamicPwd() {
		LinearLayout dynamic_pass = (LinearLayout) findViewById(R.id.dynamic_pass);
		if (dynamic_pass.getVisibility() == GONE) {
			dynamic_pass.setVisibility(VISIBLE);
		}

	}

	/**
	 * The text is cleared only when the container was visible.
	 */
	private void hideDynamicPwd() {
		LinearLayout dynamic_pass = (LinearLayout) findViewById(R.id.dynamic_pass);
		if (dynamic_pass.getVisibility() == VISIBLE) {
			dynamic_pass.setVisibility(GONE);
			mEditDynamicPassword.setText("");
		}
	}

	private void displayNotice(String notice) {
		TextView notice_txt = (TextView) findViewById(R.id.weituo_tran_pwd_notice);
		if (notice_txt.getVisibility() == GONE) {
			notice_txt.setVisibility(VISIBLE);
		}
		notice_txt.setText(notice);
	}

	private void hideNotice() {
		TextView notice_txt = (TextView) findViewById(R.id.weituo_tran_pwd_notice);
		if (notice_txt.getVisibility() == VISIBLE) {
			notice_txt.setVisibility(GONE);
		}
	}

	/**
	 * Type 1 is the login result. Type 4 is an XML reply selected by its type field. query_account
	 * stores ckmobile on the user info even when it is empty; a non-empty value triggers the
	 * branch update, and an empty one shows one of two bind-mobile dialogs. wlh_query_yyb replaces
	 * the branch list and records the update time; wlh_login_yyb changes entries. Both save and
	 * refresh the spinner. Other types are ignored.
	 */
	private void handleResStruct(StuffResourceStruct resStruct) {
		int type = resStruct.getType();
		switch (type) {
		case 1:
			gotoWeituoHost(resStruct);
			Log.speedRecord(2602, 1803,
					resStruct.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
			break;

		case 4:
			XMLParseResult xmlParseResult = new XMLParseResult();
			HexinUtils.stuffXml(new ByteArrayInputStream(resStruct.getBuffer()),
					xmlParseResult);
			if (xmlParseResult.type != null
					&& xmlParseResult.type.equals("query_account")) {
				Vector<HashMap<String, String>> vector = xmlParseResult.vector;
				if (vector != null && vector.size() > 0) {
					HashMap<String, String> hashMap = vector.get(0);
					String ckmobile = hashMap.get("ckmobile");
					UserInfo userInfo = MiddlewareProxy.getUserInfo();
					userInfo.setPhoneNum(ckmobile);
					if (ckmobile != null && ckmobile.length() != 0) {
						handleUpdateYyb(ckmobile);
					} else {
						RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
						// A user who has already entered a correct mobile gets a plain notice
						// instead of the bind form.
						if(rdm != null && rdm.isHasInputRightMobile()){
							showDialog(getResources().getString(R.string.mobile_bind_title), 
									getResources().getString(R.string.mobile_bind_content));
						} else {
							createBindMobileDialog(getContext().getResources()
									.getString(R.string.mobile_bind_title));
						}
						
					}
				}
			} else if (xmlParseResult.type != null && xmlParseResult.type.equals("wlh_query_yyb")) {
				weituoInfoManager.updateYyblist(xmlParseResult.vector);
				weituoInfoManager.saveYybInfoToUdataAndLocal();
				updateSpinner();
				// The stored time is what checkShouldUpdate uses to decide when a fresh list is
				// needed.
				weituoInfoManager.saveUpdateTime();
			} else if (xmlParseResult.type != null && xmlParseResult.type.equals("wlh_login_yyb")) {
					HXToast.makeText(getContext(), getResources().getString(R.string.update_yyb_info),
						2000, 0).show();
					weituoInfoManager.modifyYybInfo(xmlParseResult.vector);
					weituoInfoManager.saveYybInfoToUdataAndLocal();
					updateSpinner();
			}
			Log.speedRecord(QUERY_BIND_MOBILE_FRAMEID, QUERY_BIND_MOBILE_PAGEID,
					resStruct.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");

			break;
		}
	}

	/**
	 * Builds display names. With no qsname, or qsid "56", it uses yybname. If qsname equals
	 * yybname, or getzb is "1", it also uses yybname. If yybname contains qsname, a '-' goes right
	 * after the first occurrence, so "ABCNorth" with "ABC" becomes "ABC-North". Otherwise it gives
	 * qsname + "-" + yybname with '-' and '_' removed, so "East_Side" becomes "ABC-EastSide". An
	 * empty list leaves the spinner untouched.
	 */
	private void updateSpinner() {
		ArrayList<WeituoUserInfo> infos = weituoInfoManager.getYybList();
		int count = infos.size();
		if (count > 0) {
			String[] yybnames = new String[count];
			for (int i = 0; i < count; i++) {
				WeituoUserInfo info = infos.get(i);
				String qsname = info.qsname;
				String qsid = info.qsid;
				String yybname = info.yybname;
				if (qsname == null || qsname.length() <= 0||qsid.equals("56")) {
					yybnames[i] = yybname;
				} else if (qsname.equals(yybname)
						|| (info.getzb != null && info.getzb.equals("1"))) {
					yybnames[i] = yybname;
				} else if (yybname.indexOf(qsname) >= 0) {
					int index = yybname.indexOf(qsname);
					// Both branches insert the same '-', whether or not yybname starts with
					// qsname.
					if (qsname
							.equals(yybname.substring(0, qsname.length()))) {
						yybnames[i] = new StringBuilder(yybname).insert(
								index + qsname.length(), '-').toString();
					} else {
						yybnames[i] = new StringBuilder(yybname).insert(
								index + qsname.length(), '-').toString();
					}
				} else {
					yybnames[i] = new StringBuilder(qsname).append("-").append(
							Pattern.compile("[-_]").matcher(yybname)
									.replaceAll("").trim()).toString();
				}
			}

			int selectYybIndexFromLocal = weituoInfoManager.getYybIndex();
			updateSpinner(mSpYYB, yybnames, selectYybIndexFromLocal, false);
		}
	}

	/**
	 * 登录成功后进入委托页面
	 * 
	 * @param resStruct
	 */
	private void gotoWeituoHost(StuffResourceStruct resStruct) {
		if (resStruct == null || resStruct.getBuffer() == null) {
			showDialog(getContext().getResources().getString(
					R.string.system_info), getContext().getResources()
					.getString(R.string.weituo_notice));
			MiddlewareProxy.recordWeituoException(4, -1);
			TransAutoReloginManager.getInstance(getContext())
					.setLastTransLoginData(null);
			TransAutoReloginManager.getInstance(getContext())
					.setLastTransLoginTime(0);
			return;
		}
		RuntimeDataManager runtimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2607);

		if (runtimeDataManager != null) {
			runtimeDataManager.setLoginState(true);
			runtimeDataManager.setWeiTuoLoginName(mEditAccount.getText()
					.toString());

			if (runtimeDataManager.getTransStock() != null) {
				EQBasicStockInfo eqBasicStockInfo = runtimeDataManager
						.getTransStock();
				EQTechStockInfo eqTechStockInfo = new EQTechStockInfo(
						eqBasicStockInfo.mStockName,
						eqBasicStockInfo.mStockCode);
				if (runtimeDataManager.isBuyState()) {
					gotoFrameAction = new EQGotoFrameAction(0, 2682);
				} else {
					gotoFrameAction = new EQGotoFrameAction(0, 2604);
				}

				EQGotoParam eqGotoParam = new EQGotoParam(21, eqTechStockInfo);
				gotoFrameAction.setParam(eqGotoParam);
			}
		}
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * Does nothing if the title or content is null. The dialog is posted to the UI thread; OK
	 * opens frame 2015 and dismissal is logged under 2616/DIALOGID_0.
	 */
	private void gotoAddYYB(final String title, final String content) {
		if (title == null || content == null) {
			return;
		}
		final String label_ok_key = getResources().getString(
				R.string.label_ok_key);
		final String label_cancel_key = getResources().getString(
				R.string.button_cancel);
		post(new Runnable() {
			public void run() {
				Dialog tipDialog = new AlertDialog.Builder(getContext())
						.setTitle(title).setMessage(content).setNegativeButton(
								label_cancel_key,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(label_ok_key,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
											EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
													0, 2015);
											gotoFrameAction
													.setRuningInUIThread(false);
											MiddlewareProxy
													.executorAction(gotoFrameAction);
									}
								}).create();
				tipDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								MiddlewareProxy
										.getUserBehaviorInstance()
										.saveDialogDismissOperation(
												2616,
												DIALOGID_0);
							}
						});
				tipDialog.show();
			}
		});
	}

	/**
	 * The inflated root gets a reference to its dialog when it is a BindMobile. Dismissal is
	 * logged with the bind-query frame id.
	 */
	public void createBindMobileDialog(final String title) {
		this.post(new Runnable() {
			public void run() {
				LayoutInflater inflater = LayoutInflater.from(context);
				View addBindMobile = inflater.inflate(
						R.layout.page_bind_mobile, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setView(addBindMobile);
				Dialog addBindDialog = builder.create();
				// When the inflated root is a BindMobile, it receives the dialog so it can close
				// it itself.
				if (addBindMobile instanceof BindMobile) {
					BindMobile bindMobile = (BindMobile) addBindMobile;
					bindMobile.setDialog(addBindDialog);
				}
				addBindDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								MiddlewareProxy
										.getUserBehaviorInstance()
										.saveDialogDismissOperation(
												QUERY_BIND_MOBILE_FRAMEID,
												DIALOGID_1);
							}
						});
				addBindDialog.show();
			}
		});

	}

	/**
	 * Posted so it can be called from network callbacks; it builds the dialog with the static
	 * context.
	 */
	public void showDialog(final String title, final String message) {
		this.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(
						context.getResources().getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Loads the trimmed content as HTML in a WebView with an empty base URL. The dialog is stored
	 * in the static field so a later onForeground can close it.
	 */
	public void showEmergyDialog(final String content) {
		this.post(new Runnable() {
			public void run() {
				LayoutInflater factory = LayoutInflater.from(getContext());
				String modifycontent = content.trim();

				final View textEntryView = factory.inflate(
						R.layout.view_emergy_notice, null);
				WebView wb = (WebView) textEntryView
						.findViewById(R.id.webviewnotice);
				wb.loadDataWithBaseURL("", modifycontent, "text/html", "utf-8",
						"");
				emergyDialog = new AlertDialog.Builder(context).setTitle(title)
						.setIcon(R.drawable.alert).setView(textEntryView)
						.setPositiveButton(
								context.getResources()
										.getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});
	}

	/**
	 * 绑定下拉框数据
	 * 
	 * @param spinner
	 *            Spinner
	 * @param data
	 *            可选的字符串列表
	 * @param select
	 *            选择的index
	 * @param isGone
	 *            是否隐藏下拉框
	 */
	private void updateSpinner(final Spinner spinner, final String[] data,
			final int select, final boolean isGone) {
		if(data!=null) {
			post(new Runnable() {
				public void run() {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
							android.R.layout.simple_spinner_item, data);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					int selectIndex = Math.min(select, data.length - 1);
					spinner.setSelection(selectIndex);
					if (isGone) {
						spinner.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Registers this component in QueueManagement to get the id that routes replies back. Returns
	 * -1 if the queue is full.
	 */
	private int getInstanceid() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void request() {
		requestYYB();
	}

	/**
	 * 请求券商营业部列表
	 * 已引入通行证时：用户已登录且有手机号则请求营业部列表，否则查询绑定信息；
	 * 未引入通行证时：已绑定手机则请求营业部列表；
	 * 首次请求且未登录时跳转登录页
	 */
	public void requestYYB() {
		
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (isgoToUserLogin) {
			// Counted on every call, so only the first unlogged call redirects.
			count++;
			if (!MiddlewareProxy.isUserInfoTemp()) {
				//判断手机号
				if ((userInfo.getPhoneNum() != null && userInfo.getPhoneNum()
						.length() != 0)
						|| HexinUtils.checkMobilePhonenumber(userInfo
								.getUserName())) {
					handleUpdateYyb(userInfo.getPhoneNum());
				} else {
					requestBindMobile(userInfo.getUserName());
				}
			} else if (count == 1) {
				EQAction action = new EQGotoActivityAction(1, 0, false);
				MiddlewareProxy.executorAction(action);
			}
		} else {
			count++;
			if (weituoInfoManager.checkForBindMobile()) {
				handleUpdateYyb(weituoInfoManager.getMobiledata());
			}else if(count == 1&& !HexinApplication.hexinApplication.isFromRemoteApp()){
				gotoLogin();
			}
		}
	}

	private void gotoLogin() {
		EQAction action = new EQGotoActivityAction(1, 0, false);
		MiddlewareProxy.executorAction(action);
	}

	private void handleUpdateYyb(String mobiledata) {
		// reLoad is set when the server reports value 2021. It is consumed once: the next update
		// queries the server for the latest list. Otherwise the server's list is asked for again
		// only once a day.
		if(!reLoad && !weituoInfoManager.checkShouldUpdate()){
			// Uses the cached list when no reload is requested and checkShouldUpdate returns
			// false.
			updateSpinner();
		}else{
			reLoad = false;
			requestYyb(2020, 2020, 1803, mobiledata,
					MiddlewareProxy.getHdInfo());
		}
	}

	/**
	 * The body for mobile m is "reqctrl=1803\r\nmobile=m\r\nqsid=53", followed by
	 * "\r\nyyblist=h\r\n" when hdInfo h is non-empty.
	 */
	private void requestYyb(int frameId, int pageId, int reqCtrl,
			String mobileData, String hdInfo) {
		isFirstRequst = true;
		StringBuilder sb = new StringBuilder();
		sb.append("reqctrl=").append(reqCtrl).append("\r\nmobile=").append(
				mobileData).append("\r\n").append("qsid=").append("53");
		if (hdInfo != null && hdInfo.length() > 0) {
			sb.append("\r\nyyblist=").append(hdInfo).append("\r\n");
		}
		MiddlewareProxy.request(frameId, pageId, getInstanceid(),sb.toString());
	}
	
	/**
	 * Queues the bind query with addRequestToBuffer instead of sending it at once with request.
	 */
	private void requestBindMobile(String username){
		String moblieString = requestUserBindInfo(username);
	    MiddlewareProxy.addRequestToBuffer(QUERY_BIND_MOBILE_FRAMEID, QUERY_BIND_MOBILE_PAGEID, getInstanceid(),
	    		moblieString);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Only ACTION_DOWN on the listed controls is checked. Returning true consumes the touch, so a
	 * refused control gets no focus or dropdown.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == mEditAccount || v == mEditComPassword
					|| v == mEditTradePassword || v == mEditDynamicPassword
					|| v == mCBComPassword || v == mCBAccount
					|| v == mSpAccount || v == mSpYYB
					|| v == mBtnSetting) {
				boolean result = handleViewGetTouch();
				return !result;
			}
		}
		return false;
	}

	/**
	 * DONE from the last visible password field runs the login-button path. Returning false lets
	 * the editor still carry out its default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_DONE){
			onClick(mBtnLogin);
		}
		return false;
	}

	/**
	 * Called by the menu filter and by onClick. For a logged-in user it sends the bind query, and
	 * the reply arrives as query_account.
	 */
	@Override
	public void doSpecialRequest() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if(userInfo != null && !userInfo.isTemporary()){
			String moblieString = requestUserBindInfo(userInfo.getUserName());
      		MiddlewareProxy.request(QUERY_BIND_MOBILE_FRAMEID,
      				QUERY_BIND_MOBILE_PAGEID, getInstanceid(),moblieString);
		}
		
	}

	/**
	 * Built in init with the no-argument Handler constructor, so it runs on that thread's looper.
	 * UPDATE_EDITTEXT empties all four text fields.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_EDITTEXT: {
				mEditAccount.setText("");
				mEditComPassword.setText("");
				mEditDynamicPassword.setText("");
				mEditTradePassword.setText("");
				break;
			}
			default:
				break;
			}
		}
	}
}
