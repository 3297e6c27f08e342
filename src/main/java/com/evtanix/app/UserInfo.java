/*
 * Keeps the logged-in user's state, parsed from an "&"-separated list of "key=value" pairs that is
 * cached in a private app file after a DESEngine pass and read back when no content is supplied.
 * loadContent fills the name, md5, expiry, sid and webkey fields, then calls onNameChanged on each
 * registered UserChangeListener. setSid separately validates the session and calls onSidChanged.
 * setUserid drives onUseridChange, which sets the head portrait to the default drawable for
 * temporary users, or fetches an image URL as JSON on a background thread and reports the result
 * through the portrait listener. The listener vector is the shared state, and it is guarded by
 * synchronizing on itself.
 */
package com.evtanix.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.environment.UserChangeListener;
import com.evtanix.middleware.session.HangqingConfigManager;
import com.evtanix.security.DESEngine;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息模块，与用户登录相关的信息都可以存入此处
 */
public class UserInfo{
    private static final String TAG = "UserInfo";
    public static final String CKEMAIL = "ckemail";
    public static final String CKMOBILE = "ckmobile";
    public static final String CKMOBILE_AREA = "ckmobile_area";
    public static final String CKMOBILE_SP = "ckmobile_sp";
    private String thsAccount;
    public static final String THS_ACCOUNT = "thsaccount";
    /**
     * 用户账号
     */

    public static final String ACCOUNT = "account";
    /**
     * 用户mobile
     */
    public static final String MOBILE_NUM = "mobile";
    /**
     * 用户email
     */
    public static final String EMAIL_INFO = "email";

    public static final String ON_LINE = "online";
    /**
     * 用户ID
     */
    public static final String USER_ID = "userid";
    /**
     * 用户密码的md5
     */
    public static final String THS_MD5_PWD = "userid";
    /**
     * 到期日
     */
    public static final String PARAM_DATE = "signvalid";
    /**
     * 会话标示符
     */
    public static final String PARAM_SID = "sid";

    /**
     * The app's private file holds the last non-empty content string after the DESEngine pass;
     * saveUserInfo overwrites it and getSavedInfo reads it back.
     */
    private static final String FILE_NAME = "user_info.dat";
    // 本地缓存文件的简单加密密钥
    private static final String KEY = "hexin_android_eq";
    // 用户名称
    public static final String PARAM_USER = "uname";
    // 用户密码的MD5
    public static final String PARAM_MD5 = "passwd";
    // 临时用户的名字前缀
    public static final String PARAM_USER_TEMPORARY = "mt_";
    // 未设置用户名的前缀
    public static final String PARAM_USER_UNSET = "mx_";

    /**
     * Matches only because loadContent lowercases every parsed key, so a pair written as
     * "WebKey=..." is still found.
     */
    public static final String WEBKEY = "webkey";
    /**
     * 用户账号名，用于登陆等
     */
    private String userName;
    /**
     * 用户密码的md5
     */
    private String md5;
    /**
     * 帐号过期日
     */
    private String expirationData;
    /**
     * 会话标示符
     */
    private String sid;
    /**
     * 是否为临时用户
     */
    private boolean isTemporary;

    /**
     * Used for file IO, resources and preference lookups; with a null context, getSavedInfo
     * returns null and saveUserInfo does nothing.
     */
    private Context context;
    /**
     * 注册用户信息变更监听器
     */
    private Vector<UserChangeListener> listenerList = new Vector<UserChangeListener>();

    /**
     * One engine built from KEY serves both directions, so getSavedInfo (flag false) reverses what
     * saveUserInfo (flag true) wrote.
     */
    private DESEngine des;

    /**
     * Stays null until setPhoneNum; getPhoneNum falls back to the stored preference while it is
     * null or empty.
     */
    private String phoneNum = null;
    private String thsMD5Pwd;
    private String phoneNumSp;
    private String phoneNumArea;
    private String onLineTime;
    private String userEmail;

    private String webkey;

    /**
     * Changed only through setUserid, which always runs onUseridChange afterwards.
     */
    private String userid;
    private Drawable defaultHeadPotrait;
    /**
     * Starts as the default drawable; parseHeaedPotraitJsonString replaces it from the background
     * thread.
     */
    private Drawable headPotrait;

    private UserHeadPotraitUpdateLitener userHeadPotraitUpdateLitener;

    /**
     * Cleared by onUseridChange when the user id changes after the first portrait refresh.
     */
    private boolean macdCloudBuy = false;
    /**
     * While false, the next onUseridChange refreshes the portrait even if the id did not change;
     * resetUserInfo and setUpdatedImg can clear it.
     */
    private boolean isUpdatedHeadImg = false;
    private LoadUserInfoListener loadUserInfoListener;

    /**
     * isTemporary starts true, so a user with no stored name counts as temporary. The default
     * portrait is set before loadContent runs. The listener vector is still empty here, so the
     * notification loop in loadContent runs zero times.
     */
    public UserInfo(String content, Context context) {
        this.context = context;
        byte[] key = KEY.getBytes();
        des = new DESEngine(key);
        isTemporary = true;
        defaultHeadPotrait = context.getResources().getDrawable(R.drawable.default_user_head);
        headPotrait = defaultHeadPotrait;
        loadContent(content);
    }

    /**
     * A null argument is ignored, so the current listener cannot be cleared this way.
     */
    public void registerLoadUserInfoListener(LoadUserInfoListener listener) {
        if (listener != null) {
            loadUserInfoListener = listener;
        }
    }

    /**
     * Null and the already-registered instance are ignored; any other listener replaces the
     * previous one.
     */
    public void reisterUserHeadPotraitUpdateLitener(UserHeadPotraitUpdateLitener userHeadPotraitUpdateLitener) {
        if (userHeadPotraitUpdateLitener != null && userHeadPotraitUpdateLitener != this.userHeadPotraitUpdateLitener) {
            this.userHeadPotraitUpdateLitener = userHeadPotraitUpdateLitener;
        }
    }

    /**
     * Returns null when the context is null, the file is missing or empty, or reading throws.
     * Otherwise it reads a buffer sized by available(), reverses the DESEngine pass in place and
     * decodes it with the default charset.
     */
    private String getSavedInfo() {
        String str = null;
        if (context != null) {
            InputStream in = null;
            try {
                in = context.openFileInput(FILE_NAME);
            } catch (FileNotFoundException e1) {
                // A missing file, such as before the first save, ends at the null check below and
                // returns null.
                e1.printStackTrace();
            }
            if (in == null) {
                return str;
            }
            try {
                int len = in.available();
                if (len > 0) {
                    byte[] buf = new byte[len];
                    in.read(buf);
                    des.Packet3Des0(buf, buf.length, false);
                    str = new String(buf);
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException when getSavedInfo");
            } finally {
                // Closing in finally releases the stream on the IOException path too.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return str;
    }

    private void saveUserInfo(String content) {
        // Null or empty content never overwrites the cached file; MODE_PRIVATE replaces the
        // previous contents.
        if (content != null && content.length() != 0 && context != null) {
            OutputStream out = null;
            try {
                out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (out != null) {
                try {
                    // getBytes here and new String in getSavedInfo both use the default charset,
                    // so the text round-trips.
                    byte[] buf = content.getBytes();
                    des.Packet3Des0(buf, buf.length, true);
                    out.write(buf);
                } catch (IOException e) {
                    Log.e(TAG, "IOException when saveUserInfo");
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 使用(用户名=value&密码=value)的String格式初始化内容
     * @param content 初始化内容
     */
    public void loadContent(String content) {
        // Non-empty content is cached before it is parsed, and null or empty content falls back to
        // that cache. A later start with no content can therefore restore the last login.
        if (content != null && content.length() != 0) {
            saveUserInfo(content);// 保存到本地缓存,简单加密
        } else {
            content = getSavedInfo();
            if (content == null || content.length() == 0) {
                return;
            }
        }
        // Example: "uname=mt_a&sid=x,101" gives the table {uname: "mt_a", sid: "x,101"}. Keys are
        // lowercased and values left as-is. Pieces that yield fewer than two parts are dropped,
        // and a repeated key keeps its last value.
        String[] strList = HexinUtils.split(content, "&");
        Hashtable<String, String> hashTable = new Hashtable<String, String>(strList.length);
        for (int i = 0; i < strList.length; i++) {
            String[] str = HexinUtils.split(strList[i], "=");
            if (str != null && str.length >= 2) {
                hashTable.put(str[0].toLowerCase(), str[1]);
            }
        }
        // The previous name is captured before overwriting, so listeners receive both values.
        String oldUser = userName;
        Object obj = hashTable.get(PARAM_USER);
        if (obj != null) {
            userName = (String) obj;
            // Recomputed only when uname is present; for "mt_a" it becomes true. Without uname the
            // earlier value stays.
            isTemporary = userName.startsWith(PARAM_USER_TEMPORARY);
            // Fires on the first load (oldUser null) and on a real name change, but not when the
            // same name is loaded again.
            if (oldUser == null || !oldUser.equals(userName)) {
                Log.i("sendlog", "loadContent oldUser=" + oldUser + ",newUser=" + userName);
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setHasInputRightMobile(false);
                }
            }
        }

        // Each field is updated only when its key is present, so absent keys keep earlier values.
        obj = hashTable.get(PARAM_MD5);
        if (obj != null) {
            md5 = (String) obj;
        }

        obj = hashTable.get(PARAM_DATE);
        if (obj != null) {
            expirationData = (String) obj;
        }

        obj = hashTable.get(PARAM_SID);
        if (obj != null) {
            // Passed through setSid, which keeps the part after the first comma if it is valid.
            // "x,101" stores "101", and onSidChanged fires before the onNameChanged pass below.
            setSid((String) obj);
        }

        obj = hashTable.get(WEBKEY);
        // The instanceof test also rejects a missing key.
        if (obj instanceof String) {
            webkey = (String) obj;
        }

        // onNameChanged fires for every listener even when the name is unchanged or uname was
        // absent; in that case both arguments are equal.
        synchronized (listenerList) {
            int len = listenerList.size();
            int i = 0;
            try {
                for (; i < len; i++) {
                    UserChangeListener listener = listenerList.elementAt(i);
                    listener.onNameChanged(oldUser, userName);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An index past the vector's current end is rethrown with the size, index and both
                // names attached.
                throw new ArrayIndexOutOfBoundsException("UserInfo loadContent size=" + len + ", i=" + i
                        + ", oldUser=" + oldUser + ", userName=" + userName);
            }
        }
    }

    /**
     * The first call after a reset refreshes unconditionally. Later calls act only when the new id
     * is non-null and differs: A→B refreshes and clears the buy flags, A→A and A→null do nothing.
     */
    public void onUseridChange(String oldUserid) {
        if (!isUpdatedHeadImg) {
            isUpdatedHeadImg = true;
            updateHeadPotrait();
        } else {
            if (userid != null && !userid.equals(oldUserid)) {
                updateHeadPotrait();
                macdCloudBuy = false;
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setSendAuthProductBuyRequest(false);
                }
            }
        }
    }

    public void setUpdatedImg(boolean isUpdatedImg) {
        isUpdatedHeadImg = isUpdatedImg;
    }

    /**
     * For temporary users the default is reported on the caller's thread. Otherwise the request
     * runs on a new thread, and the portrait listener is then called on that thread.
     */
    private void updateHeadPotrait() {
        if (isTemporary) {
            headPotrait = defaultHeadPotrait;
            if (userHeadPotraitUpdateLitener != null) {
                userHeadPotraitUpdateLitener.onUpdateHead(headPotrait);
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    StringBuffer urlBuffer = new StringBuffer();
                    // The URL is taken from a string resource; formatUrl then fills in the current
                    // userName and userid.
                    urlBuffer.append(HexinUtils.formatNewsUrl(context.getResources().getString(R.string.head_potrait_url), null));
                    HangqingConfigManager configManager = new HangqingConfigManager(context);
                    //格式化url
                    configManager.formatUrl(urlBuffer, userName, userid);
                    String headPotraitJsonText = HexinUtils.requestJsonString(urlBuffer.toString());
                    // Reads userName as the field holds it when the thread runs, not when it
                    // started.
                    parseHeaedPotraitJsonString(headPotraitJsonText, userName);
                }
            }.start();
        }
    }

    private void parseHeaedPotraitJsonString(String headPotraitJsonText, String userName) {
        // An empty response, a JSON without "imgurl" (getString throws), or a failed download all
        // fall back to the default.
        if (headPotraitJsonText != null && headPotraitJsonText.length() > 0) {
            try {
                JSONObject headPotraitJsonObject = new JSONObject(headPotraitJsonText);
                String headPotraitUrl = headPotraitJsonObject.getString("imgurl");
                Bitmap bitmap = HexinUtils.downLoadImage(headPotraitUrl);
                if (bitmap != null) {
                    BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                    headPotrait = d;
                    // A successful bitmap is also cached under the user name.
                    HexinUtils.saveImageToCache(bitmap, userName, context);
                } else {
                    headPotrait = defaultHeadPotrait;
                }
            } catch (JSONException e) {
                headPotrait = defaultHeadPotrait;
                e.printStackTrace();
            }

        } else {
            headPotrait = defaultHeadPotrait;
        }
        // The listener is notified on every path, including the fallback ones.
        if (userHeadPotraitUpdateLitener != null) {
            userHeadPotraitUpdateLitener.onUpdateHead(headPotrait);
        }
    }

    /**
     * 获取用户名称
     * @return 用户名称
     */
    public String getUserName() {
        // Returns "" rather than null, so callers can compare without a null check.
        if (userName == null) {
            return "";
        }
        return userName;
    }

    /**
     * 获取用户密码的MD5验证码
     * @return 密码的MD5值
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取帐号过期日
     * @return 过期日
     */
    public String getExpirationData() {
        return expirationData;
    }

    /**
     * 获取Session标示符
     * @return 标示符
     */
    public String getSid() {
        return sid;
    }

    public boolean isTemporary() {
        return isTemporary;
    }

    public boolean isUnsetName() {
        // Example: "mx_123" returns true; a null name returns false.
        return userName != null && userName.startsWith(PARAM_USER_UNSET);
    }

    /**
     * 设置新的Session字符，并通知相应的监听器
     * @param s 以逗号分隔的Session字符串，取第二段
     */
    public void setSid(String s) {
        // sid is cleared first, so invalid input leaves it null without notifying anyone. "x,0101"
        // stores "0101" and notifies; "x,01a" and "abc" leave it null. Listeners are notified even
        // if the new value equals the old.
        String oldSid = sid;
        sid = null;
        if (s != null) {
            String[] ss = HexinUtils.split(s, ",");
            if (ss != null && ss.length > 1 && checkSid(ss[1])) {
                sid = ss[1];
                synchronized (listenerList) {
                    int len = listenerList.size();
                    int i = 0;
                    try {
                        for (; i < len; i++) {
                            UserChangeListener listener = listenerList.elementAt(i);
                            listener.onSidChanged(oldSid, sid);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw new ArrayIndexOutOfBoundsException("UserInfo setSid size=" + len + ", i=" + i
                                + ", oldSid=" + oldSid + ", this.sid=" + sid);
                    }
                }
            }
        }
    }

    /**
     * 注册用户信息变更监听器
     * 不可重复注册的监听器会先删除已存在的同license监听器再加入
     * @param userChangeListener
     */
    public void addUserChangeListener(UserChangeListener userChangeListener) {
        // Listeners with a null license are ignored. The removal and the add happen under one
        // lock, so no other thread sees the list between them.
        if (userChangeListener != null && userChangeListener.getUserLicense() != null) {
            synchronized (listenerList) {
                removeExistListener(userChangeListener);
                listenerList.add(userChangeListener);
            }
        }
    }

    /**
     * 删除已存在的同license的Listener（仅针对不可重复注册的Listener）
     * @param userChangeListener
     */
    private void removeExistListener(UserChangeListener userChangeListener) {
        // Applies only to non-multiable listeners and removes only the first entry with the same
        // license. Multiable listeners are appended even when an equal license is already present.
        if (userChangeListener != null && userChangeListener.isMultiable() == false
                && userChangeListener.getUserLicense() != null) {
            String userLicense = userChangeListener.getUserLicense();
            int size = listenerList.size();
            for (int i = 0; i < size; i++) {
                UserChangeListener listener = listenerList.elementAt(i);
                String oldKey = listener.getUserLicense();
                if (userLicense.equals(oldKey)) {
                    listenerList.removeElementAt(i);
                    return;
                }
            }
        }
    }

    /**
     * 注销用户信息变更监听器
     * @param userChangeListener
     */
    public void removeUserChangeListener(UserChangeListener userChangeListener) {
        // Compares by identity and removes only the first occurrence.
        synchronized (listenerList) {
            int size = listenerList.size();
            for (int i = 0; i < size; i++) {
                UserChangeListener listener = listenerList.elementAt(i);
                if (userChangeListener == listener) {
                    listenerList.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Accepts only non-empty strings made of '0' and '1', e.g. "0110" true, "" or "012" false.
     */
    private boolean checkSid(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c != '0' && c != '1') {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置用户手机号码
     * @param phoneNum 输入手机号码
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /* 获取用户手机号码 */
    public String getPhoneNum() {
        // Falls back to the value stored through SPConfig under "sp_userinfo_mobile_record" with
        // the user id as key, and returns "" when nothing is found.
        String phone = "";
        if (phoneNum != null && !"".equals(phoneNum)) {
            phone = phoneNum;
        } else {
            phone = SPConfig.getStringSPValue(context, "sp_userinfo_mobile_record", userid);
            if (phone == null) {
                phone = "";
            }
        }
        return phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        // onUseridChange runs even if the id is unchanged, so the first set after a reset still
        // refreshes the portrait.
        String oldUserid = this.userid;
        this.userid = userid;
        onUseridChange(oldUserid);
    }

    public void setThsAccount(String thsAccount) {
        this.thsAccount = thsAccount;
    }

    public String getThsAccount() {
        return thsAccount;
    }

    public void setThsMD5Pwd(String thsMD5Pwd) {
        this.thsMD5Pwd = thsMD5Pwd;
    }

    public String getThsMD5Pwd() {
        return thsMD5Pwd;
    }

    public String getPhoneNumSp() {
        return phoneNumSp;
    }

    public void setPhoneNumSp(String phoneNumSp) {
        this.phoneNumSp = phoneNumSp;
    }

    public String getPhoneNumArea() {
        return phoneNumArea;
    }

    public void setPhoneNumArea(String phoneNumArea) {
        this.phoneNumArea = phoneNumArea;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        Log.e("ken", "userInfo -> setOnLineTime -> " + onLineTime);
        this.onLineTime = onLineTime;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public Drawable getHeadPotrait() {
        return headPotrait;
    }

    public boolean isMacdCloudBuy() {
        return macdCloudBuy;
    }

    /**
     * Returns true once bought. Otherwise it returns false for "mt_" names and once an
     * auth-product buy request has been sent, and true in all other cases, including a null name.
     */
    public boolean checkMacdCoverTech() {
        if (macdCloudBuy) {
            return macdCloudBuy;
        } else {
            if (userName != null && userName.startsWith(PARAM_USER_TEMPORARY)) {
                return false;
            }
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null && runtimeDataManager.isSendAuthProductBuyRequest()) {
                return false;
            }
        }
        return true;
    }

    public void setMacdCloudBuy(boolean macdCloudBuy) {
        this.macdCloudBuy = macdCloudBuy;
    }

    public interface UserHeadPotraitUpdateLitener {
        public void onUpdateHead(Drawable headPotrait);
    }

    public interface LoadUserInfoListener {
        public void onLoadUserInfoFinish();
    }

    public String getWebkey() {
        return webkey;
    }

    /**
     * Called by the owner when loading is done; it does nothing if no load listener is registered.
     */
    public void loadFinish() {
        if (loadUserInfoListener != null) {
            loadUserInfoListener.onLoadUserInfoFinish();
        }
    }

    /**
     * Drops every user listener and forces the next userid change to refresh the portrait; the
     * stored user fields are kept.
     */
    public void resetUserInfo() {
        isUpdatedHeadImg = false;
        synchronized (listenerList) {
            listenerList.clear();
        }
    }
}
