/*
 * Exposes one SQLite table, logos, to other components through content URIs under a single
 * authority. A UriMatcher sorts each URI into the whole-table case or the single-row case (a
 * numeric id in the second path segment), and every operation branches on that result. The
 * database handle is opened once in onCreate and shared by all later calls, so onCreate must run
 * first. Inserts and updates run inside transactions whose exceptions are printed and swallowed.
 * Deletes, updates and inserts that yield a row id notify observers of the affected URI so
 * registered cursors can reload.
 */
package com.evtanix.plat.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class EQLogosProvider extends ContentProvider {

	
	/**
	 * Authority shared by CONTENT_URI and both matcher patterns; a URI with any other authority
	 * matches nothing and is rejected.
	 */
	public final static String AUTHORITY = "com.evtanix.weituo.android";
	
	/**
	 * Match codes returned by uriMatcher: LOGOS for the whole table, LOGO_ID for one row.
	 */
	public final static int LOGOS = 1;
	public final static int LOGO_ID = 2;
	
	public final static Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/logos");
	
	
	private final static UriMatcher uriMatcher;
	
	static{
		// NO_MATCH is what match() returns for unregistered URIs, which each operation below
		// rejects with IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "logos", LOGOS);
		// The # wildcard matches only a numeric segment, so logos/7 gives LOGO_ID with
		// getPathSegments().get(1) equal to "7", while logos/abc matches nothing.
		uriMatcher.addURI(AUTHORITY, "logos/#", LOGO_ID);
	}
	
	private SQLiteDatabase logosDB;
	private EQLogoDBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new EQLogoDBHelper(getContext());
		// Every operation shares this one writable handle; a null result reports failed creation
		// to the system.
		logosDB = dbHelper.getWritableDatabase();
		return (logosDB == null) ? false : true;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) 
	{
		int count = 0;
		switch(uriMatcher.match(uri))
		{
			case LOGOS:
				count = logosDB.delete("logos", where, whereArgs);
				break;

			case LOGO_ID:
				// For a path logos/7 the segments are [logos, 7], so the id sits at index 1.
				String logosId = uri.getPathSegments().get(1);
				// The id condition always applies; a caller's where clause is wrapped in
				// parentheses and ANDed on, so an OR inside it cannot widen the match: id 7 with
				// "a=1 OR b=2" becomes _id=7 AND (a=1 OR b=2).
				count = logosDB.delete("logos", "_id=" + logosId + 
						(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Notifies on the requested URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch(uriMatcher.match(uri))
		{
			case LOGOS:
				// Directory MIME type for the whole-table URI; the item type below marks a
				// single-row URI.
				type = "vnd.android.cursor.dir/vnd.hexin.logos";
				break;
			
			case LOGO_ID :
				type = "vnd.android.cursor.item/vnd.hexin.logos";
				break;
			
			default :		
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) 
	{
		long rowId = 0;
		// Inserts are accepted only on the table URI; a row URI such as logos/7 is rejected, since
		// the id comes from the database.
		if (uriMatcher.match(uri) != LOGOS){
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
		ContentValues values;
        if (initialValues != null) {
            // Works on a copy of the caller's values; a null argument becomes an empty set rather
            // than null.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        
        try{
        	logosDB.beginTransaction();
        	// insert returns -1 on failure instead of throwing, so the rowId > 0 check below
        	// decides success.
        	rowId = logosDB.insert("logos", null, values);
        	logosDB.setTransactionSuccessful();
        	// Only a positive id produces a result URI and a change notification; otherwise
        	// control falls through to return null.
        	if (rowId > 0) {
            	Uri logoUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(logoUri, null);
                return logoUri;
            }
        	
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	try {
				// Runs before the method returns, even on the success path; endTransaction commits
				// only if setTransactionSuccessful ran, so an exception before it rolls the insert
				// back.
				logosDB.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("logos");
        
        switch (uriMatcher.match(uri)) {
        case LOGO_ID:
            // Restricts the query to the row id from the URI; the builder ANDs any caller
            // selection with this condition.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        case LOGOS:
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        
        String orderBy;
        // A null or empty sortOrder falls back to ascending _id, giving results a stable order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id";
        } else {
            orderBy = sortOrder;
        }
        
        Cursor c = qb.query(
                logosDB,            
                projection,         
                selection,          
                selectionArgs,      
                null,     
                null,               
                orderBy             
        );
        // Registering the URI lets the notifyChange calls in delete, insert and update reach this
        // cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		switch(uriMatcher.match(uri))
		{
			case LOGOS:
				// update returns the number of changed rows; on an exception count stays 0 and the
				// transaction rolls back.
				logosDB.beginTransaction();
				try{
					count = logosDB.update("logos", values, where, whereArgs);
					logosDB.setTransactionSuccessful();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try {
						logosDB.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case LOGO_ID:
				String logoId = uri.getPathSegments().get(1);
				logosDB.beginTransaction();
				try{
					// Same composite condition as in delete: the row id ANDed with the
					// parenthesised caller clause.
					count = logosDB.update("logos", values, "_id=" + logoId +
							(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
					logosDB.setTransactionSuccessful();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try {
						logosDB.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);           
		}
		// Fires even when the update threw or matched no rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
