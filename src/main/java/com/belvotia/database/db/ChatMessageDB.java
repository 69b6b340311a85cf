/*
 * Keeps one user's chat history in a local SQLite file, with one table per user inside a single
 * shared database file. The constructor builds the table name and its CREATE statement, and open()
 * must run before any other method because it creates the helper, makes the table if it is absent
 * and adds any columns an older table lacks. Messages are stored and updated through
 * insertDataOrUpdate, which treats the message time as the row key. The read-state methods then
 * flip the two Y/N flag columns, and getNotReadCount counts rows still flagged as unread.
 */
package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.belvotia.lib.network.packet.model.ChattingMessage;

public class ChatMessageDB {

	private DataBaseHelper mDataBaseHelper;
	private Context mContext;

    private String mDbTableName;
    /**
     * Kept as a field because it runs twice: from onCreate when the database file is new, and
     * again from open() for every user.
     */
    private String mCreateTableQuery;
	private String mUserIdx;


	public ChatMessageDB(Context context, String userIdx){
		mContext = context;
		mUserIdx = userIdx;
		// Dots are replaced because they are not valid in an unquoted table name; for example,
		// user "1.2" gives the table chat_message_1_2.
		String name = ChatMessageData.DB_TABLE+mUserIdx;
		mDbTableName = name.replaceAll("\\.", "_");

		String createTable;

		// IF NOT EXISTS makes it harmless to run this on every open(). _ID takes column position 0
		// and the fields follow in the order that the COLUMN_ constants expect.
		createTable = "CREATE TABLE IF NOT EXISTS "+mDbTableName+" ( "
				+ "_ID integer primary key autoincrement, "
				+ChatMessageData.CHAT_USERNAME+" TEXT NULL,"
				+ChatMessageData.CHAT_USER_PROFILE+" TEXT NULL,"
				+ChatMessageData.CHAT_MESSAGE+" TEXT,"
				+ChatMessageData.CHAT_IMG_URL+" TEXT NULL,"
				+ChatMessageData.CHAT_IS_MY_MESSAGE+" TEXT,"
				+ChatMessageData.CHAT_MSG_TIME+" TEXT,"
				+ChatMessageData.CHAT_MSG_NOT_READ+" TEXT,"
				+ChatMessageData.CHAT_IS_READ_MY_MSG+" TEXT,"
				+ChatMessageData.CHAT_MESSAGE_TYPE+" TEXT,"
				+ChatMessageData.CHAT_CLASS_IDX+" INT,"
				+ChatMessageData.CHAT_CLASS_THUMB+" TEXT,"
				+ChatMessageData.CHAT_CLASS_TITLE+" TEXT,"
				+ChatMessageData.CHAT_CLASS_PRICE+" INT,"
				+ChatMessageData.CHAT_PAYMENT_IDX+" INT,"
				+ChatMessageData.CHAT_LESSON_DESC+" TEXT,"
				+ChatMessageData.CHAT_PAYMENT_TYPE+" TEXT,"
				+ChatMessageData.CHAT_CLASS_BASE_PRICE+" INT,"
				+ChatMessageData.CHAT_ORDER_NAME+" TEXT,"
				+ChatMessageData.CHAT_NUMBER_OF+" INT,"
				+ChatMessageData.CHAT_ORDER_PRICE+" INT,"
				+ChatMessageData.CHAT_STORE_IDX+" INT,"
				+ChatMessageData.CHAT_CATEGORY_LABEL+" TEXT,"
				+ChatMessageData.CHAT_BUTTON_INFO+" TEXT,"
				+ChatMessageData.CHAT_MIN_NUMBER+" INT,"
				+ChatMessageData.CHAT_MAX_NUMBER+" INT,"
				+ChatMessageData.CHAT_NOTI_MSG+" TEXT,"
				+ChatMessageData.CHAT_NOTI_URL+" TEXT )";

		mCreateTableQuery = createTable;
	}

	public static class ChatMessageData implements BaseColumns {

		public static final String DB_NAME = "chat_message.db";
		public static final String DB_TABLE = "chat_message_";
		/**
		 * Raising this makes onUpgrade run on the next open, but only for the table of the user
		 * who opens first.
		 */
		public static final int DB_VERSION = 8;

		public static final String CHAT_USERNAME =  "userName";
		public static final String CHAT_USER_PROFILE = "userProfie";
		public static final String CHAT_MESSAGE = "chatmessage";
		public static final String CHAT_IMG_URL = "imgUrl";
		public static final String CHAT_IS_MY_MESSAGE = "isMyMsg";
		public static final String CHAT_MSG_TIME = "msgTime";
		public static final String CHAT_MSG_NOT_READ = "msgRead";
		public static final String CHAT_IS_READ_MY_MSG = "isReadMyMsg";
		public static final String CHAT_MESSAGE_TYPE = "msgType";
		public static final String CHAT_CLASS_IDX = "class_idx";
		public static final String CHAT_CLASS_THUMB = "class_thumb";
		public static final String CHAT_CLASS_TITLE = "class_title";
		public static final String CHAT_CLASS_PRICE = "class_price";
		public static final String CHAT_PAYMENT_IDX = "paymentIdx";
		public static final String CHAT_LESSON_DESC = "lesson_desc";
		public static final String CHAT_PAYMENT_TYPE = "payment_type";
		public static final String CHAT_CLASS_BASE_PRICE = "class_base_price";
		public static final String CHAT_ORDER_NAME = "ordername";
		public static final String CHAT_NUMBER_OF = "numberof";
		public static final String CHAT_ORDER_PRICE = "order_price";
		public static final String CHAT_STORE_IDX = "storeIdx";
		public static final String CHAT_CATEGORY_LABEL = "category_label";
		public static final String CHAT_BUTTON_INFO = "button_info";
		public static final String CHAT_MIN_NUMBER = "min_number";
		public static final String CHAT_MAX_NUMBER = "max_number";
		public static final String CHAT_NOTI_MSG = "noti_msg";
		public static final String CHAT_NOTI_URL = "noti_url";

		/**
		 * Cursor positions that match the order of the constructor's CREATE statement, where _ID
		 * is position 0.
		 */
		public static final int COLUMN_CHAT_USERNAME = 1;
		public static final int COLUMN_CHAT_USER_PROFILE = 2;
		public static final int COLUMN_CHAT_MESSAGE = 3;
		public static final int COLUMN_CHAT_IMG_URL = 4;
		public static final int COLUMN_CHAT_IS_MY_MESSAGE = 5;
		public static final int COLUMN_CHAT_MSG_TIME = 6;
		public static final int COLUMN_CHAT_MSG_NOT_READ = 7;
		public static final int COLUMN_CHAT_IS_READ_MY_MSG = 8;
		public static final int COLUMN_CHAT_MESSAGE_TYPE = 9;
		public static final int COLUMN_CHAT_CLASS_IDX = 10;
		public static final int COLUMN_CHAT_CLASS_THUMB = 11;
		public static final int COLUMN_CHAT_CLASS_TITLE = 12;
		public static final int COLUMN_CHAT_CLASS_PRICE = 13;
		public static final int COLUMN_CHAT_PAYMENT_IDX = 14;
		public static final int COLUMN_CHAT_LESSON_DESC = 15;
		public static final int COLUMN_CHAT_PAYMENT_TYPE = 16;
		public static final int COLUMN_CAHT_CLASS_BASE_PRICE = 17;
		public static final int COLUMN_CHAT_ORDER_NAME = 18;
		public static final int COLUMN_CHAT_NUMBER_OF = 19;
		public static final int COLUMN_CHAT_ORDER_PRICE = 20;
		public static final int COLUMN_CHAT_STORE_IDX = 21;
		public static final int COLUMN_CHAT_CATEGORY_LABEL = 22;
		public static final int COLUMN_CHAT_BUTTON_INFO = 23;
		public static final int COLUMN_CHAT_MIN_NUMBER = 24;
		public static final int COLUMN_CHAT_MAX_NUMBER = 25;
		public static final int COLUMN_CHAT_NOTI_MSG = 26;
		public static final int COLUMN_CHAT_NOTI_URL = 27;

	}

	private class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only when the database file is first created, so it makes only the opening user's
		 * table; open() creates the tables of later users.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(mCreateTableQuery);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// oldVersion에서 newVersion으로 업그레이드하기 위한 루틴

			try
			{
				// Runs on every upgrade. If the column already exists the exception is swallowed,
				// so an upgrade from any version gets past this step.
				db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_IS_READ_MY_MSG+" TEXT");
			}catch(Exception e)
			{}


			// All these ALTERs share one try, so the first one that fails (for example on a column
			// that already exists) skips the rest. addChatTypeColumn, called from open(), adds any
			// column that is still missing afterwards.
			if(oldVersion <= 7)
			{
				try
				{
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_MESSAGE_TYPE+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_CLASS_IDX+" INT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_CLASS_THUMB+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_CLASS_TITLE+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_CLASS_PRICE+" INT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_PAYMENT_IDX+" INT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_LESSON_DESC+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_PAYMENT_TYPE+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_STORE_IDX+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_CATEGORY_LABEL+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_BUTTON_INFO+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_MIN_NUMBER+" INT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_MAX_NUMBER+" INT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_NOTI_MSG+" TEXT");
					db.execSQL("ALTER TABLE "+mDbTableName+" ADD COLUMN "+ChatMessageData.CHAT_NOTI_URL+" TEXT");
				}catch(Exception e)
				{
					e.printStackTrace();
				}

			}

		}

	}

	//////////////////////////////////////////////////////////////////////////
	// 함수 정의: open()                                                        //
	//////////////////////////////////////////////////////////////////////////
	// Desc. : 데이터베이스를 구축하는 객체를 설정
	//////////////////////////////////////////////////////////////////////////
	public ChatMessageDB open() throws SQLException {

		// The failures are swallowed and the method returns this anyway, so a failed open leaves
		// later calls to throw or to return their defaults.
		try{
			mDataBaseHelper = new DataBaseHelper(mContext, ChatMessageData.DB_NAME, null, ChatMessageData.DB_VERSION);
			// getWritableDatabase triggers onCreate or onUpgrade first. The explicit CREATE is
			// still needed because onCreate ran only for whichever user's table existed when the
			// file was made.
			mDataBaseHelper.getWritableDatabase().execSQL(mCreateTableQuery);

			// Brings a table from an older schema up to the current columns. Each column is
			// checked first, so calling it on every open changes nothing once the table is
			// complete.
			addChatTypeColumn();

		}catch(Exception e)
		{

		}

		return this;
	}

	//////////////////////////////////////////////////////////////////////////
	// 함수 정의: closeDB()                                                     //
	//////////////////////////////////////////////////////////////////////////
	// Desc. : 데이터베이스를 닫음
	//////////////////////////////////////////////////////////////////////////
	public void closeDB() {
		// Throws a NullPointerException, which is caught here, if open() never got as far as
		// creating the helper.
		try {

			mDataBaseHelper.getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// 함수 정의: deleteTable()                                                 //
	//////////////////////////////////////////////////////////////////////////
	// Desc. : 테이블 내 모든 데이터 삭제
	//////////////////////////////////////////////////////////////////////////
	public void deleteTable() {
		try {
			// Deletes every row of this user's table. The DROP statement below is passed through
			// rawQuery, and no cursor is read or closed after that call.
			mDataBaseHelper.getWritableDatabase().delete(mDbTableName, null, null);

			String sql1 = "DROP TABLE IF EXISTS "+mDbTableName+" CASCADE";
			mDataBaseHelper.getWritableDatabase().rawQuery(sql1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public Cursor getAllColumns() {
		Cursor cursor = null;

		try {

			// Rows come back in ascending msgTime order. The result is null if the query throws,
			// and the caller owns the cursor and must close it.
			cursor = mDataBaseHelper.getReadableDatabase().query(mDbTableName, null, null,
					null, null, null, ChatMessageData.CHAT_MSG_TIME+" asc");
		} catch (Exception e) {

		}

		return cursor;
	}

	/**
	 * Same ALTER as the first step of onUpgrade. When the column already exists it fails without
	 * any sign because the exception is swallowed.
	 */
	public void addReadColumn()
	{
		try
		{
			String tablename = mDbTableName;
			String query = "ALTER TABLE "+tablename+" ADD COLUMN "+ChatMessageData.CHAT_IS_READ_MY_MSG+" TEXT";
			mDataBaseHelper.getReadableDatabase().execSQL(query);
		}catch(Exception e){}
	}

	private void addColumn(String column, String type) {


		try {
			String tablename = mDbTableName;

			String query = "ALTER TABLE " + tablename + " ADD COLUMN " + column + " " + type;
			// The existence check keeps the ALTER from running twice. Any exception, including one
			// from isColumnExists, is only printed.
			if(!isColumnExists(mDbTableName,column)) mDataBaseHelper.getWritableDatabase().execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Covers the columns added since the first schema. A table created from the current CREATE
	 * statement already has all of them, so every call here becomes a no-op for it.
	 */
	public void addChatTypeColumn() {
		try {
			addColumn(ChatMessageData.CHAT_MESSAGE_TYPE , "TEXT");
			addColumn(ChatMessageData.CHAT_CATEGORY_LABEL , "TEXT");
			addColumn(ChatMessageData.CHAT_BUTTON_INFO, "TEXT");
			addColumn(ChatMessageData.CHAT_CLASS_IDX , "INT");
			addColumn(ChatMessageData.CHAT_CLASS_THUMB , "TEXT");
			addColumn(ChatMessageData.CHAT_CLASS_TITLE , "TEXT");
			addColumn(ChatMessageData.CHAT_CLASS_PRICE , "TEXT");
			addColumn(ChatMessageData.CHAT_PAYMENT_IDX, "INT");
			addColumn(ChatMessageData.CHAT_LESSON_DESC,  "TEXT" );
			addColumn(ChatMessageData.CHAT_PAYMENT_TYPE , "TEXT");
			addColumn(ChatMessageData.CHAT_CLASS_BASE_PRICE , "INT");
			addColumn(ChatMessageData.CHAT_ORDER_NAME , "TEXT");
			addColumn(ChatMessageData.CHAT_NUMBER_OF,  "INT" );
			addColumn(ChatMessageData.CHAT_ORDER_PRICE , "INT");
			addColumn(ChatMessageData.CHAT_STORE_IDX , "INT");
			addColumn(ChatMessageData.CHAT_MIN_NUMBER , "INT");
			addColumn(ChatMessageData.CHAT_MAX_NUMBER , "INT");
			addColumn(ChatMessageData.CHAT_NOTI_MSG , "TEXT");
			addColumn(ChatMessageData.CHAT_NOTI_URL , "TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets isReadMyMsg to Y on every row whose msgTime is at or before the given time, whether the
	 * message was sent or received. Errors are swallowed.
	 */
	public void updateMyMessageRead(long messagetime) {

		try {

			SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(ChatMessageData.CHAT_IS_READ_MY_MSG, "Y");

			// msgTime is a TEXT column and the argument is bound as a string, so the comparison is
			// made on the stored text values.
			db.update(mDbTableName, values, ChatMessageData.CHAT_MSG_TIME + " <= ?" , new String[] { String.valueOf(messagetime) });

		} catch (Exception e) {

		}

	}

	/**
	 * Marks every row still flagged msgRead = Y as read by changing it to N. Rows that already
	 * hold N are left alone.
	 */
	public void updateReadFlag()
	{
		try {

			SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(ChatMessageData.CHAT_MSG_NOT_READ, "N");

			db.update(mDbTableName, values, ChatMessageData.CHAT_MSG_NOT_READ + " = ?" , new String[] { "Y" });

		} catch (Exception e) {

		}
	}

	/**
	 * Returns 0 both when the table is empty and when the query fails.
	 */
	public int getNotReadCount()
	{
		int count=0;
		try
		{
			// In msgRead, Y means the message has not been read. insertDataOrUpdate sets Y only
			// for messages from other users.
			String query = "select count(*) from "+mDbTableName+" where msgRead='Y'";
			Cursor cursor = mDataBaseHelper.getReadableDatabase().rawQuery(query,null);

			cursor.moveToFirst();
			count = cursor.getInt(0);

			cursor.close();
		}catch(Exception e){e.printStackTrace();}
		return count;
	}

	/**
	 * Upserts one message using messageTime as the key. The update runs first, and only when it
	 * matches no row is a new row inserted. Nullable numeric fields and the button list are left
	 * out of the values when null, so an update keeps their stored values. Plain string fields are
	 * always put, so a null one clears the stored value.
	 */
	public void insertDataOrUpdate(ChattingMessage ncmd)
	{
		ContentValues values = new ContentValues();

		values.put(ChatMessageData.CHAT_CATEGORY_LABEL, ncmd.categoryLabel);
		// The button list is stored as a JSON string produced by Gson.
		if(ncmd.buttonInfos!=null) values.put(ChatMessageData.CHAT_BUTTON_INFO, new Gson().toJson(ncmd.buttonInfos));
		values.put(ChatMessageData.CHAT_MESSAGE, ncmd.messageText);
		values.put(ChatMessageData.CHAT_IMG_URL, ncmd.imgUrl);

		if("Y".equals(ncmd.isMyMessage))
		{
			values.put(ChatMessageData.CHAT_IS_MY_MESSAGE, "Y");
		}else
		{
			// The sender name and profile are stored only for messages from other users. Own
			// messages leave those columns as they were, or null on insert.
			values.put(ChatMessageData.CHAT_USERNAME, ncmd.msgUserId);
			values.put(ChatMessageData.CHAT_USER_PROFILE, ncmd.msgProfileUrl);
			values.put(ChatMessageData.CHAT_IS_MY_MESSAGE, "N");
		}

		if(ncmd.isRead)
			values.put(ChatMessageData.CHAT_IS_READ_MY_MSG, "Y");
		else
			values.put(ChatMessageData.CHAT_IS_READ_MY_MSG, "N");

		// The time is stored as text. The update below matches on this exact string, so the same
		// message time always targets the same row.
		values.put(ChatMessageData.CHAT_MSG_TIME, String.valueOf(ncmd.messageTime));


		values.put(ChatMessageData.CHAT_MESSAGE_TYPE, String.valueOf(ncmd.chatType));
		if(ncmd.classIdx!=null) values.put(ChatMessageData.CHAT_CLASS_IDX, ncmd.classIdx);
		values.put(ChatMessageData.CHAT_CLASS_THUMB, ncmd.classThumb);
		values.put(ChatMessageData.CHAT_CLASS_TITLE, ncmd.classTitle);
		if(ncmd.classPrice!=null) values.put(ChatMessageData.CHAT_CLASS_PRICE, ncmd.classPrice);
		if(ncmd.paymentIdx!=null) values.put(ChatMessageData.CHAT_PAYMENT_IDX, ncmd.paymentIdx);
		if(ncmd.itemIdx!=null) values.put(ChatMessageData.CHAT_STORE_IDX, ncmd.itemIdx);
		values.put(ChatMessageData.CHAT_LESSON_DESC, ncmd.lessonDesc);
		values.put(ChatMessageData.CHAT_PAYMENT_TYPE, ncmd.paymentType);
		if(ncmd.classBasePrice!=null) values.put(ChatMessageData.CHAT_CLASS_BASE_PRICE, ncmd.classBasePrice);
		values.put(ChatMessageData.CHAT_ORDER_NAME, ncmd.orderName);
		if(ncmd.numberOf!=null) values.put(ChatMessageData.CHAT_NUMBER_OF, ncmd.numberOf);
		if(ncmd.orderPrice!=null) values.put(ChatMessageData.CHAT_ORDER_PRICE, ncmd.orderPrice);
		if(ncmd.minNumber!=null) values.put(ChatMessageData.CHAT_MIN_NUMBER, ncmd.minNumber);
		if(ncmd.maxNumber!=null) values.put(ChatMessageData.CHAT_MAX_NUMBER, ncmd.maxNumber);

		if(ncmd.notiMessage!=null) values.put(ChatMessageData.CHAT_NOTI_MSG, ncmd.notiMessage);
		if(ncmd.notiUrl!=null) values.put(ChatMessageData.CHAT_NOTI_URL, ncmd.notiUrl);

		// This update does not touch msgRead, so re-saving a message keeps its current unread
		// state.
		int crdCount = mDataBaseHelper.getWritableDatabase().update(mDbTableName, values
				,ChatMessageData.CHAT_MSG_TIME+"=?"
				,new String[]{String.valueOf(ncmd.messageTime)});

		// Only a brand-new row gets its msgRead flag: N for the user's own message and Y for a
		// received one, which getNotReadCount then counts.
		if(crdCount <=0 )
		{
			if("Y".equals(ncmd.isMyMessage))
			{
				values.put(ChatMessageData.CHAT_MSG_NOT_READ,"N");
			}else
			{
				values.put(ChatMessageData.CHAT_MSG_NOT_READ,"Y");
			}

			mDataBaseHelper.getWritableDatabase().insert(mDbTableName, null, values);
		}

	}

	public boolean isColumnExists(String tablename,String wantedColumn){

		Cursor c = null;
		try {
			String query = "PRAGMA table_info(" + tablename + ")";
			c = mDataBaseHelper.getReadableDatabase().rawQuery(query, null);
			if (c != null) {

				while (c.moveToNext()) {
					int columnNameIndex = c.getColumnIndex("name");
					if (columnNameIndex < 0) {
						continue;
					}

					String columnName = c.getString(columnNameIndex);
					// The match ignores case because SQLite column names are case-insensitive, so
					// "MsgType" matches msgType.
					if (wantedColumn.equalsIgnoreCase(columnName))
						return true;

				}
			}
		} finally {
			// The finally block closes the cursor even on the early return true. Exceptions are
			// not caught here and reach the caller.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return false;
	}

}
