/*
 * Gathers independent static helpers for an Android client: literal string splitting and
 * replacement, parsing of "key=value#" description strings, URL query editing, regex checks on
 * phone numbers, codes and emails, font and window measurement, numeric id range tests and lookup
 * tables, HTTP fetches of text and images, a bitmap cache in the app cache directory, XML pull
 * parsing into a result holder, a day-distance count and zip archiving. No instance state is kept.
 * The few chains are formatString through replaceFirst, the font overloads through a fresh Paint,
 * getSelectStockReqStr through getSelectStockTypeFromModelId, getComponentDescription writing what
 * getComponentIdFromDescription reads, and zip driving the recursive zipFile. Window, keyboard,
 * user, proxy and config helpers read shared app state through MiddlewareProxy or AppEntryHolder.
 * The window and keyboard helpers return 0 or do nothing when no UI manager is registered.
 */
package com.evtanix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQLookedStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.weituo.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * hexin utility class collects many static methods
 */
public final class HexinUtils {
    /**
     * Log tag passed to the Log calls in loadImageFromCache and downLoadImage.
     */
    private static final String TAG = "HexinUtils";
    /**
     * Private constructor blocks instantiation, so every member is reached through the class name.
     */
    private HexinUtils() {
    }
    
    /**
     * String Split
     * @param src 
     * @param regex seperater String
     * @return String[] 
     */
    public static String[] split(String src, String regex) {
        // Splits on a literal separator, not a regular expression despite the parameter name; a
        // null source or separator yields null rather than an array.
        if (src == null || regex == null) {
            return null;
        }
        String[] des = null;
        // When the separator never occurs, the whole source comes back as a one-element array,
        // even if the source is empty.
        if (src.indexOf(regex) >= 0) {
            int begin = 0, end = 0, lr = regex.length();
            Vector<String> myvector = new Vector<String>();
            do {
                // Each pass cuts the piece from begin up to the next separator, so adjacent
                // separators produce empty pieces; for split("a,b,,", ",") the loop collects "a",
                // "b" and "" before indexOf returns -1.
                end = src.indexOf(regex, begin);
                if (end >= 0) {
                    String str = src.substring(begin, end);
                    myvector.addElement(str);
                } else if (end < 0) {
                    // end is set to the source length so the tail substring below runs to the end
                    // of the string.
                    end = src.length();
                    break;
                }
                // begin skips past the separator by its length lr, so multi-character separators
                // are consumed whole.
                begin = end + lr;
            } while (end >= 0);
            // A tail after the last separator is added only when it is non-empty; in split(",a",
            // ",") the leading "" is kept and the tail "a" is added here, giving ["", "a"].
            if (begin < src.length()) {
                String str = src.substring(begin, end);
                myvector.addElement(str);
            }
            // remove trailing empty strings
            int len = myvector.size();
            // Only trailing empty pieces are trimmed; leading and inner ones stay, so "a,b,," ends
            // as ["a", "b"].
            while ((len > 0) && "".equals(myvector.elementAt(len - 1))) {
                len--;
            }

            // If every piece was empty, as in split(",", ","), len drops to zero and the method
            // returns null instead of an empty array.
            if (len > 0) {
                des = new String[len];
                for (int i = 0; i < len; i++) {
                    des[i] = (String) myvector.elementAt(i);
                }
            }
            myvector = null;
        } else {// only one string
            des = new String[] { src };
        }
        return des;
    }

    /**
     * String Replace Method
     * @param src
     * @param regex
     * @param replacement
     * @return String
     */
    public static String replaceAll(String src, String regex, String replacement) {
        // Literal, non-regex replacement of every occurrence; any null argument yields null.
        if ((src == null) || (regex == null) || (replacement == null)) {
            return null;
        }
        // The length check matters because an empty string matches at every position, so the loop
        // below would never advance; an absent or empty pattern returns src unchanged.
        if (src.indexOf(regex) >= 0 && regex.length() != 0) {
            int begin = 0, end = 0, lr = regex.length();
            StringBuffer stb = new StringBuffer();
            char[] sc = src.toCharArray();
            do {
                end = src.indexOf(regex, begin);
                if (end >= 0) {
                    // Copies the text between the previous match and this one, then the
                    // replacement; for replaceAll("a--b--", "--", "+") this builds "a+", then
                    // "a+b+".
                    stb.append(sc, begin, end - begin);
                    stb.append(replacement);
                } else if (end < 0) {
                    end = sc.length;
                    break;
                }
                begin = end + lr;
            } while (end >= 0);
            // Appends the unmatched tail, if any; in that example begin reaches 6, the full
            // length, so nothing more is added.
            if (begin < sc.length) {
                stb.append(sc, begin, end - begin);
            }
            return stb.toString();
        }
        return src;
    }

    public static String replaceFirst(String src, String regex, String replacement) {
        // A null source or pattern gives null, but a null replacement returns src untouched
        // through the next check.
        if ((src == null) || (regex == null)) {
            return null;
        }
        int pos = src.indexOf(regex);
        // An empty source, no match or a null replacement all return the source as given.
        if (src.length() == 0 || pos < 0 || (replacement == null)) {
            return src;
        }
        StringBuffer stb = new StringBuffer();
        char[] sc = src.toCharArray();
        int size = 0;
        // Copies the prefix before the match, the replacement, then the suffix;
        // replaceFirst("id=%s;", "%s", "7") copies "id=", appends "7", then copies the one char
        // ";" from index 5, giving "id=7;".
        size = pos;
        if (size > 0) {
            stb.append(sc, 0, size);
        }
        stb.append(replacement);
        pos += regex.length();
        size = sc.length - pos;
        if (size > 0) {
            stb.append(sc, pos, size);
        }
        return stb.toString();
    }

    /**
     * getFrameId From Description
     * @param des
     * @return id int
     */
    public static int getFrameIdFromDescription(String des) {
        // Reads the number between "frameId=" and the first "#" after it; "frameId=12#pageId=3#"
        // gives begin 8 and end 10, so "12" parses to 12.
        int reslut = 0;
        String framedTag = "frameId=";
        int begin = des.indexOf(framedTag);
        // A missing tag or missing "#" terminator returns 0; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and a null description throws at indexOf.
        if (begin != -1) {
            int end = des.indexOf("#", begin);
            if (end != -1) {
                begin += framedTag.length();
                String value = des.substring(begin, end);
                reslut = Integer.valueOf(value);
            }
        }
        return reslut;
    }

    /**
     * get pageId From Description
     * @param des 
     * @return int
     */
    public static int getPageIdFromDescription(String des) {
        // Same scan as the frame id with the "pageId=" tag: "pageId=3#" yields 3, and a missing
        // tag or "#" yields 0.
        int reslut = 0;
        String pageTag = "pageId=";
        int begin = des.indexOf(pageTag);
        if (begin != -1) {
            int end = des.indexOf("#", begin);
            if (end != -1) {
                begin += pageTag.length();
                String value = des.substring(begin, end);
                reslut = Integer.valueOf(value);
            }
        }
        return reslut;
    }

    /**
     * get ComponentId From Description
     * @param des
     * @return id int
     */
    public static int getComponentIdFromDescription(String des) {
        // Reads the value written by getComponentDescription, which appends "ComponentId=<id>#"; a
        // missing tag or terminator yields 0.
        int reslut = 0;
        String pageTag = "ComponentId=";
        int begin = des.indexOf(pageTag);
        if (begin != -1) {
            int end = des.indexOf("#", begin);
            if (end != -1) {
                begin += pageTag.length();
                String value = des.substring(begin, end);
                reslut = Integer.valueOf(value);
            }
        }
        return reslut;
    }

    /**
     * format string by regex "%s" "%c" "%f" "%d"
     * @param format
     * @param value
     * @return String
     */
    public static String formatString(String format, String value) {
        String result = format;
        // A null or empty format, or a null value, returns the format unchanged.
        if (format != null && format.length() > 0 && value != null) {
            String regex = null;
            // Only one placeholder kind is filled, picked in the fixed order %s, %c, %f, %d, and
            // only its first occurrence; formatString("%d of %s", "5") chooses %s and gives "%d of
            // 5".
            if (format.indexOf("%s") >= 0) {
                regex = "%s";
            } else if (format.indexOf("%c") >= 0) {
                regex = "%c";
            } else if (format.indexOf("%f") >= 0) {
                regex = "%f";
            } else if (format.indexOf("%d") >= 0) {
                regex = "%d";
            }
            if (regex != null) {
                result = replaceFirst(format, regex, value);
            }
        }
        return result;
    }

    /**
     * format news url by regex "%s" and replace stockcode
     * @param url
     * @param stockCode
     * @return String
     */
    public static String formatNewsUrl(String url, String stockCode) {
        // Caret characters become '&' first, then every "%s" is replaced by the code; "q?c=%s^t=1"
        // with "600000" becomes "q?c=600000&t=1". A null url throws; a null code leaves the
        // placeholders in place.
        url = url.replace('^', '&');
        String result = url;
        if (stockCode != null) {
            result = result.replace("%s", stockCode);
        }
        return result;
    }

    /**
     * check if it is the first page
     * @param pageId int
     * @return boolean
     */
    public static boolean isIndexPage(int pageId) {
        // True only for this exact page id.
        return (pageId == 1201);
    }

    /**
     * is sub array start with des array
     * @param sub
     * @param des
     * @return boolean
     */
    public static boolean isStartWithArray(int[] sub, int[] des) {
        // Checks that sub is a prefix of des: the first sub.length entries of des must match in
        // order. An empty sub always passes, a sub longer than des never does, and {1,2} against
        // {1,2,5} gives true.
        boolean isStart = false;
        int subCount = sub.length;
        if (subCount <= des.length) {
            int searchLevel = 0;
            // searchLevel stops at the first mismatch, so reaching subCount means every compared
            // entry matched.
            while (searchLevel < subCount && sub[searchLevel] == des[searchLevel]) {
                searchLevel++;
            }
            if (searchLevel == subCount) {
                isStart = true;
            }
        }
        return isStart;
    }

    /**
     * generate sign string by float value
     * 
     * @param value
     * @param showValue
     *            StringBuffer value
     * @return String
     */
    public static String sign(String value, StringBuffer showValue) {
        // Fills showValue with the value minus any leading '+' or '-', and returns "+", "-" or ""
        // from the parsed number; "-1.25%" gives showValue "1.25%" and returns "-".
        String sign = "";
        // showValue is cleared first, so a null value leaves it empty and returns an empty sign.
        showValue.setLength(0);
        try {
            if (value != null) {
                if (value.startsWith("+") || value.startsWith("-")) {
                    showValue.append(value.substring(1));
                } else {
                    showValue.append(value);
                }
                if (value.endsWith("%")) {
                    // A trailing percent sign is stripped before parsing; split("%") keeps the
                    // text before the first '%'.
                    value = value.split("%")[0];
                }
                float fValue = Float.parseFloat(value);
                // Values within 0.0000001 of zero count as unsigned, so "0.00" returns "".
                if (fValue > 0.0000001f) {
                    sign = "+";
                } else if (fValue < -0.0000001f) {
                    sign = "-";
                }
            }
        } catch (Throwable e) {
            // On a parse failure showValue is replaced by the value, which by now may have lost
            // its trailing '%'; "abc%" leaves showValue "abc" and returns "".
            showValue.setLength(0);
            showValue.append(value);
        }
        return sign;
    }

    /**
     * format GphoneURL by key "platform=gphone"
     * @param url
     * @return String
     */
    public static String formatGphoneURL(String url) {
        boolean isNeedChange = false;
        // URLs on one particular news host are returned as given, without the platform tag.
        if (url.indexOf("news.10jqka.com.cn") >= 0) {
            isNeedChange = true;
        }
        if (!isNeedChange) {
            String platformTag = "platform=gphone";
            // check url
            if (url != null && url.length() > 0) {
                // The tag is added only once; a URL that already contains it is left alone.
                if (url.indexOf(platformTag) < 0) {
                    if (url.indexOf("?") > 0) {
                        url += "&" + platformTag;
                    } else {
                        url += "?" + platformTag;
                    }
                }
            }
        }
        return url;
    }

    /**
     * check phone number by reg
     * 
     * @param phoneNumber
     *            String
     * @return boolean boolean
     */
    public static boolean checkMobilePhonenumber(String phoneNumber) {
        // Check the phone number
        if ((phoneNumber == null) || phoneNumber.length() == 0) {
            return false;
        }
        // Whole-string match of exactly eleven digits starting with 1; spaces, a plus sign or a
        // country prefix fail, and null or empty input returned false above.
        String regex = "^1\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * check StockCode by regex [A-Z0-9]{1,6}
     * @param stockcode void
     * @return boolean
     */
    public static boolean checkStockCode(String stockcode) {
        if (stockcode == null || stockcode.length() <= 0) {
            return false;
        }
        // matches() requires the entire code to be one to six uppercase ASCII letters or digits,
        // so "600000" passes while "sh600000" and seven-character codes fail.
        Pattern STOCK_CODE = Pattern.compile("[A-Z0-9]{1,6}");

        Matcher matcher = STOCK_CODE.matcher(stockcode);
        return matcher.matches();
    }
    
    /**
     * check email format
     * @param string void
     * @return boolean
     */
    public static boolean checkEmail(String string) {
        // The whole string must match and there is no null check, so a null argument throws when
        // the matcher is built. Runs of plus, dot, hyphen or apostrophe may sit between word
        // characters before '@', and the domain needs at least one dot.
        String regex = "\\w+([-+.']+\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * format SMSCMD
     * @param cmd
     * @return String
     */
    public static String formatSMSCMD(String cmd) {
        // Each placeholder is replaced at its first occurrence only, with values from the current
        // user info, which must be non-null.
        String[] replateStrs = { "$$[username]", "$$[userid]" };
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        for (int i = 0; i < replateStrs.length; i++) {
            String replateStr = replateStrs[i];
            int pos = cmd.indexOf(replateStr);
            if (pos != -1) {
                StringBuffer returnBuffer = new StringBuffer();
                if (replateStr.equals("$$[username]")) {
                    returnBuffer.append(cmd.substring(0, pos));
                    returnBuffer.append(userInfo.getUserName());
                    // 12 and 10 are the lengths of the two placeholders, so the text after the
                    // placeholder is copied on; "QY $$[userid]" with id "88" finds pos 3, builds
                    // "QY 88" and has no tail to copy.
                    if (cmd.length() > pos + 12) {
                        returnBuffer.append(cmd.substring(pos + 12));
                    }
                    cmd = returnBuffer.toString();
                } if (replateStr.equals("$$[userid]")) {
                    returnBuffer.append(cmd.substring(0, pos));
                    returnBuffer.append(userInfo.getUserid());
                    if (cmd.length() > pos + 10) {
                        returnBuffer.append(cmd.substring(pos + 10));
                    }
                    cmd = returnBuffer.toString();
                }
            }
        }
        return cmd;
    }

    /**
     * getWindowWidth
     * @return width int
     */
    public static int getWindowWidth() {
        // Returns 0 when no UI manager is registered; otherwise reads the current activity's
        // default display metrics in pixels.
        int width = 0;
        DisplayMetrics  dm = new DisplayMetrics();       
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
         if (manager != null) {
             Activity context = manager.getActivity();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * getWindowHeight
     * @return width int
     */
    public static int getWindowHeight() {
        // Same as getWindowWidth but returns heightPixels; the local named width holds the height.
        int width = 0;
        DisplayMetrics  dm = new DisplayMetrics();       
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
         if (manager != null) {
             Activity context = manager.getActivity();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.heightPixels;
        }
        return width;
    }
    
    /**
     * measureFontHeight
     * @param paint
     * @return int
     */
    public static final int measureFontHeight(Paint paint) {
        // Ascent is negative above the baseline, so descent + leading - ascent is the full line
        // height; ascent -28, descent 7 and leading 0 give 35.
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        int linegap = paint.getFontMetricsInt().leading;
        return descent + linegap - ascent;
    }

    public static final int measureFontHeight(float fontSize) {
        // A fresh Paint with the default typeface is sized and measured, so the result ignores any
        // typeface set elsewhere.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return measureFontHeight(paint);
    }

    /**
     * mesureFontWidth
     * @param paint
     * @param text
     * @return int
     */
    public static final int mesureFontWidth(Paint paint, String text) {
        // measureText returns a float that the cast truncates toward zero, so 41.9 becomes 41.
        return (int) paint.measureText(text);
    }

    public static final int measureFontWidth(float fontSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return mesureFontWidth(paint, text);
    }

    /**
     * get Tag from controlId
     * @param controlId
     * @return String
     */
    public static final String getCtrlTag(int controlId) {
        // Builds tags such as "ctrl_5" for control id 5.
        StringBuffer s = new StringBuffer();
        s.append("ctrl_").append(controlId);
        return s.toString();
    }

    /**
     * get PageTag from pageId
     * @param pageId
     * @return String
     */
    public static final String getPageTag(int pageId) {
        // Builds tags such as "page_12" for page id 12.
        StringBuffer s = new StringBuffer();
        s.append("page_").append(pageId);
        return s.toString();
    }

    /**
     * Appends "ComponentId=<id>#" to the base, the form getComponentIdFromDescription parses;
     * ("pageId=3#", 7) gives "pageId=3#ComponentId=7#", from which both 3 and 7 read back.
     */
    public static final String getComponentDescription(String baseDes, int componentId) {
        StringBuffer des = new StringBuffer();
        des.append(baseDes);
        des.append("ComponentId=");
        des.append(componentId);
        des.append("#");
        return des.toString();
    }

    /**
     * check canAdd StockWarning 
     * @param marketCode
     * @return boolean
     */
    public static boolean isCanAddToStockWarning(String marketCode) {
        // Only the market codes "17" and "33" are accepted, by exact string equality; null or
        // empty codes return false.
        boolean canAddToWarning = false;
        if (marketCode != null && !"".equals(marketCode)) {
            ArrayList<String> listSupposrtWarningMarket = null;
            if (listSupposrtWarningMarket == null) {
                listSupposrtWarningMarket = new ArrayList<String>(10);
                listSupposrtWarningMarket.add("17");
                listSupposrtWarningMarket.add("33");
            }
            canAddToWarning = listSupposrtWarningMarket.contains(marketCode);
        }
        return canAddToWarning;
    }
    
    public static boolean isChinese(char c) {
        // Tests Unicode block membership, which is wider than ideographs alone: general
        // punctuation such as the em dash and any full-width or half-width form also count.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
               ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
               ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
               ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
               ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
               ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ;
  }
  
    public static boolean isContainsChinese(String strName) {
        // Returns at the first character isChinese accepts; an empty string gives false and null
        // throws.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * check contains chinese code
     * @param string
     * @return boolean
     */
    public static boolean containsChineseCode(String string) {
        boolean isCatched = false;
        if (string != null) {
            // Narrower than isContainsChinese: only the U+4E00 to U+9FA5 ideograph range counts,
            // found anywhere in the string; null gives false.
            Pattern PATTERN = Pattern.compile("[\u4e00-\u9fa5]+");
            Matcher matcher = PATTERN.matcher(string);
            isCatched = matcher.find();
        }
        return isCatched;
    }
   
    /**
     * get random int
     * @param start
     * @param end
     * @return int
     */
    public static int getRandom(int start, int end) {
        // When start is not below end, start is returned unchanged; otherwise the result lies
        // from start up to, but not including, end.
        if (start < end) {
            Random random = new Random();
            // For (3, 7) nextInt(4) returns 0 to 3, so the result is 3 to 6.
            start += random.nextInt(end - start);
        }
        return start;
    }
    
    /**
     * get Sdcard canUse
     * @return boolean
     */
    public static boolean isCanUseSdcard() {
        // True only for the fully mounted state; read-only media or any exception from the state
        // query give false.
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static File getSdcardDirectory() {
        File dir = null;
        String sdCardState = Environment.getExternalStorageState();
        // Null is returned unless storage is mounted, so callers must check before building paths
        // from it.
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir;
    }
    
    /**
     * is digital
     * @param code
     * @return
     */
    public static boolean isDigital(String code) {
        if (code != null) {
            // Whole-string match of ASCII digits; the empty string fails because + needs at least
            // one character.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(code);
            return m.matches();
        }
        return false;
    }
    
    /**
     * is all letters
     * @param code
     * @return
     */
    public static boolean isAllLetter(String code) {
        if (code != null) {
            // Whole-string match of ASCII letters only; accented or CJK letters fail.
            Pattern p = Pattern.compile("[a-zA-Z]+");
            Matcher m = p.matcher(code);
            return m.matches();
        }
        return false;
    }
    
    /**
     * is letters or digits
     * @param code
     * @return
     */
    public static boolean isLetterOrDigit(String code) {
        if (code != null) {
            // Whole-string match of ASCII letters and digits; empty or null gives false.
            Pattern p = Pattern.compile("[a-zA-Z0-9]+");
            Matcher m = p.matcher(code);
            return m.matches();
        }
        return false;
    }
    
    /**
     * is fenshi tech
     * @param techId
     * @return
     */
    public static boolean isFenshiTech(int techId) {
        // Both bounds are exclusive, so accepted ids run 7001 to 7098.
        return (techId > 7000 && techId < 7099);
    }
    
    /**
     * is Fenshi premium Tech
     * @param techId
     * @return
     */
    public static boolean isFenshiPremiumTech(int techId) {
        // Exclusive bounds give 7030 to 7048, a subset of the isFenshiTech range.
        return (techId > 7029 && techId < 7049);
    }
    
    /**
     * is kline tech
     * @param techId
     * @return
     */
    public static boolean isKlineTech(int techId) {
        // Exclusive bounds give 7101 to 7198.
        return (techId > 7100 && techId < 7199);
    }
    
    /**
     * is kline premium Tech
     * @param techId
     * @return
     */
    public static boolean isKlinePremiumTech(int techId) {
        // Exclusive bounds give 7130 to 7148, inside the isKlineTech range.
        return (techId > 7129 && techId < 7149);
    }
    
    /**
     * is tech Id legal
     * @param techId
     * @return
     */
    public static boolean isValidTech(int techId) {
        // True for either range; 7099, 7100 and 7199 fall outside both.
        return (isFenshiTech(techId) || isKlineTech(techId));
    }
    
    /**
     * is charge tech
     * @param techId
     * @return
     */
    public static boolean isChargeTech(int techId) {
        // True for ids in either premium sub-range.
        return (isFenshiPremiumTech(techId) || isKlinePremiumTech(techId));
    }
    
    /**
     * is big period
     * @param period
     * @return
     */
    public static boolean isBigPeriod(int period) {
        // Zero and every positive period count; only negatives return false.
        return period >= 0;
    }
    
    public static String getSelectStockSaveKey(int modelId) {
        String ret = null;
        String searchkey = null;
        // Every model id, listed or not, selects the same key, so the result is always the config
        // string stored under "304" in the app frame's config manager.
        switch (modelId) {
            case 4961:
            case 4962:
            case 4963:
            case 4964:
            case 4965:
                searchkey = "304";
                break;
            default:
                searchkey = "304";
        }
        if (searchkey != null) {
            ret = AppEntryHolder.getEQAppFrame().getConfigManager().getStringConfig(searchkey);
        }
        return ret;
    }

    /**
     * get SelectStockReqStr
     * @param modelId
     * @return
     */
    public static String getSelectStockReqStr(int modelId,int fieldID) {
        StringBuffer oriStr = new StringBuffer();
        // The string depends on the type from getSelectStockTypeFromModelId: types 1 to 4 give a
        // prefix plus the field id, 10 to 12 give fixed names, and any other type, including 101
        // and 102, gives "". Model 4963 with field 5 maps to type 2 and returns "ybottom50_5";
        // model 4962 with field 11 passes 11 through and returns "kdj".
        int type = getSelectStockTypeFromModelId(modelId, fieldID);
        switch (type) {
            case 1:
                oriStr.append("ytop50_");
                oriStr.append(fieldID);
                break;
            case 2:
                oriStr.append("ybottom50_");
                oriStr.append(fieldID);
                break;
            case 3:
                oriStr.append("mexchange50_");
                oriStr.append(fieldID);
                break;
            case 4:
                oriStr.append("ynewhigh_");
                oriStr.append(fieldID);
                break;
            case 10:
                oriStr.append("fund_hold");
                break;
            case 11:
                oriStr.append("kdj");
                break;
            case 12:
                oriStr.append("brown");
                break;
            default:
                break;
        }
        return oriStr.toString();
    }
    
    /**
     * get select stock type from model id
     * @param id
     * @return
     */
    public static int getSelectStockTypeFromModelId(int id,int fieldID) {
        // Unlisted ids map to 0, which getSelectStockReqStr turns into an empty string.
        int type = 0;
        switch (id) {
            case 4961:
                type = 1;
                break;
            case 4962:
                // This model takes its type from the field id, so the caller's field id picks one
                // of the request forms directly.
                type = fieldID;
                break;
            case 4963:
                type = 2;
                break;
            case 4964:
                type = 3;
                break;
            case 4965:
                type = 4;
                break;
            case 65019:
                type = 101;
                break;
            case 65020:
                type = 102;
                break;
        }
        
        return type;
    }
    
    /**
     * get SelectStock DataId From Period
     * @param type
     * @param size
     * @return
     */
    public static int getSelectStockDataIdFromPeriod(int type,int size) {
        // Types 1 and 2 share one table and type 3 has its own; only sizes 5 to 10 map to ids, so
        // (3, 7) gives 35288 while (1, 4) or any other type gives 0.
        int rdId =0;
        switch(type){
            case 1:
            case 2:{
                switch(size){
                    case 10:
                        rdId = 35292;
                        break;
                    case 9:
                        rdId = 35273;
                        break;
                    case 8:
                        rdId = 35283;
                        break;
                    case 7:
                        rdId = 35277;
                        break;
                    case 6:
                        rdId = 35295;
                        break;
                    case 5:
                        rdId = 35281;
                        break;
                    default:
                        rdId = 0;
                        break;
                }
                break;
            }
            case 3:
             {
                 switch(size){
                     case 10:
                         rdId = 35274;
                         break;
                     case 9:
                         rdId = 35284;
                         break;
                     case 8:
                         rdId = 35294;
                         break;
                     case 7:
                         rdId = 35288;
                         break;
                     case 6:
                         rdId = 35278;
                         break;
                     case 5:
                         rdId = 35285;
                         break;
                     default:
                         rdId = 0;
                         break;
                 }
                 break;
            }
            default:
                rdId = 0;
                break;
        }
        
        return rdId;
    }
    
    /**
     * send msg Request Service
     * @param url
     */
    public static String requestJsonString(String url) {
        // Returns the whole response body decoded as UTF-8, or null on a non-200 status, a
        // protocol error or an I/O error.
        String jsonString = null;
        HttpEntity entity = null;
        // The URL is trimmed, so stray spaces around it do not reach HttpGet.
        String s = url.trim();
        HttpGet httpget = new HttpGet(s);
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        DefaultHttpClient httpclient = new DefaultHttpClient(); // 支持cmwap
        // The system proxy is applied only when the middleware flag is set and the platform
        // reports a default host.
        if (MiddlewareProxy.isSetProxyIP()) {
            String tempString = Proxy.getDefaultHost();
            if (tempString != null) {
                // The system proxy host is addressed on the system proxy port.
                HttpHost proxy = new HttpHost(tempString,Proxy.getDefaultPort());
                httpclient.getParams().setParameter("http.route.default-proxy", proxy);
            }
        }
        if (MiddlewareProxy.getUiManager() != null) {
            // The user agent comes from the platform string resource and is set only while a UI
            // manager and its activity exist.
            HttpProtocolParams.setUserAgent(httpclient.getParams(),MiddlewareProxy.getUiManager().getActivity().getResources().getString(R.string.platform));
        }
        // This 10000 ms limit applies to establishing the connection and to each read.
        httpclient.getParams().setParameter("http.connection.timeout", 10000);
        httpclient.getParams().setParameter("http.socket.timeout", 10000);
        try {
            HttpResponse response = httpclient.execute(httpget);
            // 返回httpcode
            int httpCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns null at once; the finally block still runs but has
            // no streams to close.
            if (httpCode == 200) {
                entity = response.getEntity();
            } else {
                return null;
            }
            if (httpCode == 200) {
                is = entity.getContent();
            }
            if (is != null) {
                int tempSize = -1;
                byte[] temp = new byte[1024];
                bos = new ByteArrayOutputStream();
                // The body is read in 1 KB chunks into memory until read returns -1, so the whole
                // response is held before decoding.
                while ((tempSize = is.read(temp)) != -1) {
                    bos.write(temp, 0, tempSize);
                }
                // Decoded as UTF-8 whatever charset the server declared.
                jsonString = new String(bos.toByteArray(), "utf-8");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // 网络错误
            e.printStackTrace();
        } finally {
            // Closing both streams here covers early returns and exceptions; a failed close is
            // only printed.
            try {if (is != null) { is.close();}if (bos != null) {bos.close();}} catch (IOException e) {e.printStackTrace();}
        }
        return jsonString;
    }
    
    /**
     * save Image To cache
     * @param bitmap
     * @param fileName
     * @param context void
     */
    public static void saveImageToCache(Bitmap bitmap, String fileName, Context context) {
        // Does nothing unless bitmap, context and a non-empty file name are all given. The image
        // is stored as PNG in the app cache directory, replacing any file of that name; PNG is
        // lossless, so the quality value 100 has no effect.
        if (bitmap != null && fileName != null && fileName.length() > 0 && context != null) {
            File dirfile = context.getCacheDir();
            File sp = new File(dirfile, fileName);
            try {
                // A FileNotFoundException, such as for an unwritable cache directory, is swallowed
                // without a log.
                OutputStream os = new FileOutputStream(sp);
                if (os != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    try {
                        os.close();
                    } catch (Exception e) {
                    }
                }
            } catch (FileNotFoundException e) {
            }
            // Same path as sp; if nothing was written it is created empty, so a later
            // loadImageFromCache finds the file but decoding yields null.
            File file = new File(dirfile + File.separator + fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * load Image From Cache
     * @param fileName
     * @param context
     * @return Bitmap
     */
    public static Bitmap loadImageFromCache(String fileName, Context context) {
        // A null context or a missing cache file gives null; otherwise the file is decoded, and
        // stream errors are logged at verbose level.
        Bitmap bitmap = null;
        if (context != null) {
            File dirfile = context.getCacheDir();
            File sp = new File(dirfile, fileName);
            if (!sp.exists()) {
                return null;
            }
            try {
                InputStream is = new FileInputStream(sp);
                if (is != null) {
                    // decodeStream returns null for data it cannot decode, and that null is
                    // returned as is.
                    bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.v(TAG, "loadHeadPotraitFromCache " + fileName + ", IOException "
                                + e.getMessage());
                    }
                }
            } catch (FileNotFoundException e) {
                Log.v(TAG, "loadHeadPotraitFromCache " + fileName + ", FileNotFoundException "
                        + e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * download Image 
     * @param url
     * @return Bitmap
     */
    public static Bitmap downLoadImage(String url) {
        // Unlike requestJsonString this uses a plain client with no proxy, user agent or timeouts.
        Bitmap bitmap = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            // A non-200 status is logged with the URL and returns null.
            if (statusCode != 200) {
                Log.e(TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException
            e.printStackTrace();
            // On any failure the request is aborted and whatever bitmap was decoded before it,
            // usually null, is returned.
            getRequest.abort();
        }
        return bitmap;
    }
    
    public static CharSequence getHighLightValue(String text, String value) {
        CharSequence ret = text;
        if (value != null && text != null) {
            // Matching ignores case by upper-casing both strings, and only the first match is
            // highlighted; "Ping An" with "an" finds index 5 and spans 5 to 7.
            int start = text.toUpperCase().indexOf(value.toUpperCase());
            int end = start + value.length();
            // No match, an empty value or an end beyond the text returns the plain text.
            if (start < 0 || end <= start || text.length() < end) return ret;

            SpannableStringBuilder styledText = new SpannableStringBuilder(text);
            // The span uses an opaque ARGB background colour and does not grow when text is
            // inserted at either edge.
            BackgroundColorSpan span = new BackgroundColorSpan(0xff33b5e5);
            styledText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ret = styledText;
        }
        return ret;
    }
    
    public static CharSequence getHighLightValue(String text, int start, int end) {
        CharSequence ret = text;
        // A null text or a range that is empty, negative or past the end returns the text
        // unstyled; otherwise characters from start up to end are highlighted, so ("abcdef", 1, 3)
        // marks "bc".
        if (text == null || start < 0 || end <= start || text.length() < end) {
            return ret;
        }
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);

        BackgroundColorSpan span = new BackgroundColorSpan(0xff33b5e5);
        styledText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret = styledText;

        return ret;
    }
    
    /**
     * add the given key and value to url, or replace the value if the key already exists
     * @param url
     * @param specialKey
     * @param specialValue
     */
    public static void formatGphoneURL(StringBuilder url, String specialKey, String specialValue) {
        // check url
        if (url != null && url.length() > 0) {
            // Edits url in place. specialKey is matched as a plain substring anywhere in the URL
            // and must include its own separator, since the value is appended right after it.
            int position = url.indexOf(specialKey);
            if (position < 0) { // 说明没有此键值
                // A missing key is added as a new parameter, joined with '&' when a query exists
                // and with '?' otherwise.
                if (url.indexOf("?") > 0) {
                    url.append("&").append(specialKey).append(specialValue);
                } else {
                    url.append("?").append(specialKey).append(specialValue);
                }
            } else { // 说明已经存在此键值
                int k_lenght = specialKey.length();
                int end = position + k_lenght;
                // An existing value runs from the key's end to the next '&' or to the end;
                // "a?x=1&uid=5&y=2" with key "uid=" and value "9" finds the key at 6, value end
                // 10, next '&' at 11, and becomes "a?x=1&uid=9&y=2".
                position = url.indexOf("&", end); // 查找后面有没有其他键值对
                if (position > 0) { // 有自定义键值,则替换值
                    url.replace(end, position, specialValue); // 替换值
                } else { // 说明该键值是url中的最后一对,则直接替换值
                    url.replace(end, url.length(), specialValue);
                }
            }
        }
    }
    
    
    public static String formatGphoneURL(String url, String specialKey, String specialValue) {
        // Same rules as the StringBuilder overload but returns a new string; null or empty URLs
        // come back unchanged, and "a?b=1" with key "c=" and value "2" gives "a?b=1&c=2".
        if (url != null && url.length() > 0) {
            int position = url.indexOf(specialKey);
            if (position < 0) { // 说明没有此键值
                if (url.indexOf("?") > 0) {
                    url += "&" + specialKey + specialValue;
                } else {
                    url += "?" + specialKey + specialValue;
                }
            } else { // 说明已经存在此键值
                int k_lenght = specialKey.length();
                int end = position + k_lenght;
                position = url.indexOf("&", end); // 查找后面有没有其他键值对
                if (position > 0) { // 有自定义键值,则替换值
                    url = url.substring(0, end) + specialValue + url.substring(position); // 替换值
                } else { // 说明该键值是url中的最后一对,则直接替换值
                    // With no later '&' everything after the key is replaced, so "a?c=1" with key
                    // "c=" and value "2" gives "a?c=2".
                    url = url.substring(0, end) + specialValue;
                }
            }
        }
        return url;
    }
    
    /**
     * filter string number 将所有"1234567890"中的成员替换为空.最后去除左右空格
     * @param string
     * @return String
     */
    public static String filterNumber(String string) {
        // Removes every ASCII digit and then trims; " ab12 c3 " becomes "ab c". A null argument
        // throws.
        String regEx = "[0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        return m.replaceAll("").trim();
    }

    /* 
     * 将回来的二进制转为字符串，再获取xml解析并保存
     * */
    public static void stuffXml(InputStream inputStream, XMLParseResult xmlParserProduct) {
        // Needs both arguments; the result's vector is replaced by a new empty one before parsing,
        // and the input stream is closed when parsing ends.
        if (inputStream != null && xmlParserProduct != null) {
            xmlParserProduct.vector = new Vector<HashMap<String, String>>();
            InputStreamReader isReader = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                // 获取二进制数据,并进行解析
                isReader = new InputStreamReader(inputStream, "GBK");
                parser.setInput(isReader);
                int eventType = parser.getEventType();
                String nodeName;
                HashMap<String, String> hashMap = null;
                boolean isStart = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    nodeName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                        case XmlPullParser.START_TAG:
                            // A start tag with no attributes sets type to its name, so the last
                            // such tag in the document wins. At START_DOCUMENT the attribute count
                            // is -1 and the name is null, so none of these branches run.
                            if (parser.getAttributeCount() == 0) {
                                xmlParserProduct.type = nodeName;
                            } else if ("ret".equals(nodeName)) {
                                xmlParserProduct.code = parser.getAttributeValue(null, "code");
                                xmlParserProduct.msg = parser.getAttributeValue(null, "msg");
                            } else if ("item".equals(nodeName)) {
                                // Each item tag adds a map of all its attributes, in document
                                // order, and marks the text up to the next end tag as belonging to
                                // the item.
                                isStart = true;
                                int count = parser.getAttributeCount();
                                hashMap = new HashMap<String, String>();
                                for (int i = 0; i < count; i++) {
                                    hashMap.put(parser.getAttributeName(i),
                                            parser.getAttributeValue(i));
                                }
                                xmlParserProduct.vector.add(hashMap);
                            }
                            // fall through to read the item text
                        case XmlPullParser.TEXT:
                            // While inside an item each text event overwrites itemContent, so only
                            // the text of the last item survives. On the start tag itself getText
                            // returns null, so the fall-through changes nothing there.
                            if (!isStart) {
                                break;
                            } else if (parser.getText() != null) {
                                xmlParserProduct.itemContent = parser.getText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Any end tag, not only an item's, stops text capture.
                            isStart = false;
                            break;
                    }
                    // 继续跳到下个节点
                    eventType = parser.next();
                }
            } catch (UnsupportedEncodingException e) {
                // Errors are only printed; the result keeps whatever was parsed before the
                // failure.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (isReader != null) {
                    try {
                        isReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The caller's stream is closed here as well, so it cannot be read again
                // afterwards.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    
    public static EQTechStockInfo createTechStockInfo(EQLookedStockInfo stkInfo, int techId) {
        // Copies name, code and market from the looked-up stock; tech ids 100, 101 and 102 set a
        // page navigation pair instead of a tech, and every other id is stored as the tech.
        EQTechStockInfo techInfo = new EQTechStockInfo(stkInfo.mStockName, stkInfo.mStockCode, stkInfo.mMarket);
        switch (techId) {
        case 100:
            techInfo.setPageNavi(1559, 2813);
            break;
        case 101:
            techInfo.setPageNavi(1559, 1277);
            break;
        case 102:
            techInfo.setPageNavi(1559, 1214);
            break;
        default:
            techInfo.setTech(techId);
            break;
        }
        return techInfo;
    }
    
    /**
     * check whether the system sdk is ice cream sandwich (api 14) or above
     * 
     * @return
     */
    public static boolean isSdkUserForIceCream() {
        // True for API level 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void hideSystemSoftInput() {
        // Does nothing without a UI manager, a focused view or an active input method; otherwise
        // hides the keyboard attached to the focused view's window.
        if (MiddlewareProxy.getUiManager() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)MiddlewareProxy.getUiManager().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity acivityInMethod = MiddlewareProxy.getUiManager().getActivity();
            
            if (inputMethodManager != null && acivityInMethod != null) {
                View view = acivityInMethod.getCurrentFocus();
                if (view != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }
            }
        }
    }
    /**
     * get Local MacAddress
     * @return 
     */
    public static String getLocalMacAddress(Context con) {
        // Null when the Wi-Fi service or its connection info is unavailable; otherwise whatever
        // address the platform reports.
        String macAddress = null;
        WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null) {
            info = wifi.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        }
        return macAddress;
    }

    public static boolean filterSelfEntry(String tempCode) {
        // Null or empty codes return false.
        if (tempCode != null && !"".equals(tempCode)) {
            // The first test has the constant as receiver, so any code that is a suffix of
            // SHOW_APP_INFO_KEY2 is rejected, case-sensitively; the other two reject codes equal
            // to SET_LOG or SET_SPEED_LOG after lowercasing. Every other code returns true.
            if (!StockListAdapter.SHOW_APP_INFO_KEY2.endsWith(tempCode)
                    && !StockListAdapter.SET_LOG.equals(tempCode.toLowerCase())
                            && !StockListAdapter.SET_SPEED_LOG.equals(tempCode.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a date as a yyyyMMdd number and returns how many days ago it was: -1 for a future date
     * or for 150 days or more, otherwise 0 to 149.
     */
    public static int getBetweenDays(long pDDays) {
        Calendar calPD = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        // Today is rebuilt as a yyyyMMdd number, adding 1 because Calendar months start at 0, and
        // both sides are parsed by the same format, so both land at midnight and the time of day
        // drops out.
        long nDays = calNow.get(Calendar.YEAR) * 10000 + (calNow.get(Calendar.MONTH) + 1) * 100
                + calNow.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date dateNow = null;
        Date datePD = null;
        try {
            datePD = sdf.parse(String.valueOf(pDDays));
            dateNow = sdf.parse(String.valueOf(nDays));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calPD.setTime(datePD);
        calNow.setTime(dateNow);

        // after() compares full instants, so the same day is not after today and gives 0.
        if ((calPD.after(calNow))) {
            return -1;
        } else {
            int yearSub = calNow.get(Calendar.YEAR) - calPD.get(Calendar.YEAR);
            // dayOfYear starts as the plain day-of-year difference, which goes negative across a
            // year boundary.
            int dayOfYear = calNow.get(Calendar.DAY_OF_YEAR) - calPD.get(Calendar.DAY_OF_YEAR);
            // Each year boundary crossed adds the days of the year left behind to the day
            // difference.
            for (int i = 0; i < yearSub; ++i) {
                // getActualMaximum uses the year calPD is in before the next line advances it, so
                // a leap year adds 366. A date on day 360 of a 365-day year, seen on day 5 of the
                // next year, gives 5 - 360 + 365 = 10.
                dayOfYear += calPD.getActualMaximum(Calendar.DAY_OF_YEAR);
                calPD.set(Calendar.YEAR, calPD.get(Calendar.YEAR) + 1);
            }
            // Gaps of 150 days or more are reported as -1, the same as a future date.
            if (dayOfYear >= 150) {
                return -1;
            } else {
                return dayOfYear;
            }
        }
    }

    /**
     * Writes a zip archive of one file or a whole directory tree to zipFileName; errors are
     * printed, not thrown.
     */
    public static void zip(String inputFileName, String zipFileName) {
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(zipFileName);
            BufferedOutputStream buff = new BufferedOutputStream(dest);
            ZipOutputStream out = new ZipOutputStream(buff);
            File inputFile = new File(inputFileName);
            String source = "";
            // Entry names are taken relative to source, a directory's own path or a file's parent.
            // Zipping "/a/b/c.txt" yields entry "c.txt"; zipping "/a/d" holding "e.txt" and
            // "f/g.txt" yields "e.txt", "f/" and "f/g.txt".
            if (inputFile.isDirectory()) {
                source = inputFile.getPath();
            } else {
                source = inputFile.getParent();
            }
            zipFile(inputFile, source, out);
            // closeEntry finishes the last entry; close then writes the archive directory and
            // closes the buffered and file streams beneath it.
            out.closeEntry();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // dest is closed here as well, so the file handle is released even when zipping failed
            // before out.close ran.
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Adds the files of inputFile, or inputFile alone when it is a file, recursing into
     * subdirectories with the same source prefix.
     */
    private static void zipFile(File inputFile, String source, ZipOutputStream out) {
        File curFile[] = null;
        if (inputFile.isDirectory()) {
            curFile = inputFile.listFiles();
        } else {
            curFile = new File[1];
            curFile[0] = inputFile;
        }

        byte buf[] = new byte[1024];
        try {
            for (File file : curFile) {
                if (!file.isDirectory()) {
                    // 得到文件路径
                    String sourcePath = file.getPath().substring(source.length() + 1);
                    InputStream is = new FileInputStream(file);
                    BufferedInputStream origin = new BufferedInputStream(is);
                    out.putNextEntry(new ZipEntry(sourcePath));
                    int len;
                    // Copies in 1 KB chunks into the entry just opened; the next putNextEntry
                    // closes it.
                    while ((len = origin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    is.close();
                } else {
                    String sourcePath = file.getPath().substring(source.length() + 1);
                    // A trailing slash marks the entry as a directory in the zip format, so even
                    // an empty directory appears in the archive.
                    sourcePath += "/";
                    out.putNextEntry(new ZipEntry(sourcePath));
                    // Recursion keeps the original source, so nested entries keep their full
                    // relative path.
                    zipFile(file, source, out);
                }
            }
        } catch (IOException e) {
            // An error stops the loop at this level; entries already written stay in the archive.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
