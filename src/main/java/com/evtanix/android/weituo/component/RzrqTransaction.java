/*
 * Runs an order-entry screen for four kinds of orders. An XML attribute picks the kind, which sets
 * the page id sent with requests and decides which lists and panels are wired up. The user enters
 * or picks a six-character stock code, a price and a volume. Each choice triggers text-encoded
 * requests through MiddlewareProxy, and control, text and table replies come back through
 * receive(). The replies are posted to a Handler, which fills the fields, refreshes the lists or
 * opens a confirmation dialog whose OK button sends the confirm page id. The order of calls is:
 * the attribute constructor, then onFinishInflate to wire the children, then onForeground to build
 * the custom keyboards, and finally onRemove to release queue ids and pending timers.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.common.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.PositionsAdapter;
import com.evtanix.android.view.SearchLogListAdapter;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view is its own listener for clicks, keys, focus, touch, list items and IME actions. It also
 * receives price picks from the quote view, stock picks from the holdings list and row picks from
 * the KFSJJList. As a NetWorkClinet it receives middleware replies through receive().
 */
public class RzrqTransaction extends RelativeLayout implements Component, NetWorkClinet, View.OnFocusChangeListener,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        SoftKeyboard.OnImeActionListener, StockWDMMView.StockWDMMSelectChangeListner,
        WeiTuoChicangStockList.ItemClickStockSelectListner, StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener,
        KFSJJList.ItemClickSelectListner {
    /**
     * Holds a value from 1 to 4, read from the layout attribute. Besides choosing branches
     * everywhere, createDialog uses pageType-1 as an index into confirmDialogTitle, so the value
     * must stay within 1..4 whenever a confirm dialog is built.
     */
    private int pageType;
    private final static int FINANCING_BUY_PAGE_STYLE = 1;
    private final static int SECURITY_SELL_PAGE_STYLE = 2;
    private final static int SECURITY_BUY_PAGE_STYLE = 3;
    private final static int SECURITY_BUY_AND_PAY_PAGE_STYLE = 4;

    /**
     * Page ids sent as the second argument of MiddlewareProxy.request. The attribute constructor
     * copies one of them into dafaultPageId. Style 3 maps to FINANCING_SELL_SECURITY_PAY_PAGE_ID
     * and style 4 maps to FINANCING_BUY_SECURITY_PAY_PAGE_ID.
     */
    private final static int FINANCING_BUY_PAGE_ID = 1951;
    private final static int FINANCING_SELL_PAGE_ID = 1952;
    private final static int FINANCING_BUY_SECURITY_PAY_PAGE_ID = 1953;
    private final static int FINANCING_SELL_SECURITY_PAY_PAGE_ID = 1954;
    
    /**
     * Confirm page ids, sent with an empty body when the dialog's OK button is pressed. Which one
     * is sent depends on pageType and on the isDbpBuyPage and isDbpSellPage flags.
     */
    private final static int FINANCING_BUY_CONFIRM_PAGE_ID = 1955;
    private final static int SECURITY_SELL_CONFIRM_PAGE_ID = 1956;
    private final static int SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID = 1957;
    private final static int SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID = 1958;
    
    private final static int DBP_BUY_CONFIRM_PAGE_ID = 1993;
    private final static int DBP_SELL_CONFIRM_PAGE_ID = 1995;
    
    /**
     * Frame id passed as the first argument of most requests made from this view and from its
     * price-change client.
     */
    private final static int FINANCING_BUY_FRAME_ID = 2604;

    /**
     * Starts as the value chosen by init(context, attrs). The runtime view update replaces it with
     * 1992 or 1994 for the Dbp pages. It is used for order requests, code lookups and the delayed
     * price-change requests.
     */
    private int dafaultPageId;
    
    /**
     * Matches only positive integers without a leading zero: "100" matches, while "0", "0100" and
     * "1.5" do not. The volume checks return 0 for anything that fails this pattern.
     */
    private final static Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

	/**
	 * Matches a run of digits and nothing else, which includes the empty string. isPriceRight
	 * rejects empty input before using it.
	 */
	private final static Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");
    
    /**
     * Not final: isPriceRight recompiles it on every call with two or three allowed decimals. Its
     * value therefore depends on the last call.
     */
    private static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	
	/**
	 * displayPrice returns its input unchanged when asked for this many decimals. Every call in
	 * setCtrlStruct passes this value.
	 */
	private final static int DEFAULT_PRICE_DECIMALS = 3;
	
	private final static int SPECIAL_PRICE_DECIMALS = 2;

	/**
	 * Message codes handled by MyUIHandler. Network callbacks and UI events post these codes so
	 * that the view work runs on the handler's thread.
	 */
	private final static int HANDLER_CTRL_UPDATE                        = 1;
	private final static int HANDLER_TEXT_UPDATE                        = 2;
	private final static int HANDLER_SET_EDIT_CODE                      = 3;
	private final static int HANDLER_EDIT_ERRO                          = 4;
	private final static int HANDLER_LOGIN_FIRST                        = 5;
	private final static int HANDLER_SET_EDIT_CODE_FROM_LIST            = 6;
	private final static int HANDLER_TABLE_UPDATE                       = 7;
	private final static int HANDLER_AUTO_SEARCH                		= 8;
    private final static int HANDLER_RUNTIME_CODE 						= 9;
    private final static int HANDLER_RUNTIME_UPDATAVIEW					= 10;

	/**
	 * These ids equal the EditSoftKayBoard ids (0 code, 1 price, 2 volume). createErroDialog uses
	 * the id to decide which field gets focus after the error is acknowledged.
	 */
	private final static int DIALOGID_0 = 0;
	private final static int DIALOGID_1 = 1;
	private final static int DIALOGID_2 = 2;
	
	private String[] rqfzl;
	
	private MyUIHandler handler;
	private Button back = null;
	private Button refreshBtn;
	private Button rzrqMarkButton = null;
	private EditText stockVolume = null;
	private EditText stockPrice = null;
	private AutoCompleteTextView autoStockCode = null;

	private ListView listView;
	private StockListAdapter stockListAdapter;
	private SearchLogListAdapter searchLogListAdapter;
	private PositionsAdapter positionsAdapter;

	private TextView stockName;
	private StockWDMMView stockWDMMView;

	private Button buyOrSaleButton;
	private Button cancelButton, confirmButton;
	private KFSJJList rqfzhzQueryList;

	private TextView pageTitle;
	
	/**
	 * Formats to two decimals using DecimalFormat's default half-even rounding: 2100 becomes
	 * "2100.00" and 12.3456 becomes "12.35". It is used for the order amount and for the stepped
	 * price.
	 */
	DecimalFormat doubleFormat = new DecimalFormat("#0.00");
	
	/**
	 * Column ids read, in this order, for each row in handleTableData. Entry j fills column j+1 of
	 * a KFSJJList row, and a zero entry would produce an empty cell.
	 */
	private final int[] rqId = new int[]{
        2103, 3641, 3630, 3663, 2965, 3730, 2195, 2196
    };
    /**
     * Indexed by pageType-1 in createDialog. The Dbp flags replace the chosen label.
     */
    private final static String confirmDialogTitle[] = {"融资买入确认","融券卖出确认","卖券还款确认","买券还券确认"};
    private String[] stockCodeStart = null;
    /**
     * True for styles 1 and 4. It selects the buy-side volume check, which requires whole
     * hundreds, and the buy drawable for the confirm button.
     */
    private boolean isBuyState;
    private RelativeLayout stockPriceAndstockVolumeLayout;
    private RelativeLayout keepProportionLayout;
    private RelativeLayout debtLayout;
    private TextView keepGuarantee;
	private Button content_price_sub;
	private Button content_price_add;
	
	private TextView totalDebt;
	private TextView totalOwn;
	
	private TextView couldbuy;
	private TextView couldbuy_volumn;
	private TextView viewMinPrice;
	private TextView viewMaxPrice;
	
	
	private TextView chicanglistTitle1 , chicanglistTitle2 , chicanglistTitle3 , chicanglistTitle4;
	
    private WeiTuoChicangStockList weiTuoChicangStockList;
    
    /**
     * Guards init() so that views are looked up and listeners attached only once, even if
     * onFinishInflate runs again.
     */
    private boolean isInit = false;
    private boolean isDbpBuyPage;
    private boolean isDbpSellPage;

    /**
     * The stock currently on screen. It is set by runtime params, list picks and control replies
     * whose code differs from it. request() uses it to prefill the screen, and a confirmed order
     * clears it.
     */
    private EQBasicStockInfo stockInfo = null;

    /**
     * While set, receive() drops control replies so that fields are not filled in the background.
     * Text and table replies are still posted.
     */
    private boolean isInBackground = false;

    /**
     * Appending a code to this prefix gives the same text that getRequestEdit builds, for example
     * "...ctrlvalue_0=" followed by the six typed characters.
     */
    private final static String FINANCING_BUY_CODE_REQ = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

    private Animation hiddenAnimation;
    /**
     * Becomes true whenever the code field holds fewer than six characters. The code watcher
     * searches only when the length reaches six while this is true and then resets it, so one
     * typed code triggers one search. The handler sets it false before filling the field to avoid
     * a search, and true to force one.
     */
    private boolean enlager = false;

    /**
     * Text of the code field before the latest edit. It is sent along with the code when a search
     * is recorded.
     */
    private String textViewRecentText;

    private String runTimeCode = null;

    /**
     * Does not read attributes, so pageType keeps its default 0 and dafaultPageId stays 0 unless
     * something sets them later.
     */
    public RzrqTransaction(Context context) {
        super(context);
    }

    /**
     * Reads the layout attributes before the children are inflated. Wiring the children waits for
     * onFinishInflate.
     */
    public RzrqTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public RzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * Reads attribute index 0 with a default of 1. Styles 1 and 4 are buy states, and styles 2 and
     * 3 are sell states. A value outside 1..4 leaves isBuyState false and dafaultPageId at 0.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageType =  typedArray.getInt(0, 1);
        
        if (pageType == FINANCING_BUY_PAGE_STYLE) {
        	isBuyState = true;
        	dafaultPageId = FINANCING_BUY_PAGE_ID;
        } else if (pageType == SECURITY_SELL_PAGE_STYLE) {
        	dafaultPageId = FINANCING_SELL_PAGE_ID;
        	isBuyState = false;
        } else if (pageType == SECURITY_BUY_PAGE_STYLE) {
        	dafaultPageId = FINANCING_SELL_SECURITY_PAY_PAGE_ID;
        	isBuyState = false;
        } else if(pageType == SECURITY_BUY_AND_PAY_PAGE_STYLE){
            dafaultPageId = FINANCING_BUY_SECURITY_PAY_PAGE_ID;
            isBuyState = true;
        }
        
        // The TypedArray is returned to the framework here. It must not be read after this line.
        typedArray.recycle();
    }
    
    /**
     * Children exist only once inflation has finished, so every findViewById in init() depends on
     * running from here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }
    
    private int dipWidth_4;
    private int dipWidth_10;
    /**
     * Wires children and listeners. Many fields exist only for some page types: debtLayout,
     * totalDebt and totalOwn exist only for style 3, keepGuarantee only for styles 1 and 2,
     * weiTuoChicangStockList only for styles 2 and 3, and rqfzhzQueryList only for style 4. Later
     * code branches on pageType before touching them.
     */
    private void init(){
    	if (!isInit) {
    		isInit = true;
    		Resources r=getContext().getResources();
            DisplayMetrics metrics = r.getDisplayMetrics();
            // Converts dp to pixels with a one-pixel margin, truncated to an integer. At a
            // scaledDensity of 2.0, the 4dp margin becomes 9 and the 10dp margin becomes 21.
            // stretchAET and shrinkAET switch between these right margins.
            dipWidth_4 = (int) (4 * metrics.scaledDensity + 1);
            dipWidth_10 = (int) (10 * metrics.scaledDensity + 1);
            
            // Splits the resource on ':', so "60:00" gives {"60","00"}. The built-in list is used
            // only when the resource lookup returns null.
            String stockCodes = r.getString(R.string.rzrq_stock_codes);
            if (stockCodes == null) {
            	stockCodeStart = new String[]{"20","1","500","51","58","03","9"};
            } else {
            	stockCodeStart = stockCodes.split(":");
            }
            
            stockPriceAndstockVolumeLayout = (RelativeLayout)findViewById(R.id.content_buy_stock);
        	handler = new MyUIHandler();
        	stockWDMMView = (StockWDMMView)findViewById(R.id.five_buy_sale);
        	stockWDMMView.addStockWDMMSelectChangeListner(this);
        	autoStockCode = (AutoCompleteTextView)findViewById(R.id.auto_stockcode);
            autoStockCode.setOnKeyListener(this);
            autoStockCode.setOnFocusChangeListener(this);
            autoStockCode.setOnItemClickListener(this);
            autoStockCode.setOnClickListener(this);
            // Watches the code field and starts a search once a code reaches six characters after
            // having been shorter.
            autoStockCode.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					textViewRecentText = s.toString();
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(autoStockCode.getText()!=null){
						String xCode = autoStockCode.getText().toString();
						if (xCode.length()<6) {
							enlager = true;
						}
						// a full six-digit code typed by hand triggers a search
						if (xCode.length()==6&&enlager) {
							enlager = false;
							saveCodeToSeachLog(xCode);
							handleCode(xCode, HANDLER_AUTO_SEARCH);
						}
					}
				}
			});
	            	
            // The suggestion adapter starts without a cursor. It is given this view as its
            // keyboard listener, so it can call hideSoftKeyboard().
            stockListAdapter = new StockListAdapter(getContext(), null, true); 
            stockListAdapter.setShowTost(false);
            stockListAdapter.setKeyboardListener(this);
            autoStockCode.setAdapter(stockListAdapter);
          
            stockName = (TextView)findViewById(R.id.stockname); 
            listView = (ListView)findViewById(R.id.listView); 
            listView.setOnItemClickListener(this); 
            listView.setOnTouchListener(this);
            
            // Loads at most ten recent codes. For styles other than 3, the recent-search panel is
            // hidden at once when the log is empty.
            Cursor cursor = getSearchLogCursor();
            searchLogListAdapter = new SearchLogListAdapter(getContext(), cursor); 
            // Style 3 shows the holdings adapter in the list instead of the search log and looks
            // up its debt panel. displayListView later requests the holdings for this adapter.
            if (pageType != SECURITY_BUY_PAGE_STYLE) {
            	listView.setAdapter(searchLogListAdapter);
            	if (searchLogListAdapter.getCount()<=0) {
                	((LinearLayout)findViewById(R.id.stock_search)).setVisibility(View.GONE);
             	}
            } else {
            	debtLayout = (RelativeLayout)findViewById(R.id.middle_view);
            	totalDebt = (TextView)findViewById(R.id.total_debt);
            	totalOwn = (TextView)findViewById(R.id.total_own);
            	
            	positionsAdapter = new PositionsAdapter(getContext()); 
            	listView.setAdapter(positionsAdapter); 
            }
        
            // One animation object is shared by every hiddenListView call. Each call replaces its
            // listener.
            hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out); 
            content_price_sub = (Button)findViewById(R.id.content_price_sub);
        	content_price_add = (Button)findViewById(R.id.content_price_add);
        	content_price_sub.setOnClickListener(this);
        	content_price_add.setOnClickListener(this);
        	
        	couldbuy = (TextView)findViewById(R.id.couldbuy);
        	couldbuy_volumn = (TextView)findViewById(R.id.couldbuy_volumn);
        	viewMinPrice = (TextView)findViewById(R.id.dietingprice);
        	viewMaxPrice = (TextView)findViewById(R.id.zhangtingprice);
        
			stockVolume = (EditText)findViewById(R.id.stockvolume);
			stockVolume.setOnKeyListener(this);
			stockVolume.setOnFocusChangeListener(this);
			stockVolume.setOnClickListener(this);
			// Recomputes the order amount from the price and the volume. For example, price "10.5"
			// and volume "200" show "￥2100.00". If parsing fails, such as a volume above the int
			// range, the stack trace is printed and the previous amount stays on screen.
			stockVolume.addTextChangedListener(new TextWatcher() {				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					String price = stockPrice.getText().toString();
					if (text!=null&&!"".equals(text)&&price!=null&&!"".equals(price)) {
						try {
							double priceValue = Double.parseDouble(price);
							int volumn = Integer.parseInt(text);
							double value = priceValue*volumn;
							couldbuy_volumn.setText("￥"+doubleFormat.format(value));
							if(couldbuy_volumn.getVisibility() == View.INVISIBLE)
								couldbuy_volumn.setVisibility(View.VISIBLE);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else{
						couldbuy_volumn.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			refreshBtn = (Button)findViewById(R.id.btn_refresh);
			refreshBtn.setOnClickListener(this);
			rzrqMarkButton = (Button)findViewById(R.id.btnSx);
			rzrqMarkButton.setOnClickListener(this);
			// Styles 3 and 4 hide the mark button. Only styles 1 and 2 look up the keep-ratio
			// views, so keepGuarantee stays null for the others and setCtrlStruct checks it before
			// use.
			if (pageType == SECURITY_BUY_PAGE_STYLE || pageType == SECURITY_BUY_AND_PAY_PAGE_STYLE) {
				rzrqMarkButton.setVisibility(View.GONE);
			} else {
				keepProportionLayout = (RelativeLayout)findViewById(R.id.keep_proportion_layout);
				keepGuarantee = (TextView)findViewById(R.id.keep_proportion_content);	
			}
			back = (Button)findViewById(R.id.btnFh);
			back.setOnClickListener(this);
			buyOrSaleButton = (Button)findViewById(R.id.btn_buy);
			buyOrSaleButton.setOnClickListener(this);
		
			// Style 1 gets neither list. Styles 2 and 3 get the holdings list in credit mode with
			// four relabelled headers, and style 4 gets the KFSJJList with its table style, and
			// this view listens for row picks on it.
			if(pageType!=FINANCING_BUY_PAGE_STYLE){
				if (pageType != SECURITY_BUY_AND_PAY_PAGE_STYLE) {
					weiTuoChicangStockList = (WeiTuoChicangStockList)findViewById(R.id.chicang_stock_list);
			        weiTuoChicangStockList.setInTransaction(true);
			        weiTuoChicangStockList.addItemClickStockSelectListner(this);
			        chicanglistTitle1 = (TextView)findViewById(R.id.shizhi);
			        chicanglistTitle2 = (TextView)findViewById(R.id.yingkui);
			        chicanglistTitle3 = (TextView)findViewById(R.id.chicangandcanuse);
			        chicanglistTitle4 = (TextView)findViewById(R.id.chengbenandnewprice);
				
					weiTuoChicangStockList.changeToXinYongChicangList();
					chicanglistTitle1.setText("名称|市值");
					chicanglistTitle2.setText("浮动盈亏");
					chicanglistTitle3.setText("持仓|可用");
					chicanglistTitle4.setText("成本|现价");
				} else{
					rqfzhzQueryList = (KFSJJList)findViewById(R.id.kfsjj_list);
					rqfzhzQueryList.setTableStyle(2000, 9);
	            	rqfzhzQueryList.addItemClickStockSelectListner(this);

				}
			}
			stockPrice = (EditText)findViewById(R.id.stockprice);
			stockPrice.setOnKeyListener(this);
			stockPrice.setOnFocusChangeListener(this);
			stockPrice.setOnClickListener(this);
			// Validates the price as it is typed. It restores the previous text on a bad dot,
			// recomputes the amount and asks for a fresh available amount. The fields below keep
			// state between the before and after callbacks of a single edit.
			stockPrice.addTextChangedListener(new TextWatcher() {
				private int cursorIndex;
				private String restoredText = null;
				private String beforeString = null;
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Captures the cursor and the text before the edit, so a rejected edit can be
					// undone with the cursor placed sensibly.
					cursorIndex = stockPrice.getSelectionStart();
					beforeString = s.toString();
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					int length = text.length();
					StringBuffer sb = new StringBuffer();
					// restoredText holds the text this watcher restored itself. The nested
					// afterTextChanged from setText(restoredText) sees the same text and is skipped,
					// so the check does not run twice.
					if (text!=null&&!text.equals(restoredText)) {
						// reject a leading dot or more than one dot and restore the previous text
						int dotNum = 0;
						// Scans for dots. A dot at index 0 stops the scan with the first notice,
						// and a second dot anywhere stops it with the second notice. For example,
						// ".5" fails at i=0, and "1.2.3" fails when dotNum reaches 2 on the second
						// dot.
						boolean noticeFlag = false;
						for (int i = 0; i < text.length(); i++) {
							char c = text.charAt(i);
							if (c == '.') {
								if (i==0) {
									noticeFlag = true;
									sb.append(getResources().getString(R.string.weituo_price_notice1));
									break;
								}
								dotNum++;
							}
							if (dotNum>1) {
								noticeFlag = true;
								sb.append(getResources().getString(R.string.weituo_price_notice2));
								break;
							}
						}
						if (noticeFlag) {
							// Stores the restored text before calling setText, so the nested
							// callback caused by setText matches restoredText and is skipped.
							restoredText = beforeString;
							int tmpLength = restoredText.length();
							stockPrice.setText(restoredText);
							Editable ea = stockPrice.getText();
							if (ea != null) {
								// Moves the cursor back by the number of characters removed,
								// clamped to the restored text. Typing a dot at the end of "1.2"
								// gives "1.2." of length 4 and cursorIndex 3, so the cursor ends
								// at 3-(4-3)=2.
								int targetCursor = Math.max(0, Math.min(cursorIndex-(length-tmpLength),ea.toString().length()));
								Selection.setSelection(ea, targetCursor);
								stockPrice.invalidate();
								HXToast.makeText(getContext(), sb.toString(), 4000, 0).show();
							}
							return;
						}
						// Same amount calculation as the volume watcher. When the price is
						// emptied, the available-amount label is hidden as well.
						String volumnString = stockVolume.getText().toString();
						if (text!=null&&!"".equals(text)&&volumnString!=null&&!"".equals(volumnString)) {
							try {
								double priceValue = Double.parseDouble(text);
								int volumn = Integer.parseInt(volumnString);
								double value = priceValue*volumn;
								couldbuy_volumn.setText("￥"+doubleFormat.format(value));
								if(couldbuy_volumn.getVisibility() == View.INVISIBLE)
									couldbuy_volumn.setVisibility(View.VISIBLE);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}else{
							couldbuy_volumn.setVisibility(View.INVISIBLE);
							if (text==null||"".equals(text)) {
								couldbuy.setVisibility(View.INVISIBLE);
							}
						}
						// Any non-empty price creates the price-change client once and then
						// schedules a request through it. Rapid edits are collapsed by the
						// client's reschedule.
						if (text!=null&&!"".equals(text)) {
							if (client == null) {
								client = new PriceChangeRequestClient();
							}
							client.request();
						}
					}
				}
				
			});
    	}
    }
    
    /**
     * Counts the characters after the first dot: "12.345" gives 3, "12" gives 0 and "12." gives 0.
     */
    private int getMantissaLength(String text) {
    	int mantissaLength = 0;
    	if (text!=null&&text.length()>0) {
    		int c = text.indexOf('.');
    		if (c!=-1) {
    			mantissaLength = text.substring(c+1).length();
    		}
    	}
    	return mantissaLength;
    }
    
    public Cursor getSearchLogCursor(){
        return MiddlewareProxy.querySearchLog(10);
    }
    
    @Override
    public void onPageFinishInflate() {
    }
    
    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    /**
     * Leaving the screen destroys the custom keyboards, closes the adapters' cursors and returns
     * the screen to field mode. Style 4 stops listening for KFSJJList row picks until the next
     * onForeground.
     */
    @Override
    public void onBackground() {
        isInBackground = true;
        setCtrlVisibility(false);
        closeSoftKeyBoards();
        closeSqlite();
        if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){
        	rqfzhzQueryList.removeItemClickStockSelectListner(this);
        }
    }
    
    /**
     * Refreshes the holdings list only if its last load did not succeed. It then rebuilds the
     * keyboards, because onBackground destroyed them.
     */
    @Override
    public void onForeground() {
        isInBackground = false;
        if(pageType==SECURITY_SELL_PAGE_STYLE || pageType==SECURITY_BUY_PAGE_STYLE){
            if (!weiTuoChicangStockList.isReceiveDataSuccess()) {
                weiTuoChicangStockList.requestByRefresh();
            }
            hiddenListView(false);
        }else if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){
        	rqfzhzQueryList.addItemClickStockSelectListner(this);
            if (!rqfzhzQueryList.isReceiveDataSuccess()) {
            	rqfzhzQueryList.requestByRefresh();
            }
            hiddenListView(false);
        }
        clearFocus();
        initSoftKeyBoard();
    }

    /**
     * Releases this view's queue id. It also stops the price client's executor with shutdownNow,
     * so a scheduled request does not fire, and drops the client so that the next price edit
     * creates a new one with a new id.
     */
    @Override
    public void onRemove() {
    	if (stockListAdapter!=null) {
    		stockListAdapter.setKeyboardListener(this);
    	}
    	if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){
        	rqfzhzQueryList.removeItemClickStockSelectListner(this);
        }
        QueueManagement.remove(this);
        if (client != null) {
        	if (client.service != null) {
        		client.service.shutdownNow();
        	}
        	QueueManagement.remove(client);
        	client = null;
        }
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
     * Value type 5 carries an int where 2656 or 2657 selects a Dbp page. Type 6 carries
     * "<source>=<code>", which can select a Dbp page and also sets the stock. Type 0 carries a
     * stock object, and for styles 2, 3 and 4 it arms isParsRunPar so that the next control reply
     * triggers a delayed list refresh.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null) {
            if (5 == param.getValueType()) {
                int tempParam = (Integer) param.getValue();
                if(tempParam == 2656){
                	isDbpBuyPage = true;
                	handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                } else if(tempParam == 2657){
                	isDbpSellPage = true;
                	handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                }
                
            } else if(6 == param.getValueType()) {
            	// value has the form "<source page>=<stock code>"
            	String[] tempStr = ((String)param.getValue()).split("=");
            	if (tempStr!=null&&tempStr.length==2) {
            		String fromPage = tempStr[0];
                	String tempCode = tempStr[1];
                	if("DBPSELL".equals(fromPage)){
                		isDbpSellPage = true;
                		handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                	}else if("DBPBUY".equals(fromPage)){
                		isDbpBuyPage = true;
                		handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                	}
                	// The code from the string param has no name yet; setCtrlStruct fills in the
                	// name when the lookup reply arrives.
                	EQBasicStockInfo mStockInfo = new EQBasicStockInfo(null,tempCode);
                	stockInfo = mStockInfo;
            	}
            } else if (param.getValueType() == 0) {
                Object temp = param.getValue();
                if (temp instanceof EQBasicStockInfo) {
                    EQBasicStockInfo mStockInfo = (EQBasicStockInfo) temp;
                    if (mStockInfo != null) {
                        stockInfo = mStockInfo;
                    }
                    if (pageType==SECURITY_SELL_PAGE_STYLE || pageType==SECURITY_BUY_PAGE_STYLE || pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE) {
                    	isParsRunPar = true;
                    }
                }
            }
        }
    }
    
    private boolean isParsRunPar = false;

    /**
     * Turns each reply type into a handler message so that setCtrlStruct, createDialog and
     * handleTableData run on the handler's thread.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffCtrlStruct) {
            if (!isInBackground) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;

                Message msg = new Message();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = ctrlStruct;
                handler.sendMessage(msg);
                
                // isParsRunPar is consumed by the first control reply after a type-0 runtime
                // param, so the list refresh happens only once.
                if(isParsRunPar) {
            		delayRequest();
            		isParsRunPar = false;
            	}
            }
        } else if (stuff instanceof StuffTextStruct) {
        	final StuffTextStruct textStruct = (StuffTextStruct) stuff;

            Message msg = new Message();
            msg.what = HANDLER_TEXT_UPDATE;
            msg.obj = textStruct;            
            handler.sendMessage(msg);
        } else if (stuff instanceof StuffTableStruct) {
            final StuffTableStruct tableStruct = (StuffTableStruct) stuff;

            Message msg = new Message();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }
    }
    
    

    /**
     * When logged out, shows a notice and jumps to the login frame. Otherwise, if a stock was
     * passed in, it requests its quote and posts it to the code field, which in turn sends the
     * code lookup. The style-4 list request is buffered whether or not the user is logged in.
     */
    @Override
    public void request() {
    	RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
    	if (!runtimeDataManager.isLoginState()) {
    		gotoWeituoLoginFirst();
    	}else if(stockInfo != null){
    		stockWDMMView.setStockInfo(stockInfo);
    		stockWDMMView.request();
    		Message msg = new Message();
            msg.what = HANDLER_SET_EDIT_CODE;
            msg.obj = stockInfo.mStockCode;
            handler.sendMessage(msg);
    	}
    	if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){		
			StringBuffer sb = new StringBuffer();
			sb.append("reqctrl=5113");
			sb.append("\n");
			sb.append("ctrlcount=1");
			sb.append("\n");
			sb.append("ctrlid_0=36647");
			sb.append("\n");
			sb.append("ctrlvalue_0=");
			sb.append("0");
			MiddlewareProxy.addRequestToBuffer(FINANCING_BUY_FRAME_ID, 1978, 
					getInstanceId(), sb.toString());
		}
    }

    /**
     * Buy orders put the volume under control id 36615, and sell orders use 36621. Both send on
     * dafaultPageId, so Dbp pages post to 1992 or 1994.
     */
    private void requestBuyStock() {
    	String requestText = getRequestStock("36615","5113",true);
        if (requestText != null) {
        	MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, getInstanceId(), requestText);
        }
    }
    
    private void requestSaleStock(){
    	String requestText = getRequestStock("36621","5113", false);
    	if (requestText != null) {
    		MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, getInstanceId(), requestText);
		} 
    }
    /**
     * Validates in this order: the code must have six characters, then the price must be
     * non-empty, then the volume must be non-empty. The first failure posts an error with the
     * field's id and returns null. On success, with code "123456", price "10.50" and volume "200",
     * it builds reqctrl, ctrlcount=3 and three id/value pairs (2102 with the code, 2127 with the
     * price, ctrlid2Value with the volume). It also disables the buy button until a dialog is
     * dismissed or a confirm or cancel is pressed.
     */
    private String getRequestStock(String ctrlid2Value, String reqctrlValue, boolean buy) {
        String s = null;

        String stockcode = autoStockCode.getText().toString();
        String stockprice = stockPrice.getText().toString();
        String stockvolumn = stockVolume.getText().toString();
        TextStruct textStruct = new TextStruct();
        Message msg = new Message();
        msg.what = HANDLER_EDIT_ERRO;

        if (!isStockcodeRight(stockcode)) {
            textStruct.textId = DIALOGID_0;
            textStruct.textContent = getResources().getString(R.string.stock_not_exist);
            msg.obj = textStruct;
            handler.sendMessage(msg);
        } else if (!"".equals(stockprice) && stockprice != null) {
            if (!"".equals(stockvolumn) && stockvolumn != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("reqctrl=")
					.append(reqctrlValue).append("\n")
					.append("ctrlcount=3").append("\n")
					.append("ctrlid_0=2102").append("\n")
					.append("ctrlvalue_0=").append(stockcode).append("\n");
                sb.append("ctrlid_1=2127").append("\n")
					.append("ctrlvalue_1=").append(stockprice).append("\n");
                sb.append("ctrlid_2=").append(ctrlid2Value).append("\n")
                    .append("ctrlvalue_2=").append(stockvolumn);

                s = sb.toString();
                buyOrSaleButton.setClickable(false);
            } else {
                textStruct.textId = DIALOGID_2;
                textStruct.textContent = getResources().getString(R.string.buy_volume_notice);
                msg.obj = textStruct;
                handler.sendMessage(msg);
            }
        } else {
            textStruct.textId = DIALOGID_1;
            textStruct.textContent = getResources().getString(R.string.buy_price_notice);
            msg.obj = textStruct;
            handler.sendMessage(msg);
        }
        return s;
    }
    
    /**
     * Checks length only, so any six characters pass.
     */
    private boolean isStockcodeRight(String stockcode){
    	return stockcode != null && stockcode.length() == 6;
    }
    
    /**
     * Returns 0 when the input or either price limit is missing, 2 when the text is neither plain
     * digits nor a number with one to two (or one to three) decimals, 1 when the value is not in
     * (0, 1000], and 3 otherwise. For example, "12.5" gives 3, "12.345" with two decimals gives 2,
     * and "0" gives 1.
     */
    private int isPriceRight(String string, int decimals){
    	if (string!=null && string.length() > 0 && strMaxPrice != null && strMaxPrice.length() > 0
    			&& strMinPrice != null && strMinPrice.length() > 0 ) {
    		if (decimals==SPECIAL_PRICE_DECIMALS) {
    			PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,2}");
    		}else{
    			PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    		}
      		Matcher m = PRICE_PATTERN.matcher(string);
	   		Matcher m2 = PRICE_PATTERN2.matcher(string);
	   		if (m.matches() || m2.matches()) {
	   			try {
		   			if (Float.parseFloat(string)<=0||Float.parseFloat(string)>1000) {
						return 1;
					}
	   			} catch (Exception e) {
				}
	   			return 3;
	   		}
	   		return 2;
    	}
    	return 0;
    }
    
    /**
     * Uses the buy or sell rule depending on isBuyState, and accepts only result 3.
     */
    private boolean isVolumnRight(String stockvolumn){
    	if(stockvolumn != null){
    		return isBuyState?checkBuyVolumn(stockvolumn) == 3:checkSellVolumn(stockvolumn) == 3;
    	}else{
    		return false;
    	}
    }
    /**
     * Returns 0 for non-digit text or digits too large for an int (such as "99999999999"), 1 for
     * more than 1,000,000, and 3 otherwise.
     */
    private int checkSellVolumn(String stockvolumn){
    	if (isDigital(stockvolumn)) {
    		try {
    			return Integer.parseInt(stockvolumn) > 1000000 ? 1 : 3;
			} catch(NumberFormatException nef){
				nef.printStackTrace();
    		}catch(Exception e){
    			e.printStackTrace();
    		
    		}
    	}
    	return 0;
    }
    /**
     * Like the sell check, but also returns 2 when the volume is not a whole number of hundreds:
     * "150" gives 2 and "200" gives 3.
     */
    private int checkBuyVolumn(String stockvolumn){
    	if (isDigital(stockvolumn)) {
    		try {
    			int intSocktvolumn = Integer.parseInt(stockvolumn);
    			return intSocktvolumn>1000000 ? 1 : (intSocktvolumn%100 != 0?2:3);
			} catch(NumberFormatException nef){
				nef.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
    	}
    	return 0;
	}
    /**
     * Pattern.matcher throws on null input, so callers must pass a non-null string.
     */
    public boolean isDigital(String str){
        Matcher matcher = DIGITAL_PATTERN.matcher(str);
        return matcher.matches();
    }
    
    /**
     * Posts the login notice to the handler and then asks the middleware to open frame 2602. The
     * action is flagged so that it does not require the UI thread.
     */
    private void gotoWeituoLoginFirst(){
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }
    
    /**
     * Filled by initSoftKeyBoard with one entry each for the code, price and volume fields. It is
     * empty until the first onForeground.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;  
    
    /**
     * Hides and destroys every keyboard but keeps the entries. handleSoftKeyBoard keeps working on
     * them until onForeground rebuilds the list.
     */
    private void closeSoftKeyBoards(){
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i=0; i<editSoftKayBoardList.size(); i++) {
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

    /**
     * Closes the cursors held by both adapters. notifySearchLog refreshes the list so it does not
     * keep showing closed data.
     */
    private void closeSqlite(){
        if(stockListAdapter!=null){
        	stockListAdapter.closeCursor();
        }
        if(searchLogListAdapter!=null){
        	searchLogListAdapter.closeCursor();
        	searchLogListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        TextStruct textStruct = new TextStruct();
        Message msg = new Message();
        // Hides all custom keyboards, then sends a sell order for styles 2 and 3 or a buy order
        // for styles 1 and 4. The volume field is cleared right after the call, whether or not
        // validation passed; a successful request has already captured the text.
        if (id == R.id.btn_buy || id == R.id.btn_sale) {
        	handleSoftKeyBoard(null);
        	String stockCode = autoStockCode.getText().toString(); 
            if(stockCode!=null&&!"".equals(stockCode)){
            	if (pageType == FINANCING_BUY_PAGE_STYLE) {
            		requestBuyStock();
            	}else if(pageType == SECURITY_SELL_PAGE_STYLE){
            		requestSaleStock();
            	}else if(pageType == SECURITY_BUY_PAGE_STYLE){
            		requestSaleStock();
            	}else if(pageType ==SECURITY_BUY_AND_PAY_PAGE_STYLE){
            		requestBuyStock();
            	}
            	stockVolume.setText(null);
            }else{
            	textStruct.textId = DIALOGID_0;
                textStruct.textContent = getResources().getString(R.string.security_input_first);
                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = textStruct;
                handler.sendMessage(msg);
            }
       } else if (v == autoStockCode) {
            stretchAET();
            handleSoftKeyBoard(v);
            displayListView();
        } else if (v == stockPrice || v == stockVolume) {
            handleSoftKeyBoard(v);
        } else if (v == confirmButton) {
        	buyOrSaleButton.setClickable(true);
        	if (pageType==FINANCING_BUY_PAGE_STYLE) {
        		if (isDbpBuyPage) {
        			MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, DBP_BUY_CONFIRM_PAGE_ID, getInstanceId(), "");
				}else {
					MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, FINANCING_BUY_CONFIRM_PAGE_ID, getInstanceId(), "");
				}
			}else if(pageType==SECURITY_SELL_PAGE_STYLE){
				if (isDbpSellPage) {
					MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, DBP_SELL_CONFIRM_PAGE_ID, getInstanceId(), "");
				}else {
					MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_SELL_CONFIRM_PAGE_ID, getInstanceId(), "");
				}
			}else if(pageType == SECURITY_BUY_PAGE_STYLE){
				MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID, getInstanceId(), "");
			} else if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){
				MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID, getInstanceId(), "");
			}
        	clearWDMMView();
			clear(true);
			stockInfo = null;
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
        } else if (v == cancelButton) {
        	if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
        	buyOrSaleButton.setClickable(true);
        	if (autoStockCode.getText().toString().length()<6) {
                msg.what = HANDLER_EDIT_ERRO;
                textStruct.textId = DIALOGID_0;
                textStruct.textContent = getResources().getString(R.string.stock_not_exist);
                msg.obj = textStruct;
                handler.sendMessage(msg);
			}else{
				msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = autoStockCode.getText().toString();
                handler.sendMessage(msg);
			}
        } else if (v == content_price_sub) {
        	String value = stockPrice.getText().toString();
        	if (value != null&&!"".equals(value)) {
        		stockPrice.requestFocus();
        		double doubleValue = Double.parseDouble(value)-0.01;
        		if (strMinPrice!=null) {
        			double doubleMinPrice = Double.parseDouble(strMinPrice);
        			if (doubleValue<=doubleMinPrice)
        				doubleValue = doubleMinPrice;
				}
				stockPrice.setText(doubleFormat.format(doubleValue));
				Editable ea = stockPrice.getText();
	            if (ea != null) {
	                String text = ea.toString();
	                if (text != null) {
	                    Selection.setSelection(ea, text.length());
	                }
	            }
			}
        } else if (v == content_price_add) {
        	String value = stockPrice.getText().toString();
        	if (value != null&&!"".equals(value)) {
        		stockPrice.requestFocus();
        		double doubleValue = Double.parseDouble(value)+0.01;
        		if (strMaxPrice!=null) {
        			double doubleMaxPrice = Double.parseDouble(strMaxPrice);
        			if (doubleValue>=doubleMaxPrice) {
						doubleValue = doubleMaxPrice;
					}
				}
				stockPrice.setText(doubleFormat.format(doubleValue));
				Editable ea = stockPrice.getText();
	            if (ea != null) {
	                String text = ea.toString();
	                if (text != null) {
	                    Selection.setSelection(ea, text.length());
	                }
	            }
			}
        } else if (id == R.id.btnSx){
        	EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2670);
        	EQGotoParam gotoParam = null;
        	if(pageType == FINANCING_BUY_PAGE_STYLE){
        		if (isDbpBuyPage) {
        			gotoParam = new EQGotoParam(0, 2659);
        			gotoFrameAction.setGotoFrameId(2658);
				}else{
					gotoParam = new EQGotoParam(5, 2670);
				}
        	}else if(pageType == SECURITY_SELL_PAGE_STYLE){
        		if (isDbpSellPage) {
        			gotoParam = new EQGotoParam(0, 2660);
        			gotoFrameAction.setGotoFrameId(2658);
				}else{
					gotoParam = new EQGotoParam(5, 2671);
				}
        	}
			gotoFrameAction.setParam(gotoParam);
			MiddlewareProxy.executorAction(gotoFrameAction);
        } else if (id == R.id.btnFh){
        	if(stockPriceAndstockVolumeLayout.getVisibility() == View.VISIBLE){
        		closeSoftKeyBoards();
        		MiddlewareProxy.executorAction(new EQBackAction(1));            	
            }else{
            	handleSoftKeyBoard(null);
                setCtrlVisibility(true);
                clear(true);
                clearFocus();
            }
        }else if (id == R.id.btn_refresh) {
        	if(pageType == SECURITY_SELL_PAGE_STYLE || pageType == SECURITY_BUY_PAGE_STYLE){
        		weiTuoChicangStockList.requestByRefresh();
        	}else if(pageType ==SECURITY_BUY_AND_PAY_PAGE_STYLE){
        		StringBuffer sb = new StringBuffer();
    			sb.append("reqctrl=5113");
    			sb.append("\n");
    			sb.append("ctrlcount=1");
    			sb.append("\n");
    			sb.append("ctrlid_0=36647");
    			sb.append("\n");
    			sb.append("ctrlvalue_0=");
    			sb.append("0");
        		MiddlewareProxy.request(FINANCING_BUY_FRAME_ID,
        				1978,
        				getInstanceId(),sb.toString());
        	}
        	String xCode = autoStockCode.getText().toString();
        	if (xCode!=null&&xCode.length()==6) {
        		autoStockCode.setText(xCode);
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = xCode;
				handler.sendMessage(msg);
        	}
        }
     }
    
    /**
     * Gaining focus raises that field's keyboard. For the code field it also moves the cursor to
     * the end and switches to list mode.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleSoftKeyBoard(v);
            
            if (v == autoStockCode) {
                Editable ea = autoStockCode.getText();
                if (ea != null) {
                    String text = ea.toString();
                    if (text != null) {
                        Selection.setSelection(ea, text.length());
                    }
                }
                
                stretchAET();
                displayListView();
            }
        }
    }
    
    /**
     * Picks from the search log, the holdings list or the suggestion dropdown all go through
     * handleCode with the FROM_LIST message. The handler then writes the code into the field, and
     * the code watcher starts the search.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
            if (pageType != SECURITY_BUY_PAGE_STYLE) {
            	if(searchLogListAdapter == null){
            		return;
            	}
            	String code = searchLogListAdapter.getStockCode(position);
            	if (code != null && code.length() != 6) {
            		saveCodeToSeachLog(code);
            	}
            	handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
			} else {
				if(positionsAdapter == null){
            		return;
            	}
				String code = positionsAdapter.getStockCode(position);
				handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
			}
        } else {
            if (stockListAdapter == null) {
                return;
            }
            String code = stockListAdapter.getStockCode(position);
            if (code != null && code.length() != 6) {
                saveCodeToSeachLog(code);
            }
            handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    }    
    
    /**
     * Dragging the list hides the keyboards. Returning false lets the list still scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v==listView && MotionEvent.ACTION_MOVE==action) {
            handleSoftKeyBoard(null);
        }        
        return false;
    }
    
    
    /**
     * For back, a result of -1 (no keyboard hidden) or 0 (the code keyboard was the one hidden)
     * defers to setCtrlVisibility, which consumes the key only when leaving list mode. Hiding the
     * price or volume keyboard consumes the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            onKeyDown = super.onKeyDown(keyCode, event);
            if(keyCode == KeyEvent.KEYCODE_BACK){
                int retKb = handleSoftKeyBoard(null);
                if(-1 == retKb || 0 == retKb){
                    onKeyDown = setCtrlVisibility(false);
                }else{
                    onKeyDown = true;
                }
            }
        }
        return onKeyDown;
    }
    
    /**
     * List mode is detected by the quote view being GONE, which stretchAET sets. Returns whether
     * the view was in list mode and was switched back.
     */
    private boolean setCtrlVisibility(boolean changeForce){
        boolean ret = false;
        if (stockWDMMView.getVisibility() == View.GONE) {    
            shrinkAET();
            hiddenListView(changeForce);
            
            ret = true;
        } 
        return ret;
    }

    
    // shows the soft keyboard bound to the given view, hides the others and returns the id of the last one hidden
    private int handleSoftKeyBoard(final View view) {
        // Passing null matches no entry, so every visible keyboard is hidden. For the matching
        // view, the system input method is hidden in a posted runnable that runs after the current
        // event. Below SDK 14 the field's raw input type is also set to 0.
        int ret = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i=0; i<editSoftKayBoardList.size(); i++) {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null) {
                    SoftKeyboard keyBoard = eskb.softKeyBoard;
                    if (keyBoard != null) {
                        if (eskb.view == view) {
                        	post(new Runnable() {
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext()
								                .getSystemService(Context.INPUT_METHOD_SERVICE);
								         imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
								         
									}
							});
                            displaySoftKeyBoard(keyBoard);
                            if(Build.VERSION.SDK_INT<14){
	                            if(view instanceof AutoCompleteTextView){
									((AutoCompleteTextView)view).setRawInputType(0);
								}else if(view instanceof EditText){
									((EditText)view).setRawInputType(0);
								}
	                            
                            }
                        } else {
                            if (hideSoftKeyBoard(keyBoard)) {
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
     * Opens the window only if its input view is not already shown.
     */
    private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
        if (!keyBoard.isInputViewShown()) {
            keyBoard.showWindow(true, getContext());
        }
    }
    
    /**
     * Returns true only when the keyboard was showing and has been hidden. handleSoftKeyBoard uses
     * this to report which one it closed.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
        boolean ret = false;
        if (keyBoard.isInputViewShown()) {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }
    
    /**
     * List mode: hides the quote and the name and narrows the code box's right margin to the 4dp
     * value. setCtrlVisibility checks the quote's GONE state.
     */
    private void stretchAET(){
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_4;
        relativeLayout.setLayoutParams(params);
    }
    
    private void shrinkAET(){
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_10;
        relativeLayout.setLayoutParams(params);
    }
    
    /**
     * Hides the trading fields and panels kept for this style. It then either refreshes the search
     * log or, for style 3, requests holdings (2605/2010), which return as a table for
     * positionsAdapter.
     */
    private void displayListView() {
    	stockPriceAndstockVolumeLayout.setVisibility(View.INVISIBLE);
    	if (keepProportionLayout != null) {
    		keepProportionLayout.setVisibility(View.INVISIBLE);
    	}
    	if (pageType == SECURITY_BUY_PAGE_STYLE) {
    		debtLayout.setVisibility(View.INVISIBLE);
		}
    	if (pageType != FINANCING_BUY_PAGE_STYLE) {
    		RelativeLayout relativeLayout2 = (RelativeLayout)findViewById(R.id.stock_list);
    		relativeLayout2.setVisibility(View.INVISIBLE);
    	}
    	if (pageType != SECURITY_BUY_PAGE_STYLE) {
    		notifyByCodeFocus();
		} else {
			MiddlewareProxy.request(2605, 2010, getInstanceId(), "");
		}
        
    }
    
    /**
     * Points the adapter at a fresh query of the log, creating the adapter if needed. It shows the
     * search panel only when there are entries.
     */
    private void notifyByCodeFocus(){
    	Cursor c = getSearchLogCursor();
    	if(searchLogListAdapter != null){
    		searchLogListAdapter.changeCursor(c);
    	}else{
    		searchLogListAdapter = new SearchLogListAdapter(getContext(), c);
            searchLogListAdapter.notifyDataSetChanged();
    	}
		if (searchLogListAdapter.getCount()>0) {
			((LinearLayout)findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Restores the fields only if they were hidden. It then slides the search panel out, makes it
     * GONE when the animation ends and, if changeForce is set, moves focus to the volume field.
     */
    private void hiddenListView(final boolean changeForce) {
    	if (stockPriceAndstockVolumeLayout.getVisibility() == View.INVISIBLE) {
    		stockPriceAndstockVolumeLayout.setVisibility(View.VISIBLE);
    		if (keepProportionLayout != null) {
    			keepProportionLayout.setVisibility(View.VISIBLE);
    		}
    		if (pageType == SECURITY_BUY_PAGE_STYLE) {
    			debtLayout.setVisibility(View.VISIBLE);
    		}
    		if (pageType != FINANCING_BUY_PAGE_STYLE) {
    			RelativeLayout relativeLayout2 = (RelativeLayout)findViewById(R.id.stock_list);
        		relativeLayout2.setVisibility(View.VISIBLE);
			}
		}
        final LinearLayout llayout = (LinearLayout)findViewById(R.id.stock_search);
        
        if (llayout.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {                    
                }
                @Override
                public void onAnimationRepeat(Animation animation) {                    
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(View.GONE);
                    if (changeForce) {
                    	stockVolume.requestFocus();
					}
                    
                }});
            llayout.startAnimation(hiddenAnimation);
        }
    }
    
    /**
     * Rebuilds the three keyboards with types 0, 1 and 2 for code, price and volume. Only the code
     * keyboard reports IME actions, through onImeAction.
     */
    private void initSoftKeyBoard() {
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();
        
        SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
        softKeyboard.setEdit(autoStockCode);
        softKeyboard.setOnImeActionListener(this);
        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = autoStockCode;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_CODE_ID;
        editSoftKayBoardList.add(eskb);
        
        softKeyboard = new SoftKeyboard(getContext(), 1);
        softKeyboard.setEdit(stockPrice);
        eskb = new EditSoftKayBoard();
        eskb.view = stockPrice;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_PRICE_ID;
        editSoftKayBoardList.add(eskb);
        
        softKeyboard = new SoftKeyboard(getContext(), 2);
        softKeyboard.setEdit(stockVolume);
        eskb = new EditSoftKayBoard();
        eskb.view = stockVolume;
        eskb.kbId = EditSoftKayBoard.STOCK_VOLUME_ID; 
        eskb.softKeyBoard = softKeyboard;
        editSoftKayBoardList.add(eskb);
    }
    
    /**
     * Links one input field to its keyboard. kbId is what handleSoftKeyBoard returns when this
     * keyboard is hidden.
     */
    private class EditSoftKayBoard {
        public final static int STOCK_CODE_ID   = 0;
        public final static int STOCK_PRICE_ID  = 1;
        public final static int STOCK_VOLUME_ID = 2;
        
        View view;
        SoftKeyboard softKeyBoard;
        int kbId;
    }
    
    /**
     * Carries an error message and the id of the field to focus, from getRequestStock and onClick
     * to createErroDialog.
     */
    class TextStruct{
    	private String textContent;
    	private int textId;
    }

    @Override
    public void onImeAction(int id) {
        // Only when the code field's IME action id is 7. The first suggestion is taken if any.
        // Otherwise a code passing HexinUtils.checkStockCode is searched directly.
        if (autoStockCode != null && autoStockCode.getImeActionId() == 7) {
            int count = stockListAdapter.getCount();
            if (count > 0) 
            {
                // Any exception while reading the first suggestion is ignored, leaving the field
                // as it was.
                try {
                        String code = stockListAdapter.getStockCode(0);
                        saveCodeToSeachLog(code);
                        handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } 
            else 
            {
                String code = autoStockCode.getText().toString();
                if (HexinUtils.checkStockCode(code)) {
                    handleCode(code, HANDLER_AUTO_SEARCH);
                }
            }
        }
    }
    
    /**
     * Resets the labels and drops both price limits, so the price step buttons stop clamping until
     * the next reply. It also hides the amount labels, empties the price and volume (and the code
     * if removeStockCode is set), and clears the runtime's current trade stock. A style-2 page
     * that is not a Dbp page shows the current-price label in the lower-limit slot.
     */
    public void clear(boolean removeStockCode) {
        stockName.setText("股票名称");
        if(pageType==SECURITY_SELL_PAGE_STYLE && !isDbpSellPage){
        	viewMinPrice.setText("现价");
        }else{
        	viewMinPrice.setText("跌停价");
        }
        viewMaxPrice.setText("涨停价");
        strMinPrice = null;
        strMaxPrice = null;
        couldbuy.setVisibility(View.INVISIBLE);
        couldbuy_volumn.setVisibility(View.INVISIBLE);
        if(removeStockCode) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        stockVolume.setText(null);
        
        clearFocus();
        
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        runtimeDataManager.setTransStock(null);
    }
    
    private void clearWDMMView(){
        stockWDMMView.clearData();
    }
    
    /**
     * Requests the quote at once, even for a null code. It then posts a non-null code to the
     * handler with the given message type, which decides whether to search or only fill the field.
     */
    private void handleCode(String code, int handleType) {
        handleSoftKeyBoard(null);
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, code);
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        if (code != null) {
        	Message msg = new Message();
            msg.what = handleType;
            msg.obj = code;           
            handler.sendMessage(msg);
		}
    }
    
    /**
     * Records the code, reloads the search-log cursor so the list shows it, and logs the search
     * together with the text the field held before the last edit.
     */
    private void saveCodeToSeachLog(String code){
        if(code != null){
            MiddlewareProxy.recordSearchLog(code);
            searchLogListAdapter.changeCursor(getSearchLogCursor());
            
            MiddlewareProxy.getUserBehaviorInstance().saveSearchOperation(code, textViewRecentText);
        }
    }
    
    /**
     * Sends the code lookup only when the field exists and a code was given. The lookup reply
     * arrives as a control struct and fills the screen through setCtrlStruct.
     */
    private void requestEditStockCode(String code) {
    	if (autoStockCode != null && code != null) {
    		requestBuyEdit();
		}
    }
    
    /**
     * getRequestEdit only gates the call. The text actually sent is the prefix plus the field's
     * current text, which has the same content.
     */
    private void requestBuyEdit() {
    	String requestText = getRequestEdit();
    	if (requestText != null) {
    		String requesttext = FINANCING_BUY_CODE_REQ+autoStockCode.getText().toString();
    		MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, getInstanceId(), requesttext);
		}
    }
    
    private String getRequestEdit() {

        String stockcode = autoStockCode.getText().toString();


        StringBuilder sb = new StringBuilder();
        sb.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n")
                .append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(stockcode);


        String s = sb.toString();

        return s;
    }

    /**
     * Returns -1 when the queue has no free id.
     */
    private int getInstanceId() {
    	int instanceid = -1;
    	try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
    }
    /**
     * Filled by setCtrlStruct from the last control reply. The price limits drive the step buttons
     * and isPriceRight, and clear() resets them to null.
     */
    private String strMinPrice;
    private String strMaxPrice;
    private String strStockCode;
    private String strStockName;
    private String strMaxAvailableBuyValue;
    private String strMaxAvailableSellValue;
    private String strYestodayPrice;
    /**
     * Each control value arrives as "<label>\n<value>", and the part after the newline is kept;
     * "x\n10.50" gives "10.50". If there is no newline, the whole content is used. The order of
     * the steps matters: stockInfo is refreshed before the available amounts are stored in it, and
     * the price is set before the sell-page current-price override.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct != null) {
        	double newPrice = -1;
        	double curPrice = -1;
        	double yeserdayPrice = -1;
        	int dataId = -1;
        	// each control value arrives as "<label>\n<value>"
            dataId = 2102;
            strStockCode = ctrlStruct.getCtrlContent(dataId);
            if(strStockCode != null){
            	String[] tmp = strStockCode.split("\n");
            	if(tmp.length > 1){
            		strStockCode = tmp[1];
            	}
            }
            
            dataId = 2103;
            strStockName = ctrlStruct.getCtrlContent(dataId);
            if(strStockName != null){
            	String[] tmp = strStockName.split("\n");
            	if(tmp.length > 1){
            		strStockName = tmp[1];
            	}
            	if(stockName != null){
                	stockName.setText(strStockName);
                }
            }
            
            // Creates a new stock object only when the reply's code differs from the current one,
            // so the mWtAmount stored below belongs to the stock on screen.
            if (null == stockInfo || !strStockCode.equals(stockInfo.mStockCode)) {
            	stockInfo = new EQBasicStockInfo(strStockName, strStockCode);
			}
            
            int priceDecimals = DEFAULT_PRICE_DECIMALS;
            dataId = 36617;
            strMinPrice = ctrlStruct.getCtrlContent(dataId);
            if(strMinPrice != null){
            	String[] tmp = strMinPrice.split("\n");
            	if(tmp.length > 1){
            		strMinPrice = displayPrice(tmp[1], priceDecimals);
            	}
            	if (viewMinPrice != null) {
            		viewMinPrice.setText("跌停"+strMinPrice);
				}
            }
            
            dataId = 36616;
            strMaxPrice = ctrlStruct.getCtrlContent(dataId);
            if(strMaxPrice != null){
            	String[] tmp = strMaxPrice.split("\n");
            	if(tmp.length > 1){
            		strMaxPrice = displayPrice(tmp[1], priceDecimals);
            	}
            	if(viewMaxPrice != null){
            		viewMaxPrice.setText("涨停"+strMaxPrice);
				}
            }
            
            // First shows the amount stored in stockInfo, rounded down to whole hundreds. It then
            // replaces it with the reply's value when present and stores that value. For example,
            // a stored "1250" shows 1200 until a reply of "800" shows 800.
            dataId = 36620;
            strMaxAvailableSellValue = ctrlStruct.getCtrlContent(dataId);
            	if(strMaxAvailableSellValue != null){
            		if(stockInfo.mWtAmount != null && !"".equals(stockInfo.mWtAmount)){
            			if (couldbuy != null) {
            				couldbuy.setText("可卖"+transFormate(stockInfo.mWtAmount)+"股");
                			couldbuy.setVisibility(View.VISIBLE);
                		}
            		}
                	String[] tmp = strMaxAvailableSellValue.split("\n");
                	if(tmp.length > 1){
                		if(tmp[1] != null && !"".equals(tmp[1])){
                			strMaxAvailableSellValue = tmp[1].trim();
                			if(strMaxAvailableSellValue != null && !"".equals(strMaxAvailableSellValue)){
                				if(couldbuy != null){
                					couldbuy.setText("可卖"+strMaxAvailableSellValue+"股");
                    				couldbuy.setVisibility(View.VISIBLE);
                    				stockInfo.mWtAmount = strMaxAvailableSellValue;
                    			}
                    		}
                		}
                	}
                }
            	// Same two-step display for the buy amount. When both controls are present, the
            	// buy amount is written last and stays on the label.
            	dataId = 36614;
            	strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(dataId);
            	if(strMaxAvailableBuyValue != null){
            		if(stockInfo.mWtAmount != null && !"".equals(stockInfo.mWtAmount)){
            			if(couldbuy != null){
            				couldbuy.setText("可买"+transFormate(stockInfo.mWtAmount)+"股");
                			couldbuy.setVisibility(View.VISIBLE);
                		}
            		}
                	String[] tmp = strMaxAvailableBuyValue.split("\n");
                	if(tmp.length > 1){
                		if(!"".equals(tmp[1]) && tmp[1] != null){
                			strMaxAvailableBuyValue = tmp[1].trim();
                			if(strMaxAvailableBuyValue != null && !"".equals(strMaxAvailableBuyValue)){
                				if(couldbuy != null){
                					couldbuy.setText("可买"+strMaxAvailableBuyValue+"股");
                					couldbuy.setVisibility(View.VISIBLE);
                					stockInfo.mWtAmount = strMaxAvailableBuyValue;
                				}
                			}
                		}
                	}
            	}
            
            // Either volume control prefills the volume field unless the value is the literal text
            // "null".
            dataId = 36615;
            String strByePrice = ctrlStruct.getCtrlContent(dataId);
            if(strByePrice != null){
            	String[] tmp = strByePrice.split("\n");
            	if(tmp.length > 1){
            		if(stockVolume != null && !"null".equals(tmp[1])){
            			stockVolume.setText(tmp[1]);
            		}
            	}
            }
            dataId = 36621;
            String strSellPrice = ctrlStruct.getCtrlContent(dataId);
            if(strSellPrice != null){
            	String[] tmp = strSellPrice.split("\n");
            	if (tmp.length > 1) {
                	if (stockVolume != null && !"null".equals(tmp[1])) {
                		stockVolume.setText(tmp[1]);
    				}
            	}
            }
            // Parses the new price into newPrice for the comparison below. Text that is not a
            // number makes Double.parseDouble throw out of handleMessage.
            dataId = 2127;
            String strNewPrice = ctrlStruct.getCtrlContent(dataId);
            if (strNewPrice != null) {
            	String[] tmp = strNewPrice.split("\n");
            	if(tmp.length > 1){
            		strNewPrice = displayPrice(tmp[1], priceDecimals);
            		newPrice = Double.parseDouble(strNewPrice);
            	}
            	if(stockPrice != null){
            		stockPrice.setText(strNewPrice);
            	}
            }
            // Strips a trailing % and colours the ratio: 150 or below is red, above 150 up to 300
            // is white, and above 300 is cyan. "245.3%" shows "245.3%" in white. If parsing fails,
            // the value stays -1 and is shown red.
            dataId = 36648;
            String keep = ctrlStruct.getCtrlContent(dataId);
            if (keep!=null) {
            	String[] tmp = keep.split("\n");
            	if(tmp!=null&&tmp.length>1){
            		keep = displayPrice(tmp[1], priceDecimals);
            		if(!"".equals(keep)&&keep!=null){
            			String per = keep.substring(keep.length()-1);
            			if("%".equals(per)){
            				keep = keep.substring(0,keep.length()-1);
            			}
            			double intKeep = -1;
            			try {
            				intKeep = Double.parseDouble(keep);
						} catch (Exception e) {
						}
            			if (keepGuarantee != null) {
            				keepGuarantee.setText(keep+"%");
            				if (intKeep<=150) {
            					keepGuarantee.setTextColor(0xffff0000);
            				}else if(intKeep>150
            						&&intKeep<=300){
            					keepGuarantee.setTextColor(0xffffffff);
            				}else if(intKeep>300){
            					keepGuarantee.setTextColor(0xff02e2f4);
            				}
						}
            		}
				}
			}
            // On a style-2 page that is not a Dbp page, the current price fills the lower-limit
            // label. The price field is raised to the current price when that is higher, or else
            // to yesterday's price when no current price came and yesterday's is higher. For
            // example, a new price of 10.00 and a current price of 10.20 put 10.20 in the field.
            if(pageType==SECURITY_SELL_PAGE_STYLE && !isDbpSellPage){
            	dataId = 2124;
            	String strCurPrice = ctrlStruct.getCtrlContent(dataId);
            	if(strCurPrice != null){
            		String[] tmp = strCurPrice.split("\n");
                	if(tmp.length > 1){
                		strCurPrice = displayPrice(tmp[1], priceDecimals);
                		curPrice = Double.parseDouble(strCurPrice);
                	}
                	if(viewMinPrice != null){
                		viewMinPrice.setText("现价"+strCurPrice);
                	}
                }
                
                dataId = 36649;
                String strYestodayPrice = ctrlStruct.getCtrlContent(dataId);
                if(strYestodayPrice != null){
                	String[] tmp = strYestodayPrice.split("\n");
                	if(tmp.length > 1){
                		strYestodayPrice = displayPrice(tmp[1], priceDecimals);
                		yeserdayPrice = Double.parseDouble(strYestodayPrice);
                	}
                }
                
                if (stockPrice != null) {
                	if (curPrice!=-1) {
                		if (curPrice>newPrice) {
                			stockPrice.setText(strCurPrice);
                		}
                	}else {
						if (yeserdayPrice!=-1&&yeserdayPrice>newPrice) {
							stockPrice.setText(strYestodayPrice);
						}
					}
				}
            }
            
            // Only style 3 has the debt panel, so totals are read only for that style.
            if(pageType==SECURITY_BUY_PAGE_STYLE){
            	dataId = 36696;
            	String strTotalDebt = ctrlStruct.getCtrlContent(dataId);
            	if(strTotalDebt != null){
            		String[] tmp = strTotalDebt.split("\n");
                	if(tmp.length > 1){
                		if(totalDebt != null){
                			totalDebt.setText("负债总额："+tmp[1]);
                		}
                	}
                }
            	
            	dataId = 36697;
            	String strTotalOwn = ctrlStruct.getCtrlContent(dataId);
            	if(strTotalOwn != null){
            		String[] tmp = strTotalOwn.split("\n");
                	if(tmp.length > 1){
                		if(totalOwn != null){
                			totalOwn.setText("尚欠总金额："+tmp[1]);
                		}
                	}
                }
            }
            // Moving focus to the volume field raises the volume keyboard through onFocusChange.
            stockVolume.requestFocus();
        }
    }

    /**
     * Trims or pads to the given number of decimals: ("12.3456", 2) gives "12.34" by truncation,
     * ("12", 2) gives "12.00", and a leading dot gives "0.00". When the decimals requested exceed
     * the digits after the dot, substring throws. Asking for three decimals returns the input
     * unchanged.
     */
    private String displayPrice(String price, int decimals) {
    	if (price == null||decimals==DEFAULT_PRICE_DECIMALS) {
			return price;
		}
		int dot = price.indexOf(".");
		StringBuffer stringBuffer = new StringBuffer();
		if (dot>0) {
			stringBuffer.append(price.substring(0, dot+decimals+1));
		}else if(dot<0){
			stringBuffer.append(price).append(".");
			for(int i=0;i<decimals;i++){
				stringBuffer.append("0");
			}
		}else{
			stringBuffer.append("0.");
			for(int i=0;i<decimals;i++){
				stringBuffer.append("0");
			}
		}
		return stringBuffer.toString();
    }
    
    private int decimals(String stockCode) {
    	return DEFAULT_PRICE_DECIMALS;
    }

    // rounds an amount down to whole lots of 100
    private int transFormate(String price){
    	// Text that is not an int gives 0. "1250" gives 1200.
    	int i = 0;
    	try {
			i = Integer.parseInt(price);
		} catch (Exception e) {
		}
    	return i-i%100;
    }
    
    /**
     * Runs one refresh 100 ms later on a single-use executor thread. For style 4 it re-requests
     * the KFSJJList data; for the others it refreshes the holdings list. Calling shutdown after
     * schedule still lets the delayed task run by default, and the thread ends afterwards.
     */
    private void delayRequest() {
        ScheduledExecutorService service = Executors
                            .newSingleThreadScheduledExecutor();
        if(pageType != SECURITY_BUY_AND_PAY_PAGE_STYLE){
        service.schedule(new Runnable() {
        	
            @Override
            public void run() {
            	weiTuoChicangStockList.requestByRefresh();
            }
            
        }, 100, TimeUnit.MILLISECONDS);
        }else{
        	service.schedule(new Runnable() {
            	
                @Override
                public void run() {
                	StringBuffer sb = new StringBuffer();
        			sb.append("reqctrl=5113");
        			sb.append("\n");
        			sb.append("ctrlcount=1");
        			sb.append("\n");
        			sb.append("ctrlid_0=36647");
        			sb.append("\n");
        			sb.append("ctrlvalue_0=");
        			sb.append("0");
            		MiddlewareProxy.request(FINANCING_BUY_FRAME_ID,
            				1978,
            				getInstanceId(),sb.toString());
                }
                
            }, 100, TimeUnit.MILLISECONDS);
        }
        service.shutdown();
    }
    /**
     * Created in init() with the no-argument Handler constructor, so it uses the looper of the
     * thread that inflated the view. All field and dialog updates posted here run on that thread.
     */
    class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_TEXT_UPDATE:                
            	createDialog((StuffTextStruct)msg.obj);
            	break;
            case HANDLER_CTRL_UPDATE:
                setCtrlStruct((StuffCtrlStruct)msg.obj);
                break;
            // Clears the screen and sets the code with enlager false, so the code watcher does not
            // search. The lookup is then sent directly.
            case HANDLER_SET_EDIT_CODE:
            	clear(true);
            	if (autoStockCode != null) {
            		enlager = false;
            		autoStockCode.setText((String)msg.obj);
            	}
                requestEditStockCode((String)msg.obj);
                break;
            case HANDLER_EDIT_ERRO:
            	createErroDialog((TextStruct)msg.obj);
            	break;
            case HANDLER_LOGIN_FIRST:
            	HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            	break;
            // Leaves list mode, clears and sets the code with enlager true. For a six-character
            // code, the code watcher records it and posts AUTO_SEARCH.
            case HANDLER_SET_EDIT_CODE_FROM_LIST:
            	setCtrlVisibility(true);
            	clear(true);
            	clearFocus();
            	if (autoStockCode != null) {
            		enlager = true;
            		autoStockCode.setText((String)msg.obj);
            	}
            	break;
            // Keeps the typed code, with clear(false), and sends the lookup.
            case HANDLER_AUTO_SEARCH:
            	setCtrlVisibility(false);
            	clear(false);
            	requestEditStockCode((String)msg.obj);
            	break;
            // For styles other than 4, the search panel is shown only when the holdings adapter
            // has rows.
            case HANDLER_TABLE_UPDATE:
            	if (msg.obj instanceof StuffTableStruct) {
            		handleTableData((StuffTableStruct)msg.obj);
            	}
            	LinearLayout llayout = (LinearLayout)findViewById(R.id.stock_search);
            	if (pageType != SECURITY_BUY_AND_PAY_PAGE_STYLE) {					
            		if (positionsAdapter.getCount()<=0) {
            			llayout.setVisibility(View.GONE);
            		} else{
            			llayout.setVisibility(View.VISIBLE);
            		}
            	}
            	break;
            // Has no break, so it also runs the Dbp relabelling below.
            case HANDLER_RUNTIME_CODE:
            	if (runTimeCode!=null) {
            		enlager = true;
            		autoStockCode.setText(runTimeCode);
            	}
            // isDbpBuyPage is checked first. Either branch changes dafaultPageId, so later order,
            // lookup and price-change requests go to the Dbp page id.
            case HANDLER_RUNTIME_UPDATAVIEW:
            	if (isDbpBuyPage) {
            		dafaultPageId = 1992;
            		pageTitle = (TextView)findViewById(R.id.rzmr_page_title);
            		pageTitle.setText("担保品买入");
            		rzrqMarkButton.setText("担保品");
            		buyOrSaleButton.setText("担保品买入");
            	}else if(isDbpSellPage){
            		dafaultPageId = 1994;
            		pageTitle = (TextView)findViewById(R.id.rzmr_page_title);
            		pageTitle.setText("担保品卖出");
            		rzrqMarkButton.setText("担保品");
            		buyOrSaleButton.setText("担保品卖出");
            		viewMinPrice.setText("跌停价");
            	}
            	break;
            default:
                break;
            }
        }
    }
    
    /**
     * For style 4, builds one row per record from the rqId columns, shows "--" for empty cells and
     * keeps the 2102 column in stockCodes for row picks. Zero rows refresh the list and show a
     * no-data toast. Other styles fill the holdings adapter with name (2103) and code (2102). Its
     * list is cleared only when rows arrive, so an empty table keeps the previous rows.
     */
    private void handleTableData(StuffTableStruct struct) {
    	if(pageType==SECURITY_BUY_AND_PAY_PAGE_STYLE){
		    int row = struct.getRow();
		    if(list == null){
		    	list = new ArrayList<KFSJJList.ListItemModel>();
		    }
		    list.clear();
		    if (row > 0) {
		    	int idCount = rqId.length;
		    	stockCodes = struct.getData(2102);
		    	for (int i = 0; i < row; i++) {
		    		KFSJJList.ListItemModel itemModel = rqfzhzQueryList.new ListItemModel();
		    		for (int j = 0; j < idCount; j++) {
		    			String dataValue = null;
		    			int colorValue = -1;
		    			if(rqId[j] != 0){
		    				String[] str_data = struct.getData(rqId[j]);
		    				int[] str_color = struct.getDataColor(rqId[j]);
		    				if (str_data != null && str_data.length > 0) {
		    					dataValue = str_data[i];
		    					if (dataValue == null || "".equals(dataValue)) {
		    						dataValue = "--";
		    					}
		    					if (str_color != null && str_color.length > 0) {
		    						colorValue = str_color[i];
		    					}
		    				}
		    			}else{
		    				dataValue = "";
		    			}
		    			itemModel.setValue(j+1, dataValue, colorValue);
		    		}
		    		list.add(itemModel);
		    	}
                if(list!= null && list.size()!=0){
                	rqfzhzQueryList.setDefaultDataModel(list);
                }
                
		    }else {
		    	rqfzhzQueryList.notifyDataModel();
		    	Toast.makeText(getContext(), R.string.no_data_return, Toast.LENGTH_LONG).show();
			}
    	}else{
	    	if (positionsAdapter == null||struct==null) {
	    		return;
	    	}
	    	final int[] IDS = {
	                2103, 2102
	        };
	
	        ArrayList<PositionsAdapter.SearchLogStockInfo> positionsList = positionsAdapter.getPositionsList();
	        if (positionsList == null)
	            return;
	        int rows = struct.getRow();
	        if (rows > 0) {
	            positionsList.clear();
	        }
	        for (int i = 0; i < rows; ++i) {
	            PositionsAdapter.SearchLogStockInfo stockListItem = positionsAdapter.new SearchLogStockInfo();
	            for (int j = 0; j < IDS.length; ++j) {
	                String[] str_data = struct.getData(IDS[j]);
	                String dataValue = null;
	                if (str_data != null && str_data.length > 0) {
	                	dataValue = str_data[i];
	                	if (dataValue == null) {
	                		dataValue = "";
	                	}
	                }
	                stockListItem.setValue(IDS[j], dataValue);
	            }
	            positionsList.add(stockListItem);
	        }
	        positionsAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * confirmDialog is kept so that the confirm and cancel handlers can dismiss it.
     */
    private Dialog confirmDialog;
    private AlertDialog dialog;
    /**
     * Text ids 3016 and 3020 open the custom confirm dialog, whose buttons are handled in onClick.
     * Any other text stops the quote's real-time data and shows a plain alert. Both dialogs
     * re-enable the order button on dismiss and log the dismissal.
     */
    private void createDialog(StuffTextStruct textStruct) {
    	if (textStruct != null) {
    		int textId = textStruct.getId();
    		String title = textStruct.getCaption();
    		String content = textStruct.getContent();
    		if (title!=null&&content!=null) {
    			
    			Resources r=getResources();
    			// 3016 and 3020 ask the user to confirm the order
        		if(textId == 3016 
        				|| textId == 3020
        				){
        			int cancelBtnRes,backBtnRes;
	            	cancelBtnRes  =r.getColor(R.color.buy_title_back_color); 
	              	backBtnRes = r.getColor(R.color.sale_title_back_color);
	              	if(isBuyState){
	              		
	              	}
	              	int backBtnRes2 = isBuyState?R.drawable.button_buy_confirm:R.drawable.button_sell_confirm;
	            	  
	            		// Chooses the label from pageType and lets the Dbp flags override it.
	            		String type = confirmDialogTitle[pageType-1];
	            	if(isDbpBuyPage)
	            		type = "担保品买入";
	            	else if(isDbpSellPage)
	            		type = "担保品卖出";
	              
	              	
	        		confirmDialog = new Dialog(getContext(),R.style.WeituoConfirmDialog);
	        		confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
	        		

	              	cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
	              	if(cancelButton instanceof Button){
	              		cancelButton.setOnClickListener(this);
	              	}
	              	confirmButton = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);
	            	if(confirmButton instanceof Button){
	            		confirmButton.setText("确定");
	            		confirmButton.setBackgroundResource(backBtnRes2);
	            		confirmButton.setOnClickListener(this);
	            	}
	            	
	            	TextView confirmType = ((TextView)confirmDialog.findViewById(R.id.weituo_confirm_type));
	            	if (confirmType != null) {
	            		confirmType.setText(type);
					}
	            	
	            	TextView confirmText = ((TextView)confirmDialog.findViewById(R.id.weituo_confirm_text));
	                if(confirmText != null){
	                	confirmText.setText(content);
	                }
	                
	                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (buyOrSaleButton != null) {
								buyOrSaleButton.setClickable(true);
							}
							MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FINANCING_BUY_FRAME_ID, 1);
						}
					});
	                confirmDialog.show();
        		} else {
        			stockWDMMView.requestStopRealTimeData();
        			AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(r.getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
        			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (buyOrSaleButton != null) {
								buyOrSaleButton.setClickable(true);
							}
							MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2682, 2);
						}
					});
        			dialog.show();
				}
    		}
    	}
    }
    
    /**
     * The OK button refocuses the field named by textId, for price or volume, which raises its
     * keyboard through onFocusChange. For a code error it only closes.
     */
    private void createErroDialog(TextStruct textStruct) {
    	if (textStruct!= null) {
    		final int editId = textStruct.textId;
    		String content = textStruct.textContent;
        	AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(getResources().getString(R.string.system_info))
            .setMessage(content)
            .setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (editId) {
                    case EditSoftKayBoard.STOCK_CODE_ID:
                    	
                        break;
                    case EditSoftKayBoard.STOCK_PRICE_ID:
                    	clearFocus();
                    	stockPrice.requestFocus();
                        break;
                    case EditSoftKayBoard.STOCK_VOLUME_ID:
                    	clearFocus();
                    	stockVolume.requestFocus();
                        break;
                    default:
                        break;
                    }
                }
            }).create();
        	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FINANCING_BUY_FRAME_ID, 0);
				}
			});
        	dialog.show();
		}
    }
    
    private PriceChangeRequestClient client;
    // requests the available amount again shortly after the price is edited
    private class PriceChangeRequestClient implements NetWorkClinet {
    	private ScheduledExecutorService service = null;
    	/**
    	 * A 20 ms delay gives the debounce window used by request().
    	 */
    	private long delay = 20;
    	private TimeUnit unit = TimeUnit.MILLISECONDS;
    	int clientInstanceid = -1;
    	public PriceChangeRequestClient() {
    		try {
    			clientInstanceid = QueueManagement.getId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Prefers the buy amount when its value is present and non-empty, and otherwise falls back
		 * to the sell amount. It writes the shared availability fields here and updates the label
		 * through View.post, so the label change runs on the UI thread.
		 */
		@Override
		public void receive(StuffBaseStruct stuff) {
			if (stuff instanceof StuffCtrlStruct) {
	    		final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
	                    	int dataId = -1;
		        	dataId = 36614;
		        	strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(dataId);
		        	dataId = 36620;
		        	strMaxAvailableSellValue = ctrlStruct.getCtrlContent(dataId);
		        	if(strMaxAvailableBuyValue != null){
		            	String[] tmp = strMaxAvailableBuyValue.split("\n");
		            	if(tmp.length > 1 && !"".equals(tmp[1]) && tmp[1] != null){
		            		strMaxAvailableBuyValue = tmp[1].trim();
		            		if(couldbuy != null){
		            			post(new Runnable() {
									public void run() {
										couldbuy.setText("可买"+strMaxAvailableBuyValue+"股");
				            			if (couldbuy.getVisibility() == View.INVISIBLE) {
				                			couldbuy.setVisibility(View.VISIBLE);
				                		}
									}
								});
		            		}
		            	}else if (strMaxAvailableSellValue != null && strMaxAvailableSellValue.split("\n").length > 1) {
							strMaxAvailableSellValue = strMaxAvailableSellValue.split("\n")[1].trim();
							if(couldbuy != null){
		            			post(new Runnable() {
									public void run() {
										couldbuy.setText("可卖"+strMaxAvailableSellValue+"股");
				            			if (couldbuy.getVisibility() == View.INVISIBLE) {
				                			couldbuy.setVisibility(View.VISIBLE);
				                		}
									}
								});
		            		}
						}
		        	}
			}
		}

		/**
		 * Captures the current price text and schedules one send after the delay. A call made
		 * while a send is still pending cancels it with shutdownNow and starts a new executor, so
		 * typing "1", "1." and "1.2" within 20 ms sends only "1.2".
		 */
		@Override
		public void request() {
			String requestText = getRequestEdit();
            if (requestText != null) {
            	final String requestTextTemp = requestText;
            	if(service == null){
            		service = Executors.newSingleThreadScheduledExecutor();
            		service.schedule(new Runnable() {
                        @Override
                        public void run() {
                        	MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, clientInstanceid, requestTextTemp, true, false);
                        }
                    }, delay, unit);
            	}else{
            		// drop the pending request so only the latest price is sent
            		try {
            			service.shutdownNow();
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		service = Executors.newSingleThreadScheduledExecutor();
            		service.schedule(new Runnable() {
                        @Override
                        public void run() {
                        	MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, clientInstanceid, requestTextTemp, true, false);
                        }
                    }, delay, unit);
            	}
			}
		}
		
		/**
		 * Sends only the price, under control id 2127, without the code.
		 */
		private String getRequestEdit() {

	        String stockPricestr = stockPrice.getText().toString();
	        StringBuilder sb = new StringBuilder();
	        sb.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n")
	                .append("ctrlid_0=2127").append("\n").append("ctrlvalue_0=").append(stockPricestr);
	        String s = sb.toString();

	        return s;
	    }

		}

	/**
	 * Fills the price from a tapped quote level and ignores empty or "--" values. setText fires
	 * the price watcher, which requests fresh availability, and the cursor is moved to the end.
	 */
	@Override
	public void notifySelectPrice(String price) {
		if(price != null && !"".equals(price) && !"--".equals(price)){
			stockPrice.setText(price);
			stockPrice.requestFocus();
			Editable ea = stockPrice.getText();
	        if (ea != null) {
	            String text = ea.toString();
	            if (text != null) {
	                Selection.setSelection(ea, text.length());
	            }
	        }
		}
	}
	
	/**
	 * Rows and codes from the last style-4 table. notifySelectStock(int) reads stockCodes by row
	 * position.
	 */
	private ArrayList<KFSJJList.ListItemModel> list;
	private String stockCodes[];
	
	/**
	 * A holdings pick sets the current stock, requests its quote and posts the code. The handler
	 * then clears the screen and sends the lookup.
	 */
	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		this.stockInfo = stockInfo;
		stockWDMMView.setStockInfo(stockInfo);
		stockWDMMView.request();
		clearFocus();
		Message msg = new Message();
        msg.what = HANDLER_SET_EDIT_CODE;
        msg.obj = stockInfo.mStockCode;
        handler.sendMessage(msg);
	}
	
	/**
	 * Maps a KFSJJList row to the code saved from the last table. Positions at or past the end are
	 * ignored.
	 */
	@Override
	public void notifySelectStock(int position) {
		if(stockCodes != null && position < stockCodes.length){
			EQBasicStockInfo stockInfo = new EQBasicStockInfo(null,stockCodes[position]);
			this.stockInfo = stockInfo;
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			clearFocus();
			Message msg = new Message();
	        msg.what = HANDLER_SET_EDIT_CODE;
	        msg.obj = stockInfo.mStockCode;
	        handler.sendMessage(msg);
		}
		
	}

    /**
     * Hides every custom keyboard. Returning false leaves the caller's own handling in place.
     */
    @Override
    public boolean hideSoftKeyboard() {
        handleSoftKeyBoard(null);
        return false;
    }

	@Override
	public void notifyDialogClick(boolean click, int pos) {
		
	}

	@Override
	public void requestHelp(StuffBaseStruct struct) {
	}
}
