/*
 * Creates and versions the SQLite database that holds the logos table: an autoincrement _ID plus
 * name, version, begin, end and the image blob.
 */
package com.evtanix.plat.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 启动画面logo数据库，表 logos 的字段对应 LogoStructModel。
 * 日期 begin/end 为 yyyyMMdd 格式的字符串。
 */
public class EQLogoDBHelper extends SQLiteOpenHelper implements BaseColumns {

    public static final String DATABASE_NAME = "logo.db";

    // 数据库版本
    public static final int DATABASE_VERSION = 1;

    // 表名
    public static final String LOGOS_TABLE = "logos";

    public static final String NAME = "name";

    public static final String VERSION = "version";

    public static final String BEGIN = "begin";

    public static final String END = "end";

    public static final String BITMAP = "bitmap";

    /** 创建logos表sql语句 */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + LOGOS_TABLE + " (" + _ID
            + " integer primary key autoincrement," + NAME + " text," + VERSION + " integer," + BEGIN + " text,"
            + END + " text," + BITMAP + " blob)";

    public EQLogoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // begin and end are text columns, so range checks on them compare strings; the yyyyMMdd
        // form keeps that order the same as date order.
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it empty, so every stored logo is lost and must
        // be fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + LOGOS_TABLE);
        onCreate(db);
    }

}
