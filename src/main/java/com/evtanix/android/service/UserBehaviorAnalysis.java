/*
 * Records user actions as short text records, buffers them per logged-in user name in a
 * synchronized map, and uploads them through MiddlewareProxy.request. Each record is a time in
 * seconds, an action object and a type code, joined by tabs and ended by the character with code
 * 1. Uploads start when a Timer task fires, when the stored total reaches MAX_STORE_SIZE, or after
 * each record when the period is 0. Exception records made while the server connection is down go
 * to a private file instead, and are flushed ahead of the buffered records on the next successful
 * upload. open must supply a Context before any file method runs, and handleSendTask applies
 * whatever period setPeriod or updateCbasInfo last set.
 */
package com.evtanix.android.service;

import android.content.Context;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.Page;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.UserInfo;
import com.evtanix.common.net.SpeedTester;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户行为分析
 *
 */
public class UserBehaviorAnalysis implements NetWorkClinet
{
    /**
     * LOG标记
     */
    public static final String LOG_TAG = "UserBehaviorAnalysis";
    
    /**
     * 行为类型
     */
    public static final int ACTION_NONE = 0; //没有行为
    /**
     * These values are written as the type field of each record by saveBehavior, so the number
     * itself is what leaves the device, not the order of declaration.
     */
    public static final int ACTION_CLICK = 1; //单击
    public static final int ACTION_DOUBLE_CLICK = 2; //双击
    public static final int ACTION_HOLD_DOWN = 3; //长按
    public static final int ACTION_FOREIGN_KEY = 5; //点击自定义热键
    public static final int ACTION_SEACHCODE_REFER = 4; //输入代码
    public static final int ACTION_CHANGE_ORIENTATION = 6; //改变横竖屏
    public static final int ACTION_COMPONENCT_SPEED = 14;//组件生命测量时间
    public static final int ACTION_UNKNOWN = 99; //未知
    
    public static final int ACTION_SIGN_UP_TO_DOWN = 7; //上--下画符号
    public static final int ACTION_SIGN_DOWN_TO_UP = 8; //下--上画符号
    public static final int ACTION_SIGN_LEFT_TO_RIGHT = 9; //左--右画符号
    public static final int ACTION_SIGN_RIGHT_TO_LEFT = 10; //右--左画符号
    public static final int ACTION_SIGN_MULTI_UP_TO_DOWN = 16; //多指上--下画符号
    public static final int ACTION_SIGN_MULTI_DOWN_TO_UP = 17; //多指 下--上画符号
    public static final int ACTION_SIGN_MULTI_LEFT_TO_RIGHT = 18; //多指 左--右画符号
    public static final int ACTION_SIGN_MULTI_RIGHT_TO_LEFT = 19; //多指右--左画符号
    public static final int ACTION_PUSH = 13; //推送接收消息
    /**
     * Used by saveNetConnectType as the type of network connection records.
     */
    public static final int CONNECT_NET_TYPE = 20; //网络连接状态
    /**
     * ACTION_PUSH_TOGGLE is the type savePushToggleStatus writes, and ACTION_PUSH_CHECK_IN_MC the
     * type savePushCheckInMC writes.
     */
    public static final int ACTION_PUSH_TOGGLE=21,// 推送开关 1 开启 0关闭
    	                   ACTION_PUSH_CHECK_IN_MC=22; //推送收到消息通告栏状态
    /** 当前的页面id-header.gwtype-弹出错误信息提示*/
    public static final int ACTION_WEITUO_EXCEPTION = 23;
    /**
     * Used as the type of records written by saveIsRememberStatus.
     */
    public static final int ACTION_REMEMBER_STATUS = 24;//是否记住密码和一键反向
    
    /**
     * KEY_EVENT 消息
     */
    public static final int KEY_EVENT_SEARCH = 0; //点击搜索键
    /**
     * Of these codes only KEY_EVENT_MENU_OUT is used inside this class, as the leading segment of
     * the action objects built by saveMenuClickOperation and saveDialogItemSelect.
     */
    public static final int KEY_EVENT_BACK = 1; //点击返回键
    public static final int KEY_EVENT_MENU = 2; //点击菜单键
    public static final int KEY_EVENT_SEARCH_LAND = 3; //横屏点击搜索键
    public static final int KEY_EVENT_BACK_LAND = 4; //横屏点击返回键
    public static final int KEY_EVENT_MENU_LAND = 5; //横屏点击菜单键
    public static final int KEY_EVENT_MENU_OUT = 6; //点击自定义热键
    
    /**
     * 推送状态
     */
    public static final int PUSH_OPEN = 1; //打开推送
    /**
     * PUSH_CLOSE and PUSH_MESSAGE_CLOSED share 0; savePushCheckMessage keeps only 0 or 1 as a
     * message state and rewrites anything else to PUSH_MESSAGE_EXCEPTION.
     */
    public static final int PUSH_CLOSE = 0; //关闭推送
    public static final int PUSH_MESSAGE_CLOSED = 0; //通告栏推送消息未查看
    public static final int PUSH_MESSAGE_CHECKED = 1; //通告栏推送消息查看
    public static final int PUSH_MESSAGE_EXCEPTION = -1; //推送标记解析异常

	/**
	 * “记住密码”和“一键反向”状态
	 */
	public static final int REMEMBERSERVER_CHECK = 1; // 选中状态
	public static final int REMEMBERSERVER_UNCHECK = 0; // 未选中状态
    
    /**
     * 网络超时连接、接收、发送，服务器切换哪种类型
     */
    public static final int ACTIONNETWORK_REQUEST_TIMEOUT = 0; 
    public static final int ACTIONNETWORK_NEXT_SERVER = 1; 
    public static final int ACTIONNETWORK_INVALID =2;
    public static final int ACTIONNETWORK_CHANGE_NOREACHABLE =3;
    public static final int ACTIONNETWORK_DATA_RECEIVER_FAIL =4;
    public static final int ACTIONNETWORK_DATA_SEND_FAIL =5;
    public static final int ACTIONNETWORK_CHANGE_AND_RECONNECTING = 6; 
    public static final int ACTIONNETWORK_CONNECT_TIMEOUT = 7; 
    public static final int ACTIONNETWORK_CONNECT_FAIL = 8;
    public static final int ACTIONNETWORK_CONNECT_SUCCESS = 9;
    
    /**
     * 更新弹出框
     */
    public static final int UPDATE_DIALOG_APPEAR = 0; //弹出更新对话框
    public static final int UPDATE_DIALOG_DISMISS = 1; //选择更新
    

    public static final int UPDATE_BUTTON_UPDATE_FRIENDLY = 2; 
    public static final int UPDATE_BUTTON_UPDATE_FORCE = 3; 
    public static final int UPDATE_BUTTON_NO_UPDATE_CLICK = 4;  
    public static final int UPDATE_BUTTON_EXIT_APP = 5; 
    public static final int UPDATE_BUTTON_CANCEL_DOWNLOAD = 6;  
    public static final int UPDATE_BUTTON_INSTALL = 7;
    public static final int UPDATE_BUTTON_INSTALL_FORCE = 8;
    public static final int UPDATE_BUTTON_CANCEL_INSTALL = 9;  

    /**
     * dialog类型
     */
    public static final int UNKNOWN_DIALOG_OPERATION_DISMISS = 0; //未知类型弹出框关闭
    
    /**
     * These two tags lay out the exception file: each entry is USERNAME_TAG, the user name,
     * NETINFO_TAG, then that user's records run together, for example userName=u1&netinfos=R1R2.
     */
    public static final String USERNAME_TAG = "userName="; 
    public static final String NETINFO_TAG = "&netinfos=";
    
    /**
     * 每次检查存储个数的最大值
     */
    public static final int MAX_STORE_SIZE = 50;

	/**
	 * 网络异常信息类型
	 */
	public static final int TYPE_CONN_SERVER_UNKNOWNHOSTEXCEPTION = 1; // 服务器连接不可达异常
	public static final int TYPE_CONN_SERVER_IOEXCEPTION = 2; // 服务器连接IO异常
	public static final int TYPE_CONN_SERVER_OTHER_EXCEPTION = 3; // 其他异常
	public static final int TYPE_CONN_SERVER_EXCEPTION_DNS_PARSE_FAIL = 4; // 域名解析失败
	/**
	 * The TYPE_WEITUO values reuse 1 to 4 from the TYPE_CONN group, so a value only has meaning
	 * together with the group it was taken from.
	 */
	public static final int TYPE_WEITUO_LOGOUT_EXCEPTION = 1; // 通讯终端被异常中断
	public static final int TYPE_WEITUO_LOGIN_TIMEOUT1 = 2; // 登录连接服务器超时（第一次）
	public static final int TYPE_WEITUO_LOGIN_TIMEOUT2 = 3; // 登录连接服务器超时（第二次）
	public static final int TYPE_WEITUO_LOGIN_FAIL = 4; // 登录服务器失败
	public static final int TYPE_WEITUO_AUTO_RELOGIN_SUCCSESS = 5; // 自动登录成功
	public static final int TYPE_WEITUO_AUTO_RELOGIN_FAIL = 6; // 自动登录失败
    
    /**
     * 采样周期无效数
     */
    public static final int INVALID_PERIOAD = -1;
    
    /**
     * 默认采样周期
     */
    public static final int DEFAULT_PERIOAD = 5;
    
    /**
     * 最大上传周期
     */
    public static final int MAX_SEND_PERIOD = 300;
    
    /**
     * Data container 用户行为分析收集的对象
     * key: 用户名  value:用户名对应的操作
     */
    private Map<String, List<UserOperation>> userOperationsMap = Collections.synchronizedMap
			(new HashMap<String, List<UserOperation>>());
    

    /**主动发送标志*/
    public  boolean isInTime = false;
    
    /**以秒为单位*/
    private int sendPeriod = DEFAULT_PERIOAD;

	/**
	 * 服务器异常信息存储文件
	 */
	private String NETTIMEOUT = "saveNetTimeout.txt";
    
    /**行为切换之间的分割*/
    private static String sendASCII;
    
    /**
     * Created lazily by handleSendTask and set back to null by stopSendTask, because a cancelled
     * Timer cannot schedule tasks again.
     */
    private Timer timer;
    /**
     * A TimerTask can be scheduled only once, so startSendTask replaces this with a fresh instance
     * each time instead of rescheduling it.
     */
    private SendTask sendTask;
    
    /**
     * Set by open; readFile, saveExcInfoToFile and clearFileContent dereference it, so open has to
     * run before any of them.
     */
    private Context context;

    /**
     * sendASCII is static, so every construction rewrites the one shared separator with the same
     * one-character value.
     */
    public UserBehaviorAnalysis()
    {
        // 初始化行为之间的分隔符
        sendASCII = getASCI();
    }
    
	public Context getContext() {
		return context;
	}

	/**
	 * Only stores the Context; it starts no timer and reads no file.
	 */
	public void open(Context context)
    {
		this.context = context;
    }
    
    /**
     * Cancels the periodic task but leaves the Timer itself alive; isInTime is reset only when the
     * period is negative, and clearing the map discards every record not yet uploaded.
     * updateCbasInfo calls this with true when no Interval arrives.
     */
    public void stopRecordUserOperation(boolean isClearRecord)
    {
    	if (sendTask != null)
    	{
    		sendTask.cancel();
    	}
    	if (getTime() < 0)
    	{
    		isInTime = false;
    	}
		if (isClearRecord && userOperationsMap != null)
		{
			userOperationsMap.clear();
		}
    }
    
    
    /**
     * 发送数据
     */
    private void request(byte[] buffer)
    {
    	// Hands the whole buffer, from offset 0 to its full length, to MiddlewareProxy.request;
    	// the remaining arguments are passed as they stand.
    	MiddlewareProxy.request(2200, 0xFF00, 0x120002, buffer,
                0, buffer.length, true, true, false, 1);
    }
    

    /**
     * Holds the last encoded payload between encoding in send and the request call.
     */
    private byte[] bufferReadyToSend;

    /**
     * 以UTF-8编码发送cbas数据
     */
    private void send(String data, String username)
    {
        // The user name goes only into the log line; the payload is the text addHead returns.
        String addHeadData = addHead(data, username);
        try {
			// UTF-8 turns non-ASCII text into several bytes per character, so the logged length
			// counts bytes, not characters.
			bufferReadyToSend = addHeadData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        Log.v(LOG_TAG, "send username=" + username + ", addHeadData " + addHeadData + 
        		", length=" + bufferReadyToSend.length);
        request(bufferReadyToSend);
    }
    
    /**
     * Returns the period in seconds: 0 means send after each record, a negative value means no
     * sending, and a positive value is at most MAX_SEND_PERIOD.
     */
    public int getTime()
    {
        return sendPeriod;
    }
    
    /**
     * Exposes the current periodic task; startSendTask and stopSendTask cancel whatever this field
     * holds at the time.
     */
    public SendTask getSendTask()
    {
		return sendTask;
	}

	public void setSendTask(SendTask sendTask)
	{
		this.sendTask = sendTask;
	}
	    
    /**
     * Returns null for null or empty data and otherwise a copy of the same text.
     */
    private String addHead(String data, String username)
    {
    	if (data == null || data.equals(""))
    	{
    		return null;
    	}
        StringBuffer sb = new StringBuffer();
        sb.append(data);
        return sb.toString();
    }

    /**
     * 获取标志符 0x01
     * 
     */
    public static String getASCI()
    {
        // 标志符为ASCI字符 0x01 SOH（开始标题字符）
        char[] asc = new char[1];
        // The character with code 1 is appended after every record, so the records that
        // sendDataBefore concatenates stay separable.
        asc[0] = 1;
        String sb = new String(asc);
        return sb;
    }
    
    /**
     * 如果设置时间为0则主动发送
     * 如果时间为小于0则为不发
     */
    public void setPeriod(int period)
    {
    	// Only the upper bound is clamped: 600 becomes 300, while 0 and negative values pass
    	// through unchanged. The new value takes effect on the timer only when handleSendTask runs
    	// again.
    	sendPeriod = period > MAX_SEND_PERIOD ? MAX_SEND_PERIOD : period;
    }

    
    /**
     * 处理SendTask任务
     */
	public void handleSendTask() {
		//如果时间为0则表示主动发送,不启动发送线程
		//如果时间为小于0则表示不发送
    	if (sendPeriod == 0)
    	{
    		// With period 0 each saveOperation uploads at once, so the periodic task and its Timer
    		// are torn down.
    		isInTime = true;
    		stopSendTask();
    	}
    	else if (sendPeriod > 0)
    	{
    		// A new Timer is needed here whenever stopSendTask has cancelled and cleared the
    		// previous one.
    		if (timer == null)
    		{
    			timer = new Timer();
    		}
    		// Clearing isInTime lets records accumulate until the timer or the size limit triggers
    		// an upload. A negative period matches neither branch, so any task and Timer already
    		// running keep running.
    		isInTime = false;
			startSendTask();
    	}
 
	}
	
	/**
	 * 开始发送发送线程
	 */
    private void startSendTask()
	{
    	// The previous task is cancelled before the new one is built, so only one periodic upload
    	// task is ever scheduled by this method.
    	if (null == sendTask)
    	{
    		sendTask = new SendTask();
    	}
    	else
    	{
    		sendTask.cancel();
    		sendTask = new SendTask();
    	}
		// The first run happens at once, then every sendPeriod seconds in milliseconds, for
		// example 300 becomes 300000. timer must be non-null here, which handleSendTask ensures
		// before calling this.
		timer.schedule(sendTask, 0, sendPeriod * 1000);
	}
    
	/**
	 * 停止发送线程
	 */
	private void stopSendTask()
	{
    	// Cancels the task first, then cancels and drops the Timer so the next positive period
    	// builds a new one.
    	if (null != sendTask)
    	{
    		sendTask.cancel();
    	}
    	if (timer != null)
    	{
        	timer.cancel();
        	timer = null;
    	}
	}
    

	/**
	 * 发送
	 */
	public void sendCBAS(boolean isUptoMaxSize)
	{
		// Thin entry point; all the work happens in sendDataBefore.
		sendDataBefore(isUptoMaxSize);
	}


    /**
	 * 存储的个数达到一定数目和主动需要发送的时候发送才去调用该方法
     */
    public void sendDataBefore(boolean isUptoMaxSize)
    {
    	// When the CBAS connection is down this round only asks the manager to connect and uploads
    	// nothing; the buffered records stay unless isUptoMaxSize is true. For example, 50 stored
    	// records with no connection and a true flag are cleared without being sent.
    	boolean sendNow = false;
        CommunicationManager cm = CommunicationService.getCommunicationService().getCommunicationManager();
        if (cm.isCbasConnectToServer())
        {
        	sendNow = true;
        }
        else
        {
        	cm.connectCbasServer();
        }

    	// Holding the map's lock across sending and clearing keeps other threads from adding
    	// records in between. saveOperation calls in while already holding this same monitor,
    	// which Java locks allow because they are reentrant.
    	synchronized (userOperationsMap)
    	{
    	if (sendNow)
    	{
    		//发送服务器异常信息
        	sendExcetptionInfo();
        	//发送用户正常行为
			if (userOperationsMap != null && userOperationsMap.size() > 0) 
			{
	        	// One payload per user: that user's records are joined in insertion order and null
	        	// record strings are skipped.
	        	Set<String> keySet = userOperationsMap.keySet();  
	            Iterator<String> userNames = keySet.iterator(); 
	            while (userNames.hasNext())
	            {
	            	String username = userNames.next();

					StringBuffer sb = new StringBuffer();
	            	List<UserOperation> userOperations = userOperationsMap.get(username);
	                for (int i = 0; i < userOperations.size(); i++)
	                {
						if (userOperations.get(i).operationStr != null) {
							sb.append(userOperations.get(i).operationStr);
						}
	                }
	                send(sb.toString(), username);
	            }
			}
    	}
    	
    	// Clearing after a send keeps the same records from going out twice.
    	if (sendNow || isUptoMaxSize)
    	{
    		
    		if (userOperationsMap != null)
			{
				userOperationsMap.clear();
			}
    	}
			
    	}

    }
    
    /**
     * 发送异常行为
     */
    public void sendExcetptionInfo()
    {
    	// Splitting on USERNAME_TAG gives a leading empty piece, which the length check skips. For
    	// "userName=u1&netinfos=R1R2", the piece "u1&netinfos=R1R2" has the tag at index 2, giving
    	// user u1, and the payload starts at 2 + 10 = 12, giving "R1R2".
    	String saveNetTimeOut = readFile(NETTIMEOUT);
        if (saveNetTimeOut == null || saveNetTimeOut.length() <= 0)
        {
        	return;
        }
		String[] netInfos = saveNetTimeOut.split(USERNAME_TAG); 
		if (netInfos != null && netInfos.length > 0)
		{
			for (String netInfo : netInfos)
			{
				if (netInfo != null && netInfo.length() > 0)
				{
					StringBuffer netSb = new StringBuffer();
					int index = netInfo.indexOf(NETINFO_TAG);
					if (index >= 0 && index < netInfo.length())
					{
						String username = netInfo.substring(0, index);
						if (username != null && MiddlewareProxy.getUserInfo() != null 
								&& netInfo.length() > username.length() + NETINFO_TAG.length()) 
						{
							netSb.append(netInfo.substring(username.length() + NETINFO_TAG.length()));
							send(netSb.toString(), username);
						}
					}
				}
				
			}
			// The file is emptied after the loop, including entries skipped because they had no
			// payload or because no user was logged in.
			clearFileContent(NETTIMEOUT);
		}
    }
    
	/**
	 * 获取应用私有目录下文件的内容
	 * 
	 * @param filename
	 * @return
	 */
    public String readFile(String filename)
	{
    	// Returns the whole file decoded with the platform default charset. It returns null if the
    	// file is missing or a read fails, and an empty string if the file exists but is empty.
    	byte[] data = null;
		FileInputStream inStream = null;
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try
		{
			// The existence check against the files directory comes first because openFileInput
			// throws for a missing file.
			File file = new File(context.getFilesDir() + File.separator
					+ filename);
			if (file.exists())
			{
				inStream = context.openFileInput(filename);
				if (inStream != null)
				{
					while ((len = inStream.read(buffer)) != -1)
					{
						outStream.write(buffer, 0, len);
					}
				}
				if (outStream != null)
				{
					data = outStream.toByteArray();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both streams are closed here on every path; a failure while closing is only printed.
			try
			{
				if (outStream != null)
				{
					outStream.close();
				}
				if (inStream != null)
				{
					inStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (data != null)
		{
			return new String(data);
		}
		return null;
	}
	
	/**
	 * 保存到普通文件中
	 * 
	 * @param filename
	 * @param content
	 * @param mode
	 */
	public void saveExcInfoToFile(String filename, String content, int mode)
	{
		// Rebuilds the whole file: the current user's entry gets content appended, and other
		// users' entries are copied unchanged. Example: file "userName=u1&netinfos=R1", current
		// user u1, content R2 gives "userName=u1&netinfos=R1R2"; for user u2 the result is the u1
		// entry followed by "userName=u2&netinfos=R2".
		if (null == filename || filename.length() <= 0 || content == null
				|| content.length() <= 0)
		{
			return;
		}
		FileInputStream fInStream = null;
		FileOutputStream fOutStream = null;
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
		try
		{
			byte[] data = null;
			File file = new File(context.getFilesDir()
					+ File.separator + filename);
			// The file is created when missing so openFileInput below can open it on the first
			// call.
			if (file.exists() || file.createNewFile())
			{
				fInStream = context.openFileInput(filename);
				if (fInStream != null)
				{
					while ((len = fInStream.read(buffer)) != -1)
					{
						bOutStream.write(buffer, 0, len);
					}
				}
				if (bOutStream != null)
				{
					data = bOutStream.toByteArray();
				}
				StringBuffer sb = new StringBuffer();
				// true means the current user still needs a new entry; it stays true when the file
				// is empty.
				boolean flag = true;
				// 如果目前文件中没有一条信息
				if (data != null && data.length > 0)
				{
					// 先按用户名分开
					String[] netInfos = new String(data)
								.split(USERNAME_TAG);
					if (netInfos != null && netInfos.length > 0)
					{
						boolean isExist = false;
						int index = -1;
						for (String netInfo : netInfos)
						{
							if (netInfo != null)
							{
								StringBuffer netSb = new StringBuffer();
								index = netInfo.indexOf(NETINFO_TAG);
								// Pieces without NETINFO_TAG, such as the empty piece before the
								// first USERNAME_TAG, are dropped from the rebuilt file.
								if (index >= 0 && index < netInfo.length())
								{
									String username = netInfo.substring(0, index);
									if (username != null)
									{
										//老数据加上用户名和连接类型
										netSb.append(netInfo.substring(username.length()));

										// With no logged-in user no entry matches and no new entry
										// is added at the end either, so content is lost while old
										// entries are still rewritten.
										if (MiddlewareProxy.getUserInfo() != null
												&& username.equals(MiddlewareProxy.getUserInfo().getUserName()))
										{
											isExist = true;
											//在已经存在的信息的基础加信息
											netSb.append(content);
										}
										sb.append(USERNAME_TAG).
										append(username).
										append(netSb.toString());
									}
								}
								
							}
						}
						if (!isExist)
						{
							flag = true;
						}
						else
						{
							flag = false;
						}
					}
				}
				if (flag)
				{
					if (MiddlewareProxy.getUserInfo() != null)
					{
						//新用户的第一条信息
						sb.append(USERNAME_TAG).
						append(MiddlewareProxy.getUserInfo().getUserName()).
						append(NETINFO_TAG).
						append(content);
					}
				}
				// MODE_PRIVATE opens the file truncated, so writing sb replaces the old contents
				// with the rebuilt ones.
				fOutStream = context.openFileOutput(
						filename, Context.MODE_PRIVATE);
				fOutStream.write("".getBytes());

				fOutStream.write(sb.toString().getBytes());
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bOutStream != null)
				{
					bOutStream.close();
				}
				if (fInStream != null)
				{
					fInStream.close();
				}
				if (fOutStream != null)
				{
					fOutStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean fileIsExists(String fileName)
	{
		// Takes a full path, unlike the other file methods here, which take a name inside the
		// app's files directory.
		File f = new File(fileName);

		if (!f.exists())
		{
			return false;
		}

		return true;
	}

	/**
	 * Replies delivered through this callback are ignored.
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		
	}
	
    /**
     * 暂时存储发放时记录的操作数据
     */
	private void saveOperation(String operationStr)
	{
		// Nothing is stored without a logged-in user with a non-empty name. The Calendar time in
		// milliseconds goes into the UserOperation along with the record string.
		Calendar c = Calendar.getInstance();
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && userInfo.getUserName() != null && !userInfo.getUserName().equals("")) 
		{
			synchronized (userOperationsMap)
			{
			UserOperation userOperation = new UserOperation(operationStr, 
					String.valueOf(c.getTimeInMillis()), userInfo.getUserName());

			//主动发送一次，则把调用之前的记录清楚
			if (isInTime && userOperationsMap != null)
			{
				userOperationsMap.clear();
			}
			
			List<UserOperation> userOperations = null;
			// Get-or-create of the user's list; put re-inserts it, which is needed only when the
			// list is new.
			if (userOperationsMap.get(userInfo.getUserName()) != null)
			{
				userOperations = userOperationsMap.get(userInfo.getUserName());
			}
			else
			{
				userOperations = new ArrayList<UserOperation>();
			}
			if (userOperations != null)
			{
				userOperations.add(userOperation);
			}
			if (userOperationsMap != null)
			{
				userOperationsMap.put(userInfo.getUserName(), userOperations);
			}
			Log.e(LOG_TAG, "saveOperation operationStr=" + operationStr);
			// Counted after the new record is added: 49 stored plus this one makes 50, which
			// triggers an upload with the flag set, and that clears the map even if nothing could
			// be sent.
			boolean isUptoMaxizeFlag = isUptoMaxStoreSize();

			if (isInTime || isUptoMaxizeFlag)
			{
				Log.i(LOG_TAG, "saveOperation isInTime " + isInTime);
		       // Called while this method still holds the map's lock; sendDataBefore takes the
		       // same monitor again.
		       sendCBAS(isUptoMaxizeFlag);
			}
			}
		}     

	}
	
	/**
	 * 检查是否用户行为信息达到了最大存储的个数
	 * @return
	 */
	private boolean isUptoMaxStoreSize()
	{
		// 达到最大存储个数的标志
		boolean isUptoMaxizeFlag = false;
		// Sums list sizes across all users. Its only caller holds the map's lock, which a
		// synchronized map needs for iteration over its key set.
		int totalSize = 0;
		if (userOperationsMap != null && userOperationsMap.size() > 0) 
		{
        	Set<String> keySet = userOperationsMap.keySet();  
            Iterator<String> userNames = keySet.iterator(); 
            while (userNames.hasNext())
            {
            	String username = userNames.next();

                List<UserOperation> userOperations = userOperationsMap.get(username);
                totalSize = totalSize + userOperations.size();
            }
		}
		if (totalSize >= MAX_STORE_SIZE)
		{
		    isUptoMaxizeFlag =true;
		}
	    return isUptoMaxizeFlag;

	}

	/**
	 * Upload goes through the private request(byte[]) instead; this callback does nothing.
	 */
	@Override
	public void request() {
		
	}

    /**
     * 距2011年1月1日0点的秒数
     */
    public static long getActimeTime(){  
        // The start instant is parsed in the device's default time zone, so the result shifts with
        // that zone. Integer division truncates, for example 12999 ms gives 12; a parse failure
        // leaves the result at 0.
        String startDateString = "01/01/2011 00:00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long seconds = 0;
        try {
            Date startDate = formatter.parse(startDateString);
            long startTime = startDate.getTime();

            long currentTime = System.currentTimeMillis(); 
            seconds = (currentTime - startTime) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return seconds;
    }
	
	/**
	 * 组件启动入口id切成字符串。根据启动毫秒数+id判断行为时间和id（类型也应该有）
	 */
	public void saveBehavior(String actionObj, int actionType, long actionTime)
	{
		// Records are dropped when actionObj contains any WEITUO_TAG number as a substring, so
		// "3.12602" is skipped because it contains 2602.
		if (isWeituoPage(actionObj)) 
		{
			return;
		}
		Log.d(LOG_TAG, "actionType:" + actionType);
		Log.d(LOG_TAG, "behaviorObj:" + actionObj);
		Log.d(LOG_TAG, "actionTime:" + actionTime);
		
		
		StringBuilder sb = new StringBuilder();
		// Layout: time, tab, object, tab, type, tab, separator; for example 12345, "1.2205" and 5
		// give "12345\t1.2205\t5\t" followed by the code-1 character.
		sb.append(actionTime).append('\t');
		sb.append(actionObj).append('\t');
		sb.append(actionType).append('\t').append(sendASCII);
		
		saveOperation(sb.toString());
	}
	
	/**
	 * Same as the overload above, except that the last field is the tap point as "x,y", with no
	 * tab before the separator, for example "...\t1\t120,340" and then the code-1 character.
	 */
	public void saveBehavior(String actionObj, int actionType, long actionTime, int tap_x, int tap_y)
	{
		if (isWeituoPage(actionObj)) 
		{
			return;
		}
		Log.d(LOG_TAG, "actionType:" + actionType);
		Log.d(LOG_TAG, "behaviorObj:" + actionObj);
		Log.d(LOG_TAG, "actionTime:" + actionTime);
		Log.d(LOG_TAG, "actionXY:" + tap_x + "|" + tap_y);
		
		StringBuilder sb = new StringBuilder();
		sb.append(actionTime).append('\t');
		sb.append(actionObj).append('\t');
		sb.append(actionType).append('\t')
		.append(tap_x).append(',')
		.append(tap_y).append(sendASCII);
		
		saveOperation(sb.toString());
	}

	/**
	 * 委托相关pageid
	 */
	public static final int[] WEITUO_TAG  = {
			 2602, 2682, 
			 2604, 2605, 
			 2606, 2609, 
			 2610, 2609, 
			 2611, 2821, 
			 2613, 2614, 
			 2616, 2617, 
			 2618, 2619, 
			 2621, 2622, 
			 2623, 2630, 
			 2680, 2682, 
			 2683, 2012,
			 2013, 2014,
			 2015, 2017, 
			 2018, 2624,
			 2628
	};
	/**
	 * Plain linear substring search over every tag; it stops at the first hit and logs each call.
	 */
	private boolean isWeituoPage(String actionObj)
	{
		boolean isContainWeituoFlag = false;
		int length = WEITUO_TAG.length;
		for (int i = 0; i < length; i++)
		{
			int index = actionObj.indexOf(String.valueOf(WEITUO_TAG[i]));
			if (index >= 0)
			{
				isContainWeituoFlag = true;
				break;
			}
		}
		Log.e("test", "isWeituoPage actionObj="+actionObj+", isContainWeituoFlag="
			+isContainWeituoFlag);
		return isContainWeituoFlag;
	}

    /**按下物理按钮或者快捷键时调用*/
	public void saveKeyDownOperation(int keyEvent)
    {
    	
    	// The object is "keyEvent.pageId", for example "1.2205". Nothing is recorded without a UI
    	// manager and a focused page.
    	int actionType = ACTION_FOREIGN_KEY;
    	long actionTime = getActimeTime();
    	AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if(manager!=null)
        {
            Page page = manager.getCurFocusPage();
            if(page!=null)
            {
                int pageId = page.getId();
                String behaviorObj = String.valueOf(keyEvent) + '.' + String.valueOf(pageId);
                saveBehavior(behaviorObj, actionType, actionTime);
            }
        }
    }
    
    /**
     * 前一页面被回收了调用
     * @param keyEvent
     * @param pageId
     */
	public void saveKeyDownOperation(int keyEvent, String pageId)
    {
    	int actionType = ACTION_FOREIGN_KEY;
    	long actionTime = getActimeTime();
        String behaviorObj = String.valueOf(keyEvent) + '.' + String.valueOf(pageId);
        saveBehavior(behaviorObj, actionType, actionTime);
    }
    
    /**菜单栏点击了菜单键*/
	public void saveMenuClickOperation(int itemId)
    {
    	// The object is KEY_EVENT_MENU_OUT, page id and item id joined by dots, for example
    	// "6.2205.3".
    	AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager!=null)
        {
            Page page = manager.getCurFocusPage();
            if (page!=null)
            {
                int pageId = page.getId();
                StringBuilder actionObj = new StringBuilder();
                actionObj.append(KEY_EVENT_MENU_OUT).append('.').append(pageId).append('.').append(itemId);
                saveBehavior(actionObj.toString(), ACTION_FOREIGN_KEY, getActimeTime());
            }
        }
    }
    
    /**
     * 弹出对话框消失时调用
     * @param pageId
     * @param dialogid
     */
	public void saveDialogDismissOperation(int pageId, int dialogid)
    {
		// Page id 0 is left out, giving "0.dialogid"; otherwise the object is "0.pageId.dialogid".
		// Both are stored with type ACTION_UNKNOWN.
		StringBuilder actionObj = new StringBuilder();
        if(pageId==0)
        {
            actionObj.append(UNKNOWN_DIALOG_OPERATION_DISMISS).append('.').append(dialogid);
        }
        else
        {
            actionObj.append(UNKNOWN_DIALOG_OPERATION_DISMISS).append('.').append(pageId).append('.').append(dialogid);
        }
        long actionTime = getActimeTime();
        saveBehavior(actionObj.toString(), ACTION_UNKNOWN, actionTime);
    }
    /**
     * 当框架屏幕旋转时调用
     * @param pageId
     */
	public void saveChangeOrientationOperation(int pageId)
    {
        // The object is only the page id.
        saveBehavior(String.valueOf(pageId), ACTION_CHANGE_ORIENTATION, getActimeTime());
    }
    /**使用输入法搜索组件时调用*/
	public void saveSearchOperation(String code,String text)
    {
		// The object is "jpjl.code.text", or "jpjl.code" when text is null or empty.
		StringBuilder actionObj = new StringBuilder();
    	if(text!=null && !text.equals(""))
        {
            actionObj.append("jpjl").append('.').append(code).append('.').append(text);
        }
        else
        {
            actionObj.append("jpjl").append('.').append(code);
        }
        saveBehavior(actionObj.toString(), ACTION_SEACHCODE_REFER, getActimeTime());
    }
    
    /**当推送收到消息并且被检查后调用*/
	public void savePushCheckMessage(String pushid,int type)
    {
        // Long.parseLong throws NumberFormatException for a non-numeric id, and that happens
        // before anything is recorded.
        if (pushid != null && !pushid.equals(""))
        {
            PushService.sendCheckMsg(Long.parseLong(pushid));
        }
        StringBuilder actionObj = new StringBuilder();
        // Example: a null id and type 7 become the object "push.0.-1".
        pushid = (pushid == null||pushid.equals("")) ? "0" :pushid;
        type = (type == PUSH_MESSAGE_CLOSED || type == PUSH_MESSAGE_CHECKED) ? type : PUSH_MESSAGE_EXCEPTION;
        actionObj.append("push").append('.').append(pushid).append('.').append(type);
        long actionTime = getActimeTime();
        saveBehavior(actionObj.toString(), ACTION_PUSH, actionTime);
    }
    
    /** 收到推送action时被调用 */
	public void savePushCheckInMC(String pushid) {
		// The state segment is fixed at PUSH_MESSAGE_CHECKED, whatever happened to the message.
		StringBuilder actionObj = new StringBuilder();
		pushid = (pushid == null || pushid.equals("")) ? "0" : pushid;
		actionObj.append("push").append('.').append(pushid).append('.').append(
				PUSH_MESSAGE_CHECKED);
		long actionTime = getActimeTime();
		saveBehavior(actionObj.toString(), ACTION_PUSH_CHECK_IN_MC, actionTime);
	}
    
    /**
     * 推送收到消息入口，部分设备只收到消息，并未点击通告栏弹出对话框，该处也应记录
     * @param pushid
     */
	public void savePushReceiveMessage(String pushid){

		// It has the same type as savePushCheckMessage but no state segment, so "push.id" is told
		// apart from "push.id.state" only by its segment count.
		StringBuilder actionObj = new StringBuilder();
        pushid = (pushid == null||pushid.equals("")) ? "0" :pushid;
        actionObj.append("push").append('.').append(pushid);
        long actionTime = getActimeTime();
        saveBehavior(actionObj.toString(), ACTION_PUSH, actionTime);
	
	}
    
    /**组件声明周期计时**/
	public void saveComponentSpeed(SpeedTester speedTester){
    	// The object is "pageId.lifePeriod", taken from the speed tester; nothing is recorded
    	// without a focused page.
    	AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if(manager!=null)
        {
            Page page = manager.getCurFocusPage();
            if(page!=null)
            {
                int pageId = page.getId();
                StringBuilder actionObj = new StringBuilder();
                actionObj.append(pageId).append('.').append(speedTester.getLifePeriod());
                saveBehavior(actionObj.toString(), ACTION_COMPONENCT_SPEED, getActimeTime());
            }
        }
    
    }
    /**当超时是调用*/
	public void saveExceptionInfo(int cbasType,int timeOutType,int subType)
    {
    	AbstractUIManager manager = MiddlewareProxy.getUiManager();
		StringBuilder actionObj = new StringBuilder();
        if(manager!=null)
        {
            Page page = manager.getCurFocusPage();
            if(page!=null)
            {
                int pageId = page.getId();
                actionObj.append(pageId).append('.');          
            }
            else
            {
                actionObj.append(-1).append('.');           
            }
        }
        else
        {
            actionObj.append(-1).append('.');
        }
        actionObj.append(timeOutType).append(".");
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service!=null) {
        	actionObj.append(service.getAppPhaseStatus());
		}else{ 
			actionObj.append('0');
		}
        
        if(subType!=-1)
        {
            actionObj.append(".").append(subType);
        }else if (timeOutType == ACTION_WEITUO_EXCEPTION) {
        	CommunicationService communicationService = CommunicationService.getCommunicationService();
        	if (communicationService!=null) {
        	CommunicationManager cm = communicationService.getCommunicationManager();
        	if (cm!=null) {
				actionObj.append(".").append(cm.getConnectionStatus(0));
			}
			}
		}
        
        actionObj.append("");
		StringBuilder sb = new StringBuilder();
		// Same layout as saveBehavior, except that the type field is cbasType with no tab before
		// the separator. It also skips the isWeituoPage filter.
		sb.append(getActimeTime()).append("\t");
		sb.append(actionObj).append("\t");
		sb.append(cbasType).append(sendASCII);
		
    	boolean sendNow = false;
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService!=null) {
	        CommunicationManager cm = communicationService.getCommunicationManager();
	        // This checks the general server connection, not the CBAS one. When connected the
	        // record is buffered in memory like any behaviour; otherwise it goes to the exception
	        // file for sendExcetptionInfo to flush later.
	        if (cm!=null&&cm.isConnectToServer()) {
	        	sendNow=true;
	        	saveOperation(sb.toString());
	        	return;
			}
		}

		//服务不可达时存入文件
		saveExcInfoToFile(NETTIMEOUT, sb.toString(), 1024 * 32);
    }
    
    /**
     * 清空应用私有目录下文件的内容
     * 
     * @param filename
     */
	public void clearFileContent(String filename)
	{
		// Opening with MODE_PRIVATE truncates the file to zero length; a missing file is left
		// uncreated.
		FileOutputStream outStream = null;
		try
		{
			File file = new File(context.getFilesDir()
					+ File.separator + filename);
			if (file.exists())
			{
				outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					outStream.write("".getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (outStream != null)
				{
					outStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 	保存网络类型
	 * @param connectType 类型
	 * @param nonWifiType 连接类型
	 * @param simOperType 运营商标示
	 */
	public void saveNetConnectType(int connectType, int nonWifiType, int simOperType) {
		// Only connectType 2 gets sub-fields: 2, 3, 1 give "2.3.1", while any other type gives
		// just its number.
		StringBuilder actionObj = new StringBuilder();
		actionObj.append(connectType);
		
		if (connectType == 2) {
			actionObj.append(".").append(nonWifiType).append(".").append(simOperType);
		}
		saveBehavior(actionObj.toString(), CONNECT_NET_TYPE,  getActimeTime());
	}

	/**
	 * 列表坐标显示对话框的列表item选中
	 * @param dialogid
	 * @param m_id
	 */
	public void saveDialogItemSelect(int dialogid, int m_id) {
		// The object shares the KEY_EVENT_MENU_OUT prefix with menu clicks: "6.dialogid.m_id".
		StringBuilder actionObj = new StringBuilder();
		actionObj.append(KEY_EVENT_MENU_OUT).append('.').append(dialogid).append('.').append(m_id);
		saveBehavior(actionObj.toString(), ACTION_FOREIGN_KEY, getActimeTime());
	}

	/**
	 * (消息)推送开关状态
	 * @param toggle
	 */
	public void savePushToggleStatus(int toggle){
		// The object is the toggle value itself, for example "1".
		saveBehavior(String.valueOf(toggle),ACTION_PUSH_TOGGLE,getActimeTime());
		
	}

	/**
	 * （密码）记住密码和一键反向状态
	 * @param toggle 记住密码/一键反向的选中状态
	 */
	public void saveIsRememberStatus(int toggle){
		// The object is the toggle value itself, stored under ACTION_REMEMBER_STATUS.
		saveBehavior(String.valueOf(toggle),ACTION_REMEMBER_STATUS,getActimeTime());
		
	}
	
	/**
	 * 更新用户行为分析相关信息
	 * 
	 * @param cbasInfo
	 */
	public void updateCbasInfo(String cbasInfo) {
		// 解析返回的用户行为分析的服务器ip地址，端口号，间隔时间，cbas生成的Sessionid,
		// Response=Reset;SessId=sess_0000;
		// Interval=600;Addr=203.0.113.10;Port=9998;
		if (cbasInfo == null || cbasInfo.length() == 0) {
			// Empty input changes nothing, so the previous period, session and server stay in
			// force.
			return;
		}
		String sessionID = null;
		int interval = -1;
		int port = 0;
		String addr = null;
		// Each field is matched by the first key it contains, and its value is everything after
		// that key's length, for example "Interval=600" gives 600, which setPeriod lowers to 300.
		// A non-numeric Interval or Port throws NumberFormatException.
		String[] cbasInfos = cbasInfo.split(";");
		if (null != cbasInfos) {
			int length = cbasInfos.length;
			for (int i = 0; i < length; i++) {
				String iInfo = cbasInfos[i];
				if (iInfo != null && iInfo.length() != 0) {
					// 用户的id设定
					if (iInfo.indexOf("SessId=") >= 0) { // contain
						sessionID = cbasInfos[i]
								.substring("SessId=".length());
					}

					// 主动上传的时间间隔
					else if (iInfo.indexOf("Interval=") >= 0) { // contain
						interval = Integer.valueOf(cbasInfos[i]
								.substring("Interval=".length()));
					}

					// 服务器的ip地址
					else if (iInfo.indexOf("Addr=") >= 0) { // contain
						addr = cbasInfos[i].substring("Addr=".length());
					}

					// 服务器的port
					else if (iInfo.indexOf("Port=") >= 0) { // contain
						port = Integer.valueOf(cbasInfos[i]
								.substring("Port=".length()));
					}
				}
			}
		}
		Log.e(LOG_TAG, "updateCbasInfo cbasInfo=" + cbasInfo + " ,sessionID= "
				+ sessionID + "， interval=" + interval + ",port=" + addr
				+ ",port=" + port);
		// Without an Interval field, collection stops and the buffer is cleared; the session and
		// server are left as they were. With one, only the stored period changes, and
		// handleSendTask must run for the timer to follow it.
		if (interval == -1) {
			stopRecordUserOperation(true);
			return;
		}
		// 设置用户的唯一标识
		CommunicationService.getCommunicationService().getCommunicationManager().setCbasOpenSessionId(sessionID);
		// 设置服务器主动上传的时间间隔，
		setPeriod(interval);
		// 设置主动上传的服务器地址
		CommunicationService.getCommunicationService().getCommunicationManager().resetCbasServer(addr, port);
	}
	
	/**
	 * Runs on the Timer's thread and calls sendDataBefore(false): it uploads when the CBAS
	 * connection is up, and otherwise only starts a connect and keeps the records for the next
	 * run.
	 */
	class SendTask extends TimerTask
	{

		@Override
		public void run() {
			Log.e(LOG_TAG, "*********SendTask time=" + System.currentTimeMillis());
			sendDataBefore(false);
		}
		
	}

}
