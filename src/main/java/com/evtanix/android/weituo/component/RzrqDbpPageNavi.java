/*
 * Title bar for the collateral trading pages. GGPriceButtonBar reports the selected tab index
 * through changeTitle. That index is stored in titleindex, and MyHandler later sets the title text
 * from TITLES. The back button runs EQBackAction(1) through MiddlewareProxy, as the other
 * navigation bars do.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.common.component.GGPriceButtonBar;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 融资融券 担保品买卖标题栏
 * 
 */
public class RzrqDbpPageNavi extends LinearLayout implements Component,View.OnClickListener, GGPriceButtonBar.onChangeTitleListener {

	/**
	 * Title texts indexed by the tab index that changeTitle receives; the index must be 0, 1 or 2.
	 */
	public static final String[] TITLES = new String[] { "担保品转入", "担保品转出","委托撤单" };
	public static final int UPDATE_TITLE = 1;

	private int titleindex;
	private String mTitle = null;											//标题
	private TextView mTitleTv = null;										//标题的textview控件
	private GGPriceButtonBar buttonBar;									//radiobar
	private int defaultIndex = 0;											//默认的索引坐标
	private Button mBackBtn = null;											//返回键
	private MyHandler handler;

	public RzrqDbpPageNavi(Context context) {
		super(context);
	}

	public RzrqDbpPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private void init() {
		mTitleTv = (TextView) findViewById(R.id.navi_title);
		mBackBtn = (Button) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		buttonBar = (GGPriceButtonBar) findViewById(R.id.navi_buttonbar);
		// Registered at inflate time, so changeTitle can only be called after handler exists.
		buttonBar.addChengeTitleListrner(this);
		handler = new MyHandler();
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}


	@Override
	public void parseRuntimeParam(EQParam attrs) {

	}


	@Override
	public void onClick(View v) {
		if(v == mBackBtn) {
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
		}
	}


	@Override
	public void unlock() {
	
	}


	@Override
	public int OnNotifyProcess(String pageid) {
		return 0;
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
	public void onActivity() {
		
	}


	@Override
	public void onPageFinishInflate() {
		
	}


	@Override
	public void onRemove() {
		
	}


	@Override
	public void changeTitle(int index) {
		// titleindex is shared with the handler, which reads it when the message is processed, so
		// a fast run of changes shows the latest index. Example: index 1 displays "担保品转出"; an
		// index outside 0..2 throws in handleMessage.
		this.titleindex = index;
		handler.sendEmptyMessage(UPDATE_TITLE);
	}
	
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_TITLE:
				mTitleTv.setText(TITLES[titleindex]);
				break;
			}
		}
	};

}
