/*
 * Stores recently chosen regions, favorite regions and category rows in one SQLite database,
 * through the DataBaseHelper that open() creates. Callers must call open() before any query or
 * write, since every method reads dataBaseHelper. Writes first try an update whose where clause
 * uses "= ?" for each non-null key and "is null" for each null one, and insert only when no row
 * was touched. Recent rows carry a modification timestamp so reads can list them newest first;
 * favorite rows have no such column. Raising DB_VERSION makes the helper drop and recreate all
 * three tables.
 */
package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;
import java.util.Date;

public class MyLocationRegionDB {

    /**
     * Kept so open() can build the helper later; the constructor alone opens nothing.
     */
    private Context context;
    /**
     * Null until open() runs; every other method dereferences it, so calling them first throws
     * NullPointerException.
     */
    private DataBaseHelper dataBaseHelper;

    public MyLocationRegionDB(Context context) {
        this.context = context;
    }

    /**
     * Only creates the helper; the database file is opened or created by the first
     * getReadableDatabase or getWritableDatabase call. Returns this for chaining, e.g. new
     * MyLocationRegionDB(ctx).open().getAllRecentRegion().
     */
    public MyLocationRegionDB open() {
        dataBaseHelper = new DataBaseHelper(context, MyRegionData.DB_NAME, null, MyRegionData.DB_VERSION);
        return this;
    }

    public void close() {
        // Fetches the helper's cached connection, opening it if needed, and closes it; a later
        // call on the same helper opens it again.
        dataBaseHelper.getReadableDatabase().close();
    }

    /**
     * Returns every column of every recent row, largest MODIFY_TIMESTAMP first; the caller owns
     * the cursor and must close it.
     */
    public Cursor getAllRecentRegion() {
        return dataBaseHelper.getReadableDatabase().query(MyRegionData.DB_TABLE_NAME,null,null,null,null,null,MyRegionData.MODIFY_TIMESTAMP + " desc");
    }

    public Cursor getLastItem() {
        // Same ordering as getAllRecentRegion with a limit of "1", so the cursor holds at most the
        // most recently written row, and is empty when the table is.
        return dataBaseHelper.getReadableDatabase().query(MyRegionData.DB_TABLE_NAME,null,null,null,null,null,MyRegionData.MODIFY_TIMESTAMP + " desc","1");
    }

    public Cursor getFavoriteRegions() {
        // Any exception, such as a missing favorite table, yields null instead of a cursor, so
        // callers must check for null.
        try {
            return dataBaseHelper.getReadableDatabase().query(MyRegionData.DB_TABLE_FAVORITE,null,null,null,null,null,null);
        } catch(Exception e) {
            return null;
        }
    }

    public void insertOrUpdateRecent(String CTPRVNCODE, String SIGCODE, String EMDCODE, String CTPRVNNAME, String SIGNAME, String EMDNAME, Integer SUBWAYIDX, String SUBWAYNAME, String SUBWAYLINE, String SUBWAYCOLORS, Double LATITUDE, Double LONGITUDE) {
        // Recent rows are stamped with the current time on both insert and update, which moves a
        // reused region to the top of getAllRecentRegion.
        insertOrUpdate(MyRegionData.DB_TABLE_NAME, CTPRVNCODE, SIGCODE, EMDCODE, CTPRVNNAME, SIGNAME, EMDNAME, SUBWAYIDX, SUBWAYNAME, SUBWAYLINE, SUBWAYCOLORS, LATITUDE, LONGITUDE);
    }

    public void insertOrUpdateFavorite(String CTPRVNCODE, String SIGCODE, String EMDCODE, String CTPRVNNAME, String SIGNAME, String EMDNAME, Integer SUBWAYIDX, String SUBWAYNAME, String SUBWAYLINE, String SUBWAYCOLORS, Double LATITUDE, Double LONGITUDE) {
        // Favorite rows get no timestamp because the favorite table has no MODIFY_TIMESTAMP
        // column.
        insertOrUpdate(MyRegionData.DB_TABLE_FAVORITE, CTPRVNCODE, SIGCODE, EMDCODE, CTPRVNNAME, SIGNAME, EMDNAME, SUBWAYIDX, SUBWAYNAME, SUBWAYLINE, SUBWAYCOLORS, LATITUDE, LONGITUDE);
    }

    // Category table: updates the matching category row, inserts when none matched
    public void insertOrUpdate(String mainCategoryName, Integer mainCategoryId, String subCategoryName, Integer subCategoryId, String subCategoryImgUrl, String mainCategoryImgUrl) {
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Null arguments are left out of values, so an update keeps that column's stored value and
        // an insert leaves it null.
        if(mainCategoryName != null) values.put(CategoryDBData.MCN, mainCategoryName);
        if(mainCategoryId != null) values.put(CategoryDBData.MCI, mainCategoryId);
        if(subCategoryName != null) values.put(CategoryDBData.SCN, subCategoryName);
        if(subCategoryId != null) values.put(CategoryDBData.SCI, subCategoryId);
        if(subCategoryImgUrl != null) values.put(CategoryDBData.SCU, subCategoryImgUrl);
        if(mainCategoryImgUrl != null) values.put(CategoryDBData.MCU, mainCategoryImgUrl);

        int UpdateRowCount = 0;

        // A null subCategoryId matches the main-category row itself, the one whose subCategoryId
        // is null, rather than any of its subcategories.
        if(subCategoryId == null) {
            // Ids are bound as strings, e.g. mainCategoryId 3 becomes "3"; this still matches
            // because the id columns are declared text and SQLite stores the put Integer as text.
            UpdateRowCount = sqLiteDatabase.update(CategoryDBData.DB_TABLE_NAME, values, CategoryDBData.MCI + " = ? and " + CategoryDBData.SCI + " is null ", new String[]{mainCategoryId + ""});
        } else {
             UpdateRowCount = sqLiteDatabase.update(CategoryDBData.DB_TABLE_NAME, values, CategoryDBData.MCI + " = ? and " + CategoryDBData.SCI + " = ? ", new String[]{mainCategoryId + "", subCategoryId + ""});
        }
        // update returns the number of rows changed; zero means no row had these ids, so the
        // values become a new row. Several matching rows would all be updated.
        if(UpdateRowCount <= 0) {
            sqLiteDatabase.insert(CategoryDBData.DB_TABLE_NAME, null, values);
        }
    }

    public Cursor getAllCategoryInfo() {
        // No order is given, so rows come back in whatever order SQLite scans the table.
        return dataBaseHelper.getReadableDatabase().query(CategoryDBData.DB_TABLE_NAME,null,null,null,null,null,null);
    }



    // Updates the row matching the region/subway keys, inserts when none matched
    private void insertOrUpdate(String table, String CTPRVNCODE, String SIGCODE, String EMDCODE, String CTPRVNNAME, String SIGNAME, String EMDNAME, Integer SUBWAYIDX, String SUBWAYNAME, String SUBWAYLINE, String SUBWAYCOLORS, Double LATITUDE, Double LONGITUDE) {
        ContentValues values = new ContentValues();
        // Only the recent table has MODIFY_TIMESTAMP; putting it for the favorite table would make
        // the update and insert fail on an unknown column.
        if(table.equals(MyRegionData.DB_TABLE_NAME))
            values.put(MyRegionData.MODIFY_TIMESTAMP, new Date().getTime());
        // Nulls are skipped so an update never blanks a stored name, subway field or coordinate.
        if(CTPRVNCODE != null) values.put(MyRegionData.CTPRVNCODE, CTPRVNCODE);
        if(SIGCODE != null) values.put(MyRegionData.SIGCODE, SIGCODE);
        if(EMDCODE != null) values.put(MyRegionData.EMDCODE, EMDCODE);
        if(CTPRVNNAME != null) values.put(MyRegionData.CTPRVNNAME, CTPRVNNAME);
        if(SIGNAME != null) values.put(MyRegionData.SIGNAME, SIGNAME);
        if(EMDNAME != null) values.put(MyRegionData.EMDNAME, EMDNAME);
        if(SUBWAYIDX != null) values.put(MyRegionData.SUBWAYIDX, SUBWAYIDX);
        if(SUBWAYNAME != null) values.put(MyRegionData.SUBWAYNAME, SUBWAYNAME);
        if(SUBWAYLINE != null) values.put(MyRegionData.SUBWAYLINE, SUBWAYLINE);
        if(SUBWAYCOLORS != null) values.put(MyRegionData.SUBWAYCOLORS, SUBWAYCOLORS);
        if(LATITUDE != null) values.put(MyRegionData.LATITUDE, LATITUDE);
        if(LONGITUDE != null) values.put(MyRegionData.LONGITUDE, LONGITUDE);

        // Only CTPRVNCODE, SIGCODE, EMDCODE and SUBWAYNAME identify a row; names, subway index,
        // line, colors and coordinates are payload that an update overwrites.
        String SIGCODE1 = " is null ",  EMDCODE1 = " is null ",  SUBWAYNAME1 = " is null ";

        if(SIGCODE != null) SIGCODE1 = " = ? ";
        if(EMDCODE != null) EMDCODE1 = " = ? ";
        if(SUBWAYNAME != null) SUBWAYNAME1 = " = ? ";

        // Values are added only for non-null keys and in the clause's order, so their count equals
        // the count of "= ?" placeholders. Example: CTPRVNCODE "11", SIGCODE "110", EMDCODE and
        // SUBWAYNAME null give ["11", "110"].
        ArrayList arrayList = new ArrayList();
        if(CTPRVNCODE != null) arrayList.add(CTPRVNCODE);
        if(SIGCODE != null) arrayList.add(SIGCODE);
        if(EMDCODE != null) arrayList.add(EMDCODE);
        if(SUBWAYNAME != null) arrayList.add(SUBWAYNAME);
        String selectionArgs[] = new String[arrayList.size()];
        arrayList.toArray(selectionArgs);

        // For that example the clause reads CTPRVNCODE = ? and SIGCODE = ? and EMDCODE is null and
        // SUBWAYNAME is null, so that row never matches one that also has an EMDCODE or a
        // SUBWAYNAME.
        String clause = MyRegionData.CTPRVNCODE + (CTPRVNCODE != null ? " = ? " : " is null ") + " and " + MyRegionData.SIGCODE + SIGCODE1 + " and " + MyRegionData.EMDCODE + EMDCODE1 + " and " + MyRegionData.SUBWAYNAME + SUBWAYNAME1;



        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        // Zero updated rows means the key combination is new, so the same values, timestamp
        // included for recent rows, are inserted as a fresh row.
        int UpdateRowCount = sqLiteDatabase.update(table, values, clause, selectionArgs);

        if(UpdateRowCount <= 0) {
            sqLiteDatabase.insert(table, null, values);
        }

    }

    /**
     * Removes every recent row; the favorite and category tables are untouched.
     */
    public void deleteRecentRegion() {
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, null, null);
    }

    /**
     * Clears the favorite table only.
     */
    public void deleteFavoriteRegion() {
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        sqLiteDatabase.delete(MyRegionData.DB_TABLE_FAVORITE, null, null);
    }


    /**
     * Same effect as deleteRecentRegion: clears only the recent table.
     */
    public void delete() {
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, null, null);
    }

    public void delete(RegionInfo regionInfo) {
        // A null argument deletes nothing.
        if(regionInfo == null) {
            return;
        }

        ArrayList arrayList = new ArrayList();
        // ctprvnCode is added even when null, but this array is used only in the branch where
        // ctprvnCode is non-null, so placeholders and values still line up there.
        arrayList.add(regionInfo.ctprvnCode);

        String SIGCODE1 = regionInfo.sigCode != null ? " = ? " : " is null ",  EMDCODE1 = regionInfo.emdCode != null ? " = ? " : " is null ",  SUBWAYNAME1 = regionInfo.subWayName != null ? " = ? " : " is null ";

        if(regionInfo.sigCode != null) arrayList.add(regionInfo.sigCode);
        if(regionInfo.emdCode != null) arrayList.add(regionInfo.emdCode);
        if(regionInfo.subWayName != null) arrayList.add(regionInfo.subWayName);
        String selectionArgs[] = new String[arrayList.size()];
        arrayList.toArray(selectionArgs);


        // Every branch deletes from the recent table only; favorites are never removed here.
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        // With a ctprvnCode, deletes the row matching all keys; otherwise by the first non-null key only
        if(regionInfo.ctprvnCode != null) {
            // Matches the same keys as insertOrUpdate, so only the chosen row is removed. If all
            // four keys are null, nothing is deleted.
            sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, MyRegionData.CTPRVNCODE + " = ? and " + MyRegionData.SIGCODE + SIGCODE1 + " and " + MyRegionData.EMDCODE + EMDCODE1 + " and " + MyRegionData.SUBWAYNAME + SUBWAYNAME1, selectionArgs);
        } else if(regionInfo.sigCode != null) {
            // Without a ctprvnCode only this one key is matched, so every recent row with this
            // sigCode is deleted, whatever its other codes.
            sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, MyRegionData.SIGCODE + " = ? ", new String[]{regionInfo.sigCode});
        } else if(regionInfo.emdCode != null) {
            // Reached only when ctprvnCode and sigCode are both null; removes every recent row
            // with this emdCode.
            sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, MyRegionData.EMDCODE + " = ? ", new String[]{regionInfo.emdCode});
        } else if(regionInfo.subWayName != null) {
            sqLiteDatabase.delete(MyRegionData.DB_TABLE_NAME, MyRegionData.SUBWAYNAME + " = ? ", new String[]{regionInfo.subWayName});
        }
    }


    /**
     * Names the region database, its two region tables and their columns, and holds the create and
     * drop statements the helper runs.
     */
    public static class MyRegionData {
        static final String DB_NAME = "my_region_info.db";
        public static final String DB_TABLE_NAME = "my_region_info";
        static final String DB_TABLE_FAVORITE = "my_favorite_region";
        /**
         * Changing this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
         * drops all stored regions and categories.
         */
        static final int DB_VERSION = 2;

        static final String CTPRVNCODE = "CTPRVNCODE";
        static final String SIGCODE = "SIGCODE";
        static final String EMDCODE = "EMDCODE";
        static final String CTPRVNNAME = "CTPRVNNAME";
        static final String SIGNAME = "SIGNAME";
        static final String EMDNAME = "EMDNAME";
        static final String SUBWAYIDX = "SUBWAYIDX";
        static final String SUBWAYNAME = "SUBWAYNAME";
        static final String SUBWAYLINE = "SUBWAYLINE";
        static final String SUBWAYCOLORS = "SUBWAYCOLORS";
        static final String LATITUDE = "LATITUDE";
        static final String LONGITUDE = "LONGITUDE";

        static final String MODIFY_TIMESTAMP = "MODIFY_TIMESTAMP";

        /**
         * Every region column is declared text, so SQLite stores the subway index and coordinates
         * as text; only MODIFY_TIMESTAMP is integer, which keeps the descending sort numeric.
         */
        static final String RECENT_DB_CREATE = "create table " + DB_TABLE_NAME + "(_id integer primary key autoincrement," +
                CTPRVNCODE + "  text, " +
                SIGCODE + " text, " +
                EMDCODE + " text, " +
                CTPRVNNAME + " text, " +

                SIGNAME + " text, " +
                EMDNAME + " text, " +
                SUBWAYIDX + " text, " +
                SUBWAYNAME + " text, " +
                SUBWAYLINE + " text, " +
                SUBWAYCOLORS + " text, " +
                LATITUDE + " text, " +
                LONGITUDE + " text, " +
                MODIFY_TIMESTAMP + " integer" +
                ")";

        /**
         * Same columns as the recent table without MODIFY_TIMESTAMP.
         */
        static final String FAVORITE_DB_CREATE = "create table " + DB_TABLE_FAVORITE + "(_id integer primary key autoincrement," +
                CTPRVNCODE + "  text, " +
                SIGCODE + " text, " +
                EMDCODE + " text, " +
                CTPRVNNAME + " text, " +
                SIGNAME + " text, " +
                EMDNAME + " text, " +
                SUBWAYIDX + " text, " +
                SUBWAYNAME + " text, " +
                SUBWAYLINE + " text, " +
                SUBWAYCOLORS + " text, " +
                LATITUDE + " text, " +
                LONGITUDE + " text" +
                ")";

        /**
         * "if exists" lets onUpgrade proceed even when an earlier onCreate failed before making
         * this table.
         */
        static final String DROP_RECENT_TABLE = "drop table if exists " + DB_TABLE_NAME;

        static final String DROP_FAVORITE_TABLE = "drop table if exists " + DB_TABLE_FAVORITE;
    }


    // ------------------------------
    // ---- Category table
    // -------------------------------
    private static class CategoryDBData {
        static final String DB_NAME = "my_class_category_info_db.db";
        static final String DB_TABLE_NAME = "my_class_category_info";
        static final int DB_VERSION = 1;

        static final String MCN = "mainCategoryName";
        static final String MCI = "mainCategoryId";
        static final String SCN = "subCategoryName";
        static final String SCI = "subCategoryId";
        static final String SCU = "subCategoryImgUrl";
        static final String MCU = "mainCategoryImgUrl";

        /**
         * Created and dropped by DataBaseHelper together with the region tables, so this table
         * lives in the region database; both id columns are text, which is why insertOrUpdate
         * binds string arguments.
         */
        static final String FAVORITE_CATEGORY_DB_CREATE = "create table " + DB_TABLE_NAME + "(_id integer primary key autoincrement, " +
                MCN + " text, " +
                MCI + " text, " +
                SCN + " text, " +
                SCI + " text, " +
                SCU + " text, " +
                MCU + " text" +
                ")";
        static final String DROP_FAVORITE_CATEGORY = "drop table if exists " + DB_TABLE_NAME;
    }




    /**
     * Creates all three tables on first open and rebuilds them on upgrade.
     */
    public class DataBaseHelper extends SQLiteOpenHelper{
        DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All three statements share one try, so if one throws, the rest are skipped and the
            // error is only printed; the helper still records the version, and the missing tables
            // stay absent until the next upgrade.
            try {
                db.execSQL(MyRegionData.RECENT_DB_CREATE);
                db.execSQL(MyRegionData.FAVORITE_DB_CREATE);
                db.execSQL(CategoryDBData.FAVORITE_CATEGORY_DB_CREATE);
            } catch(Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs on any rise in version, whatever oldVersion was: every table is dropped, losing
            // all rows, then recreated through onCreate.
            db.execSQL(MyRegionData.DROP_RECENT_TABLE);
            db.execSQL(MyRegionData.DROP_FAVORITE_TABLE);
            db.execSQL(CategoryDBData.DROP_FAVORITE_CATEGORY);
            onCreate(db);
        }
    }
}
