/*
 * Draws a 3×3 pattern lock and either records a new pattern or checks a drawn one against a stored
 * hash. Nine Cell children are created once, then sized and placed by onMeasure and onLayout.
 * Touch events go through handleMove, which links dots, fills in skipped middle dots and appends
 * dot indices to a digit string. On release, finishPattern hashes the salted string and reports to
 * the ResultListener. A NORMAL/FAILURE/SUCCESS/DISABLE state, together with delayed runnables,
 * decides when input is ignored and when the grid resets, and onDraw redraws links and per-dot
 * scale pulses on every frame.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.HideAppsPrefs;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class UnlockPatternView extends ViewGroup {
    private static final String logTag = UnlockPatternView.class.getSimpleName();

    /**
     * Links in drawing order, as (from, to) pairs; onDraw strokes one line per pair, so its size
     * is one less than the number of selected dots.
     */
    private List<Pair<Cell, Cell>> connections = new ArrayList<>();
    enum State {NORMAL, FAILURE, SUCCESS, DISABLE}
    /**
     * Chooses the line paint in onDraw and whether onTouchEvent accepts input; DISABLE survives
     * resetToNormal and is only entered through disableRunnable.
     */
    private State state;
    /**
     * True while a gesture may still add dots; it is also the value passed to the intercept
     * listener after each touch event.
     */
    private boolean tracking = true;
    private Paint normalPaint, errorPaint;
    private Rect frameRect = new Rect();
    private Paint framePaint;
    /**
     * Indices 0–8 of the selected dots, one digit each in visit order, so its length equals the
     * dot count; markError and the hash both read it.
     */
    private StringBuilder pattern = new StringBuilder();
    /**
     * Most recently selected dot; it is null until the first dot is hit, and later moves start
     * their links from it.
     */
    private Cell lastDot;
    private Drawable defaultDrawable;
    private Drawable selectedDrawable;
    private Drawable errorDrawable;

    /**
     * Last pointer position; onDraw draws the rubber-band line from lastDot to this point.
     */
    private float lastX;
    private float lastY;
    /**
     * downX is where the gesture began and is used to spot horizontal swipes; dotSpacing and
     * edgeMargin are recomputed from the width in onMeasure.
     */
    private float downX, dotSpacing, edgeMargin;

    /**
     * Posted instead of calling resetPattern directly, so a reset can be delayed after a result
     * and cancelled by removeCallbacks in resetPattern.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetToNormal();
        }
    };

    private Runnable disableRunnable = new Runnable() {
        @Override
        public void run() {
            disableTemporarily();
        }
    };

    /**
     * Replay state for onDraw: while animating is set, the pointer is moved along animationDots,
     * and touches are swallowed.
     */
    private long animStartTime = 0;
    private boolean animating = false;
    /**
     * While animating it must hold at least four cells, because onDraw reads entries up to index
     * elapsedDotIndex + 1 = 3.
     */
    private Cell[] animationDots;
    private boolean drawFrame = false;
    /**
     * One cycle means the sine ends at zero when the input reaches 1, so a pulsing dot settles
     * back to scale 1.
     */
    public DampedSineInterpolator interpolator = new DampedSineInterpolator(1);
    private int dotSize;

    /**
     * The hashed pattern that a drawn pattern is verified against.
     */
    private String password;

    private TouchInterceptListener interceptListener;
    private ResultListener resultListener;

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setViewPagerRequestDisallowInterceptTouchEventListener(TouchInterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setPasswordToVerify(String password) {
        this.password = password;
    }

    public interface ResultListener {
        void onPatternDrawn(String pattern);
        /**
         * disableTime is 1 when fewer than four dots were drawn and 0 otherwise; it is sent
         * whether the match succeeded or not.
         */
        void onPasswordVerified(boolean isCorrect, int disableTime);
    }

    public interface TouchInterceptListener {
        /**
         * Receives the current tracking flag after every touch event, so a parent can take the
         * gesture once tracking stops.
         */
        void requestDisallowIntercept(boolean disallow);
    }

    public UnlockPatternView(Context context) {
        this(context, null);
    }

    public UnlockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockPatternView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }
    /**
     * resId is not read; attributes come from the UnlockPatternView styleable.
     */
    public UnlockPatternView(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs, defStyle);
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {
        // Indices are positional within the styleable: 0 stroke width, 1–3 dot drawables, 4–5 line
        // colours, 6–7 margin and spacing; a missing colour defaults to fully transparent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UnlockPatternView, defStyle, 0);
        defaultDrawable = typedArray.getDrawable(1);
        selectedDrawable = typedArray.getDrawable(2);
        errorDrawable = typedArray.getDrawable(3);
        int lineColorNormal = typedArray.getColor(4, Color.argb(0, 0, 0, 0));
        int lineColorError = typedArray.getColor(5, Color.argb(0, 0, 0, 0));
        float lineStrokeWidth = typedArray.getDimension(0, 0);
        edgeMargin = typedArray.getDimension(6, 0);
        dotSpacing = typedArray.getDimension(7, 0);
        typedArray.recycle();
        normalPaint = new Paint(Paint.DITHER_FLAG);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(lineStrokeWidth);
        normalPaint.setColor(lineColorNormal);
        normalPaint.setAntiAlias(true);

        errorPaint = new Paint(Paint.DITHER_FLAG);
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setStrokeWidth(lineStrokeWidth);
        errorPaint.setColor(lineColorError);
        errorPaint.setAntiAlias(true);

        // The nine cells must exist before any layout, drawing or touch code runs, since those
        // loops cast child 0–8 to Cell.
        for (int i = 0; i < 9; i++) {
            Cell dot = new Cell(getContext(), i);
            addView(dot);
        }
        // ViewGroup skips onDraw by default; clearing the flag lets the connecting lines be drawn.
        setWillNotDraw(false);

        state = State.NORMAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured height is taken from the width spec, so the view is square.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Example with width 400: dotSize 60, edgeMargin (400−180)/4 = 55, dotSpacing
        // (400−180−110)/2 = 55, so the outer margins and the gaps are equal and replace the
        // attribute values.
        dotSize = (int) (width * 0.15f);
        edgeMargin = (width - dotSize * 3) / 4f;
        dotSpacing = (width - dotSize * 3 - edgeMargin * 2) / (float) 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            for (int i = 0; i < 9; i++) {
                Cell dot = (Cell) getChildAt(i);

                // Child i sits at row i/3 and column i%3; with the 400 px example, column 2 starts
                // at 2·(60+55)+55 = 285 and ends at 345, leaving a 55 px right margin.
                int row = i / 3;
                int col = i % 3;

                int dotLeft = (int) (col * (dotSize + dotSpacing) + edgeMargin);
                int dotTop = (int) (row * (dotSize + dotSpacing) + edgeMargin);
                dot.layout(dotLeft, dotTop, dotLeft + dotSize, dotTop + dotSize);
            }

            int paddingHorizontal = DisplayUtils.dpToPx(42f);
            int paddingVertical = DisplayUtils.dpToPx(24f);
            // Inset by 42 dp horizontally and 24 dp vertically from the view's own bounds; used
            // only when drawFrame is set.
            frameRect.set(paddingHorizontal, paddingVertical, r - l - paddingHorizontal, b - t - paddingVertical);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching after a result clears the grid on the next loop pass and still processes this
        // event; DISABLE or a running replay swallows the event completely.
        if (State.FAILURE == state || State.SUCCESS == state) {
            post(resetRunnable);
        } else if(State.DISABLE == state || animating) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                // The DOWN case falls through into MOVE so that a press landing on a dot selects
                // it at once.
                onDown(event.getX());
                // note intentional fall-through
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    handleMove(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // A cancelled gesture drops all progress without reporting any result.
                resetPattern();
                break;
        }
        if (interceptListener != null) {
            interceptListener.requestDisallowIntercept(tracking);
        }
        return true;
    }

    private void onDown(float x) {
        tracking = true;
        downX = x;
    }

    /**
     * Hit-tests the point; the first hit starts the pattern, and later hits on unselected dots add
     * links. A dot that is already highlighted is never added twice.
     */
    private void handleMove(float localX, float localY) {
        lastX = localX;
        lastY = localY;
        Cell dot = getDotAt(lastX, lastY);
        //  当前指向的点
        if (lastDot == null) {
            if (dot != null) {
                lastDot = dot;
                lastDot.setDotState(Cell.HIGHLIGHTED);
                if (!animating) {
                    lastDot.animating = true;
                    lastDot.animStartTime = System.currentTimeMillis();
                }

                invalidate();
                pattern.append(lastDot.getIndex());
                vibrate(30);
            } else if (interceptListener != null) {
                // 如果当前是ViewPagerAdapter，且ACTION_DOWN的点不在有效区域（不是9个按钮中任意一个）
                if (Math.abs(downX - lastX) > dotSpacing) {
                    tracking = false;
                }
            }
        } else {
            // 既不是第一个点，且当前绘制点不在有效区域，也没有越过某个原点，直接重绘
            if (dot != null && !dot.isHighlighted()) {
                // 当前指向的点是原点，且没有绘制，且越过原点
                Cell inRow = getLinkedDot(lastDot.getIndex(), dot.getIndex());
                if (inRow != null) {
                    inRow.setDotState(Cell.HIGHLIGHTED);
                    Pair<Cell, Cell> connection = new Pair<>(lastDot, inRow);
                    connections.add(connection);
                    lastDot = inRow;
                    pattern.append(lastDot.getIndex());
                }
                dot.setDotState(Cell.HIGHLIGHTED);
                Pair<Cell, Cell> connection = new Pair<>(lastDot, dot);
                connections.add(connection);
                lastDot = dot;
                // The per-dot scale pulse is skipped during a replay.
                if (!animating) {
                    lastDot.animating = true;
                    lastDot.animStartTime = System.currentTimeMillis();
                }
                pattern.append(lastDot.getIndex());
                vibrate(30);
            }
            // Redraw on every move so the rubber-band line follows the finger even when no dot is
            // hit.
            invalidate();
        }
    }

    private void finishPattern() {
        tracking = false;
        // A release with no dots does nothing, so the state stays as it was.
        if (pattern.length() > 0) {
            // An empty stored hash means a new pattern is being set. Fewer than four dots fails
            // and reports null; otherwise the salted pattern's hash is reported.
            if (TextUtils.isEmpty(password)) {
                String result = null;
                if (pattern.length() < 4) {
                    state = State.FAILURE;
                    markError();
                    postDelayed(resetRunnable, 500);
                } else {
                    state = State.SUCCESS;
                    result = ViewUtils.hashString(HideAppsPrefs.md5Salt + pattern.toString());
                    postDelayed(resetRunnable, 1000);
                    invalidate();
                }
                //  只有在设置手势密码时才会回调
                if (resultListener != null) {
                    resultListener.onPatternDrawn(result);
                }
            } else {
                // Verify mode compares the hash of the salt plus the digit string to the stored
                // value; for example, dots 0, 4, 8, 5 hash the salt followed by "0485".
                String md5 = ViewUtils.hashString(HideAppsPrefs.md5Salt + pattern.toString());
                Logger.info(logTag, "ACTION_UP, password checked");
                boolean correct = md5.equals(password);
                if (!correct) {
                    state = State.FAILURE;
                    markError();
                    // Failure resets after 500 ms and success after 1000 ms; a touch before then
                    // resets at once through onTouchEvent.
                    postDelayed(resetRunnable, 500);
                } else {
                    state = State.SUCCESS;
                    postDelayed(resetRunnable, 1000);
                }
                //  只有在验证密码时才会回调
                if (resultListener != null) {
                    if (pattern.length() < 4) {
                        resultListener.onPasswordVerified(correct, 1);
                    } else {
                        resultListener.onPasswordVerified(correct, 0);
                    }
                }
            }
        }
    }

    private void vibrate(long duration) {
        if (!animating) {
        }
    }

    /**
     * Cancels any pending delayed reset first, so a stale runnable cannot clear a pattern started
     * afterwards.
     */
    private void resetPattern() {
        Logger.info(logTag, "reset");
        removeCallbacks(resetRunnable);
        connections.clear();
        lastDot = null;
        pattern.setLength(0);
        for (int i = 0; i < getChildCount(); i++) {
            Cell dot = (Cell) getChildAt(i);
            dot.setDotState(Cell.DOT_NORMAL);
        }

        invalidate();
    }

    private void markError() {
        for (int i = 0; i < pattern.length(); i++) {
            // Each character of pattern is one child index, which is valid because indices are
            // 0–8.
            int id = Integer.valueOf(pattern.substring(i, i + 1));
            Logger.info(logTag, "ACTION_UP, child id = " + id);
            Cell dot = (Cell) getChildAt(id);
            if (dot != null) {
                dot.setDotState(Cell.ERROR);
            }
        }

        invalidate();
    }

    private void resetToNormal() {
        // Keeps DISABLE so a delayed reset does not re-enable input after disableTemporarily has
        // run.
        if (State.DISABLE != state)
            state = State.NORMAL;
        resetPattern();
    }

    private void disableTemporarily() {
        state = State.DISABLE;
        resetPattern();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drives the scale pulse by elapsed time instead of an Animator. For example, t = 125 ms
        // gives x = 0.25, sin(π/2)·e^−0.5 ≈ 0.607 and a scale of 1.24; the first half uses
        // amplitude 0.4 and the second 0.25.
        for (int i = 0; i < 9; i++) {
            Cell dot = (Cell) getChildAt(i);

            if (dot.animating) {
                long t = System.currentTimeMillis() - dot.animStartTime;
                // After 500 ms the scale snaps to exactly 1 and the cell stops pulsing.
                if (t >= 500.0f) {
                    dot.setScaleX(1.0f);
                    dot.setScaleY(1.0f);
                    dot.animating = false;
                    dot.animStartTime = -1;
                } else {
                    float x = t / 500.0f;
                    float scale = x > 0.5 ? 1.0f + 0.25f * interpolator.getInterpolation(x) : 1.0f + 0.4f * interpolator.getInterpolation(x);
                    dot.setScaleX(scale);
                    dot.setScaleY(scale);
                }
            }
        }

        Paint paint = null;
        switch (state) {
            case NORMAL:
            case SUCCESS:
                paint = normalPaint;
                break;
            case DISABLE:
            case FAILURE:
                paint = errorPaint;
                break;
            default:
                break;
        }
        if (paint != null) {
            // 绘制已连接的点之间的线
            for(Pair<Cell, Cell> connection: connections) {
                canvas.drawLine(connection.first.getCenterX(), connection.first.getCenterY(), connection.second.getCenterX(), connection.second.getCenterY(), paint);
            }

            // 绘制准备要绘制的线
            if (lastDot != null && State.NORMAL == state) {
                canvas.drawLine(lastDot.getCenterX(), lastDot.getCenterY(), lastX, lastY, paint);
            }

            // Invalidate here so we can animate the dots continuously when animating
            postInvalidate();

            if (animating) {
                long elapsed = System.currentTimeMillis() - animStartTime;
                // The replay spends 200 ms on each of three segments, so it finishes at 600 ms.
                int elapsedDotIndex = (int) (elapsed / (600 / 3));
                // Once the replay ends it finishes the pattern, then forces FAILURE and error
                // drawables whatever finishPattern chose, and disables input after 500 ms.
                if (elapsed >= 600 || elapsedDotIndex >= 3) {
                    animating = false;
                    handleMove(animationDots[animationDots.length - 1].getCenterX(), animationDots[animationDots.length - 1].getCenterY());
                    finishPattern();
                    state = State.FAILURE;
                    markError();
                    postDelayed(disableRunnable, 500);
                    return;
                }

                // p is the fraction of the current segment; at 300 ms the index is 1 and p is 0.5,
                // halfway between animationDots[1] and animationDots[2].
                float p = elapsed * 1f / (600 / 3f) - elapsedDotIndex;

                float cX = animationDots[elapsedDotIndex].getCenterX() + (animationDots[elapsedDotIndex + 1].getCenterX() - animationDots[elapsedDotIndex].getCenterX()) * p;
                float cY = animationDots[elapsedDotIndex].getCenterY() + (animationDots[elapsedDotIndex + 1].getCenterY() - animationDots[elapsedDotIndex].getCenterY()) * p;
                handleMove(cX, cY);
            }
            if (drawFrame)
                canvas.drawRect(frameRect, framePaint);
        }
    }

    /**
     * Uses layout bounds, so scaling a dot does not change its hit area; left and top edges are
     * inclusive, right and bottom exclusive.
     */
    private Cell getDotAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            Cell dot = (Cell) getChildAt(i);
            if (x >= dot.getLeft() && x < dot.getRight() && y >= dot.getTop() && y < dot.getBottom()) {
                return dot;
            }
        }
        return null;
    }

    /**
     * Returns the dot between two indices that lie on one line two steps apart, such as 2 and 6
     * through 4; any other pair gives null.
     */
    private Cell getLinkedDot(int fromIndex, int toIndex) {
        Cell inRow = null;
        switch (fromIndex) {
            case 0:
                switch (toIndex) {
                    case 2:inRow = (Cell) getChildAt(1);
                        break;
                    case 6:inRow = (Cell) getChildAt(3);
                        break;
                    case 8:inRow = (Cell) getChildAt(4);
                        break;
                }
                break;
            case 1:
                if (toIndex == 7)
                    inRow = (Cell) getChildAt(4);
                break;
            case 2:
                switch (toIndex) {
                    case 0:inRow = (Cell) getChildAt(1);
                        break;
                    case 6:inRow = (Cell) getChildAt(4);
                        break;
                    case 8:inRow = (Cell) getChildAt(5);
                        break;
                }
                break;
            case 3:
                if (toIndex == 5)
                    inRow = (Cell) getChildAt(4);
                break;
            case 5:
                if (toIndex == 3)
                    inRow = (Cell) getChildAt(4);
                break;
            case 6:
                switch (toIndex) {
                    case 0:inRow = (Cell) getChildAt(3);
                        break;
                    case 2:inRow = (Cell) getChildAt(4);
                        break;
                    case 8:inRow = (Cell) getChildAt(7);
                        break;
                }
                break;
            case 7:
                if (toIndex == 1)
                    inRow = (Cell) getChildAt(4);
                break;
            case 8:
                switch (toIndex) {
                    case 0:inRow = (Cell) getChildAt(4);
                        break;
                    case 2:inRow = (Cell) getChildAt(5);
                        break;
                    case 6:inRow = (Cell) getChildAt(7);
                        break;
                }
                break;
        }

        // A middle dot that is already selected is not added again, so the move links straight
        // across it.
        return inRow != null && inRow.isHighlighted() ? null : inRow;
    }

    private Animation createShakeAnimation(float horizontalTranslation) {
        // The shift is a fraction of the view's own width; 0.8 moves it by 80% of the width.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,
                -horizontalTranslation, Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
        slide.setDuration(300);
        slide.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation slide2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,
                horizontalTranslation, Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
        slide2.setDuration(450);
        slide2.setInterpolator(new BounceInterpolator());
        // With shareInterpolator false, each slide keeps its own interpolator. Neither has a start
        // offset, so both run from the start and their translations overlap.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slide);
        set.addAnimation(slide2);
        return set;
    }

    public void shakeView(TextView errorHint) {
        errorHint.startAnimation(createShakeAnimation(0.8f));
        vibrate(60);
    }

    /**
     * Damped sine oscillation used for the dot scale animation.
     */
    public static class DampedSineInterpolator implements Interpolator {
        private float cycles;
        public DampedSineInterpolator(float cycles) {
            this.cycles = cycles;
        }

        @Override
        public float getInterpolation(float input) {
            // Computes sin(2π·cycles·input)·e^(−2·input), which is 0 at input 0 and decays as the
            // input grows.
            return (float) (Math.sin(2.0f * cycles * Math.PI * input) * Math.exp(-2.0f * input));
        }
    }

    /**
     * One dot of the grid; its index is its child position and its state only selects the
     * background drawable.
     */
    class Cell extends View {
        private int index;
        private static final int DOT_NORMAL = 0;
        private static final int HIGHLIGHTED = 1;
        private static final int ERROR = 2;
        private int state;

        public long animStartTime;
        public boolean animating;

        public Cell(Context context, int index) {
            super(context);
            this.index = index;
            animStartTime = -1;
            animating = false;

            // Reads the enclosing view's drawable, so cells must be created after
            // initFromAttributes has loaded the drawables.
            setBackgroundDrawable(defaultDrawable);
        }

        public boolean isHighlighted() { return HIGHLIGHTED == state; }

        public void setDotState(int state) {
            this.state = state;
            switch (state) {
                case DOT_NORMAL:
                    setBackgroundDrawable(defaultDrawable);
                    break;
                case HIGHLIGHTED:
                    setBackgroundDrawable(selectedDrawable);
                    break;
                case ERROR:
                    setBackgroundDrawable(errorDrawable);
                    break;
            }
        }

        /**
         * Uses the layout bounds with integer division, so a dot with left 170 and right 230 has a
         * centre of 200.
         */
        public int getCenterX() {
            return (getLeft() + getRight()) / 2;
        }

        public int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        public int getIndex() {
            return index;
        }
    }

}
