/*
 * Holds one user's id, name, avatar, hiragana and katakana levels and last login time in private
 * fields behind plain getters and setters. No setter checks its value, so negative levels, null
 * strings or a null date are stored as given.
 */
package ru.velrania.japanesealphabet.database.models;

import java.util.Date;

/**
 * Plain holder for one row of the old users table; fields stay at their defaults until their
 * setters run.
 */
public class User {
    private long mID;
    private String mName;
    private String mAvatar;
    private int mHiraganaLevel;
    private int mKatakanaLevel;
    /**
     * The setter keeps the caller's Date reference, so the caller and this object share one
     * mutable Date, and changing it outside changes the user's value too.
     */
    private Date mLastLoginAt;

    public long getID() { return mID; }

    public void setID(long id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public int getHiraganaLevel() {
        return mHiraganaLevel;
    }

    public void setHiraganaLevel(int hiraganaLevel) {
        mHiraganaLevel = hiraganaLevel;
    }

    public int getKatakanaLevel() {
        return mKatakanaLevel;
    }

    public void setKatakanaLevel(int katakanaLevel) {
        mKatakanaLevel = katakanaLevel;
    }

    public Date getLastLoginAt() {
        return mLastLoginAt;
    }

    public void setLastLoginAt(Date lastLoginAt) {
        mLastLoginAt = lastLoginAt;
    }
}
