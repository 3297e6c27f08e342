/*
 * SQLite helper for "file.db", which has two tables. The filelist table holds one row per file to
 * download for an upgrade, and the version table holds a version and a protocol value. onCreate
 * creates both and seeds one version row with version 0 and FileListManager's current protocol.
 * Any schema version change drops both tables and recreates them, so stored rows are lost.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FilelistDBHelper extends SQLiteOpenHelper implements BaseColumns {

    public static final String DATABASE_NAME = "file.db";

    // 数据库版本
    public static final int DATABASE_VERSION = 1;

    // 表名
    public static final String FILELIST_TABLE = "filelist";
    // 表名
    public static final String VERSION_TABLE = "version";

    public static final String FILEPATH = "path";

    public static final String FILENAME = "filename";

    public static final String TYPE = "type";

    public static final String OPTION = "option";

    public static final String PURPOSE = "purpose";

    public static final String URL = "url";

    public static final String TIP = "tip";

    public static final String STATE = "state";

    public static final String APP_VER = "appversion";

    public static final String VERSION = "version";

    public static final String PROTOCOL = "protocol";

    /** 创建filelist表sql语句 */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + FILELIST_TABLE + " (" + _ID
            + " integer primary key autoincrement," + FILENAME + " text," + FILEPATH + " text," + TYPE + " text,"
            + OPTION + " text," + PURPOSE + " text," + URL + " text," + TIP + " text," + STATE + " text," + APP_VER
            + " text)";
    /** 创建version表sql语句 */
    private static final String DATABASE_CREATE_TABLE_INFO = "CREATE TABLE " + VERSION_TABLE + " (" + _ID
            + " integer primary key autoincrement," + VERSION + " text," + PROTOCOL + " text)";

    public FilelistDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE);
        db.execSQL(DATABASE_CREATE_TABLE_INFO);
        // The values go in unquoted, as VALUES( 0,1) for protocol "1"; the text affinity of the
        // columns stores them as text.
        db.execSQL("INSERT INTO " + VERSION_TABLE + "(" + VERSION + "," + PROTOCOL + ") VALUES( 0,"
                + FileListManager.currentProtocol + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables whatever the old and new versions are, then rebuilds them through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + FILELIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + VERSION_TABLE);
        onCreate(db);
    }

}
