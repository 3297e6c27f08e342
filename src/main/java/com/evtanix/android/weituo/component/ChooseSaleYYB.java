/*
 * Shows a list of WeituoUserInfo entries fetched through the middleware and lets the user pick
 * one. request() sends a query built from the last name chosen in AddSales and the last area
 * chosen in ChooseSaleArea. receive() parses an XML reply of type "wlh_query_yyb" into entries and
 * posts setData to the handler, which refills the adapter. A tap inserts the chosen entry through
 * WeituoUserInfoManager and jumps to frame 2602, passing 2000 or 2001 depending on the insert
 * result. A text reply is passed to that same frame, and onRemove releases the queue id taken by
 * request().
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ChooseSaleYYB extends LinearLayout implements AdapterView.OnItemClickListener, NetWorkClinet, Component {
	private View title;
	private ListView saleAreList;
	private MyAdapter myAdapter;
	private Handler mHandler = new Handler();

	public ChooseSaleYYB(Context context) {
		super(context);
	}

	public ChooseSaleYYB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups must wait until inflation has attached the child views, or findViewById would
		// return null.
		init();
	}

	private void init() {
		title = findViewById(R.id.title);
		saleAreList = (ListView) findViewById(R.id.yyb_list);
		myAdapter = new MyAdapter();
		saleAreList.setAdapter(myAdapter);
		saleAreList.setOnItemClickListener(this);
		View navi_title = title.findViewById(R.id.navi_title);
		if (navi_title instanceof TextView) {
			((TextView) navi_title).setText(R.string.yyb_add_area_yyb_title);
		}
	}

	/**
	 * Stays -1 until QueueManagement first hands out an id.
	 */
	private int instanceid = -1;

	private WeituoUserInfo[] yybList;

	private void initViews() {
		int size = 0;
		if (yybList != null) {
			size = yybList.length;
		}
		// A null or empty list leaves the adapter's current rows in place.
		if (yybList != null && size > 0) {
			// The adapter is cleared first so that repeated calls replace the rows instead of
			// appending to them; each addItem then notifies the list.
			myAdapter.init();
			for (int i = 0; i < size; i++) {
				WeituoUserInfo yyb = yybList[i];
				myAdapter.addItem(yyb);
			}
		}
	}

	public void setData(WeituoUserInfo[] list) {
		yybList = list;
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Only SalesItem rows carry a model, so taps on any other view are ignored.
		if (view instanceof SalesItem) {
			SalesItem sitem = (SalesItem) view;
			WeituoUserInfo yybInfo = sitem.getWeituoUserinfoModel();
			WeituoUserInfoManager pm = WeituoUserInfoManager.getInstance(getContext());

			EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
			EQGotoParam param;
			// On a failed insert nothing is saved and the target frame receives 2001 instead of
			// 2000.
			if (pm.insertYybInfo(yybInfo)) { // 插入成功
				pm.saveYybInfoToUdataAndLocal();
				param = new EQGotoParam(0, 2000);
			} else {// 插入失败
				param = new EQGotoParam(0, 2001);
			}
			action.setParam(param);
			action.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(action);
		}
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<WeituoUserInfo> mData = new ArrayList<WeituoUserInfo>();

		public void addItem(WeituoUserInfo item) {
			mData.add(item);
			notifyDataSetChanged();
		}

		public void init() {
			mData.clear();
		}

		/**
		 * Swaps in a fresh list copied from the array and refreshes the view; a null array leaves
		 * the data unchanged.
		 */
		public void setItems(WeituoUserInfo[] items) {
			if (items != null) {
				ArrayList<WeituoUserInfo> tempData = new ArrayList<WeituoUserInfo>();
				for (int i = 0; i < items.length; i++) {
					tempData.add(items[i]);
				}
				mData = tempData;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (getCount() > 0) {
				SalesItem sitem = null;
				if (convertView == null) {
					// Inflated with no parent; a recycled convertView is cast back because this
					// adapter only ever produces SalesItem rows.
					sitem = (SalesItem) inflater.inflate(R.layout.view_sales_item, null);
					convertView = sitem;
				} else {
					sitem = (SalesItem) convertView;
				}
				sitem.setWeituoUserinfoModel(mData.get(position));
			}
			return convertView;
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffStruct) {
		if (stuffStruct instanceof StuffTextStruct) {
			// 选择营业部页面出错信息返回到营业部页面
			EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
			// Parameter type 3 carries the text struct itself, so the target frame can show its
			// content.
			EQGotoParam param = new EQGotoParam(3, stuffStruct);
			action.setParam(param);
			action.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(action);
		} else if (stuffStruct instanceof StuffResourceStruct) {
			StuffResourceStruct sstruct = (StuffResourceStruct) stuffStruct;
			byte[] data = sstruct.getBuffer();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			XMLParseResult result = new XMLParseResult();
			HexinUtils.stuffXml(bais, result);
			// Resource replies of any other type are ignored.
			if (result.type != null && result.type.equals("wlh_query_yyb")) {
				updateList(result.vector);
			}
		}
	}

	/**
	 * Builds the entries on the calling thread and hands only the adapter update to mHandler,
	 * which was created with the view. A null or empty vector leaves the list unchanged.
	 */
	private void updateList(Vector<HashMap<String, String>> vector) {

		if (vector != null && vector.size() > 0) {
			int length = vector.size();
			WeituoUserInfoManager pm = WeituoUserInfoManager.getInstance(getContext());
			WeituoUserInfo[] tempInfoArray = new WeituoUserInfo[length];
			for (int i = 0; i < length; i++) {
				HashMap<String, String> element = vector.get(i);
				WeituoUserInfo info = pm.parseYybInfo(element);
				tempInfoArray[i] = info;
			}
			// The field is set before posting, and the runnable reads it when it runs, so a newer
			// reply arriving first wins.
			yybList = tempInfoArray;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					setData(yybList);
				}
			});
		}

	}

	@Override
	public void request() {
		// Two key=value lines joined by CRLF, for example "qs_name=X\r\narea_name=Y", built from
		// the static last selections.
		String param = "qs_name=" + AddSales.getLastQSName() + "\r\n" + "area_name=" + ChooseSaleArea.getLastQSAreaName();
		MiddlewareProxy.addRequestToBuffer(2018, 2018, getInstanceid(), param);

	}
	/**
	 * Asks QueueManagement for an id on every call. If the queue is full, the trace is printed and
	 * the previous id is returned, which is -1 if none was ever obtained.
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
	public void onForeground() {
		
	}
	@Override
	public void onRemove() {
		QueueManagement.remove(this);
	}
	@Override
	public void parseRuntimeParam(EQParam param) {
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onActivity() {
	
	}

	@Override
	public void onBackground() {
		

	}

	@Override
	public void onPageFinishInflate() {
		

	}

	@Override
	public void unlock() {
		

	}

	@Override
	public void lock() {
		

	}

}
