/*
 * Shows a confirmation page for a transfer in one of two directions and sends the confirmed
 * request. parseRuntimeParam receives a text struct whose id selects the direction, then stores
 * the frame, page, request code and title and fills the views. Pressing OK registers with
 * QueueManagement for a request id and sends a request for the stored frame and page. The reply
 * that arrives in receive is forwarded to frame 2621, the result view's frame, with a page chosen
 * by direction, while Cancel goes back instead. onPageFinishInflate must run before
 * parseRuntimeParam, because updateUI uses the views it looks up.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

public class WeiTuoTransferConfirm extends RelativeLayout implements
		NetWorkClinet, Component, View.OnClickListener {
	/**
	 * Page, frame and text ids come in matched pairs by direction: text id 3014 selects frame 2622
	 * and page 1830, and text id 3015 selects frame 2623 and page 1831.
	 */
	public static final int B2Q_CONFIRM__PAGE_ID = 1830;
	public static final int Q2B_CONFIRM_PAGE_ID = 1831;
	public static final int B2Q_CONFIRM_FRAME_ID = 2622;
	public static final int Q2B_CONFIRM_FRAME_ID = 2623;
	public static final int B2Q_CONFIRM_TEXT_ID = 3014;
	public static final int Q2B_CONFIRM_TEXT_ID = 3015;

	private int instanceid = -1;
	private TextView contentView;
	private Button okButton;
	private Button cancelButton;
	private View title;

	private String contentText;
	private String titltText;

	/**
	 * These stay 0 until parseRuntimeParam sees a known text id, and onClick sends whatever is
	 * stored here, so an unknown id leaves them at their earlier values.
	 */
	private int frameId;
	private int pageId;
	private int reqCtrl;

	public WeiTuoTransferConfirm(Context context) {
		super(context);
	}

	public WeiTuoTransferConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoTransferConfirm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPageFinishInflate() {
		// The layout's left button acts as OK and the right one as cancel; both use this view as
		// their listener, and onClick tells them apart by identity.
		contentView = (TextView) findViewById(R.id.content);
		okButton = (Button) findViewById(R.id.left);
		cancelButton = (Button) findViewById(R.id.right);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		title = findViewById(R.id.title);
	}

	@Override
	public int OnNotifyProcess(String notify) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Releases the QueueManagement registration that onClick obtains through getId.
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
	public void parseRuntimeParam(EQParam param) {
		Object o = param.getValue();
		if (o instanceof StuffTextStruct) {
			StuffTextStruct stuct = (StuffTextStruct) o;
			contentText = stuct.getContent();
			// The content text is taken from any text struct, but the direction fields change only
			// for the two known ids, so any other id keeps the previous frame, page, code and
			// title.
			if (stuct.getId() == B2Q_CONFIRM_TEXT_ID) {
				frameId = B2Q_CONFIRM_FRAME_ID;
				pageId = B2Q_CONFIRM__PAGE_ID;
				reqCtrl = 6013;
				titltText = "银证转证券确认";
			} else if (stuct.getId() == Q2B_CONFIRM_TEXT_ID) {
				frameId = Q2B_CONFIRM_FRAME_ID;
				pageId = Q2B_CONFIRM_PAGE_ID;
				reqCtrl = 6014;
				titltText = "证券转银证确认";
			}
			updateUI();
		}
	}

	private void updateUI() {
		// The navigation title view is looked up inside the title container on each call and is
		// set only if it is a TextView.
		View v = title.findViewById(R.id.navi_title);
		if (v instanceof TextView) {
			((TextView) v).setText(titltText);
		}
		contentView.setText(contentText);
	}

	@Override
	public void receive(StuffBaseStruct baseStruct) {
		if (baseStruct instanceof StuffTextStruct) {
			if (frameId == B2Q_CONFIRM_FRAME_ID) {

			}
			// Forward the reply to the transfer result frame
			int id = frameId == B2Q_CONFIRM_FRAME_ID ? 1826 : 1828;
			// Any frameId other than 2622, including an unset 0, picks page 1828. The reply struct
			// itself travels as the goto param's value, so the result frame receives it directly.
			EQGotoFrameAction action = new EQGotoFrameAction(0, 2621);
			EQGotoParam gotoParam = new EQGotoParam(3, baseStruct);
			gotoParam.mUsedPageId = id;
			gotoParam.mUsedFrameId = 2621;
			action.setParam(gotoParam);
			// The flag is false, so this action is not marked to run on the UI thread.
			action.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(action);
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			int id;
			try {
				// Getting a queue id registers this component as the target of the reply; if the
				// queue is full, the exception is logged and no request is sent.
				id = QueueManagement.getId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
				return;
			}
			instanceid = id;
			// For the first direction this builds "reqctrl=6013" and for the second
			// "reqctrl=6014".
			String reqStr = "reqctrl=" + reqCtrl;
			MiddlewareProxy.request(frameId, pageId, id, reqStr);
		} else if (v == cancelButton) {
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
		}
	}

}
