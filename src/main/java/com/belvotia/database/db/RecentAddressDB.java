/*
 * Keeps recently used delivery addresses in their own SQLite database, newest first, through the
 * DataBaseHelper built by open(), which must run before any other call. Saving first tries an
 * update on a row whose post code, base and detail address, receiver name and contacts all equal
 * the new values, nulls matching nulls; such a row only gets a fresh timestamp, and if none exists
 * a new row is inserted. Deletion matches an address by four of those fields.
 */
package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.lib.network.packet.model.RecentAddress;

import java.util.ArrayList;
import java.util.Date;

public class RecentAddressDB {

    private Context context;
    /**
     * Null until open(); every other method throws NullPointerException before it.
     */
    private DataBaseHelper dataBaseHelper;

    public RecentAddressDB(Context context) {
        this.context = context;
    }

    /**
     * Builds the helper only; the file is opened on first database access. Returns this for
     * chaining.
     */
    public RecentAddressDB open() {
        dataBaseHelper = new DataBaseHelper(context, RecentRegionData.DB_NAME, null, RecentRegionData.DB_VERSION);
        return this;
    }

    public void close() {
        // Opens the cached connection if needed, then closes it.
        dataBaseHelper.getReadableDatabase().close();
    }

    public Cursor getAllRecentAddress() {
        // All rows, largest MODIFY_TIMESTAMP first; the caller must close the cursor.
        return dataBaseHelper.getReadableDatabase().query(RecentRegionData.DB_TABLE_NAME,null,null,null,null,null,RecentRegionData.MODIFY_TIMESTAMP + " desc");
    }


    public void insertOrUpdateRecent(String POST_CODE, String BASE_ADDRESS, String DETAIL_ADDRESS, String RECEIPTS_NAME, String RECEIPTS_CONTACTS) {
        // POST_CODE goes in the position insertOrUpdate names CTPRVNCODE, so that parameter holds
        // the postal code.
        insertOrUpdate(RecentRegionData.DB_TABLE_NAME, POST_CODE, BASE_ADDRESS, DETAIL_ADDRESS, RECEIPTS_NAME, RECEIPTS_CONTACTS);
    }


    // Updates the row matching all address fields, inserts when none matched
    private void insertOrUpdate(String table, String CTPRVNCODE, String BASE_ADDRESS, String DETAIL_ADDRESS, String RECEIPTS_NAME, String RECEIPTS_CONTACTS) {
        ContentValues values = new ContentValues();
        // Always true for calls from insertOrUpdateRecent, so every save stamps the current time.
        if(table.equals(RecentRegionData.DB_TABLE_NAME))
            values.put(RecentRegionData.MODIFY_TIMESTAMP, new Date().getTime());
        // Null fields are left out, so an insert leaves those columns null.
        if(CTPRVNCODE != null) values.put(RecentRegionData.POST_CODE, CTPRVNCODE);
        if(BASE_ADDRESS != null) values.put(RecentRegionData.BASE_ADDRESS, BASE_ADDRESS);
        if(DETAIL_ADDRESS != null) values.put(RecentRegionData.DETAIL_ADDRESS, DETAIL_ADDRESS);
        if(RECEIPTS_NAME != null) values.put(RecentRegionData.RECEIPTS_NAME, RECEIPTS_NAME);
        if(RECEIPTS_CONTACTS != null) values.put(RecentRegionData.RECEIPTS_CONTACTS, RECEIPTS_CONTACTS);

        // Every stored field is a key, so a matched row already holds the same values and an
        // update only refreshes MODIFY_TIMESTAMP. Example: saving one address twice keeps one row
        // and moves it to the top of getAllRecentAddress; changing just the contacts inserts a
        // second row.
        String BASE_ADDRESS1 = " is null ",  DETAIL_ADDRESS1 = " is null ",  RECEIPTS_NAME1 = " is null ", RECEIPTS_CONTACTS1 = " is null ";

        if(BASE_ADDRESS != null) BASE_ADDRESS1 = " = ? ";
        if(DETAIL_ADDRESS != null) DETAIL_ADDRESS1 = " = ? ";
        if(RECEIPTS_NAME != null) RECEIPTS_NAME1 = " = ? ";
        if(RECEIPTS_CONTACTS != null) RECEIPTS_CONTACTS1 = " = ? ";

        // Values are added for non-null fields only and in clause order, so they line up with the
        // "= ?" placeholders.
        ArrayList arrayList = new ArrayList();
        if(CTPRVNCODE != null) arrayList.add(CTPRVNCODE);
        if(BASE_ADDRESS != null) arrayList.add(BASE_ADDRESS);
        if(DETAIL_ADDRESS != null) arrayList.add(DETAIL_ADDRESS);
        if(RECEIPTS_NAME != null) arrayList.add(RECEIPTS_NAME);
        if(RECEIPTS_CONTACTS != null) arrayList.add(RECEIPTS_CONTACTS);

        String clause = RecentRegionData.POST_CODE + (CTPRVNCODE != null ? " = ? " : " is null ") + " and " + RecentRegionData.BASE_ADDRESS + BASE_ADDRESS1 + " and " + RecentRegionData.DETAIL_ADDRESS + DETAIL_ADDRESS1 + " and " + RecentRegionData.RECEIPTS_NAME + RECEIPTS_NAME1 + " and " +RecentRegionData.RECEIPTS_CONTACTS + RECEIPTS_CONTACTS1;

        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        String selectionArgs[] = new String[arrayList.size()];
        arrayList.toArray(selectionArgs);
        int UpdateRowCount = sqLiteDatabase.update(table, values, clause, selectionArgs);
        // Zero rows updated means no identical address exists yet.
        if(UpdateRowCount <= 0) {
            sqLiteDatabase.insert(table, null, values);
        }

    }


    public void deleteAllRecentAddress() {
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        // Removes every saved address.
        sqLiteDatabase.delete(RecentRegionData.DB_TABLE_NAME, null, null);
    }

    public void delete(RecentAddress recentAddress) {
        // A null argument deletes nothing.
        if(recentAddress == null) {
            return;
        }

        ArrayList arrayList = new ArrayList();
        // postCode goes first because its placeholder leads the clause; a null field adds no value
        // and is matched with "is null".
        if(recentAddress.postCode != null) arrayList.add(recentAddress.postCode);

        // DETAIL_ADDRESS is not part of this clause, so every row matching the post code, base
        // address, receiver name and contacts is deleted, whatever its detail address.
        String BASE_ADDRESS1 = " is null ",  RECEIPTS_NAME1 = " is null ", RECEIPTS_CONTACTS1 = " is null ";

        if(recentAddress.baseAddress != null) BASE_ADDRESS1 = " = ? ";
        if(recentAddress.receiptsName != null) RECEIPTS_NAME1 = " = ? ";
        if(recentAddress.receiptsContacts != null) RECEIPTS_CONTACTS1 = " = ? ";

        if(recentAddress.baseAddress != null) arrayList.add(recentAddress.baseAddress);
        if(recentAddress.receiptsName != null) arrayList.add(recentAddress.receiptsName);
        if(recentAddress.receiptsContacts != null) arrayList.add(recentAddress.receiptsContacts);

        String clause = RecentRegionData.POST_CODE + (recentAddress.postCode != null ? " = ? " : " is null ") + " and " + RecentRegionData.BASE_ADDRESS + BASE_ADDRESS1 + " and " + RecentRegionData.RECEIPTS_NAME + RECEIPTS_NAME1 + " and " + RecentRegionData.RECEIPTS_CONTACTS + RECEIPTS_CONTACTS1;

        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        String selectionArgs[] = new String[arrayList.size()];
        arrayList.toArray(selectionArgs);

        sqLiteDatabase.delete(RecentRegionData.DB_TABLE_NAME, clause, selectionArgs);
    }


    /**
     * Table name, columns, and the create and drop statements for the address database.
     */
    private static class RecentRegionData {
        static final String DB_NAME = "recent_address_info.db";
        static final String DB_TABLE_NAME = "recent_address_info";
        /**
         * A higher number triggers onUpgrade, which drops all saved addresses.
         */
        static final int DB_VERSION = 2;

        static final String POST_CODE = "POST_CODE";
        static final String BASE_ADDRESS = "BASE_ADDRESS";
        static final String DETAIL_ADDRESS = "DETAIL_ADDRESS";
        static final String RECEIPTS_NAME = "RECEIPTS_NAME";
        static final String RECEIPTS_CONTACTS = "RECEIPTS_CONTACTS";

        static final String MODIFY_TIMESTAMP = "MODIFY_TIMESTAMP";

        /**
         * MODIFY_TIMESTAMP is integer so the newest-first sort compares numbers; the other columns
         * are text.
         */
        static final String RECENT_DB_CREATE = "create table " + DB_TABLE_NAME + "(_id integer primary key autoincrement," +
                POST_CODE + "  text, " +
                BASE_ADDRESS + " text, " +
                DETAIL_ADDRESS + " text, " +
                RECEIPTS_NAME + " text, " +
                RECEIPTS_CONTACTS + " text, " +
                MODIFY_TIMESTAMP + " integer" +
                ")";

        static final String DROP_RECENT_TABLE = "drop table if exists " + DB_TABLE_NAME;

    }



    private class DataBaseHelper extends SQLiteOpenHelper{
        DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // An error here is printed, not rethrown, so the helper still records the version
                // and the table stays missing until the next upgrade.
                db.execSQL(RecentRegionData.RECENT_DB_CREATE);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version rise drops the table and its rows before recreating it.
            db.execSQL(RecentRegionData.DROP_RECENT_TABLE);
            onCreate(db);
        }
    }
}
