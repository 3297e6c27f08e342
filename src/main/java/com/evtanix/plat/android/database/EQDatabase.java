/*
 * Wraps the app's local SQLite stock database. On construction it opens the database through a
 * helper, and copies a bundled database out of the assets when the table list lacks the expected
 * stock table. Search methods classify the input as all digits, letters/digits, or text containing
 * CJK ideographs, then run SQL over the stock list and return cursors the caller must close.
 * Self-selected stocks live in a table plus an in-memory set; once a sync or offline load has
 * filled that set, membership checks use it alone, and adds and deletes notify registered
 * listeners whose code matches. Other methods bump search frequency and log times, rebuild the
 * stock list from a +/- diff through a temporary table, and store per-table versions; most of them
 * first check a table-name snapshot taken in init.
 */
package com.evtanix.plat.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtanix.common.ui.listener.EQStockStatusChangeListener;

import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EQDatabase implements EQDataBaseChangeListener{
	
	/**
	 * Used with matches(), so the whole input must be ASCII digits; an empty string fails because
	 * of the +.
	 */
	private static final Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]+"); 
	/**
	 * Covers the common CJK unified ideograph range and is used with find(), so a single such
	 * character anywhere in the input is enough.
	 */
	private static final Pattern CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]+");
	/**
	 * Checked only after the digit test, so in practice it routes inputs made of ASCII letters and
	 * digits that contain at least one letter.
	 */
	private static final Pattern LETTERORDIGIT_PATTERN = Pattern.compile("[a-zA-Z0-9]+"); 

    /**Database Name, which can not be modified*/
    public static final String DATABASE_NAME = "hexin.db";

    //------------------------------------------
    /**Database version, it is changed if update, such as structure updated*/
    public static final int DATABASE_VERSION = 1;
    
    /**Folder of database file in assets*/
    public static final String ASSETS_PATH = "";
   //------------------------------------------
    
    /**Operation lable for update*/
    public static final String OPERATION_ADD = "+";
    /**
     * Same text as the literal "+" and "-" markers that mergeStockListUpdate compares against the
     * first cell of each update row.
     */
    public static final String OPERATION_DEL = "-";
    
    private static final boolean DEBUG = false; // Change this for debug control

    /**
     * Needed both by the open helper and by the asset copy in init.
     */
    private final Context 			context;
    
    /**Path for database storing*/
    private static String 			DATABASE_PATH;
    /**
     * Created once in init; this object registers itself on it as the change listener.
     */
    private EQDataBaseHelper 		sqLiteOpenHelper;
    /**
     * Single writable handle that every query and update in this class goes through; close()
     * closes it.
     */
    private SQLiteDatabase 			mDataBase;
    
    //receive database change message 
    @Override
    public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Both helper callbacks are empty, so no schema is created or upgraded here; the stock tables
	 * come from the asset copy in init.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
    
    /*Array to store all the Column name in the stock table.*/
    private static final String[] STOCK = {
    	 StockList._ID 			  					
         , StockList.CODE   			  					
         , StockList.NAME  
         , StockList.PINYIN 		  					
         , StockList.MARKET 		  					
         , StockList.STAR		  					
         , StockList.FREQUENCY		  					
         , StockList.MARKET_ORDER
    };
    
    /**consist of all the tables in the database*/
    private String[] tableList = null;
    /**
     * Fixed to 0 and 1 by the constructor; handleStockStatusListener compares the action id
     * against them to choose which listener callback to fire.
     */
    private int ACTION_ID_ADD;
    private int ACTION_ID_DELETE;
    
    /**
     * Everything, including the listener list, is set up by init, so no other method may be called
     * before the constructor has finished.
     */
    public EQDatabase(Context context) {
    	ACTION_ID_ADD = 0;
    	ACTION_ID_DELETE = 1;
        this.context = context;
        init();
    }

    /**
     * Order matters: the listener is set before getWritableDatabase so create/upgrade callbacks
     * reach this object, and the path must be known before the assets can be copied to it.
     */
    private void init() {
    	sqLiteOpenHelper = new EQDataBaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteOpenHelper.setEQDataBaseChangeListener(this);
        mDataBase = sqLiteOpenHelper.getWritableDatabase();
        if (mDataBase != null){
            // Static, so all instances share the last opened path; it is the destination of the
            // asset copy below.
            DATABASE_PATH = mDataBase.getPath();
        }
        if (mDataBase != null && DATABASE_PATH != null) {    
            tableList = EQDataBaseHelper.getTableList(mDataBase);
            if(!hasTable("hx_stocklist")){
            	try {
					// After copying, the table list is read again so later hasTable checks see the
					// copied tables; on an IOException the trace is printed and the old snapshot
					// stays.
					EQDataBaseHelper.copyAssetsDataBase(this.context,DATABASE_NAME,DATABASE_PATH);
					 tableList = EQDataBaseHelper.getTableList(mDataBase);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        // Created unconditionally, even when the database failed to open, so register and remove
        // still work; Vector makes single add/remove calls synchronized.
        stockStatusListenerList = new Vector<EQStockStatusChangeListener>();
    }

    /**
     * Linear, case-sensitive scan of the snapshot. The snapshot is only taken when the database
     * opened, so a false answer also covers a failed open.
     */
    private boolean hasTable(String tableName) {
        if(tableList == null || tableName == null){
            return false;
        }
        
        for(int i = 0; i < tableList.length; i++){
            if(tableName.equals(tableList[i])){
                return true;
            }
        }
        return false;
    }
    /**
     * @param c
     * <ul>
     * <li>如果c是数字</li>
     * <li>	如果c是c0 或者 0c或shortkey(shortkey是 c 的全拼声母的组合) 或 code_skey(code_skey是c 0后的数字段)匹配
     * <li>		正序code 代码:  0-A > SH B
     * <li>	否则	
     * <li>		反序Shortkey/codeskey  和 代码: 指数排在最前面 , shortkey , codeskey作级   比如 SH AND SZ
     * <li>如果是字符
     * <li>	Pinyin 反序 为级, code  指数为前
     * <li>如果是中文
     * <li>	名称 反序   , shotkey 全拼声母的组合   
     * </ul>
     * @return
     */
    //数字 : Code 开头  + Shortkey ,  CodeSkey 
    //字母 : PinYin 开头   + Code 中间
    //汉字 : Name 开头
    public Cursor queryStock(CharSequence c) {
    	// Each branch below builds its own selection and order; all share this table, the column
    	// list and grouping by code.
    	String table = StockList.TABLE_NAME;
        String orderBy = null;
        String selection = null;
        // Grouping by code folds rows that share a code into one result row.
        String groupby = StockList.CODE;
        
        // Unlike the STOCK array, this list also returns shortkey and code_skey for the caller.
        String column = StockList._ID + ", " + StockList.CODE + ", " + StockList.NAME
        	+ ", " + StockList.PINYIN + ", " + StockList.MARKET
        	+ ", " + StockList.SHORT_KEY + ", " + StockList.CODE_SKEY
        	+ ", " + StockList.FREQUENCY + ", " + StockList.MARKET_ORDER; 
        Cursor mCursor2 = null;
        
        // Callers must handle a null cursor, returned for empty input or a missing stock table.
        if(c == null || c.length() == 0){
            return null;
        }
        
        if(mDataBase == null || !hasTable(StockList.TABLE_NAME)){
            return null;
        }
        // Uppercased before classification; the LIKE matches below compare ASCII letters
        // case-insensitively in SQLite, so case does not change the hits.
        String code = c.toString().toUpperCase();
        if(isDigital(code)){//数字
        	// For example "600" contains a zero and uses the default order (frequency, market
        	// order, code), while "12" sorts by frequency, then shorter shortkey, then shorter
        	// code_skey.
        	if(code.contains("0")){
        		orderBy = StockList.DEFAULT_SORT_ORDER;
        	}else{
        		orderBy = StockList.FREQUENCY + " DESC, " + "length(" + StockList.SHORT_KEY + ")" + " ASC, "
    			+ "length(" + StockList.CODE_SKEY + ")" + " ASC";
    		}
        		// Prefix match on four columns; at this point the spliced text has passed the
        		// all-digits check.
        		selection = "code" + " LIKE '" + code + "%" + "'" + " or "
        		+ "pinyin" + " LIKE '" + code + "%" + "'" + " or "
        		+ "code_skey" + " LIKE '" + code + "%" + "'" + " or "
        		+ "shortkey" + " LIKE '" + code + "%" + "'";
        	// String.format fills the five %s slots in order: columns, table, WHERE, GROUP BY and
        	// ORDER BY.
        	mCursor2 = mDataBase.rawQuery(String.format("SELECT %s FROM %s WHERE %s GROUP BY %s ORDER BY %s", 
        				column, table, selection, groupby, orderBy), null);
        } else if(isLetterOrDigit(code)){//字符
        	// Shorter pinyin first, so for input "PA" a stock whose pinyin is exactly "PA" sorts
        	// above "PAYH"; ties go by frequency, market order, then pinyin.
        	orderBy = "length(" + StockList.PINYIN + ")" + " ASC, "  
          + StockList.FREQUENCY + " DESC, "  
          + StockList.MARKET_ORDER + " ASC, "
          + StockList.PINYIN + " ASC";
        	// Pinyin must start with the input, while the code only has to contain it anywhere,
        	// e.g. "A1" matches a code with "A1" in its middle.
        	selection = "pinyin" + " LIKE '" + code + "%" + "'" + " or "
        		+ "code" + " LIKE '" + "%" + code + "%" + "'";
        	mCursor2 = mDataBase.rawQuery(String.format("SELECT %s FROM %s WHERE %s GROUP BY %s ORDER BY %s", 
    				column, table, selection, groupby, orderBy), null);
        } else if(containsChineseCode(code)){//汉字
        	// Reached by any input with at least one ideograph, including mixed text such as
        	// letters plus ideographs, since such text fails the letter/digit test. Shorter names
        	// sort first.
        	orderBy = "length(" + StockList.NAME + ")" + " ASC, "
        	+ StockList.FREQUENCY + " DESC, "
        	+ "length(" + StockList.SHORT_KEY + ")" + " ASC";
        	// free text input, passed as a bound argument
        	selection = "name" + " LIKE ?";
        	// The name prefix pattern is passed as a bound argument, e.g. input X becomes "X%".
        	mCursor2 = mDataBase.rawQuery(String.format("SELECT %s FROM %s WHERE %s GROUP BY %s ORDER BY %s", 
    				column, table, selection, groupby, orderBy), new String[] { code + "%" });
        } 

        // Stays null when the input fits none of the three patterns, e.g. "60-1" with a dash.
        return mCursor2;
    }
    
    /**
     * Whole-string match; null gives false.
     */
    private boolean isDigital(String s){   
        boolean result = false;
        if (s != null) {
            Matcher m;
            m = DIGITAL_PATTERN.matcher(s);
            result = m.matches();
        }
        return result;   
    }
    
    //判读字母 与数字
    private boolean isLetterOrDigit(String s){   
        // Whole-string match, so any space, punctuation or ideograph makes the result false; null
        // gives false.
        boolean result = false;
        
        if (s != null) {
            Matcher m;
            m = LETTERORDIGIT_PATTERN.matcher(s);
            result = m.matches();
        }
        return result;   
    } 
    
    // 判读中文
    private boolean containsChineseCode(String s){
        // find() only needs one matching run, so "AB" followed by an ideograph returns true.
        boolean result = false;
        
        if(s != null) {
        	Matcher m;
        	m = CHINESE_PATTERN.matcher(s);
        	result = m.find();
        }
        return result;
    }
 
    /**
     * Exact code match returning five columns; null when the code is null or the stock table is
     * not in the snapshot.
     */
    public Cursor queryStockByCode(CharSequence code) {
        Cursor mCursor  = null;
        if ( code != null && hasTable(StockList.TABLE_NAME) ) {
        	StringBuilder query = new StringBuilder();
        	query.append("SELECT _id,code,name,pinyin,market FROM ");
        	query.append(StockList.TABLE_NAME);
        	query.append(" WHERE code=?");
            mCursor = mDataBase.rawQuery(query.toString(), new String[] { code.toString() });
        } 
        return mCursor;
    }
    
    /**
     * 数字查询先按代码, 字符查询先按拼音
     * @param constraint
     * @return
     */
    public Cursor _queryStock(CharSequence constraint) {
            	
    	// Runs two capped queries and stitches them together: a code query and a pinyin query,
    	// ordered by the first character of the input.
    	String 	table 	= StockList.TABLE_NAME;
    	String[] columns = STOCK;
    	String 	selection 	= null;
    	String 	groupBy 	= StockList.CODE;
    	String 	having 		= null;
    	String 	orderBy 	= StockList.FREQUENCY + " DESC , " + StockList.PINYIN   +" ASC";
    	// The limit applies per query, so the merged result can hold up to 200 rows.
    	String 	limit 	= "100";
    	
    	Cursor mCursor1 = null;
    	Cursor mCursor2 = null;
    	if (constraint != null && mDataBase != null) {
    		
    		String upperConstraint = constraint.toString().toUpperCase();
    		// Only the first character decides the branch: "6A" takes the digit branch, and an
    		// empty string takes the letter branch, whose "**" pattern matches every non-null
    		// pinyin.
    		boolean startsWithDigit = upperConstraint.length() >0 ? Character.isDigit(upperConstraint.charAt(0)) : false;
    		String[] selectionArgs;
    		if( startsWithDigit ) {
    			orderBy = StockList.DEFAULT_SORT_ORDER;
    			// GLOB is case-sensitive, so both the column and the argument are uppercased.
    			selection = "UPPER(" + StockList.CODE + ") GLOB ?";
   
    			// Prefix pattern, e.g. "600" becomes "600*".
    			selectionArgs = new String[] {
    					constraint.toString().toUpperCase()+ "*" 
    					};
    			mCursor1 = mDataBase.query(table, columns, selection, selectionArgs,
	            		groupBy, having, orderBy, limit);
    			
    			orderBy 	= StockList.FREQUENCY + " DESC , " + StockList.PINYIN   +" ASC";
	    		// Second query: pinyin containing the text anywhere.
	    		selection = "UPPER(" + StockList.PINYIN + ") GLOB ?";
	    		selectionArgs  = new String[] {
	    			"*" + constraint.toString().toUpperCase() + "*" 
				}; 
				mCursor2 = mDataBase.query(table, columns, selection, selectionArgs,
						groupBy, having, orderBy, limit);
    		
    			// When no code starts with the text, the empty cursor is closed and replaced by a
    			// looser search for codes that contain it anywhere.
    			if( mCursor1 == null || mCursor1.getCount() <= 0 ) {
    				if( mCursor1 != null ) {
    					mCursor1.close();
    				}
    				orderBy = StockList.DEFAULT_SORT_ORDER;
      			  	selection = "UPPER(" + StockList.CODE + ") GLOB ?";
           			selectionArgs = new String[] {
        					"*"+constraint.toString().toUpperCase()+"*" 
        					};
        			mCursor1 = mDataBase.query(table, columns, selection, selectionArgs,
    	            		groupBy, having, orderBy, limit);
    			}
    			
    		} else {
    			// Letter branch: pinyin containing the text comes first, then codes containing it.
    			selection = "UPPER(" + StockList.PINYIN + ") GLOB ?";
	    		selectionArgs  = new String[] {
	                "*" + constraint.toString().toUpperCase() + "*"
				}; 
				mCursor1 = mDataBase.query(table, columns, selection, selectionArgs,
						groupBy, having, orderBy, limit);
				
    			orderBy = StockList.DEFAULT_SORT_ORDER;
	    		selection = "UPPER(" + StockList.CODE + ") GLOB ?";
       			selectionArgs = new String[] {
    					"*"+constraint.toString().toUpperCase()+"*" 
    					};
    			mCursor2 = mDataBase.query(table, columns, selection, selectionArgs,
	            		groupBy, having, orderBy, limit);
    		}
    	}
    	
    	Cursor mCursor = null;
    	// MergeCursor shows all rows of the first cursor, then those of the second; nothing
    	// removes a stock that appears in both.
    	if( mCursor1 != null  && mCursor2 != null ) {
    		mCursor = new MergeCursor( new Cursor[] { mCursor1, mCursor2 } ) ;
    	} else if( mCursor1 != null ){
    		mCursor = mCursor1;
    	} else {
    		// Null when the constraint or the database was null.
    		mCursor = mCursor2;
    	}
    	
    	return mCursor;
    }
    
    // 更新搜索记录
    public void recordSearchLog(String code) {  
        // Nothing is recorded for a null code or an unopened database.
        if (mDataBase == null || code == null){
        	return;
        }
        
        // Exact lookup; only when a stock row exists are frequency and the log touched.
        Cursor cursor = mDataBase.query(StockList.TABLE_NAME, 
        		new String[]{StockList.CODE}, 
        		StockList.CODE + " = ?", 
        		new String[]{code}, 
        		null, 
        		null, 
        		null);
        
        if(cursor != null && cursor.moveToFirst()){
        	// Uses the stored code value for both statements below.
        	code = cursor.getString(0);

        	// 更新股票搜索频率
        	StringBuilder sql = new StringBuilder();
        	sql.append("UPDATE ");
        	sql.append(StockList.TABLE_NAME);
        	sql.append(" SET ");
        	sql.append(StockListColumns.FREQUENCY);
        	sql.append(" = ");
        	sql.append(StockListColumns.FREQUENCY);
        	sql.append(" + 1 WHERE code = ?");
        	// Raising frequency moves this stock up in every search ordered by frequency
        	// descending.
        	mDataBase.execSQL(sql.toString(), new Object[] { code });

        	// 更新股票搜索日志
        	sql.setLength(0);
        	sql.append("SELECT ");
        	sql.append(SearchLogColumns.CODE);
        	sql.append(" FROM ");
        	sql.append(SearchLog.TABLE_NAME);
        	sql.append(" WHERE ");
        	sql.append(SearchLogColumns.CODE);
        	sql.append(" = ?");
        	// A null factory means the default cursor type; the last argument names the edit
        	// table.
        	Cursor logCursor = mDataBase.rawQueryWithFactory(null, sql.toString(), new String[] { code }, SearchLog.TABLE_NAME);
        	// Existing log row gets a new timestamp, otherwise one is inserted, so each call
        	// through this method leaves one log row per code.
        	if (logCursor != null && logCursor.moveToFirst()) {
        		sql.setLength(0);
        		sql.append("UPDATE ");
        		sql.append(SearchLog.TABLE_NAME);
        		sql.append(" SET ");
        		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
        		sql.append(" = ");
        		// Millisecond time is appended into the SQL text as a number.
        		sql.append(System.currentTimeMillis());
        		sql.append(" WHERE ");
        		sql.append(SearchLogColumns.CODE);
        		sql.append(" = ?");
        		mDataBase.execSQL(sql.toString(), new Object[] { code });
        	} else {
        		sql.setLength(0);
        		sql.append("INSERT INTO ");
        		sql.append(SearchLog.TABLE_NAME);
        		sql.append(" (");
        		sql.append(SearchLogColumns.CODE);
        		sql.append(" , ");
        		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
        		// Here the time is appended as a double-quoted literal, while the code is bound.
        		sql.append(" ) VALUES ( ? , \"");
        		sql.append(System.currentTimeMillis());
        		sql.append("\" )");
        		mDataBase.execSQL(sql.toString(), new Object[] { code });
        	}
        	// The log cursor is closed inside the branch; the stock cursor is closed after it.
        	logCursor.close();
        }
        cursor.close();
    }
    
    /**
     * 搜索日志
     * 
     * @param count
     * 
     * @return Cursor
     */
    public Cursor querySearchLog(int count) {
    	// A non-positive count, or no database, returns null without querying.
    	Cursor cursor = null;
    	if (mDataBase == null || count <= 0) {
    		return cursor;
    	}

		StringBuilder sql = new StringBuilder();
		// Short aliases: a is the stock list and b the search log in the join below.
		final String TABLE_A = "a";
		final String TABLE_B = "b";
		 // TABLE_A is stocklist , TABLE_B is searchlog 
		StringBuilder temp = new StringBuilder();
		temp.append(TABLE_A);
		temp.append(".");
		// Builds, for count 5: SELECT a._id as _id, a.code as code, a.name as name, a.pinyin as
		// pinyin, b.lasttime as lasttime FROM stocklist a, searchlog b WHERE a.code = b.code group
		// by lasttime, code order by lasttime DESC LIMIT 5.
		sql.append("SELECT ");
		sql.append(temp);
		sql.append(StockListColumns._ID);
		sql.append(" as ");
		sql.append(BaseColumns._ID);
		sql.append(", ");
		sql.append(temp);
		sql.append(StockListColumns.CODE);
		sql.append(" as ");
		sql.append(StockListColumns.CODE);
		sql.append(", ");
		sql.append(temp);
		sql.append(StockListColumns.NAME);
		sql.append(" as ");
		sql.append(StockListColumns.NAME);
		sql.append(", ");
		sql.append(temp);
		sql.append(StockListColumns.PINYIN);
		sql.append(" as ");
		sql.append(StockListColumns.PINYIN);
		temp = new StringBuilder();
		temp.append(TABLE_B);
		temp.append(".");
		sql.append(", ");
		sql.append(temp);
		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
		sql.append(" as ");
		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
		sql.append(" FROM ");
		sql.append(StockList.TABLE_NAME);
		temp = new StringBuilder();
		temp.append(TABLE_A);
		sql.append(" ");
		sql.append(temp);
		sql.append(", ");
		sql.append(SearchLog.TABLE_NAME);
		temp = new StringBuilder();
		temp.append(TABLE_B);
		sql.append(" ");
		sql.append(temp);
		sql.append(" WHERE ");
		temp = new StringBuilder();
		temp.append(TABLE_A);
		temp.append(".");
		temp.append(StockListColumns.CODE);
		sql.append(temp);
		sql.append(" = ");
		temp = new StringBuilder();
		temp.append(TABLE_B);
		temp.append(".");
		temp.append(SearchLogColumns.CODE);
		sql.append(temp);
		// Grouping by time and code collapses join duplicates, e.g. two stock rows sharing one
		// code and one log row yield a single result row.
		sql.append(" group by ");
		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
		sql.append(", ");
		sql.append(StockListColumns.CODE);
		sql.append(" order by ");
		sql.append(SearchLogColumns.LAST_SEARCH_TIME);
		sql.append(" DESC ");
		sql.append("LIMIT ");
		sql.append(count);
		// Only an int is spliced in, so no arguments are bound.
		cursor = mDataBase.rawQuery(sql.toString(), null);
		return cursor;
    }
   
    /**
     * Two phases: the current stock list is copied into a temporary table and the diff is applied
     * there; then, inside one transaction, the stock list is dropped, recreated and refilled from
     * the copy. The table argument only gates the call and names the version entry; the rebuilt
     * table is always StockList.TABLE_NAME.
     */
    public void mergeStockListUpdate(String table, String[] colums, String[][] updateTable, int verison){
    	final String TEMP_TABLE = "TEMP_TABLE";

        if ( !hasTable(table) || colums == null || updateTable==null) {
        	return;
        }
        StringBuffer sb = new StringBuffer();
        long beginTime;
        try{
        	// clear
        	// create temp table
        	if(hasTable(TEMP_TABLE)){
        		sb.append("DROP TABLE ");
        		sb.append(TEMP_TABLE);
        		mDataBase.execSQL(sb.toString());
        		sb.setLength(0);
        	}
        	// A TEMPORARY table exists only on this connection.
        	sb.append("CREATE TEMPORARY TABLE ");
        	sb.append(TEMP_TABLE);
        	sb.append(" (_id INTEGER PRIMARY KEY, code TEXT, name TEXT, pinyin TEXT, market INTEGER, star INTEGER, frequency INTEGER, market_order INTEGER, shortkey TEXT, code_skey TEXT)");
        	mDataBase.execSQL(sb.toString());
        	
        	sb.setLength(0);
        	sb.append("INSERT INTO ");
        	sb.append(TEMP_TABLE);
       	 	sb.append(" SELECT _id, code, name, pinyin, market, star, frequency, market_order, shortkey, code_skey FROM ");
       	 	sb.append(StockList.TABLE_NAME);
       	 	mDataBase.execSQL(sb.toString());   		
       // update data in the temp table
        	for(int i=0; i<updateTable.length; i++){
        		sb.setLength(0);
        		Object[] bindArgs = new Object[0];
        		if("+".equals(updateTable[i][0])){
        			bindArgs = new Object[colums.length - 1];
        			sb.append("INSERT INTO ");
        			sb.append(TEMP_TABLE);
        			sb.append("(");
        			for(int j=1; j<colums.length; j++){
        				sb.append(colums[j]);
        				if(j<colums.length-1){
        					sb.append(",");
        				}
        			}
        			sb.append(") VALUES (");
        			for(int j=1; j<colums.length; j++){
        				sb.append("?");
        				// String.valueOf turns a null cell into the text "null".
        				bindArgs[j - 1] = String.valueOf(updateTable[i][j]);
        				if(j<colums.length-1){
        					sb.append(",");
        				}
        			}
        			sb.append(")");
        		}else if ("-".equals(updateTable[i][0])) {
        			bindArgs = new Object[colums.length - 1];
        			sb.append("DELETE FROM ");
        			sb.append(TEMP_TABLE);
        			sb.append(" WHERE ");
        			for(int j=1; j<colums.length; j++){
            			sb.append(colums[j]).append(" = ");
            			sb.append("?");
            			// A delete only removes rows that equal the update row in every listed
            			// column.
            			bindArgs[j - 1] = String.valueOf(updateTable[i][j]);
            			if(j<colums.length-1){
            				sb.append(" and ");
            			}
            		}
        			sb.append("");
				}
        		mDataBase.execSQL(sb.toString(), bindArgs);
        	}
 
        }catch(Exception e){
        	e.printStackTrace();
        	return;
        }
        	
    	try{
    		 // endTransaction in finally rolls back unless setTransactionSuccessful was reached,
    		 // so the stock list is either fully replaced or left as it was.
    		 mDataBase.beginTransaction();
    		 beginTime = System.currentTimeMillis();
    		 // delete the old table    		 
    		sb.setLength(0);
    		sb.append("DROP TABLE ");
    		sb.append(StockList.TABLE_NAME);
    		mDataBase.execSQL(sb.toString());
    		// create the new table
    		sb.setLength(0);
    		sb.append("CREATE TABLE ");
    		sb.append(StockList.TABLE_NAME);
    		sb.append(" (_id INTEGER PRIMARY KEY, code TEXT, name TEXT, pinyin TEXT, market INTEGER, star INTEGER, frequency INTEGER, market_order INTEGER, shortkey TEXT, code_skey TEXT)");
    		mDataBase.execSQL(sb.toString());
       		// copy temptable to newstocklist
    		sb.setLength(0);
    		sb.append("INSERT INTO ");
    		sb.append(StockList.TABLE_NAME);
    		sb.append(" SELECT _id, code, name, pinyin, market, star, frequency, market_order, shortkey, code_skey FROM ");
    		sb.append(TEMP_TABLE);
    		mDataBase.execSQL(sb.toString());
    		  		// delete temptable
    		sb.setLength(0);
    		sb.append("DROP TABLE ");
    		sb.append(TEMP_TABLE);
    		mDataBase.execSQL(sb.toString());
    		beginTime = System.currentTimeMillis() - beginTime;    		
    		mDataBase.setTransactionSuccessful();
        }catch(Exception e){
        	e.printStackTrace();
        	return;
        }finally{
        	// endTransaction is only called on an open handle.
        	if (mDataBase != null && mDataBase.isOpen()) {
        		mDataBase.endTransaction();
        	}
        }
    	
    	// Only reached after a committed swap, since both catch blocks return first.
    	setTableVersion(table,verison);

    }
    
    /**
     * add selfstock.
     * @param code
     */
    public void addSelfstock(String code){
    	// Skips a missing table, a null code, or a code already marked, whether by the cache or by
    	// a query.
    	if(!hasTable(Selfstock.TABLE_NAME) || code == null){
    		return;
    	}
    	if(isSelfstock(code)){
    		return;
    	}
    	
    	StringBuffer sb = new StringBuffer();
    	sb.setLength(0);
		sb.append("INSERT INTO ");
		sb.append(Selfstock.TABLE_NAME);
		sb.append("(");
		sb.append(SelfstockColumns.CODE);
		sb.append(") VALUES (?)");
		mDataBase.execSQL(sb.toString(), new Object[] { code });
		
		// Before any sync or offline load the set is null; isSelfstock then queries the table
		// instead.
		if(selfStockHashSet != null){
			selfStockHashSet.add(code);
		}
		
		//通知所有股票状态变化注册器，股票增加自选
		handleStockStatusListener(ACTION_ID_ADD,code);
    }
    
    /**
     * delete selfstock.
     * @param code
     */
    public void deleteSelfstock(String code){
    	// Removes every row with this code and notifies listeners even when no row existed.
    	if(code == null || !hasTable(Selfstock.TABLE_NAME)){
    		return;
    	}
    	
    	StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ");
		sb.append(Selfstock.TABLE_NAME);
		sb.append(" WHERE ");
		sb.append(SelfstockColumns.CODE);
		sb.append(" = ?");
		mDataBase.execSQL(sb.toString(), new Object[] { code });
		
		if(selfStockHashSet != null){
			selfStockHashSet.remove(code);
		}
		
		//通知所有股票状态变化注册器，股票变无自选
		handleStockStatusListener(ACTION_ID_DELETE,code);
    }
    
    /**
     * sync selfstock info.
     * @param codelist
     */
    public void syncSelfstock(String[] codelist){
    	// Full replace: WHERE 1 is always true, so every row is deleted before the new list is
    	// inserted.
    	if(!hasTable(Selfstock.TABLE_NAME)){
    		return;
    	}
    	
    	StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM ");
		sb.append(Selfstock.TABLE_NAME);
		sb.append(" WHERE 1");
		 // delete 
		mDataBase.execSQL(sb.toString());
		 // insert selfstock
		if(codelist != null){
			for(int i=0; i<codelist.length; i++){
				sb.setLength(0);
				sb.append("INSERT INTO ");
				sb.append(Selfstock.TABLE_NAME);
				sb.append("(");
				sb.append(SelfstockColumns.CODE);
				sb.append(") VALUES (?)");
				
				// String.valueOf stores a null entry as the text "null", while initSelfCodeSet
				// skips nulls.
				mDataBase.execSQL(sb.toString(), new Object[] { String.valueOf(codelist[i]) });
			}
		}
		
		// A null list leaves both the table and the cache empty.
		initSelfCodeSet(codelist);
    }
    
    //查找股票是否为自选
    private HashSet<String> selfStockHashSet;
    /**
     * Once the set exists it is the only source; before that each call runs one query, with a null
     * code bound as "null".
     */
    public boolean isSelfstock(String code){
    	if(selfStockHashSet != null){
    		return selfStockHashSet.contains(code);
    	}
    	
    	if(!hasTable(Selfstock.TABLE_NAME)){
    		return false;
    	}
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("SELECT ");
    	sb.append(SelfstockColumns.CODE);
    	sb.append(" FROM ");
    	sb.append(Selfstock.TABLE_NAME);
    	sb.append(" WHERE ");
    	sb.append(SelfstockColumns.CODE);
    	sb.append(" = ?");
    	sb.append("");
    	
    	boolean isSelfStock=false;
   	Cursor cursor = mDataBase.rawQuery(sb.toString(), new String[] { String.valueOf(code) });
    	if(cursor.moveToFirst()){
    		 isSelfStock = true;
		}
    	cursor.close();
    	return isSelfStock;
    }
    
    //初始化自选股列表
    private void initSelfCodeSet(String[] codelist){
    	 // prepare 缓存
	    if(selfStockHashSet != null){
			// An existing set is cleared in place; otherwise one with initial capacity 10 is
			// created.
			selfStockHashSet.clear();
		}else{
		    selfStockHashSet = new HashSet<String>(10);
		}
		if(codelist != null){
			int len = codelist.length;
			for(int i=0; i<len; i++){
				if(codelist[i] != null){
					selfStockHashSet.add(codelist[i]);
				}
			}
		}
    }
    
    /**
     * 是否是可交易股票
     * @param code
     *                股票代码
     * @return boolean
     */ 

    public boolean isTradeable(String code){
    	// Returns false for a missing table or an unknown code.
    	if(!hasTable(StockList.TABLE_NAME)){
    		return false;
    	}
    	
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("SELECT ");
    	sb.append(StockListColumns.MARKET);
    	sb.append(" FROM ");
    	sb.append(StockList.TABLE_NAME);
    	sb.append(" WHERE ");
    	sb.append(StockListColumns.CODE);
    	sb.append(" = ?");
    	sb.append("");
    	
    	boolean tradeable=false;
    	Cursor cursor = mDataBase.rawQuery(sb.toString(), new String[] { String.valueOf(code) });
    	if(cursor.moveToFirst()){
    		String market = cursor.getString(0);
    		// The stored market text is matched as a whole entry of this semicolon-separated list.
    		tradeable = ";17;18;19;20;33;34;35;36;144;".contains(";" + market + ";");
		}
    	cursor.close();
    	
    	return tradeable;
    }
    
    /**
     * 拷贝离线数据
     * 
     * @return String[][]
     */
    public String[][] loadSelfstockOfflineData(){
    	// Joins self stocks to the stock list; each row holds code, name, price, perrise and rise
    	// in that order, with nulls turned into "". Null is returned when nothing matches.
    	String[][] originStockData = null;
    	if(hasTable(Selfstock.TABLE_NAME)){
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("SELECT ");
	    	sb.append("selfstock.code,stocklist.name,selfstock.price,selfstock.perrise,selfstock.rise");
	    	sb.append(" FROM ");
	    	sb.append(" selfstock,stocklist");
	    	sb.append(" WHERE ");
	    	sb.append(" selfstock.code = stocklist.code ");
	    	Cursor cursor = mDataBase.rawQuery(sb.toString(), null);
	    	if(cursor.moveToFirst()){
	    		// getCount sizes the array; moveToNext at the end of each row walks the cursor in
	    		// step with i.
	    		int rowNumber = cursor.getCount();
	    		int colNumber = cursor.getColumnCount();
	    		originStockData = new String[rowNumber][colNumber];
	    		for(int i=0; i<rowNumber; i++){
	    			for(int j=0; j<colNumber; j++){
	    				originStockData[i][j] = cursor.getString(j);
	    				if(originStockData[i][j] == null){
	    					originStockData[i][j] = "";
	    				}
		    		}
	    			cursor.moveToNext();
	    		}
			}
	    	cursor.close();
    	}
    	
		 // restore
	    String[] codelist = null;
	    if(originStockData != null){
		    int len = originStockData.length;
		    codelist = new String[len];
			for(int i=0; i<len; i++){
				codelist[i] = originStockData[i][0];
			}
	    }
	    // Rebuilds the cache from the loaded codes, so after this isSelfstock no longer queries;
	    // with no rows the set becomes empty.
	    initSelfCodeSet(codelist);
    	
    	return originStockData;
    }
    
    /**
     * 保存离线数据
     * 
     * @param originStockData
     * 
     * @return void
     */
    public void saveSelfstockOfflineData(String[][] originStockData){
    	// A null array is ignored; one UPDATE runs per row.
    	if(originStockData == null){
    		return;
    	}
    	
		StringBuffer sb = new StringBuffer();
    	for(int i=0; i<originStockData.length; i++){
    		sb.setLength(0);
			sb.append("UPDATE ");
			sb.append(Selfstock.TABLE_NAME);
			sb.append(" SET ");
			sb.append(SelfstockColumns.NAME);
			sb.append(" = ?,");
			sb.append(SelfstockColumns.PRICE);
			sb.append(" = ?,");
			sb.append(SelfstockColumns.RISE);
			sb.append(" = ?,");
			sb.append(SelfstockColumns.PERRISE);
			sb.append(" = ?");
			sb.append(" WHERE ");
			sb.append(SelfstockColumns.CODE);
			sb.append(" = ?");
			
			// Binds cell 1 to name, 2 to price, 3 to rise, 4 to perrise and 0 to the code; rows
			// whose code is not in the table change nothing.
			mDataBase.execSQL(sb.toString(), new Object[] {
					String.valueOf(originStockData[i][1]),
					String.valueOf(originStockData[i][2]),
					String.valueOf(originStockData[i][3]),
					String.valueOf(originStockData[i][4]),
					String.valueOf(originStockData[i][0])
			});
		}
    }
    	
	/**
	 * get table version.
	 * @return
	 */
    public int getTableVersion(String talbename ){
    	// -1 means no version row was found.
    	int version = -1;
    	   
    	// GLOB uses the name as a pattern: an exact, case-sensitive match unless the name contains
    	// wildcard characters.
    	Cursor cursor = mDataBase.query(
    			TableVersion.TABLE_NAME, 
    			new String[]{TableVersion.VERSION}, 
    			TableVersion.TABLE + " GLOB ?", 
    			new String[]{talbename}, 
    			null, 
    			null,
    			null);
    	if(cursor!=null){
    		// getInt is only read when at least one row exists.
    		cursor.moveToFirst();
    		int rowNumber = cursor.getCount();
    		if(rowNumber>0){
    			version = cursor.getInt(0);
    		}
    		cursor.close();
    	}
    	
    	return version;
    }
    /**
     * get table verion  SQL...
     * @return
     */
    
    public static class TableVersion implements TableVersionColumns {
    	/**
    	 * These helpers put the table name and version inside double quotes in the SQL text rather
    	 * than binding them.
    	 */
    	public static final String TABLE_NAME = "table_version";
    	public static String getUpdateSQL(String table, int version){    	
        	StringBuilder sql = new StringBuilder();
        	sql.append("UPDATE ");
        	sql.append(TableVersion.TABLE_NAME);
        	sql.append(" SET ");
        	sql.append(TableVersionColumns.VERSION);
        	sql.append(" = \"");
        	sql.append(version);
        	sql.append("\"");
        	sql.append(" WHERE ");
        	sql.append(TableVersionColumns.TABLE);
        	sql.append(" = \"");
        	sql.append(table);
        	sql.append("\"");	
    		return sql.toString();
        }
        public static String getSQL(String table ){
	    	StringBuilder sql = new StringBuilder();
	    	sql.append("SELECT ");
	    	sql.append(TableVersionColumns.VERSION);
	    	sql.append(" FROM ");
	    	sql.append(TableVersion.TABLE_NAME);
	    	sql.append(" WHERE ");
	    	sql.append(TableVersionColumns.TABLE);
	    	sql.append(" = \"");
	    	sql.append(table);
	    	sql.append("\"");
	    	return sql.toString();
        }
    }
    /**
     * 设置表版本
     * @param table
     * @param version
     * @return void
     */
    public void setTableVersion(String table, int version) {

    	if(mDataBase != null ){    		
    		// Binds both values; when no row names the table, the UPDATE changes nothing and no
    		// row is added.
    		mDataBase.execSQL("UPDATE " + TableVersion.TABLE_NAME + " SET " + TableVersionColumns.VERSION
    				+ " = ? WHERE " + TableVersionColumns.TABLE + " = ?",
    				new Object[] { String.valueOf(version), String.valueOf(table) });
    	}
    }
    
    
    public static interface BaseColumns {
    	public static final String _ID = "_id";
    }
    
	public static interface StockListColumns extends BaseColumns {
        public static final String CODE 		= "code";
        public static final String NAME		= "name";
        public static final String PINYIN  		= "pinyin";
        public static final String MARKET  		= "market";
        public static final String STAR 		= "star";
        public static final String FREQUENCY  	= "frequency";
        public static final String MARKET_ORDER = "market_order";
        public static final String SHORT_KEY 	= "shortkey";
        public static final String CODE_SKEY 	= "code_skey";
    }
    /**Single stock*/
    public static final class StockList implements StockListColumns {
        public static final String TABLE_NAME = "stocklist";
        /**按查询频率反序, 市场顺序与代码正序*/
    	public static final String DEFAULT_SORT_ORDER = StockList.FREQUENCY + " DESC , " 
                					+ StockList.MARKET_ORDER  			+ "  ASC , " 
                					+ StockList.CODE + " ASC";

        private StockList() {}
    }
    
    public static interface SelfstockColumns extends BaseColumns{
        public static final String CODE 		= "code";
        public static final String NAME 		= "name";
        public static final String PRICE 		= "price";
        public static final String RISE 		= "rise";
        public static final String PERRISE 		= "perrise";
    }
    /**自选股*/
    public static final class Selfstock implements SelfstockColumns {
    	public static final String TABLE_NAME = "selfstock";

        private Selfstock() {}
    }

    public static interface SearchLogColumns extends BaseColumns {
        public static final String CODE = "code";
        public static final String LAST_SEARCH_TIME = "lasttime";
    }
    /**搜索日志*/
    public static final class SearchLog implements SearchLogColumns {
        public static final String TABLE_NAME = "searchlog";
        public static final String DEFAULT_SORT_ORDER = SearchLogColumns.LAST_SEARCH_TIME + " DESC";

        private SearchLog() {}
    }
    
    public static interface TableVersionColumns {
        /**
         * The table-name column is called "name" in the version table.
         */
        public static final String TABLE 		= "name";
        public static final String VERSION		= "version";
        public static final String NOTE 		= "note";
    }
    
    public static interface Associate extends BaseColumns {
        public static final String CODE_LIST = "codelist";
        public static final String CODE = "code";

    }
    
    public void close(){
        // Closes the handle opened in init; the helper and the listener list stay as they are.
        mDataBase.close();
    }
    
    /**
     * @Description: 根据股票代码查找股票的交易方式,用于代码搜索中合约的显示
     * @Warning: 只能用于搜索中对合约方式的获取,因为与后面数据刷新中,返回的市场类别不一致,导致界面不能更新新的交易方式
     * 
     * @param code
     * 			股票代码
     * @return market
     */
    //查询交易方式
    public int queryMarket(String code) {
    	// -1 for a missing table, an unknown code, or a market that does not parse as an int, e.g.
    	// a null value.
    	if(!hasTable(StockList.TABLE_NAME)){
    		return -1;
    	}
    	int market=-1;
    	StringBuffer sb = new StringBuffer();
    	sb.append("SELECT ");
    	sb.append(StockListColumns.MARKET);
    	sb.append(" FROM ");
    	sb.append(StockList.TABLE_NAME);
    	sb.append(" WHERE ");
    	sb.append(StockListColumns.CODE);
    	sb.append(" = ?");
    	sb.append("");
    	
    	Cursor cursor = mDataBase.rawQuery(sb.toString(), new String[] { String.valueOf(code) });
    	if(cursor.moveToFirst()){
    		String _market = cursor.getString(0);
    		try {
				market = Integer.parseInt(_market);
			} catch (Exception e) {
				market=-1;
			}
		}
    	cursor.close();
    	
    	return market;
    }
   
	 /**
     * @describe 只返回自选股的代码序列
     * @return
     * @return String[]
     */
    public String[] getSelfCodeList(){
    	// Null when the table is missing or holds no rows; otherwise distinct codes in cursor
    	// order.
    	if(!hasTable(Selfstock.TABLE_NAME)){
    		return null;
    	}
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("SELECT ");
    	sb.append(" DISTINCT(").append(SelfstockColumns.CODE).append(")");
    	sb.append(" FROM ");
    	sb.append(Selfstock.TABLE_NAME);
    	
    	String[] stocklist = null;
    	Cursor c = mDataBase.rawQuery(sb.toString(), null);
    	
    	// The array is sized from getCount and filled by the do/while, which stops when moveToNext
    	// fails.
    	if(c != null && c.moveToFirst() && c.getCount() > 0){
	    	stocklist = new String[c.getCount()];
	    	int index = 0;
	    	do{
	    		stocklist[index++] = c.getString(0);
	    	}while(c.moveToNext());	
    	}
    	c.close();
    	return stocklist;

    }
    /**
     * 处理股票状态改变监听器
     * @param actionId
     * @param stockCode
     */
    public void handleStockStatusListener(int actionId, String stockCode){
    	  //通知所有股票状态变化注册器
    	  if(stockStatusListenerList != null){
    		  // Only listeners whose own stock code equals stockCode are called; an action id
    		  // other than add or delete calls nothing.
    		  int size = stockStatusListenerList.size();
    		  for(int i = 0; i < size; i++){
    			  EQStockStatusChangeListener stockStatusChangeListener = stockStatusListenerList.get(i);
    			  if(stockStatusChangeListener != null && stockCode != null && stockCode.equals(stockStatusChangeListener.getStockCode())){
    				  if(actionId == ACTION_ID_ADD){
    					  stockStatusChangeListener.onChangeToSelfStock();
    				  }else if(actionId == ACTION_ID_DELETE){
    					  stockStatusChangeListener.onChangeToNotSelfStock();
    				  }
    			  }
    		  }
    	  }
    }
    
    /**
     * Declared here but created in init, so it is never null after construction.
     */
    private Vector<EQStockStatusChangeListener> stockStatusListenerList;
    /**
     * 注册股票状态改变监听器
     * @param changeListener
     */
    public void registerStockStatusListener(EQStockStatusChangeListener changeListener){
    	  // Registering the same listener twice (by equals) keeps one entry.
    	  int size = stockStatusListenerList.size();
    	  for(int i = 0; i < size; i++){
    		  EQStockStatusChangeListener listener = stockStatusListenerList.get(i);
    		  if(listener.equals(changeListener)){
    			  return;
    		  }
    	  }
    	  stockStatusListenerList.add(changeListener); 
    }
    
    /**
     * 移除股票状态改变监听器
     * @param changeListener
     */
    public void removeStockStatusListener(EQStockStatusChangeListener changeListener){
    	// Removes the first element equal to the argument; an unknown listener leaves the list
    	// unchanged.
    	stockStatusListenerList.remove(changeListener);
    }
}
