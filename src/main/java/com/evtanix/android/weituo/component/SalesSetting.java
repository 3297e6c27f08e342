/*
 * Shows a multiple-choice list of the stored WeituoUserInfo entries and lets the user delete
 * checked ones. request() reloads WeituoUserInfoManager, snapshots its list into the items array
 * and posts a RefreshTask that copies that array into SalesAdapter. The delete button removes each
 * checked row from both the store and the adapter, saves the store once, and shows a dialog whose
 * OK on the empty case sends the same goto action as the add buttons. Static accessors let the
 * nested static classes reach the private fields, and the page registers with QueueManagement
 * through getInstanceid and leaves it in onRemove.
 */
package com.evtanix.android.weituo.component;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.util.business.WeituoUserInfoManager;

/**
 * 营业部-设置页面
 */
public class SalesSetting extends RelativeLayout implements View.OnClickListener,
		Component, ComponentContainer, NetWorkClinet {

	/**
	 * 营业部列表
	 */
	private SalesSettingList salesList;

	/**
	 * 删除按钮
	 */
	private Button deleteButton, backButton;

	/**
	 * 营业部适配器
	 */
	private SalesAdapter adapter;

	/**
	 * 标题栏
	 */
	private View titleView;
	/**
	 * 营业部数据列表
	 */
	private WeituoUserInfo[] items;

	/**
	 * 实例分配的ID
	 */
	private int instanceId = -1;
	// 券商设置按钮
	private Button addQsButton = null;
	/**
	 * Set only when creatCustomTitleView runs; its clicks share the addQsButton branch in onClick.
	 */
	private TextView menuButtonText;

	/**
	 * Handler
	 */
	private Handler handler;

	{
		// A no-argument Handler binds to the Looper of the constructing thread, so posted
		// RefreshTasks run on that thread, which is where the view is inflated.
		handler = new Handler();
	}
	
	private void sendQuery(){
		// Reached from addQsButton, menuButtonText and the OK button of the 3026 dialog.
		EQGotoFrameAction request=  new EQGotoFrameAction(0, 2012);
		MiddlewareProxy.executorAction(request);
	}

	public SalesSetting(Context context) {
		super(context);
	}

	public SalesSetting(Context context, AttributeSet aSet) {
		super(context, aSet);
	}

	public SalesSetting(Context context, AttributeSet aSet, int defStyle) {
		super(context, aSet, defStyle);
	}

	public int getInstanceid() {
		try {
			// If the queue is full the exception is swallowed and the previous id is returned, -1
			// on the first call.
			instanceId = QueueManagement.getId(this);
		} catch (QueueFullException inE) {
			inE.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// 列表界面初始化
		if ((salesList = (SalesSettingList) findViewById(R.id.sales_list)) != null) {
			// The adapter starts empty; rows appear only after request() and its posted
			// RefreshTask.
			adapter = new SalesAdapter(SalesSetting.this, null);
			salesList.setAdapter(adapter);
			salesList.setItemsCanFocus(false);
			// Multiple mode makes getCheckedItemPositions track several rows, which the delete
			// branch of onClick reads.
			salesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		deleteButton = (Button) findViewById(R.id.btn_sale_delete);
		deleteButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_sale_back);
		backButton.setOnClickListener(this);

		titleView = findViewById(R.id.title);

		View titleTextView = titleView.findViewById(R.id.navi_title);
		if (titleTextView instanceof TextView) {
			((TextView) titleTextView).setText(R.string.yyb_del_title);
		}

		deleteButton.setText(R.string.button_text_delete);
		backButton.setText(R.string.button_text_back);
		// 券商设置点击事件
		addQsButton = (Button) findViewById(R.id.addqs_button);
		addQsButton.setOnClickListener(this);
	}

	public void creatCustomTitleView(ActionBar actionBar) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		View customTitleView = mLayoutInflater.inflate(
				R.layout.action_bar_display_weituo_button, null);
		menuButtonText = (TextView) customTitleView
				.findViewById(R.id.menubutton);
		menuButtonText.setText(R.string.yyb_setting_add_qs);
		menuButtonText.setOnClickListener(this);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);

		int gravity = lp.gravity;

		// Only the horizontal bits are replaced, so vertical placement survives; for example
		// CENTER 0x11 masks to 0x10 and then becomes 0x15.
		gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;

		gravity |= Gravity.RIGHT;

		lp.gravity = gravity;

		actionBar.setCustomView(customTitleView, lp);
	}

	public int OnNotifyProcess(String wtfl) {
		return 0;
	}

	/**
	 * 进行数据更新
	 */
	public void request() {

		WeituoUserInfoManager store = WeituoUserInfoManager.getInstance(getContext());
		// Loading first makes getYybList reflect what is currently stored.
		store.loadInfo();
		ArrayList<WeituoUserInfo> values = store.getYybList();
		final int size = values.size();

		// The array is a snapshot; later store changes are not seen until request() runs again.
		items = new WeituoUserInfo[size];
		for (int i = 0; i < size; i++) {
			items[i] = values.get(i);
		}

		// The adapter is updated later on the handler thread, and RefreshTask reads items when it
		// runs, so a second request() before then shows the newer array.
		handler.post(new RefreshTask(this));

	}

	@Override
	public void receive(StuffBaseStruct msg) {
		if (msg instanceof StuffResourceStruct) {
			StuffResourceStruct resultMessage = (StuffResourceStruct) msg;
			byte[] data = resultMessage.getBuffer();
			ByteArrayInputStream aStream = new ByteArrayInputStream(data);
			XMLParseResult aData = new XMLParseResult();
			// The buffer is parsed as XML into aData; a null type means nothing usable was parsed.
			HexinUtils.stuffXml(aStream, aData);
			if (aData.type == null) {
				return;
			}
			// Only this type with code "0" is recognised, and it is only logged.
			if (aData.type.equals("wlh_updateall_thswt")
					&& aData.code.equals("0")) {
				Log.d("SalesSetting", "SalesSetting wlh_updateall_thswt");
			}
		}

	}

	public void lock() {
	}

	public void parseRuntimeParam(EQParam arg0) {
	}

	@Override
	public void unlock() {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {

		case R.id.btn_sale_delete:

			SparseBooleanArray checkItems = salesList.getCheckedItemPositions();

			boolean needUpdate = false;
			// The items is sorted by keys in ascending order
			WeituoUserInfoManager store = WeituoUserInfoManager.getInstance(getContext());

			// Keys are walked from highest to lowest so each removal leaves lower positions valid;
			// with [A,B,C] and rows 0 and 2 checked, removing 2 gives [A,B], then 0 gives [B],
			// whereas ascending order would remove 0 first and then fail on index 2.
			for (int i = checkItems.size() - 1; i >= 0; i--) {
				int itemId = checkItems.keyAt(i);
				// The array can keep rows that were checked and then unchecked with a false value,
				// so the value is tested, not just the key.
				if (checkItems.get(itemId)) {
					// The store entry is taken from the adapter before removeItem shifts later
					// rows down.
					store.deleteYybInfo((WeituoUserInfo) adapter.getItem(itemId));

					adapter.removeItem(itemId);

					needUpdate = true;
				}
			}
			// The checked positions refer to row indexes from before the removals, so they are
			// cleared before they can mark the wrong rows. Clearing empties checkItems too, so its
			// size is read first.
			int checkedCount = checkItems.size();
			salesList.clearChoices();

			if (needUpdate) {
				// Saved once after every removal rather than per row.
				store.saveYybInfoToUdataAndLocal();

				if (adapter.getCount() == 0) {
					store.updateYyblist(null);

				}

				// 2002 is shown while rows remain and 3026 once the list is empty.
				showResultDialog((adapter.getCount() > 0 ? 2002
						: 3026));
			} else {
				// A count of zero means no row was ever checked; a nonzero count here means every
				// entry held false.
				if (checkedCount == 0) {
					HXToast.makeText(
							getContext(),
							getContext().getResources().getString(
									R.string.yyb_del_note),
							2000,
							0).show();
				} else {
					HXToast.makeText(
							getContext(),
							getContext().getResources().getString(
									R.string.yyb_del_note_empty),
							2000,
							0).show();
				}
			}
			break;

		case R.id.btn_sale_back:
			MiddlewareProxy.executorAction(new EQBackAction(1));
			break;
		case R.id.addqs_button:// 券商设置
		case R.id.menubutton:// 券商设置
			sendQuery();
			break;
		}
	}

	@Override
	public void onRemove() {
		// Pairs with the registration made in getInstanceid.
		QueueManagement.remove(this);

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	private void showResultDialog(int backId) {
		// Any code other than 2002 gets the yyb_del_empty message.
		String m = backId == 2002 ? getResources().getString(R.string.yyb_del_success)
				: getResources().getString(R.string.yyb_del_empty);
		String ok = getResources().getString(R.string.label_ok_key);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// 设置标题消息
		builder.setTitle(getResources().getString(R.string.dialog_alert_title));

		// 设置消息
		builder.setMessage(m);
		// 设置确定按钮
		builder.setPositiveButton(ok, new OkClickListener(this, backId));

		AlertDialog ad = builder.create();
		// The dismiss listener also fires after OK is pressed, so each shown dialog is recorded
		// once.
		ad.setOnDismissListener(new DismissListener(this, backId));
		ad.show();
	}

	public static boolean setBusy(SalesSetting sales, boolean busy) {
		// Returns the value just assigned.
		return sales.busy = busy;
		
	}

	public static boolean getBusy(SalesSetting sales) {
		return sales.busy;
	}

	public static SalesAdapter getAdapter(SalesSetting sales) {
		return sales.adapter;
	}

	public static WeituoUserInfo[] getItems(SalesSetting sales) {
		return sales.items;
	}

	private boolean busy = false;

	/**
	 * 营业部适配器: rows are view_sales_setting items showing each entry's name.
	 */
	static class SalesAdapter extends BaseAdapter {
		private final SalesSetting sales;
		private final ArrayList<WeituoUserInfo> list = new ArrayList<WeituoUserInfo>();

		SalesAdapter(SalesSetting sales, WeituoUserInfo[] items) {
			this.sales = sales;
			setItems(items);
		}

		void setItems(WeituoUserInfo[] items) {
			list.clear();
			if (items != null) {
				// The references are copied into the adapter's own list, so removeItem never
				// changes the items array.
				list.addAll(Arrays.asList(items));
			}
			notifyDataSetChanged();
		}

		void removeItem(int position) {
			// Later rows shift down one place, and since getItemId returns the position their ids
			// change as well.
			list.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(sales.getContext()).inflate(
						R.layout.view_sales_setting, parent, false);
			}
			((SalesSettingListItem) convertView).setWeituoUserInfoModel(list.get(position));
			return convertView;
		}
	}

	/**
	 * Shows the items that request() copied from the store.
	 */
	static class RefreshTask implements Runnable {
		private final SalesSetting sales;

		RefreshTask(SalesSetting sales) {
			this.sales = sales;
		}

		@Override
		public void run() {
			// Replaces whatever rows the adapter held with the latest items array.
			getAdapter(sales).setItems(getItems(sales));
		}
	}

	/**
	 * 3026 (no entry left) opens the broker list to add one, as WeituoLogin does for 3026.
	 */
	static class OkClickListener implements DialogInterface.OnClickListener {
		private final SalesSetting sales;
		private final int backId;

		OkClickListener(SalesSetting sales, int backId) {
			this.sales = sales;
			this.backId = backId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other code only closes the dialog.
			if (backId == 3026) {
				sales.sendQuery();
			}
		}
	}

	/**
	 * Records the dismissal with the result code as dialog id, no page id.
	 */
	static class DismissListener implements DialogInterface.OnDismissListener {
		private final int backId;

		DismissListener(SalesSetting sales, int backId) {
			this.backId = backId;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// The saved backId is the result code passed to showResultDialog, either 2002 or 3026.
			MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(0, backId);
		}
	}
}
