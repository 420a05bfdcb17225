/*
 * Plain data holder for one user's answer statistics on one question. It keeps right answers,
 * total answers and a rate separately for hiragana and katakana, plus ids for the record, the user
 * and the question. Setters store values as given with no checks, so callers must keep right
 * answers at or below totals and the rate consistent with them.
 */
package ru.velrania.japanesealphabet.classes;

public class Statistic {
    /**
     * The record's own id, 0 until set.
     */
    private long mID;
    /**
     * Links the record to a user, and the next field to a question.
     */
    private long mUserID;
    private long mQuestionID;

    private int mRightAnswersHiragana;
    private int mTotalAnswersHiragana;
    /**
     * The rate is stored as an int exactly as set, so its scale depends on the code that computes
     * it.
     */
    private int mRateAnswersHiragana;
    private int mRightAnswersKatakana;
    private int mTotalAnswersKatakana;
    /**
     * The katakana counters mirror the hiragana ones above and are independent of them.
     */
    private int mRateAnswersKatakana;

    public long getID() {
        return mID;
    }

    public void setID(long id) {
        this.mID = id;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long userID) {
        this.mUserID = userID;
    }

    public long getQuestionID() {
        return mQuestionID;
    }

    public void setQuestionID(long questionID) {
        this.mQuestionID = questionID;
    }

    public int getRightAnswersHiragana() {
        return mRightAnswersHiragana;
    }

    public void setRightAnswersHiragana(int rightAnswersHiragana) {
        this.mRightAnswersHiragana = rightAnswersHiragana;
    }

    public int getTotalAnswersHiragana() {
        return mTotalAnswersHiragana;
    }

    public void setTotalAnswersHiragana(int totalAnswersHiragana) {
        this.mTotalAnswersHiragana = totalAnswersHiragana;
    }

    public int getRateAnswersHiragana() {
        return mRateAnswersHiragana;
    }

    public void setRateAnswersHiragana(int rateAnswersHiragana) {
        this.mRateAnswersHiragana = rateAnswersHiragana;
    }

    public int getRightAnswersKatakana() {
        return mRightAnswersKatakana;
    }

    public void setRightAnswersKatakana(int rightAnswersKatakana) {
        this.mRightAnswersKatakana = rightAnswersKatakana;
    }

    public int getTotalAnswersKatakana() {
        return mTotalAnswersKatakana;
    }

    public void setTotalAnswersKatakana(int totalAnswersKatakana) {
        this.mTotalAnswersKatakana = totalAnswersKatakana;
    }

    public int getRateAnswersKatakana() {
        return mRateAnswersKatakana;
    }

    public void setRateAnswersKatakana(int rateAnswersKatakana) {
        this.mRateAnswersKatakana = rateAnswersKatakana;
    }
}
