/*
 * Keeps recently chosen regions and subway stations in a local SQLite table and reads them back,
 * newest first. open() must be called before any other method, because it creates the helper that
 * every query, write and close goes through; the helper creates the table on first use. Writes go
 * through insertOrUpdate, which matches an existing row by province, district and town codes plus
 * station name, refreshes that row's timestamp and fields, and inserts a new row only when nothing
 * matched. The read methods sort on that timestamp, so an entry chosen again moves to the top.
 */
package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryRegionDB {
    private Context context;
    private DataBaseHelper dataBaseHelper;

    public CategoryRegionDB(Context context) {
        this.context = context;
    }

    /**
     * Creating the helper does not open the file; the database opens lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public CategoryRegionDB open() {
        dataBaseHelper = new DataBaseHelper(context, CategoryRegionData.DB_NAME, null, CategoryRegionData.DB_VERSION);
        return this;
    }

    /**
     * Without a prior open() the helper is null and this throws NullPointerException.
     */
    public void close(){
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        db.close();
    }

    /**
     * Rows come back newest first by MODIFY_TIMESTAMP; the caller owns the returned cursor and
     * must close it.
     */
    public Cursor getAllRecentRegion(){
        Cursor cursor = dataBaseHelper.getReadableDatabase().query(CategoryRegionData.DB_TABLE_NAME, null, null, null, null, null, "MODIFY_TIMESTAMP desc");
        return cursor;
    }

    public Cursor getLastItem(){
        // The limit "1" returns at most the single most recently written row, or an empty cursor
        // when the table is empty.
        Cursor cursor = dataBaseHelper.getReadableDatabase().query(CategoryRegionData.DB_TABLE_NAME, null, null, null, null, null, "MODIFY_TIMESTAMP desc", "1");
        return cursor;
    }

    public Cursor getCategoryRegions(){
        // Returns rows in the table's natural order, or null if the query throws, so callers must
        // check for null.
        Cursor cursor = null;
        try{
            cursor = dataBaseHelper.getReadableDatabase().query( CategoryRegionData.DB_TABLE_NAME, null, null, null, null, null, null);
        } catch(Exception e){
        }
        return cursor;
    }

    // 시도/시군/읍면 코드와 지하철 이름으로 중복체크 후, 업데이트 또는 삽입
    public void insertOrUpdateCategory(String ctprvnCode, String sigCode, String emdCode, String ctprvnName , String sigName, String emdName, Integer subwayIdx, String subwayName, String subwayLine, String subwayColors, Double latitude, Double longitude) {
        insertOrUpdate(CategoryRegionData.DB_TABLE_NAME, ctprvnCode, sigCode, emdCode, ctprvnName, sigName, emdName, subwayIdx, subwayName, subwayLine, subwayColors,latitude, longitude);
    }

    /**
     * Only non-null arguments become column values. An update therefore leaves the columns of null
     * arguments unchanged, and an insert leaves them NULL.
     */
    private void insertOrUpdate(String table, String ctprvnCode, String sigCode, String emdCode, String ctprvnName , String sigName, String emdName, Integer subwayIdx, String subwayName, String subwayLine, String subwayColors, Double latitude, Double longitude ){

        ContentValues addRowValueOrigin = new ContentValues();
        if(table.equals(CategoryRegionData.DB_TABLE_NAME) ) {
            addRowValueOrigin.put(CategoryRegionData.MODIFY_TIMESTAMP, new Date().getTime()); // 수정된 시간을 삽입
        }
        if(ctprvnCode != null) addRowValueOrigin.put(CategoryRegionData.CTPRVNCODE,ctprvnCode ); // 시도코드
        if(sigCode != null) addRowValueOrigin.put(CategoryRegionData.SIGCODE,sigCode ); // 시군코드
        if(emdCode != null) addRowValueOrigin.put(CategoryRegionData.EMDCODE,emdCode ); // 읍면코드
        if(ctprvnName != null) addRowValueOrigin.put(CategoryRegionData.CTPRVNNAME,ctprvnName ); // 시도 이름
        if(sigName != null) addRowValueOrigin.put(CategoryRegionData.SIGNAME,sigName ); // 시군이름
        if(emdName != null) addRowValueOrigin.put(CategoryRegionData.EMDNAME,emdName ); // 읍면이름
        if(subwayIdx != null) addRowValueOrigin.put(CategoryRegionData.SUBWAYIDX,subwayIdx ); // 지하철 고유코드
        if(subwayName != null) addRowValueOrigin.put(CategoryRegionData.SUBWAYNAME,subwayName ); // 지하철 매장 이름
        if(subwayLine != null) addRowValueOrigin.put(CategoryRegionData.SUBWAYLINE,subwayLine ); // 지하철 라인
        if(subwayColors != null) addRowValueOrigin.put(CategoryRegionData.SUBWAYCOLORS,subwayColors ); // 지하철 라인 색깔
        if(latitude != null) addRowValueOrigin.put(CategoryRegionData.LATITUDE, latitude);
        if(longitude != null) addRowValueOrigin.put(CategoryRegionData.LONGITUDE, longitude);

        // The match condition uses "= ?" for non-null keys and "is null" for null ones, because "=
        // NULL" never matches in SQL. For example, ctprvnCode "11", null sigCode and emdCode, and
        // subwayName "S" give "CTPRVNCODE = ? and SIGCODE is null and EMDCODE is null and
        // SUBWAYNAME = ?" with arguments ["11", "S"].
        String whereArg = null;
        String notNull1 = " is null ";
        String notNull2 = " is null ";
        String notNull3 = " is null ";
        String notNull4 = " is null ";
        if(ctprvnCode != null) notNull1 = " = ? ";
        if(sigCode != null) notNull2 = " = ? ";
        if(emdCode != null) notNull3 = " = ? ";
        if(subwayName != null) notNull4 = " = ? ";

        // Values are appended in the same order as the placeholders in the condition, so adding a
        // key means changing both in step.
        List<String> whereValue = new ArrayList<String>();
        if(ctprvnCode != null) whereValue.add(ctprvnCode);
        if(sigCode != null) whereValue.add(sigCode);
        if(emdCode != null) whereValue.add(emdCode);
        if(subwayName != null) whereValue.add(subwayName);
        String[] whereValueArr = new String[whereValue.size()];
        whereValue.toArray(whereValueArr);

        whereArg = CategoryRegionData.CTPRVNCODE + notNull1 + " and " + CategoryRegionData.SIGCODE + notNull2 + " and " + CategoryRegionData.EMDCODE + notNull3 + " and " + CategoryRegionData.SUBWAYNAME + notNull4;
        // The update returns the number of matching rows; if duplicates already exist, all of them
        // are refreshed.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        // 1. 같은 지역/지하철 항목이 있으면 업데이트
        int count = db.update(table,addRowValueOrigin, whereArg, whereValueArr);

        // 1-1. 같은 항목이 없으면 새로 추가
        if(count <= 0){
           // Reached only when no row matched, so this method creates at most one row for each
           // code and station combination.
           db.insert(table, null, addRowValueOrigin);
        }

    }

    /**
     * Removes every row but keeps the table; delete() below does the same.
     */
    public void deleteRecentRegion(){
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(CategoryRegionData.DB_TABLE_NAME, null, null);
    }

    public void delete(){
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        db.delete(CategoryRegionData.DB_TABLE_NAME, null, null);
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Exceptions here are printed and swallowed, so if the create fails the table is missing
         * and later queries fail on it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CategoryRegionData.CATEGORY_DB_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so stored recent regions
            // are discarded.
            db.execSQL(CategoryRegionData.DROP_CATEGORY_TABLE);
            onCreate(db);
        }
    }

    /**
     * Holds the column names and SQL for the single table. All station and coordinate columns are
     * declared text, and MODIFY_TIMESTAMP holds epoch milliseconds from Date.getTime.
     */
    private static class CategoryRegionData {

        //DB Information
        static final String DB_NAME = "category_region_info.db";
        /**
         * Raising this value triggers onUpgrade on existing installs, which discards their rows.
         */
        static final int DB_VERSION = 1;

        // Table Information
        static final String DB_TABLE_NAME = "category_region_info";

        // Row Information
        static final String CTPRVNCODE = "CTPRVNCODE"; // 시도 코드
        static final String CTPRVNNAME = "CTPRVNNAME"; // 시도 이름
        static final String SIGCODE = "SIGCODE"; // 시군 코드
        static final String SIGNAME = "SIGNAME"; // 시군 이름
        static final String EMDCODE = "EMDCODE"; // 읍면 코드
        static final String EMDNAME = "EMDNAME"; // 읍면 이름
        static final String SUBWAYNAME = "SUBWAYNAME"; // 지하철 매장 이름
        static final String SUBWAYIDX = "SUBWAYIDX"; // 지하철 매장 고유코드
        static final String SUBWAYLINE = "SUBWAYLINE"; // 지하철 매장 라인
        static final String SUBWAYCOLORS = "SUBWAYCOLORS"; // 지하철 매장 라인 색
        static final String LATITUDE = "LATITUDE"; // 지하철 매장 위도
        static final String LONGITUDE = "LONGITUDE"; // 지하철 매장 경도
        static final String MODIFY_TIMESTAMP = "MODIFY_TIMESTAMP";

        static final String CATEGORY_DB_CREATE = "create table " + DB_TABLE_NAME + "(_id integer primary key autoincrement,"
                + CTPRVNCODE + "  text, "
                + SIGCODE + " text, "
                + EMDCODE + " text, "
                + CTPRVNNAME + " text, "
                + SIGNAME + " text, "
                + EMDNAME + " text, "
                + SUBWAYIDX + " text, " // 지하철 매장 고유코드
                + SUBWAYNAME + " text, " // 지하철 매장 이름
                + SUBWAYLINE + " text, " // 지하철 매장 라인 이름
                + SUBWAYCOLORS + " text, " // 지하철 매장 라인 색깔
                + LATITUDE + " text, " // 지하철 매장 위도
                + LONGITUDE + " text, " // 지하철 매장 경도
                + MODIFY_TIMESTAMP + " integer" // 저장한 시간
                + ")";

        static final String DROP_CATEGORY_TABLE = "drop table if exists " + DB_TABLE_NAME;
    }
}
