/*
 * Reads a user-info XML reply from a stream into a flat map of strings. The pull loop creates the
 * map at the start-of-document event, copies code and msg from a "ret" tag and sixteen fixed
 * attributes from an "item" tag, and ignores every other tag. The method closes the stream it is
 * given. It returns null when the stream is null or when an XmlPullParserException or a general
 * IOException occurs.
 */
package com.evtanix.middleware.data;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoProcessor {
    /**
     * Each constant is both the XML attribute name that is read and the key its value is stored
     * under in the returned map.
     */
    public static final String CKEMAIL = "ckemail";
    public static final String CKMOBILE = "ckmobile";
    public static final String MSG = "msg";
    public static final String CODE = "code";
    public static final String USERID = "userid";
    public static final String ACCOUNT = "account";
    public static final String QSID = "qsid";
    public static final String REGTIME = "regtime";
    public static final String AMOUNT = "amount";
    public static final String ONLINE = "online";
    public static final String ONLINE_GLT = "online_glt";
    public static final String ONLINE_MOB = "online_mob";
    public static final String ONLINELEVEL = "onlinelevel";
    public static final String UPGRADETIM = "upgradetim";
    public static final String SCORE = "score";
    public static final String SCORELEVEL = "scorelevel";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";

    public static HashMap<String, String> stuffUserInfo(InputStream inStream) {
        if (inStream == null) {
            return null;
        }
        XmlPullParser parser;
        HashMap<String, String> map = null;
        Reader reader = null;
        try {
            parser = Xml.newPullParser();
            // No charset is given, so bytes are decoded with the platform default.
            reader = new InputStreamReader(inStream);
            parser.setInput(reader);
            // The first event is START_DOCUMENT, so the map exists before any START_TAG touches
            // it.
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is read for every event, and it is null for events without a name, which
                // then match neither tag.
                String tag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (map == null) {
                            map = new HashMap<String, String>();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if ("ret".equals(tag)) {
                            // An attribute missing from the tag is stored as a null value rather
                            // than being left out of the map.
                            String code = parser.getAttributeValue(null, CODE);
                            String msg = parser.getAttributeValue(null, MSG);
                            map.put(MSG, msg);
                            map.put(CODE, code);
                        } else if ("item".equals(tag)) {
                            String ckemail = parser.getAttributeValue(null, CKEMAIL);
                            String ckmobile = parser.getAttributeValue(null, CKMOBILE);
                            String userid = parser.getAttributeValue(null, USERID);
                            String account = parser.getAttributeValue(null, ACCOUNT);
                            String qsid = parser.getAttributeValue(null, QSID);
                            String regtime = parser.getAttributeValue(null, REGTIME);
                            String amount = parser.getAttributeValue(null, AMOUNT);
                            String online = parser.getAttributeValue(null, ONLINE);
                            String online_glt = parser.getAttributeValue(null, ONLINE_GLT);
                            String online_mob = parser.getAttributeValue(null, ONLINE_MOB);
                            String onlinelevel = parser.getAttributeValue(null, ONLINELEVEL);
                            String upgradetim = parser.getAttributeValue(null, UPGRADETIM);
                            String score = parser.getAttributeValue(null, SCORE);
                            String scorelevel = parser.getAttributeValue(null, SCORELEVEL);
                            String email = parser.getAttributeValue(null, EMAIL);
                            String mobile = parser.getAttributeValue(null, MOBILE);
                            // Several "item" tags overwrite one another, so the last one's values
                            // are kept, and an item lacking some attribute puts null over an
                            // earlier value.
                            map.put(CKEMAIL, ckemail);
                            map.put(CKMOBILE, ckmobile);
                            map.put(USERID, userid);
                            map.put(ACCOUNT, account);
                            map.put(QSID, qsid);
                            map.put(REGTIME, regtime);
                            map.put(AMOUNT, amount);
                            map.put(ONLINE, online);
                            map.put(ONLINE_GLT, online_glt);
                            map.put(ONLINE_MOB, online_mob);
                            map.put(ONLINELEVEL, onlinelevel);
                            map.put(UPGRADETIM, upgradetim);
                            map.put(SCORE, score);
                            map.put(SCORELEVEL, scorelevel);
                            map.put(EMAIL, email);
                            map.put(MOBILE, mobile);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // The loop stops only at END_DOCUMENT or when an exception ends it.
                eventType = parser.next();
            }
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a kind of IOException but is caught first, so unlike
            // the other failures it keeps whatever the map already holds.
            e.printStackTrace();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A malformed document discards the partial map, so null is returned.
            map = null;
        } catch (IOException e) {
            e.printStackTrace();
            map = null;
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader normally closes the wrapped stream too, but the stream is
                    // still closed on its own below, and failures from either close are only
                    // logged.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return map;
    }
}
