/*
 * Describes a row by a start value, a count and a character mask that is queried one position at a
 * time.
 */
package ru.velrania.japanesealphabet.classes.models;

public class AlphabetRow {
    private int mFrom;
    private int mCount;
    private String mMask;

    public AlphabetRow(int from, int count, String mask) {
        mFrom = from;
        mCount = count;
        mMask = mask;
    }

    public int getFrom() { return mFrom; }

    public int getCount() { return mCount; }

    public boolean isOne(int position) { return String.valueOf(mMask.charAt(position)).equals("1"); }

    /**
     * Counts the mask characters before position that are not '0'. For mask "1011" and position 3,
     * the prefix "101" becomes "11", giving 2. A position past the mask length throws.
     */
    public int getPosition(int position) {
        String start = mMask.substring(0, position);
        start = start.replace("0", "");
        return start.length();
    }
}
