/*
 * Copies a bundled SQLite file out of the app's assets into the app's databases directory when it
 * is not already there, then opens it through an SQLiteOpenHelper whose create and upgrade hooks
 * do nothing. It then checks that every name in TABLES exists as a table. openOrCreat must run
 * first, because it sets the shared db handle that the query, execute and transaction methods use.
 * Callers get back raw Cursors and must close them.
 */
package com.evtanix.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseAdapter {
    /**
     * Returned by execute; openOrCreat and close return the same number 0 as a literal on success.
     */
    public static final int CODE_OK = 0;

    // SQL 错误；
    public static final int CODE_ERROR = 1;

    // SQLite 内部逻辑错误；
    public static final int CODE_INTERNAL = 2;

    // 数据库忙；
    public static final int CODE_BUSY = 3;

    // 数据库锁定；
    public static final int CODE_LOCKED = 4;

    // 文件只读；
    public static final int CODE_READONLY = 5;

    // 磁盘 I/O 错误；
    public static final int CODE_IOERROR = 6;

    // 数据库磁盘已满；
    public static final int CODE_FULL = 7;

    // 协议错误；
    public static final int CODE_PROTOCOL = 8;

    // 未知错误；
    public static final int CODE_UNKNOWN_ERROR = -1;

    // 空数据库文件；
    public static final int CODE_EMPTY = 9;

    // 数据类型不匹配；
    public static final int CODE_MISMATCH = 10;

    // 不是数据库文件；
    public static final int CODE_NOTDB = 11;

    // 数据库版本号；
    private static final int DATABASE_VERSION = 1;

    // assets 中的数据库文件名称；
    private static final String ASSET_DB = "hexin.db";

    // 数据库所有的表名称的列表；
    public static final String[] TABLES = {
            "hx_searchlog", "hx_selfstock", "hx_stocklist", "hx_version",
            "hx_newslog"
    };

    /**
     * Stays null until openOrCreat has opened a database; query checks for null, but the other SQL
     * and transaction methods use it directly.
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * One file name serves both as the copy target in the databases directory and as the name
     * given to the open helper, so both steps refer to the same file.
     */
    private String name;

    public DatabaseAdapter(Context context, String name) {
        this.name = name;
        this.context = context;
    }

    protected void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Passing false skips setTransactionSuccessful, so endTransaction rolls back everything since
     * beginTransaction.
     */
    protected void endTransaction(boolean commit) {
        if (commit) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    /**
     * Returns 0 when all listed tables are found and 1 otherwise, including when the asset copy
     * failed and an empty database was opened in its place.
     */
    public int openOrCreat() {
        // 先检查data/data/packagename/databases/下面是否存在数据库文件，
        // 如果不存在，就将assets下面的数据库文件拷贝到这里；
        checkDbFileAndCopy();
        int resultCode = 1;
        SQLiteOpenHelper sqLiteOpenHelper = new SQLiteOpenHelper(context,
                name, null, DATABASE_VERSION) {
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase database) {
            }
        };

        // onCreate and onUpgrade are empty, so a copied file keeps its tables as they are and a
        // newly created file has no tables at all.
        SQLiteDatabase dataBase = sqLiteOpenHelper.getWritableDatabase();
        // 判断表是否完好
        boolean r = checkTables(dataBase);
        if (dataBase != null) {
            db = dataBase;
        }
        // Even on a failed table check, db is already set, so the caller can still run SQL on the
        // opened database.
        if (r) {
            resultCode = 0;
        } else {
            resultCode = 1;
        }
        return resultCode;
    }

    /**
     * Runs before the helper opens the file, so the helper finds the copied database instead of
     * creating an empty one.
     */
    private void checkDbFileAndCopy() {
        File filesDir = context.getFilesDir();
        String dir = filesDir.getAbsolutePath();
        // 去掉最后的files ；
        int files = dir.lastIndexOf("files");
        // Cuts the path at the last "files", so "/data/data/pkg/files" becomes "/data/data/pkg/"
        // and the directory becomes "/data/data/pkg/databases/".
        String substring = dir.substring(0, files);

        // 在data/data/package/files目录末尾添加databases
        String databasesDir = substring + "databases" + File.separator;

        File file = new File(databasesDir);
        if (!file.exists()) {
            file.mkdir();
        }

        // 已经创建了目录文件夹，现在对其进行拷贝
        String fileName = databasesDir + name;
        File dbFile = new File(fileName);
        if (!dbFile.exists()) {
            // A failed copy can leave a partial file behind; deleting it keeps that file from
            // being opened as the database.
            if (!copyDataFromAsset(dbFile)) {
                dbFile.delete();
            }
        }
    }

    /**
     * Always returns 0; any close failure is only printed.
     */
    public int close() {
        if (db != null) {
            try {
                db.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Throws with the SQL text in the message when openOrCreat has not set db, instead of failing
     * with a bare null dereference.
     */
    public Cursor query(String sql) {
        if (db == null) {
            throw new NullPointerException(
                    "AndroidDatabaseAdapter query() db==null sql=" + sql);
        }
        Cursor rawQuery = db.rawQuery(sql, null);
        return rawQuery;
    }

    /**
     * Same as query, but without the null check on db.
     */
    public Cursor queryWithSql(String sql) {
        Cursor rawQuery = db.rawQuery(sql, null);
        return rawQuery;
    }

    /**
     * SQL errors are not turned into the CODE_ constants; execSQL throws instead, so a normal
     * return is always CODE_OK.
     */
    public int execute(String sql) {
        db.execSQL(sql);
        return DatabaseAdapter.CODE_OK;
    }

    protected int update(String sql) {
        return execute(sql);
    }

    protected int delete(String sql) {
        return execute(sql);
    }

    private boolean checkTables(SQLiteDatabase dataBase) {
        // 首先，判断表明是否存在；
        StringBuilder sb = new StringBuilder();
        // With the five names the result is "... name in ('hx_searchlog', 'hx_selfstock',
        // 'hx_stocklist', 'hx_version', 'hx_newslog')".
        sb.append("select count(type) from sqlite_master where type='table' and name in (");

        int length2 = TABLES.length;
        int size = length2 - 1;
        // The last name gets the closing "')" and every other name gets "', " so the list stays
        // well formed.
        for (int i = 0; i < length2; i++) {
            sb.append("'").append(TABLES[i]);
            if (i < size) {
                sb.append("', ");
            } else {
                sb.append("')");
            }
        }
        // 上面用于构造查询语句，下面用于真正执行查询。
        boolean r = false;
        Cursor c = null;
        int count = 0;
        try {
            c = dataBase.rawQuery(sb.toString(), null);
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
            }
            // sqlite_master holds each table name once, so a count of 5 means all five tables
            // exist; 4 or fewer means at least one is missing.
            r = count == TABLES.length;
        } catch (NullPointerException e) {
            // Throws again with the database, cursor, count and flag in the message to show which
            // step found a null.
            throw new NullPointerException(
                    "AndroidDatabaseAdapter checkTables dataBase=" + dataBase
                            + ",c=" + c + ", count=" + count + ", equalFlag=" + r);
        }

        return r;
    }

    /**
     * Returns true only when the whole asset was read and the output file was flushed and closed
     * without error; a null file returns false.
     */
    private boolean copyDataFromAsset(File dbFile) {
        boolean success = false;
        if (dbFile != null) {
            InputStream is = null;
            BufferedOutputStream os = null;

            try {
                is = context.getAssets().open(ASSET_DB);
                os = new BufferedOutputStream(new FileOutputStream(dbFile));
                byte[] buffer = new byte[10 * 1024];
                int readLength = -1;
                // read returns -1 at end of stream, which ends the loop; each pass writes up to 10
                // KB.
                while ((readLength = is.read(buffer)) > 0) {
                    os.write(buffer, 0, readLength);
                }
                success = true;
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException e) {
                    // A failed flush or close can lose buffered bytes, so the copy counts as
                    // failed even if every write succeeded.
                    success = false;
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return success;
    }
}
