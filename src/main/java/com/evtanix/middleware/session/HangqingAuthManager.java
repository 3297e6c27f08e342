/*
 * Opens and re-opens server sessions and keeps the session state that results. sendAuthRequest
 * wraps a session type in a HangqingAuthNetWorkClientTask, and addNetWorkClientTask registers this
 * object as the task's data delegate before calling request(). request() builds a binary
 * open-session packet with a passport loaded per server IP and sends it through the
 * CommunicationManager. The reply comes back through receiveData into openHqSessionReply, which
 * parses it, saves or deletes passports, fills UserInfo, and then either reconnects or marks the
 * session authenticated and notifies the UI and listeners. setCommunicationManager must be called
 * before any request, because every send path uses that manager directly.
 */
package com.evtanix.middleware.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.android.service.PushService;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.UserInfo;
import com.evtanix.common.net.DataHandleDelegatListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.CompatibleDataManager;
import com.evtanix.util.Log;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.config.SPConfig;
import com.evtanix.util.data.HXDataInputStream;
import com.evtanix.util.data.HXDataOutputStream;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class HangqingAuthManager
    implements DataHandleDelegatListener, CommunicationManager.HangqingAuthListener, INetWorkClientTaskHandler {

    /**
     * Static, so every instance shares it. It is cleared by a type-0 auth request and by the
     * forced-disconnect bit in a reply, and set after a reply passes all status checks;
     * setAuthProcessListener reads it to replay a success that already happened.
     */
    protected static boolean isAuthSuccess = false;

    /**
     * Filled from each session reply: the user-info block, the sid, and the userid and thsaccount
     * lines of the stored passport.
     */
    protected UserInfo userInfo = null;

    /**
     * Static, so each constructor call replaces the instance every other HangqingAuthManager uses;
     * loadPassport recreates it if it is still null.
     */
    private static HangqingConfigManager hangqingConfigManager;

    private CompatibleDataManager cdm;

    private AuthProcessListener authProcessListener;

    private CommunicationManager communicationManager;

    private Context context;

    public HangqingAuthManager(Context conext) {
        this.context = conext;
        if (userInfo == null) {
            userInfo = new UserInfo(null, context);
        }
        hangqingConfigManager = new HangqingConfigManager(context);
        cdm = new CompatibleDataManager(context);

    }


    /**
     * Also registers this object as the manager's auth listener, so the manager can call
     * sendAuthRequest back; all session methods below dereference this field.
     */
    public void setCommunicationManager(CommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
        communicationManager.registerAuthListener(this);
    }

    public void cancelCommunicationManager() {
        if (communicationManager != null)
            communicationManager.unRegisterAuthListener();
        communicationManager = null;
    }



    /**
     * Reads the push switch from its own preferences file and treats a missing key as switched on.
     */
    public boolean getPushSwitcherState(){
        final String OPEN_PUSH = "open_push";
        final String STR_RESTYPE_PUSH_SETTING = "push_setting.dat";
        SharedPreferences sp =
                context.getSharedPreferences(STR_RESTYPE_PUSH_SETTING, Context.MODE_PRIVATE);
        boolean isPushOpen = true;
        if(sp != null){
            isPushOpen = sp.getBoolean(OPEN_PUSH, true);
        }
        return isPushOpen;
    }

    /**
     * Passes true unless a CommunicationService exists and its app phase status equals 2; it runs
     * on every session reply, text or binary.
     */
    private void notifyAppStatus() {
        CommunicationService service = CommunicationService.getCommunicationService();
        MiddlewareProxy
                .requestChangeBackForGround(service == null || service.getAppPhaseStatus() != 2);
    }


    /**
     * A text reply is only shown as a dialog. A resource reply is read in order: flag byte, random
     * short, a passport that is length-prefixed, an optional user-info block, the tip text, a
     * resource block that is skipped, then optional trailing fields, each read only while bytes
     * remain.
     */
    private void openHqSessionReply(StuffBaseStruct struct, AuthNetWorkClientTask netWorkClientTask) {
        notifyAppStatus();

        if (struct instanceof StuffTextStruct) {
            String msg = ((StuffTextStruct) struct).getContent();
            if (netWorkClientTask != null) {
                netWorkClientTask.showDialogInfo(msg);
            }
        } else if (struct instanceof StuffResourceStruct) {
            StuffResourceStruct res = (StuffResourceStruct) struct;
            byte[] buffer = res.getBuffer();
            if (buffer != null) {
                HXDataInputStream dis = new HXDataInputStream(new ByteArrayInputStream(buffer));
                try {
                    // Nine bytes cover the fields that are always read when no passport or
                    // user-info block follows: 1 flag byte plus four shorts (random, passport
                    // length, tip length, resource length).
                    if (dis.available() >= 9) {
                        byte m_bUserValid = dis.readByte();
                        communicationManager.setRandom(dis.readShort());
                        int wPassLen = dis.readShort();
                        if (wPassLen > 0) {
                            byte[] m_sbPassport = new byte[wPassLen];
                            dis.read(m_sbPassport);
                            // The passport is saved before the loadPassport call further down, so
                            // the userid and thsaccount scan reads the passport this reply just
                            // delivered, when it carried one.
                            savePassport(m_sbPassport, communicationManager.getConnectIp());
                        }
                        // 对比全局数据,透传过来优先
                        String userInfoContent = null;
                        // Bit 0x80 of the flag byte says a GBK user-info block follows; for
                        // example flags 0x82 read that block and later take the connectNext branch
                        // through bit 0x02.
                        if ((m_bUserValid & 0x80) == 0x80) {

                            int nLen = dis.readShort();
                            if (nLen > 0) {
                                byte[] buf = new byte[nLen];
                                dis.read(buf, 0, nLen);
                                userInfoContent = new String(buf, "GBK");
                            }
                        }
                        int frameId = struct.getFrameId();
                        int wTipLen = dis.readShort();
                        String msg = null;
                        if (wTipLen > 0) {
                            msg = dis.readUTF(wTipLen);
                            // For frame 1001 the tip is shown at once through the task; other
                            // frames show it only in the UI dialog path after authentication.
                            if (frameId == 1001) {
                                netWorkClientTask.showDialogInfo(msg);
                            }
                        }
                        int wResourceLen = dis.readShort();
                        if (wResourceLen > 0) {
                            dis.skipBytes(wResourceLen);
                        }
                        // One byte and a block with a length prefix are read and thrown away here,
                        // so the sid, wxts id and cbas fields line up after them.
                        if (dis.available() > 0) {
                            dis.readByte();
                            if (dis.available() > 0) {
                                int desLen = dis.readShort();
                                if (desLen > 0) {
                                    dis.skipBytes(desLen);
                                }
                            }
                        }
                        // SID
                        String sid = null;
                        if (dis.available() > 0) {
                            int sidLen = dis.readShort();
                            if (sidLen > 0) {
                                byte[] buf = new byte[sidLen];
                                dis.read(buf, 0, sidLen);
                                sid = new String(buf);
                            }
                        }

                        // WXTS_ID
                        String wxtsIDStr = null;
                        if (dis.available() > 0) {
                            int wxtsLen = dis.readShort();
                            if (wxtsLen > 0) {
                                byte[] buf = new byte[wxtsLen];
                                dis.read(buf, 0, wxtsLen);
                                wxtsIDStr = new String(buf).trim();
                            }
                        }
                        // cbas_info
                        String cbasInfo = null;
                        if (dis.available() > 0) {
                            int cbasLen = dis.readShort();
                            if (cbasLen > 0) {
                                byte[] buf = new byte[cbasLen];
                                dis.read(buf, 0, cbasLen);
                                cbasInfo = new String(buf).trim();
                            }
                        }

                        //处理cbas数据
                        MiddlewareProxy.getUserBehaviorInstance().updateCbasInfo(cbasInfo);

                        // 处理userinfo全局配置消息
                        userInfo.loadContent(userInfoContent);
                        saveLastUsername();
                        userInfo.setSid(sid);

                        // 对比本地数据,本地优先(userinfo数据会存在)
                        byte[] m_sbPassport = loadPassport(communicationManager.getConnectIp());

                        String passportContent = m_sbPassport == null ? "" : new String(m_sbPassport, "GBK");
                        // The passport is read as newline-separated key=value lines; split with
                        // limit -1 keeps empty values, so a line "userid=" yields an empty userid
                        // rather than dropping the value.
                        String[] contents = passportContent.split("\n");
                        for (int j = 0; j < contents.length; j++) {
                            String[] temp = contents[j].split("=", -1);
                            if (temp[0].equals("userid")) {
                                userInfo.setUserid(temp[1]);
                            }

                            if (MiddlewareProxy.getFunctionManager() != null) {
                                int type =
                                    MiddlewareProxy.getFunctionManager().getProperty(
                                        "double_authentication", 0);
                                // The thsaccount line is applied only when the function manager's
                                // double_authentication property equals 10000.
                                if (type == 10000) {
                                    // 双因子认证版本，设置thsaccount
                                    if (temp[0].equals("thsaccount")) {
                                        //数据结尾后面会有\r
                                        String value = temp[1];
                                        // Cuts the value at the first carriage return, e.g.
                                        // "abc\r" becomes "abc"; without one the whole value is
                                        // kept.
                                        int end = value.indexOf("\r");
                                        if (end < 0) {
                                            end = value.length();
                                        }
                                        userInfo.setThsAccount(value.substring(0, end));
                                    }
                                }
                            }
                        }
                        // 通知数据改变,此时手机端没有
                        if (dis.available() > 0) {
                            int wSetInfo = dis.readShort();
                            // The block is skipped only when its stated length fits in the
                            // remaining bytes; otherwise it is left unread.
                            if (wSetInfo > 0 && wSetInfo <= dis.available()) {
                                dis.skip(wSetInfo);
                            }
                        }
                        // Bits 0x08 and 0x10 only delete the stored passport and let processing
                        // continue to the success path.
                        if ((m_bUserValid & 0x08) == 0x08) {
                            deletePassport();
                        }

                        if ((m_bUserValid & 0x10) == 0x10) {
                            deletePassport();
                        }
                        // 强制断开连接
                        if ((m_bUserValid & 0x20) == 0x20) {
                            deletePassport();
                            isAuthSuccess = false;
                            communicationManager.disconnect(false);
                            communicationManager.reConnectAllServer(7);
                            return;
                        } else if ((m_bUserValid & 0x02) == 0x02) {
                            communicationManager.disconnect(false);
                            Log.i("sendlog", "HQAuth before connectNext m_bUserValid=" + m_bUserValid);
                            communicationManager.connectNext(false);
                            return;
                        }
                        // Reached only when neither bit 0x20 nor bit 0x02 is set; from here the
                        // session counts as authenticated.
                        communicationManager.setConnectToServer(true);
                        isAuthSuccess = true;
                        try {
                            AppEntryHolder.getEQAppFrame().cancelProgressbar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only frames 2201 to 2299 flush the buffered requests.
                        if (isQuotaFrame(frameId)) { // 只有行情相关的操作才需要判断发包是否结束
                            communicationManager.sendReqeustInBuffer();
                        }

                        // Frame 1001 skips onAuthSuccess, opening push, the UI dialogs and the
                        // listener callback, but still reaches AuthGotoPageForNet below.
                        if (frameId != 1001) {
                            netWorkClientTask.onAuthSuccess();

                            AndroidAppFrame appFrame = (AndroidAppFrame)AppEntryHolder.getEQAppFrame();
                            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();

                            PushService.getInstance().openPush();
                            // A non-blank tip is shown in one of two ways. With a wxts id other
                            // than empty or "0", it is shown only when that id is new and push is
                            // on, and the id is then recorded with hasShow "true" or "false"
                            // depending on whether a handler existed. With no such id, the tip is
                            // shown under the notice title on every reply.
                            if (uiManager != null && msg != null && !"".equals(msg) && msg.trim().length() > 0 && appFrame != null) {
                                if (wxtsIDStr != null && !"".equals(wxtsIDStr) && !"0".equals(wxtsIDStr)) {
                                    if (isNewWxts(wxtsIDStr, appFrame) && getPushSwitcherState()) {
                                        String hasShow = "false";
                                        if (uiManager.getHandler() != null) {
                                            String title = uiManager.getActivity().getResources()
                                                .getString(R.string.dialog_alert_title);
                                            uiManager.showDialog(title, msg);
                                            hasShow = "true";
                                        }
                                        appFrame.saveWXTSID(wxtsIDStr, userInfo.getUserName(), hasShow, msg);
                                    }
                                } else {
                                    String title =
                                        uiManager.getActivity().getResources().getString(R.string.notice);
                                    uiManager.showDialog(title, msg);
                                }
                            }
                        }
                        netWorkClientTask.AuthGotoPageForNet(frameId);
                        if (this.authProcessListener != null && frameId != 1001)
                            authProcessListener.onAuthSuccess();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.showDebugDialog("openHqSessionReply ERROR:" + e.toString());
                } finally {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only a non-temporary user whose name is not blank is written as the last username.
     */
    private void saveLastUsername() {
        String username = userInfo.getUserName();
        if (!userInfo.isTemporary() && (username != null && !"".equals(username.trim()))) {
            // 保存上次登录的用户
            SPConfig.saveStringSPValue(context, "_sp_last_username",
                "last_username", userInfo.getUserName());
        }
    }


    /**
     * Decides whether a server wxts id should be shown. With stored detail list index 0 = "15" and
     * index 1 = the current user, a new id "12" gives false (12 <= 15) and "16" gives true. A
     * different stored user, an empty stored id (treated as -1), or a list of fewer than three
     * entries also gives true. Parse failures and an empty new id give false.
     */
    private boolean isNewWxts(String newWxtsId, AndroidAppFrame appFrame) {
        boolean isNew = true;
        if (newWxtsId != null && !"".equals(newWxtsId)) {
            try {
                int newID = Integer.parseInt(newWxtsId);
                ArrayList<String> list = appFrame.getWXTSDetail();
                if (list != null && list.size() > 2) {
                    String oldwxtsStr = list.get(0);
                    String oldWxtsId;
                    if (oldwxtsStr != null && !"".equals(oldwxtsStr)) {
                        oldWxtsId = oldwxtsStr;
                    } else {
                        oldWxtsId = "-1";
                    }
                    int oldID = Integer.parseInt(oldWxtsId);
                    String userName = list.get(1);
                    if (userName != null && !"-1".equals(oldWxtsId) && newID <= oldID &&
                        userInfo.getUserName().equals(userName)) {
                        isNew = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isNew = false;
            }
        } else {
            isNew = false;
        }
        return isNew;
    }

    /**
     * The range is inclusive at both ends, so frames 2201 and 2299 both count.
     */
    private boolean isQuotaFrame(int nFrameId) {
        // 根据frameid来判断是否为行情相关的协议，可在不断网络下进行重发
        return (nFrameId >= 2201 && nFrameId <= 2299);
    }

    /**
     * 取每次登录都必须要向服务器上送的数据
     * 
     * @return
     */
    public String getAppConfig() {
        return hangqingConfigManager.getAppConfig();
    }

    public String getConfig(String key) {
        String config = null;
        if (hangqingConfigManager != null)
            config = hangqingConfigManager.getConfig(key);
        return config;
    }

    /**
     * The app config string is sent when no passport is stored, when the caller asks for it, or on
     * a new install version; otherwise an empty string is sent. The package id counter and its id
     * list are reset so the session open starts a fresh numbering.
     */
    private void openServerSession(boolean sendConfigInfo) {
        String pBuf = "";
        byte[] passport = loadPassport(communicationManager.getConnectIp());
        boolean isNewInstall = false;
        if (context != null) {
            isNewInstall = cdm.checkNewInstallVersion();
        }
        if (passport == null || sendConfigInfo || isNewInstall) {
            pBuf = getAppConfig();
        }
        communicationManager.setPackageId(0);
        communicationManager.getPackageIds().clear();
        int passportLen = 0;
        if (passport != null)
            passportLen = passport.length;
        MiniDataHead head = new MiniDataHead();
        head.setId(0);
        // ORs the 0x70000 bits onto whatever type MiniDataHead starts with.
        head.setType(head.getType() | 0x70000);
        // The length formula counts each config char as 2 bytes, plus two 2-byte length shorts,
        // plus the passport; e.g. config "abc" with a 10-byte passport gives 6 + 2 + 2 + 10 = 20.
        head.setDataLength(2 * pBuf.length() + 2 + 2 + passportLen); // 各字段长度和
        head.setPageId(-256);
        head.setFrameId(0);
        head.setTextLength(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HXDataOutputStream dos = new HXDataOutputStream(baos);
        head.write(dos);
        try {
            dos.writeShort(pBuf.length());
            dos.writeChars(pBuf);
            dos.writeShort(passportLen);
            if (passportLen > 0) {
                dos.write(passport, 0, passportLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        communicationManager.sendBuffer(baos.toByteArray(), true,
            100, 0);
    }

    /**
     * Same packet layout as openServerSession, but the first field is the cbas session id taken
     * from the manager instead of the config string, and the packet is sent with different send
     * arguments.
     */
    private void openCbasSession() {
        byte[] passport = loadPassport(communicationManager.getConnectIp());
        String sessionId = communicationManager.getCbasOpenSessionId();
        communicationManager.setPackageId(0);
        communicationManager.getPackageIds().clear();
        int passportLen = 0;
        if (passport != null)
            passportLen = passport.length;
        int sessionIdLen = 0;
        if (sessionId != null)
            sessionIdLen = sessionId.length();
        MiniDataHead head = new MiniDataHead();
        head.setId(0);
        head.setType(head.getType() | 0x70000);
        // Counts the session id as sessionId.length() bytes, while it is written with
        // writeGB2312Chars.
        head.setDataLength(sessionIdLen + 2 + 2 + passportLen); // 各字段长度和
        head.setPageId(-256);
        head.setFrameId(0);
        head.setTextLength(0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HXDataOutputStream dos = new HXDataOutputStream(baos);
        head.write(dos);
        try {
            dos.writeShort(sessionIdLen);
            if (sessionIdLen > 0) {
                dos.writeGB2312Chars(sessionId);
            }
            dos.writeShort(passportLen);
            if (passportLen > 0) {
                dos.write(passport, 0, passportLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        communicationManager.sendBuffer(baos.toByteArray(), true, 8891, 0,
            1);
    }

    /**
     * 刷新行情passport（离线或重新登陆）
     */
    public void refreshPassport() {
        // The passport is deleted before disconnecting, so the session open made on reconnect does
        // not load the old passport from private files and so sends the app config.
        deletePassport();
        communicationManager.disconnect(false);
        communicationManager.reConnectAllServer(7);
    }

    /**
     * Every file in the files directory whose name starts with "passport" is removed first, and
     * then the same bytes are written to "passport.dat" and to "passport_" + serverIp + ".dat",
     * both locally and through cdm. With a null IP both names are "passport.dat", so that file is
     * written twice.
     */
    private void savePassport(byte[] buffer, String serverIp) {
        // 删除老版本passport文件
        deletePassportFile();
        // 删除老版本passport文件的备份
        cdm.deletePassportInSdcard();
        // 获取新passport文件的名字
        String fileName = getPassportFileNameForIP(serverIp);
        // 保存新版本passport文件
        savePassportInFileCache(buffer, "passport.dat");
        // 保存新版本passport文件
        savePassportInFileCache(buffer, fileName);
        // 备份passport文件
        cdm.savePassportInSdcard(buffer, "passport.dat");
        // 备份passport文件
        cdm.savePassportInSdcard(buffer, fileName);
    }

    /**
     * Unlike savePassport, this writes over existing files without deleting older per-IP copies.
     */
    private void saveWtPassport(byte[] buffer, String serverIp) {
        // 获取新passport文件的名字
        String fileName = getWtFileNameForIP(serverIp);
        // 保存passport文件
        savePassportInFileCache(buffer, "weituoid.dat");
        // 保存新版本passport文件
        savePassportInFileCache(buffer, fileName);
    }

    /**
     * Errors are swallowed: a file that cannot be opened is skipped, and a failed write leaves
     * whatever openFileOutput had already truncated.
     */
    private void savePassportInFileCache(byte[] buffer, String fileName) {
        OutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (out != null) {
            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String getPassportFileNameForIP(String serverIp) {
        return serverIp == null ? "passport.dat" : "passport_" + serverIp
                + ".dat";
    }

    /**
     * With a null IP this returns "weituo.dat", while saveWtPassport and loadWtPassport also use
     * the fixed name "weituoid.dat".
     */
    private String getWtFileNameForIP(String serverIp) {
        return serverIp == null ? "weituo.dat" : "weituoid_"
                + serverIp + ".dat";
    }

    private void deletePassport() {
        deletePassportFile();
        cdm.deletePassportInSdcard();
    }

    /**
     * The prefix match removes both "passport.dat" and every per-IP "passport_*.dat" file in the
     * app's private files directory.
     */
    private void deletePassportFile() {
        if (context != null) {
            File dir = context.getFilesDir();
            File[] list = dir.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    File file = list[i];
                    if (file.getName().startsWith("passport")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 加载passport文件
     * 
     * @param serverIp
     *            服务器地址
     * @return
     */
    private byte[] loadPassport(String serverIp) {
        // Recreates the helpers when they are null, so loading does not depend on the constructor
        // of this instance having set them.
        if (hangqingConfigManager == null) {
            hangqingConfigManager = new HangqingConfigManager(context);
        }
        if (cdm == null) {
            cdm = new CompatibleDataManager(context);
        }
        String fileName = getPassportFileNameForIP(serverIp);
        byte[] passport = FileConfig.getFileBuffer(context, fileName);
        // Lookup order: per-IP private file, then a private file named "passport", then the per-IP
        // copy through cdm, then the "passport" copy through cdm; the first non-null result wins.
        if (passport == null) {// 兼容老版本passport文件名
            passport = FileConfig.getFileBuffer(context, "passport");
            if (passport == null) {// 兼容老版本passportsdcard
                passport = cdm.loadPassportInSdcard(fileName);
                if (passport == null) {// 兼容老版本passportsdcard文件名
                    passport = cdm.loadPassportInSdcard("passport");
                }
            }
        }
        return passport;
    }

    /**
     * 加载委托用户id文件
     * 
     * @param serverIp
     *            服务器地址
     * @return
     */
    private byte[] loadWtPassport(String serverIp) {
        // Falls back to the fixed "weituoid.dat" file when no per-IP file exists.
        String fileName = getWtFileNameForIP(serverIp);
        byte[] passport = FileConfig.getFileBuffer(context, fileName);
        if (passport == null) {// 兼容老版本passport文件名
            passport = FileConfig.getFileBuffer(context, "weituoid.dat");
        }
        return passport;
    }

    @Override
    public void sendAuthRequest(int sessionType) {
        if (sessionType == 0) {
            isAuthSuccess = false;
        }
        if (sessionType == 2) {
        	CommunicationService communicationService = CommunicationService.getCommunicationService();
        	if (communicationService != null) {
        		communicationService.getCommunicationManager().setWeiTuoConnectToServer(true);
        	}
            if (this.authProcessListener != null)
                authProcessListener.onWeiTuoConnectSuccess();
        }
        AuthNetWorkClientTask netWorkClientTask = new HangqingAuthNetWorkClientTask(sessionType);
        addNetWorkClientTask(netWorkClientTask);
    }

    /**
     * Writes a fresh "weituoid=<random UUID>" line through saveWtPassport for the connect IP at
     * index 2, which is the IP checkForWTId reads back.
     */
    private void generateUid() {
        UUID Uid = UUID.randomUUID();
        String weituoIdPart1 = Uid.toString();

        StringBuffer sUid = new StringBuffer("weituoid=");
        sUid.append(weituoIdPart1);
        saveWtPassport(sUid.toString().getBytes(), communicationManager.getConnectIp(2));
    }

    /**
     * 供其它类进行获取用户信息
     * 
     * @return
     */
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * The boolean constructor leaves sessionType at 0, so such a task always opens a server
     * session and passes its flag on as the config-forcing argument.
     */
    public class HangqingAuthNetWorkClientTask extends AuthNetWorkClientTask {

        private boolean isSendConfigInfo = false;
        private int sessionType = 0;

        public HangqingAuthNetWorkClientTask(int type) {
            this.sessionType = type;
        }

        public HangqingAuthNetWorkClientTask(boolean isSendConfigInfo) {
            this.isSendConfigInfo = isSendConfigInfo;
        }

        @Override
        public void request() {
            if (sessionType == 0) {
                openServerSession(isSendConfigInfo);
            }
            else if (sessionType == 1) {
                openCbasSession();
            }
        }

    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask netWorkClientTask) {
        // The delegate is registered before request() sends, so the reply has somewhere to go when
        // it arrives.
        netWorkClientTask.registerDataHandleDelegat(this);
        netWorkClientTask.request();
    }

    @Override
    public void receiveData(StuffBaseStruct struct, NetWorkClientTask netWorkClientTask) {
        int type = netWorkClientTask.getDataHandleType();
        switch (type) {
            case 1: {
                if (netWorkClientTask instanceof AuthNetWorkClientTask) {
                    openHqSessionReply(struct, (AuthNetWorkClientTask) netWorkClientTask);
                }
                break;
            }
        }
    }

    public void setAuthProcessListener(AuthProcessListener authProcessListener) {
    	// The weituo id is ensured and onWeiTuoConnectSuccess fires on the new listener before it
    	// is stored, and onAuthSuccess is replayed at once if a session already succeeded.
    	checkForWTId();
    	authProcessListener.onWeiTuoConnectSuccess();
        this.authProcessListener = authProcessListener;
        if(isAuthSuccess)
            authProcessListener.onAuthSuccess();
    }
    
    /**
     * Loads the weituo id file, creating one with a new UUID if none exists and reading it back.
     * It then passes the value of each "weituoid" key=value line to WeituoUserInfoManager.
     */
    private void checkForWTId() {
    	byte[] m_sbPassport = loadWtPassport(communicationManager.getConnectIp(2));
        if (m_sbPassport == null) {
            generateUid();
            m_sbPassport = loadWtPassport(communicationManager.getConnectIp(2));
        }
        try {
            String passportContent = m_sbPassport == null ? "" : new String(m_sbPassport, "GBK");
            String[] contents = passportContent.split("\n");
            for (int j = 0; j < contents.length; j++) {
                String[] temp = contents[j].split("=", -1);
                if (temp[0].equals("weituoid")) {
                    WeituoUserInfoManager.getInstance(context).setWeituoId(temp[1]);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void removeAuthProcessListener() {
        this.authProcessListener = null;
    }
}
