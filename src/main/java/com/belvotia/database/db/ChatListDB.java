package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

//채팅 목록을 저장하기 위한 DB
public class ChatListDB {

    private Context mContext;
    private DataBaseHelper mDataBaseHelper;

    public ChatListDB(Context context) {
        mContext = context;
    }

    /**
     * Must run before any other method, because mDataBaseHelper is null until then.
     */
    public ChatListDB open() throws SQLException {
        mDataBaseHelper = new DataBaseHelper(mContext, ChatListData.DB_NAME, null, ChatListData.DB_VERSION);
        return this;
    }

    /**
     * 테이블에 저장된 모든 데이터를 가져오는 함수
     * @return Cursor
     */
    public Cursor getAllColumns() {
        Cursor cursor = null;
        try {
            cursor = mDataBaseHelper.getReadableDatabase().query(ChatListData.DB_TABLE, null, null, null, null, null, ChatListData.MODIFYDATE + " DESC");
        }catch(Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    public void closeDB() {
        try{
            // Opens the writable database only to close it.
            SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Count Not Read All Chat Message on ChatList
     * 현재 ChatList 전부 읽지 못한 메세지 개수
     * @return not read message number
     */
    public int getCountNotReadAll(){
        Cursor c = getAllColumns();
        int result = 0;
        // Opens a ChatMessageDB per chat row to sum its unread count, so the cost grows with the
        // number of chats.
        while(c.moveToNext()){
            int index = c.getColumnIndex("userid");
            // getColumnIndex returns -1 when the column is absent, and such rows are skipped.
            if(index >= 0) {
                String chat_partner_user_id = c.getString(index);
                ChatMessageDB chatMessageDB = new ChatMessageDB(mContext,chat_partner_user_id);
                chatMessageDB.open();
                result += chatMessageDB.getNotReadCount();
                chatMessageDB.closeDB();
            }
        }
        return result;
    }

    /**
     * Update Column isread, each updated value is "Y"(read), "N"(not read)
     * read value is Y(read) or N(not read)
     * @param userSeq
     * @param content
     * @return affected numbers
     */
    public int updateChatListRead(String userSeq, boolean content){
        ContentValues cv = new ContentValues();
        if(content) {
            cv.put(ChatListData.ISREAD, "Y");
        } else {
            cv.put(ChatListData.ISREAD, "N");
        }
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        return db.update(ChatListData.DB_TABLE, cv, ChatListData.USERIDX+"=?", new String[] { String.valueOf(userSeq) });
    }

    /**
     * 리스트 업데이트
     * @param userId
     * @param username
     * @param userprofile
     * @param content
     * @param modifydate
     * @param isread
     * @param chattype
     * @return 항상 0
     */
    public int insertOrUpdateData(String userId, String username, String userprofile, String content, long modifydate, Boolean isread, String chattype) {
        try {
            int count = 0;
        /* isRead 값이 true이면 읽음("Y"), false면 읽지 않음("N") 처리, null이면 기존 값 유지
        */
            modifydate = Math.round((double)modifydate/1000);
            modifydate = modifydate * 1000;
            SQLiteDatabase db = null;
            ContentValues paramsContentValue = new ContentValues();

            // 메시지 내용이 없으면 채팅 타입에 맞는 문구로 대체
            if(content == null){
                if(chattype != null){
                    if ("C".equals(chattype))
                        content = "[클래스 문의]";
                    else if("S".equals(chattype))
                        content = "[스토어 문의]";
                    else if("P".equals(chattype))
                        content = "[구매 정보]";
                    else if("SP".equals(chattype))
                        content = "[스토어 문의]";
                    else if("S_R_R_U".equals(chattype) || "S_R_M_U".equals(chattype))
                        content = "[스마트예약 문의]";
                    else
                        content = "[사진]";
                }else {
                    content = "[사진]";
                }
            }
            // After the fallback above, content is never null here, so the last message is always
            // written.
            if (content != null)
                paramsContentValue.put(ChatListData.LAST_MESSAGE, content);
            if (username != null)
                paramsContentValue.put(ChatListData.USERNAME, username);
            if (userprofile != null)
                paramsContentValue.put(ChatListData.USERPROFILE, userprofile);
            paramsContentValue.put(ChatListData.MODIFYDATE, modifydate);
            // userid is written on update too. It is the key used in the where clause below.
            paramsContentValue.put("userid", userId);
            if(chattype != null)
                paramsContentValue.put(ChatListData.CHATTYPE, chattype);

            if (isread != null) {
                if (isread)
                    paramsContentValue.put(ChatListData.ISREAD, "Y");
                else
                    paramsContentValue.put(ChatListData.ISREAD, "N");
            }

            db = mDataBaseHelper.getWritableDatabase();
            // userid is the table's primary key, so there is at most one row per partner. A failed
            // update falls through to insert.
            count = db.update(ChatListData.DB_TABLE, paramsContentValue, ChatListData.USERIDX + "=?", new String[] { String.valueOf(userId) });
            if(count <= 0){
                db.insert(ChatListData.DB_TABLE, null, paramsContentValue);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("ChatListDB", "Exception : " + e.toString());
        }
        return 0;
    }

    /**
     * 리스트 지우기
     * @param userId
     */
    public void deleteDB(String userId) {
        try {
            SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
            db.delete(ChatListData.DB_TABLE, ChatListData.USERIDX + " = ?", new String[] { userId });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 최신 메시지 받은 시간 (항상 0을 반환)
     * @param userSeq
     */
    public long getLastMessageUpdateTime(String userSeq) {
        return 0;
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {


        public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ChatListData.CHATLIST_DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Databases at version 7 or below lack isRead and chattype, so both are added. New
            // installs at version 8 already get them from CHATLIST_DB_CREATE. A later column needs
            // its own version check here.
            if(oldVersion <= 7) {
                addColumn(db, ChatListData.ISREAD, "TEXT");
                addColumn(db, ChatListData.CHATTYPE, "TEXT");
            }
        }
        private void addColumn(SQLiteDatabase db, String name, String type) {
            try {
                // Failures, such as a column that already exists, are only printed. The upgrade
                // then carries on with the next column.
                db.execSQL("ALTER TABLE " + ChatListData.DB_TABLE + " ADD COLUMN " + name + " " + type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class ChatListData implements BaseColumns
    {
        public static final String DB_NAME = "chat_list.db";
        /**
         * Raising this needs a matching branch in onUpgrade.
         */
        public static final int DB_VERSION = 8;
        public static final String DB_TABLE = "chat_list";

        /**
         * userid is the primary key, so each chat partner has exactly one row. modifydate holds
         * milliseconds rounded to whole seconds.
         */
        public static final String CHATLIST_DB_CREATE = "CREATE  TABLE chat_list (userid TEXT PRIMARY KEY ,lastmessage TEXT,username TEXT,profile TEXT,modifydate INTEGER," +
                "isRead TEXT," +
                "chattype TEXT)";

        public static final String USERIDX = "userid";
        public static final String LAST_MESSAGE = "lastmessage";
        public static final String USERNAME = "username";
        public static final String USERPROFILE = "profile";
        public static final String MODIFYDATE = "modifydate";
        public static final String ONLY_RECEIVE = "onlyreceive";
        public static final String ISREAD = "isRead";
        public static final String CHATTYPE = "chattype";
    }

}
