/*
 * Callback contract through which EQDataBaseHelper passes database create and upgrade events on to
 * registered listeners.
 */
package com.evtanix.plat.android.database;

import android.database.sqlite.SQLiteDatabase;

public interface EQDataBaseChangeListener {

    /**
     * 创建数据库
     * 
     * @param db
     */
    public void onCreate(SQLiteDatabase db);

    /**
     * 升级数据库
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
