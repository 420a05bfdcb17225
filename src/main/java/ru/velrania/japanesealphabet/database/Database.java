/*
 * Gives the app one shared handle on the users SQLite table. get() lazily builds a single
 * instance, which opens a writable database through DbHelper and keeps it for every later call.
 * getUser builds a parameterised SELECT through queryUsers and turns the first matching row into a
 * User with UserCursorWrapper, while getUserContentValues maps a User back to column values.
 */
package ru.velrania.japanesealphabet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.velrania.japanesealphabet.database.models.User;

public class Database {

  /**
   * Set on the first get() call and reused after that, so all callers share one open
   * SQLiteDatabase.
   */
  private static Database sDatabase;
  private SQLiteDatabase mDatabase;

  public static Database get(Context context) {
    if (sDatabase == null) {
      sDatabase = new Database(context);
    }
    return sDatabase;
  }

  private Database(Context context) {
    // Only the application context is passed on, so the long-lived singleton does not keep the
    // caller's activity.
    context = context.getApplicationContext();
    mDatabase = new DbHelper(context).getWritableDatabase();
  }


  /**
   * Returns null when no row has this _id; the finally block closes the cursor on both the null
   * path and the found path.
   */
  public User getUser(long id) {
    UserCursorWrapper cursor = queryUsers(
        DbSchema.UsersTable.Cols.ID + " = ?",
        new String[]{String.valueOf(id)}
    );
    try {
      if (cursor.getCount() == 0) {
        return null;
      }
      cursor.moveToFirst();
      return cursor.getUser();
    } finally {
      cursor.close();
    }
  }

  /**
   * last_login_at is stored as epoch milliseconds from Date.getTime(), or null when the user has
   * no date.
   */
  private ContentValues getUserContentValues(User obj) {
    ContentValues values = new ContentValues();

    // _id задаётся только для уже сохранённого пользователя
    if (obj.getID() != 0) {
      values.put(DbSchema.UsersTable.Cols.ID, String.valueOf(obj.getID()));
    }
    values.put(DbSchema.UsersTable.Cols.NAME, obj.getName());
    values.put(DbSchema.UsersTable.Cols.AVATAR, obj.getAvatar());
    values.put(DbSchema.UsersTable.Cols.HIRAGANA_LEVEL, obj.getHiraganaLevel());
    values.put(DbSchema.UsersTable.Cols.KATAKANA_LEVEL, obj.getKatakanaLevel());
    values.put(DbSchema.UsersTable.Cols.LAST_LOGIN_AT,
               obj.getLastLoginAt() != null ? obj.getLastLoginAt().getTime() : null);
    return values;
  }

  /**
   * A null whereClause selects every row; otherwise each "?" in it is bound from whereArgs, as
   * getUser does with the id. The caller owns the returned cursor and must close it.
   */
  private UserCursorWrapper queryUsers(String whereClause, String[] whereArgs) {
    String rawQuery = "SELECT * ";
    rawQuery += " FROM " + DbSchema.UsersTable.NAME;
    if (whereClause != null) {
      rawQuery += " WHERE " + whereClause;
    }
    Cursor cursor = mDatabase.rawQuery(rawQuery, whereArgs);
    return new UserCursorWrapper(cursor);
  }

}
