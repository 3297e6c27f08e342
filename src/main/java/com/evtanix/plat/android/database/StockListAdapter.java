/*
 * Supplies the rows of a stock-search suggestion list from a cursor over the hx_stocklist table,
 * choosing an SQL query by the shape of the typed text. The filter calls
 * runQueryOnBackgroundThread, which first treats a few fixed keywords as commands, then uses a
 * FilterQueryProvider if one is set, else queryStock. The returned cursor becomes the adapter's
 * data and is mirrored in the cursor field through changeCursor. getView draws each row itself,
 * highlighting the typed text in the code, name and pinyin columns and offering an icon that calls
 * MiddlewareProxy.addSelfcode. Toasts, dialogs and refreshes triggered off the UI thread are
 * posted through the handler built in the constructor.
 */
package com.evtanix.plat.android.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.common.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.view.HXToast;
import com.evtanix.logcat.LogcatTools;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.database.SelfStockChangeListener;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockListAdapter extends CursorAdapter implements SelfStockChangeListener{
	
	
	
	public static final String TAG = "StockListAdapter";

	/**
	 * Table read by queryStock; the three column names below also build DEFAULT_SORT_ORDER.
	 */
	public static final String TABLE_NAME = "hx_stocklist";
	
	public static final String FREQUENCY = "frequency";

	public static final String MARKET_ORDER = "market_order";

	public static final String CODE = "code";

	/**
	 * Message codes dispatched by the handler created in the constructor.
	 */
	public static final int HANDLE_SHOW_APPINFO = 1;
	public static final int HANDLE_SHOW_TOAST = 2;
	public static final int HANDLE_SHOW_FUNCTION_ITEM = 3;
	public static final int HANDLE_SHOW_ADDSELFCODE_ERROR = 4;
	public static final int HANDLE_NOTIFYDATASETCHANGED = 5;
	
	/**
	 * Typed exactly, with the same case, this opens the function-items dialog instead of
	 * searching.
	 */
	public static String SHOW_APP_INFO_KEY2 = "HEXIN";
	
	/**
	 * Command keyword; the constructor overwrites it from a string resource, and it is compared
	 * with the lowercased input, so only a lowercase value can match.
	 */
	public static String SET_LOG = "setlog";

	/**
	 * Compared with the lowercased input in runQueryOnBackgroundThread to toggle speed logging.
	 */
	public static String SET_SPEED_LOG = "speed";
	
	/**
	 * Expands to "frequency DESC , market_order  ASC , code ASC": most-used rows first, ties
	 * broken by market order, then code.
	 */
	public static final String DEFAULT_SORT_ORDER = FREQUENCY + " DESC , "
			+ MARKET_ORDER + "  ASC , " + CODE + " ASC";

	protected Context context;

	/**
	 * Mirror of the adapter's current cursor, kept in step by changeCursor and read by
	 * getStockCode and getStockName.
	 */
	protected Cursor cursor;
	
	/**
	 * Last filter text, set in runQueryOnBackgroundThread and used by getView for highlighting.
	 */
	protected String constraint;

	protected boolean displayToast = false;

	/**
	 * When true, getView shows the history tip above the first row only.
	 */
	protected boolean isDisplayHistory = false;
	private LayoutInflater inflater = null;

	protected Handler handler;
	private boolean isShowTost = true;
	

	/**
	 * @param context
	 * @param c
	 * @param displayToast
	 *            交易时，如果键入的股票代码不正确,displayToast=TRUE，显示提示给层用户
	 */
	public StockListAdapter(Context context, Cursor c, boolean displayToast) {
		// autoRequery true makes the base class requery the cursor when its content changes.
		super(context, c, true);
		this.context = context;
		cursor = c;
		this.displayToast = displayToast;
		
		addToSelfcode = context.getResources().getDrawable(R.drawable.add_to_selfcode);
		addedToSelfcode = context.getResources().getDrawable(R.drawable.added_to_selfcode);
		// Bound to the constructing thread's looper, so messages sent from the filter thread run
		// their dialogs, toasts and refreshes on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				case HANDLE_SHOW_APPINFO:
					showFunctionItems();
					break;
				case HANDLE_SHOW_TOAST:
				// Both codes carry an optional String in obj; a non-String obj gives a toast with
				// null text. isShowTost silences both.
				case HANDLE_SHOW_ADDSELFCODE_ERROR:
					if (isShowTost)
					{
						String s = null;
						if(msg.obj instanceof String){
							s = (String)msg.obj;
						}
						
						showToast(s);
					}
					
					break;
					
				case HANDLE_SHOW_FUNCTION_ITEM:
				break;
				case HANDLE_NOTIFYDATASETCHANGED:
					StockListAdapter.this.notifyDataSetChanged();
					break;
				}
			};
		};
		// Because the field is static, this replaces the keyword for every instance, not just this
		// one.
		SET_LOG = this.context.getString(R.string.set_log_key);
		inflater = LayoutInflater.from(context);
	}

	public void setDisplayToast(boolean displayToast) {
		this.displayToast = displayToast;
	}

	private void showToast (String show){
		HXToast toast = HXToast.makeText(context, show, 4000, 0);
		toast.setGravity(Gravity.CENTER);
		toast.show();
	}
	
	private void requestAddSelfStock(String code)
	{
		if( code != null ){
			
			// A false result is shown as the duplicate-entry message through the handler; a null
			// code does nothing at all.
			boolean addSuccess = MiddlewareProxy.addSelfcode(2299, -1, code, null);//第二个参数，固定为-1。
			if( !addSuccess ){
				Message message = new Message();
				message.what = HANDLE_SHOW_ADDSELFCODE_ERROR;
				message.obj = context.getString(R.string.self_add_duplicate);
				handler.sendMessage(message);
			}
		}
	}
	
	
	private Drawable addToSelfcode;
	private Drawable addedToSelfcode;
	
	
	/**
	 * Rows are built here rather than through newView and bindView, so each row is inflated and
	 * filled in this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in their tag, avoiding repeated findViewById
		// lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.view_simple_table_item4, parent, false);
			holder = new ViewHolder();
			holder.codeView = (TextView)convertView.findViewById(R.id.search_log_list_item0);
			holder.nameView = (TextView)convertView.findViewById(R.id.search_log_list_item1);
			holder.pinyinView = (TextView)convertView.findViewById(R.id.search_log_list_item2);
			holder.historyTipView = (TextView)convertView.findViewById(R.id.search_log_list_item_tip);
			holder.icon = (ImageView)convertView.findViewById(R.id.is_self_code);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		
		Cursor c = getCursor();
		// Moves the shared cursor to this row before any column is read; every read below depends
		// on it.
		if (c.getPosition() != position)
		{
			c.moveToPosition(position);
		}
		// Touching a row hides the soft keyboard through the optional listener; returning false
		// lets the touch go on to clicks and scrolling.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(keyboardListener != null) {
					keyboardListener.hideSoftKeyboard();
				}
				return false;
			}
		});
		
		// The else branch matters for recycled views, which may still show the tip from position
		// 0.
		if(isDisplayHistory 
				&& c.getPosition() == 0){
			holder.historyTipView.setVisibility(View.VISIBLE);
		}else{
			holder.historyTipView.setVisibility(View.GONE);
		}
		
		CharSequence code = "";
		// Column indexes follow queryStock's explicit column list: 1 code, 2 name, 3 pinyin, 5
		// pinyin_key, 6 code_key.
		if(c.getColumnCount() >= 6){
			String firstSpell = c.getString(5);
			String codespell = c.getString(6);
			
			if (codespell != null)
			{
				// If the typed text appears in code_key, its offset there sets the highlight range
				// in the code: code_key "600519" with constraint "519" gives start 3 and end 6.
				// Otherwise the two-argument helper receives the constraint itself.
				if (codespell.contains(constraint)) 
				{
					int start = codespell.toUpperCase().indexOf(constraint.toUpperCase());
					int end = start + constraint.length();
					code = HexinUtils.getHighLightValue(c.getString(1), start, end);
				}
				else 
				{
					code = HexinUtils.getHighLightValue(c.getString(1), constraint);
				}
			}
			else
			{
				code = HexinUtils.getHighLightValue(c.getString(1), constraint);
			}
			holder.codeView.setText(code);
			
			
			// The offset found in pinyin_key is applied unchanged to both the name and pinyin
			// columns.
			if (firstSpell != null) 
			{
				if (firstSpell.contains(constraint)) {
					int start = firstSpell.toUpperCase().indexOf(constraint.toUpperCase());
					int end = start + constraint.length();
					holder.nameView.setText(HexinUtils.getHighLightValue(c.getString(2), start, end));
					holder.pinyinView.setText(HexinUtils.getHighLightValue(c.getString(3), start, end));
				}
				else {
					holder.nameView.setText(HexinUtils.getHighLightValue(c.getString(2), constraint));
					holder.pinyinView.setText(HexinUtils.getHighLightValue(c.getString(3), constraint));
				}
			}
			else {
				holder.nameView.setText(HexinUtils.getHighLightValue(c.getString(2), constraint));
				holder.pinyinView.setText(HexinUtils.getHighLightValue(c.getString(3), constraint));
			}
		}
		
		if(holder.icon != null)
		{
			// toString() gives the plain code text without highlight styling; code stays "" when
			// the cursor has fewer than 6 columns.
			if( MiddlewareProxy.isSelfStock(code.toString()) )
			{
				holder.icon.setImageDrawable(addedToSelfcode);
				// Tag and listener are cleared because views are recycled: a row reused for an
				// existing entry must not keep an earlier row's add action.
				holder.icon.setTag(null);
				holder.icon.setOnClickListener(null);
			}
			else
			{
				holder.icon.setImageDrawable(addToSelfcode);
				holder.icon.setTag(code.toString());//将自选股代码稍稍藏一下，尽量不被其它修改，避免影响当前列表条目的绘制。
				holder.icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						if( tag != null ){
							requestAddSelfStock((String)tag);
							if( v instanceof ImageView ){
								v.setOnClickListener( null );//加入到自选股之后，将图标的点击回调置为null，防止多次点击
							}
						}
					}
				});//点击之后逻辑上触发添加自选股处理
			}
		}
		
		
		//设备没有实体Menu键时，不显示该列
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
				holder.pinyinView.setVisibility(View.GONE);
			}
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Text placed in the search field when a suggestion is picked: the code column, or "" for a
	 * cursor with fewer than 2 columns.
	 */
	public String convertToString(Cursor cursor) {
		if (cursor.getColumnCount() > 1) {
			return cursor.getString(1); // code字段[0基]
		} else {
			return "";
		}
	}

	/**
	 * Returns null for empty input and for command keywords, so the list then shows no rows;
	 * commands are checked before any query runs.
	 */
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		//显示版本信息
		this.constraint = (String)constraint;
		if(this.constraint != null && this.constraint.length()>=1){
			if(this.constraint.equals(SHOW_APP_INFO_KEY2)){
				handler.sendEmptyMessage(HANDLE_SHOW_APPINFO);
				return null;
			}else if( this.constraint.toLowerCase().equals(SET_LOG) ){
				Log.turnLogEnable();
				return null;
			}
			else if( this.constraint.toLowerCase().equals(SET_SPEED_LOG) ){
				Log.turnSpeedLogEnable();
				return null;
			}
		}else{
			return null;
		}
		

		// A FilterQueryProvider, if set, replaces queryStock and skips the no-result toast.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}

		Cursor cursor = queryStock(constraint);
		
		int count = cursor == null ? 0 : cursor.getCount();

		if (displayToast && (cursor == null || count == 0)) {// 交易中键盘输入正确的股票代码时，显示提示
			// The toast appears only when the text passes checkStockCode yet no rows came back;
			// code 2 is HANDLE_SHOW_TOAST, posted because this runs off the UI thread.
			if(HexinUtils.checkStockCode(constraint.toString())){
				Message message = handler.obtainMessage();
				message.what = 2;

				message.obj = context.getString(R.string.transaction_search_notice);
				handler.sendMessage(message);
			}
		}
		return cursor;
	}

	
	/**
	 * 显示产品信息
	 */
	private final void showAppInfo() {
		// Reached from item 0 of the function-items dialog.
		String qaAppInfo = MiddlewareProxy.getQAInfo();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(qaAppInfo);
		builder.setPositiveButton(R.string.button_ok, null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shown when the app-info keyword is typed. Item 0 opens the app info; item 1 posts logs to a
	 * URL built from a resource plus platform, version, user name and user id parameters.
	 */
	private void showFunctionItems()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Function Items");
		alert.setItems(context.getResources().getStringArray(R.array.function_items), new DialogInterface.OnClickListener() {
@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					
					showAppInfo();
					
					break;
				case 1:
					StringBuffer tempLogUrl = new StringBuffer();
					String appver = "G010.00.01.1.00";
					// Each nested ternary falls back to "" when the user info or its field is
					// null, so Uri.encode never receives null.
					String username = MiddlewareProxy.getUserInfo() == null?"":MiddlewareProxy.getUserInfo().getUserName() == null?"":MiddlewareProxy.getUserInfo().getUserName();
					String userid = MiddlewareProxy.getUserInfo() == null?"":MiddlewareProxy.getUserInfo().getUserid() == null?"":MiddlewareProxy.getUserInfo().getUserid();
					tempLogUrl.append(context.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&appver=").append(appver).append("&username=").append(Uri.encode(username)).append("&userid=").append(Uri.encode(userid));
					LogcatTools.getLogcatTools().postFile(context, tempLogUrl.toString(), username);
					break;
					
				}
				
			}
		});
		alert.show();
	}

	/**
	 * 获取position所在行的股票代码
	 * @param position
	 * @return
	 */
	public String getStockCode(int position) {
		// Returns null when the cursor is missing, the position is out of range, or there are
		// fewer than 2 columns.
		String code = null;
		try {
			// The count check comes first, so moveToPosition is attempted only for an index below
			// the row count.
			if (cursor != null && cursor.getCount() > position
					&& cursor.moveToPosition(position)
					&& cursor.getColumnCount() > 1) {
				code = cursor.getString(1);
			}
		} catch(CursorIndexOutOfBoundsException e) {
			//调用moveToPositon时，cursor可能已经关闭了，就会抛这个异常
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 获取position所在行的股票名称
	 * @param position
	 * @return
	 */
	public String getStockName(int position) {
		// Same checks as getStockCode, but reads column 2, the name.
		String name = null;
		if (cursor != null && cursor.getCount() > position
				&& cursor.moveToPosition(position)
				&& cursor.getColumnCount() > 2) {
			name = cursor.getString(2);
		}
		return name;
	}
	
	/**
	 * Afterwards getStockCode and getStockName return null until changeCursor supplies a new
	 * cursor.
	 */
	public void closeCursor(){
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
	}

	@Override
	public void changeCursor(Cursor newCursor) {
		// Updates the mirror before the base class swaps in the new cursor and closes the old one.
		cursor = newCursor;
		super.changeCursor(newCursor);
	}
	
	
	
	/**
	 * Chooses a query by the uppercased text, tested in order: digits only, then letters and
	 * digits, then letters only, then containing a CJK ideograph. Null, empty or any other text
	 * yields a null cursor.
	 */
	public Cursor queryStock(CharSequence constraint) {
		Cursor cursor = null;
		if(constraint!=null && constraint.length() != 0){
			String tabel = TABLE_NAME;
			String column2 = "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order";
			String groupby = "code";
			String order = null;

			String sql;
			String query;
			
			query = constraint.toString().toUpperCase();
			
			if(isDigital(query))
			{
				// A digit string containing a 0 uses DEFAULT_SORT_ORDER, others sort by frequency
				// then shorter keys; this order reaches only the general branch, because the 3-
				// and 4-digit queries carry their own ORDER BY.
				boolean containsSpecial = query.contains("0");
				if(containsSpecial)
				{
					order = DEFAULT_SORT_ORDER;
				}
				else
				{
					order = "frequency DESC, length(pinyin_key) ASC, length(code_key) ASC";
				}
				
				StringBuffer strBuf = new StringBuffer();

				sql = null;
				// Three digits also match one padded code: "519" searches for code = '600519', or
				// code or name containing 519, with frequency first.
				if (query.length() == 3)
				{
					strBuf.append("600").append(query);

					sql = String.format("SELECT * FROM %s WHERE code = '%s' or code LIKE '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC, market_order DESC", 
							tabel, strBuf.toString(), query, query);
				}  
				else if(query.length() == 4)
				{
					// Four digits get "00" prepended: "2415" searches for code 002415 exactly, or
					// code or name containing 2415.
					strBuf.append("00").append(query);
				
					sql = String.format("SELECT * FROM %s WHERE code = '%s' or CODE like  '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC,CODE ASC", 
							tabel, strBuf.toString(), query, query);	
				}
				else
				{
						// Other lengths search code and name substrings, with one row per code
						// through GROUP BY.
						sql = String.format("SELECT %s FROM %s WHERE code LIKE '%%%s%%' or name LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
							column2, tabel,query,query,groupby,order);
				}
				
			}
			else if(isLetterOrDigit(query))
			{
				// Mixed letters and digits match a pinyin prefix or a code substring, ordering by
				// higher market_order, then shorter pinyin.
				order = "market_order DESC,length(pinyin) ASC, frequency DESC, pinyin ASC";
				sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
						column2, tabel,query,query,groupby,order);
			}
			else if(isAllLetter(query))
			{
				order = "length(name) ASC, frequency DESC, length(pinyin_key) ASC";
				sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or name LIKE '%s%%' GROUP BY %s ORDER BY %s",
						column2, tabel,query,groupby,order);
			}
			else if( containsChineseCode(query) )
			{
				order = "length(name) ASC, frequency DESC, length(pinyin_key) ASC";
				// 转义单引号，避免拼接到SQL中出错
				sql = String.format("SELECT %s FROM %s WHERE name LIKE '%s%%' GROUP BY %s ORDER BY %s",
						column2, tabel,query.replace("'", "''"),groupby,order);
			}
			else{
				sql = null;
			}
			
			if(sql!=null){
				if (constraint.equals("45")) {
					// 只取前200条
					sql = new StringBuilder(sql).append(" LIMIT ").append(200).toString();
				}
				// Returns whatever cursor MiddlewareProxy.queryWithSql gives; inputs that build no
				// SQL never reach this call.
				cursor = MiddlewareProxy.queryWithSql(sql);
			}
		}
		return cursor;
	}
	
	/**
	 * 判断是否全部数字
	 * @param string
	 * @return
	 */
	private boolean isDigital(String string) {
		if (string != null) {
			// matches() requires the entire string to fit, so "12a" is not digital.
			Pattern pattern = Pattern.compile("[0-9]+");
			Matcher matcher = pattern.matcher(string);
			return matcher.matches();
		} 
		return false;
	}

	/**
	 * 判断是否全部数字或字母
	 * @param string
	 * @return
	 */
	private boolean isLetterOrDigit(String string) {
		if (string != null) {
			Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
			Matcher matcher = pattern.matcher(string);
			return matcher.matches();
		} 
		return false;
	}
	
	/**
	 * 判断是否全部都是字母
	 * @param string
	 * @return
	 */
	private boolean isAllLetter(String string){
		if(string != null){
			Pattern pattern = Pattern.compile("[a-zA-Z]+");
			Matcher matcher = pattern.matcher(string);
			return matcher.matches();
		}
		return false;
	}
	
	/**
	 * 判断中是否包含中文
	 * @param string
	 * @return
	 */
	private boolean containsChineseCode(String string) {
		if (string != null) {
			// find() succeeds on a single ideograph anywhere in the text, such as Chinese
			// characters followed by Latin letters.
			Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher matcher = pattern.matcher(string);
			return matcher.find();
		} 
		return false;
	}
	
	/**
	 * 是否显示toast
	 * @param isShowTost
	 * @return void
	 */
	public void setShowTost(boolean isShowTost){
		this.isShowTost = isShowTost;
	}

	
	public StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener getKeyboardListener() {
		return keyboardListener;
	}

	public void setKeyboardListener(StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	private StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener keyboardListener;
	
	/**
	 * The refresh is posted to the handler, so notifyDataSetChanged runs on its looper and getView
	 * redraws the icons.
	 */
	@Override
	public void selfStockChange() {
		handler.sendEmptyMessage(HANDLE_NOTIFYDATASETCHANGED);
	}
	
	public boolean isDisplayHistory() {
		return isDisplayHistory;
	}
	
	/**
	 * Caches one row's child views; stored as the row view's tag in getView.
	 */
	class ViewHolder{
		TextView codeView;
		TextView nameView;
		TextView pinyinView;
		TextView historyTipView;
		ImageView icon;
	}
	

	/**
	 * getView does not call newView or bindView, so these return null and do nothing.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
}
