/*
 * Wraps one shared RecentAddressDB in static methods that save, list and delete recent addresses
 * as RecentAddress objects. openDB must run first. Until it does, and after closeDB, the writes do
 * nothing and getAllRecentAddress returns null rather than an empty list.
 */
package com.belvotia.app.sssd.fragments.location;

import android.content.Context;
import android.database.Cursor;

import com.belvotia.database.db.RecentAddressDB;
import com.belvotia.lib.network.packet.model.RecentAddress;

import java.util.ArrayList;

public class RecentAddressBuilder {

    private static RecentAddressDB recentAddressDB;

    /**
     * Creates the database object only when none exists, but calls open on every call.
     */
    public static void openDB(Context context) {
        if (recentAddressDB == null)
            recentAddressDB = new RecentAddressDB(context);
        recentAddressDB.open();
    }

    public static void closeDB() {
        if (recentAddressDB == null) return;
        recentAddressDB.close();
        // Clearing the reference makes the next openDB build a fresh instance.
        recentAddressDB = null;
    }

    public static void deleteRecentAddressAll() {
        if (recentAddressDB == null) return;
        recentAddressDB.deleteAllRecentAddress();
    }

    public static void insertRecentAddressDB(RecentAddress recentAddress) {
        if (recentAddressDB == null) return;

        recentAddressDB.insertOrUpdateRecent(
                recentAddress.postCode,
                recentAddress.baseAddress,
                recentAddress.detailAddress,
                recentAddress.receiptsName,
                recentAddress.receiptsContacts
        );
    }

    public static void deleteRegionAddress(RecentAddress recentAddress) {
        if (recentAddressDB == null) return;
        recentAddressDB.delete(recentAddress);
    }

    public static ArrayList<RecentAddress> getAllRecentAddress() {
        if (recentAddressDB == null) return null;

        ArrayList<RecentAddress> result = new ArrayList<>();
        Cursor c = recentAddressDB.getAllRecentAddress();

        // The finally block closes the cursor even if building a row throws.
        try {
            while (c.moveToNext()) {
                result.add(build(c));
            }
        } finally {
            c.close();
        }

        return result;
    }

    /**
     * Reads columns by position, 1 through 5, and skips column 0, so it depends on the cursor's
     * column order.
     */
    public static RecentAddress build(Cursor cursor) {
        RecentAddress recentAddress = new RecentAddress();
        recentAddress.postCode = cursor.getString(1);
        recentAddress.baseAddress = cursor.getString(2);
        recentAddress.detailAddress = cursor.getString(3);
        recentAddress.receiptsName = cursor.getString(4);
        recentAddress.receiptsContacts = cursor.getString(5);
        return recentAddress;
    }
}
