/*
 * Point list for one stroke that trims its ends. Once a fourth point arrives, the second and third
 * points are dropped, once per stroke; finish drops the last two points of a stroke that has more
 * than three.
 */
package ru.velrania.japanesealphabet.classes.views;

import android.graphics.Point;

import java.util.ArrayList;

class SkDrawPath {
    private ArrayList<Point> mPoints = new ArrayList<>();
    private boolean startPointsRemoved = false;

    public void add(Point p) {
        mPoints.add(p);

        // For example, a, b, c, d becomes a, d. The flag stops this from happening again until
        // clear resets it for the next stroke.
        if (size() > 3 && !startPointsRemoved) {
            // remove start two points but when we get over sized
            for (int i = 0; i < 2; i++) {
                remove(1);
            }
            startPointsRemoved = true;
        }
    }

    public Point get(int index) {
        return mPoints.get(index);
    }

    public void remove(int index) {
        mPoints.remove(index);
    }

    public void clear() {
        startPointsRemoved = false;
        mPoints.clear();
    }

    public int size()
    {
        return mPoints.size();
    }

    public boolean isEmpty() { return size() == 0; }

    public void finish() {
        // remove last two points
        int s = size();
        // Index s-2 is removed twice, and the second pass removes the former last point, so a, b,
        // c, d, e becomes a, b, c. Lists of three points or fewer are left as they are.
        if (s > 3) {
            for (int i = 0; i < 2; i++) {
                remove(s - 2);
            }
        }
    }
}
