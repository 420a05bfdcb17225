/*
 * Wraps a cursor over the users table and turns its current row into a User, so callers such as
 * Database.getUser work with the model instead of column indexes.
 */
package ru.velrania.japanesealphabet.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;

import ru.velrania.japanesealphabet.database.models.User;

public class UserCursorWrapper extends CursorWrapper {
    public UserCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the row the cursor is on, so the caller must move it first, as getUser does with
     * moveToFirst. last_login_at is read as a long and wrapped in a Date, the reverse of the
     * getTime() value Database writes; the pass column is not read.
     */
    public User getUser() {
        long id = getLong(getColumnIndex(DbSchema.UsersTable.Cols.ID));
        String name = getString(getColumnIndex(DbSchema.UsersTable.Cols.NAME));
        String avatar = getString(getColumnIndex(DbSchema.UsersTable.Cols.AVATAR));
        int hiragana_level = getInt(getColumnIndex(DbSchema.UsersTable.Cols.HIRAGANA_LEVEL));
        int katakana_level = getInt(getColumnIndex(DbSchema.UsersTable.Cols.KATAKANA_LEVEL));
        Date last_login_at = new Date(getLong(getColumnIndex(DbSchema.UsersTable.Cols.LAST_LOGIN_AT)));

        User user = new User();
        user.setID(id);
        user.setName(name);
        user.setAvatar(avatar);
        user.setHiraganaLevel(hiragana_level);
        user.setKatakanaLevel(katakana_level);
        user.setLastLoginAt(last_login_at);

        return user;
    }

}
