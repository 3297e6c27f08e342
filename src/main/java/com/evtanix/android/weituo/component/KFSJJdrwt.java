/*
 * Shows a list of records read from a server table reply. request sends a query for frame
 * DRWT_FRAME_ID, page DRWT_PAGE_ID when the user is logged in; otherwise it posts a login-first
 * toast and jumps to frame 2602. receive wraps each table reply in a message to MyHandler, whose
 * handleMessage calls handleTableData. That method builds a cell grid from the mId columns, turns
 * each row into a DRWTModel and passes the list to DRWTAdapter. init runs from onPageFinishInflate
 * and creates the views, adapter and handler, so it must come before request or receive; onRemove
 * releases the queue id that request takes.
 */
package com.evtanix.android.weituo.component;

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
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class KFSJJdrwt extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener, AdapterView.OnItemClickListener {
	private int instanceid;
	private Button back;
	private ListView lv;
	private TextView noFund;
	private MyHandler handler;
	private DRWTAdapter myAdapter;

	private ArrayList<DRWTModel> drwtlist;
	private LinearLayout noFundLayout;
	public KFSJJdrwt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJdrwt(Context context) {
		this(context,null);
	}

		
	/**
	 * Column ids read from each reply, in the order used by handleTableData: column j of the cell
	 * grid holds the data for mId[j], so reordering here changes nothing but the grid layout,
	 * while removing an id leaves its DRWTModel field null.
	 */
	private final int[] mId={
		2607,
		2606,
		2139,
		2140,
		2201,
		2105,
		2624,
		2126,
		2942
	};
	
	public static final int DRWT_FRAME_ID = 2604;
	
	public static final int  DRWT_PAGE_ID = 2032;
	
	/**
	 * Every field used by the other methods is set here; a request or receive before
	 * onPageFinishInflate would hit a null handler.
	 */
	private void init(){
		back = (Button)findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		lv = (ListView)findViewById(R.id.drwt_list);
		lv.setOnItemClickListener(this);
		noFundLayout = (LinearLayout)findViewById(R.id.no_fund_ll);
		noFund = (TextView)findViewById(R.id.no_fund_tv);
		myAdapter = new DRWTAdapter();
		lv.setAdapter(myAdapter);
		handler = new MyHandler();
	}
	
	@Override
	public int OnNotifyProcess(String dataStr) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onPageFinishInflate() {
		init();
	}

	@Override
	public void onRemove() {
		// Releases the registration that getInstanceId obtained through QueueManagement.getId.
		QueueManagement.remove(this);
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; list rows have no click action because onItemClick is
		// empty.
		if(v == back){
			EQBackAction action = new EQBackAction(1);
			MiddlewareProxy.executorAction(action);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	/**
	 * Message codes for MyHandler: UPDATE_TABLE_DATA carries a StuffTableStruct in obj, and
	 * HANDLER_LOGIN_FIRST carries nothing.
	 */
	public final static int UPDATE_TABLE_DATA = 1;
	
	public final static int HANDLER_LOGIN_FIRST = 2;

	@Override
	public void receive(StuffBaseStruct stuff) {
		// Non-table replies are ignored. The table is not parsed here but posted to the handler,
		// so parsing and view updates run on the looper of the thread that created the handler in
		// init.
		if(stuff instanceof StuffTableStruct){
			StuffTableStruct struct = (StuffTableStruct) stuff;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = struct;
			handler.sendMessage(msg);
		}
	}
	
	private void handleTableData(StuffTableStruct fileStruct){
		int rows = fileStruct.getRow();
		
		int colum_id=-1;
		String tmp[];
		
		// Rows by mId.length. A column whose getData returns null keeps null in every row, and
		// that null reaches the model and then setText.
		String[][] cell = new String[rows][mId.length];

		int columids=mId.length;
			for(int j=0;j<columids;j++){
				colum_id = mId[j];
				tmp= fileStruct.getData(colum_id);
				if(tmp!=null){
					// Reads the first rows entries of tmp and turns empty strings into "--"; for
					// example, tmp {"", "1.00"} gives "--" in row 0 and "1.00" in row 1.
					for(int row=0;row<rows;row++){
						String temp=tmp[row];
						if("".equals(temp)){
							cell[row][j]="--";
						}else{
							cell[row][j]=temp;
						}
						
					}
				}
			}	
			
		// The list is reused across replies and cleared first, so each reply replaces the rows
		// instead of appending. The adapter holds this same list, so its data changes here before
		// the notify below.
		if(drwtlist == null){
			drwtlist = new ArrayList<DRWTModel>();
		}
		drwtlist.clear();
		for(int i = 0; i < rows ;i++){
			DRWTModel model = new DRWTModel();
			// Each cell goes to the model field matching its column id; an id with no branch here
			// is read but dropped.
			for(int j = 0 ;j < columids;j++){
				if(2607 == mId[j]){//基金名称
					model.setJjmc(cell[i][j]);
				} else if(2606 == mId[j]){//基金代码
					model.setJjdm(cell[i][j]);
				}else if(2140 == mId[j]){//委托时间
					model.setWtsj(cell[i][j]);
				}else if(2139 == mId[j]){//委托日期
					model.setWtrq(cell[i][j]);
				}else if(2201 == mId[j]){
					model.setCz(cell[i][j]);
				}else if(2105 == mId[j]){
					model.setZt(cell[i][j]);
				}else if(2624 == mId[j]){//委托金额
					model.setWtje(cell[i][j]);
				}else if(2126 == mId[j]){
					model.setWtfe(cell[i][j]);
				}else if(2942 == mId[j]){//contractCode
					model.setContractCode(cell[i][j]);
				}
			}
			drwtlist.add(model);
		}
		// When there are zero rows, the message text is set, the adapter is refreshed with the
		// empty list and the no-data panel is shown in place of the list.
		if(drwtlist == null||drwtlist.size() == 0){
			noFund.setText("没有委托信息");
			// setModel is still called with the empty list so notifyDataSetChanged clears rows
			// left from an earlier reply.
			myAdapter.setModel(drwtlist);
			noFundLayout.setVisibility(VISIBLE);
			lv.setVisibility(GONE);
		}else{
			myAdapter.setModel(drwtlist);
			noFundLayout.setVisibility(GONE);
			lv.setVisibility(VISIBLE);
		}
		
	}
	
	@Override
	public void request(){
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		// When logged out, no query is sent; only the toast and the navigation happen.
		if(!runtimeDataManager.isLoginState()){
			gotoWeituoLoginFirst();
		}else{
			// 查询所有委托信息
			getInstanceId();
			// Sends the instanceid just stored by getInstanceId, which is -1 if the queue was
			// full.
			MiddlewareProxy.addRequestToBuffer(DRWT_FRAME_ID, DRWT_PAGE_ID, instanceid, "");
		}
	}
	
	private void gotoWeituoLoginFirst(){
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		// Navigation runs after the toast message is posted, and setRuningInUIThread(false) is
		// applied to this action.
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}
	
	/**
	 * On QueueFullException the field and the result become -1 rather than keeping an old id.
	 */
	private int getInstanceId(){
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		this.instanceid = instanceid;
		return instanceid;
	}

	private class DRWTAdapter extends BaseAdapter{
		private ArrayList<DRWTModel> mlist;
		/**
		 * A null list keeps the previous one, but the adapter still notifies so the list redraws.
		 */
		public void setModel(ArrayList<DRWTModel> list){
			if(list != null){
				mlist = list;
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Returns 0 until the first setModel with a non-null list.
			int count = 0;
			if(mlist != null){
				count =  mlist.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is recycled; its seven TextViews are
			// cached in the tag so reused views skip findViewById.
			if(convertView==null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_drwt_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.jjmcHolder = (TextView) convertView.findViewById(R.id.result0);
				viewHolder.jjdmHolder = (TextView) convertView.findViewById(R.id.result1);
				viewHolder.wtsjHolder = (TextView) convertView.findViewById(R.id.result2);
				viewHolder.czHolder = (TextView) convertView.findViewById(R.id.result3);
				viewHolder.ztHolder = (TextView) convertView.findViewById(R.id.result4);
				viewHolder.wtjeHolder = (TextView) convertView.findViewById(R.id.result5);
				viewHolder.wtfeHolder = (TextView) convertView.findViewById(R.id.result6);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(mlist != null){
				DRWTModel model = mlist.get(position);
				if(model != null){
					// wtrq and contractCode are stored on the model but not shown in the row.
					viewHolder.jjmcHolder.setText(model.getJjmc());
					viewHolder.jjdmHolder.setText(model.getJjdm());
					viewHolder.wtsjHolder.setText(model.getWtsj());
					viewHolder.czHolder.setText(model.getCz());
					viewHolder.ztHolder.setText(model.getZt());
					viewHolder.wtjeHolder.setText(model.getWtje());
					viewHolder.wtfeHolder.setText(model.getWtfe());
				}
			}
			return convertView;
		}
		
	}
	class  ViewHolder{
		private TextView jjmcHolder;
		private TextView jjdmHolder;
		private TextView wtsjHolder;
		private TextView czHolder;
		private TextView ztHolder;
		private TextView wtjeHolder;
		private TextView wtfeHolder;
	}
	/**
	 * Holds one table row as nine strings; handleTableData uses the no-argument constructor and
	 * fills fields through setters.
	 */
	class DRWTModel{
		private String jjmc;
		private String jjdm;
		private String wtsj;
		private String wtrq;
		private String cz;
		private String zt;
		private String wtje;
		private String wtfe;
		private String contractCode;
		public String getWtrq() {
			return wtrq;
		}
		public void setWtrq(String wtrq) {
			this.wtrq = wtrq;
		}
		public String getContractCode() {
			return contractCode;
		}
		public void setContractCode(String contractCode) {
			this.contractCode = contractCode;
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
		public DRWTModel(String jjmc, String jjdm, String wtsj, String wtrq, String cz,
				String zt, String wtje, String wtfe,String contractCode) {
			this.jjmc = jjmc;
			this.jjdm = jjdm;
			this.wtsj = wtsj;
			this.wtrq = wtrq;
			this.cz = cz;
			this.zt = zt;
			this.wtje = wtje;
			this.wtfe = wtfe;
			this.contractCode = contractCode;
		}
		public DRWTModel(){
			
		}
		
	}
	/**
	 * Created in init on the thread that calls onPageFinishInflate, and dispatches on msg.what to
	 * either table parsing or the login toast.
	 */
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				// Skips a message whose obj is not a table, so a stray UPDATE_TABLE_DATA with
				// other data is dropped.
				if (msg.obj instanceof StuffTableStruct) {
				StuffTableStruct data = (StuffTableStruct) msg.obj;
				handleTableData(data);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				// Shows the login_first string resource; it is posted from gotoWeituoLoginFirst.
				HXToast.makeText(getContext(),getContext().getResources().getString(R.string.login_first),4000, 0x01).show();
				break;
			default:
				break;
			}
		
		}
	}
}
