/*
 * Static helpers for joining two string arrays and shuffling a list of question ids in place.
 */
package ru.velrania.japanesealphabet.classes;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class SkUtils {

    /**
     * If either array is null the other is returned as is, not copied, so two nulls give null.
     */
    public static String[] concatArray(String[] first, String[] second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        }
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Fisher–Yates shuffle seeded with the current time, so calls in the same millisecond give the
     * same order for equal lists.
     */
    public static void shuffleGameList(List<Integer> list) {
        Random r = new Random(new Date().getTime());
        for (int i = list.size() - 1; i > 0; i--) {
            int index = r.nextInt(i + 1);
            int a = list.get(index);
            list.set(index, list.get(i));
            list.set(i, a);
        }
    }
}
