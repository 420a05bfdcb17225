package ru.velrania.japanesealphabet.classes;

/**
 * Data holder for one user's answer counts on one question, kept separately for hiragana and
 * katakana.
 */
public class Statistic {
    private long mID;
    private long mUserID;
    private long mQuestionID;

    private int mRightAnswersHiragana;
    private int mTotalAnswersHiragana;
    /**
     * Rate values are stored as given; nothing in this class derives them from the right and total
     * counts.
     */
    private int mRateAnswersHiragana;
    private int mRightAnswersKatakana;
    private int mTotalAnswersKatakana;
    private int mRateAnswersKatakana;

    public long getID() {
        return mID;
    }

    public void setID(long iD) {
        this.mID = iD;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long mUserID) {
        this.mUserID = mUserID;
    }

    public long getQuestionID() {
        return mQuestionID;
    }

    public void setQuestionID(long mQuestionID) {
        this.mQuestionID = mQuestionID;
    }

    public int getRightAnswersHiragana() {
        return mRightAnswersHiragana;
    }

    public void setRightAnswersHiragana(int mRightAnswersHiragana) {
        this.mRightAnswersHiragana = mRightAnswersHiragana;
    }

    public int getTotalAnswersHiragana() {
        return mTotalAnswersHiragana;
    }

    public void setTotalAnswersHiragana(int mTotalAnswersHiragana) {
        this.mTotalAnswersHiragana = mTotalAnswersHiragana;
    }

    public int getRateAnswersHiragana() {
        return mRateAnswersHiragana;
    }

    public void setRateAnswersHiragana(int mRateAnswersHiragana) {
        this.mRateAnswersHiragana = mRateAnswersHiragana;
    }

    public int getRightAnswersKatakana() {
        return mRightAnswersKatakana;
    }

    public void setRightAnswersKatakana(int mRightAnswersKatakana) {
        this.mRightAnswersKatakana = mRightAnswersKatakana;
    }

    public int getTotalAnswersKatakana() {
        return mTotalAnswersKatakana;
    }

    public void setTotalAnswersKatakana(int mTotalAnswersKatakana) {
        this.mTotalAnswersKatakana = mTotalAnswersKatakana;
    }

    public int getRateAnswersKatakana() {
        return mRateAnswersKatakana;
    }

    public void setRateAnswersKatakana(int mRateAnswersKatakana) {
        this.mRateAnswersKatakana = mRateAnswersKatakana;
    }
}
