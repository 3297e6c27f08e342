/*
 * Keeps one shared, ordered list of WeituoUserInfo entries and a selected index, and stores them
 * in a DES-processed local file. Entries arrive as key/value maps through updateYyblist or
 * modifyYybInfo. parseYybInfo fills each entry's accountTypeIndex and account from uDataContent, a
 * "##"-separated string of "wtid,qsid,typeIndex,account" records that loadInfo restores, so
 * loadInfo has to run before parsing for saved accounts to be found. saveYybInfoToUdataAndLocal
 * rebuilds that string from the list and calls saveInfo. saveInfo writes a version, the string
 * with the selected index after "||", and every entry in the fixed field order that loadInfo reads
 * back. A second file holds a bound mobile value, and shared preferences hold the time of the last
 * list refresh.
 */
package com.evtanix.util.business;

import android.content.Context;

import com.evtanix.security.DESEngine;
import com.evtanix.util.Log;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.config.SPConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;

public class WeituoUserInfoManager {
    private static final String TAG = "WeituoYybManager";
    private static final String VERSION = "1.0";
    /**
     * Single shared manager; its context comes from the first getInstance call after creation or
     * after destroyInstance.
     */
    private static WeituoUserInfoManager instance;
    private static final boolean isDebug = true;
    /**
     * Entries are matched by the pair wtid and qsid throughout this class, never by object
     * identity.
     */
    private final ArrayList<WeituoUserInfo> yybList = new ArrayList<>();
    /**
     * Selected entry position; -1 means none, and it can fall out of range, so every reader
     * range-checks it.
     */
    private int yybIndex = -1;
    private boolean isYybIndexChanged = false;
    private final Context context;
    private ScheduledExecutorService service = null;
    private String version = "1.0";
    private String mobiledata = "";
    /**
     * Saved account records, e.g. "12,3,1,abc##"; loadInfo sets it and saveYybInfoToUdataAndLocal
     * rebuilds it.
     */
    private String uDataContent = "";
    private String weituoId = "";
    private boolean isGetUDataSuccess;
    public static final int INTERVAL_UPDATE_YYB = 86400000;
    private static final boolean ENCRYPTION = true;
    private static final int UDATA_DEFAULT_VERSION = 11;
    public static final String WEITUO_ID = "weituoid";
    public static final String WEITUO_MOBILE = "mobile";
    public static final String WEITUO_BINDMOBILE = "temp.dat";
    private int updateTime = 0;

    // DES key for the local data files (placeholder)
    private static final byte[] deskey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * One engine serves both data files: the bytes are run through it before writing and after
     * reading.
     */
    private static final DESEngine des = new DESEngine(deskey);

    private WeituoUserInfoManager(Context context) {
        this.context = context;
    }

    /**
     * A later call with a different context still returns the manager holding the first context.
     */
    public static synchronized WeituoUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeituoUserInfoManager(context);
        }
        return instance;
    }

    /**
     * Replaces the whole list. Null or empty input leaves the list empty, and yybIndex is left as
     * it was.
     */
    public void updateYyblist(Vector<HashMap<String, String>> yybInfo) {
        yybList.clear();
        if ((yybInfo == null) || (yybInfo.isEmpty())) {
            return;
        }
        int vectorCount = yybInfo.size();
        for (int i = 0; i < vectorCount; i++) {
            WeituoUserInfo lineInfo = parseYybInfo(yybInfo.get(i));
            yybList.add(lineInfo);
        }
    }

    /**
     * Overwrites matching entries in place and keeps their positions, e.g. [A,B,C] with a new B
     * gives [A,B',C]. Maps with no matching entry are dropped, not added.
     */
    public void modifyYybInfo(Vector<HashMap<String, String>> yybInfo) {
        if ((yybInfo == null) || (yybInfo.isEmpty())) {
            return;
        }
        int vectorCount = yybInfo.size();
        for (int i = 0; i < vectorCount; i++) {
            WeituoUserInfo lineInfo = parseYybInfo(yybInfo.get(i));
            int index = 0;
            for (Iterator<WeituoUserInfo> itr = yybList.iterator(); itr.hasNext(); ) {
                WeituoUserInfo tempLineInfo = itr.next();
                if ((tempLineInfo.wtid.equals(lineInfo.wtid)) && (tempLineInfo.qsid.equals(lineInfo.qsid))) {
                    itr.remove();
                    // The break is required because this add bypasses the iterator; advancing it
                    // again would throw ConcurrentModificationException.
                    yybList.add(index, lineInfo);
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Keys missing from the map leave the matching field null, which replaces the record's default
     * value.
     */
    public WeituoUserInfo parseYybInfo(HashMap<String, String> lineInfo) {
        WeituoUserInfo yybInfo = new WeituoUserInfo();
        yybInfo.yybname = lineInfo.get("yybname");
        yybInfo.accountType = lineInfo.get("accounttype");
        yybInfo.wtid = lineInfo.get("wtid");
        yybInfo.qsid = lineInfo.get("qsid");
        yybInfo.dtkltype = lineInfo.get("dtkltype");
        yybInfo.area = lineInfo.get("area");
        yybInfo.qsname = lineInfo.get("qsname");
        yybInfo.pinyin = lineInfo.get("pinyin");
        yybInfo.getzb = lineInfo.get("getzb");
        yybInfo.zztype = lineInfo.get("zztype");
        yybInfo.xyyyb = lineInfo.get("margin");

        // The lookup key ends with a comma so "12,3," cannot match a record whose qsid only starts
        // with 3.
        StringBuilder sbFind = new StringBuilder(String.valueOf(yybInfo.wtid));
        sbFind.append(",");
        sbFind.append(yybInfo.qsid);
        sbFind.append(",");

        String strFind = sbFind.toString();

        yybInfo.accountTypeIndex = getYybAccountTypeIndex(strFind);
        // Extending the key with the type index means the account is read only from a record with
        // the same index. For example, with wtid "12", qsid "3" and uDataContent "12,3,1,abc##",
        // the index is 1, the key becomes "12,3,1," and the account is "abc". With no saved record
        // the result is index 0 and an empty account.
        sbFind.append(yybInfo.accountTypeIndex);
        sbFind.append(",");
        strFind = sbFind.toString();
        yybInfo.account = getAccount(strFind);

        return yybInfo;
    }

    /**
     * Selects the entry either way. It returns true only when the entry was new and was put at the
     * front; that shifts the other entries by one, and yybIndex becomes 0.
     */
    public boolean insertYybInfo(WeituoUserInfo yybInfo) {
        int yybCount = yybList.size();
        boolean contains = false;
        for (int i = 0; i < yybCount; i++) {
            if ((yybList.get(i).wtid.equals(yybInfo.wtid)) && (yybList.get(i).qsid.equals(yybInfo.qsid))) {
                yybIndex = i;
                contains = true;
                break;
            }
        }
        if (!contains) {
            yybList.add(0, yybInfo);
            yybIndex = 0;
        }
        return !contains;
    }

    /**
     * Removes the first match. Removing an entry before the selection moves yybIndex down so the
     * same entry stays selected, e.g. selection 3 and removal at 1 give 2.
     */
    public void deleteYybInfo(WeituoUserInfo yybInfo) {
        int index = 0;
        for (Iterator<WeituoUserInfo> itr = yybList.iterator(); itr.hasNext(); ) {
            WeituoUserInfo lineInfo = itr.next();
            if ((lineInfo.wtid.equals(yybInfo.wtid)) && (lineInfo.qsid.equals(yybInfo.qsid))) {
                itr.remove();
                if (index < yybIndex) {
                    yybIndex -= 1;
                }
                return;
            }
            index++;
        }
    }

    /**
     * Only this method rebuilds uDataContent from the list, so account edits reach the saved
     * records only through it. Null entries are skipped.
     */
    public void saveYybInfoToUdataAndLocal() {
        int yybCount = yybList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < yybCount; i++) {
            WeituoUserInfo yybInfo = yybList.get(i);
            if (yybInfo != null) {
                sb.append(yybInfo.wtid);
                sb.append(",");
                sb.append(yybInfo.qsid);
                sb.append(",");
                sb.append(yybInfo.accountTypeIndex);
                sb.append(",");
                sb.append(yybInfo.account);
                sb.append("##");
            }
        }
        uDataContent = sb.toString();

        saveInfo();
    }

    /**
     * Returns the live list, so changes made by callers alter the manager's state directly.
     */
    public ArrayList<WeituoUserInfo> getYybList() {
        return yybList;
    }

    public WeituoUserInfo getWeituoUserInfo(int index) {
        if ((index < 0) || (index >= yybList.size())) {
            return null;
        }
        return yybList.get(index);
    }

    public int getYybListSize() {
        return yybList.size();
    }

    public WeituoUserInfo getCurrentYyb() {
        if ((yybIndex < 0) || (yybIndex >= yybList.size())) {
            return null;
        }
        return yybList.get(yybIndex);
    }

    /**
     * An out-of-range index reads as 0 for a non-empty list and -1 for an empty one;
     * getUdataContent saves this adjusted value.
     */
    public int getYybIndex() {
        if ((yybIndex < 0) || (yybIndex >= yybList.size())) {
            if (!yybList.isEmpty()) {
                return 0;
            }
            return -1;
        }
        return yybIndex;
    }

    public void setYybIndex(int index) {
        if (index != yybIndex) {
            isYybIndexChanged = true;
            yybIndex = index;
        }
    }

    /**
     * Accepts a match only at position 0 or right after "##", so the key cannot match the tail of
     * another record. For example, in "112,3,0,a##12,3,1,b##" the key "12,3," is first found at 1,
     * inside "112", and rejected. The next find at 11 follows "##" and is returned. The result is
     * -1 when no record starts with the key.
     */
    private int indexOfEntry(String wtidQsid) {
        int index = uDataContent.indexOf(wtidQsid);
        while (index > 0 && !uDataContent.startsWith("##", index - 2)) {
            index = uDataContent.indexOf(wtidQsid, index + 1);
        }
        return index;
    }

    /**
     * Reads the text between the key and the next comma. It gives 0 when no record matches or that
     * text is not a number.
     */
    private int getYybAccountTypeIndex(String wtidQsid) {
        int result = 0;
        int index = indexOfEntry(wtidQsid);
        if (index >= 0) {
            String subContent = uDataContent.substring(wtidQsid.length() + index);
            if ((subContent != null) && (subContent.length() > 0)) {
                int index1 = subContent.indexOf(',');
                if (index1 >= 0) {
                    try {
                        String accountTypeIndex = subContent.substring(0, index1);
                        result = Integer.parseInt(accountTypeIndex);
                    } catch (NumberFormatException e) {
                        Log.e("WeituoYybManager", "updateYyblist " + subContent + ", index1=" + index1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the text from the end of the key up to the first '#', which ends the record. If no
     * record matches or no '#' follows, the result is "".
     */
    private String getAccount(String wtidQsid) {
        int index = indexOfEntry(wtidQsid);
        if (index >= 0) {
            String subContent = uDataContent.substring(wtidQsid.length() + index);
            if ((subContent != null) && (subContent.length() > 0)) {
                int index2 = subContent.indexOf('#');
                if ((index2 >= 0) && (index2 < subContent.length())) {
                    return subContent.substring(0, index2);
                }
                return "";
            }
        }
        return "";
    }

    private boolean isFileExist(String fileName) {
        File currentFile = new File(context.getFilesDir(), fileName);
        return currentFile.exists();
    }

    private String getFileName() {
        return "weituo.dat";
    }

    /**
     * Clears the list first. It returns true whenever the file exists, even if reading or decoding
     * then fails, so true does not mean the entries were restored. Entries read before a failure
     * stay in the list.
     */
    public boolean loadInfo() {
        boolean result = false;
        yybList.clear();

        String fileName;
        if (context != null) {
            fileName = getFileName();
            if (isFileExist(fileName)) {
                byte[] result1 = null;
                try {
                    InputStream fileInput = FileConfig.openFileInputStream(context, fileName);
                    if (fileInput == null) {
                        return false;
                    }
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int by;
                    // Reads one byte at a time until end of stream, so the whole file is in memory
                    // before it is decrypted.
                    while ((by = fileInput.read()) != -1) {
                        buffer.write(by);
                    }
                    result1 = buffer.toByteArray();
                    des.RunDes(result1, 0, result1.length, false);//解密
                    fileInput.close();
                } catch (IOException e) {
                    Log.e("WeituoYybManager", "loadInfo 1 " + e.getMessage());
                } catch (Exception e) {
                    Log.e("WeituoYybManager", "loadInfo 1 " + e.getMessage());
                }
                if (result1 != null) {
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(result1);
                        DataInputStream dis = new DataInputStream(bais);

                        // Reads must follow the exact order and types written by saveInfo; any
                        // mismatch shifts every later field.
                        version = dis.readUTF();
                        String itemContent = dis.readUTF();
                        // Restores uDataContent and yybIndex before the entries, so later
                        // parseYybInfo calls can find saved accounts.
                        parseUdataContent(itemContent);

                        int yybCount = dis.readInt();
                        for (int i = 0; i < yybCount; i++) {
                            WeituoUserInfo yybInfo = new WeituoUserInfo();
                            yybInfo.area = dis.readUTF();
                            yybInfo.qsname = dis.readUTF();
                            yybInfo.pinyin = dis.readUTF();
                            yybInfo.yybname = dis.readUTF();
                            yybInfo.accountType = dis.readUTF();
                            yybInfo.wtid = dis.readUTF();
                            yybInfo.qsid = dis.readUTF();
                            yybInfo.dtkltype = dis.readUTF();
                            yybInfo.getzb = dis.readUTF();
                            yybInfo.zztype = dis.readUTF();
                            yybInfo.isSaveAccount = dis.readBoolean();
                            yybInfo.account = dis.readUTF();
                            yybInfo.isSaveTXPwd = dis.readBoolean();


                            yybInfo.txPwd = dis.readUTF();
                            yybInfo.accountTypeIndex = dis.readInt();
                            yybInfo.xyyyb = dis.readUTF();
                            yybList.add(yybInfo);
                        }

                        dis.close();
                        bais.close();
                    } catch (IOException e) {
                        Log.e("WeituoYybManager", "loadInfo  2 " + e.getMessage());
                    } catch (Exception e) {
                        Log.e("WeituoYybManager", "loadInfo  2 " + e.getMessage());
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Writes the same file name that getFileName gives to loadInfo. Each entry field is written
     * with writeUTF, writeBoolean or writeInt in the order loadInfo expects.
     */
    private void saveInfo() {
        if (context != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeUTF(version);

                // Appends "||" and the selected index to the records, which parseUdataContent
                // splits apart again on load.
                String itemContent = getUdataContent();
                dos.writeUTF(itemContent);

                int yybCount = yybList.size();
                dos.writeInt(yybCount);
                for (int i = 0; i < yybCount; i++) {
                    WeituoUserInfo yybInfo = yybList.get(i);
                    dos.writeUTF(yybInfo.area);
                    dos.writeUTF(yybInfo.qsname);
                    dos.writeUTF(yybInfo.pinyin);
                    dos.writeUTF(yybInfo.yybname);
                    dos.writeUTF(yybInfo.accountType);
                    dos.writeUTF(yybInfo.wtid);
                    dos.writeUTF(yybInfo.qsid);
                    dos.writeUTF(yybInfo.dtkltype);
                    dos.writeUTF(yybInfo.getzb);
                    dos.writeUTF(yybInfo.zztype);

                    dos.writeBoolean(yybInfo.isSaveAccount);
                    dos.writeUTF(yybInfo.account);
                    dos.writeBoolean(yybInfo.isSaveTXPwd);

                    dos.writeUTF(yybInfo.txPwd);
                    dos.writeInt(yybInfo.accountTypeIndex);
                    dos.writeUTF(yybInfo.xyyyb);
                }
                byte[] buf = baos.toByteArray();
                // The whole serialized buffer is processed in place before writing, matching the
                // single decrypt pass in loadInfo.
                des.RunDes(buf, 0, buf.length, true);//加密
                OutputStream output = FileConfig.openFileOutputStream(context, "weituo.dat");
                DataOutputStream out = new DataOutputStream(output);
                out.write(buf);

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.e("WeituoYybManager", "saveInfo IOException " + e.getMessage());
            } catch (Exception e) {
                Log.e("WeituoYybManager", "saveInfo Exception " + e.getMessage());
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (dos != null) {
                        dos.close();
                    }
                } catch (IOException e) {
                    Log.e("WeituoYybManager", "saveInfo Do nothing IOException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * After this the next getInstance builds a new manager with an empty list and the new context.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Stores the decoded text in mobiledata. It returns true once the context is set and the
     * stream opens, even if decoding then fails.
     */
    public boolean checkForBindMobile() {
        boolean result = false;
        if (context != null) {
            byte[] result1 = null;
            try {
                InputStream fileInput = FileConfig.openFileDirInputStream(context, WEITUO_BINDMOBILE);
                if (fileInput == null) {
                    return false;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int by;
                while ((by = fileInput.read()) != -1) {
                    buffer.write(by);
                }
                result1 = buffer.toByteArray();
                des.RunDes(result1, 0, result1.length, false);//解密
                fileInput.close();
            } catch (IOException e) {
                Log.e("WeituoYybManager", "loadInfo 1 " + e.getMessage());
            } catch (Exception e) {
                Log.e("WeituoYybManager", "loadInfo 1 " + e.getMessage());
            }
            if (result1 != null) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(result1);
                    DataInputStream dis = new DataInputStream(bais);
                    mobiledata = dis.readUTF();
                    dis.close();
                    bais.close();
                } catch (IOException e) {
                    Log.e("WeituoYybManager", "loadInfo  2 " + e.getMessage());
                } catch (Exception e) {
                    Log.e("WeituoYybManager", "loadInfo  2 " + e.getMessage());
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Saves "mobile=" followed by the value as one UTF string; getMobiledata later takes the part
     * after '='.
     */
    public void saveBindMobile(String mobile) {
        if (context != null) {
            StringBuffer mobileFile = new StringBuffer(WEITUO_MOBILE);
            mobileFile.append("=");
            mobileFile.append(mobile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeUTF(mobileFile.toString());
                byte[] buf = baos.toByteArray();
                des.RunDes(buf, 0, buf.length, true);//加密
                OutputStream output = FileConfig.openFileOutputStream(context, WEITUO_BINDMOBILE);
                DataOutputStream out = new DataOutputStream(output);
                out.write(buf);

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.e("WeituoYybManager", "saveInfo IOException " + e.getMessage());
            } catch (Exception e) {
                Log.e("WeituoYybManager", "saveInfo Exception " + e.getMessage());
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (dos != null) {
                        dos.close();
                    }
                } catch (IOException e) {
                    Log.e("WeituoYybManager", "saveInfo Do nothing IOException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Splits at the first "||": "12,3,1,abc##||2" gives yybIndex 2 and uDataContent
     * "12,3,1,abc##". A non-numeric suffix sets yybIndex to 0 but still stores the records. With
     * no "||", or nothing after it, both fields keep their old values.
     */
    private void parseUdataContent(String itemContent) {
        if (itemContent != null) {
            int index = itemContent.indexOf("||");
            if ((index >= 0) && (index + 2 < itemContent.length())) {
                try {
                    yybIndex = Integer.parseInt(itemContent.substring(index + 2));
                } catch (NumberFormatException e) {
                    yybIndex = 0;
                    Log.e("WeituoYybManager", "parseUdataContent NumberFormatException itemContent=" + itemContent + ", index=" + index);
                }
                uDataContent = itemContent.substring(0, index);
            }
        }
    }

    private String getUdataContent() {
        StringBuilder sb = new StringBuilder(String.valueOf(uDataContent));
        sb.append("||");
        sb.append(getYybIndex());
        return sb.toString();
    }

    /**
     * 86400000 ms is one day, the same as INTERVAL_UPDATE_YYB. When at least a day has passed
     * since saveUpdateTime stored a time, the list is cleared and true is returned.
     */
    public boolean checkShouldUpdate() {
        String spName = "yyb_recive_time";//上一次接收到营业部数据的时间
        long time = SPConfig.getLongSPValue(context, "_sp_yyb_record", spName);
        long currentTime = System.currentTimeMillis();
        if (currentTime - time >= 86400000L) {
            yybList.clear();
            return true;
        }
        return false;
    }

    public void saveUpdateTime() {
        String spName = "yyb_recive_time";
        SPConfig.saveLongSPValue(context, "_sp_yyb_record", spName, System.currentTimeMillis());
    }

    public String getWeituoId() {
        return weituoId;
    }

    public void setWeituoId(String weituoId) {
        this.weituoId = weituoId;
    }

    /**
     * "mobile=123" gives "123". Empty or unprefixed data gives "", and a value that itself
     * contains '=' keeps only the text before it.
     */
    public String getMobiledata() {
        String[] temp = mobiledata.split("=");
        if (temp[0].equals(WEITUO_MOBILE) && temp.length > 1) {
            return temp[1];
        }
        return "";
    }
}
