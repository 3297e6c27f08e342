/*
 * Connects the communication manager to the UI. It listens for connection status changes and send
 * notifications, parses incoming frames in dataReceived, and routes all dialog and toast work
 * through one Handler, so timer and network threads never touch views directly. A send
 * notification stores the package id, shows a waiting dialog and schedules a SendTimeoutTask. A
 * matching reply ends the wait through receiveNotify, handleWaitDialogDissmiss and receiveEnd. If
 * no reply comes, the timer replaces the waiting dialog with a request-timeout dialog that offers
 * reconnection. The constructor stores the newest instance in a static field, and close clears it.
 */
package com.evtanix.middleware.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.service.PushService;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AMConnectionManager implements CommunicationStatusChangeListener, CommunicationDataSendNotifyListener {

	private CommunicationManager communicationManager;
	
	private static AMConnectionManager amConnectionManager;

	private Context context;

	/**
	 * 通信模式
	 */
	protected int m_nCommunicationMode = 0;

	/**
	 * Activity set by notifyCurrentActivity; when it is null, dialogs fall back to the UI
	 * manager's activity, and if neither exists, no dialog is shown.
	 */
	private Activity activity;

	private HXProgressDialog hxProgressDialog;

	/**
	 * Dialog shown while a sent request awaits its reply; it is separate from hxProgressDialog,
	 * which covers connection progress.
	 */
	private HXProgressDialog waitingDialog;

	private HXToast hxToast;

	protected int m_lCurFrameId;;

	private Timer timer;

	private SendTimeoutTask timeoutTask;

	public static final int USER_CBAS_AUTH_SUCCESS = 6;

	/**
	 * Delay in milliseconds for the next waiting dialog's timeout: 20000 after a socket send, and
	 * 8000 or 20000 after an HTTP send.
	 */
	private int timeoutTime;

	public static final int USER_REPONSE_TYPE_RT_NEWS = 0X90;

	public static final int USER_REPONSE_TYPE_RT_CBAS = 0X09000000;

	private static final int REQUEST_TIMEOUT = 20000;

	protected byte m_bUserValid;

	/**
	 * Id of the last package reported sent; it is set to -1 when the send listener is
	 * unregistered.
	 */
	private int packageId;

	/**
	 * Last status accepted by either status handler; -1 and 0 match no status code, so the next
	 * report always counts as a change.
	 */
	private int lastStatus = -1;

	private AlertDialog retryDialog;

	private AlertDialog requestTimeoutDialog;

	public static final int WHAT_CANCEL_HXPROGRESS_DIALOG = 1;

	public static final int WHAT_CANCEL_RETRY_DIALOG = 2;

	public static final int WHAT_SHOW_RETRY_DIALOG = 3;

	public static final int WHAT_SHOW_HXPROGRESS_DIALOG = 4;

	public static final int WHAT_CANCEL_WAITING_DIALOG = 5;

	public static final int WHAT_SHOW_WAITING_DIALOG = 6;

	public static final int WHAT_SHOW_SEND_TIMEOUT_DIALOG = 7;

	public static final int WHAT_CANCEL_SEND_TIMEOUT_DIALOG = 8;

	public static final int WHAT_SHOW_SPARK_VALUE = 9;

	/**
	 * Handler() binds to the Looper of the thread that builds this object, so each case below runs
	 * there in posting order. Most cases swallow exceptions so a failed dialog call cannot break
	 * message handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
			} catch (Exception e) {
			}
			switch (msg.what) {
			case WHAT_CANCEL_HXPROGRESS_DIALOG:
				try {
					cancelHxProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WHAT_CANCEL_RETRY_DIALOG:
				try {
					cancelRetryDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WHAT_SHOW_RETRY_DIALOG:
				// This case shows a "connection failed" toast through HXToast, with time 2000 and
				// type 3, instead of building a dialog.
				HXToast.makeText(context, "连接失败", 2000, 3).show();
				break;
			case WHAT_SHOW_HXPROGRESS_DIALOG:
				try {
					String message = (String) msg.obj;
					Activity currentActivity = null;
					if (activity != null) {
						currentActivity = activity;
					} else {
						AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
						if (uimanager != null) {
							currentActivity = MiddlewareProxy.getUiManager().getActivity();
						}
					}
					// Any existing progress dialog is cancelled first, so at most one is on
					// screen.
					cancelHxProgressDialog();
					if (currentActivity != null) {
						// When the user dismisses the progress dialog, the connection attempt in
						// progress is cancelled.
						HXProgressDialog.ProcessDialogDismissListener dismissListener = new HXProgressDialog.ProcessDialogDismissListener() {
							@Override
							public void onDialogDismiss() {
								communicationManager.cancelConnect();
							}
						};
						hxProgressDialog = new HXProgressDialog(currentActivity);
						hxProgressDialog.registerDialogDismissListener(dismissListener);
						hxProgressDialog.setMessage(message);
						hxProgressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WHAT_CANCEL_WAITING_DIALOG:
				try {
					stopSendTimeout();
					if (waitingDialog != null) {
						try {
							waitingDialog.cancel();
						} catch (Exception e) {
						}
						waitingDialog = null;
					}
				} catch (Exception e) {
				}
				break;
			case WHAT_SHOW_WAITING_DIALOG:
				try {
					// The previous timer and dialog are stopped first, so a second send restarts
					// the timeout instead of stacking tasks.
					stopSendTimeout();
					if (waitingDialog != null) {
						try {
							waitingDialog.cancel();
						} catch (Exception e) {
						}
						waitingDialog = null;
					}
					Activity currentActivity;
					if (activity != null) {
						currentActivity = activity;
					} else {
						currentActivity = MiddlewareProxy.getUiManager().getActivity();
					}
					if (currentActivity != null) {
						waitingDialog = new HXProgressDialog(currentActivity);
						waitingDialog.setMessage(currentActivity.getResources().getString(R.string.waiting_dialog_notice));
						try {
							waitingDialog.show();
						} catch (Exception e) {
						}
						// The timeout is scheduled only after a dialog was created; with no
						// activity, no timeout dialog can follow.
						startSendTimeout();
					}
				} catch (Exception e) {
				}
				break;
			case WHAT_SHOW_SEND_TIMEOUT_DIALOG:
				try {
					// The timeout is recorded as network exception 0 before the dialog is built.
					MiddlewareProxy.recordNetException(0, -1);
					if (requestTimeoutDialog != null) {
						try {
							requestTimeoutDialog.cancel();
						} catch (Exception e) {
						}
						requestTimeoutDialog = null;
					}
					Activity currentActivity;
					if (activity != null) {
						currentActivity = activity;
					} else {
						currentActivity = MiddlewareProxy.getUiManager().getActivity();
					}
					if (currentActivity != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
						builder.setTitle("请求超时");
						builder.setMessage(currentActivity.getResources().getString(R.string.network_time_out_retry_message));
						builder.setPositiveButton("重新联网", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Setting lastStatus to 0 lets the first status after reconnecting
								// pass the change check even if it equals the status seen before.
								lastStatus = 0;
								communicationManager.reConnectAllServer(7);
							}
						});
						builder.setNegativeButton("取消", null);
						requestTimeoutDialog = builder.show();
					}
				} catch (Exception e) {
				}
				break;
			case WHAT_CANCEL_SEND_TIMEOUT_DIALOG:
				try {
					if (requestTimeoutDialog != null) {
						try {
							requestTimeoutDialog.cancel();
						} catch (Exception e) {
						}
						requestTimeoutDialog = null;
					}
				} catch (Exception e) {
				}
				break;
			case WHAT_SHOW_SPARK_VALUE:
				// The flag is skipped for temporary user info. Otherwise it is keyed by user name,
				// or by "is_new_push" when there is no user info; commit writes it synchronously.
				if (!MiddlewareProxy.isUserInfoTemp()) {
					Activity currentActivity = null;
					if (activity != null) {
						currentActivity = activity;
					} else {
						AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
						if (uimanager != null) {
							currentActivity = MiddlewareProxy.getUiManager().getActivity();
						}
					}
					if (currentActivity != null) {
						// 模式：MODE_PRIVATE
						SharedPreferences sp = currentActivity.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
						if (sp != null) {
							SharedPreferences.Editor editor = sp.edit();
							UserInfo userinfo = MiddlewareProxy.getUserInfo();
							if (userinfo != null) {
								editor.putBoolean(userinfo.getUserName(), true);
							} else {
								editor.putBoolean("is_new_push", true);
							}
							editor.commit();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Mode 1 is the only mode dataReceived parses. The Timer made here lasts until close, which
	 * cancels it and sets it to null.
	 */
	public AMConnectionManager(Context context, CommunicationManager communiationManager) {
		amConnectionManager = this;
		this.context = context;
		m_nCommunicationMode = 1;
		this.communicationManager = communiationManager;
		timer = new Timer();
	}

	/**
	 * This task runs on the Timer thread and only posts messages; the handler cancels the waiting
	 * dialog before it shows the timeout dialog.
	 */
	class SendTimeoutTask extends TimerTask {
		@Override
		public void run() {
			handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
			handler.obtainMessage(WHAT_SHOW_SEND_TIMEOUT_DIALOG).sendToTarget();
		}
	}

	public void registerCommunicationManagerStatusChangeListener() {
		communicationManager.registerStatusChangeListener(this);
	}

	/**
	 * Besides removing the listener, this clears the activity, closes dialogs and resets
	 * lastStatus, so the first status after re-registering is always handled.
	 */
	public void unregisterCommunicationManagerStatusChangeListener() {
		communicationManager.unregisterStatusChangeListener(this);
		activity = null;
		cancelHxProgressDialog();
		cancelRetryDialog();
		lastStatus = -1;
	}

	public void registerCommunicationDataSendNotifyListener() {
		communicationManager.registerDataSendNotifyListener(this);
	}

	/**
	 * The pending id is cleared and the timer stopped at once; the dialog cancels are posted
	 * because they must run on the handler's thread.
	 */
	public void unregisterCommunicationDataSendNotifyListener() {
		communicationManager.unregisterDataSendNotifyListener();
		this.packageId = -1;
		stopSendTimeout();
		handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
		handler.obtainMessage(WHAT_CANCEL_SEND_TIMEOUT_DIALOG).sendToTarget();
	}

	/**
	 * The method returns null when the buffer is null, offset or length is negative, or length
	 * exceeds the bytes after offset. For example, a 100-byte buffer at offset 10 allows at most
	 * 90, so length 95 is rejected.
	 */
	public StuffBaseStruct dataReceived(byte[] buffer, int offset, int length, int requestType) {
		StuffBaseStruct stuffBaseStruct = null;
		int nTotalLength = 0;
		if (buffer != null) {
			nTotalLength = buffer.length - offset;
		}
		if (buffer == null || offset < 0 || length < 0 || (length > nTotalLength)) {
			return stuffBaseStruct;
		}
		if (m_nCommunicationMode == 1) {
			MiniDataHead head = MiniDataHead.read(buffer, offset, length);
			if (head == null) {
				return stuffBaseStruct;
			}
			// With request type 1 and head type 6, this is an auth reply: a non-zero page id
			// requests authentication again, and zero marks the connection as made. This branch
			// always returns null.
			if (requestType == 1 && head.getType() == USER_CBAS_AUTH_SUCCESS) {
				if (head.getPageId() != 0) {
					if (communicationManager != null) {
						// CBAS认证失败，从新连接、登陆！
						communicationManager.notifySendAuthRequest(1);
					}
				} else {
					if (communicationManager != null) {
						communicationManager.setCbasConnectToServer(true);
					}
				}
			} else {
				// For this type, the frame id is the period; a negative value stops operation
				// recording instead.
				if (head.getType() == USER_REPONSE_TYPE_RT_CBAS) {
					if (head.getFrameId() >= 0) {
						int period = head.getFrameId();
						MiddlewareProxy.getUserBehaviorInstance().setPeriod(period);
					}else {
						MiddlewareProxy.getUserBehaviorInstance().stopRecordUserOperation(true);
					}
				}
				
				// Only bits 4 to 7 of the type are compared. For example, type 0x190 masks to 0x90
				// and matches. This runs before the length check, so it also fires for frames
				// rejected below.
				if ((head.getType() & 0X000000f0) == USER_REPONSE_TYPE_RT_NEWS) {
					RequestContentRecordManager.getInstance().resetResendInfo(head.getId());
					handler.obtainMessage(WHAT_SHOW_SPARK_VALUE).sendToTarget();
				}
				
				Log.i("headType", String.valueOf(head.getType()));

				// The declared head, data and text lengths must fit in length. For example, head
				// 24 plus data 100 plus text 0 is 124, which exceeds length 120, so the frame is
				// rejected.
				if (head.getHeadLength() < 24 || (head.getHeadLength() + head.getDataLength() + head.getTextLength()) > length) {
					return stuffBaseStruct;
				}

				// The receive time is recorded and the content record deleted before the validity
				// check, so frames that fail it still count as received.
				Log.speedRecord((RequestTimeRecordManager.getInstance()).getFrameid(head.getId()), head.getPageId(), head.getInstanceId(),
						8, "FRAME_MINIHEAD_PARSE_FINISH");
				(RequestTimeRecordManager.getInstance()).recordReceiveTime(head.getId());
				(RequestContentRecordManager.getInstance()).deleteReceiveInfo(head.getId());

				// 对现在接收的数据的包校验，不同，直接返回
				boolean checkPass = checkDataValidity(head.getId(), head.getFrameId(), requestType);
				// Instance 8888 gets bits 0x000A set in its type and skips the package check; for
				// example, type 0x90 becomes 0x9A.
				if (head.getInstanceId() == 8888) {
					head.setType( head.getType()| 0x000A );
				}
				if (checkPass || head.getInstanceId() == 8888) {
					// The data segment always starts 24 bytes after offset, whatever head length
					// the head reports.
					stuffBaseStruct = ReceiveDataProcess.processDataSegment(buffer, offset + 24, length - 24, head);
					if (stuffBaseStruct!=null) {
						stuffBaseStruct.setPackageId(head.getId());
					}
					receiveNotify(head, requestType);
					processResource(stuffBaseStruct);
				}
			}
		}
		return stuffBaseStruct;
	}

	/**
	 * 资源相关处理
	 * 
	 * @param stuffbase
	 */
	private void processResource(StuffBaseStruct stuffbase) {
		// Only a type-1 resource struct with a null buffer has an effect: it resets the DES
		// engine.
		if (!(stuffbase instanceof StuffResourceStruct)) {
			return;
		}
		StuffResourceStruct resStuff = (StuffResourceStruct) stuffbase;
		int type = resStuff.getType();
		switch (type) {
		case 1:
			byte[] buffer = resStuff.getBuffer();
			if (buffer == null) {
				//异常，重置本地des加密引擎。
				communicationManager.resetDESEngine();
			}
			break;

		default:
			break;
		}

	}


	public class AfterDataStruct {
		public byte[] buffer;

		public int offset;

		public int length;

	}
	
	/**
	 * A package passes in any of three ways: its id matches the current id for the request type,
	 * or is -1, 0x7fffffff or -4; its frame id is 2054; or it is in the communication manager's
	 * check list.
	 */
	private boolean checkDataValidity(int pid, int frameId, int dataRequestType) {
		boolean result = false;
		if (communicationManager.getPackageId(dataRequestType) == pid || pid == -1 || pid == 0x7fffffff || pid == -4) {
			result = true;
		}
		if (!result) {// 对等待对话框的特殊处理
			if (isDialogNeedDismissData(frameId)) {
				result = true;
			}
		}
		if (!result) {
			result = communicationManager.isInPackageCheckList(pid, dataRequestType);
		}
		return result;
	}

	private boolean isDialogNeedDismissData(int frameId) {
		if (frameId == 2054) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matching an id from the outstanding HTTP list removes it, so a second reply with the same id
	 * cannot end a later wait through the list.
	 */
	private void handleWaitDialogDissmiss(int packageId, int requestType) {
		boolean valid = false;
		// For type HTTP, any id in the outstanding list or the current id ends the wait.
		// Otherwise only the current id ends it.
		if (communicationManager.getCommunicatingType(requestType) == CommunicationManager.SessionConnector.COMMUNICATING_HTTP_TYPE) {
			ArrayList<Integer> packageIds = communicationManager.getPackageIds();
			for (Integer id : packageIds) {
				if (id == packageId) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				if (packageId == communicationManager.getPackageId(requestType)) {
					valid = true;
				}
			}
			if (valid) {
				receiveEnd();
				// Integer.valueOf makes this remove(Object); a plain int would remove by index
				// instead.
				communicationManager.getPackageIds().remove(Integer.valueOf(packageId));
			} else {
				// When there is no match, the wait still ends if the id is the last one notified
				// and is in the check list for request type 0.
				if (packageId == this.packageId) {
					if (communicationManager.isInPackageCheckList(packageId, 0)) {
						receiveEnd();
					}
				}
			}
		} else if (communicationManager.getCommunicatingType(requestType) != CommunicationManager.SessionConnector.COMMUNICATING_HTTP_TYPE) {
			if (communicationManager.getPackageId(requestType) == packageId) {
				valid = true;
			}
			Log.i("pageckage_Msg", "communicationManager.getPackageId() = " + communicationManager.getPackageId(requestType) + "packageId = " + packageId);
			if (valid) {
				receiveEnd();
			}
		}
	}

	/**
	 * The handler is not cleared, so messages already posted may still run. After this,
	 * startSendTimeout does nothing because timer is null.
	 */
	public void close() {
		communicationManager.destroyConnectRes();
		amConnectionManager = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * The id is always stored, but the waiting dialog appears only when rvLength is positive.
	 */
	public void sendNotifyForSocket(int packageId, int rvLength) {
		this.packageId = packageId;
		if (rvLength > 0) {
			timeoutTime = REQUEST_TIMEOUT;
			handler.obtainMessage(WHAT_SHOW_WAITING_DIALOG).sendToTarget();
		}
	}

	/**
	 * The outstanding HTTP id list is cleared when it does not already contain the new id. A
	 * strandedNum of 1 gives an 8000 ms timeout; anything else gives 20000 ms.
	 */
	public void sendNotifyForHttp(int packageId, int strandedNum) {
		if (!((ArrayList)communicationManager.getPackageIds()).contains(packageId)){
			communicationManager.getPackageIds().clear();
		}
		this.packageId = packageId;
		timeoutTime = strandedNum == 1 ? 8000 : REQUEST_TIMEOUT;
		handler.obtainMessage(WHAT_SHOW_WAITING_DIALOG).sendToTarget();
	}

	/**
	 * Ids 0x7fffffff and -1 pass the validity check but never end a wait.
	 */
	public synchronized void receiveNotify(MiniDataHead header, int requestType) {
		if (!(header.getId() == 0x7fffffff || header.getId() == -1)) {
			handleWaitDialogDissmiss(header.getId(), requestType);
		} else {
			return;
		}
	}

	/**
	 * The timer is stopped here on the caller's thread, so a pending timeout cannot fire while the
	 * cancel messages wait in the queue.
	 */
	private void receiveEnd() {
		stopSendTimeout();
		handler.obtainMessage(WHAT_CANCEL_WAITING_DIALOG).sendToTarget();
		handler.obtainMessage(WHAT_CANCEL_SEND_TIMEOUT_DIALOG).sendToTarget();
	}

	public void notifyCurrentActivity(Activity currentActivity) {
		activity = currentActivity;
	}

	public String getName() {
		return "AMConnectionManager";
	}

	/**
	 * Request type 0 goes to handleHangqingStatusChange, and types 1 and 2 go to
	 * handleCbasStatusChange; other types are ignored. Both handlers share lastStatus, so a status
	 * on one type can suppress the same status arriving on another.
	 */
	@Override
	public void onStatusChange(int requestType, int status) {
		if (requestType == 0) {
			handleHangqingStatusChange(status);
		} else if (requestType == 1) {
			handleCbasStatusChange(status);
		} else if (requestType == 2) {
			handleCbasStatusChange(status);
		}
	}

	public void handleHangqingStatusChange(int status) {
		// A repeated status is ignored unless it is 9, 1 or 10. Each accepted status cancels the
		// current toast, drops pending progress-dialog messages and posts a cancel.
		if (status != lastStatus || status == STATUS_NETWORK_NETWORK_UNKNOWN || status == STATUS_NETWORK_DISABLE || status == STATUS_SERVER_CHANGING) {
			lastStatus = status;
			if (hxToast != null) {
				hxToast.cancel();
			}
			handler.removeMessages(WHAT_SHOW_HXPROGRESS_DIALOG);
			handler.obtainMessage(WHAT_CANCEL_HXPROGRESS_DIALOG).sendToTarget();
			switch (status) {
			case STATUS_NETWORK_DISABLE:
				MiddlewareProxy.recordNetException(2, -1);
				PushService.getInstance().getDialogWindow();
				break;
			case STATUS_DISCONNECT_AND_ALL_SERVER_INFO_HAS_TRIED:
				MiddlewareProxy.recordNetException(3, -1);
				break;
			case STATUS_NETWORK_NETWORK_UNKNOWN:// 手机联网状态未知
				PushService.getInstance().getDialogWindow();
				break;
			case STATUS_SERVER_CHANGING:// 服务器重定向成功
				PushService.getInstance().getDialogWindow();
				break;
			default:
				break;
			}
		}
	}

	public void handleCbasStatusChange(int status) {
		// A repeated status is handled again only if it is 9 or 1. Only statuses 5 and 6 record an
		// exception, as codes 4 and 5.
		if (status != lastStatus || status == STATUS_NETWORK_NETWORK_UNKNOWN || status == STATUS_NETWORK_DISABLE) {
			lastStatus = status;
			switch (status) {
			case STATUS_DATA_RECEIVER_FAIL:
				MiddlewareProxy.recordNetException(4, -1);
				break;
			case STATUS_DATA_SEND_FAIL:
				MiddlewareProxy.recordNetException(5, -1);
				break;			
			default:
				break;
			}
		}
	}
	
	public void handleWeiTuoStatusChange(int status) {
		
	}

	/**
	 * The toast appears only when PushService returns a dialog window.
	 */
	public void showCheckNetworkNotice(String message) {
		if (PushService.getInstance().getDialogWindow() != null) {
			HXToast.makeText(context, message, 2000, 0).show();
		}
	}

	/**
	 * The text travels in msg.obj and is read by the WHAT_SHOW_HXPROGRESS_DIALOG case.
	 */
	private void showProgressDialog(String message) {
		handler.obtainMessage(WHAT_SHOW_HXPROGRESS_DIALOG, message).sendToTarget();
	}

	/**
	 * The toast is kept in hxToast so handleHangqingStatusChange can cancel it.
	 */
	private void showToast(String msg, int time, int type) {
		hxToast = HXToast.makeText(context, msg, time, type);
		hxToast.show();
	}

	private void cancelHxProgressDialog() {
		if (hxProgressDialog != null) {
			try {
			hxProgressDialog.cancel();
			} catch (Exception e) {
				
			}
			hxProgressDialog = null;
		}
	}

	private void cancelRetryDialog() {
		if (retryDialog != null) {
			try {
				retryDialog.cancel();
			} catch (Exception e) {
				
			}
			retryDialog = null;
		}
	}

	/**
	 * This overwrites timeoutTask, so callers stop the old task first; it does nothing after
	 * close.
	 */
	private void startSendTimeout() {
		if (timer != null) {
			timeoutTask = new SendTimeoutTask();
			timer.schedule(timeoutTask, timeoutTime);
		}
	}

	private void stopSendTimeout() {
		if (timer != null && timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * Returns the last instance built, or null after close.
	 */
	public static AMConnectionManager getAMConnectionManager() {
		return amConnectionManager;
	}
}
