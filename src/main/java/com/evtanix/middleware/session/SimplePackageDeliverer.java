/*
 * Routes each parsed reply to its receivers. parse hands the raw buffer to the connection manager
 * for the three known session types. dispatch then either handles certain text replies itself or
 * passes the struct to every network client registered for its instance id. Text id 3000, and an
 * unclaimed resource of type 1 on instance 0, open the login frame. Text ids 1000, 1001, 1012 and
 * 1013 update the locally synced stock list and show a toast instead of reaching any client.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.Log;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * 邮递员，跟用户直接联系，是用户界面的主人
 * 
 * 
 */
public class SimplePackageDeliverer extends PackageDeliverer {

	/**
	 * connectionManager
	 */
	private AMConnectionManager connectionManager;

	/**
	 * 构造函数
	 */
	public SimplePackageDeliverer(AMConnectionManager connectionManager_a) {
		connectionManager = connectionManager_a;
	}

	/**
	 * 分发数据
	 */
	public void dispatch(StuffBaseStruct struct) {
		if (struct != null) {
			// The frame id comes from RequestTimeRecordManager and is -1 when no send was recorded
			// for this package id; the lookup leaves the record in place.
			Log.speedRecord(RequestTimeRecordManager.getInstance().getFrameid(struct.getPackageId()),struct.getPageId(), struct.getInstanceId(), 9, "FRAME_DATA_PARSE_FINISH");
			Log.e("SimplePackageDeliverer", "dispatch" + struct.getInstanceId()
					+ "," + "packageId=" + struct.getPackageId());
			if (struct instanceof StuffTextStruct) {
				int textId = ((StuffTextStruct)struct).getId();
					//如果是请使用委托登录
					if (textId == 3000) {
						gotoWeituoLoginFirst((StuffTextStruct)struct);
						return;
					} else if ((textId == 1000) || (textId == 1012) || (textId == 1001) || (textId == 1013)) {
						RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
						// Without a runtime data manager the add or delete step is skipped, but
						// the notice and toast still happen.
						if(rdm != null){
							if (textId == 1000) {
								String stockCode = rdm.getSyncSelfStockCode();
								String stockName = rdm.getSyncSelfStockName();
								MiddlewareProxy.addSelfStockToDB(stockCode, stockName);
							}else if (textId == 1001) {
								String stockCode = rdm.getSyncSelfStockCode();
								MiddlewareProxy.deleteSelfStock(stockCode);
							}
							rdm.setSyncSelfCodeName("");
							rdm.setSyncSelfStockCode("");
						}
						MiddlewareProxy.notifySelfStockChange();
						showSyncSelfStockToast(((StuffTextStruct) struct).getContent());
						return;
					}
			}
			Vector<NetWorkClinet> nClients = QueueManagement.getNetWorkClinet(struct.getInstanceId());

			// A null list means no client is registered; an empty list delivers nothing and also
			// skips the login fallback below.
			if (nClients != null) {
				Iterator<NetWorkClinet> iter = nClients.iterator();
				while (iter.hasNext()) {
					NetWorkClinet n = iter.next();
					if (n != null) {
						n.receive(struct);
					}
				}
			}else{
				if (struct.getInstanceId() == 0 && struct instanceof StuffResourceStruct 
						&& ((StuffResourceStruct)struct).getType()==1) {
					//如果是委托认证
					gotoWeituoLoginFirst((StuffResourceStruct)struct);
					return;
				}
			}
		}
	}
	
	/**
	 * 弹出本地同步自选股的Toast框
	 * 
	 * @param message
	 */
	private void showSyncSelfStockToast(String message) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {			
			uiManager.showToast(message, true, false);
		}
	}

	private void gotoWeituoLoginFirst(StuffTextStruct struct) {
		// Runs the action off the UI thread and passes the struct as the goto parameter; the two
		// overloads differ only in the struct type.
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		EQGotoParam gotoParam = new EQGotoParam(0, struct);
		gotoFrameAction.setParam(gotoParam);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
	
	private void gotoWeituoLoginFirst(StuffResourceStruct struct) {
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		EQGotoParam gotoParam = new EQGotoParam(0, struct);
		gotoFrameAction.setParam(gotoParam);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
	
	/**
	 * 分析数据
	 */
	public StuffBaseStruct parse(byte[] buffer, int type) {
		StuffBaseStruct mStuffBaseStruct = null;
		switch (type) {
		// Each known type passes the whole buffer from offset 0; any other type returns null,
		// which dispatch ignores.
		case Session.SESSION_TYPE_HANGQING:
			mStuffBaseStruct = connectionManager.dataReceived(buffer,
					0, buffer.length, Session.SESSION_TYPE_HANGQING);
			break;
		case Session.SESSION_TYPE_CBAS:
			mStuffBaseStruct = connectionManager.dataReceived(buffer,
					0, buffer.length, Session.SESSION_TYPE_CBAS);
			break;
		case Session.SESSION_TYPE_WEITUO:
			mStuffBaseStruct = connectionManager.dataReceived(buffer,
					0, buffer.length, Session.SESSION_TYPE_WEITUO);
			break;
		default:
			break;
		}
		return mStuffBaseStruct;
	}
}
