/*
 * Plain data holder for one question: its ID, level, hiragana and katakana forms, two romanization
 * strings and a file name, all filled through setters. getRomaji and getByMode return one of the
 * stored strings, chosen by comparing a mode value with constants from SkAppStorage.
 */
package ru.velrania.japanesealphabet.classes.models;

import ru.velrania.japanesealphabet.classes.SkAppStorage;

public class Question {
    /**
     * No constructor sets anything, so every field stays 0 or null until its setter runs, and
     * getters can return null.
     */
    private int mID;
    private int mLevel;
    private String mHiragana;
    private String mKatakana;
    private String mHepburn;
    private String mPolivanov;
    /**
     * The name is stored and returned exactly as given; nothing here opens or checks the file.
     */
    private String mFileName;

    public int getID() { return mID; }

    public void setID(int id) {
        mID = id;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getHiragana() {
        return mHiragana;
    }

    public void setHiragana(String hiragana) {
        mHiragana = hiragana;
    }

    public String getKatakana() {
        return mKatakana;
    }

    public void setKatakana(String katakana) {
        mKatakana = katakana;
    }

    /**
     * Returns whichever romanization string was set for the chosen system, or null if that setter
     * was never called.
     */
    public String getRomaji(int mode) {
        // mode 2 selects the Polivanov system, any other mode Hepburn
        if (mode == SkAppStorage.SYSTEM_POLIVANOV) {
            return mPolivanov;
        }
        return mHepburn;
    }

    public void setHepburn(String hepburn) {
        mHepburn = hepburn;
    }

    public void setPolivanov(String polivanov) { mPolivanov = polivanov; }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Reads through the getters, so an unset form comes back as null.
     */
    public String getByMode(int mode) {
        // mode 1 selects hiragana, any other mode katakana
        if (mode == SkAppStorage.HIRAGANA_MODE) {
            return getHiragana();
        } else {
            return getKatakana();
        }
    }
}
