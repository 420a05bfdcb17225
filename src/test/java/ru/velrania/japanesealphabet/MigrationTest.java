/*
 * Checks that starting the app migrates a user row from the old SQLite database into storage. It
 * then checks that the old database file is deleted and that the "database_removed" flag is set.
 * Each test writes the old state first, then calls start(), then reads levels back through
 * storage(). The levels come back renumbered: in the traced cases hiragana 18 becomes 20 and 21
 * becomes 24, katakana 16 becomes 17, and katakana 5 is unchanged. The flag is what keeps the
 * migration from running a second time.
 */
package ru.velrania.japanesealphabet;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import ru.velrania.japanesealphabet.database.Database;
import ru.velrania.japanesealphabet.database.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MigrationTest extends AppTest {

    @Before
    public void forgetOpenDatabase() {
        // Database is a process-wide singleton; each test brings its own old database file.
        ReflectionHelpers.setStaticField(Database.class, "sDatabase", null);
    }

    /**
     * Opening through DbHelper creates the old schema, so the insert has a users table to go into.
     * Closing the connection leaves only the file on disk for start() to find.
     */
    private void oldDatabaseWithUser(int hiragana, int katakana) {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO users (_id, name, hiragana_level, katakana_level, last_login_at) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, "user", hiragana, katakana, 0});
        db.close();
    }

    @Test
    public void oldLevelsAreCarriedOverAndOldDatabaseRemoved() {
        oldDatabaseWithUser(18, 16);
        start();

        // Hiragana and katakana are renumbered apart from each other: 18 becomes 20 while 16
        // becomes 17.
        assertEquals(20, storage().getHiraganaLevel());
        assertEquals(17, storage().getKatakanaLevel());
        assertFalse(Arrays.asList(RuntimeEnvironment.getApplication().databaseList()).contains("japanese_alphabet.db"));
        assertTrue(storage().getBoolean("database_removed", false));
    }

    @Test
    public void levelsOutsideTheRenumberedRangeStay() {
        oldDatabaseWithUser(21, 5);
        start();

        // Hiragana 21 moves to 24, while katakana 5 is kept as it was.
        assertEquals(24, storage().getHiraganaLevel());
        assertEquals(5, storage().getKatakanaLevel());
    }

    @Test
    public void withoutOldDatabaseOnlyTheFlagIsSet() {
        start();

        assertTrue(storage().getBoolean("database_removed", false));
        // With no file to read, the hiragana level stays at 1 and only the flag is written.
        assertEquals(1, storage().getHiraganaLevel());
        assertFalse(Arrays.asList(RuntimeEnvironment.getApplication().databaseList()).contains("japanese_alphabet.db"));
    }

    @Test
    public void migrationRunsOnlyOnce() {
        // The flag is set before the old file exists, so start() skips the migration: the level
        // stays 1 and the file is left on disk.
        storage().saveBoolean("database_removed", true);
        oldDatabaseWithUser(18, 16);
        start();

        assertEquals(1, storage().getHiraganaLevel());
        assertTrue(Arrays.asList(RuntimeEnvironment.getApplication().databaseList()).contains("japanese_alphabet.db"));
    }
}
