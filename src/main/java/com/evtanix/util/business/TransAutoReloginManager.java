/*
 * Keeps the last trading login data and login time in a singleton, and resends that login as a
 * tagged byte buffer through MiddlewareProxy.request. handleTransRelogin sends the buffer only
 * when login data is stored, the keep-alive preference is on and the last login is less than 10
 * minutes old. Every path that skips sending calls MiddlewareProxy.handleAfterTransReLogin
 * directly. The reply arrives in receive as a StuffResourceStruct of type 1. A non-null buffer
 * sets the runtime login state to true; otherwise transLogout may reset it. Both outcomes then
 * call handleAfterTransReLogin. setLastTransLoginData and setLastTransLoginTime must run before a
 * relogin can send anything.
 */
package com.evtanix.util.business;

import android.content.Context;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.config.SPConfig;
import com.evtanix.util.data.HXDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * TransAutoReloginManager:交易自动登录请求组装和接收处理业务.
 */
public class TransAutoReloginManager implements NetWorkClinet {
    /**
     * Created by the first getInstance call and cleared by destroyInstance.
     */
    private static TransAutoReloginManager instance;

    /**
     * Comes from the first getInstance call. Contexts passed to later calls are ignored.
     */
    private Context context;

    // 自动交易登录信息
    private TransReloginInfo transReloginInfo;

    /**
     * 600000 ms, that is 10 minutes, used by both handleTransRelogin and isNeedResetTransState.
     */
    private static final int INTERVAL = 600000;

    /**
     * A value of 0 or less is treated as never logged in.
     */
    private long lastTransLoginTime;// 上次交易登录时间，单位ms

    private TransAutoReloginManager(Context context) {
        this.context = context;
    }

    /**
     * getInstance:单例模式实现.
     * 
     * @return
     */
    public synchronized static TransAutoReloginManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransAutoReloginManager(context);
        }
        return instance;
    }

    /**
     * getInstanceid:获取id.
     * 
     * @return
     */
    private int getInstanceid() {
        // Asks QueueManagement for an id for the singleton. If a QueueFullException occurs, it is
        // printed and -1 is returned, so the buffer then carries the string "-1".
        int id = -1;
        try {
            id = QueueManagement.getId(instance);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void receive(StuffBaseStruct inNetWorkPacket) {

        // Packets of other classes, and StuffResourceStruct packets whose type is not 1, are
        // ignored.
        if (inNetWorkPacket instanceof StuffResourceStruct) {
            StuffResourceStruct strtTrans = (StuffResourceStruct) inNetWorkPacket;
            int type = strtTrans.getType();
            if (1 == type) {
                if (strtTrans != null && strtTrans.getBuffer() != null) { // 交易登录成功
                    // Records code 6 with -1, then marks the runtime state as logged in if a
                    // RuntimeDataManager exists.
                    MiddlewareProxy.recordWeituoException(6, -1);
                    RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeManager != null) {
                        runtimeManager.setLoginState(true);
                    }
                }
                else {
                    // Records code 5 with -1, then lets transLogout decide whether to clear the
                    // login state.
                    MiddlewareProxy.recordWeituoException(5, -1);
                    transLogout();
                }
                // Runs for both outcomes, so the flow waiting on the relogin continues either way.
                MiddlewareProxy.handleAfterTransReLogin();
            }
        }
    }

    @Override
    public void request() {
    }

    /**
     * handleTransRelogin:处理交易自动登录请求.
     */
    public void handleTransRelogin() {
        // Each early return below still calls handleAfterTransReLogin, so callers continue even
        // when no request is sent.
        if (transReloginInfo == null) {
            MiddlewareProxy.handleAfterTransReLogin();
            return;
        }
        // The preference defaults to true when it has never been saved.
        boolean isTransAutoKeepAlive = SPConfig.getBooleanSPValue(context, "_sp_config_transaction", "is_trans_auto_keep_alive", true);
        if (!isTransAutoKeepAlive) {
            MiddlewareProxy.handleAfterTransReLogin();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: with lastTransLoginTime 1,000,000 and now 1,500,000, the difference of 500,000
        // is under 600,000, so the request is sent. At now 1,600,000 the difference reaches
        // 600,000 and the method returns without sending.
        if (lastTransLoginTime <= 0 || currentTime - lastTransLoginTime >= INTERVAL) {
            MiddlewareProxy.handleAfterTransReLogin();
            return;
        }
        // 是否显示公告
        final String mobile = "0";
        // The string "0" is passed in the gonggao position and weituoInfoManager.getMobiledata()
        // in the mobile position.
        WeituoUserInfoManager weituoInfoManager = WeituoUserInfoManager.getInstance(context);
        byte[] bytes = buildRequestBuffer(transReloginInfo.strAccount, transReloginInfo.strPwdJY, transReloginInfo.strPwdTX, transReloginInfo.strYyb, transReloginInfo.strAccountType,
            transReloginInfo.strDynamicToken, transReloginInfo.yybinfo, getInstanceid() + "", mobile, weituoInfoManager.getMobiledata());
        // The buffer is null only when building it threw an exception.
        if (bytes == null) {
            MiddlewareProxy.handleAfterTransReLogin();
            return;
        }
        int nType = 70024;
        // Sends the whole buffer, from offset 0 through bytes.length. The reply comes back through
        // receive.
        MiddlewareProxy
            .request(2602, 1803, nType, bytes, 0, bytes.length, true, false, true, 2);
    }
    
    /**
     * 
     * isNeedResetTransState:(超过10分钟未操作交易，需要重置交易登录状态). <br/>  
     * 
     * @return
     */
    public boolean isNeedResetTransState() {
    	// Returns true when no login data is stored, no time is set, or 10 minutes or more have
    	// passed.
    	if (transReloginInfo == null || lastTransLoginTime <= 0) {
    		return true;
    	}
    	long currentTime = System.currentTimeMillis();
    	return (currentTime - lastTransLoginTime >= INTERVAL);
    }

    /**
     * setLastTransLoginData:设置最后一次交易登录参数.
     * 
     * @param transReloginInfo
     */
    public void setLastTransLoginData(TransReloginInfo transReloginInfo) {
        // Keeps the given reference. handleTransRelogin reads its public fields when it builds the
        // buffer.
        this.transReloginInfo = transReloginInfo;
    }

    /**
     * setLastTransLoginTime:设置最后一次自动登录时间.
     * 
     * @param newTime
     *            要设置的时间
     */
    public void setLastTransLoginTime(long newTime) {
        lastTransLoginTime = newTime;
    }

    /**
     * transLogout:交易退出处理，自动登录失败时调用.
     */
    private void transLogout() {
        // The login state is cleared only when it is currently true and isNeedResetTransState
        // holds. Otherwise a failed relogin leaves it unchanged.
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            // Once the singleton exists, getInstance returns it whatever this context is.
            Context context = MiddlewareProxy.getUiManager().getActivity();
            if (mRuntimeDataManager.isLoginState() && TransAutoReloginManager.getInstance(context).isNeedResetTransState()) {
                mRuntimeDataManager.setLoginState(false);
                mRuntimeDataManager.setResertJiaoYTab(true);
                MiddlewareProxy.recordWeituoException(1, -1);
            }
        }
    }

    /**
     * buildXYRequestBuffer:组装请求的buff.
     * 
     * @param strAccount
     *            用户名
     * @param strPwdJY
     *            交易密码
     * @param strYyb
     *            营业部
     * @param strAccountType
     *            账户类型
     * @param strDynamicToken
     *            手机动态口令
     * @param yybinfo
     *            营业部+资金账号
     * @param instanceid
     *            唯一标识
     * @param gonggao
     *            是否显示公告
     * @param mobile
     *            是否为手机
     * @return 组装好的字节数组
     */
    public byte[] buildXYRequestBuffer(String strAccount, String strPwdJY, String strYyb, String strAccountType, String strDynamicToken, String yybinfo,
                                       String instanceid, String gonggao, String mobile) {
        // Layout: a count byte, a focus byte of 2, then for each field an index byte, a short
        // taken from String.length() and the string's bytes. Indices run from 0: yyb, account
        // type, account, trading password, token, yybinfo, instance id, gonggao, then hdInfo and
        // the weituo data when present. instanceid and gonggao must be non-null.
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HXDataOutputStream dos = new HXDataOutputStream(baos);
        try {
            int count = 10;
            int focus = 2;
            int index = 0;
            boolean isGetHdInfo = true;
            boolean isGetWTNew = true;
            String hdInfo = MiddlewareProxy.getHdInfo();
            String wtnewData = MiddlewareProxy.getNewWeiTuoInfo(strAccount, mobile);
            // When hdInfo or the weituo data is null or empty, count drops by one for each and
            // that trailing field is not written.
            if (hdInfo == null || hdInfo.length() == 0) {
                isGetHdInfo = false;
                count -= 1;
            }
            if (wtnewData == null || wtnewData.length() == 0) {
                isGetWTNew = false;
                count -= 1;
            }
            dos.writeByte(count);
            dos.writeByte(focus);
            dos.writeByte(index);
            // A null field writes length 0 and no bytes. The index still advances, so later fields
            // keep their positions.
            if (strYyb != null) {
                dos.writeShort(strYyb.length());
                dos.write(strYyb.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            if (strAccountType != null) {
                dos.writeShort(strAccountType.length());
                dos.write(strAccountType.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            if (strAccount != null) {
                dos.writeShort(strAccount.length());
                dos.write(strAccount.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            // 交易密码
            if (strPwdJY != null) {
                dos.writeShort(strPwdJY.length());
                dos.write(strPwdJY.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.write(index);

            if (strDynamicToken != null) {
                dos.writeShort(strDynamicToken.length());
                dos.write(strDynamicToken.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.write(index);

            if (yybinfo != null) {
                dos.writeShort(yybinfo.length());
                dos.write(yybinfo.getBytes());
            }
            else {
                dos.writeShort(0);
            }
            index += 1;
            dos.write(index);

            dos.writeShort(instanceid.length());
            dos.write(instanceid.getBytes());

            index += 1;
            dos.write(index);

            dos.writeShort(gonggao.length());
            dos.write(gonggao.getBytes());

            // Indices stay consecutive. With hdInfo empty, the weituo data takes index 8 instead
            // of 9 and count is 9.
            if (isGetHdInfo) {
                index += 1;
                dos.write(index);
                dos.writeShort(hdInfo.length());
                dos.write(hdInfo.getBytes());
            }
            if (isGetWTNew) {
                index += 1;
                dos.write(index);
                dos.writeShort(wtnewData.length());
                dos.write(wtnewData.getBytes());
            }

            // Reached only when no exception occurred. Any exception is swallowed, and the method
            // returns null.
            buf = baos.toByteArray();
        }
        catch (Exception e) {

        }
        finally {
            // Closing the stream does not affect buf, which already holds a copy taken by
            // toByteArray.
            try {
                dos.close();
            }
            catch (IOException e) {
            }
        }
        return buf;
    }

    /**
     * buildRequestBuffer:组装请求的buff.
     * 
     * @param strAccount
     *            用户名
     * @param strPwdJY
     *            交易密码
     * @param strPwdTX
     *            通讯密码
     * @param strYyb
     *            营业部
     * @param strAccountType
     *            账户类型
     * @param strDynamicToken
     *            手机动态口令
     * @param yybinfo
     *            营业部+资金账号
     * @param instanceid
     *            唯一标识
     * @param gonggao
     *            是否显示公告
     * @param mobile
     *            是否为手机
     * @return 组装好的字节数组
     */
    public byte[] buildRequestBuffer(String strAccount, String strPwdJY, String strPwdTX, String strYyb, String strAccountType, String strDynamicToken, String yybinfo,
                                     String instanceid, String gonggao, String mobile) {
        // Same layout as buildXYRequestBuffer, with the communication password written right after
        // the trading password. count 11 covers indices 0 to 10: yyb, account type, account,
        // trading password, communication password, token, yybinfo, instance id, gonggao, hdInfo
        // and the weituo data. With hdInfo and the weituo data both empty, count is 9 and the last
        // index written is 8.
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HXDataOutputStream dos = new HXDataOutputStream(baos);
        try {
            int count = 11;
            int focus = 2;
            int index = 0;
            boolean isGetHdInfo = true;
            boolean isGetWTNew = true;
            String hdInfo = MiddlewareProxy.getHdInfo();
            String wtnewData = MiddlewareProxy.getNewWeiTuoInfo(strAccount, mobile);
            if (hdInfo == null || hdInfo.length() == 0) {
                isGetHdInfo = false;
                count -= 1;
            }
            if (wtnewData == null || wtnewData.length() == 0) {
                isGetWTNew = false;
                count -= 1;
            }
            dos.writeByte(count);
            dos.writeByte(focus);
            dos.writeByte(index);
            if (strYyb != null) {
                dos.writeShort(strYyb.length());
                dos.write(strYyb.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            if (strAccountType != null) {
                dos.writeShort(strAccountType.length());
                dos.write(strAccountType.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            if (strAccount != null) {
                dos.writeShort(strAccount.length());
                dos.write(strAccount.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);

            // 交易密码
            if (strPwdJY != null) {
                dos.writeShort(strPwdJY.length());
                dos.write(strPwdJY.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.writeByte(index);
            // 通讯登录密码
            if (strPwdTX != null) {
                dos.writeShort(strPwdTX.length());
                dos.write(strPwdTX.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.write(index);

            if (strDynamicToken != null) {
                dos.writeShort(strDynamicToken.length());
                dos.write(strDynamicToken.getBytes());
            }
            else {
                dos.writeShort(0);
            }

            index += 1;
            dos.write(index);

            if (yybinfo != null) {
                dos.writeShort(yybinfo.length());
                dos.write(yybinfo.getBytes());
            }
            else {
                dos.writeShort(0);
            }
            index += 1;
            dos.write(index);

            // instanceid and gonggao are written without a null check, unlike the fields before
            // them.
            dos.writeShort(instanceid.length());
            dos.write(instanceid.getBytes());

            index += 1;
            dos.write(index);

            dos.writeShort(gonggao.length());
            dos.write(gonggao.getBytes());

            if (isGetHdInfo) {
                index += 1;
                dos.write(index);
                dos.writeShort(hdInfo.length());
                dos.write(hdInfo.getBytes());
            }
            // Indices stay consecutive. With hdInfo empty, the weituo data takes index 9 instead
            // of 10.
            if (isGetWTNew) {
                index += 1;
                dos.write(index);
                dos.writeShort(wtnewData.length());
                dos.write(wtnewData.getBytes());
            }

            // Any exception is printed, buf stays null, and handleTransRelogin then skips the
            // request.
            buf = baos.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                dos.close();
            }
            catch (IOException e) {
            }
        }
        return buf;
    }

    /**
     * destroyInstance:销毁单例.
     */
    public static synchronized void destroyInstance() {
        // The next getInstance creates a fresh manager with the context it is given. The stored
        // login data and login time are not carried over.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * TransReloginInfo:交易登录信息.
     */
    public class TransReloginInfo {
        public String strAccount;

        public String strPwdJY;

        public String strPwdTX;

        public String strYyb;

        public String strAccountType;

        public String strDynamicToken;

        public String yybinfo;

        public TransReloginInfo(String strAccount, String strPwdJY, String strPwdTX, String strYyb, String strAccountType, String strDynamicToken, String yybinfo) {
            this.strAccount = strAccount;
            this.strPwdJY = strPwdJY;
            this.strPwdTX = strPwdTX;
            this.strYyb = strYyb;
            this.strAccountType = strAccountType;
            this.strDynamicToken = strDynamicToken;
            this.yybinfo = yybinfo;
        }
    }
}
