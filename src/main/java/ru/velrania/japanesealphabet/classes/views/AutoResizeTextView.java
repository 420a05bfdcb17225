/*
 * Text view that picks a whole-pixel text size between a minimum and a maximum so its text fits
 * the padded content area, and does so again whenever the text, size, line limit, typeface or caps
 * change. adjustTextSize works out the available rectangle; binarySearch then probes sizes through
 * the SizeTester, which lays the text out with a copy of the paint and reports whether it fits.
 * The chosen size is applied to the superclass in pixels. The line limit is kept in mMaxLines
 * because the tester reads it through the overridden getMaxLines.
 */
package ru.velrania.japanesealphabet.classes.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**************************************************************************************************
 * Class represent text view with large text. And text automatically resize to fit all in area     *
 * *************************************************************************************************/
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Marker for no line cap. The constructor also uses it when no limit was recorded.
     */
    private static final int NO_LINE_LIMIT = -1;
    /**
     * Reused for every search. Right and bottom hold the content width and height; left and top
     * stay 0.
     */
    private final RectF mAvailableSpaceRect = new RectF();
    private final SizeTester mSizeTester;
    /**
     * Upper bound of the search, in pixels. It starts at the text size from attributes or the
     * theme and is replaced by every setTextSize call.
     */
    private float mMaxTextSize;
    /**
     * Lower bound of the search, in pixels, 12sp by default. Only its integer part is used as the
     * search start.
     */
    private float mMinTextSize;
    /**
     * Content width from the last adjustTextSize. The tester wraps multi-line layouts at this
     * width.
     */
    private int mWidthLimit;
    private int mMaxLines;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    /**
     * Stays false until construction finishes. Setters overridden here may run from the superclass
     * constructor before mSizeTester is assigned.
     */
    private boolean mInitialized = false;
    private TextPaint mPaint;

    // Creates a new AutoResizeTextView.
    public AutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    // Creates a new AutoResizeTextView.
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    // Creates a new AutoResizeTextView.
    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, getResources().getDisplayMetrics());

        // The text size from attributes or the theme, already in pixels, becomes the default
        // maximum.
        mMaxTextSize = getTextSize();
        // Measuring with a separate paint means probing sizes never changes the paint the view
        // draws with.
        mPaint = new TextPaint(getPaint());
        // Zero means no limit was recorded, including by overridden setters called from the
        // superclass constructor, so it is treated as no limit.
        if (mMaxLines == 0) {
            mMaxLines = NO_LINE_LIMIT;
        }
        mSizeTester = new SizeTester() {

            final RectF textRect = new RectF();

            @SuppressWarnings("deprecation")
            @Override
            public int onTestSize(int suggestedSize, RectF availableSpace) {

                mPaint.setTextSize(suggestedSize);

                String text;
                TransformationMethod transformationMethod = getTransformationMethod();

                // Measures the text as it is displayed, for example after an all-caps
                // transformation.
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                // Single-line text is measured as one unwrapped run: one line of font spacing high
                // and its full advance width wide.
                final boolean singleline = getMaxLines() == 1;
                if (singleline) {
                    textRect.bottom = mPaint.getFontSpacing();
                    textRect.right = mPaint.measureText(text);
                } else {

                    // Wraps at mWidthLimit, so only the height and the line count can exceed the
                    // space. Passing includepad as true adds font padding to the height.
                    final StaticLayout layout = new StaticLayout(text, mPaint, mWidthLimit, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);

                    // More lines than the limit counts as too big.
                    if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }

                    textRect.bottom = layout.getHeight();
                    int maxWidth = -1;
                    for (int i = 0, count = layout.getLineCount(); i < count; i++) {
                        final int end = layout.getLineEnd(i);
                        // A break that does not come right after a space or hyphen means a word
                        // was split, which counts as too big so a smaller size is tried. For
                        // example, "hello world" breaking after "hello " passes, but a break
                        // inside "hello" fails.
                        if (i < count - 1 && end > 0 && !isValidWordWrap(text.charAt(end - 1), text.charAt(end))) {
                            return 1;
                        }
                        // Tracks the widest line, so the width check uses the real extent of the
                        // lines and not the wrap width.
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    textRect.right = maxWidth;
                }

                // Puts the measured box at the origin, like mAvailableSpaceRect, so contains
                // compares sizes only.
                textRect.offsetTo(0, 0);
                if (availableSpace.contains(textRect)) {
                    return -1;
                }

                return 1;
            }
        };
        mInitialized = true;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        adjustTextSize();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        adjustTextSize();
    }

    @Override
    public void setTextSize(float size) {
        // The size is in scaled pixels, as on TextView; it becomes the upper bound of the refit.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
        adjustTextSize();
    }

    @Override
    public int getMaxLines() {
        return mMaxLines;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        mMaxLines = 1;
        adjustTextSize();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);

        // Keeps mMaxLines in step with the superclass, since the tester only sees the tracked
        // value.
        if (singleLine) {
            mMaxLines = 1;
        } else {
            mMaxLines = NO_LINE_LIMIT;
        }

        adjustTextSize();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        mMaxLines = lines;
        adjustTextSize();
    }

    /**
     * Stores the requested size in pixels as the new maximum and refits. The size actually applied
     * comes from the search and may be smaller.
     */
    @Override
    public void setTextSize(int unit, float size) {

        Context c = getContext();
        Resources r;
        // Uses the system resources when the view has no context.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        mMaxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        adjustTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The spacing is stored for the tester's layouts but does not start a refit; it takes
        // effect at the next text or size change.
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    /**
     * Takes pixels, unlike setTextSize(float), which takes scaled pixels.
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        adjustTextSize();
    }

    /**
     * Recomputes the content box from the measured size minus the compound padding, then applies
     * the searched size. Before the first measure the width is 0, so it returns and waits for
     * onSizeChanged.
     */
    private void adjustTextSize() {
        if (!mInitialized) {
            return;
        }
        final int startSize = (int) mMinTextSize;
        final int heightLimit =
                getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        mWidthLimit =
                getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        if (mWidthLimit <= 0)
            return;

        // A fresh copy picks up any typeface, caps or other paint changes made since the last fit.
        mPaint = new TextPaint(getPaint());
        mAvailableSpaceRect.right = mWidthLimit;
        mAvailableSpaceRect.bottom = heightLimit;
        superSetTextSize(startSize);
    }

    private void superSetTextSize(int size) {
        final int newTextSize = binarySearch(size, (int) (mMaxTextSize), mSizeTester, mAvailableSpaceRect);
        // Sets pixels on the superclass directly, because this class's setTextSize would overwrite
        // mMaxTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    /**
     * Searches sizes from start to end - 1 and returns lastBest. With start 12 and end 40, where
     * sizes up to 30 fit, the probes go 25 (fits), 32 (too big, lastBest 31), 28 (fits), 30
     * (fits), 31 (too big, lastBest 30), and the search returns 30. If end is not above start,
     * start is returned. If even start does not fit, the result is start - 1.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;
        while (lo <= hi) {
            // The unsigned shift halves the sum as a non-negative value even if lo + hi overflows.
            mid = (lo + hi) >>> 1;
            final int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        return lastBest;
    }

    /**
     * @see android.widget.TextView#onTextChanged(CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Every text change refits, including the one made when the text is first set.
        adjustTextSize();
    }

    /**
     * @see android.widget.TextView#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when the size really changed. This is where the first fit happens once
        // layout has given a width.
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    /**
     * Accepts a break only after a space or a hyphen; cur is not examined.
     */
    public boolean isValidWordWrap(char bef, char cur) {
        return bef == ' ' || bef == '-';
    }

    /**
     * A negative result means the size fits, a positive one means it is too big, and zero is an
     * exact match that binarySearch returns at once.
     */
    private interface SizeTester {

        int onTestSize(int suggestedSize, RectF availableSpace);
    }
}
