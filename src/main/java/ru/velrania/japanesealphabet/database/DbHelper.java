/*
 * Creates the users table the first time the database file is opened, using column names from
 * DbSchema; SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version
 * is lower than VERSION.
 */
package ru.velrania.japanesealphabet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

  private static final int VERSION = 3;
  private static final String DATABASE_NAME = "japanese_alphabet.db";

  public DbHelper (Context context) {
    super(context, DATABASE_NAME, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // _id is written literally here and must match DbSchema.UsersTable.Cols.ID. last_login_at is
    // NOT NULL with no default, so every insert must supply it, while both level columns fall back
    // to 0.
    db.execSQL("CREATE TABLE " + DbSchema.UsersTable.NAME + " (" +
               "_id integer PRIMARY KEY AUTOINCREMENT, " +
               DbSchema.UsersTable.Cols.NAME + " text, " +
               DbSchema.UsersTable.Cols.PASS + " text, " +
               DbSchema.UsersTable.Cols.AVATAR + " text, " +
               DbSchema.UsersTable.Cols.HIRAGANA_LEVEL + " integer NOT NULL DEFAULT 0, " +
               DbSchema.UsersTable.Cols.KATAKANA_LEVEL + " integer NOT NULL DEFAULT 0, " +
               DbSchema.UsersTable.Cols.LAST_LOGIN_AT + " numeric NOT NULL" +
                ")"
    );
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
