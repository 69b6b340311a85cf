/*
 * Checks the recent-search keyword store against a Robolectric SQLite database: keywords are read
 * back through getAllKeywords in cursor order, a repeated keyword is expected once, an empty one
 * is not kept, and delete is tried both for one keyword and for all of them.
 */
package com.belvotia.database.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentSearchKeywordDBTest {

    /**
     * Collects the KEYWORD column of every row in cursor order; try-with-resources closes the
     * cursor, so each of the three reads in the test gets a fresh one.
     */
    private static List<String> keywords(RecentSearchKeywordDB db) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getAllKeywords()) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow("KEYWORD")));
        }
        return out;
    }

    @Test
    public void keywordIsKeptOnceAndDeleted() {
        RecentSearchKeywordDB db = new RecentSearchKeywordDB(RuntimeEnvironment.getApplication()).open();
        db.insertOrUpdate("도자기");
        db.insertOrUpdate("가죽공예");
        // Adding 도자기 a second time must not add a second row: the expected list holds it once and
        // still in first place, and the empty string on the next line is expected to leave no row
        // at all.
        db.insertOrUpdate("도자기");
        db.insertOrUpdate("");
        assertEquals(List.of("도자기", "가죽공예"), keywords(db));

        db.delete("도자기");
        assertEquals(List.of("가죽공예"), keywords(db));
        // With no argument delete is expected to empty the store.
        db.delete();
        assertEquals(List.of(), keywords(db));
        db.close();
    }
}
