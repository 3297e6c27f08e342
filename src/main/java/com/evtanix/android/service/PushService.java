package com.evtanix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.listener.PushUpdateListener;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.ui.component.model.MessageColumnModel;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.push.CTPMessage;
import com.evtanix.middleware.data.push.CTPParam;
import com.evtanix.middleware.data.push.SANBody;
import com.evtanix.middleware.data.push.SANHeader;
import com.evtanix.middleware.data.push.SANItem;
import com.evtanix.middleware.data.push.SANMessage;
import com.evtanix.middleware.data.push.StuffPushStruct;
import com.evtanix.plat.android.ConnectionChangeReceiver;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类实现并维护Push机制的连接与断开（即通讯层的请求与响应心跳包）
 * 处理Push的消息内容，并生成通知。
 *
 */
public class PushService implements NetWorkClinet {
  
  public static final String TAG = "PushService";
  public static final int NOTIFY_ID = 10000;
  public static final int INVALID_ID = -1;
  
  public static final int SYNC_TYPE_YD = 0;
  public static final int SYNC_TYPE_NEWS = 1;
  public static final int SYNC_TYPE_WARNING = 2;
  public static final int SYNC_TYPE_ACTIVITY = 3;
  public static final int SYNC_FLAG_UNREAD = 0;
  public static final int SYNC_FLAG_READED = 1;
  
  private static final long DELAY_DEFAULT = 20000;         // 20秒
  private static final long PERIOD_DEFAULT = 600000;       // 10分钟
  private static final int TOTAL_COUNT_DEFAULT = 100;      // 总收到消息数默认值
  private static final int IMPORTANCE_10 = 10;             // 提醒度为10的情况
  private static final int COUNT_LESS_THAN_10_DEFAULT = 50;// 收到提醒度低于10的消息数默认值
  private static final long[] VIBRATE = { 1000, 1000 };
  private static final int CONTENT_TYPE_TEXT = 0;          // 文本消息
  private static final int CONTENT_TYPE_TEXT_SEQ = 1;      // 文本与SEQ

  public static final String PUSH_CTPMESSAGE_VERSION="1.1";
  private static int PUSHVERSION;

  /**
   * 单例模式
   */
  private static PushService instance = null;
  
  /**
   * 设置文件
   */
  private Properties properties;
  
  /**
   * 本地数据库（保存所有推送的数据）
   */
  private SQLiteDatabase db;

  public Context getDialogWindow() {
    return dialogWindow;
  }

  private Context dialogWindow;
  
  /**
   * 是否已经初始化
   */
  private boolean initilized;
  
  /**
   * 一天的开始时间
   */
  private long startTime;
  
  /**
   * 一天的结束时间
   */
  private long endTime;
  
  /**
   * 消息保留时间
   */
  private int MESSAGE_RESERVE_DAY = 1;

  /**
   * push消息请求心跳包的发送Task
   */
  private TimerTask task;  
  
  /**
   * push消息请求心跳包发送调度 
   */
  private Timer timer = new Timer();
  
  /**
   * 免打扰设置时，通知的信息提示窗口
   */
  private Context notificationWindow;
  
  /**
   * 是否已经开启推送
   */
  private boolean isPushOn;
  
  /**
   * 一天内总共接收到的数据
   */
  private int totalCount;
  
  /**
   * 一天内提醒小于10接收到的数据
   */
  private int importanceLessThan10Count;

  List<PushUpdateListener> listeners;
  
  /**
   * 忽略默认构造函数
   */
  private PushService() {
  };
  
  public void bindDialogWindow(Context dialogWindow) {
    this.dialogWindow = dialogWindow;
  }
  
  public void unBindDialogWindow() {
    this.dialogWindow = null;
  }
  
  /**
   * 初始化Push机制（加载配置文件--【push.properties】，
   * 启动定时任务--定时向服务器请求心跳包，心跳包请求数据，并将数据写入本地数据库)
   * 
   * @param context 当前的应用上下文环境
   */
  public void init(Context context) {
    Log.d(TAG, "init()");
    Context currentWindow = context;
    FunctionManager  functionManager = MiddlewareProxy.getFunctionManager();
    int pushAvailable = 0;
    
    if(functionManager!=null){
      pushAvailable = functionManager.getProperty("push_available", 0);
    }
    if(pushAvailable==0){
      Log.d(TAG, "push init");
      //push接收到的数据将采用通知的形式进行提醒，因为接收到的context为免打扰提示activity
      this.notificationWindow = currentWindow; 
      ConnectionChangeReceiver.enableReceiver(context, true);
      if(!isInit()) {
        boolean ret = initConfig(context);
        if (ret) {
          MESSAGE_RESERVE_DAY = (int)getProperty("message_reserve_day", 2);//push消息保留时间  
          PUSHVERSION=getLocPushVersion();
          initDatabase(context);
          reset();
          initilized = true;
        }
      } else {
        reset();
      }
    
    }
  }

  /**
   * 是否允许开启Push机制
   */
  private boolean isPushCanStart() {
    return false;
  }
  
  /**
   * 开启Push机制（启动定时任务等）
   */
  public boolean openPush() {
    boolean ret = false;
    if(isInit() && isPushCanStart()){
      ret = startHeartbeat(); //启动Push机制
      if(ret){
        try {
          QueueManagement.register(this, 8888);
          isPushOn = true;
        } catch (com.evtanix.exception.Exception e) {
          return false;
        }
      }
      ret = true;
    }
   
    return ret;
  }
  
  public boolean closePush() {
    boolean ret = false;
    if(isInit()){
      stopHeartbeat(); //关闭Push机制
      QueueManagement.remove(8888);
      isPushOn = false;
      ret = true;
    }
    return ret;
  }
  
  public boolean isPushOn(){
    return isPushOn;
  }

  @Override
  public void receive(StuffBaseStruct struct) {
    if (struct instanceof StuffPushStruct) {
      StuffPushStruct pushStruct = (StuffPushStruct)struct;
      int serverVersion=pushStruct.getVersion();
      
      //版本控制,服务器端只存在大于或等于本地版本，不存在小于本地版本的推送
      if(isCurrentVersionCanWork(serverVersion,PUSHVERSION)){
        
        int state = pushStruct.getState();
        if (state == 41) {          
          int count = pushStruct.getSanCount();
          if (count > 0) {
          //每次只处理一条
            processSan(pushStruct.getSanAt(0));          
          }
        } 
      }
    }

  }

  private boolean isCurrentVersionCanWork(int serverPushVersion,int localPushVersion){
    String strSerPushVer = Integer.toBinaryString(serverPushVersion+256);
    String strLocPushVer = Integer.toBinaryString(localPushVersion+256);
    String strSerLarVer = strSerPushVer.substring(1,5);
    String strLocLarVer = strLocPushVer.substring(1,5);
    return Integer.parseInt(strSerLarVer)<=Integer.parseInt(strLocLarVer);
  }
  
  /**
   * 返回本地的协议版本号
   * @return
   */
  private int getLocPushVersion(){
    String[] versions=getProperty("version", PUSH_CTPMESSAGE_VERSION).split("\\.");
    int largeVersion=Integer.parseInt(versions[0])<<4;
    int smallVersion=Integer.parseInt(versions[1]);
    int version = 0;
    version=largeVersion+smallVersion;
    return version;
  }

  @Override
  public void request() {
  }
  
  /*
   * 消息已读
   */
  public void updateSANMessageReaded(int id) {
    updateSANMessage(id, SYNC_FLAG_READED);
  }
  
  public class PushMessage {
    
    private int id;
    private String content;
    private String stockCode;
    private String seq;
    private int importance;
    private int type;
    private int flag;
    private String time;
    private String pushId;

    private PushMessage() {
    }

    public int getId() {
      return id;
    }
    public String getContent() {
      return content;
    }
    public String getStockCode() {
      return stockCode;
    }
    public String getSeq() {
      return seq;
    }
    public int getImportance() {
      return importance;
    }
    public int getType() {
      return type;
    }
    public int getFlag() {
      return flag;
    }
    public String getTime() {
      return time;
    }
    public String getPushId() {
      return pushId;
    }
  }
  
  public PushMessage getMessageByPushId(String pushid) {
    PushMessage item = null;
    if(this.checkDB()){
      String sqlStr = "SELECT _id, content, stockcode, seq, importance, type, flag, time FROM push_message WHERE " +
      		                                "pushid = ?";
      Cursor cursor = db.rawQuery(sqlStr, new String[] { String.valueOf(pushid) });
      if (cursor != null) {
        if(cursor.moveToFirst()) {
          item = new PushMessage();       
          item.id = cursor.getInt(0);
          item.content = cursor.getString(1);
          item.stockCode = cursor.getString(2);
          item.seq = cursor.getString(3);
          item.importance = cursor.getInt(4);
          item.type = cursor.getInt(5);
          item.flag = cursor.getInt(6);
          item.time = cursor.getString(7);
          item.pushId = pushid;
        }
        cursor.close();
      }
    }
    return item;
  }
  
  /**
   * 根据id获取通过Push接收到的消息
   * @return
   */
  public PushMessage getMessage(int id) {
    PushMessage item = null;
    Cursor cursor = findByPrimaryKey(id);
    if (cursor != null) {
      if(cursor.moveToFirst()) {
        item = new PushMessage();
        item.id = id;
        item.content = cursor.getString(0);
        item.stockCode = cursor.getString(1);
        item.seq = cursor.getString(2);
        item.importance = cursor.getInt(3);
        item.type = cursor.getInt(4);
        item.flag = cursor.getInt(5);
        item.time = cursor.getString(6);
        item.pushId = cursor.getString(7);
      }
      cursor.close();
    }
    return item;
  }
  
  /**
   * 获取当天通过Push接收到的消息
   * @return
   */
  public List<PushMessage> getTodayMessageList() {
    List<PushMessage> list = null;
    long startTime;
    long endTime;
    
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    startTime = c.getTimeInMillis(); 
    
    c.set(Calendar.HOUR_OF_DAY, 23);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    c.set(Calendar.MILLISECOND, 99);
    endTime = c.getTimeInMillis(); 
    
    Cursor cursor = findByTime(startTime, endTime);
    if(cursor != null) {
      int count = cursor.getCount();
      if(count > 0) {
        list = new ArrayList<PushMessage>(count);
        while(cursor.moveToNext()) {
          PushMessage item = new PushMessage();
          item.id = cursor.getInt(0);
          item.content = cursor.getString(1);
          item.stockCode = cursor.getString(2);
          item.seq = cursor.getString(3);
          item.importance = cursor.getInt(4);
          item.type = cursor.getInt(5);
          item.flag = cursor.getInt(6);
          item.time = cursor.getString(7);
          list.add(item);
        }
      }
      cursor.close();
    }
    return list;
  }
  
  /**
   * 获取所有通过Push接收到的消息
   * @return
   */
  public List<PushMessage> getMessageList() {
    List<PushMessage> list = null;
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT _id, content, stockcode, seq, importance, type, flag ,time,pushid FROM push_message");
    
    Cursor cursor = db.rawQuery(sb.toString(), null);
    if(cursor != null) {
      int count = cursor.getCount();
      if(count > 0) {
        list = new ArrayList<PushMessage>(count);
        while(cursor.moveToNext()) {
          PushMessage item = new PushMessage();
          item.id = cursor.getInt(0);
          item.content = cursor.getString(1);
          item.stockCode = cursor.getString(2);
          item.seq = cursor.getString(3);
          item.importance = cursor.getInt(4);
          item.type = cursor.getInt(5);
          item.flag = cursor.getInt(6);
          item.time = cursor.getString(7);
          item.pushId =cursor.getString(8);
          list.add(item);
        }
      }
      cursor.close();
    }
    return list;
  }
  
  private boolean initConfig(Context context) {
    boolean ret = true;
    InputStream in = null;
        
    try {
      // 取得push.properties的数据流
      in = context.getAssets().open("push.properties");
      // 实例化属性文件操作对象
      properties = new Properties();
      // 加载属性文件
      properties.load(in);
    } catch (IOException e) {
      properties = null;
      ret = false;
    } finally {
      // 关闭输入流
      if(in != null) {
        try {
          in.close();
        } catch (IOException e) {

        }
      }
    }
    
    return ret;
  }
  
  private void reset() {
    long mills = System.currentTimeMillis();
    if(mills > startTime || mills < endTime) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      startTime = c.getTimeInMillis(); 
      
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 99);
      endTime = c.getTimeInMillis();
      
      // deleteBeforeTime
      c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR)
          - MESSAGE_RESERVE_DAY);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      long reserveTime = c.getTimeInMillis();
      deleteBeforeTime(reserveTime);
    }
  }
  
  private boolean startHeartbeat() {
    if (task != null) {
      task.cancel();
    }
    
    task = new HeatBeatTimerTask();
    long delay = getProperty("heartbeat_delay", DELAY_DEFAULT);
    long period = getProperty("heartbeat_period", PERIOD_DEFAULT);
    
    timer.schedule(task, delay, period);
    
    return true;
  }
  
  private void stopHeartbeat() {
    if (task != null) {
      task.cancel();
    }
    
    task = null;
    
    byte[] buffer = CTPMessage.generateEmptyMessage(3,
        PUSHVERSION);
    request(buffer);
  }
  
  class HeatBeatTimerTask extends TimerTask {

    @Override
    public void run() {
      // 物理机的时间与服务器时间可能不一致，这将导致推送消息数据不准确
      // 所以在主动发送心跳包前先进行数据重置
      byte[] buffer = CTPMessage.generateEmptyMessage(2,PUSHVERSION);
      reset();
      request(buffer);
    }
  }
  
  private void request(byte[] buffer){
    int frameId = 8888;
    int pageId = 65280;
    int requestType = 65536;
    
    MiddlewareProxy.request(frameId, pageId, requestType, buffer, 0, buffer.length, true,
        true,true);
  }
  
  private void exit() {
    if (isInit()) {
      closePush();
      db.close();
      db = null;
      initilized = false;
    }
    timer.cancel();
    timer = null;
  }
  
  public void addPushUpdateListener(PushUpdateListener listener) {
    if(listener != null) {
      if(listeners == null) {
        listeners = new ArrayList<PushUpdateListener>();
      }
      listeners.add(listener);
    }
  }
  
  public void removePushUpdateListener(PushUpdateListener listener) {
    if(listener != null && listeners != null) {
      listeners.remove(listener);
    }
  }
  
  private void processSan(SANMessage msg) {
    SANHeader header = msg.getHeader();
    if (null == header) {
      return;
    }
    SANBody body = msg.getBody();
    if (null == body) {
      return;
    }
    
    int count = body.getSyncNum();
    if (0 < count) {
      SANItem item = body.getItemAt(0);
      
      if (null == item) {
        return;
      }
      
      // 判断服务器返回内容是否为空
      if (null == item.getServerURI())
        return;
      
      boolean isPreWraning = false;
      String content;
      String stockCode = item.getVendor();
      String uri = item.getServerURI();
      int id;
      String seq = "";
      long pushId = item.getPushId();
      
      //到达数量 和message相对应
      totalCount = getRecordCountOfToday();
      if (totalCount >= getProperty("total_count", TOTAL_COUNT_DEFAULT)) {
        sendMsgValid(pushId);
        return;
      }
      
        if (totalCount > 0) {
          importanceLessThan10Count = getCountLessThanImportance(IMPORTANCE_10);
        } else {
          importanceLessThan10Count = 0;
        }
        
        int importance = item.getImportance();
        
        if (importance < IMPORTANCE_10
            && importanceLessThan10Count >= getProperty("importance9_count",
                COUNT_LESS_THAN_10_DEFAULT)) {
          sendMsgValid(pushId);
          return;
        }
      
      // 应答服务器
      MiddlewareProxy.getUserBehaviorInstance().savePushReceiveMessage(String.valueOf(pushId));
      PushService.sendResponsePacket(pushId);
      
      switch (item.getSyncType()) {
      case SYNC_TYPE_YD:
      case SYNC_TYPE_NEWS:
      case SYNC_TYPE_ACTIVITY:
        break;
      case SYNC_TYPE_WARNING:
        isPreWraning = true;
        break;
      default:
        return;
      }
      
      switch (item.getContentType()) {
      case CONTENT_TYPE_TEXT:
        content = uri;
        break;
      case CONTENT_TYPE_TEXT_SEQ:
        String[] temp = uri.split("\u0000");
        if (null == temp || temp.length < 2) {
          return;
        }
        content = temp[0];
        seq = temp[1];
        break;
      default:
        return;
      }
      
      if (null == content) {
        content = "";
      }
      if (null == stockCode) {
        stockCode = "";
      }
      if (null == seq) {
        seq = "";
      }
      // 标记有新的推送消息
      if (null != notificationWindow) {
        SharedPreferences sp = notificationWindow.getSharedPreferences("push_setting.dat",
            Context.MODE_PRIVATE);
        if (null != sp) {
          SharedPreferences.Editor editor = sp.edit();
          UserInfo userinfo = MiddlewareProxy.getUserInfo();
          if (null != userinfo) {
            editor.putBoolean(userinfo.getUserName(), true);
          } else {
            editor.putBoolean("is_new_push", true);
          }
          editor.commit();
        }
      }
      
      int tempId = checkReceivedPush(Long.toString(pushId));
      //如果pushid库里没有插入该条，否则更新消息
      if(tempId == INVALID_ID) {
        id = insertSANMessage(content, stockCode, seq,
            item.getImportance(), item.getSyncType(), 0, pushId);
      } else {
        id = tempId;
        String sqlStr = "UPDATE push_message SET content = ?, stockcode = ?, seq = ?, importance = ?, type = ?"
            + " WHERE pushid = ?";
        db.execSQL(sqlStr, new Object[] { content, stockCode, seq, item.getImportance(),
            item.getSyncType(), String.valueOf(pushId) });
      }
      
      if (null == dialogWindow) {
        // 免打扰
        showNotification(content, id);
      } else {
        // 非免打扰
        if (null != listeners) {
          for (PushUpdateListener l : listeners) {
            if (!isPreWraning) {
              l.notityPushUpdate();
            }
          }
        }
        
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (null != uiManager) {
          uiManager.showPushDialog(content, id);
        }
      }
    }
  }
  
  private void showNotification(String content, int id) {
    if (null == content || 0 == content.length() || id < 0
        || null == notificationWindow) {
      return;
    }
    
    String title = notificationWindow.getResources().getString(
        R.string.push_notification_title);
    
    Bundle bundle = new Bundle(2);
    bundle.putString("ACCESS", "PUSH");
    bundle.putInt("PUSH_ID", id);
    Intent intent = new Intent(notificationWindow, Hexin.class);
    intent.putExtras(bundle);
    
    Notification notification = new Notification(R.drawable.icon_push_notify,
        content, System.currentTimeMillis());
    // 标记本通知可被取消、清除
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // 显示通知灯
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    // 设置默认声音
    notification.defaults = Notification.DEFAULT_SOUND;
    // 设置通知灯的亮灭时间
    notification.ledOnMS = 1000;
    notification.ledOffMS = 1000;
    // 增加震动
    notification.vibrate = VIBRATE;
    
    RemoteViews remoteViews = null;
    remoteViews = new RemoteViews(
        notificationWindow.getPackageName(), R.layout.view_push_status);
    remoteViews.setTextViewText(R.id.content, content);

    PendingIntent pending = PendingIntent.getActivity(notificationWindow, 0,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(notificationWindow, title, content, pending);
    notification.contentView = remoteViews;
    NotificationManager manager;
    manager = (NotificationManager) notificationWindow
        .getSystemService(Context.NOTIFICATION_SERVICE);
    manager.notify(NOTIFY_ID, notification);
  }
  
  public long getProperty(String key, long defaultValue) {
    long value = defaultValue;
    
    if(properties != null) {
      String string = properties.getProperty(key);
      try{
        value = Integer.parseInt(string);
      } catch(NumberFormatException ex) {
        
      }
    }
    
    return value;
  }
  
  public String getProperty(String key, String defaultValue) {
    String value = defaultValue;
    
    if(properties != null) {
      value = properties.getProperty(key, defaultValue);
    } 
    
    return value;
  }
  private void initDatabase(Context context) {
    SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "push.db", null, 1) {

      @Override
      public void onCreate(SQLiteDatabase db) {
        creatTable(db);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS push_message";
        db.execSQL(sql);

        creatTable(db);
      }

      private void creatTable(SQLiteDatabase db) {
        final String[][] COLUMN = {
            { "_id", "INTEGER PRIMARY KEY AUTOINCREMENT" },
            { "content", "TEXT" },
            { "stockcode", "TEXT" },
            { "seq", "TEXT" },
            { "importance", "INTEGER" },
            { "type", "INTEGER" },
            { "flag", "INTEGER" },
            { "time", "TEXT" },
            { "pushid", "TEXT" }
          };

        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append("push_message");
        sb.append(" (");

        boolean firstTime = true;

        for (int i = 0; i < COLUMN.length; i++) {
          if (firstTime) {
            firstTime = false;
          } else {
            sb.append(", ");
          }

          sb.append(COLUMN[i][0]);
          sb.append(" ");
          sb.append(COLUMN[i][1]);
        }

        sb.append(")");
        String sql = sb.toString();
        db.execSQL(sql);
      }
    };

    db = helper.getWritableDatabase();
    if (!checkTables(db)) {
      dropOldTable(db);
      helper.onCreate(db);
    }
  }
  
  /**
   * 删除旧版本的消息表
   * @param db
   */
  private void dropOldTable(SQLiteDatabase db){
    String sql = "DROP TABLE IF EXISTS " + "sanMessage";
    db.execSQL(sql);
  }
  
  private boolean checkTables(SQLiteDatabase db) {
    boolean ret = true;
    
    StringBuilder sb = new StringBuilder();
    
    sb.append("select count(type) from sqlite_master where type='table' and name in (");
    
    sb.append("'").append("push_message");
    
    sb.append("')");
    
    Cursor c = db.rawQuery(sb.toString(), null);
    
    int count = 0;
    if(c != null) {
      if(c.moveToFirst()) {
        count = c.getInt(0);
      }
      
      c.close();
    }
    
    if(count != 1) {
      ret = false;
    }
    
    return ret;
  }
  
  private boolean checkDB() {
    boolean ret = false;
   
    if(db != null && db.isOpen()) {
      ret = true;
    }
    
    return ret;
  }
  
  /**
   * san推送消息写入DB
   * 
   * @param content
   * @param stockcode
   * @param seq
   * @param importance
   * @param type
   * @param flag
   * @param pushId      
   * @return id, -1:failure
   */
  public int insertSANMessage(String content, String stockcode, String seq,
      int importance, int type, int flag, long pushId) {
    int id = -1;
    
    if(checkDB()) {
      ContentValues cv = new ContentValues();
      cv.put("content", content);
      cv.put("stockcode", stockcode);
      cv.put("seq", seq);
      cv.put("importance", importance);
      cv.put("type", type);
      cv.put("flag", flag);
      cv.put("time", "" + System.currentTimeMillis());
      cv.put("pushid", String.valueOf(pushId));
      id = (int)db.insert("push_message", "content", cv);
    }
    
    return id;
  }
  
  public void updateReadedByPushId(MessageColumnModel item)
  {
    if (checkDB() && item!=null && item.getPushId()!=null) {
      int id  = checkReceivedPush(item.getPushId());
      if (id != INVALID_ID) {
        String sqlStr = "UPDATE push_message SET flag = " + SYNC_FLAG_READED + " WHERE pushid = ?";
        db.execSQL(sqlStr, new Object[] { item.getPushId() });
      }else {
        long pushId = Long.parseLong(item.getPushId());
        insertSANMessage(item.getTitle(), item.getStockCode(), item.getSeq(), item.getImportance(), item.getPushType(), 1 , pushId);
      }
    }
  }

  /**
   * 检测pushid是否已经收过该条消息
   * @param pushid如果收到返回该条的id
   * @return
   */
  private int checkReceivedPush(String pushid)
  {
    int id = INVALID_ID;
    String sqlStr = "SELECT _id FROM push_message where pushid = ?";
    Cursor cursor = db.rawQuery(sqlStr, new String[] { String.valueOf(pushid) });
    if(cursor!= null && cursor.moveToFirst()) {
      id = cursor.getInt(0);
    }
    cursor.close();
    return id;
  
  }
  private void updateSANMessage(int id, int flag) {
    if(checkDB()) {
     
      String sqlStr = "UPDATE push_message SET flag = " + flag + " WHERE _id = " + id;
      db.execSQL(sqlStr);
    }
  }
  
  private Cursor findByPrimaryKey(int id) {
    Cursor cursor = null;
    
    if(checkDB()) {
      String sqlStr =  "SELECT content, stockcode, seq, importance, type, flag, time,pushid FROM push_message WHERE " +
              	       "_id = " + id;
      cursor = db.rawQuery(sqlStr, null);
    }
    
    return cursor;
  }
  
  private Cursor findByTime(long startTime, long endTime) {
    Cursor cursor = null;
    
    if(checkDB()) {
      StringBuilder sb = new StringBuilder();
      
      sb.append("SELECT _id, content, stockcode, seq, importance, type, flag, time ");
      sb.append("FROM " + "push_message" + " WHERE time BETWEEN ");
      sb.append("'").append(startTime).append("'");
      sb.append(" AND ");
      sb.append("'").append(endTime).append("'");
      
      String sqlStr = sb.toString();
      cursor = db.rawQuery(sqlStr, null);
    }
    
    return cursor;
  }
  
  private void deleteBeforeTime(long endTime) {
    if(checkDB()) {
      StringBuilder sb = new StringBuilder();
      
      sb.append("DELETE ");
      sb.append("FROM " + "push_message" 
          + " WHERE time <=  '" + endTime + "'" );   
      String sqlStr = sb.toString();
      
      if (!db.isDbLockedByCurrentThread() && !db.isDbLockedByOtherThreads()) {
        try{
          db.execSQL(sqlStr);
        }catch(SQLException e){
          e.printStackTrace();
        }
      }
    }
  }
 /**
  * 筛选提醒度小于10的消息数量
  * 
  * @param importance
  * @return
  */
 private int getCountLessThanImportance(int importance) {
    int count =0;
    if(checkDB()) {
      long startTime;
      long endTime;
    
      Calendar c = Calendar.getInstance();
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      startTime = c.getTimeInMillis(); 
      
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 99);
      endTime = c.getTimeInMillis(); 
      String str = "SELECT  COUNT(_id) FROM push_message WHERE importance < "+ importance+" AND time BETWEEN '"+startTime+"' AND '"+endTime+"'";
       
      Cursor cursor = db.rawQuery(str,null);
      if(cursor != null) {
        if(cursor.moveToFirst()) {
          count = cursor.getInt(0);
          cursor.close();
        } else {
          cursor.close();
        }
      }
    }
    return count;
  }
 
 /**
  * 返回筛选时间,当天push的记录个数
  */
 public int getRecordCountOfToday() {
   // 时间的筛选
   int count =0;
    if(checkDB()) {
      long startTime;
      long endTime;
      
      Calendar c = Calendar.getInstance();
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      startTime = c.getTimeInMillis(); 
      
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 99);
      endTime = c.getTimeInMillis(); 
      String str = "SELECT  COUNT(_id) FROM push_message"+" where time "+"BETWEEN '"+startTime+"' AND '"+endTime+"'";
      Cursor cursor = db.rawQuery(str,null);
      if(cursor != null) {
        if(cursor.moveToFirst()) {
          count = cursor.getInt(0);
          cursor.close();
        } else {
          cursor.close();
        }
      }
    }
    return count;
  }
  public static PushService getInstance() {
    if(instance == null) {
      instance = new PushService();
    }
    
    return instance;
  }
  
  public static void destroy() {
    if(instance != null) {
      instance.exit();
      instance = null;
    }
  }
  
  public boolean isInit() {
    return this.initilized;
  }
  
  /** 
   * @param id 具体的消息Id
   */
  public void doPushMessage(int id) {
    if (id < 0) {
      return;
    } else {
      PushMessage pushMessage = getInstance().getMessage(id);
      if (pushMessage != null) {
        String stockCode = pushMessage.getStockCode();
        String url = pushMessage.getSeq();
        String pushId = pushMessage.getPushId();
        int type = pushMessage.getType();
        
        switch (type) {
        case SYNC_TYPE_YD:
        case SYNC_TYPE_WARNING: {
          String codeName = MiddlewareProxy.getStockName(stockCode);
          
          if (codeName != null) {
            EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(codeName, stockCode);
            
            getInstance().updateSANMessageReaded(id);
            
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1);
            EQGotoParam toParam = new EQGotoParam(1, basicStockInfo);
            toParam.setUsedForAll();
            action.setParam(toParam);
            MiddlewareProxy.executorAction(action);
            MiddlewareProxy.getUserBehaviorInstance().savePushCheckMessage(pushId, 1);
          }
          break;
        }
        
        case SYNC_TYPE_NEWS:
        case SYNC_TYPE_ACTIVITY:
          if (null != url) {
            getInstance().updateSANMessageReaded(id);
            // 获取该通知的URL
            EQGotoFrameAction gotoFrameActoin = new EQGotoFrameAction(1, 2727);
            EQGotoParam gotoParam = new EQGotoParam(19,
                null);
            gotoParam.setValue(String
                .format(
                    "http://news.example/getEqNewsPage.php?&conLinkType=summ&platform=gphone_msgcen&seq=%s&nDate=%s",
                    url, ""));
            
            gotoFrameActoin.setParam(gotoParam);
            MiddlewareProxy.executorAction(gotoFrameActoin);
            MiddlewareProxy.getUserBehaviorInstance().savePushCheckMessage(pushId, 1);
          }
          break;
        default:
          break;
        }
      }
    }
  }
  /*
   * 发送已收到通知应答
   */
  public static void sendResponsePacket(long pushId){
      int frameId = 8888;
      int pageId = 65280;
      int requestType = 131072;
      
      CTPParam ctpParams = new CTPParam(16,(""+pushId).getBytes());
      int CTPType = 4;
      ArrayList<CTPParam> contentList = new ArrayList<CTPParam>();
      contentList.add(ctpParams);
      byte[] bytesToSend = CTPMessage.generateReceivePushMsg(CTPType,PUSHVERSION,contentList);
      MiddlewareProxy.request(frameId, pageId, requestType, bytesToSend, 0, bytesToSend.length, true, true,true);
      
      
    }
  /*
   * 用户已真确提醒该消息
   */
  public static void sendCheckMsg(long pushId){
    int frameId = 8888;
    int pageId = 65280;
    int requestType = 131072;
    
    CTPParam ctpParams = new CTPParam(16,(""+pushId).getBytes());

    int CTPType = 5;
    ArrayList<CTPParam> contentList = new ArrayList<CTPParam>();
    contentList.add(ctpParams);
    byte[] bytesToSend = CTPMessage.generateReceivePushMsg(CTPType,PUSHVERSION,contentList);
    MiddlewareProxy.request(frameId, pageId, requestType, bytesToSend, 0, bytesToSend.length, true, true,true);
    
    
  }
  /*
   * 发送已收到通知应答，但不保存到数据库，并不做提醒
   * @param pushId
   */
  public static void sendMsgValid(long pushId){
    int frameId = 8888;
    int pageId = 65280;
    int requestType = 131072;
    
    CTPParam ctpParams0 = new CTPParam(17,(""+0).getBytes());
    CTPParam ctpParams1 = new CTPParam(16,(""+pushId).getBytes());
    
    int CTPType = 4;
    ArrayList<CTPParam> contentList = new ArrayList<CTPParam>();
    contentList.add(ctpParams0);
    contentList.add(ctpParams1);
    
    byte[] bytesToSend = CTPMessage.generateReceivePushMsg(CTPType,PUSHVERSION,contentList);
    MiddlewareProxy.request(frameId, pageId, requestType, bytesToSend, 0, bytesToSend.length, true, true,true);
    
    
  }

  public interface PushReceiveListener {
    void onReceiveSAN(int id, String content, boolean preWarning);
  }
}
