/*
 * Builds the client's public parameters for the server from two bundled properties files, device
 * identifiers and fixed display values. getConfig and getSVNVersion each load their file once
 * through loadProperty and cache the result. A failed or absent load leaves the cache null, so the
 * next call tries again. getAppConfig turns these values into CRLF-separated key=value lines, and
 * formatUrl appends a URL query string built from some of the same values.
 */
package com.evtanix.middleware.session;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.io.Properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取载体的app公共参数key=value形式
 */
public class HangqingConfigManager {

    /**
     * Used to open the properties files and to reach the telephony service, so getAppConfig needs
     * it non-null.
     */
    private Context context;

    public HangqingConfigManager(Context c) {
        super();
        this.context = c;
    }

    public static final String STR_CONFIG_PROPERTY = "config.properties";

    public static final String STR_SVN_VERSION_PROPERTY = "svnver.properties";

    /**
     * Always sent joined with APPLET_VERSION_SUFFIX, giving G010.00.01.1.00.
     */
    public static final String APPLET_VERSION = "G010.00.01";

    public static final String APPLET_VERSION_SUFFIX = ".1.00";
    
    /**
     * Cached contents of config.properties, which stays null until a load succeeds.
     */
    private Properties configProperty;

    private Properties svnVerProperty;

    /**
     * 获取config.property
     */
    public String getConfig(String key) {
        // Yields null for a missing key, an absent file or a read error, and logs nothing in any
        // of these cases.
        String proValue = null;
        if (null == configProperty) {
            try {
                configProperty = loadProperty(STR_CONFIG_PROPERTY);
            } catch (IOException ex) {
                return proValue;
            }
        }
        proValue = null == configProperty ? null : configProperty.getProperty(key);
        return proValue;
    }

    /**
     * Follows the same lazy-load and null rules as getConfig, but reads svnver.properties into its
     * own cache.
     */
    public String getSVNVersion(String SvnVerKey) {
        String proValue = null;
        if (null == svnVerProperty) {
            try {
                svnVerProperty = loadProperty(STR_SVN_VERSION_PROPERTY);
            } catch (IOException ex) {
                return proValue;
            }
        }
        proValue = null == svnVerProperty ? null : svnVerProperty.getProperty(SvnVerKey);
        return proValue;
    }

    private Properties loadProperty(String property) throws IOException {
        Properties proper = null;
        // When FileConfig gives no stream, null is returned instead of an empty Properties, so
        // callers treat the file as absent.
        InputStream is = FileConfig.openFileInputStream(context, property);
        if (is != null) {
            proper = new Properties();
            // The file is decoded as UTF-8, so non-ASCII values keep their characters.
            proper.load(new InputStreamReader(is, "UTF-8"));
            is.close();
        }
        return proper;
    }

    public String getAppConfig() {
        // The IMEI, SIM serial and IMSI are read from TelephonyManager and appended as they are,
        // even when null.
        TelephonyManager telMgr = (TelephonyManager) (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 手机IMEI
        String IMEI = telMgr.getDeviceId();
        // 手机SIM卡序列号
        String SIM = telMgr.getSimSerialNumber();
        // 手机IMSI
        String IMSI = telMgr.getSubscriberId();

        String MACADDESS = HexinUtils.getLocalMacAddress(context);
        // Only the MAC address is replaced by an empty string when absent. Any other null value is
        // appended by StringBuffer as the text null.
        MACADDESS = MACADDESS == null ? "" : MACADDESS;

        String APP = getConfig("app");
        String FOR = getConfig("for");
        String PROGID = getConfig("progid");
        String NET = getConfig("net");
        String QSID = getConfig("qsid");
        String SOURCEID = getConfig("sourceid");
        String SPCODE = getConfig("spcode");
        String CHANNELID = getConfig("channelid");
        String TYPE = getConfig("type");
        String SVNVERSION = getSVNVersion("svnver");
        String DEV = getConfig("dev");
        // An empty or missing type setting falls back to the device model, so the type= line
        // carries the model name.
        if (TYPE == null || "".equals(TYPE)) {
            TYPE = android.os.Build.MODEL;
        }
        StringBuffer appConfig = new StringBuffer();

        // Each entry ends in CRLF. For example, the first two lines might read ScreenWidth=720 and
        // ScreenHeight=1280, as reported by HexinUtils.
        appConfig.append("ScreenWidth=").append(HexinUtils.getWindowWidth())
                .append("\r\n");
        appConfig.append("ScreenHeight=").append(HexinUtils.getWindowHeight())
                .append("\r\n");
        appConfig.append("CommonFontHeight=").append("18").append("\r\n");
        appConfig.append("CommonFontWidth=").append("8").append("\r\n");
        appConfig.append("SmallFontHeight=").append("10").append("\r\n");
        appConfig.append("SmallFontWidth=").append("10").append("\r\n");
        appConfig.append("realdata=").append("true").append("\r\n");
        appConfig.append("time2012=").append("1").append("\r\n");
        appConfig.append("AppletVersion=").append(APPLET_VERSION + APPLET_VERSION_SUFFIX).append("\r\n");
        // SvnVersion is written only when svnver.properties supplies a non-empty value, while the
        // config keys below are always written.
        if (SVNVERSION != null && !"".equals(SVNVERSION))
            appConfig.append("SvnVersion=").append(SVNVERSION).append("\r\n");
        appConfig.append("FunClientSupport=").append("0111").append("\r\n");
        appConfig.append("app=").append(APP).append("\r\n");
        appConfig.append("for=").append(FOR).append("\r\n");
        appConfig.append("progid=").append(PROGID).append("\r\n");
        appConfig.append("net=").append(NET).append("\r\n");
        appConfig.append("qsid=").append(QSID).append("\r\n");
        appConfig.append("sourceid=").append(SOURCEID).append("\r\n");
        appConfig.append("spcode=").append(SPCODE).append("\r\n");
        appConfig.append("channelid=").append(CHANNELID).append("\r\n");
        appConfig.append("type=").append(TYPE).append("\r\n");
        appConfig.append("udid=").append(IMEI).append("\r\n");
        appConfig.append("sim=").append(SIM).append("\r\n");
        appConfig.append("imsi=").append(IMSI).append("\r\n");
        appConfig.append("macA=").append(MACADDESS).append("\r\n");
        appConfig.append("sdk=").append(android.os.Build.VERSION.SDK_INT)
                .append("\r\n");
        appConfig.append("sdkn=").append(android.os.Build.VERSION.RELEASE)
                .append("\r\n");
        appConfig.append("CA=").append("4").append("\r\n");

        // dev is optional: a value made only of whitespace counts as empty, and the line is left
        // out.
        if (DEV != null && !"".equals(DEV.trim())) {
            appConfig.append("dev=").append(DEV).append("\r\n");
        }
        return appConfig.toString();
    }

    /**
     * Appends query parameters with no leading separator, so the caller supplies any ? or & before
     * them. The account, device model and Android release are URL-encoded, while userid, for and
     * sourceid are appended raw.
     */
    public void formatUrl(StringBuffer urlBuffer, String account, String userId) {
        String phoneNo = "";
        String androidVer = "";
        try {
            account = URLEncoder.encode(account, "UTF-8");
            phoneNo = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            androidVer = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("HangqingConfigManager", "formatUrl UnsupportedEncodingException account="+account);
            e.printStackTrace();
        }
        urlBuffer.append("account=").append(account).append("&userid=")
                .append(userId.trim()).append("&platform=gphone&appver=")
                .append(APPLET_VERSION + APPLET_VERSION_SUFFIX).append("&for=")
                .append(getConfig("for")).append("&sourceid=")
                .append(getConfig("sourceid")).append("&phone=")
                .append(phoneNo).append("&android_version=")
                .append(androidVer);
    }
}
