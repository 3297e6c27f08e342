/*
 * Parses a JSON document from an input stream into a one-row, one-column StuffLevelOneNewsStruct.
 * Its only "bool" entry is "1" when the "check" field equals the text "true", and "0" otherwise.
 * The result is read back through getData("bool"). A null stream, a read error or bad JSON gives
 * null instead.
 */
package com.evtanix.middleware.data.news;

import com.evtanix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定处理类
 */
public class StuffBindStruct implements NewsDataBaseProcessor {

    private static final String TAG = "StuffInnerLetterStruct";
    private static final String BOOL = "bool";

    private static final String CHECK = "check";

    /**
     * These are stored as the single element of the "bool" column.
     */
    private static final String FAIL = "0";
    private static final String SUCCESS = "1";

    @Override
    public StuffBaseNewsStruct stuffNews(InputStream inputStream) {

        if (inputStream == null) {
            return null;
        }

        StringBuilder strBuffer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        StuffLevelOneNewsStruct sttOneBeanStruct = null;
        try {
            // readLine drops the line breaks, so the lines are joined directly before parsing.
            String tmp = rd.readLine();
            while (tmp != null) {
                strBuffer.append(tmp);
                tmp = rd.readLine();
            }
            JSONObject jasonArray = new JSONObject(strBuffer.toString());
            Log.i("mobile_msg", strBuffer.toString());
            // getString throws JSONException when "check" is absent, which makes the method return
            // null.
            String check = jasonArray.getString(CHECK);


            sttOneBeanStruct = new StuffLevelOneNewsStruct();

            Hashtable<String, String> extTalbe = new Hashtable<String, String>();

            ArrayList<String> booleanList = new ArrayList<String>();
            // Only the exact lowercase text "true" counts as success; "TRUE" or "1" both give
            // FAIL.
            if (check != null && check.equals("true")) {
                booleanList.add(SUCCESS);
                Log.i("mobile_msg", "SUCCESS");
            } else {
                booleanList.add(FAIL);
                Log.i("mobile_msg", "FAIL");
            }

            Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
            String[] strArray = null;
            strArray = booleanList.toArray(new String[0]);
            dataTable.put(BOOL, strArray);

            sttOneBeanStruct.extDataTable = extTalbe;
            sttOneBeanStruct.dataTable = dataTable;
            // row and col are always 1, since one flag is stored under one key.
            sttOneBeanStruct.row = booleanList.size();
            sttOneBeanStruct.col = dataTable.size();
            return sttOneBeanStruct;

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any read or parse failure ends here, so the caller sees the same null as for a null
        // stream.
        return null;
    }
}
