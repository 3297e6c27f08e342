/*
 * Shows a settings list whose rows come from the fixed DATA array. The inner adapter draws each
 * row, and the row click handler acts on it, both choosing what to do from the row's functionId.
 * One row jumps to another frame through the middleware. One opens a single-choice dialog that
 * stores a logout timeout. One toggles a stored boolean. getView reads the stored timeout back and
 * sets weituo_choice, so the dialog opens on the option matching what the row last displayed. The
 * draw and click paths read and write the same SPConfig file/key pairs, so a row's display always
 * reflects the last saved value.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class SystemConfig extends ListView implements Component, AdapterView.OnItemClickListener{

	private static final int FRAMEID_PRODUCT_INTRDUCE = 2008;

	/**
	 * Rows of this type are reported disabled by isEnabled and so receive no clicks; none of the
	 * DATA rows use it.
	 */
	private static final int ITEM_TYPE_NORMAL = -1;
	private static final int ITEM_TYPE_CLICK_TYPE_GY = 3;
	
	private static final int ITEM_TYPE_CLICK_TYPE_TRADELOGIN = 9;
	
	private static final int ITEM_TYPE_TRANS_AUTO_KEEP_ALIVE = 13;
	/**
	 * 适配器
	 */
	private AndroidTwoLineListItemAdapter configAdapter;
	
	/**
	 * Array order fixes the list positions, and each row's functionId picks both its layout in
	 * getView and its action in onItemClick.
	 */
	private final SystemConfigContent[] DATA = new SystemConfigContent[]
	{
		new SystemConfigContent("交易帐号登录时长", "退出示例财经自动退出交易帐号", 
				ITEM_TYPE_CLICK_TYPE_TRADELOGIN),
		new SystemConfigContent("交易自动重连","网络异常断开10分钟内交易自动重新登录",ITEM_TYPE_TRANS_AUTO_KEEP_ALIVE),
		new SystemConfigContent("关于", "示例财经信息包括客服电话", ITEM_TYPE_CLICK_TYPE_GY),
	};
	/**
	 * Index into the trade_time_out choices, mapped as 0 to 15 minutes, 1 to 30 and 2 to always
	 * logged in. Drawing the timeout row overwrites it whenever the stored value is 15, 30 or -1.
	 */
	private int weituo_choice=2;
	private int screen_choice=-1;
	private int screen_timeout=0;
	private boolean isAutoRotate = true;
	private final String STR_TIMEOUT_15MIN = "登录交易15分钟后自动退出交易帐号";
	private final String STR_TIMEOUT_30MIN = "登录交易30分钟后自动退出交易帐号";//15,30,forever
	private final String STR_TIMEOUT_FOREVER = "始终登录";
	/**
	 * 上一次选中的item的位置,默认是3
	 */
	private int lastSelectServerPosition = 3;
	public SystemConfig(Context context) {
		super(context);
		init();
	}
	public SystemConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SystemConfig(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Called from every constructor so the adapter and click listener are attached whichever
		// constructor inflation uses.
		configAdapter = new AndroidTwoLineListItemAdapter();
		configAdapter.setItems(DATA);
		setAdapter(configAdapter);
		setOnItemClickListener(this);
	}
	@Override
	public void lock() {
		
	}
	@Override
	public void onBackground() {
		
	}
	@Override
	public void onForeground() {
		
	}
	@Override
	public void onRemove() {
		
	}
	@Override
	public int OnNotifyProcess(String sparam) {
		
		return 0;
	}
	@Override
	public void unlock() {
		
	}
	@Override
	public void onPageFinishInflate() {
		
	}
	@Override
	public void parseRuntimeParam(EQParam arg0) {
		
	}
	@Override
	public void onActivity() {
	}
	
	
	/**
	 * @funcdesc：交易 登录时长效果图
	 * @param view
	 */
	private void TradeLoginTimeSet(final View view)
	{
				// The view passed in is the clicked row, so a choice updates that row's hint text
				// in place without redrawing the list.
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.trade_time_title);
				Resources res = getContext().getResources();
				String[] trade_times=res.getStringArray(R.array.trade_time_out);
				// weituo_choice preselects the option, so the dialog opens on the value getView
				// last read from preferences.
				builder.setSingleChoiceItems(trade_times,weituo_choice

						, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TextView text = (TextView)view.findViewById(R.id.system_config_hint);
								// Maps the chosen index to stored minutes, with -1 meaning always
								// logged in to match case -1 in getView; for example, which 1
								// stores 30, shows the 30-minute hint and sets weituo_choice to 1.
								int minutes = -1;
								// If the row has no hint view, nothing is saved and weituo_choice
								// is unchanged, but the dialog is still dismissed.
								if(null != text)
								{
									switch (which) {
									case 0:
										minutes = 15;
										text.setText(STR_TIMEOUT_15MIN);
										break;
									case 1:
										minutes = 30;
										text.setText(STR_TIMEOUT_30MIN);
										break;
									case 2:
										minutes = -1;
										text.setText(STR_TIMEOUT_FOREVER);
										break;

									default:
										break;
									}
									// An index outside 0 to 2 falls to default and saves the
									// initial -1.
									SPConfig.saveIntSPValue(
											getContext(),
											"_sp_quitweituo_timeout",
											"quitweituo_timeout",
											minutes);
									weituo_choice=which;
								}
								// Picking a single-choice item does not close an AlertDialog by
								// itself, so the listener dismisses it.
								dialog.dismiss();
							}
				});
				
				// The only button carries the cancel label and a null listener, so it just closes
				// the dialog without saving anything.
				builder.setPositiveButton(getContext().getResources()
						.getString(R.string.button_cancel), null);
				
				final Dialog dialog = builder.create();
				dialog.show();

	}
	
	/**
	 * 
	 * 列表，设置交易登录时长数据项   
	 *
	 */
	class SystemConfigContent
	{
		/**
		 * 项目标题
		 */
		public String systemConfigName;
		/**
		 * 项目描述
		 */
		public String systemConfigHint;
		/**
		 * 项目功能，比如是 设置为主题还是其他等等
		 */
		public int functionId;
		
		public SystemConfigContent(String name , String hint , int functionId)
		{
			this.systemConfigName = name;
			this.systemConfigHint = hint;
			this.functionId = functionId;
		}
	}
	/**
	 * Builds a fresh row view on every getView call instead of reusing convertView, so each redraw
	 * rereads the stored preferences.
	 */
	class AndroidTwoLineListItemAdapter extends BaseAdapter
	{
		/**
		 * 数据区域
		 */
		private ArrayList<SystemConfigContent> mData = new ArrayList<SystemConfigContent>();
		
		@Override
		public boolean isEnabled(int position) {
			// Only rows of ITEM_TYPE_NORMAL are disabled; every other functionId is clickable.
			SystemConfigContent content = (SystemConfigContent)getItem(position);
			boolean result = true;
			switch (content.functionId) {
			case ITEM_TYPE_NORMAL:
				result = false;
				break;
			default:
				break;
			}
			return result;
		}
		
		
		
		public void init(){
			mData.clear();
		}
		
		/**
		 * 设置Items
		 * @param list list数组
		 */
		public void setItems(SystemConfigContent[] list)
		{
			// A null array is ignored and the previous rows stay; otherwise the rows are copied
			// into a new list that replaces mData before the list is told to redraw.
			if(list != null)
			{
				ArrayList<SystemConfigContent> tempData = new ArrayList<SystemConfigContent>();
				int length = list.length;
				for(int i = 0 ; i < length ; i ++)
				{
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
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			SystemConfigContent content = (SystemConfigContent)getItem(position);
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			switch (content.functionId) {
			case ITEM_TYPE_NORMAL:
				LinearLayout title =  (LinearLayout)layoutInflater.inflate(R.layout.view_sysconfig_title_label, null);
				TextView titleText = (TextView)title.findViewById(R.id.teji_title_label);
				titleText.setText(content.systemConfigName);
				convertView = title;
				convertView.setEnabled(false);
			case ITEM_TYPE_CLICK_TYPE_GY:
				LinearLayout ll =  (LinearLayout)layoutInflater.inflate(R.layout.view_list_item_twoline, null);
				convertView = ll;
				TextView textView = (TextView)convertView.findViewById(R.id.system_config_name);
				TextView textViewHint = (TextView)convertView.findViewById(R.id.system_config_hint);
				if(textView != null)
				{
					textView.setText(content.systemConfigName);
				}
				if(textViewHint != null)
				{
					textViewHint.setText(content.systemConfigHint);
				}
				break;
			case ITEM_TYPE_CLICK_TYPE_TRADELOGIN:
				RelativeLayout rl =  (RelativeLayout)layoutInflater.inflate(R.layout.view_single_choice, null);
				convertView = rl;
				convertView = (RelativeLayout)convertView;
				
				TextView trade_login_name = (TextView)convertView.findViewById(R.id.system_config_name);
				TextView trade_login_hint = (TextView)convertView.findViewById(R.id.system_config_hint);
				// Defaults to 30 when nothing is stored, so before the first save the row shows
				// the 30-minute hint and weituo_choice becomes 1.
				int timeout=SPConfig.getIntSPValue(
						getContext(),
						"_sp_quitweituo_timeout",
						"quitweituo_timeout",
						30);
				if(trade_login_name!=null){
						trade_login_name.setText(content.systemConfigName);
				}
				// Keeps weituo_choice in step with the stored value; any value other than 15, 30
				// or -1 leaves both the layout's hint and weituo_choice as they were.
				if(trade_login_hint!=null){
					switch (timeout) {
					case 15:
						weituo_choice=0;
						trade_login_hint.setText(STR_TIMEOUT_15MIN);
						break;
					case 30:
						weituo_choice=1;
						trade_login_hint.setText(STR_TIMEOUT_30MIN);
						break;
					case -1:
						weituo_choice=2;
						trade_login_hint.setText(STR_TIMEOUT_FOREVER);
						break;

					default:
						break;
					}
				}
				break;
			case ITEM_TYPE_TRANS_AUTO_KEEP_ALIVE:
				LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.view_screen_change, null);
				convertView = layout;
				TextView trans_text = (TextView)convertView.findViewById(R.id.system_config_name);
				TextView trans_hint;
				trans_hint = (TextView)convertView.findViewById(R.id.system_config_hint);
				if(trans_text != null)
				{
					trans_text.setText(content.systemConfigName);
				}
				if(trans_hint != null)
				{
					trans_hint.setText(content.systemConfigHint);
				}
				// The check state comes from preferences through isViewChecked rather than from
				// any field, so the state drawn matches what onItemClick last saved.
				CheckedTextView screen_choice = (CheckedTextView)convertView.findViewById(R.id.system_config_check);
				if(screen_choice != null)
				{
					screen_choice.setChecked(isViewChecked(content.functionId));
				}
				break;

			default:
				break;
			}
			// The tag holds the row position as a string.
			convertView.setTag(String.valueOf(position));
			return convertView;
		}
		
        /**
         * Only the keep-alive id reads a preference, defaulting to true when nothing is stored;
         * any other id returns true.
         */
        private boolean isViewChecked(int functionId)
        {
        	boolean result = true;
			switch (functionId) {
			case ITEM_TYPE_TRANS_AUTO_KEEP_ALIVE:
				result = SPConfig.getBooleanSPValue(getContext(),
						"_sp_config_transaction",
						"is_trans_auto_keep_alive", true);
				break;

			default:
				break;
			}
			return result;
        }

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = configAdapter.getItem(position);
		SystemConfigContent content = null;
		if(obj instanceof SystemConfigContent)
		{
			content = (SystemConfigContent)obj ;
		}
		if(content != null)
		{
			switch (content.functionId) {
			case ITEM_TYPE_CLICK_TYPE_GY:
				// Goes to the frame named by FRAMEID_PRODUCT_INTRDUCE through the middleware;
				// nothing here changes local state.
				final int frameId = FRAMEID_PRODUCT_INTRDUCE;
				EQGotoFrameAction eqAction = new EQGotoFrameAction(1, frameId, false);
				MiddlewareProxy.executorAction(eqAction);
				break;
			case ITEM_TYPE_CLICK_TYPE_TRADELOGIN:
				TradeLoginTimeSet(view);
				break;
			case ITEM_TYPE_TRANS_AUTO_KEEP_ALIVE:
				// The keep-alive row's root is the LinearLayout inflated in getView. The toggle
				// inverts whatever the check box shows, redraws it and saves it, so a row showing
				// checked saves false.
				if(view instanceof LinearLayout){
					CheckedTextView check = (CheckedTextView)view.findViewById(R.id.system_config_check);
					boolean isTransAutoKeepAlive = check.isChecked();
					isTransAutoKeepAlive = !isTransAutoKeepAlive;
					check.setChecked(isTransAutoKeepAlive);
					SPConfig.saveBooleanSPValue(getContext(),
							"_sp_config_transaction",
							"is_trans_auto_keep_alive",
							isTransAutoKeepAlive);
				}
				break;
			default:
				break;
			}
		}
	}

}
