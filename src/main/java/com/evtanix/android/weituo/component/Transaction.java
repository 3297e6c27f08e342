/*
 * Provides a single order-entry form for buying or selling one stock, with the side fixed at
 * inflation by isBuyState. The user picks a code from a recent-search list, a positions list or
 * the quick-entry dropdown, or types one. The form then asks the middleware for that code's data
 * and fills in the name, price limits, available quantity, current price and order book. On submit
 * it checks code, price and volume, sends the order text, and answers the server's confirmation
 * text with a confirm request. Every middleware reply reaches receive and is forwarded as a
 * Message to MyUIHandler, so widget updates run on the thread that built the view. Each input
 * field has its own SoftKeyboard in place of the system keyboard, and PriceChangeRequestClient
 * re-queries the buyable quantity after price edits.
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
import android.view.LayoutInflater;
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

import com.evtanix.android.common.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.remoteconnect.aidl.mIservice;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.PositionsAdapter;
import com.evtanix.android.view.SearchLogListAdapter;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.v14.WeiTuoActionbarFrame;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQMenuEventInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object serves as the listener for all its child widgets, the lists, the order-book view and
 * the quick-entry adapter; each callback finds the source by comparing the view or adapter
 * reference with the stored fields.
 */
public class Transaction extends WeiTuoActionbarFrame implements Component, NetWorkClinet, View.OnFocusChangeListener,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        SoftKeyboard.OnImeActionListener, StockWDMMView.StockWDMMSelectChangeListner,
        WeiTuoChicangStockList.ItemClickStockSelectListner, StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener {
    /**
     * Opaque ARGB colours for the min-price label: green when it shows the limit-down price and
     * red when it shows interest.
     */
    private static final int GREEN_COLOR = 0xff00FF00;
    private static final int RED_COLOR = 0xffFF0000;
    /**
     * Message codes sent to the inherited optionHandler from parseRuntimeParam, chosen by
     * isBuyState.
     */
    private static final int CHANGEINDEXTOBUY = 1;
    private static final int CHANGEINDEXTOSALE = 2;
    /**
     * Ids passed to saveDialogDismissOperation when a dialog closes: both confirmation dialogs log
     * DIALOGID_1 and the plain server-message dialog logs DIALOGID_2.
     */
    private static final int DIALOGID_0 = 0;
    private static final int DIALOGID_1 = 1;
    private static final int DIALOGID_2 = 2;
    
    /**
     * Each value selects one branch of MyUIHandler.handleMessage; senders put the payload the
     * branch casts to in msg.obj, for example a String code for the SET_EDIT_CODE cases.
     */
    private static final int HANDLER_CTRL_UPDATE = 1;
    private static final int HANDLER_TEXT_UPDATE = 2;
    private static final int HANDLER_SET_EDIT_CODE = 3;
    private static final int HANDLER_EDIT_ERRO = 4;
    private static final int HANDLER_LOGIN_FIRST = 5;
    private static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    private static final int HANDLER_TABLE_UPDATE = 7;
    private static final int HANDLER_AUTO_SEARCH = 8;
    private static final int HANDLER_SHOW_ALERTDIALOG = 9;
    
    /**
     * Static and not final: createErroDialog sets it to 2682 in a sell-state form, and from then
     * on every instance logs that value.
     */
    private static int FRAMEID = 2604;

    /**
     * Used both as the confirmation dialog's title and as its confirm button text.
     */
    private static final String BUY_CONFIRM_TYPE = "确认买入";
    private static final String SALE_CONFIRM_TYPE = "确认卖出";
    // 确定买入框架ID
    private static final int BUY_CONFRIM_PAGEID = 1820;
    // 退市警告框架ID
    private static final int TUISHI_CONFRIM_PAGEID = 1835;
    /**
     * Number of price decimals returned by decimals(): codes that start with a configured prefix
     * get 3, all others get 2. displayPrice leaves a price untouched only in the 3-decimal case.
     */
    private static final int DEFAULT_PRICE_DECIMALS = 3;
    private static final int SPECIAL_PRICE_DECIMALS = 2;

    /**
     * A positive integer with no leading zero: "100" matches, while "0", "012" and "" do not.
     */
    private static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits only, so it matches a whole-number price such as "10" and also the empty string.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Static and reassigned inside isPriceRight before each match, which allows 2 or 3 fraction
     * digits; all instances share the last pattern set.
     */
    private static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    private RuntimeDataManager runtimedatamanager;
    
    // 买进按钮
    private Button buyOrSaleButton;
    // 可买或可卖股票
    private TextView couldbuy;
    // 可买或可卖金额
    private TextView couldbuy_volumn;

    /**
     * Set only on the plain-Dialog path of createDialog; onClick compares the clicked view with
     * them, so on the AlertDialog path these branches never match.
     */
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Holds the open confirmation dialog, so its button handlers, the pre-14 onClick branches and
     * onRemove can dismiss it.
     */
    private Dialog confirmDialog;
    // 最近访问或持仓列表
    private ListView listView;
    /**
     * Backs listView in buy state. It is also refreshed whenever a code is saved to the search
     * log, in either state.
     */
    private SearchLogListAdapter searchLogListAdapter;
    /**
     * Created only in sell state, so it is null in buy state; handleTableData and the positions
     * branch of onItemClick check for that.
     */
    private PositionsAdapter positionsAdapter;
    /**
     * Supplies the autoStockCode dropdown; its cursor stays open through onBackground and is
     * closed only by onRemove.
     */
    private StockListAdapter stockListAdapter;
    // 委托价格增加按钮
    private Button content_price_add;
    // 委托价格减少按钮
    private Button content_price_sub;
    
	// 股票代码输入框
    private AutoCompleteTextView autoStockCode;
	// 多挡买卖申请表格
    private StockWDMMView stockWDMMView;
    /**
     * Positions list whose item clicks come back through notifySelectStock.
     */
    private WeiTuoChicangStockList weiTuoChicangStockList;
    // 股票名称显示
    private TextView stockName;
    // 委托价格EdittText
    private EditText stockPrice;
    // 委托数量EditText
    private EditText stockVolume;

    /**
     * Created in init, which runs from onFinishInflate, so messages are handled on the thread that
     * inflated the view.
     */
    private MyUIHandler handler;

    /**
     * Limit prices from the latest ctrl reply, already trimmed by displayPrice. The price buttons
     * clamp to them, isPriceRight needs both to be non-empty, and clear() sets them to null.
     */
    private String strMinPrice;
    private String strMaxPrice;
    private String strStockName;
    /**
     * Interest value; when stockIsGZ is set, the price watcher takes its number of fraction digits
     * as the allowed precision.
     */
    private String strInterest;
    private String strFullPrice;
    /**
     * Shared by the can-sell and can-buy fields of setCtrlStruct and by PriceChangeRequestClient,
     * so it holds whichever value was written last.
     */
    private String strMaxAvailableBuyValue;
    private String strUnit;
    // 接口
    private mIservice weituoService;

    /**
     * One TextView is shared by the limit-down price and interest, the other by the limit-up price
     * and full price; setCtrlStruct overwrites the text as later fields arrive.
     */
    private TextView viewMinPrice;
    private TextView viewMaxPrice;
    /**
     * Read from the first attribute of the Transaction styleable, defaulting to true. It picks the
     * request codes, the list shown, the volume check and whether price edits trigger a
     * buyable-quantity query.
     */
    private boolean isBuyState;

    private Animation hiddenAnimation;

    /**
     * Formats with exactly two decimals: 12.3 × 100 gives "1230.00", and the price buttons turn
     * 9.995 into a two-place string.
     */
    DecimalFormat doubleFormat = new DecimalFormat("#0.00");
    
    /**
     * Code prefixes that use the 3-decimal price format; decimals() checks them in array order.
     */
    private String[] stockCodeStart = null;

    /**
     * 是否已初始化
     */
    private boolean isInit = false;
    /**
     * Created on the first accepted price edit in buy state and kept for the form's lifetime;
     * onRemove releases its queue slot and executor.
     */
    private PriceChangeRequestClient client;
    /**
     * Rebuilt by initSoftKeyBoard on each onForeground; until then it is null and every keyboard
     * helper does nothing.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
    private EQBasicStockInfo stockInfo = null;
    /**
     * Set by setCtrlStruct according to which price fields are present. The last present field of
     * limit-down, interest, limit-up and full price, in that order, decides the value.
     */
    private boolean stockIsGZ = false;
    /**
     * Set by onBackground and cleared by onForeground; while it is set, receive drops ctrl updates
     * so hidden widgets are not refilled.
     */
    private boolean isInBackground = false;

    /**
     * This constructor does not call init(context, attrs), so isBuyState keeps its default false
     * and the form acts as a sell form.
     */
    public Transaction(Context context) {
        super(context);
    }

    public Transaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Transaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * obtainStyledAttributes returns a pooled TypedArray, so it is recycled once the one boolean
     * has been read.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuyState = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    /**
     * Child views exist only once inflation has finished, so the findViewById wiring in init() has
     * to wait until now.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Guarded by isInit so repeated inflation callbacks do not attach the listeners a second time.
     * The steps are: compute the margins, load the code prefixes, find each widget and register
     * this object as its listener, pick the list adapter for the side, and attach the watchers
     * that validate input and compute the order amount.
     */
    private void init() {
        // 防止重复初始化
        if (!isInit) {
            isInit = true;
        
        Resources r = getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Adding 1 before the int cast rounds up: with scaledDensity 2.0, 4 becomes 9 and 10
        // becomes 21. stretchAET and shrinkAET use these as the code row's right margin.
        dipWidth_4 = (int) (4 * metrics.scaledDensity + 1);
        dipWidth_10 = (int) (10 * metrics.scaledDensity + 1);
        // 获取配置的特殊股票代码的开头
        String stockCodes = r.getString(R.string.stock_codes);
        // Falls back to a built-in prefix list when the resource gives no string.
        if (stockCodes == null) {
            stockCodeStart = new String[] { "1846", "1847", "500", "201", "202", "15", "16", "51",
                    "58", "03", "9" };
        } else {
            // The resource holds prefixes separated by colons, so "600:000" gives {"600", "000"}.
            stockCodeStart = stockCodes.split(":");
        }
        handler = new MyUIHandler();

        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnKeyListener(this);
        autoStockCode.setOnFocusChangeListener(this);
        // 点击列表项股票代码加入股票快速录入
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);
        autoStockCode.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Keeps the text as it was before each edit; saveCodeToSeachLog hands it
                        // to the user-behavior log together with the code chosen.
                        textViewRecentText = s.toString();
                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

        // 快速录入
        stockListAdapter = new StockListAdapter(getContext(), null, true);
        // Toasts from the quick-entry adapter stay off until stretchAET enters search mode, and
        // shrinkAET turns them off again.
        stockListAdapter.setShowTost(false);
        stockListAdapter.setKeyboardListener(this);
        autoStockCode.setAdapter(stockListAdapter);
        stockName = (TextView) findViewById(R.id.stockname);

        // 最近访问或持仓列表
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);// 滑动列表时隐藏软键盘

        // 最近访问
        Cursor c = getSearchLogCursor();
        searchLogListAdapter = new SearchLogListAdapter(getContext(), c);
        // 买入显示最近访问
        if (isBuyState) {
            // In buy state the list shows recent searches, and the whole search panel is hidden
            // when the log is empty; notifyByCodeFocus shows it again once entries exist.
            listView.setAdapter(searchLogListAdapter);
            if (searchLogListAdapter.getCount() <= 0) {
                LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
                llayout.setVisibility(View.GONE);
            }
            // 卖出显示最近持仓
        } else {
            positionsAdapter = new PositionsAdapter(getContext());
            listView.setAdapter(positionsAdapter);
        }

        // 搜索目录隐藏动画
        hiddenAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        
        // 报价输入按钮
        // 减
        content_price_sub = (Button) findViewById(R.id.content_price_sub);
        // 加
        content_price_add = (Button) findViewById(R.id.content_price_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);

        couldbuy = (TextView) findViewById(R.id.couldbuy);
        couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);

        // 委托数量输入
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnKeyListener(this);
        stockVolume.setOnFocusChangeListener(this);
        stockVolume.setOnClickListener(this);

        // Recomputes the order amount shown in couldbuy_volumn whenever the volume changes.
        stockVolume.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The amount is price × volume in two-decimal form: price "10.5" with volume "200"
            // shows "￥2100.00". An empty price or volume hides the amount, and text that fails to
            // parse leaves the previous amount on screen.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String price = stockPrice.getText().toString();
                //判断委托数量是否为空
                if (text == null || "".equals(text) || price == null
                        || "".equals(price)) {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        double priceValue = Double.parseDouble(price);
                        int volumn = Integer.parseInt(text);
                        double value = priceValue * volumn;
                        couldbuy_volumn.setText("￥" + doubleFormat.format(value));
                        if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                            couldbuy_volumn.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                    	e.printStackTrace();
                    }
                }
            }
        });

        // 交易按钮
        buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
        buyOrSaleButton.setOnClickListener(this);

        // 持仓股票列表
        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        weiTuoChicangStockList.setInTransaction(true);
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        // 委托价格输入
        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnKeyListener(this);
        stockPrice.setOnFocusChangeListener(this);
        stockPrice.setOnClickListener(this);

		// Validates every edit to the price field. A rejected edit puts back the text from before
		// the change, restores the cursor and shows a toast. The field restoredText keeps this from
		// re-entering: the setText(restoredText) below fires afterTextChanged again with text equal
		// to restoredText, and that pass skips the whole body.
		stockPrice.addTextChangedListener(new TextWatcher() {
			// Cursor position and full text captured before each edit, so a rejected edit can be
			// undone exactly.
			private int cursorIndex;
			// The text last put back after a rejection; an afterTextChanged call whose text equals
			// it is treated as the echo of that setText and skipped.
			private String restoredText = null;
			private String beforeString = null;

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}

			// The order of checks is: dot placement, then fraction length against the reference
			// price, then the amount, then the buyable-quantity query. Only the first two can
			// reject the edit.
			public void afterTextChanged(Editable s) {
				String text = s.toString();

				int length = text.length();
				StringBuffer sb = new StringBuffer();
				// Guards the re-entry described above; the check has to come before any
				// validation, or the restored text would be validated and possibly restored again.
				if (text != null && !text.equals(restoredText)) {
					int dotNum = 0;
					boolean noticeFlag = false;
					// A leading dot is rejected at once (".5" gives notice1); any second dot is
					// rejected as soon as it is counted ("1.2.3" gives notice2 at the second dot).
					for (int i = 0; i < text.length(); i++) {
						char c = text.charAt(i);
						if (c == '.') {
							if (i == 0) {
								noticeFlag = true;
								sb.append(getResources().getString(R.string.weituo_price_notice1));
								break;
							} else {
								dotNum++;
							}
						}
						
						if (dotNum > 1) {
							noticeFlag = true;
							sb.append(getResources().getString(R.string.weituo_price_notice2));
							break;
						} 
					}
					
					// The allowed number of fraction digits is the count of digits after the dot
					// in the reference price. For a reference of "9.85", "9.853" is rejected with
					// notice3 formatted with 2. A reference with no dot gives 0 and sets no limit.
					if (!noticeFlag) {
						String referencePrice;
						if (stockIsGZ) {
							referencePrice = strInterest;
						} else {
							referencePrice = strMinPrice;
						}
						int dotIndex = text.indexOf(".");
						if (dotIndex > 0 && referencePrice != null && referencePrice.length() > 0) {
							int numAfterDot = getMantissaLength(referencePrice);
							int realNumAfterDot = length - dotIndex - 1;
							if (numAfterDot > 0 && realNumAfterDot > numAfterDot) {
								noticeFlag = true;
								sb.append(HexinUtils.formatString(getResources().getString(R.string.weituo_price_notice3), numAfterDot + ""));
							}
						}
					}
					
					// Undoes the edit and moves the cursor back by the number of characters the
					// edit added. For example, typing at the end of "9.85" (cursor 4) gives
					// "9.853" of length 5; the restored text has length 4, so the cursor lands at
					// 4 − 1 = 3, clamped to the text length.
					if (noticeFlag) {
						restoredText = beforeString;
						int tmpLength = restoredText.length();
						stockPrice.setText(restoredText);
						Editable ea = stockPrice.getText();
						if (ea != null) {
							int targetCursor = Math.max(0, Math.min(cursorIndex - (length - tmpLength), ea.toString().length()));
							Selection.setSelection(ea, targetCursor);
							stockPrice.invalidate();
							HXToast.makeText(getContext(), sb.toString(), 4000, 0).show();
						}
						
						return;
					}

                // The edit was accepted: the amount is recomputed the same way as in the volume
                // watcher. An empty price also hides the available-quantity label.
                String volumnString = stockVolume.getText().toString();

                // 判断委托价格是否为空
                if (text == null || "".equals(text) || volumnString == null
                        || "".equals(volumnString)) {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                    if (text == null || "".equals(text)) {
                        couldbuy.setVisibility(View.INVISIBLE);
                    }
                } else {
                    try {
                        double priceValue = Double.parseDouble(text);
                        int volumn = Integer.parseInt(volumnString);
                        double value = priceValue * volumn;
                        couldbuy_volumn.setText("￥" + doubleFormat.format(value));
                        if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                            couldbuy_volumn.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // In buy state, every accepted non-empty price asks the server again for the
                // quantity that price can buy; PriceChangeRequestClient debounces the burst of
                // requests that typing produces.
                if (text != null && !"".equals(text) && isBuyState) {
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
	 * Counts the characters after the first dot: "12.340" gives 3, "12" gives 0, and null or ""
	 * gives 0. The price watcher uses it to set the allowed precision.
	 */
	private int getMantissaLength(String text) {
		int mantissaLength = 0;
		if (text != null && text.length() > 0) {
			int c = text.indexOf('.');
			if (c != -1) {
				mantissaLength = text.substring(c + 1).length();
			}
		}
		
		return mantissaLength;
	}
    
    /**
     * Returns a new cursor over the middleware's search log each time; the adapter that takes it
     * is responsible for it, and closeSqlite closes it.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String url) {
        return 0;
    }

    // 退居后台
    @Override
    public void onBackground() {
        // Sets the flag first, so ctrl replies that arrive during the rest of this method are
        // already dropped. Afterwards it collapses search mode, destroys the keyboards, closes
        // only the search-log cursor so quick entry keeps its cursor, and stops the order book's
        // real-time feed.
        isInBackground = true;
        setCtrlVisibility(false);
        closeSoftKeyBoards();
        closeSqlite(false);
        stockWDMMView.requestStopRealTimeData();
    }

    // 退回前台
    @Override
    public void onForeground() {
        // Re-registers both adapters with the middleware, since onRemove unregisters them, and
        // asks for positions again only when the last fetch failed. It restores the list panels
        // and rebuilds the keyboards, which onBackground destroyed.
        MiddlewareProxy.addSelfStockChangeListener(searchLogListAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockListAdapter);
        isInBackground = false;
        if(!weiTuoChicangStockList.isReceiveDataSuccess()){
			weiTuoChicangStockList.requestByRefresh();
        }
        if (stockListAdapter != null) {
        	stockListAdapter.setShowTost(false);
        }
        hiddenListView(false);
        this.clearFocus();
        initSoftKeyBoard();
    }

    // 移除
    public void onRemove() {
    	// Releases everything the form holds: its queue slot, the adapter listeners, the
    	// keyboards, both cursors, any open confirmation dialog, the order book's client, the
    	// price client and the positions list.
    	com.evtanix.util.Log.d("KOP", "==TransactionNew==onRemove()");
        QueueManagement.remove(this);
        MiddlewareProxy.removeSelfStockChangeListener(searchLogListAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(stockListAdapter);
        if (stockListAdapter != null) {
        	stockListAdapter.setKeyboardListener(null);
        }
        closeSoftKeyBoards();
        closeSqlite(true);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // 关闭库侦听
        if (stockWDMMView != null) {
            stockWDMMView.removeNetworkClient();
        }
        // 关闭委托侦听
        QueueManagement.remove(this);
        if (client != null) {
            client.removeNetworkClient();
        }
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.onRemove();
        }
    }

    public void onActivity() {

    }

    public void lock() {
    }

    public void unlock() {
    }

    /**
     * A value of type 30 is read as a menu event: menu 6812 opens another frame, while 6813 hides
     * the keyboards, re-sends the lookup when the field holds six characters, and refreshes
     * positions. Separately, any EQBasicStockInfo value loads that stock into the order book and
     * fills the code field through the handler.
     */
    public void parseRuntimeParam(EQParam param) {
        if (param != null) {
            if (param.getValueType() == 30) {
                EQMenuEventInfo menuEventInfo = (EQMenuEventInfo) param.getValue();
                int menuId = menuEventInfo.getMenuId();
                switch (menuId) {
                    case 6812:
                        EQAction action = new EQGotoFrameAction(1, 1722);
                        MiddlewareProxy.executorAction(action);
                        break;
                    case 6813:
                        // 将键盘隐藏
                        handleSoftKeyBoard(null);
                        if (autoStockCode.getText().toString().length() == 6) {
                            requestEditStockCode(autoStockCode.getText().toString());
                        }
                        weiTuoChicangStockList.requestByRefresh();
                        break;
                }
            }

            Object temp = param.getValue();
            if (temp instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) temp;

                stockWDMMView.setStockInfo(stockInfo);
                stockWDMMView.request();

                // 点击目录列表中的股票代码加入输入栏
                Message msg = new Message();
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = stockInfo.mStockCode;
                handler.sendMessage(msg);

                if (HexinUtils.isSdkUserForIceCream()) {
                    if (isBuyState) {
                        optionHandler.obtainMessage(CHANGEINDEXTOBUY).sendToTarget();
                    } else {
                        optionHandler.obtainMessage(CHANGEINDEXTOSALE).sendToTarget();
                    }
                }
            }

        }
    }

    /**
     * Sorts replies by struct type and hands each one to MyUIHandler. Ctrl data is dropped while
     * in the background. Text id 3047 opens the alert from showTuiShiAlertDialog and every other
     * text opens createDialog. Tables go to the positions list.
     */
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffCtrlStruct) {
            // 切换到后台就不再更新//
            if(!isInBackground){
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
                Message msg = new Message();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = ctrlStruct;
                handler.sendMessage(msg);    
            }
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) data;
            int type = textStruct.getId();
            Message msg = new Message();
            switch (type) {
                case 3047:
                    msg.what = HANDLER_SHOW_ALERTDIALOG;
                    msg.obj = textStruct;
                    handler.sendMessage(msg);
                    break;
                default:
                    msg.what = HANDLER_TEXT_UPDATE;
                    msg.obj = textStruct;
                    handler.sendMessage(msg);
                    break;
            }
        } else if (data instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) data;
            Message msg = new Message();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }
    }

    /**
     * With no runtime data manager the form acts as logged in; only an explicit logged-out state
     * sends the user to login. Otherwise a stored stockInfo is loaded again, as in
     * parseRuntimeParam.
     */
    public void request() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (null != runtimeDataManager && !runtimeDataManager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (stockInfo != null) {
                    stockWDMMView.setStockInfo(stockInfo);
                    stockWDMMView.request();

                    // 点击目录列表中的股票代码加入输入栏
                    Message msg = new Message();
                    msg.what = HANDLER_SET_EDIT_CODE;
                    msg.obj = stockInfo.mStockCode;
                    handler.sendMessage(msg);
            }
        }
    }

    /**
     * getRequestStock returns null after queuing an error dialog when a field is invalid, so
     * nothing is sent in that case.
     */
    private void requestBuyStock() {
        String requestText = null;
        requestText = getRequestStock("36615", "4507", true);

        if (requestText != null) {
            MiddlewareProxy.request(2682, 1804, getInstanceId(),
                    requestText);
        }
    }

    private void requestSaleStock() {
        String requestText = null;
        requestText = getRequestStock("36621", "4530", false);
        if (requestText != null) {
            MiddlewareProxy.request(2604, 1805, getInstanceId(),
                    requestText);
        }
    }

    /**
     * Checks, in order, the code, the price and the volume; the first failure posts
     * HANDLER_EDIT_ERRO, whose textId tells createErroDialog which field to focus afterwards. On
     * success it builds newline-separated key=value lines; a buy of "600000" at "10.5" for "100"
     * gives ctrlcount=3, the three ctrlid/ctrlvalue pairs with 36615 as the third id, and
     * reqctrl=4507. It also disables the trade button until a confirm or cancel handler, or a
     * dialog dismiss, enables it again.
     */
    private String getRequestStock(String ctrlid2Value, String reqctrlValue, boolean buy) {
        String stockcode = autoStockCode.getText().toString();
        String stockprice = stockPrice.getText().toString();
        String stockvolumn = stockVolume.getText().toString();
        String s = null;
        TextStruct textStruct = new TextStruct();
        Message msg = new Message();
        msg.what = HANDLER_EDIT_ERRO;
        //判断股票代码
        if (!isStockcodeRight(stockcode)) {
            textStruct.textId = 0;
            textStruct.textContent = getResources().getString(R.string.stock_not_exist);
            msg.obj = textStruct;
            handler.sendMessage(msg);
        } else {
            int decimals = decimals(stockcode);
            int retFlag = isPriceRight(stockprice, decimals);
            // 判断股票价格
            if (retFlag != 3) {
                textStruct.textId = 1;
                if (retFlag == 0) {
                    if (buy) {
                        textStruct.textContent =
                                getResources().getString(R.string.buy_price_notice);
                    } else {
                        textStruct.textContent =
                                getResources().getString(R.string.sale_price_notice);
                    }
                } else if (retFlag == 1) {
                    textStruct.textContent =
                            getResources().getString(R.string.transaction_price_notice1);
                } else if (retFlag == 2) {
                    if (decimals == DEFAULT_PRICE_DECIMALS) {
                        textStruct.textContent =
                                getResources().getString(R.string.transaction_price_notice2);
                    } else {
                        textStruct.textContent =
                                getResources().getString(R.string.transaction_price_notice3);
                    }
                }
                msg.obj = textStruct;
                handler.sendMessage(msg);
            } else if (!isVolumnRight(stockvolumn)) {
                // checkBuyVolumn only ever returns 3 or 0, so a buy that fails here always shows
                // buy_volume_notice. In sell state, 1 means above 1,000,000 and 0 means not a
                // positive integer.
                textStruct.textId = 2;
                if (buy) {
                    if (checkBuyVolumn(stockvolumn) == 1) {
                        textStruct.textContent =
                                getResources().getString(R.string.transaction_volume_notice);
                    } else if (checkBuyVolumn(stockvolumn) == 2) {
                        textStruct.textContent =
                                getResources().getString(R.string.buy_volume_notice1);
                    } else if (checkBuyVolumn(stockvolumn) == 0) {
                        textStruct.textContent =
                                getResources().getString(R.string.buy_volume_notice);
                    }
                } else {
                    if (checkSellVolumn(stockvolumn) == 1) {
                        textStruct.textContent =
                                getResources().getString(R.string.transaction_volume_notice);
                    } else if (checkSellVolumn(stockvolumn) == 0) {
                        textStruct.textContent =
                                getResources().getString(R.string.buy_volume_notice);
                    }
                }
                msg.obj = textStruct;
                handler.sendMessage(msg);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("ctrlcount=3").append("\n").append("ctrlid_0=2102").append("\n")
                        .append("ctrlvalue_0=").append(stockcode).append("\n")
                        .append("ctrlid_1=2127").append("\n").append("ctrlvalue_1=")
                        .append(stockprice).append("\n").append("ctrlid_2=").append(ctrlid2Value)
                        .append("\n").append("ctrlvalue_2=").append(stockvolumn).append("\n")
                        .append("reqctrl=").append(reqctrlValue);
                s = sb.toString();
                // 信息填写完整，提交期间交易按钮不可再次点击
                buyOrSaleButton.setClickable(false);
            }
        }
        return s;
    }

    private void showTuiShiAlertDialog(final StuffTextStruct textStruct) {
        // "继续买入" (continue buying) sends a request with empty text to the page given by
        // TUISHI_CONFRIM_PAGEID; "取消" (cancel) only closes the dialog.
        if (textStruct != null) {
            String content = textStruct.getContent();
            if (content != null) {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(getResources().getString(R.string.danger_prompt))
                        .setMessage(content)
                        .setPositiveButton("继续买入", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                        		MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        }
    }

    // 判断股票代码是否为六位数
    private boolean isStockcodeRight(String stockcode) {
        // Checks the length only, so any six characters pass, including letters.
        return stockcode != null && stockcode.length() == 6;
    }

    // 判断委托价格或股票价格
    private int isPriceRight(String priceText, int decimals) {
        // 不用判断
        if (priceText == null || priceText.length() <= 0 || strMaxPrice == null
                || strMaxPrice.length() <= 0 || strMinPrice == null || strMinPrice.length() <= 0) {
            // 判断国债的几种情况
            if (stockIsGZ) {
                // Without both limits, only a stockIsGZ form can pass: a whole number or one with
                // 1 to 3 fraction digits returns 3, and everything else returns 0. "100.5" passes,
                // "100.1234" returns 0.
                if (priceText != null && priceText.length() > 0) {
                    PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
                    Matcher matcher = PRICE_PATTERN.matcher(priceText);
                    Matcher matcher2 = PRICE_PATTERN2.matcher(priceText);
                    if (matcher.matches() || matcher2.matches()) {
                        return 3;
                    }
                }
            }
            return 0;
        } else {
            // With both limits present, the format allows 2 or 3 fraction digits according to
            // decimals. With 2, "10.12" is accepted, "10.123" returns 2, and "0" or "1500" returns
            // 1. The range is checked against 0 and 1000, not against strMinPrice and strMaxPrice,
            // and a parse failure falls through to 3.
            if (decimals == SPECIAL_PRICE_DECIMALS) {
                PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,2}");
            } else {
                PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
            }
            Matcher matcher = PRICE_PATTERN.matcher(priceText);
            Matcher matcher2 = PRICE_PATTERN2.matcher(priceText);
            if (matcher.matches() || matcher2.matches()) {
                try {
                    if (Float.parseFloat(priceText) <= 0
                            || Float.parseFloat(priceText) > 1000) {
                        return 1;
                    }
                } catch (Exception e) {
                }
                return 3;
            } else {
                return 2;
            }
        }
    }

    // 判断委托数量
    private boolean isVolumnRight(String stockvolumn) {
        // Accepts only code 3 from the checker for the form's side; null text is always rejected.
        if (stockvolumn != null) {
            if (isBuyState) {
                if (checkBuyVolumn(stockvolumn) == 3) {
                    return true;
                }
            } else {
                if (checkSellVolumn(stockvolumn) == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private int checkSellVolumn(String stockvolumn) {
        // Returns 0 for anything that is not a positive integer, 1 above 1,000,000 and 3
        // otherwise. A digit string too long for an int, such as "99999999999", throws
        // NumberFormatException and ends at 0.
        if (isDigital(stockvolumn)) {
            try {
                int volumn = Integer.parseInt(stockvolumn);
                if (volumn > 1000000) {
                    return 1;
                }
                return 3;
            } catch (NumberFormatException nef) {
            	nef.printStackTrace();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return 0;
    }

    private int checkBuyVolumn(String stockvolumn) {
        // Buying has no upper bound here: any positive integer without a leading zero returns 3,
        // otherwise 0.
        if (isDigital(stockvolumn)) {
            return 3;
        }
        return 0;
    }
    
    public boolean isDigital(String text) {
    	// Every caller passes text from getText().toString() or a string already checked for null.
    	Matcher matcher = DIGITAL_PATTERN.matcher(text);
    	return matcher.matches();
    }

    private void gotoWeituoLoginFirst() {
        // The login toast goes through the handler, and then the frame switch is started with
        // setRuningInUIThread(false).
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * 多表关闭软键盘方法
     */
    private void closeSoftKeyBoards() {
        // Hides and destroys each keyboard but keeps the list; initSoftKeyBoard replaces them with
        // new instances on the next foreground.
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

    private void closeSqlite(boolean closestockList) {
        // The search-log cursor is always closed; the quick-entry cursor is closed only when the
        // flag is set, which happens just in onRemove. The adapters are notified after closing so
        // their views stop reading the closed cursor.
        if (closestockList) {
            if (stockListAdapter != null) {
                stockListAdapter.closeCursor();
                stockListAdapter.notifyDataSetChanged();
            }
        }
        if (searchLogListAdapter != null) {
            searchLogListAdapter.closeCursor();
            searchLogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the TextStruct and Message only on the error branches; every branch compares v with a
     * stored widget.
     */
    public void onClick(View v) {
        TextStruct textStruct = new TextStruct();
        Message msg = new Message();
        // 买入部分交易
        if (v == buyOrSaleButton) {
            // The code is saved in the runtime data manager before the request is built. The
            // volume field is cleared afterwards even when validation failed and nothing was sent.
            handleSoftKeyBoard(null);
            String stockCode = autoStockCode.getText().toString();
            if (stockCode == null || "".equals(stockCode)) {
                textStruct.textId = 0;
                textStruct.textContent =
                        getResources().getString(R.string.stock_input_first);
                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = textStruct;
                handler.sendMessage(msg);
            } else {
                if (isBuyState) {
                	RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
                	if (rdm != null) {
                		rdm.setBuyStockCode(stockCode);
                	}
                    requestBuyStock();
                } else {
                	RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
                	if (rdm != null) {
                		rdm.setSaleStockCode(stockCode);
                	}
                    requestSaleStock();
                }
                stockVolume.setText(null);
            }
        } else if (v == autoStockCode) {
            stretchAET();
            handleSoftKeyBoard(v);
            displayListView();
        } else if (v == stockPrice || v == stockVolume) {
            handleSoftKeyBoard(v);
        } else if (v == confirmButton) {
            // 信息已经确定，交易按钮可以点击
            buyOrSaleButton.setClickable(true);

            if (isBuyState) {
                String requsetStr = "reqctrl=2001" + "\n" + "ctrlcount=1" + "\n" + "ctrlid_0=36641"
                        + "\n" + "ctrlvalue_0=1";
                MiddlewareProxy.request(2617, BUY_CONFRIM_PAGEID, getInstanceId(),
                        requsetStr);
            } else {
                String requsetStr = "reqctrl=4626";
                MiddlewareProxy.request(2618, 1821, getInstanceId(),
                        requsetStr);
            }
            clearWDMMView();
            clear(true);
            stockInfo = null;
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }

        } else if (v == cancelButton) {
            // Cancelling re-enables trading. A code of six or more characters is loaded again
            // through HANDLER_SET_EDIT_CODE, which clears price and volume and sends the lookup
            // again; a shorter code shows an error instead.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            buyOrSaleButton.setClickable(true);

            if (autoStockCode.getText().toString().length() < 6) {
                textStruct.textId = 0;
                textStruct.textContent =
                        getResources().getString(R.string.stock_not_exist);

                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = textStruct;
                handler.sendMessage(msg);
            } else {
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = autoStockCode.getText().toString();
                handler.sendMessage(msg);
            }
        } else if (v == content_price_sub) {
            // Steps the price down by 0.01 and floors it at strMinPrice: "10.00" becomes "9.99",
            // and with a minimum of "9.00", "9.00" stays "9.00". setText runs the price watcher,
            // which validates the new value and, in buy state, queries the buyable quantity again.
            String value = stockPrice.getText().toString();
            if (value != null && !"".equals(value)) {
                stockPrice.requestFocus();
                double doubleValue = Double.parseDouble(value) - 0.01;
                if (null != strMinPrice) {
                    double doubleMinPrice = Double.parseDouble(strMinPrice);
                    if (doubleValue <= doubleMinPrice) {
                        doubleValue = doubleMinPrice;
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
        } else if (v == content_price_add) {
            // Same as the decrement but caps at strMaxPrice; the result is always in two-decimal
            // form from doubleFormat.
            String value = stockPrice.getText().toString();
            if (value != null && !"".equals(value)) {
                stockPrice.requestFocus();
                double doubleValue = Double.parseDouble(value) + 0.01;
                if (null != strMaxPrice) {
                    double doubleMaxPrice = Double.parseDouble(strMaxPrice);
                    if (doubleValue >= doubleMaxPrice) {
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
        }
    }

    /**
     * Losing focus does nothing. Gaining focus shows the field's own keyboard and hides the
     * others; the code field also moves its cursor to the end and switches the screen into search
     * mode.
     */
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

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice of list depends on the adapter that raised the event and on the side: recent
        // search or positions for listView, and the quick-entry dropdown otherwise. Codes from
        // search and quick entry are written to the search log; position codes are not.
        String code = null;
        // 最近访问和持仓列表的键盘选择事件
        if (parent == listView) {
            // 点击了最近访问的列表项
            if (isBuyState) {
                if (searchLogListAdapter == null) {
                    return;
                }
                code = searchLogListAdapter.getStockCode(position);
                saveCodeToSeachLog(code);
            }
            // 点击了持仓列表项
            else {
                if (positionsAdapter == null) {
                    return;
                }
                code = positionsAdapter.getStockCode(position);
            }
        } else {// 点击了快速录入列表项
            if (searchLogListAdapter == null) {
                return;
            }
            code = stockListAdapter.getStockCode(position);
            saveCodeToSeachLog(code);
        }
        handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
    }

    /**
     * Returning false leaves scrolling to the list; the touch is used only to hide the keyboards
     * once a move starts.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((v == listView) && (MotionEvent.ACTION_MOVE == action)) {
            handleSoftKeyBoard(null);
        }
        return false;
    }

    /**
     * The result of super.onKeyDown is replaced for BACK. handleSoftKeyBoard(null) returns the
     * kbId of the last keyboard it hid, or -1. Hiding the price (1) or volume (2) keyboard
     * consumes the key; hiding only the code keyboard (0) or none (-1) falls through to leaving
     * search mode, which consumes the key only if search mode was on.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ret = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int retKb = handleSoftKeyBoard(null);
                if (retKb != -1 && retKb != 0) {
                    ret = true;
                } else {
                    ret = setCtrlVisibility(false);
                }

            }
        }
        return ret;
    }

    /**
     * @param forceMove
     *            隐藏列表后是否让委托数量框获取焦点
     * @return 是否处理了该事件
     */
    private boolean setCtrlVisibility(boolean forceMove) {
        // A GONE order book marks search mode as set by stretchAET; only then is the layout
        // restored and the list collapsed. forceMove reaches hiddenListView, which focuses the
        // volume field once the panel's exit animation ends.
        boolean ret = false;
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(forceMove);
            ret = true;
        }
        return ret;
    }

    /**
     * Shows the keyboard paired with view and hides all others, so passing null hides every
     * keyboard. The return value is the kbId of the last keyboard actually hidden, in list order
     * (code, price, volume), or -1 when none was visible.
     */
    private int handleSoftKeyBoard(View view) {
        int ret = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null) {
                    SoftKeyboard keyBoard = eskb.softKeyBoard;
                    if (keyBoard != null) {
                        if (eskb.view == view) {
                            // 在软键盘显示前调用Hide方式，用于隐藏系统键盘
                            post(new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });

                            displaySoftKeyBoard(keyBoard);

                            // Below API 14, setting raw input type 0 keeps the system keyboard
                            // from appearing for that field.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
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

    private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
        // Only shows the window when it is not already shown, so repeated focus and click events
        // do not open it twice.
        if (!keyBoard.isInputViewShown()) {
            keyBoard.showWindow(true, getContext());
        }
    }

    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
        // Reports whether a keyboard was actually visible, which handleSoftKeyBoard needs to build
        // its return value.
        boolean ret = false;
        if (keyBoard.isInputViewShown()) {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }

    /**
     * Right margins in pixels for the code row, computed in init from scaled density.
     */
    private int dipWidth_4;
    private int dipWidth_10;

    /**
     * Enters search mode: hides the order book and name, narrows the code row's right margin to
     * dipWidth_4 and turns on the adapter's toasts. setLayoutParams is needed so the margin change
     * triggers a new layout. shrinkAET undoes every step.
     */
    private void stretchAET() {
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_4;
        relativeLayout.setLayoutParams(params);
        stockListAdapter.setShowTost(true);
    }

    private void shrinkAET() {
        stockListAdapter.setShowTost(false);
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_10;
        relativeLayout.setLayoutParams(params);
    }

    /**
     * 设置进入业务时listview的默认显示状态
     */
    private void displayListView() {
        // Hides the order-form and stock-list panels to make room for the list. Buy state reloads
        // recent searches at once; sell state requests positions, which come back as a table
        // handled under HANDLER_TABLE_UPDATE.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        relativeLayout.setVisibility(View.INVISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.stock_list);
        relativeLayout2.setVisibility(View.INVISIBLE);

        // 如果是买入交易
        if (isBuyState) {
            notifyByCodeFocus();
        }
        // 如果是卖出交易
        else {
            // 获取最新持仓信息
            MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
        }
    }

    // 最新搜索股票代码显示
    private void notifyByCodeFocus() {

        // Gives the adapter a fresh cursor each time the code field takes focus. The panel is
        // shown when entries exist and never hidden here.
        Cursor c = getSearchLogCursor();
        if (searchLogListAdapter != null) {
            searchLogListAdapter.changeCursor(c);
        } else {
            searchLogListAdapter = new SearchLogListAdapter(getContext(), c);
            searchLogListAdapter.notifyDataSetChanged();
        }

        if (searchLogListAdapter.getCount() > 0)
        {
            LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
            
            llayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Brings back the panels displayListView hid, then slides the search panel out and sets it
     * GONE when the animation ends. The shared animation gets a new listener on each call, so only
     * the latest forceMove applies, and if the panel is not visible, forceMove has no effect.
     */
    private void hiddenListView(final boolean forceMove) {

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);

        if (relativeLayout.getVisibility() == View.INVISIBLE) {
            relativeLayout.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.stock_list);
            relativeLayout2.setVisibility(View.VISIBLE);
        }

        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);

        if (llayout.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(View.GONE);
                    if (forceMove) {
                  stockVolume.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Clears and rebuilds the list with one keyboard for each of the code, price and volume
     * fields, in that order, which sets the order handleSoftKeyBoard walks. Only the code keyboard
     * reports IME actions, through onImeAction.
     */
    private void initSoftKeyBoard() {
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();

        // ----------start---------股票代码--------------------------
        SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
        softKeyboard.setEdit(autoStockCode);
        softKeyboard.setOnImeActionListener(this);

        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = autoStockCode;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_CODE_ID;

        editSoftKayBoardList.add(eskb);

        // ----------start---------委托价格--------------------------
        SoftKeyboard softKeyboard1 = new SoftKeyboard(getContext(), 1);
        softKeyboard1.setEdit(stockPrice);

        EditSoftKayBoard eskb1 = new EditSoftKayBoard();
        eskb1.view = stockPrice;
        eskb1.softKeyBoard = softKeyboard1;
        eskb1.kbId = EditSoftKayBoard.STOCK_PRICE_ID;

        editSoftKayBoardList.add(eskb1);

        // ----------start---------委托数量--------------------------
        SoftKeyboard softKeyboard2 = new SoftKeyboard(getContext(), 2);
        softKeyboard2.setEdit(stockVolume);

        EditSoftKayBoard eskb2 = new EditSoftKayBoard();
        eskb2.view = stockVolume;
        eskb2.kbId = EditSoftKayBoard.STOCK_VOLUME_ID;
        eskb2.softKeyBoard = softKeyboard2;

        editSoftKayBoardList.add(eskb2);

    }

    /**
     * Links a field to its keyboard; kbId is the value handleSoftKeyBoard returns when it hides
     * that keyboard.
     */
    private class EditSoftKayBoard {
        public static final int STOCK_CODE_ID = 0;
        public static final int STOCK_PRICE_ID = 1;
        public static final int STOCK_VOLUME_ID = 2;
        View view;
        SoftKeyboard softKeyBoard;
        int kbId;
    }

    /**
     * Acts only when the code field's IME action id is 7. The first quick-entry match is preferred
     * and logged to the search log; with no matches, a typed code that passes
     * HexinUtils.checkStockCode is loaded through HANDLER_AUTO_SEARCH, which keeps the typed text.
     */
    public void onImeAction(int id) {
        if (autoStockCode != null) {
            if((autoStockCode.getImeActionId())==7) {
                int count = stockListAdapter.getCount();
                if (count > 0) {
                    try {
                        String code = stockListAdapter.getStockCode(0);
                        saveCodeToSeachLog(code);
                        handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
                    } catch (Exception e) {
                    }
                } else {// 直接输入了股票代码
                    String code = autoStockCode.getText().toString();
                    if (HexinUtils.checkStockCode(code)) {
                        handleCode(code, HANDLER_AUTO_SEARCH);
                    }
                }
            }
        }
    }

    /**
     * Resets the labels, limits and input fields. Passing false keeps the code, for the
     * auto-search path. Emptying the price runs its watcher, which hides the available-quantity
     * label. The runtime data manager's trading stock is cleared as well.
     */
    public void clear(boolean removeStockCode) {
        stockName.setText("股票名称");
        viewMinPrice.setText("跌停价");
        viewMaxPrice.setText("涨停价");
        strMinPrice = null;
        strMaxPrice = null;
        couldbuy.setVisibility(View.INVISIBLE);
        couldbuy_volumn.setVisibility(View.INVISIBLE);

        if (removeStockCode) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        stockVolume.setText(null);
        this.clearFocus();

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null) {
			runtimeDataManager.setTransStock(null);
		}
    }

    /**
     * 此方法用于清除买卖申请框中的数据
     */
    private void clearWDMMView() {
        // Only the order-book table is emptied; the form fields are left to clear().
        stockWDMMView.clearData();
    }

    /**
     * 输入搜索股票代码后的执行命令
     * 
     * @param code
     */
    private void handleCode(String code, int handleType) {
        // Hides the keyboards and loads the order book for the code, with a null name, before
        // posting the message. A null code still reaches the order book but posts nothing.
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
     * Filled by the code field's beforeTextChanged, so it holds the text as it stood before the
     * last edit.
     */
    private String textViewRecentText;

    /**
     * Records the code, then reloads the adapter's cursor so the new entry appears in the recent
     * list at once.
     */
    private void saveCodeToSeachLog(String code) {
        if (code != null) {
            MiddlewareProxy.recordSearchLog(code);
            searchLogListAdapter.changeCursor(getSearchLogCursor());
            MiddlewareProxy.getUserBehaviorInstance().saveSearchOperation(code, textViewRecentText);
        }
    }

    /**
     * The request body is built from the code field's current text, not from code, which is only
     * checked for null; callers set the field first, as the SET_EDIT_CODE branches do. The reply
     * arrives as a ctrl struct handled by setCtrlStruct.
     */
    private void requestEditStockCode(String code) {
        if (autoStockCode != null && code != null) {
            if (isBuyState) {
                requestBuyEdit();
            } else {
                requestSaleEdit();
            }
        }
    }

    /**
     * Buy-side lookup of the typed code, sent with the same frame and page pair that
     * requestBuyStock uses for the order.
     */
    private void requestBuyEdit() {
        String requestText = null;
        requestText = getRequestEdit("4491");

        if (requestText != null) {
        	MiddlewareProxy.request(2682, 1804, getInstanceId(),
                    requestText);
        }
    }

    /**
     * Sell-side lookup, sent with the same frame and page pair that requestSaleStock uses.
     */
    private void requestSaleEdit() {
        String requestText = null;
        requestText = getRequestEdit("4514");

        if (requestText != null) {
            MiddlewareProxy.request(2604, 1805, getInstanceId(),
                    requestText);
        }
    }

    /**
     * For code "600000" with "4491" it gives the lines reqtype=262144, ctrlcount=1, ctrlid_0=2102,
     * ctrlvalue_0=600000 and reqctrl=4491, separated by newlines.
     */
    private String getRequestEdit(String reqctrlValue) {
        String stockcode = autoStockCode.getText().toString();

        StringBuilder sb = new StringBuilder();
        sb.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n")
                .append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(stockcode)
                .append("\n").append("reqctrl=").append(reqctrlValue);
        String s = sb.toString();
        return s;
    }

    /**
     * Returns -1 when the queue is full; the exception is only printed, so the request still goes
     * out with that id.
     */
    private int getInstanceId() {
        Integer i = Integer.valueOf(-1);
        try {
            i = QueueManagement.getId(this);
        } catch (QueueFullException e) {
        	e.printStackTrace();
        }
        return i.intValue();
    }

    /**
     * Each field's content is newline-separated with the value at index 1, and for the
     * available-quantity fields a unit at index 2 ("股", shares, when absent). Fields are read in a
     * fixed order, so later ones overwrite the shared labels: interest replaces the limit-down
     * text and full price replaces the limit-up text, and can-buy overrides can-sell. The limits
     * are stored before the current price is written, so the price watcher checks the new price
     * against them. The method ends by moving focus to the volume field.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct != null) {
            int dataId;
            dataId = 2103;
            strStockName = ctrlStruct.getCtrlContent(dataId);
            if (strStockName != null) {
                String[] tmp = strStockName.split("\n");
                if (tmp.length > 0) {
                    strStockName = tmp[1];
                }
                if (stockName != null) {
                    stockName.setText(strStockName);
                }
            }
            
            // The decimal format follows the code now in the field, so limits and price come out
            // with 2 or 3 places to match.
            int priceDecimals = DEFAULT_PRICE_DECIMALS;
            if (autoStockCode != null) {
            	priceDecimals = decimals(autoStockCode.getText().toString());
            }
            
            // 跌停价
            dataId = 36617;
            strMinPrice = ctrlStruct.getCtrlContent(dataId);
            if (strMinPrice != null) {
                String[] tmp = strMinPrice.split("\n");
                if (tmp.length > 0) {
                    strMinPrice = displayPrice(tmp[1], priceDecimals);
                }
                if (viewMinPrice != null) {
                    // stockIsGZ is written by each of the four price fields that are present, and
                    // the last one wins. For example, a reply with limit-down and limit-up prices
                    // ends with false, and one with interest and full price ends with true.
                    stockIsGZ = false;
                    // 将跌停列变绿色
                    viewMinPrice.setTextColor(GREEN_COLOR);
                    viewMinPrice.setText("跌停" + strMinPrice);
                }
            }

            // 利息
            dataId = 36657;
            strInterest = ctrlStruct.getCtrlContent(dataId);
            if (strInterest != null) {
                String[] tmp = strInterest.split("\n");
                if (tmp.length > 0) {
                    strInterest = tmp[1];
                }
                if (viewMinPrice != null) {
                    stockIsGZ = true;
                    // 将跌停列变红色
                    viewMinPrice.setTextColor(RED_COLOR);
                    viewMinPrice.setText("利息" + strInterest);
                }
            }

            // 涨停价
            dataId = 36616;
            strMaxPrice = ctrlStruct.getCtrlContent(dataId);
            if (strMaxPrice != null) {
                String[] tmp = strMaxPrice.split("\n");
                if (tmp.length > 0) {
                    strMaxPrice = displayPrice(tmp[1], priceDecimals);
                }
                if (viewMaxPrice != null) {
                	stockIsGZ = false;
                    viewMaxPrice.setText("涨停" + strMaxPrice);
                }
            }

            // 全价
            dataId = 36656;
            strFullPrice = ctrlStruct.getCtrlContent(dataId);
            if (strFullPrice != null) {
                String[] tmp = strFullPrice.split("\n");
                if (tmp.length > 0) {
                    strFullPrice = tmp[1];
                }
                if (viewMaxPrice != null) {
                    stockIsGZ = true;
                    viewMaxPrice.setText("全价" + strFullPrice);
                }
            }
            
            // 可卖
            dataId = 36620;
            strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(dataId);
            if (strMaxAvailableBuyValue != null) {
                String[] tmp = strMaxAvailableBuyValue.split("\n");
                if (tmp.length > 2) {
                    strMaxAvailableBuyValue = tmp[1];
                    strUnit = tmp[2];
                } else {
                    strMaxAvailableBuyValue = tmp[1];
                    strUnit = "股";
                }
                if (couldbuy != null) {
                    couldbuy.setText("可卖" + strMaxAvailableBuyValue + strUnit);
                    couldbuy.setVisibility(View.VISIBLE);
                }
            }

            // 可买
            dataId = 36614;
            strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(dataId);
            if (strMaxAvailableBuyValue != null) {
                String[] tmp = strMaxAvailableBuyValue.split("\n");
                if (tmp.length > 2) {
                    strMaxAvailableBuyValue = tmp[1];
                    strUnit = tmp[2];
                } else {
                    strMaxAvailableBuyValue = tmp[1];
                    strUnit = "股";
                }
                if (couldbuy != null) {
                    couldbuy.setText("可买" + strMaxAvailableBuyValue + strUnit);
                    couldbuy.setVisibility(View.VISIBLE);
                }
            }

            // 最新价格
            dataId = 2127;
            // Writing the price fires the price watcher, which validates it, updates the amount
            // and, in buy state, starts a buyable-quantity query.
            String content = ctrlStruct.getCtrlContent(dataId);
            if (content != null) {
                String[] tmp = content.split("\n");
                if (tmp.length > 0) {
                    content = displayPrice(tmp[1], priceDecimals);
                }
                if (stockPrice != null) {
                    stockPrice.setText(content);
                }
            }

            // 多档买卖申请表
            dataId = 36619;
            content = ctrlStruct.getCtrlContent(dataId);
            if (content != null) {
                stockWDMMView.getTableInterpret(content, 1);
            }
            dataId = 36618;
            content = ctrlStruct.getCtrlContent(dataId);
            if (content != null) {
                stockWDMMView.getTableInterpret(content, 2);
            }
            stockVolume.requestFocus();
        }
    }

    /**
     * Cuts or pads a price to the given number of fraction digits; 3 decimals, or null, returns
     * the input unchanged. With 2: "10.500" gives "10.50", "10" gives "10.00", and text that
     * starts with a dot gives "0.00".
     */
    private String displayPrice(String price, int decimals) {
        if (price != null && decimals != DEFAULT_PRICE_DECIMALS) {
            int dot = price.indexOf(".");
            StringBuffer stringBuffer = new StringBuffer();
            if (dot > 0) {
                stringBuffer.append(price.substring(0, dot + decimals + 1));
            } else if (dot < 0) {
                stringBuffer.append(price).append(".");
                for (int i = 0; i < decimals; i++) {
                    stringBuffer.append("0");
                }
            } else {
                stringBuffer.append("0.");
                for (int i = 0; i < decimals; i++) {
                    stringBuffer.append("0");
                }
            }
            price = stringBuffer.toString();
        }
        return price;
    }
    
    /**
     * Returns 3 when the code starts with any configured prefix, and also for an empty code or an
     * empty prefix list; otherwise 2. With the built-in list, "510050" starts with "51" and gets
     * 3, while "600000" gets 2.
     */
    private int decimals(String stockCode) {
        if (stockCode == null || stockCode.length() == 0) {
            return DEFAULT_PRICE_DECIMALS;
        }

        if (stockCodeStart == null || stockCodeStart.length == 0) {
            return DEFAULT_PRICE_DECIMALS;
        }
        
        for (int i = 0, length = stockCodeStart.length; i < length; ++i) {
        	if (stockCode.startsWith(stockCodeStart[i])) {
        		return DEFAULT_PRICE_DECIMALS;
        	}
        }
        
        return SPECIAL_PRICE_DECIMALS;
    }

    /**
     * Only sell-state forms have a positions adapter, so buy-state tables are ignored. Each row
     * becomes one item with the values of columns 2103 and 2102. The old list is cleared only when
     * the reply has rows, so an empty table keeps the previous positions. A missing column leaves
     * the item's value null, and a null cell becomes "".
     */
    private void handleTableData(StuffTableStruct struct) {

        if (positionsAdapter != null && struct != null) {
            int[] IDS = {
                    2103, 2102
            };
            // 获取数据，组装最近用户持仓所需要的股票数据集合
            ArrayList<PositionsAdapter.SearchLogStockInfo> positionsList =
                    positionsAdapter.getPositionsList();
            if (positionsList != null) {
                int rows = struct.getRow();
                if (rows > 0) {
                    positionsList.clear();
                }
                for (int i = 0; i < rows; i++) {
                    PositionsAdapter.SearchLogStockInfo stockListItem =
                            positionsAdapter.new SearchLogStockInfo();
                    for (int j = 0; j < IDS.length; j++) {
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

    }

    /**
     * Text ids 3016 and 3020 are order confirmations; every other text is shown in a plain dialog
     * with a single OK button. A confirmation uses an AlertDialog from API 14 upward and a styled
     * Dialog with the layout's own buttons below that. Both kinds enable the trade button again on
     * dismiss and log DIALOGID_1.
     */
    private void createDialog(StuffTextStruct textStruct) {
        if (textStruct != null) {
            int textId = textStruct.getId();
            String type = ""; 
            String title = textStruct.getCaption();
            String content = textStruct.getContent().trim();
            if (title != null && content != null) {
                Resources r = getResources();
                // 委托确认对话框
                if (textId == 3016 | textId == 3020) {
                	if (Build.VERSION.SDK_INT >= 14) {
                		if (isBuyState) {
                			type = BUY_CONFIRM_TYPE;
                		} else {
                			type = SALE_CONFIRM_TYPE;
                		}
                		RelativeLayout confirmView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_confirm_new, null);
                		// the AlertDialog confirms and cancels with its own buttons: the content's pair is for a plain Dialog
                		confirmView.findViewById(R.id.dialog_button_cancle).setVisibility(View.GONE);
                		confirmView.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
                		confirmDialog = new AlertDialog.Builder(getContext())
                		.setTitle(type)
                		.setIcon(R.drawable.alert)
                		.setView(confirmView)
                		.setPositiveButton(type, new DialogInterface.OnClickListener() {
                			// Sends the confirm for the form's side and then resets the order
                			// book, the form and stockInfo, as the pre-14 confirm branch does.
                			public void onClick(DialogInterface dialog, int which) {
                				// 信息已经确定，交易按钮可以点击
                				buyOrSaleButton.setClickable(true);
                				if (isBuyState) {
                					String requsetStr = "reqctrl=4622";
                					MiddlewareProxy.request(2617, BUY_CONFRIM_PAGEID, getInstanceId(),
                							requsetStr);
                				} else {
                					String requsetStr = "reqctrl=4626";
                					MiddlewareProxy.request(2618, 1821, getInstanceId(),
                							requsetStr);
                				}
                				clearWDMMView();
                				clear(true);
                				stockInfo = null;
                				if (confirmDialog != null) {
                					confirmDialog.dismiss();
                				}
                			}
                		})
                		.setNegativeButton(r.getString(R.string.button_cancel),
                				new DialogInterface.OnClickListener() {
                			// Behaves like the cancelButton branch of onClick: enables trading
                			// again and reloads the code, or reports a code shorter than six
                			// characters.
                			public void onClick(DialogInterface dialog, int which) {
                				Message msg = new Message();
                				TextStruct textStruct = new TextStruct();
                				if (confirmDialog != null) {
                					confirmDialog.dismiss();
                				}
                				buyOrSaleButton.setClickable(true);
                				if (autoStockCode.getText().toString().length() < 6) {
                					textStruct.textId = 0;
                					textStruct.textContent = getResources().getString(
                							R.string.stock_not_exist);
                					msg.what = HANDLER_EDIT_ERRO;
                					msg.obj = textStruct;
                					handler.sendMessage(msg);
                				} else {
                					msg.what = HANDLER_SET_EDIT_CODE;
                					msg.obj = autoStockCode.getText().toString();
                					handler.sendMessage(msg);
                				}
                			}
                		}).create();
                		TextView confirmType = (TextView) confirmView.findViewById(R.id.weituo_confirm_type);
                		if(confirmType!=null){
                		    confirmType.setText(type);
                		}
                		TextView confirmText = (TextView) confirmView.findViewById(R.id.weituo_confirm_text);
                		if(confirmText!=null){
                		    confirmText.setText(content);
                		}
                		// Dismissing the dialog any other way, such as with the back key, also
                		// enables trading again, so the button never stays locked after a dialog
                		// was shown.
                		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                		    public void onDismiss(DialogInterface dialog) {
                		        if (buyOrSaleButton != null) {
                                    buyOrSaleButton.setClickable(true);
                                }
                		        MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2604, DIALOGID_1);
                		    }
                		});
                		confirmDialog.show();
                	} else {
                		// The layout's own buttons carry the confirm and cancel actions here; both
                		// are routed to this object's onClick and matched by reference.
                		int backBtnRes; 
                		if (isBuyState) {
                			type = BUY_CONFIRM_TYPE;
                			backBtnRes = R.drawable.button_buy_confirm;
                		} else {
                			type = SALE_CONFIRM_TYPE;
                			backBtnRes = R.drawable.button_sell_confirm;
                		}
                		confirmDialog =
                				new Dialog(getContext(), R.style.WeituoConfirmDialog);
                		confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
                		cancelButton =
                				(Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
                		if (cancelButton instanceof Button) {
                			cancelButton.setOnClickListener(this);
                		}
                		confirmButton = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);
                		if (confirmButton instanceof Button) {
                			confirmButton.setText(type);
                			confirmButton.setBackgroundResource(backBtnRes);
                			confirmButton.setOnClickListener(this);
                		}

                		TextView confirmType = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_type);
                		if(confirmType!=null){
                		    confirmType.setText(type);
                		}
                		TextView confirmText = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_text);
                		if(confirmText!=null){
                		    confirmText.setText(content);
                		}
                		//dialog消失时委托按钮重新变得可点击
                		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                			public void onDismiss(DialogInterface dialog) {
                				if (buyOrSaleButton != null) {
                					buyOrSaleButton.setClickable(true);
                				}
                				MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2604, DIALOGID_1);
                			}
                		});

                		confirmDialog.show();
                	}
                } else {
                    // An AlertDialog button also dismisses the dialog, so the empty OK handler is
                    // enough; the dismiss listener logs the closing.
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeButton(r.getString(R.string.label_ok_key),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {
                            MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2682, DIALOGID_2);
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * textId chooses the field that gets focus after OK: 1 is price, 2 is volume, anything else
     * none. clearFocus runs first, so requestFocus counts as a new focus gain and onFocusChange
     * opens that field's keyboard.
     */
    private void createErroDialog(TextStruct textStruct) {
        if (textStruct != null) {
            final int editId = textStruct.textId;
            String title = getResources().getString(R.string.system_info);
            String content = textStruct.textContent;
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(getResources().getString(R.string.label_ok_key),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    switch (editId) {
                                        case 1:
                                            clearFocus();
                                            stockPrice.requestFocus();
                                            break;
                                        case 2:
                                            clearFocus();
                                            stockVolume.requestFocus();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).create();
            if (!isBuyState) {
                FRAMEID = 2682;
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {
                    MiddlewareProxy
                            .getUserBehaviorInstance().saveDialogDismissOperation(FRAMEID, 0);
                }
            });
            dialog.show();
        }
    }

    /**
     * Error payload for HANDLER_EDIT_ERRO: textId selects the field createErroDialog focuses, and
     * textContent is the message.
     */
    class TextStruct {
        private int textId;
        private String textContent;
    }

    /**
     * Runs every widget update that replies and input events trigger.
     */
    class MyUIHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    createDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SHOW_ALERTDIALOG:
                    showTuiShiAlertDialog((StuffTextStruct) msg.obj);//退市警告
                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((TextStruct) msg.obj);
                    break;
                // clear(true) must run before setText, since it empties the code field; the lookup
                // is then built from the new text.
                case HANDLER_SET_EDIT_CODE:
                    // 点击目录列表中的股票代码加入输入栏
                    clear(true);
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(
                            getContext(),
                            getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                // Collapses search mode, asking for volume focus once the panel has gone, then
                // fills the code and sends the lookup.
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    setCtrlVisibility(true);
                    clear(true);
                    Transaction.this.clearFocus();
                    // 点击目录列表中的股票代码加入输入栏
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    Transaction.this.clearFocus();
                    requestEditStockCode((String) msg.obj);
                    break;
                // The positions panel is shown only when the adapter has rows, so an empty
                // positions list hides it.
                case HANDLER_TABLE_UPDATE:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
                    if (positionsAdapter != null && positionsAdapter.getCount() > 0) {
                        llayout.setVisibility(View.VISIBLE);
                    } else {
                        llayout.setVisibility(View.GONE);
                    }
                    break;
                // clear(false) keeps the code the user typed, and the lookup is built from it.
                case HANDLER_AUTO_SEARCH:
                    setCtrlVisibility(false);
                    clear(false);
                    requestEditStockCode((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选价后修改委托价格栏
     */
    @Override
    public void notifySelectPrice(String price) {
        // Ignores empty prices and the "--" and "---" placeholders from the order book. setText
        // runs the price watcher, so a chosen price is validated like one typed by hand.
        if (price != null && !"".equals(price) && !"--".equals(price) && !"---".equals(price)) {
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
     * 重新选择股票
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        // Stores the selection and fills the code through the handler, which clears the form and
        // sends the lookup.
        this.stockInfo = stockInfo;

        this.clearFocus();

        // 委托查询请求
        Message msg = new Message();
        msg.what = HANDLER_SET_EDIT_CODE;
        msg.obj = stockInfo.mStockCode;
        handler.sendMessage(msg);

    }


    /**
     * Registers under its own queue id so its buyable-quantity replies come to its receive and not
     * to the form's. Its requests are scheduled on a private single-thread executor.
     */
    private class PriceChangeRequestClient implements NetWorkClinet {
        private ScheduledExecutorService service = null;
        /**
         * Debounce interval: a new price within 20 milliseconds cancels the request still waiting.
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
         * Reads only the can-buy field, then posts the label update to the view's thread and also
         * updates the shared quantity and unit fields there.
         */
        public void receive(StuffBaseStruct data) {
        	Log.d("KOP", "PriceChangeRequestClient receive()");
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
                int dataId = 36614;
                String content = ctrlStruct.getCtrlContent(dataId);
                if (content != null) {
                    String[] tmp = content.split("\n");
                    final String buyValue = tmp[1];
                    final String buyUnit;
                    if (tmp.length > 2) {
                        buyUnit = tmp[2];
                    } else {
                        buyUnit = "股";
                    }
                    if (couldbuy != null) {
                        post(new Runnable() {

                            public void run() {
                                strMaxAvailableBuyValue = buyValue;
                                strUnit = buyUnit;
                                couldbuy.setText("可买" + buyValue + buyUnit);
                                if (couldbuy.getVisibility() == View.INVISIBLE) {
                                    couldbuy.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Builds the body from the price now in the field; sell-state forms build nothing and send
         * nothing. Any earlier executor is shut down, which drops its pending request, and a new
         * one sends after the delay. Three price edits 5 ms apart therefore produce a single
         * request, carrying the last price.
         */
        public void request() {
            String requestText = null;
            if (isBuyState) {
                requestText = getRequestEdit("4492");
            }
            if (requestText != null) {

                final String requestTextTemp = requestText;

                if (service == null) {
                    service = Executors.newSingleThreadScheduledExecutor();

                    service.schedule(new Runnable() {

                        public void run() {
                        	MiddlewareProxy.request(2682, 1804,
                                    clientInstanceid, requestTextTemp, true, false,
                                    2);
                        }
                    }, delay, unit);
                } else {
                    try {
                        service.shutdownNow();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }

                    service = Executors.newSingleThreadScheduledExecutor();

                    service.schedule(new Runnable() {

                        public void run() {
                        	MiddlewareProxy.request(2682, 1804,
                                    clientInstanceid, requestTextTemp, true, false,
                                    2);
                        }
                    }, delay, unit);
                }
            }
        }

        /**
         * Gives up the queue slot and stops the executor, cancelling any request still waiting.
         */
        public void removeNetworkClient() {
            QueueManagement.remove(this);
            if (service != null) {
                service.shutdownNow();
            }
        }

        /**
         * For price "10.50" with "4492" it gives the lines reqtype=262144, ctrlcount=1,
         * ctrlid_0=2127, ctrlvalue_0=10.50 and reqctrl=4492.
         */
        private String getRequestEdit(String reqctrlValue) {
            String stockPricestr = stockPrice.getText().toString();

            StringBuilder sb = new StringBuilder();
            sb.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n")
                    .append("ctrlid_0=2127").append("\n").append("ctrlvalue_0=")
                    .append(stockPricestr).append("\n").append("reqctrl=").append(reqctrlValue);
            String s = sb.toString();
            return s;
        }
    }


	/**
	 * Called by the quick-entry adapter, which init registers through setKeyboardListener; all
	 * custom keyboards are hidden and false is returned.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		handleSoftKeyBoard(null);
		return false;
	}



}
