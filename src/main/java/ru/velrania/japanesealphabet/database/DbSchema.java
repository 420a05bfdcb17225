/*
 * Keeps the users table and column names in one place so DbHelper's CREATE TABLE, Database's
 * queries and content values, and UserCursorWrapper's reads all use the same strings.
 */
package ru.velrania.japanesealphabet.database;

public class DbSchema {

  public static final class UsersTable {
    public static final String NAME = "users";
    public static final class Cols {
      public static final String ID = "_id";
      public static final String NAME = "name";
      public static final String PASS = "pass";
      public static final String AVATAR = "avatar";
      public static final String HIRAGANA_LEVEL = "hiragana_level";
      public static final String KATAKANA_LEVEL = "katakana_level";
      public static final String LAST_LOGIN_AT = "last_login_at";
    }
  }

}
