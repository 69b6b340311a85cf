/*
 * Keeps one recent-search keyword database behind static methods. openDB must be called before
 * insert, delete or getRecentKeyword have any effect. Until then, and after closeDB, those calls
 * do nothing or return an empty list. closeDB clears the handle so a later openDB opens the
 * database again.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.database.Cursor;

import com.belvotia.database.db.RecentSearchKeywordDB;

import java.util.ArrayList;
import java.util.Collections;

public class SearchRecentKeywordDB {
    private static RecentSearchKeywordDB db;

    public static void openDB(Context context) {
        // Guarded so repeated openDB calls reuse the one open handle instead of opening another.
        if (db == null) db = new RecentSearchKeywordDB(context).open();
    }

    public static void closeDB() {
        if (db == null) return;
        db.close();
        db = null;
    }

    public static void delete() {
        if (db == null) return;
        db.delete();
    }

    public static void insert(String keyword) {
        if (db == null) return;
        db.insertOrUpdate(keyword);
    }
    public static void delete(String keyword){
        if (db == null) return;

        db.delete(keyword);
    }

    public static ArrayList<String> getRecentKeyword() {
        ArrayList<String> recentKeywordArr = new ArrayList<>();
        if (db != null) {
            Cursor allKeywords = db.getAllKeywords();
            while (allKeywords.moveToNext()) {
                // Reads column index 1 of each row as the keyword string, in the order the cursor
                // returns the rows.
                recentKeywordArr.add(allKeywords.getString(1));
            }
            allKeywords.close();
        }
        // newest keywords first
        Collections.reverse(recentKeywordArr);
        return recentKeywordArr;
    }
}
