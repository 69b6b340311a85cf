package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps search keywords in one table. Call open() before any other method.
 */
public class RecentSearchKeywordDB {
	private Context context;
	private DataBaseHelper dataBaseHelper;
	public RecentSearchKeywordDB(Context context){
		this.context = context;
	}

	public RecentSearchKeywordDB open() {
		dataBaseHelper = new DataBaseHelper(context, RecentSearchKeywordData.DB_NAME,
				null, RecentSearchKeywordData.DB_VERSION);
		return this;
	}

	public void close() {
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		db.close();
	}

	public void insertOrUpdate(String keyword){
		// A null or empty keyword is ignored, both here and in delete(String).
		if(keyword==null) return;
		if(keyword.isEmpty()) return;
		ContentValues cv = new ContentValues();
		cv.put(RecentSearchKeywordData.KEYWORD, keyword);
		// where 절의 where 문을 만든다..
		String WHERE = RecentSearchKeywordData.KEYWORD+" = ? ";
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// The update only rewrites KEYWORD to the same value. Its count shows whether the keyword
		// exists, so each keyword is inserted once and keeps its original position.
		int updateCount = db.update(RecentSearchKeywordData.DB_TABLE_NAME, cv, WHERE, new String[]{keyword});
		// 업데이트가 되지 않은 경우 새로 삽입해준다.
		if(updateCount<=0)  db.insert(RecentSearchKeywordData.DB_TABLE_NAME, null, cv);
	}

	public void delete(String keyword){
		if(keyword==null) return;
		if(keyword.isEmpty()) return;
		// where 절의 where 문을 만든다..
		String WHERE = RecentSearchKeywordData.KEYWORD+" = ? ";
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.delete(RecentSearchKeywordData.DB_TABLE_NAME, WHERE, new String[]{keyword});
	}

	public Cursor getAllKeywords(){
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		// No order is given, so row order is not defined. The caller closes the cursor.
		Cursor c = db.query(RecentSearchKeywordData.DB_TABLE_NAME, null,null,null,null,null,null);
		return c;
	}

	/**
	 * With no argument, every keyword is removed.
	 */
	public void delete(){
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.delete(RecentSearchKeywordData.DB_TABLE_NAME, null,null);
	}

	private static class RecentSearchKeywordData {
		/**
		 * Raising this number drops the table and loses all keywords.
		 */
		static final int DB_VERSION = 1;
		static final String DB_TABLE_NAME = "recent_search_keyword" ;
		static final String DB_NAME = "recent_search_keyword.db" ;
		static final String RECENT_DB_CREATE = "create table "
				+ DB_TABLE_NAME
				+ "(_id integer primary key autoincrement,"
				+ "KEYWORD  text" // 검색어
				+ ")";
		static final String DROP_RECENT_TABLE = "drop table if exists "+DB_TABLE_NAME;
		static final String KEYWORD = "KEYWORD"; // 검색어
	}


	private class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * @param context
	 *            : 현재 화면의 context
	 * @param name
	 *            : 데이터베이스 이름
	 * @param factory
	 *            : 커서 펙토리
	 * @param version
	 *            : 데이터 베이스 버전 , DB 업그레이드를 위해 버전코드를 부여 합니다.
	 */
	DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// Called when no database exists in disk and the helper class needs
	// to create a new one.
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(RecentSearchKeywordData.RECENT_DB_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called when there is a database version mismatch meaning that
	// the version of the database on disk needs to be upgraded to
	// the current version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The simplest case is to drop the old table and create a new one.
		db.execSQL(RecentSearchKeywordData.DROP_RECENT_TABLE);
		// Create a new one.
		onCreate(db);
	}
}
}
