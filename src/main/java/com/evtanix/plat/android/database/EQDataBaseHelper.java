/*
 * SQLiteOpenHelper subclass that forwards its onCreate and onUpgrade callbacks to every registered
 * EQDataBaseChangeListener in registration order, so table setup lives outside the helper. It also
 * offers static utilities used without an instance: checking that a database file opens read-only,
 * listing user table names from sqlite_master, and copying a bundled asset database byte for byte
 * to a file path. The listener vector is created lazily on first registration, so with no
 * listeners the create and upgrade callbacks do nothing.
 */
package com.evtanix.plat.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 数据库帮助类，它包含了创建，复制，查询数据库等功能。数据库相关的操作都可以用它来做。
 * 
 */
public class EQDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Null until the first setEQDataBaseChangeListener call; Vector methods are synchronized.
     */
    private Vector<EQDataBaseChangeListener> listeners;

    /**
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public EQDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 检测数据库是否存在
     * 
     * @param dataBasePath
     * @return
     */
    public static boolean checkDataBase(String dataBasePath) {
        SQLiteDatabase checkDB = null;

        // A null path skips the open and returns false, and a path that fails to open also returns
        // false because checkDB stays null.
        if (dataBasePath != null) {
            try {
                checkDB = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLException e) {
                // 数据库不存在
            }

            if (checkDB != null) {
                checkDB.close();
            }
        }
        // checkDB was closed but is still non-null, so true means only that opening succeeded.
        return checkDB == null ? false : true;
    }

    /**
     * 获得所有表名
     * 
     * @param db {@link SQLiteDatabase}
     * @return
     */
    public static String[] getTableList(SQLiteDatabase db) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String[] name = {"name"};
        queryBuilder.setTables("sqlite_master");
        // Excludes SQLite's internal sequence table and Android's locale metadata table, so only
        // tables the app created are returned.
        Cursor c = queryBuilder.query(db, name, "type='table' and name!='sqlite_sequence' and name!='android_metadata' ", null, null,
                null, null);
        // Stays null when the query returns no rows, so callers get null rather than an empty
        // array.
        String[] nameTables = null;
        c.moveToFirst();
        for (int i = 0, rowNum = c.getCount(); i < rowNum; i++) {
            String tableName = c.getString(0);
            if (nameTables == null) {
                nameTables = new String[rowNum];
            }
            nameTables[i] = tableName;
            c.moveToNext();
        }
        c.close();
        return nameTables;
    }

    /**
     * 复制assets中的数据库到指定路径
     * 
     * @param context
     * @param assetsDB asset目录下的源文件路径
     * @param toDB 复制目的地路径
     * @throws IOException
     */
    public static void copyAssetsDataBase(Context context, String assetsDB, String toDB) throws IOException {
        InputStream is = context.getAssets().open(assetsDB);
        try {
            String outFileName = toDB;
            OutputStream os = new FileOutputStream(outFileName);
            try {
                // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.flush();
            } finally {
                // The nested finally blocks close the output and then the input, even when a read
                // or write throws.
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * 添加数据库版本变化监听
     * 
     * @param l
     */
    public void setEQDataBaseChangeListener(EQDataBaseChangeListener l) {
        // Duplicates are not checked, so adding the same listener twice makes it receive each
        // callback twice.
        if (listeners == null) {
            listeners = new Vector<EQDataBaseChangeListener>();
        }
        listeners.add(l);
    }

    /**
     * 删除数据库版本变化监听
     * 
     * @param l
     */
    public void removeEQDataBaseChangeListener(EQDataBaseChangeListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (listeners != null) {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                EQDataBaseChangeListener l = listeners.get(i);
                l.onCreate(db);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listeners != null) {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                EQDataBaseChangeListener l = listeners.get(i);
                l.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
