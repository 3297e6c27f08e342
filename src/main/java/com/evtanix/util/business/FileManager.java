package com.evtanix.util.business;

import android.content.Context;

import com.evtanix.app.EQAppFrame;
import com.evtanix.common.io.EQDataInputStream;
import com.evtanix.util.config.FileConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's config store. Files are looked up like FileConfig does: a private file first, then
 * the bundled asset. pages.dat is the node table (resource type 1), built from build/pages.txt.
 */
public class FileManager {
    private static final String NODE_FILE = "pages.dat";
    private static final String CONTENT_INDEX_FILE = "content.dat";
    private static final String STRING_CONFIG_FILE = "stringconfig.properties";
    private static final String APP_CONFIG_FILE = "appconfig.properties";

    private final Context context;
    private Properties stringConfig;
    private Properties appConfig;

    public FileManager(EQAppFrame appFrame) {
        context = appFrame.getUIManager().getActivity().getApplicationContext();
    }

    public void InitConfigs() {
        stringConfig = loadProperties(STRING_CONFIG_FILE);
        appConfig = loadProperties(APP_CONFIG_FILE);
    }

    private Properties loadProperties(String name) {
        Properties properties = new Properties();
        InputStream is = FileConfig.openFileInputStream(context, name);
        if (is != null) {
            try {
                properties.load(new InputStreamReader(is, "UTF-8"));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * 1 = node table, 5 = content index; null for other types or a missing file.
     */
    public EQDataInputStream getDataInputStream(int resType) {
        switch (resType) {
            case 1:
                return getDataInputStream(NODE_FILE);
            case 5:
                return getDataInputStream(CONTENT_INDEX_FILE);
            default:
                return null;
        }
    }

    /**
     * The stream holds the whole file, so available() is its length. Null when the file is missing.
     */
    public EQDataInputStream getDataInputStream(String name) {
        byte[] buffer = FileConfig.getFileBuffer(context, name);
        return buffer != null ? new EQDataInputStream(new ByteArrayInputStream(buffer)) : null;
    }

    public String getStringConfig(String id) {
        return stringConfig.getProperty(id);
    }

    public String getAppConfig(String key) {
        return appConfig.getProperty(key);
    }

    public boolean getDebugMode() {
        return "1".equals(getAppConfig("debugmode"));
    }
}
