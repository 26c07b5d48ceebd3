/*
 * Shrinks the text size so the current text fits the view's measured content area, searching
 * between minTextSize and targetTextSize. Each setter that changes the text, font, size or line
 * rules stores its value and calls resizeText. resizeText works out the free width and height,
 * rebuilds textPaint from the view's paint and binary-searches sizes through findLargestFit. The
 * search asks sizeTester, which lays the text out with textPaint and availableWidth, so resizeText
 * must set both before searching. The chosen size is scaled by textScale, applied in pixels and
 * reported to the optional sizeListener.
 */
package com.tormerio.chargingreport.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Receives the final size in pixels after each resize, with textScale already applied.
     */
    public interface SizeChangeListener {
        void onTextResized(int newTextSize);
    }

    private SizeChangeListener sizeListener;

    /**
     * Returns a negative value when text at the given size fits inside rect and a positive value
     * when it does not; zero stands for an exact fit.
     */
    interface SizeTester {
        int compareSize(int textSize, RectF rect);
    }

    private final RectF availableArea = new RectF();
    private final SizeTester sizeTester;

    private float textScale = 1.0f;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;

    /**
     * Stays false while the superclass constructor runs, so resizeText calls made from there
     * return before sizeTester and the initialised fields exist.
     */
    private boolean initialized = false;
    private int availableWidth;
    /**
     * Lower bound of the search in pixels: 12sp converted with the display metrics.
     */
    private float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    /**
     * Upper limit in pixels; findLargestFit only tries sizes below this value.
     */
    private float targetTextSize = getTextSize();
    private TextPaint textPaint = new TextPaint(getPaint());
    /**
     * -1 means no line limit, and 1 switches compareSize to its single-line measure.
     */
    private int maxLines;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If no setter stored a limit during the superclass constructor, the default 0 becomes -1,
        // meaning unlimited.
        if (maxLines == 0) {
            maxLines = -1;
        }
        sizeTester = new SizeTester() {
            final RectF bounds = new RectF();

            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public int compareSize(int textSize, RectF availableSpace) {
                // textPaint is a separate TextPaint built from the view's paint, so changing its
                // size here does not alter the drawn text.
                textPaint.setTextSize(textSize);
                final TransformationMethod method = getTransformationMethod();
                final String text;
                // Measures the text as it is displayed, after any transformation such as all caps.
                if (method != null) {
                    text = method.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                final boolean singleline = getMaxLines() == 1;
                // For a single line, height is the font spacing and width is the full text width,
                // with no wrapping.
                if (singleline) {
                    bounds.bottom = textPaint.getFontSpacing();
                    bounds.right = textPaint.measureText(text);
                } else {
                    // Lays the text out at availableWidth with the stored line spacing to count
                    // lines and measure height.
                    final StaticLayout layout = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, true);

                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }

                    bounds.bottom = layout.getHeight();
                    int maxWidth = -1;

                    final int lineCount = layout.getLineCount();
                    for (int i = 0; i < lineCount; i++) {
                        final int start = layout.getLineEnd(i);
                        // A line that ends after any character other than a space or hyphen means
                        // a word was split, which counts as too big; the last line is exempt.
                        if (i < lineCount - 1 && start > 0) {
                            final boolean needsBreak = !isBreakChar(text.charAt(start - 1), text.charAt(start));
                            if (needsBreak) {
                                return 1;
                            }
                        }
                        // The measured width is the widest line, not availableWidth.
                        if (maxWidth < (layout.getLineRight(i) - layout.getLineLeft(i))) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    bounds.right = maxWidth;
                }

                // availableArea keeps its left and top at 0, so the bounds are moved to the origin
                // before the containment test; this tester never returns 0.
                bounds.offsetTo(0, 0);
                return availableSpace.contains(bounds) ? -1 : 1;
            }
        };
        initialized = true;
    }

    /**
     * Only the character before the break is checked; nextChar has no effect on the result.
     */
    public boolean isBreakChar(char currentChar, char nextChar) {
        return currentChar == ' ' || currentChar == '-';
    }

    public void setSizeListener(SizeChangeListener listener) {
        sizeListener = listener;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        resizeText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        resizeText();
    }

    @Override
    public void setTextSize(float size) {
        // The size is read as sp, converted to pixels and kept as the search limit; the displayed
        // size changes only through resizeText.
        targetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        resizeText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        resizeText();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        resizeText();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        resizeText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        final Context context = getContext();
        final Resources resources;

        // Falls back to the system resources when there is no context.
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        targetTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        resizeText();
    }

    /**
     * Stores the spacing for compareSize's layouts without resizing, so it takes effect on the
     * next resize.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingAdd = add;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }

    private void resizeText() {
        if (initialized) {
            final int minTextSizeInt = (int) minTextSize;
            // The height may come out negative; only the width is checked. Before layout the
            // measured width is 0, so nothing happens until onSizeChanged.
            final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (availableWidth <= 0) {
                return;
            }
            // Rebuilt on each resize so that measurements use the current typeface, caps and other
            // paint settings.
            textPaint = new TextPaint(getPaint());
            availableArea.right = availableWidth;
            availableArea.bottom = heightLimit;
            applyTextSize(minTextSizeInt);
        }
    }

    private void applyTextSize(int minTextSize) {
        int finalTextSize = findLargestFit(minTextSize, (int) targetTextSize, sizeTester, availableArea);
        // Example: a fit of 29 with textScale 0.9 gives round(26.1) = 26.
        finalTextSize = Math.round(finalTextSize * textScale);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
        if (sizeListener != null) {
            sizeListener.onTextResized(finalTextSize);
        }
    }

    /**
     * Binary search over minTextSize to maxTextSize - 1. Example with 12 and 40, where 29 fits and
     * 30 does not: it tries 25 (fits), 32 (too big, best 31), 28 (fits), 30 (too big, best 29), 29
     * (fits, best 29), then stops and returns 29. If minTextSize is not below maxTextSize, the
     * loop never runs and minTextSize is returned.
     */
    private int findLargestFit(int minTextSize, int maxTextSize, SizeTester sizeTester, RectF availableSpace) {
        int largestFitSize = minTextSize;
        int lowerBound = minTextSize;
        int upperBound = maxTextSize - 1;
        int currentSize;
        while (lowerBound <= upperBound) {
            // The unsigned shift halves the sum without going negative even if the addition
            // overflows.
            currentSize = (lowerBound + upperBound) >>> 1;
            final int compareResult = sizeTester.compareSize(currentSize, availableSpace);
            if (compareResult < 0) {
                // Records lowerBound before moving past currentSize.
                largestFitSize = lowerBound;
                lowerBound = currentSize + 1;
            } else if (compareResult > 0) {
                upperBound = currentSize - 1;
                // Keeps the largest size not yet ruled out, floored at minTextSize.
                largestFitSize = Math.max(upperBound, minTextSize);
            } else {
                return currentSize;
            }
        }
        return largestFitSize;
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips resizing when neither dimension changed.
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }
}
