/*
 * Checks when SQLiteHelper replaces its crime and jury instruction databases with the packaged
 * copies. Each test empties a table, builds a new helper and counts the rows. Zero rows means the
 * existing file was kept, and the full count means the file was copied again. Stored version
 * numbers in preferences, and for the jury database an error note, decide which happens.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.app;
import static com.zalsadex.cacrimefinder.Service.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SQLiteHelper copies each asset database once per database version. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Closes the helper in finally, so every later helper opens the database file anew.
     */
    private static int count(SQLiteHelper helper, String table) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            helper.close();
        }
    }

    private static void empty(SQLiteHelper helper, String table) {
        helper.getWritableDatabase().execSQL("DELETE FROM " + table);
        helper.close();
    }

    /**
     * Builds a new helper and runs its copy check each time, the way a fresh start of the app
     * would.
     */
    private static SQLiteHelper crimes() throws Exception {
        SQLiteHelper helper = new SQLiteHelper(app());
        helper.createDataBase();
        return helper;
    }

    private static SQLiteHelper juryInstructions() throws Exception {
        SQLiteHelper helper = new SQLiteHelper(app(), SQLiteHelper.DataBase.JuryInstruction);
        helper.createJuryDataBase();
        return helper;
    }

    @Test
    public void theCrimeDatabaseIsCopiedAgainOnlyForANewVersion() throws Exception {
        empty(crimes(), "Crime");
        // After the first copy, the stored crime database version is 77.
        assertEquals(77, prefs().getInt("DBVersion", 0));

        // The version has not changed, so the emptied table is kept.
        assertEquals(0, count(crimes(), "Crime"));

        // A stored version of 76 is older, so the next helper copies the asset again and the table
        // has its 15 rows back.
        prefs().edit().putInt("DBVersion", 76).apply();
        assertEquals(15, count(crimes(), "Crime"));
    }

    @Test
    public void theJuryDatabaseIsCopiedAgainForANewVersionOrAfterAnError() throws Exception {
        empty(juryInstructions(), "Pages");
        assertEquals(2, prefs().getInt("JuryDBVersion", 0));
        assertEquals(0, count(juryInstructions(), "Pages"));

        // A stored error note forces a new copy of the jury database even at the current version.
        // The note is removed afterwards.
        prefs().edit().putString("DBErrors", "\npage error: disk I/O").apply();
        assertEquals(8, count(juryInstructions(), "Pages"));
        assertFalse(prefs().contains("DBErrors"));

        empty(juryInstructions(), "Pages");
        // A stored jury version of 1 is below the recorded 2, so the emptied table is copied
        // again.
        prefs().edit().putInt("JuryDBVersion", 1).apply();
        assertEquals(8, count(juryInstructions(), "Pages"));
    }
}
