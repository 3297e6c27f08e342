/*
 * Shows the trading menu as a list whose rows are built from three parallel resource arrays
 * (names, drawable names, page ids), and turns a tap on a row into a frame jump or a
 * MiddlewareProxy request. For page id 2647 it checks login state and may ask MyHandler to build a
 * login dialog. That dialog's OK button sends a reqctrl=2020 request. Its StuffTextStruct reply
 * arrives in receive, which updates the credit login state, saves or clears the stored account
 * according to the checkbox, and then jumps on or shows the reply text. Custom SoftKeyboard
 * instances bound to edit fields are shown, hidden and closed from focus, click and back-key
 * events.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.view.ListMenuItem.MenuItemModel;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

public class WeituoHost extends ListView implements Component,
		AdapterView.OnItemClickListener, NetWorkClinet, CompoundButton.OnCheckedChangeListener,
		View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
	private String[] mWeituoHostNames;// 交易标签
	private String[] mWeituoHostImages;// 交易标签对于图片
	private int[] mWeituoHostPageIds;// 交易标签对应跳转的PageId
	/**
	 * Sentinel for the quit-timeout preference; when the stored value equals it, the constructor
	 * does not arm the application alarm.
	 */
	private final int NEVER_QUIT_WEITUO = -1; // 从不退出登录

	private final int KFSJJ_PAGE_ID = 2037; // 跳转开放证券基金页面

	private final int RZRQ_FRAME_ID = 2602; // 融资融券页面
	private final int RZRQ_PAGE_ID = 1989;// 融资融券跳转页面

	public final static int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;// 没有帐号提示框
	public final static int RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT = 3051;// 有帐号提示框

	public final static int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;// 显示密码或账号和密码提示框
	public final static int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;// 隐藏账号

	public final static int SHOW_RELOGIN_ACCOUNT = 4;// 显示账号
	public final static int SHOW_RZRQ_RELOGIN_DIALOG = 1;// 显示提示框

	/**
	 * Queue id from QueueManagement.getId, refreshed on taps of page ids 2631 and 2647 and reused
	 * as the instance id of the dialog's login request.
	 */
	private int mInstanceId;// 请求ID

	private WeiTuoAdapter weiTuoAdapter;
	private LinearLayout accountLayout;
	private CheckBox saveAccount = null;// 保存账号
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the view; it shows the dialog and toggles the account row.
	 */
	MyHandler handler = new MyHandler();
	/**
	 * Caption and content of the latest StuffTextStruct reply; they live in fields because the
	 * posted dialog Runnable reads them later, so a newer reply arriving first replaces what that
	 * dialog shows.
	 */
	private String title = null;
	private String content = null;

	private View reloginLayout;

	/**
	 * Decides whether a successful login reply stores userAccount; starts true and then mirrors
	 * the save-account checkbox through onCheckedChanged.
	 */
	private boolean doSaveAccout = true;

	/**
	 * Set only by a complete two-field dialog submission; it stays null after password-only
	 * logins, and in that case nothing is saved.
	 */
	private String userAccount;// 信用账号

	public WeituoHost(Context context) {
		super(context);
	}

	public WeituoHost(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads the quit timeout, 30 when the preference is missing, and arms the application
		// alarm with it unless it is -1. Only this constructor does this, and it is the one
		// Android uses when inflating from XML.
		int intValue = SPConfig.getIntSPValue(getContext(),
				"_sp_quitweituo_timeout", "quitweituo_timeout", 30);
		if (intValue != NEVER_QUIT_WEITUO) {
			((HexinApplication) getContext().getApplicationContext())
					.setWeituoAlarm(intValue);
		}

	}

	public WeituoHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		// Children exist only after inflation finishes, so the menu is built here before this view
		// registers itself as its own item-click listener.
		initViews();
		this.setOnItemClickListener(this);
	}

	@Override
	public void onPageFinishInflate() {

	}

	private void initViews() {
		Context context = this.getContext();
		Resources resources = context.getResources();

		weiTuoAdapter = new WeiTuoAdapter(getContext());
		mWeituoHostNames = resources.getStringArray(R.array.weituo_host_item_names);
		mWeituoHostImages = resources
				.getStringArray(R.array.weituo_host_item_images);
		mWeituoHostPageIds = resources.getIntArray(R.array.weituo_host_item_pageids);

		// The arrays are indexed in parallel by the names array's length, so the image and page-id
		// arrays need at least that many entries or the loop throws.
		int count = mWeituoHostNames.length;
		MenuItemModel[] models = new MenuItemModel[count];
		for (int i = 0; i < count; i++) {
			String itemName = mWeituoHostNames[i];
			// getIdentifier returns 0 for an unknown drawable name, and the row then gets image id
			// 0.
			int imageId = resources.getIdentifier(mWeituoHostImages[i],
					"drawable", context.getPackageName());
			int pageId = mWeituoHostPageIds[i];
			// Every row starts with permission false; a page id of 0 makes the row a title.
			models[i] = new MenuItemModel(itemName, imageId, pageId, false);
		}
		weiTuoAdapter.setItems(models);

		this.setAdapter(weiTuoAdapter);
	}

	/**
	 * Supplies MenuItemModel rows to the list; menuId 0 marks a disabled title row that is drawn
	 * from its own layout.
	 */
	class WeiTuoAdapter extends BaseAdapter {
		private ArrayList<MenuItemModel> mData = new ArrayList<MenuItemModel>();

		private Context context;

		public WeiTuoAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Copies the array into a fresh list and swaps it in before notifying; a null array leaves
		 * the current rows untouched.
		 */
		public void setItems(MenuItemModel[] list) {
			if (list != null) {
				ArrayList<MenuItemModel> tempData = new ArrayList<MenuItemModel>();
				for (int i = 0; i < list.length; i++) {
					tempData.add(list[i]);
				}
				mData = tempData;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * Returns the internal list itself, so a caller that edits it changes the rows without any
		 * notifyDataSetChanged.
		 */
		public List getDataList() {
			return mData;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false for title rows (menuId 0) keeps the ListView from delivering clicks
			// for them.
			MenuItemModel model = mData.get(position);
			if (model.menuId == 0) {
				return false;
			} else {
				return true;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemModel model = mData.get(position);
			View rv = convertView;
			// Title rows are always inflated fresh and never reuse convertView.
			if (model.menuId == 0) {
				LinearLayout titleLabel = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label,null);
				TextView titleLabelText = (TextView) titleLabel.findViewById(R.id.teji_title_label);
				titleLabelText.setText(model.menuText);
				rv = titleLabel;
				rv.setTag(position + "");
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				ListMenuItem weituoItem;
				if (convertView == null) {
					weituoItem = (ListMenuItem) LayoutInflater.from(context)
							.inflate(R.layout.view_list_menu_item, null);
					rv = weituoItem;
				} else {
					// BaseAdapter reports a single view type by default, so a recycled view can be
					// a title LinearLayout; that view can't be cast, so a new menu item is
					// inflated instead.
					if (convertView instanceof ListMenuItem) {
						weituoItem = (ListMenuItem) convertView;
					} else {
						weituoItem = (ListMenuItem) LayoutInflater.from(context)
								.inflate(R.layout.view_list_menu_item, null);
						rv = weituoItem;
					}
				}
				// Like title rows, the tag holds the position as a string.
				weituoItem.setTag(position + "");
				weituoItem.setValue(mData.get(position));
			}
			
			return rv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only ListMenuItem rows act, so title views are ignored. The model's menuId selects one
		// of four paths.
		if (view instanceof ListMenuItem) {
			int pageid = ((MenuItemModel) weiTuoAdapter.getItem(position)).menuId;
			boolean permission = ((MenuItemModel) weiTuoAdapter.getItem(position)).permission;
			RuntimeDataManager runtimeDataManager;
			// 65001 jumps to RZRQ_FRAME_ID, adding parameter 2021 only when RuntimeDataManager
			// reports login; a missing app frame or data manager counts as logged out.
			if (pageid == 65001) {
				boolean isLoginState = false;
				EQAppFrame appFrame = AppEntryHolder.getEQAppFrame();
				if (appFrame != null) {
					runtimeDataManager = appFrame.getRuntimeDataManager();
					if (runtimeDataManager != null) {
						isLoginState = runtimeDataManager.isLoginState();
					}
				}
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
						0, RZRQ_FRAME_ID);
				if (isLoginState) {
					EQGotoParam param = new EQGotoParam(
							0, new Integer(2021));
					gotoFrameAction.setParam(param);
				}
				MiddlewareProxy.executorAction(gotoFrameAction);
			} else if (pageid == 2631) {
				// A full queue throws before the request line runs, so the failure is only printed
				// and nothing is sent; otherwise it asks 2604 for KFSJJ_PAGE_ID with an empty
				// body.
				try {
					mInstanceId = QueueManagement.getId(this);
					MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, mInstanceId,
							"");
				} catch (QueueFullException e) {
					e.printStackTrace();
				}
			} else if (pageid == 2647) {
				// A queue id is needed for the later login request, so a full queue ends the tap
				// here. After that: not logged in goes to the login frame, logged in on the credit
				// side jumps straight to 2647, and otherwise the dialog is requested with the
				// account row shown.
				try {
					mInstanceId = QueueManagement.getId(this);
				} catch (QueueFullException e) {
					e.printStackTrace();
					return;
				}

				runtimeDataManager = AppEntryHolder.getEQAppFrame()
						.getRuntimeDataManager();
				boolean isLoginState = runtimeDataManager.isLoginState();
				if (!isLoginState) {
					gotoWeituoLoginFirst();// 先跳转到普通的交易用户登录界面
				} else if (runtimeDataManager.isRzrqLoginState()) {
					EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
							0, 2647);
					MiddlewareProxy.executorAction(gotoFrameAction);
				} else {
					Message msg = new Message();
					msg.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
					msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
					handler.sendMessage(msg);
				}
			} else {
				// Any other menuId is used directly as the target frame id.
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
						0, pageid);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Unregisters this component from QueueManagement, the counterpart of the getId calls made
		// on taps.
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
	public void parseRuntimeParam(EQParam objectValue) {

	}

	@Override
	public int OnNotifyProcess(String caller) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct response) {
		// Only StuffTextStruct replies are handled. All UI work is wrapped in post so it runs on
		// the view's UI thread, whatever thread delivers the reply.
		if (response instanceof StuffTextStruct) {

			StuffTextStruct stuffTextStruct = (StuffTextStruct) response;
			int id = stuffTextStruct.getId();
			title = stuffTextStruct.getCaption();
			content = stuffTextStruct.getContent();

			if (id == 3044) {// 登录融资融券成功
				// Records the credit login, then stores userAccount when save is ticked and an
				// account exists, or deletes the stored account when it is unticked, before the
				// posted jump to 2647.
				AppEntryHolder.getEQAppFrame().getRuntimeDataManager()
						.setRzrqLoginState(true);
				if (doSaveAccout) {
					if (userAccount != null) {
						SPConfig.saveStringSPValue(getContext(),
								"_sp_save_rzrq_relogin_account",
								"rzrq_relogin_account", userAccount);
					}
				} else {
					SPConfig.removeSPValue(getContext(),
							"_sp_save_rzrq_relogin_account",
							"rzrq_relogin_account");
				}
				post(new Runnable() {
					@Override
					public void run() {
						EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
								0, 2647);
						MiddlewareProxy.executorAction(gotoFrameAction);
					}
				});

			} else if (id == 3058) {
				// Reply 3058 jumps to frame 2631 instead of showing text.
				post(new Runnable() {
					@Override
					public void run() {
						EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
								0, 2631);
						MiddlewareProxy.executorAction(gotoFrameAction);
					}
				});
			} else {// 其他提示框
				post(new Runnable() {
					@Override
					public void run() {
						// Shows the caption and content in a dialog with a single OK button.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						builder.setTitle(title);
						builder.setMessage(content);
						builder.setPositiveButton(getContext().getResources()
								.getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								});
						builder.create().show();
					}
				});
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// In the shown code only the save-account checkbox registers this listener, so the flag
		// tracks that box, including setChecked calls made from code.
		if (isChecked) {
			doSaveAccout = true;
		} else {
			doSaveAccout = false;
		}
	}

	/**
	 * Code 1 builds the dialog with msg.obj as its type and unboxes it, so obj must be an Integer.
	 * Codes 2 and 3 hide or show the account row and checkbox. They use fields set only by
	 * showReloginDialog, so they must come after a dialog has been built.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_RZRQ_RELOGIN_DIALOG:// 显示重新登录提示框
				showReloginDialog((Integer) msg.obj);
				break;
			case HIDE_RELOGIN_DIALOG_ACCOUNT:// 隐藏账号输入框
				accountLayout.setVisibility(GONE);
				saveAccount.setVisibility(GONE);
				break;
			case SHOW_RELOGIN_DIALOG_ACCOUNT:// 显示账号输入框
				accountLayout.setVisibility(VISIBLE);
				saveAccount.setVisibility(VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pairs an edit view with its SoftKeyboard; kbId is the value handleSoftKeyBoard returns after
	 * hiding that keyboard.
	 */
	private class EditSoftKayBoard {
		int kbId;
		SoftKeyboard softKeyBoard;
		View view;

		public static final int PRODUCT_CODE_ID = 0;
	}

	/**
	 * Created lazily by initSoftKeyBoard; until then it is null, and every reader checks for that.
	 */
	private ArrayList<EditSoftKayBoard> editSoftKayBoardList;

	private void gotoWeituoLoginFirst() {
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
				0, RZRQ_FRAME_ID);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * Adds at most one keyboard per edit view, matching by identity, and gives every entry kbId
	 * PRODUCT_CODE_ID, which is 0.
	 */
	private void initSoftKeyBoard(EditText et) {

		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
		}

		boolean flag = false;
		for (int i = 0; i < editSoftKayBoardList.size(); i++) {
			if (et == editSoftKayBoardList.get(i).view) {
				flag = true;
			}
		}

		if (!flag) {
			SoftKeyboard softKeyboard = new SoftKeyboard(getContext(),
					0);
			softKeyboard.setEdit(et);
			EditSoftKayBoard eskb = new EditSoftKayBoard();
			eskb.view = et;
			eskb.softKeyBoard = softKeyboard;
			eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
			editSoftKayBoardList.add(eskb);
		}
	}

	@Override
	public void onFocusChange(View view, boolean gainFocus) {
		// Only focus gain is handled; losing focus leaves the keyboards as they are.
		if (gainFocus) {
			handleSoftKeyBoard(view);
		}
	}

	/**
	 * 检测软键盘：显示view对应的软键盘，隐藏其他软键盘
	 */
	private int handleSoftKeyBoard(View view) {
		// Shows the keyboard bound to view after posting a hide of the system input method for its
		// window, and hides every other keyboard. ret ends as the kbId of the last keyboard
		// actually hidden. With view null nothing matches, so all keyboards are hidden. Example:
		// one visible keyboard gives 0, none visible gives -1.
		int ret = -1;// -1表示loseFocus时的情况，>=0表示相应的SoftKeyBoard 是否响应消失
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard skb = eskb.softKeyBoard;
					if (skb != null) {
						if (eskb.view == view) {// 找到获得焦点的EditText对应的EditSoftKayBoard,显示
							post(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											view.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							displaySoftKeyBoard(skb);
							// Below API 14 the field's raw input type is set to 0
							// (InputType.TYPE_NULL), so only the custom keyboard edits it.
							if (view != null && Build.VERSION.SDK_INT< 14)
							{
								if (view instanceof AutoCompleteTextView)
								{
									((AutoCompleteTextView)view).setRawInputType(0);
								}
								else if (view instanceof EditText)
								{
									((EditText)view).setRawInputType(0);
								}
							}
						} else {// 隐藏
							if (hideSoftKeyBoard(skb)) {
								ret = eskb.kbId;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 显示软键盘
	 */
	private void displaySoftKeyBoard(SoftKeyboard skb) {
		// Skips keyboards that are already showing, so repeated focus or clicks don't reopen them.
		if (!skb.isInputViewShown()) {
			skb.showWindow(true,getContext());
		}
	}

	/**
	 * 隐藏
	 * 
	 * @return 是否隐藏了正在显示的软键盘
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard skb) {
		boolean ret = false;
		if (skb.isInputViewShown()) {
			skb.hideWindow();
			ret = true;
		}
		return ret;
	}

	/**
	 * 关闭所有软键盘
	 */
	private void closeSoftKeyBoards() {
		// Hides and destroys every keyboard; the list itself is not cleared.
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard softKeyboard = eskb.softKeyBoard;
					if (softKeyboard != null) {
						softKeyboard.hideWindow();
						softKeyboard.onDestroy();
					}
				}
			}
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Acts on key-down only. Default ListView handling runs first, then back hides all shown
		// keyboards, and the key counts as consumed when one was hidden, because every kbId is 0.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ret = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int retKb = handleSoftKeyBoard(null);
				if (retKb == 0) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 弹出重新登录提示框
	 */
	private void showReloginDialog(final int type) {

		// Each call inflates a new layout and repoints reloginLayout, accountLayout and
		// saveAccount to it, so MyHandler codes 2 and 3 act on the latest dialog.
		reloginLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
		accountLayout = (LinearLayout) reloginLayout
				.findViewById(R.id.account_layout);

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle("信用账号登录");
		dialog.setView(reloginLayout);

		saveAccount = (CheckBox) reloginLayout
				.findViewById(R.id.save_account_cb);
		saveAccount.setOnCheckedChangeListener(this);

		final EditText accountEt = (EditText) reloginLayout
				.findViewById(R.id.account_et);
		accountEt.setOnKeyListener(this);
		accountEt.setOnFocusChangeListener(this);
		accountEt.setOnClickListener(this);

		final EditText passwordEt = (EditText) reloginLayout
				.findViewById(R.id.tranction_password_et);
		passwordEt.setOnKeyListener(this);
		passwordEt.setOnFocusChangeListener(this);
		passwordEt.setOnClickListener(this);

		// A stored account prefills the field, moves focus to the password and ticks save; with
		// none, focus stays on the account field and save is cleared. Both setChecked calls fire
		// onCheckedChanged and so set doSaveAccout.
		final String StrAccount = SPConfig.getStringSPValue(getContext(),
				"_sp_save_rzrq_relogin_account",
				"rzrq_relogin_account");
		if (StrAccount != null && !"".equals(StrAccount)) {
			post(new Runnable() {
				@Override
				public void run() {
					accountEt.setText(StrAccount);
					passwordEt.requestFocus();
					handleSoftKeyBoard(passwordEt);
					saveAccount.setChecked(true);
				}
			});
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					accountEt.requestFocus();
					handleSoftKeyBoard(accountEt);
					saveAccount.setChecked(false);
				}
			});
		}

		// Type 3052 hides the account row; any other value shows it, with the change routed
		// through the handler.
		if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == type) {
			handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);// 隐藏账号
		} else {
			handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);// 显示账号
		}

		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The body is newline-separated key=value pairs. Password-only sends
						// control 36699. With an account, A1 and p give reqctrl=2020, ctrlcount=2,
						// ctrlid_0=36698, ctrlvalue_0=A1, ctrlid_1=36699, ctrlvalue_1=p.
						StringBuffer sb = new StringBuffer(
								"reqctrl=2020\n");
						if (type == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
							String StrpassWord = passwordEt.getText()
									.toString();
							if (StrpassWord != null
									&& !"".equals(StrpassWord)) {
								sb.append("ctrlcount=1\n").append(
										"ctrlid_0=36699\n").append(
										"ctrlvalue_0=").append(StrpassWord);
								MiddlewareProxy.request(RZRQ_FRAME_ID,
										RZRQ_PAGE_ID, mInstanceId,
										sb.toString());
								// Keyboards are closed only when a request is sent; empty input
								// shows a toast instead.
								closeSoftKeyBoards();
								dialog.dismiss();
							} else {
								Toast.makeText(getContext(), "请输入密码！", 2000)
										.show();
							}
						} else {
							String StrAccount = accountEt.getText().toString();
							String StrPassWord = passwordEt.getText()
									.toString();
							if (StrAccount != null && !"".equals(StrAccount)
									&& StrPassWord != null
									&& !"".equals(StrPassWord)) {
								// The only place userAccount is set, so receive saves the account
								// from the latest complete submission.
								userAccount = StrAccount;
								sb.append("ctrlcount=2\n").append(
										"ctrlid_0=36698\n").append(
										"ctrlvalue_0=").append(StrAccount)
										.append("\n").append("ctrlid_1=36699\n")
										.append("ctrlvalue_1=").append(
												StrPassWord);
								MiddlewareProxy.request(RZRQ_FRAME_ID,
										RZRQ_PAGE_ID, mInstanceId,
										sb.toString());
								closeSoftKeyBoards();
								dialog.dismiss();
							} else {
								Toast.makeText(getContext(), "账号或密码为空！", 2000)
										.show();
							}

						}
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog.create();
		dialog.show();
	}

	@Override
	public void request() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键先用于关闭正在显示的软键盘
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 隐藏第一个正在显示的软键盘
	 * 
	 * @return 是否隐藏了软键盘
	 */
	public boolean checkForSoftKeyBoards() {
		// Hides only the first shown keyboard in list order and stops there.
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			SoftKeyboard softKeyboard;
			EditSoftKayBoard eskb;
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					softKeyboard = eskb.softKeyBoard;
					if (softKeyboard != null && softKeyboard.isInputViewShown()) {
						softKeyboard.hideWindow();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clicking a field that already has focus fires no focus change, so its keyboard is shown
		// from here.
		handleSoftKeyBoard(v);
	}

}
