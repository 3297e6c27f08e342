/*
 * Shows a list of rows received as table data and lets the user confirm a row so that a follow-up
 * request carries that row's fields. Replies arrive through receive: table data is handed to
 * MyHandler, whose handleTableData turns columns into JJCDModel rows for JJCDAdapter, while text
 * replies trigger a refresh request and are shown as a toast or dialog. Tapping a row stores it in
 * defaultModel and opens the confirm dialog, whose OK button builds the request from that stored
 * row. init must run, via onPageFinishInflate, before any reply arrives, because it creates the
 * handler, adapter and views that later calls use.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class KFSJJjjcd extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Message codes understood by MyHandler; only table data and the login prompt lead to any
	 * action.
	 */
	public  static final int UPDATE_TABLE_DATA = 0x01;
	public  static final int UPDATE_TEXT_DATA = 0x02;
	public  static final int HANDLER_LOGIN_FIRST = 0x03;
	
	/**
	 * Frame and page ids passed with every request this view sends, whether a plain refresh or a
	 * confirmation.
	 */
	public	static final int CEDAN_FRAME_ID	= 2604;
	public	static final int CEDAN_PAGE_ID = 2031;
	
	/**
	 * Pieces of the confirmation request text; showDialog concatenates them with a row's values,
	 * so each value lands right after its ctrlvalue_ key.
	 */
	public static final String CEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=";
	public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2135\nctrlvalue_1=";
	public static final String CEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";
	
	/**
	 * Feeds the list view from the row models built in handleTableData.
	 */
	private class JJCDAdapter extends BaseAdapter{
		private ArrayList<JJCDModel> mlist;

		/**
		 * A null list keeps the previous rows, but the view is still told to redraw.
		 */
		public void setModel(ArrayList<JJCDModel> list){
			if(list!=null){
				mlist = list;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;

			if(mlist != null) {
				count = mlist.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row clicks rely on the position rather than the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and then recycled, with the holder kept in the tag to
			// skip repeated findViewById calls.
			if(convertView==null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_drwt_list_item, null);
				holder = new ViewHolder();
				holder.jjmcHolder = (TextView)convertView.findViewById(R.id.result0);//基金名称
				holder.jjdmHolder = (TextView)convertView.findViewById(R.id.result1);//基金代码
				holder.wtsjHolder = (TextView)convertView.findViewById(R.id.result2);//委托时间
				holder.czHolder = (TextView)convertView.findViewById(R.id.result3);//操作
				holder.ztHolder = (TextView)convertView.findViewById(R.id.result4);//状态
				holder.wtjeHolder = (TextView)convertView.findViewById(R.id.result5);//委托金额，单位元
				holder.wtfeHolder = (TextView)convertView.findViewById(R.id.result6);//委托份额
				// The eighth column is forced visible when a row is inflated; recycled rows keep
				// that state because they come back with the same views.
				TextView tv07 = ((TextView)convertView.findViewById(R.id.result7));
				tv07.setVisibility(View.VISIBLE);
				holder.wtrqHolder = tv07;//委托日期
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			if(mlist != null) {
				JJCDModel model = mlist.get(position);
				if(model!=null){
					holder.jjmcHolder.setText(model.getJjmc());
					holder.jjdmHolder.setText(model.getJjdm());
					holder.wtsjHolder.setText(model.getWtsj());
					holder.czHolder.setText(model.getCz());
					holder.ztHolder.setText(model.getZt());
					holder.wtjeHolder.setText(model.getWtje());
					holder.wtfeHolder.setText(model.getWtfe());
					holder.wtrqHolder.setText(model.getWtrq());
				}
			}
			return convertView;
		}

	}
	
	class ViewHolder {
		
		private TextView jjmcHolder;
		private TextView jjdmHolder;
		private TextView wtsjHolder;
		private TextView czHolder;
		private TextView ztHolder;
		private TextView wtjeHolder;
		private TextView wtfeHolder;
		private TextView wtrqHolder;
	}
	/**
	 * One row of table data; contractCode is never shown in the list but is sent in the
	 * confirmation request.
	 */
	class JJCDModel {

		private String jjmc;
		private String jjdm;
		private String wtsj;
		private String cz;
		private String zt;
		private String wtje;
		private String wtfe;
		private String contractCode; //合同编号；
		private String wtrq;
		
		public String getContractCode() {
			return contractCode;
		}

		public void setContractCode(String contractCode) {
			this.contractCode = contractCode;
		}

		public String getWtrq() {
			return wtrq;
		}

		public void setWtrq(String wtrq) {
			this.wtrq = wtrq;
		}

		public String getJjmc() {
			return jjmc;
		}

		public void setJjmc(String jjmc) {
			this.jjmc = jjmc;
		}

		public String getJjdm() {
			return jjdm;
		}

		public void setJjdm(String jjdm) {
			this.jjdm = jjdm;
		}

		public String getWtsj() {
			return wtsj;
		}

		public void setWtsj(String wtsj) {
			this.wtsj = wtsj;
		}

		public String getCz() {
			return cz;
		}

		public void setCz(String cz) {
			this.cz = cz;
		}

		public String getZt() {
			return zt;
		}

		public void setZt(String zt) {
			this.zt = zt;
		}

		public String getWtje() {
			return wtje;
		}

		public void setWtje(String wtje) {
			this.wtje = wtje;
		}

		public String getWtfe() {
			return wtfe;
		}

		public void setWtfe(String wtfe) {
			this.wtfe = wtfe;
		}
		
		public JJCDModel() {
			
		}

		/**
		 * Unknown ids fall through to the default case and are ignored, so adding a column to mId
		 * also needs a case here.
		 */
		public void setValue(int mid, String str_data) {
			switch (mid) {
			case 2607:
				jjmc = str_data;
				break;
			case 2606:
				jjdm = str_data;
				break;
			case 2140:
				wtsj = str_data;
				break;
			case 2201:
				cz = str_data;
				break;
			case 2105:
				zt = str_data;
				break;
			case 2624:
				wtje = str_data;
				break;
			case 2126:
				wtfe = str_data;
				break;
			case 2139:
				wtrq = str_data;
				break;
			case 2942:
				contractCode = str_data;
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Binds to the looper of the thread that calls init, and runs table updates there because they
	 * touch the list and the views.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Object pobj = null;
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				pobj = msg.obj;
				if (pobj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) pobj);
				}
				break;
			case UPDATE_TEXT_DATA:
				pobj = msg.obj;
				if (pobj instanceof StuffTextStruct) {
				}
				break;
			case HANDLER_LOGIN_FIRST:
				HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;
			default:
				break;
			}
		}
	}
	
	private MyHandler handler;

	private ListView lv;

	private JJCDAdapter myAdapter;
	
	private Button back;
	private Button shuaXin;
	private ArrayList<JJCDModel> list;
	/**
	 * Column ids read for each row, in the order setValue receives them; every id here has a
	 * matching case in setValue.
	 */
	private final int[] mId = new int[] { 2607, 2606, 2140, 2139, 2201, 2105, 2624, 2126, 2942 };
	private LinearLayout noFundLl;
	private TextView noFundTv;
	/**
	 * Row chosen by the last tap; the OK button of the confirm dialog reads it, so it must be set
	 * before that dialog opens.
	 */
	private JJCDModel defaultModel;
	private String title;
	private String content;
	/**
	 * Queue id from the last getInstanceId call, or -1 when the queue was full.
	 */
	private int instanceid;

	public KFSJJjjcd(Context context, AttributeSet attrs) {super(context, attrs);}
	public KFSJJjjcd(Context context) {this(context,null);}

	/**
	 * The buttons and the list all use this view as their listener, and the handler is created
	 * here, so receive before this point would fail.
	 */
	private void init() {
		back = (Button)findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		shuaXin = (Button)findViewById(R.id.btnSx);
		shuaXin.setOnClickListener(this);
		noFundTv = (TextView)findViewById(R.id.no_fund_tv);
		noFundLl = (LinearLayout)findViewById(R.id.no_fund_ll);
		lv = (ListView)findViewById(R.id.jjcd_list);
		lv.setOnItemClickListener(this);
		myAdapter = new JJCDAdapter();
		lv.setAdapter(myAdapter);
		handler = new MyHandler();
	}
	
	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	
	@Override
	public void lock() {}
	public void onActivity() {}
	public void onBackground() {}
	public void onForeground() {}
	@Override
	public void onPageFinishInflate() {
		init();
	}
	public void onRemove() {
		// Unregisters from the queue so that replies stop reaching a removed view.
		QueueManagement.remove(this);
	}
	public void parseRuntimeParam(EQParam arg0) {}
	public void unlock() {
	}
	
	
	
	
	/**
	 * 返回按钮与刷新按钮事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFh:
			EQBackAction action = new EQBackAction(1);
			MiddlewareProxy.executorAction(action);
			break;
		case R.id.btnSx:
			// Refreshes the instanceid field before the request uses it.
			getInstanceId();
			MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceid, "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 // Position maps straight into list, the same list handed to the adapter, so rows and
		 // positions line up.
		 defaultModel = list.get(arg2);
		 if (defaultModel != null) {
			 title = getResources().getString(R.string.kfsjj_jjcd_confirm_title);
				StringBuffer s = new StringBuffer();
				s.append ("基金代码："+defaultModel.getJjdm()).append("\n基金名称：").append(defaultModel.getJjmc())
				.append("\n操作：").append(defaultModel.getCz()).append("\n委托份额：").append(defaultModel.getWtfe()).append("\r\n你是否确认以上委托？");
				content = s.toString();
			 // The title set here is what the confirm button later compares against to decide
			 // whether to send the request.
			 showDialog(title, content, getContext());
		 }
		
	}
	/**
	 * Text replies trigger a fresh page request first, so the list reloads after each such reply
	 * before the message is shown.
	 */
	public void receive(StuffBaseStruct stuffBaseStruct) {
		
		if (stuffBaseStruct instanceof StuffTextStruct) {
			getInstanceId();
			MiddlewareProxy.request(CEDAN_FRAME_ID,CEDAN_PAGE_ID, instanceid, "", true, false, 2);
			
			StuffTextStruct s = (StuffTextStruct) stuffBaseStruct;
			content = s.getContent();
			title = s.getCaption();
			// A caption equal to the text-data title is shown as a long toast; any other non-empty
			// caption opens a dialog, and an empty or null caption shows nothing.
			if(getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
				final String toastText = content;
				// Posting moves the toast onto the thread that draws this view.
				post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
					}
				});
			} else if(title!=null && !"".equals(title)) {
				showDialog(title, content, getContext());
			}

		} else if (stuffBaseStruct instanceof StuffTableStruct) {
			// Table data is not applied here but passed as a message, so handleTableData runs on
			// the handler's thread.
			StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends the login prompt through the handler, then requests a move to another frame.
	 */
	private void gotoWeituoLoginFirst() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;

        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
	}
	
	@Override
	public void request() {
		// When not logged in, no request is buffered and the user is sent away instead.
		RuntimeDataManager instance = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		    if(!instance.isLoginState()) {
		        gotoWeituoLoginFirst();
		        return ;
		    }
		getInstanceId();
		// Buffers the request instead of sending it at once as the refresh button does.
		MiddlewareProxy.addRequestToBuffer(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceid, "");
	}
	
	/**
	 * A full queue is only logged; the -1 result is still stored and used by the caller.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		this.instanceid = instanceid;
		return instanceid;
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog(final String title,final String content, final Context context) {

		// The dialog is built inside a posted Runnable so that it can be shown from whatever
		// thread calls this method.
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(getContext(),R.style.WeituoConfirmDialog);
				dialog.setContentView(R.layout.component_repurchase_confirm);
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.weituo_confirm_type);
				tvTitle.setText(title);
				TextView tvContent = (TextView) dialog
						.findViewById(R.id.weituo_confirm_text);

				// Adds 3.4 pixels of extra spacing and doubles the line height of the message.
				tvContent.setLineSpacing(3.4f, 2.0f);
				tvContent.setText(content);

				Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 撤单确认
						if (getResources().getString(R.string.kfsjj_jjcd_confirm_title).equals(title)) {
							StringBuffer sb = new StringBuffer(CEDAN_REQUEST_1);
							sb.append(defaultModel.getJjdm())
							.append(CEDAN_REQUEST_2)
							.append(defaultModel.getContractCode())
							.append(CEDAN_REQUEST_3)
							.append(defaultModel.getWtrq());
							// With code "X", contract "Y" and date "Z", the text ends in
							// ctrlvalue_0=X, ctrlvalue_1=Y and ctrlvalue_2=Z, each on its own
							// line.
							MiddlewareProxy.request(CEDAN_FRAME_ID,CEDAN_PAGE_ID, getInstanceId(), sb.toString());
						}
						// The dialog closes whether or not a request was sent.
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}

	/**
	 * Rebuilds list in place, so the adapter and the item-click handler keep sharing the same
	 * object.
	 */
	private void handleTableData(StuffTableStruct stuffTableStruct) {
		StuffTableStruct struct = stuffTableStruct;
		int row = struct.getRow();
		int idCount = mId.length;

		if (list == null) {
			list = new ArrayList<JJCDModel>();
		}
		list.clear();
		// For row i, each column from mId gives its i-th cell; with row = 2 and column 2606
		// holding {"A", "B"}, the second model gets jjdm "B".
		for (int i = 0; i < row; i++) {
			JJCDModel itemModel = new JJCDModel();
			for (int j = 0; j < idCount; j++) {
				String[] str_data = struct.getData(mId[j]);
				String dataValue = null;
				// A null cell becomes an empty string, while a missing or empty column leaves the
				// field null.
				if (str_data != null && str_data.length > 0) {

					dataValue = str_data[i];
					if (dataValue == null) {
						dataValue = "";
					}
				}
				itemModel.setValue(mId[j], dataValue);

			}
			list.add(itemModel);

		}

		// With zero rows the message text is set, the adapter is notified and the empty-state panel is shown.
		if(list==null || list.size()==0) {
			noFundTv.setText("没有撤单信息");
			myAdapter.setModel(list);
			lv.setVisibility(View.GONE);
			noFundLl.setVisibility(View.VISIBLE);
		} else {
			myAdapter.setModel(list);
			lv.setVisibility(View.VISIBLE);
			noFundLl.setVisibility(View.GONE);
		}
	}

	
	}
