/*
 * Plain mutable record for one account entry, with string constants that match the map keys the
 * manager reads when it fills these public fields. The manager also fills them from its local data
 * file.
 */
package com.evtanix.util.business;

public class WeituoUserInfo {
    public static final String ACCOUNTTYPE = "accounttype";
    public static final String AREA = "area";
    public static final String DEFTXMM = "deftxmm";
    public static final String DTKLTYPE = "dtkltype";
    public static final String GETZB = "getzb";
    public static final String ISBIND = "isbind";
    public static final String NOTXMM = "notxmm";
    public static final String PINYIN = "pinyin";
    public static final String QSID = "qsid";
    public static final String QSNAME = "qsname";
    public static final String WTID = "wtid";
    public static final String XYYYB = "margin";
    public static final String YYBNAME = "yybname";
    public static final String ZZTYPE = "zztype";

    public String area = "";
    public String account = "";
    public String accountId;
    public int accountTypeIndex = 0;

    public String accountType = "";
    public String departName;
    public String dtkltype = "4";

    public String getzb = "";

    public String isbind = "";

    public boolean isSaveAccount = true;
    public boolean isSaveTXPwd;

    public String notxmm = "";
    public String pinyin = "";
    public String qsid = "";
    public String qsname = "";
    public String txPwd = "";

    public String wtid = "";

    public String xyyyb = "";
    public String yybname = "";
    public String zztype = "";

    public String deftxmm = "";

    /**
     * Gives accountId and departName empty values instead of null; the other assignments repeat
     * their initializers.
     */
    public WeituoUserInfo() {
        txPwd = "";
        accountId = "";
        accountType = "";
        departName = "";
    }

    /**
     * Joins the fields with a trailing bar, e.g. accountType "1", account "123" and txPwd "p" give
     * "1|123|p|".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(accountType));
        sb.append("|");
        sb.append(account);
        sb.append("|");
        sb.append(txPwd);
        sb.append("|");

        return sb.toString();
    }
}
