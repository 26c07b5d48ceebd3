package com.selvivo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text view that auto adjusts text size to fit within
 * the view.
 * <p/>
 */
public class AutoResizeTextView extends TypefacedTextView {

    private final RectF textBounds = new RectF();

    interface SizeTester {

        /**
         * On each call to this method, the callee should lay out the text
         * according to the provided text size and then measure the text bounds.
         * The callee then passes the size in the argument and the result of its
         * measurement.
         * 
         * @param textSize The text size to measure with.
         * @param availableSpace The dimensions of the space available to lay out the
         *        text.
         * @return -1 if the layout size is smaller than or equal to the measurable
         *         space, 1 if the layout size is larger, 0 if the measurable
         *         size matches the specs.
         */
        int checkFit(final int textSize, final RectF availableSpace);
    }

    /**
     * Text resize listener
     */
    public interface SizeListener {

        /**
         * A call to this method should specify the text view we are listening
         * for size changes.
         * 
         * @param newTextSize text view's new size.
         */
        void onTextSizeChanged(final int newTextSize);
    }

    private float textScale = 1.0f;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    /**
     * Stays false until sizeTester exists, so updateTextSize calls made from the superclass
     * constructor do nothing.
     */
    private boolean initialized = false;

    private float minTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics());
    /**
     * Field initializers run after the superclass constructor, so this captures the size set from
     * attributes. It is the upper bound of the search.
     */
    private float maxTextSize = getTextSize();

    // Value from setMaxLines()
    private int maxLines;

    /**
     * Width available for text, set in updateTextSize and used as the StaticLayout width in
     * checkFit.
     */
    private int textWidth;

    private TextPaint textPaint = new TextPaint(getPaint());

    private SizeListener sizeListener;

    private final SizeTester sizeTester;

    public AutoResizeTextView(final Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(
        final Context context,
        final AttributeSet attrs,
        final int defStyle) {
        super(context, attrs, defStyle);

        // maxLines has no initializer, so a value set by setMaxLines, setLines or setSingleLine
        // during super() survives. -1 means no line limit.
        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

        // The line spacing fields have no initializers, so values set by setLineSpacing during
        // super() survive. A multiplier of 0 means none was assigned.
        if (lineSpacingMultiplier == 0) {
            lineSpacingMultiplier = 1.0f;
        }

        // prepare size tester:
        sizeTester = new SizeTester() {
            final RectF textRect = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public int checkFit(final int suggestedSize, final RectF availableSpace) {
                textPaint.setTextSize(suggestedSize);
                String text;
                final TransformationMethod transformationMethod = getTransformationMethod();
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(getText(), AutoResizeTextView.this)
                        .toString();
                } else {
                    text = getText().toString();
                }

                // A single line is measured unwrapped: its height is the font spacing and its
                // width is the measured text width.
                final boolean singleline = getMaxLines() == 1;

                if (singleline) {
                    textRect.bottom = textPaint.getFontSpacing();
                    textRect.right = textPaint.measureText(text);
                } else {
                    final StaticLayout layout = new StaticLayout(text, textPaint, textWidth,
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                    // Return early if we have more lines
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }
                    textRect.bottom = layout.getHeight();

                    // Check for wrapped words
                    final int layoutCount = layout.getLineCount();
                    int maxWidth = -1;
                    for (int i = 0; i < layoutCount; i++) {
                        final int line_end = layout.getLineEnd(i);
                        // The last line is skipped because its end equals the text length, where
                        // charAt would go out of range. line_end > 0 prevents charAt(-1).
                        if (i < layoutCount - 1 && line_end > 0) {
                            // A line that breaks inside a word counts as too big. The search then
                            // shrinks the size instead of letting a word split.
                            if (!isWordBreak(text.charAt(line_end - 1), text.charAt(line_end))) {
                                return 1;
                            }
                        }
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    textRect.right = maxWidth;
                }

                // Moves the rect to the origin so that contains() compares its size against
                // textBounds, whose left and top stay 0.
                textRect.offsetTo(0, 0);
                if (availableSpace.contains(textRect)) {
                    // may be too small, don't worry we will find the best match
                    return -1;
                }
                // else, too big
                return 1;
            }
        };

        initialized = true;
    }

    /**
     * Only the character that ends the line matters: a space, hyphen or newline. b is not
     * examined.
     */
    public boolean isWordBreak(char a, char b) {
        return (a == ' ' || a == '-' || a == '\n')
            ? true
            : false;
    }

    /**
     * @param listener a text view size listener.
     */
    public void setSizeListener(final SizeListener listener) {
        sizeListener = listener;
    }

    public void setTextScale(float scale) {
        textScale = scale;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        updateTextSize();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        updateTextSize();
    }

    /**
     * Override the set text size to update our internal reference values.
     */
    @Override
    public void setTextSize(final float size) {
        // Does not call super. The size becomes the search's upper bound, and the size actually
        // applied comes from setRawTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Override the set max lines to update our internal reference values.
     */
    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        updateTextSize();
    }

    /**
     * {@inheritDoc}
     * 
     * @attr ref android.R.styleable#TextView_maxLines
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Override the set single line to update our internal reference values.
     */
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        updateTextSize();
    }

    /**
     * Override the set single line to update our internal reference values.
     */
    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        updateTextSize();
    }

    /**
     * Override the set lines to update our internal reference values.
     */
    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        maxLines = lines;
        updateTextSize();
    }

    /**
     * Override the set text size to update our internal reference values.
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        updateTextSize();
    }

    /**
     * Override the set line spacing to update our internal reference values.
     */
    @Override
    public void setLineSpacing(final float add, final float mult) {
        // Does not call updateTextSize. The new spacing takes effect on the next resize.
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * Set the lower text size limit and invalidate the view.
     * 
     * @param minTextSize
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        updateTextSize();
    }

    private void updateTextSize() {
        if (initialized) {
            // The lower bound is truncated to whole pixels. By default it is 12sp.
            final int startSize = (int) minTextSize;
            final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
                - getCompoundPaddingTop();
            textWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // Before the first measure the width is 0, so nothing is resized. onSizeChanged
            // triggers the resize later.
            if (textWidth <= 0)
                return;
            // A fresh copy picks up typeface and all-caps changes made since the last run.
            textPaint = new TextPaint(getPaint());
            textBounds.right = textWidth;
            textBounds.bottom = heightLimit;
            setRawTextSize(startSize);
        }
    }

    /**
     * Resize the text size with specified width and height
     * 
     * @param startSize The start text size
     */
    private void setRawTextSize(final int startSize) {
        int result = binarySearchSize(startSize, (int) maxTextSize, sizeTester, textBounds);
        // The scale is applied after the search, so a scale above 1 can give a size that failed
        // checkFit. For example, result 20 with scale 1.1 gives 22.
        final int textSize = Math.round(result * textScale);

        // Calls super because this class's override would overwrite maxTextSize. Sizes here are
        // already in pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (sizeListener != null) {
            sizeListener.onTextSizeChanged(textSize);
        }
    }

    /**
     * Tries sizes from start to end - 1. For example, 12 and 40 search 12..39. A checkFit of 0
     * returns at once; otherwise lastBest is returned. If start > end - 1, start comes back
     * unchanged.
     */
    private int binarySearchSize(int start, int end, final SizeTester sizeTester,
        final RectF availableSpace) {
        int lastBest = start;
        end = end - 1;
        while (start <= end) {
            // The unsigned shift keeps the midpoint correct even if start + end overflows int.
            final int middle = (start + end) >>> 1;
            final int midValCmp = sizeTester.checkFit(middle, availableSpace);
            if (midValCmp < 0) {
                lastBest = start;
                start = middle + 1;
            } else if (midValCmp > 0) {
                end = middle - 1;
                lastBest = end;
            } else {
                return middle;
            }
        }
        // make sure to return last best
        return lastBest;
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before,
        final int after) {
        super.onTextChanged(text, start, before, after);
        updateTextSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes only when the size really changed.
        if (w != oldw || h != oldh) {
            updateTextSize();
        }
    }
}
