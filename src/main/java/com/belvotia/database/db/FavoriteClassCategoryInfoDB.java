/*
 * Stores a user's favorite categories in a single-table SQLite file, each row holding a main
 * category and, optionally, a sub category. open() must be called first because it creates the
 * helper that every other method uses. insertOrUpdate upserts by main id alone, or by main id and
 * sub id, and delete() clears all rows.
 */
package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteClassCategoryInfoDB {

	private DataBaseHelper dataBaseHelper;
	private Context context;

	public FavoriteClassCategoryInfoDB(Context context)
	{
		this.context = context;
	}
	
	private static class CategoryDBData
	{
		static final String DB_NAME="favoriate_class_category_info_db.db";
		static final int DB_VERSION=1;

		static final String DB_TABLE_NAME = "favorite_class_category_info";

		static final String MCN = "mainCategoryName";
		static final String MCI = "mainCategoryId";
		static final String SCN = "subCategoryName";
		static final String SCI = "subCategoryId";
		static final String SCU = "subCategoryImgUrl";
		static final String MCU = "mainCategoryImgUrl";
		
		
		/**
		 * Both ids are kept in text columns, which lets the string arguments of insertOrUpdate
		 * compare equal to them.
		 */
		static final String FAVORITE_CATEGORY_DB_CREATE = "create table "+DB_TABLE_NAME+"(_id integer primary key autoincrement, " 
			+ MCN +" text, "
			+ MCI +" text, "
			+ SCN +" text, "
			+ SCI +" text, "
			+ SCU +" text, "
			+ MCU +" text)";
		
		static final String DROP_FAVORITE_CATEGORY = "drop table if exists "+DB_TABLE_NAME;
	}
	
	private class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version)
		{
			super(context,name,factory,version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CategoryDBData.FAVORITE_CATEGORY_DB_CREATE);
			
		}

		/**
		 * Any version change drops the table and recreates it empty, so all stored favorites are
		 * lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(CategoryDBData.DROP_FAVORITE_CATEGORY);
			onCreate(db);
		}
		
	}
	
	
	public FavoriteClassCategoryInfoDB open() {
		dataBaseHelper = new DataBaseHelper(context, CategoryDBData.DB_NAME, null, CategoryDBData.DB_VERSION);
		return this; 
	}
	
	public void close()
	{
		dataBaseHelper.getReadableDatabase().close();
	}
	
	
	public Cursor getAllCategoryInfo() {
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		return db.query(CategoryDBData.DB_TABLE_NAME, null, null, null, null, null, null);
	}
	
	public void delete() {
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.delete(CategoryDBData.DB_TABLE_NAME,null,null);
	}
	
	/**
	 * Null arguments are left out of the values, so an update keeps the stored fields and an
	 * insert leaves them null.
	 */
	public void insertOrUpdate(String mainName, Integer mainId, String subName, Integer subId, String subUrl, String mainUrl)
	{
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		if(mainName!=null) values.put(CategoryDBData.MCN, mainName);
		if(mainId!=null) values.put(CategoryDBData.MCI, mainId);
		if(subName!=null) values.put(CategoryDBData.SCN, subName);
		if(subId!=null) values.put(CategoryDBData.SCI, subId);
		if(subUrl!=null) values.put(CategoryDBData.SCU, subUrl);
		if(mainUrl!=null) values.put(CategoryDBData.MCU, mainUrl);
				
		int isMax = 0;
		
		// With no sub id, only the main category's own row (the one whose sub id is null) matches.
		// A null mainId is bound as the text "null".
		if(subId == null) isMax = db.update(CategoryDBData.DB_TABLE_NAME, values, 
				CategoryDBData.MCI+" = ? and "+CategoryDBData.SCI+" is null "
				,new String [] { mainId+"" }
				);
		else
			isMax = db.update(CategoryDBData.DB_TABLE_NAME, values, 
					CategoryDBData.MCI+" = ? and "+CategoryDBData.SCI+" = ? "
					,new String [] { mainId+"", subId+"" }
					);
		
		// No row matched, so the values are inserted as a new row. Duplicates are avoided only
		// because insertion happens through this path.
		if( isMax <= 0)
		{
			db.insert(CategoryDBData.DB_TABLE_NAME, null, values);
		}
	}
	
	
}
