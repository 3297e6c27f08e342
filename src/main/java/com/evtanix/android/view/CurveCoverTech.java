/*
 * Holds indicator settings parsed from XML and decides whether an indicator counts as paid for the
 * current user. techTable maps indicator ids to stock, market, vip and defaultStock entries, and
 * coverTable maps a stock code or market number to a list of indicator ids. parse fills both from
 * elements nested inside tech and cover sections. getVipTechList reads the cover tables, while
 * isTechPayed and isChargeTechPayed read the vip tech table and test positions in the user's sid
 * string through isPermission. Table slots are created lazily, so every lookup checks for null
 * first.
 */
package com.evtanix.android.view;

import android.util.Xml;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurveCoverTech {
    public static final int COVER = 1;

    public static final int ADD = 2;

    public static final int IGNORE = 3;

    /**
     * Separator for the comma-separated "list" attribute.
     */
    public static final String SPLIT1 = ",";

    public static final String SPLIT0 = "\\|\\|";

    public static final String TAG = "CurveCoverTech";

    /**
     * 覆盖指标配置表，[0]按股票代码，[1]按市场
     */
    private Hashtable<String, Object>[] coverTable;

    /**
     * 指标配置表，依次为 stock、market、vip、defaultStock
     */
    private Hashtable<Integer, Object>[] techTable;

    /**
     * 初始化
     */
    public CurveCoverTech() {
        super();
        initConvertor();
    }

    /**
     * 初始化convertor
     */
    private void initConvertor() {
        // Every slot starts null and is created on first use by getTechTable or getCoverTable.
        techTable = new Hashtable[4];
        coverTable = new Hashtable[2];
    }

    /**
     * 解析指标配置xml，解析完成后关闭输入流
     *
     * @param stream
     */
    private void parse(InputStream stream) {
        // Reads pull events in order. The two flags record whether the parser is inside a tech or
        // cover section, which decides the table that stock and market elements go to. Any
        // exception is printed and ends parsing, but entries already stored are kept. The stream
        // is closed in every case.
        try {
            boolean parseTechFlag = false;
            boolean parseCoverFlag = false;
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Null for text events, and the string comparisons below handle that.
                String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Section tags only set a flag; their own attributes are not read.
                        if ("tech".equals(name)) {
                            parseTechFlag = true;
                            break;
                        }
                        if ("cover".equals(name)) {
                            parseCoverFlag = true;
                            break;
                        }
                        // Recognised children of tech are stored under their integer tech
                        // attribute. The break below keeps them out of the cover handling.
                        if (parseTechFlag) {
                            if ("stock".equals(name) || "market".equals(name)
                                    || "vip".equals(name) || "defaultStock".equals(name)) {
                                if (parseTechFlag) {
                                    Hashtable<Integer, Object> tech = getTechTable(name);
                                    if (tech != null) {
                                        try {
                                            // A missing or non-numeric tech attribute throws
                                            // NumberFormatException, and the catch below skips
                                            // only this element.
                                            int techId = Integer.parseInt(xmlPullParser
                                                    .getAttributeValue(null, "tech"));
                                            Object obj = null;
                                            if ("defaultStock".equals(name)) {
                                                obj = xmlPullParser.getAttributeValue(null, "stock");
                                            }
                                            else {
                                                // The list is split on commas. stock keeps the
                                                // strings, while market and vip are converted to
                                                // ints.
                                                String array[] = HexinUtils.split(xmlPullParser.getAttributeValue(null, "list"), SPLIT1);
                                                if ("stock".equals(name)) {
                                                    obj = array;
                                                }
                                                else {
                                                    obj = getIntArray(array);
                                                }
                                            }
                                            // Hashtable does not accept null values, so a list
                                            // that failed to convert is not stored.
                                            if (obj != null) {
								                tech.put(techId, obj);
								            }
                                        }
                                        catch (NumberFormatException e) {
                                            // 指标id非法时忽略该项
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Cover entries are keyed by their code attribute and hold the list as
                        // ints.
                        if (parseCoverFlag) {
                            if ("stock".equals(name) || "market".equals(name)) {
                                if (parseCoverFlag) {
                                    Hashtable<String, Object> cover = getCoverTable(name);
                                    if (cover != null) {
                                        String code = xmlPullParser
                                                .getAttributeValue(null, "code");
                                        String array[] = HexinUtils.split(xmlPullParser.getAttributeValue(null, "list"), SPLIT1);
                                        int[] obj = getIntArray(array);
                                        if (obj != null) {
							                cover.put(code, obj);
							            }
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a section clears its flag, so later stock and market elements
                        // are not routed to it.
                        if ("tech".equals(name)) {
                            parseTechFlag = false;
                            break;
                        }
                        if ("cover".equals(name)) {
                            parseCoverFlag = false;
                            break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();

        }
        catch (IOException e) {
            e.printStackTrace();

        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Maps the element name to slot 0 to 3, creating that table on first use. Any other name
     * returns null.
     */
    private Hashtable<Integer, Object> getTechTable(String name) {
        Hashtable<Integer, Object> tech = null;
        if ("stock".equals(name)) {
            if (techTable[0] == null) {
                techTable[0] = new Hashtable<Integer, Object>();
            }
            tech = techTable[0];
        }
        else if ("market".equals(name)) {
            if (techTable[1] == null) {
                techTable[1] = new Hashtable<Integer, Object>();
            }
            tech = techTable[1];
        }
        else if ("vip".equals(name)) {
            if (techTable[2] == null) {
                techTable[2] = new Hashtable<Integer, Object>();
            }
            tech = techTable[2];
        }
        else if ("defaultStock".equals(name)) {
            if (techTable[3] == null) {
                techTable[3] = new Hashtable<Integer, Object>();
            }
            tech = techTable[3];
        }
        return tech;
    }

    /**
     * Same lazy mapping as getTechTable, with stock in slot 0 and market in slot 1.
     */
    private Hashtable<String, Object> getCoverTable(String name) {
        Hashtable<String, Object> cover = null;
        if ("stock".equals(name)) {
            if (coverTable[0] == null) {
                coverTable[0] = new Hashtable<String, Object>();
            }
            cover = coverTable[0];
        }
        else if ("market".equals(name)) {
            if (coverTable[1] == null) {
                coverTable[1] = new Hashtable<String, Object>();
            }
            cover = coverTable[1];
        }
        return cover;
    }

    /**
     * 先按股票代码查找，找不到再按市场查找
     *
     * @param code
     * @param market
     * @return
     */
    public int[] getVipTechList(String code, int market) {
        // The stock-code table takes priority. The market number is converted to its decimal
        // string, so market 17 is looked up under "17". A null code returns null.
        int[] obj = null;
        if (code != null) {
            String key = code;
            if (coverTable[0] != null && coverTable[0].containsKey(key)) {
                obj = (int[]) coverTable[0].get(key);
            }
            else {
                key = "" + market;
                if (coverTable[1] != null && coverTable[1].containsKey(key)) {
                    obj = (int[]) coverTable[1].get(key);
                }
            }
        }
        return obj;
    }

    public boolean isChargeTechPayed(int techId) {
        boolean flag = false;
        UserInfo userInfo = null;
        // 如果是vip板块，先判断是否是二级在线， onlineTime>=4 时直接视为已付费
        if (techId == 7133) {
            userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String onlineTime = userInfo.getOnLineTime();
                if (onlineTime != null && !"".equals(onlineTime)
                        && Integer.parseInt(onlineTime) >= 4) {
                    return true;
                }
            }
        }

        // MACD覆盖指标用单独的方法来判断.
        if (techId == 7136) {
            userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                flag = userInfo.checkMacdCoverTech();
            }
        }
        else if (techTable[2] != null && techTable[2].containsKey(techId)) {
            int[] obj = (int[]) techTable[2].get(techId);
            flag = isPermission(obj);
        }
        return flag;
    }

    /**
     * 权限鉴定
     * 
     * @param obj
     * @return
     */
    private boolean isPermission(int[] obj) {
        // Every entry must match. A positive entry n requires sid[n] == '1', and a negative entry
        // -n requires sid[n] == '0'. With sid "1010", {0, -1} passes, {1} fails, and {5} fails
        // because it is out of range. Since -0 is 0, position 0 can only be required to be '1'. An
        // empty array or an empty sid yields false.
        boolean flag = false;
        if (obj != null && obj.length != 0) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            String sid = null;
            if (userInfo != null) {
                sid = userInfo.getSid();
            }
            int sidLen = 0;
            if (sid != null) {
                sidLen = sid.length();
            }
            if (sidLen != 0) {
                // 每个索引对应sid中的一位：正数要求该位为'1'，负数要求该位为'0'，须全部满足
                for (int i = 0; i < obj.length; i++) {
                    int temp = obj[i];
                    char pFlag = '1';
                    if (temp < 0) {
                        temp = -temp;
                        pFlag = '0';
                    }
                    if (temp >= sidLen) {
                        flag = false;
                        break;
                    }
                    char c = sid.charAt(temp);
                    if (c != pFlag) {
                        flag = false;
                        break;
                    }
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Linear membership test; a null array yields false.
     */
    public boolean inArray(int[] tempId, int techId) {
        boolean flag = false;
        if (tempId != null) {
            for (int i = 0; i < tempId.length; i++) {
                if (techId == tempId[i]) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Null or empty entries stay 0. One non-numeric entry makes the whole result null, and so does
     * an empty input.
     */
    private int[] getIntArray(String[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        int techId[] = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            try {
                if (array[i] != null && !"".equals(array[i])) {
                    techId[i] = Integer.parseInt(array[i]);
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return techId;
    }

    /**
     * 判断该指标是否已付费
     *
     * @param techId
     * @return
     */
    public boolean isTechPayed(int techId) {
        // Ids that HexinUtils does not mark as charged always count as paid.
        boolean flag = true;
        if(HexinUtils.isChargeTech(techId)){
            flag = isChargeTechPayed(techId);
        }
        return flag;
    }
}
