/*
 * Finger-drawing canvas for practicing a character. onDraw combines two off-screen bitmaps: a
 * background holding a guide square split into quarters, plus the gray target text when that
 * option is on, and a layer of committed strokes, with the stroke in progress drawn on top. Touch
 * moves feed points into SkDrawPath, which trims and smooths them, and buildPath turns them into
 * quadratic curves. On finger up the curve is painted into the stroke layer and the listener hears
 * about it. The bitmaps and canvases exist only after the first onSizeChanged, so background
 * refreshes before that do nothing.
 */
package ru.velrania.japanesealphabet.classes.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**************************************************************************************************
 * Class represent drawing area                                                                   *
 * *************************************************************************************************/
public class DrawingView extends View {
    /**
     * How many degrees short of a straight line still count as straight; touch_move smooths the
     * previous point when the angle is within this.
     */
    private static final int MIN_ANGLE = 7;
    /**
     * A move shorter than this many pixels on both axes from the last kept point is dropped.
     */
    private static final int MIN_DELTA = 6;
    /**
     * Starting stroke width only; onSizeChanged replaces it with a width scaled to the view.
     */
    private static final int LINE_WIDTH = 14;
    private Paint mBitmapPaint;
    private Paint mPaintText;
    private Paint mBackgroundPaint;
    private Paint mSquarePaint;
    /**
     * Layer holding the guide square and the gray character, rebuilt by refreshBackground.
     */
    private Bitmap mBackground;
    /**
     * Layer holding committed strokes; clear and every resize wipe it.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private Canvas mBackgroundCanvas;
    private Paint mPaint;
    private Path mPath;
    /**
     * Guide square with its two center lines, built in onSizeChanged.
     */
    private Path mSquare;
    /**
     * Last size from onSizeChanged, 0 before layout. refreshBackground uses these to size and
     * place the gray text.
     */
    public int mWidth;
    public int mHeight;
    // currently drawing question
    private String mText = "";
    /**
     * These are unboxed in refreshBackground, so they must not be set to null.
     */
    private Boolean mUsePracticeHandwrite = false;
    private Boolean mUsePracticeGray = false;
    private Context mContext;
    /**
     * Created on the first touch event.
     */
    private SkDrawPath mDrawPath;
    /**
     * May be null; every callback checks for that first.
     */
    private Events mEventListener;

    public interface Events
    {
        void onAdded();
        void onClear();
    }

    public DrawingView(Context context) { super(context); init(context); }
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs); init(context);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); init(context);
    }
    /**
     * Passing null removes the listener, and callbacks are then skipped.
     */
    public void setEventsListener(Events eventListener)
    {
        try {
            this.mEventListener = eventListener;
        } catch (ClassCastException e) {
            throw new ClassCastException(eventListener.toString() +
                    " must implement DrawingView.Events");
        }
    }

    /**
     * Builds the paints and empty paths. The closing refreshBackground returns at once because no
     * background canvas exists yet.
     */
    private void init(Context context) {
        mContext = context;

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBackgroundPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.BEVEL);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(LINE_WIDTH);
        // Rounds sharp corners of the stroke path with a radius of 50.
        mPaint.setPathEffect(new CornerPathEffect(50));

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/IPAGothicMin.ttf");

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setDither(true);
        mPaintText.setColor(Color.LTGRAY);
        // Placeholder size only; refreshBackground sets the real size from the view height.
        mPaintText.setTextSize(48);
        mPaintText.setTypeface(font);

        mSquarePaint = new Paint();
        mSquarePaint.setAntiAlias(true);
        mSquarePaint.setDither(true);
        mSquarePaint.setColor(Color.LTGRAY);
        mSquarePaint.setStyle(Paint.Style.STROKE);
        mSquarePaint.setStrokeWidth(5);

        mSquare = new Path();

        refreshBackground();
    }

    /**
     * Erases committed strokes only; the background layer is kept. The listener is told, even
     * before the first layout, when the canvas is empty anyway.
     */
    public void clear() {
        if (mEventListener != null) {
            mEventListener.onClear();
        }

        if (mBitmapCanvas == null) {
            return;
        }

        mPath.reset();
        mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Redraws the background layer from scratch: it clears it, draws the guide square, and then
     * draws the gray character when text is set and the gray option is on.
     */
    public void refreshBackground() {
        if (mBackgroundCanvas == null) {
            return;
        }

        mBackgroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mBackgroundCanvas.drawPath(mSquare, mSquarePaint);

        if (mText.isEmpty() || !mUsePracticeGray) {
            return;
        }

        // The handwriting font fills 85% of the height. The Gothic font uses 65% for one character
        // and 55% for longer text, so a height of 400 gives 340, 260 or 220 pixels.
        if (mUsePracticeHandwrite) {
            Typeface fontHandwrite = Typeface.createFromAsset(mContext.getAssets(), "fonts/SNsanafonPMin.ttf");
            mPaintText.setTypeface(fontHandwrite);
            mPaintText.setTextSize(mHeight * 0.85f);
        } else {
            Typeface fontGothic = Typeface.createFromAsset(mContext.getAssets(), "fonts/IPAGothicMin.ttf");
            mPaintText.setTypeface(fontGothic);

            if (mText.length() == 1) {
                mPaintText.setTextSize(mHeight * 0.65f);
            } else {
                mPaintText.setTextSize(mHeight * 0.55f);
            }
        }

        // Centers horizontally by advance width and puts the baseline half the glyph height below
        // the middle. For width 400 and text width 260, x is 70.
        Rect rectText = new Rect();
        float txtWidth = mPaintText.measureText(mText);
        mPaintText.getTextBounds(mText, 0, mText.length(), rectText);

        mBackgroundCanvas.drawText(mText,
                (mWidth - txtWidth) / 2,
                (mHeight + rectText.height()) / 2.0f,
                mPaintText);
    }

    /**
     * Recreates both layers at the new size, which drops any committed strokes, then rebuilds the
     * guide square and the background.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        mWidth = width;
        mHeight = height;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmapCanvas = new Canvas(mBitmap);
        mBackgroundCanvas = new Canvas(mBackground);

        // The square's side is 7/9 of the shorter view side. For 900x1200 that gives 700, and the
        // stroke width becomes 700 / 22, about 31.8.
        int insertWidth = Math.min(width, height) * 7 / 9;

        mPaint.setStrokeWidth(insertWidth / 22.0f);
        mSquare.reset();

        // The square is centered in the view. Each moveTo/lineTo pair adds one center line,
        // vertical then horizontal, dividing it into quarters.
        mSquare.addRect((width - insertWidth) / 2.0f, (height - insertWidth) / 2.0f,
                (width + insertWidth) / 2.0f, (height + insertWidth) / 2.0f, Path.Direction.CW);
        mSquare.moveTo(width / 2.0f, (height - insertWidth) / 2.0f);
        mSquare.lineTo(width / 2.0f, (height + insertWidth) / 2.0f);
        mSquare.moveTo((width - insertWidth) / 2.0f, height / 2.0f);
        mSquare.lineTo((width + insertWidth) / 2.0f, height / 2.0f);

        refreshBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order matters: background first, then committed strokes, then the live stroke on
        // top.
        canvas.drawBitmap(mBackground, 0, 0, mBackgroundPaint);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Rebuilds the whole live path from the points on every move. Each later point is reached by a
     * curve that uses the previous point as its control and ends at the midpoint of the two.
     * Points (0,0), (10,0), (20,10) give moveTo(0,0), quadTo(0,0, 5,0), quadTo(10,0, 15,5). Fewer
     * than two points leave the path empty.
     */
    private void buildPath() {
        mPath.reset();

        if (mDrawPath.size() < 2)
            return;

        // draw path
        mPath.moveTo(mDrawPath.get(0).x, mDrawPath.get(0).y);
        for (int i = 1; i < mDrawPath.size(); i++) {
            mPath.quadTo(mDrawPath.get(i - 1).x, mDrawPath.get(i - 1).y,
                    (mDrawPath.get(i).x + mDrawPath.get(i - 1).x) / 2,
                    (mDrawPath.get(i).y + mDrawPath.get(i - 1).y) / 2);
        }
    }

    /**
     * Starts a new stroke by dropping the live path and the stored points. The down point itself
     * is not stored; the first move adds the first point.
     */
    private void touch_start(int x, int y, long timeEvent) {
        mPath.reset();
        mDrawPath.clear();
    }

    /**
     * With two or more points, the law of cosines gives the angle at the last point between the
     * previous point and the new one. When it is within MIN_ANGLE of 180, the last point moves to
     * the midpoint of its neighbours. For (0,0), (10,0), new (20,1), the angle is about 174
     * degrees, so (10,0) becomes (10,0) after integer halving.
     */
    private void touch_move(int x, int y, long timeEvent) {
        if (mDrawPath.size() > 0) {
            int dx = x - mDrawPath.get(mDrawPath.size() - 1).x;
            int dy = y - mDrawPath.get(mDrawPath.size() - 1).y;

            if (Math.abs(dx) < MIN_DELTA && Math.abs(dy) < MIN_DELTA) {
                return;
            }

            if (mDrawPath.size() > 1) {
                int vax = mDrawPath.get(mDrawPath.size() - 1).x - mDrawPath.get(mDrawPath.size() - 2).x;
                int vay = mDrawPath.get(mDrawPath.size() - 1).y - mDrawPath.get(mDrawPath.size() - 2).y;
                int vbx = x - mDrawPath.get(mDrawPath.size() - 2).x;
                int vby = y - mDrawPath.get(mDrawPath.size() - 2).y;

                double lengthA = Math.sqrt(vax * vax + vay * vay);
                double lengthB = Math.sqrt(vbx * vbx + vby * vby);
                double lengthC = Math.sqrt(dx * dx + dy * dy);
                double cosC = (lengthA * lengthA + lengthC * lengthC - lengthB * lengthB) / (2 * lengthA * lengthC);
                double angle = Math.acos(cosC);

                int degree = (int) Math.toDegrees(angle);

                if (Math.abs(180 - degree) < MIN_ANGLE) {
                    // apply to smooth
                    Point point = mDrawPath.get(mDrawPath.size() - 1);
                    point.x = (x + mDrawPath.get(mDrawPath.size() - 2).x) / 2;
                    point.y = (y + mDrawPath.get(mDrawPath.size() - 2).y) / 2;
                }
            }
        }

        // The add can also drop early points, so the indices used above refer to the list before
        // this call.
        mDrawPath.add(new Point(x, y));
        buildPath();
    }

    /**
     * Commits the live stroke into the stroke layer and notifies the listener, even when the
     * stroke was too short to draw anything.
     */
    private void touch_up(int x, int y) {
        mDrawPath.finish();
        if (!mPath.isEmpty()) {
            // push
            mBitmapCanvas.drawPath(mPath, mPaint);
        }
        mPath.reset();

        if (mEventListener != null) {
            mEventListener.onAdded();
        }
    }

    /**
     * Consumes every event so the view keeps receiving the rest of the gesture. Only down, move
     * and up are handled, and coordinates are truncated to whole pixels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawPath == null) {
            mDrawPath = new SkDrawPath();
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        long timeEvent = event.getEventTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y, timeEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y, timeEvent);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    public String getText() {
        return mText;
    }

    /**
     * Redraws the background with the new character; committed strokes stay.
     */
    public void setText(String text) {
        mText = text;
        refreshBackground();
        invalidate();
    }

    public Boolean getUsePracticeGray() { return mUsePracticeGray; }
    /**
     * The gray character is drawn only while this is true and the text is not empty.
     */
    public void setUsePracticeGray(Boolean usePractiseGray) {
        mUsePracticeGray = usePractiseGray;
        refreshBackground();
        invalidate();
    }

    public Boolean getUsePracticeHandwrite() {
        return mUsePracticeHandwrite;
    }
    /**
     * Switches the gray character between the handwriting and Gothic fonts; it has no visible
     * effect while the gray option is off.
     */
    public void setUsePracticeHandwrite(Boolean usePractiseHandwrite) {
        mUsePracticeHandwrite = usePractiseHandwrite;
        refreshBackground();
        invalidate();
    }
}
