/*
 * Draws a 3×3 grid of dots and records the order in which a finger drags across them, then reports
 * the finished pattern to a GestureFinishListener as a cell count plus one encoded string. Touch
 * events go through handleDown, handleMove and handleUp. These call detectCell, which hit-tests
 * the point, fills in a skipped middle cell and appends cells to the shared pattern list and
 * selected grid. addCell starts radius and position animations that write into PatternCell
 * objects, which onDraw reads each frame. The drawn pattern stays on screen after the finger lifts
 * until clearPatternRunnable runs, either directly, after a delay, or at the next touch-down.
 */
package com.brileto.color.phone.ringtone.flash.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {
    /**
     * These three colours are picked by getLineColor and getCellColor according to displayMode.
     */
    private static final int colorNormal = Color.argb(255, 255, 255, 255);
    private static final int colorError = Color.argb(255, 255, 48, 48);
    private static final int colorHighlight = Color.argb(255, 34, 190, 235);
    private int strokeWidth;
    Vibrator vibrator;
    private int dotSize;
    private int activeSize;
    /**
     * Only onMeasure reads this. Nothing here changes it, so the view is always measured as a
     * square.
     */
    private int aspectMode = 0;
    private final Paint cellPaint = new Paint();
    private GestureFinishListener gestureFinishListener;
    private final Paint pathPaint = new Paint();
    /**
     * Per-dot drawing state indexed [row][column]. The animators change radius, animX and animY
     * here, and onDraw reads them.
     */
    private PatternCell[][] cells;
    /**
     * Cells in the order they were hit. selected mirrors it as a grid so a cell can be looked up
     * by row and column, and getCellAt refuses selected cells, so a cell can appear at most once.
     */
    private final List<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private float cellWidth;
    private float cellHeight;
    /**
     * Last touch position. It is the free end of the rubber-band line in onDraw and the start
     * point of animateCellPosition.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private boolean inputEnabled = true;
    private boolean pathHidden = false;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress = false;
    private int displayMode = 1;
    /**
     * Fraction of a cell's width and height that counts as a hit. With a 100px cell it gives a
     * 60px target centred in the cell.
     */
    private float hitFactor = 0.6f;
    private int lineColor = Color.argb(255, 255, 255, 255);
    private final Path path = new Path();
    private final Rect invalidRect = new Rect();
    private final Rect inProgressRect = new Rect();
    private Handler handler = new Handler();
    /**
     * Ends any gesture and wipes the selection and animations back to normal display mode. It is
     * run directly on touch-down and cancel, and through the handler after the 500ms delays.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            setPatternInProgress(false);
            pattern.clear();
            resetSelected();
            resetCells();
            displayMode = 1;
            postInvalidate();
        }
    };

    public LockPatternView(Context context) {
        super(context);
        init(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(colorNormal);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.ds);
        pathPaint.setStrokeWidth(strokeWidth);
        dotSize = getResources().getDimensionPixelSize(R.dimen.dr);
        activeSize = getResources().getDimensionPixelSize(R.dimen.lc);
        cellPaint.setAntiAlias(true);
        cellPaint.setDither(true);

        cells = new PatternCell[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new PatternCell();
                cells[i][j].radius = dotSize / 2;
                cells[i][j].row = i;
                cells[i][j].column = j;
            }
        }

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setPathHide(boolean hide) {
        pathHidden = hide;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setGestureFinishListener(GestureFinishListener gestureFinishListener) {
        this.gestureFinishListener = gestureFinishListener;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /**
     * Shows the current pattern in the given mode (for example 3 for error), then clears it 500ms
     * later. A touch-down before then cancels the clear, because handleDown removes all handler
     * callbacks.
     */
    public void displayCodeTemporarily(int displayMode) {
        setDrawCode(displayMode);
        invalidate();
        handler.postDelayed(clearPatternRunnable, 500L);
    }

    public void setDrawCode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The wrapper Runnable is posted on the same handler, so handleDown's
     * removeCallbacksAndMessages(null) cancels it as well.
     */
    public void clearPatternDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPatternRunnable.run();
            }
        }, 500L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = measureDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = measureDimension(heightMeasureSpec, minimumHeight);
        // 0 makes a square from the smaller side, 1 caps height at width, 2 caps width at height,
        // and 3 keeps both measured sizes.
        switch (aspectMode) {
            case 0:
                int size;
                size = Math.min(viewWidth, viewHeight);
                viewWidth = size;
                viewHeight = size;
                break;

            case 1:
                viewHeight = Math.min(viewWidth, viewHeight);
                break;

            case 2:
                viewWidth = Math.min(viewWidth, viewHeight);
                break;

            case 3:
                break;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled lets the event pass to views underneath.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case  MotionEvent.ACTION_DOWN:
                handleDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without notifying the listener.
                if (patternInProgress) {
                    clearPatternRunnable.run();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each cell is a third of the padded area. A 300px-wide view with 0 padding gives
        // cellWidth 100, so column centres sit at 50, 150 and 250.
        final int width = w - getPaddingLeft() - getPaddingRight();
        cellWidth = width / 3.0f;

        final int height = h - getPaddingTop() - getPaddingBottom();
        cellHeight = height / 3.0f;
    }

    /**
     * Fades the rubber-band segment in as it leaves the last dot. Alpha is (distance/cellWidth -
     * 0.3) * 4, clamped to 0..1. With cellWidth 100, a 50px distance gives 0.8, which onDraw turns
     * into alpha 204; 30px or less gives 0, and 55px or more gives 1.
     */
    private float getLineAlpha(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float cellDistance = distance / cellWidth;
        return Math.min(1.0f, Math.max(0.0f, (cellDistance - 0.3f) * 4.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.rewind();
        final int count = pattern.size();
        // draw the circles
        for (int i = 0; i < 3; i++) {
            float centerY = getCellCenterY(i);
            for (int j = 0; j < 3; j++) {
                PatternCell cell = cells[i][j];
                float centerX = getCellCenterX(j);
                // Dots are drawn every frame. The colour and radius come from selected and the
                // PatternCell animation state.
                drawCell(canvas, (int) centerX, (int) centerY + cell.offsetX, cell.radius, selected[i][j], cell.alpha);
            }
        }

        // draw the path between circles
        if (!pathHidden) {
            // setColor also resets alpha to the colour's 255, undoing the reduced alpha set for
            // the previous frame's rubber-band segment.
            pathPaint.setColor(getLineColor());
            boolean same = false;
            float lastX = 0f;
            float lastY = 0f;
            for (int i = 0; i < count; i++) {
                Cell curCell = pattern.get(i);
                // Drawing stops at the first cell that is no longer selected, so a partly cleared
                // pattern draws no lines past that point.
                if (!selected[curCell.row][curCell.column]) {
                    break;
                }
                float centerX = getCellCenterX(curCell.column);
                float centerY = getCellCenterY(curCell.row);
                if (i != 0) {
                    PatternCell between = cells[curCell.row][curCell.column];
                    path.rewind();
                    path.moveTo(lastX, lastY);
                    // While a position animation is running, the segment ends at the animated
                    // point so the line appears to grow toward the new dot. Otherwise it ends at
                    // the dot's centre.
                    if (between.animX != Float.MIN_VALUE && between.animY != Float.MIN_VALUE) {
                        path.lineTo(between.animX, between.animY);
                    } else {
                        path.lineTo(centerX, centerY);
                    }
                    canvas.drawPath(path, pathPaint);
                }
                lastX = centerX;
                lastY = centerY;
                same = true;
            }

            // draw last in progress section
            if (patternInProgress && same) {
                path.rewind();
                path.moveTo(lastX, lastY);
                path.lineTo(this.lastX, this.lastY);
                pathPaint.setAlpha((int) (getLineAlpha(this.lastX, this.lastY, lastX, lastY) * 255));
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    /**
     * UNSPECIFIED uses the suggested minimum. AT_MOST takes the larger of the limit and the
     * minimum. EXACTLY and any other mode use the given size.
     */
    private int measureDimension(int measureSpec, int defaultSize) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, defaultSize);
                break;

            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
                break;
        }
        return result;
    }

    private void drawCell(Canvas canvas, float centerX, float centerY, float radius, boolean selected, float alpha) {
        cellPaint.setColor(getCellColor(selected));
        cellPaint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(centerX, centerY, radius, cellPaint);
    }

    private int getLineColor() {
        int currentColor = lineColor;

        // lineColor is used only when displayMode is outside the listed values and the path is
        // shown.
        if (pathHidden) {
            currentColor = colorNormal;
        } else {
            // display mode: 1 normal, 2/4/5 highlighted, 3/6 error
            switch (displayMode) {
                case 1:
                    currentColor = colorNormal;
                    break;
                case 2:
                case 4:
                case 5:
                    currentColor = colorHighlight;
                    break;
                case 3:
                case 6:
                    currentColor = colorError;
                    break;
            }
        }
        return currentColor;
    }

    private int getCellColor(boolean selected) {
        int color = colorNormal;
        // While drawing is in progress, or the path is hidden, every dot stays in the normal
        // colour. Only after release do selected dots take the displayMode colour.
        if (selected && !pathHidden && !patternInProgress) {
            switch (displayMode) {
                case 1:
                    color = colorNormal;
                    break;
                case 2:
                case 4:
                case 5:
                    color = colorHighlight;
                    break;
                case 3:
                case 6:
                    color = colorError;
                    break;
            }
        }
        return color;
    }

    private void handleDown(MotionEvent event) {
        // Dropping all pending callbacks first stops a delayed clear from wiping the new pattern
        // the user is starting.
        handler.removeCallbacksAndMessages(null);
        clearPatternRunnable.run();
        final float x = event.getX();
        final float y = event.getY();
        final LockPatternView.Cell cell = detectCell(x, y);
        // A down touch outside every hit target leaves patternInProgress false. handleMove can
        // still start the pattern later once a cell is hit.
        if (cell != null) {
            setPatternInProgress(true);
        } else if (patternInProgress) {
            setPatternInProgress(false);
        }

        if (cell != null) {
            float centerX = getCellCenterX(cell.column);
            float centerY = getCellCenterY(cell.row);
            final float halfWidth = cellWidth / 2.0f;
            final float halfHeight = cellHeight / 2.0f;
            // Only the area around the hit cell is redrawn.
            invalidate((int) (centerX - halfWidth), (int) (centerY - halfHeight), (int) (centerX + halfWidth), (int) (centerY + halfHeight));
        }
        lastX = x;
        lastY = y;
    }

    private void handleMove(MotionEvent event) {
        final Rect invalidRect = this.invalidRect;

        // The stroke width pads the dirty rectangle so the thick, round-capped line is not
        // clipped.
        float radius = strokeWidth;

        // walk through the historical points plus the current one
        final int historySize = event.getHistorySize();
        inProgressRect.setEmpty();
        boolean invalidateNow = false;
        // MotionEvent batches several points into one move event. Testing each historical point
        // first keeps fast swipes from skipping over cells.
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            LockPatternView.Cell hitCell = detectCell(x, y);
            final int patternSize = pattern.size();
            // pattern.size() is read after detectCell, so a size of 1 means the first cell was
            // just added by this point.
            if (hitCell != null && patternSize == 1) {
                setPatternInProgress(true);
            }
            // note current x and y for rubber banding of in progress patterns
            final float dx = Math.abs(x - lastX);
            final float dy = Math.abs(y - lastY);
            if (dx > 0 || dy > 0) {
                invalidateNow = true;
            }

            // The dirty area covers the line from the last pattern cell to the point. If a cell
            // was hit, it is widened to that cell's whole half-width and half-height box.
            if (patternInProgress && patternSize > 0) {
                final LockPatternView.Cell lastCell = pattern.get(patternSize - 1);
                float centerX = getCellCenterX(lastCell.column);
                float centerY = getCellCenterY(lastCell.row);

                float left = Math.min(centerX, x) - radius;
                float right = Math.max(centerX, x) + radius;
                float top = Math.min(centerY, y) - radius;
                float bottom = Math.max(centerY, y) + radius;

                if (hitCell != null) {
                    final float width = cellWidth * 0.5f;
                    final float height = cellHeight * 0.5f;
                    final float hitCellCenterX = getCellCenterX(hitCell.column);
                    final float hitCellCenterY = getCellCenterY(hitCell.row);

                    left = Math.min(hitCellCenterX - width, left);
                    right = Math.max(hitCellCenterX + width, right);
                    top = Math.min(hitCellCenterY - height, top);
                    bottom = Math.max(hitCellCenterY + height, bottom);
                }
                // work out the in progress redraw rectangle to include the new movement
                inProgressRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
            }
        }
        lastX = event.getX();
        lastY = event.getY();

        // redraw the line from the last cell to the current point
        if (invalidateNow) {
            // Unioning in the previous frame's rectangle erases the old rubber-band line. Storing
            // the current rectangle afterwards lets the next move erase this one.
            invalidRect.union(inProgressRect);
            invalidate(invalidRect);
            invalidRect.set(inProgressRect);
        }
    }

    private void handleUp() {
        // An up touch with no cells does nothing. Otherwise the pattern stays selected and
        // visible, now in displayMode colours, until it is cleared elsewhere.
        if (!pattern.isEmpty()) {
            notifyGestureFinished();
            setPatternInProgress(false);
            resetCells();
            invalidate();
        }
    }

    /**
     * Only cells with a running position animation are cancelled and have animX and animY reset to
     * the sentinel. A finished animation already left them at the dot centre.
     */
    private void resetCells() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                PatternCell cell = cells[i][j];
                if (cell.animator != null) {
                    cell.animator.cancel();
                    cell.animX = Float.MIN_VALUE;
                    cell.animY = Float.MIN_VALUE;
                }
            }
        }
    }

    private void setPatternInProgress(boolean progressFlag) {
        patternInProgress = progressFlag;
    }

    private void resetSelected() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
    }

    private void notifyGestureFinished() {
        if (gestureFinishListener != null) {
            gestureFinishListener.onGestureFinished(pattern.size(), patternToString());
        }
    }

    /**
     * Returns the newly hit, not yet selected cell, or null. When it returns a cell, the pattern
     * has already been extended with it and any skipped middle cell.
     */
    private Cell detectCell(float x, float y) {
        final LockPatternView.Cell currentCell = getCellAt(x, y);
        LockPatternView.Cell lastCell = null;
        // check for new hit cell
        if (currentCell != null) {
            // The vibration runs on BackgroundExecutor, and any exception it throws is only
            // printed.
            if (tactileFeedbackEnabled && vibrator != null) {
                BackgroundExecutor.execute(() -> {
                    try {
                        vibrator.vibrate(25L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // check for the last added cell
            final int patternSize = pattern.size();
            if (!pattern.isEmpty()) {
                lastCell = pattern.get(patternSize - 1);
            }

            // fill in any gaps between the last hit cell and the current one
            if (lastCell != null) {
                int dRow = currentCell.row - lastCell.row;
                int dColumn = currentCell.column - lastCell.column;
                int fillInRow = lastCell.row;
                int fillInColumn = lastCell.column;
                // A middle cell is filled in only for straight jumps of two. From (0,0) to (0,2):
                // dRow 0 and dColumn 2, so (0,1) is used; from (0,0) to (2,2) it is (1,1). For
                // (0,0) to (2,1), dColumn is 1, so nothing changes and lastCell stays (0,0).
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                    fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
                }
                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                    fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
                }
                lastCell = LockPatternView.Cell.of(fillInRow, fillInColumn);
            }
            // With no gap, lastCell becomes the previous cell itself. That cell is already
            // selected, so only a real, unused middle cell gets added here.
            if (lastCell != null) {
                boolean wasCellUsed = selected[lastCell.row][lastCell.column];
                if (!wasCellUsed) {
                    addCell(lastCell);
                }
            }
            // add this cell

            addCell(currentCell);

            // perform haptic feedback on this view
            if (tactileFeedbackEnabled) {
                try {
                    // The flags make the haptic pulse ignore the view and global haptic settings.
                    // Any exception is printed and the hit still counts.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return currentCell;
    }

    /**
     * The selected grid and the pattern list must be updated together. getCellAt relies on
     * selected, and onDraw walks pattern.
     */
    private void addCell(LockPatternView.Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (!pathHidden) {
            startCellAnimation(cell);
        }
    }

    private void startCellAnimation(LockPatternView.Cell cell) {
        final PatternCell cell0 = cells[cell.row][cell.column];
        // The radius grows from dotSize/2 to activeSize/2 over 96ms. The end listener then shrinks
        // it back over 192ms.
        animateCellRadius((float) (dotSize / 2), (float) (activeSize / 2), 96L, null, cell0, new Runnable() {
            @Override
            public void run() {
                animateCellRadius((float) (activeSize / 2), (float) (dotSize / 2), 192L, null, cell0, null);
            }
        });
        // The line end slides from the current touch point to the dot centre over 100ms.
        animateCellPosition(cell0, lastX, lastY, getCellCenterX(cell.column), getCellCenterY(cell.row));
    }

    private void animateCellRadius(float from, float to, long duration, Interpolator interpolator, final PatternCell cell, final Runnable endAction) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cell.radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endAction != null) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    private void animateCellPosition(final PatternCell cell, final float fromX, final float fromY, final float toX, final float toY) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // This is a linear mix: at value 0.5 a move from x 40 to x 150 gives animX 95.
                cell.animX = toX * value + (1.0f - value) * fromX;
                cell.animY = toY * value + fromY * (1.0f - value);
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cell.animator = null;
            }
        });
        valueAnimator.setInterpolator(null);
        valueAnimator.setDuration(100L);
        valueAnimator.start();
        // The animator is stored after start() so resetCells can cancel it. The end listener sets
        // it back to null.
        cell.animator = valueAnimator;
    }

    /**
     * Returns null when the point misses every hit target or lands on an already-selected cell, so
     * re-entering a used dot is ignored.
     */
    private Cell getCellAt(float x, float y) {
        final int row = getRowAt(y);
        if (row < 0) return null;
        final int column = getColumnAt(x);
        if (column < 0) return null;
        // Cells come from Cell.of, so the same instance is returned for a given row and column.
        if (selected[row][column]) return null;
        return LockPatternView.Cell.of(row, column);
    }

    /**
     * The hit target is centred in each row. With cellHeight 100, top padding 0 and hitFactor 0.6,
     * hitSize is 60 and offset is 20, so row 0 covers y in (20,80] and row 1 covers (120,180].
     * Gaps between rows return -1.
     */
    private int getRowAt(float y) {
        final float cellHeight = this.cellHeight;
        final float hitSize = cellHeight * hitFactor;
        final float offset = getPaddingTop() + (this.cellHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitTop = offset + this.cellHeight * i;
            if (y > hitTop && y <= (hitTop + hitSize)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same centred hit band as getRowAt, applied across columns using cellWidth and the left
     * padding.
     */
    private int getColumnAt(float x) {
        final float cellWidth = this.cellWidth;
        final float hitSize = cellWidth * hitFactor;
        final float offset = getPaddingLeft() + (this.cellWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitLeft = offset + this.cellWidth * i;
            if (x > hitLeft && x <= (hitLeft + hitSize)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Column 2 with cellWidth 100 and left padding 10 gives 10 + 200 + 50 = 260.
     */
    private float getCellCenterX(int columnIndex) {
        return getPaddingLeft() + (columnIndex * cellWidth) + (cellWidth / 2);
    }

    private float getCellCenterY(int rowIndex) {
        return getPaddingTop() + (rowIndex * cellHeight) + (cellHeight / 2);
    }

    // each cell is encoded as one byte: row * 3 + column
    private String patternToString() {
        if (pattern == null) {
            return "";
        }
        // Each value 0..8 goes in as one byte. The String is built from the byte array with the
        // platform's default charset.
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell dot = pattern.get(i);
            res[i] = (byte) (dot.getRow() * 3 + dot.getColumn());
        }
        return new String(res);
    }

    /**
     * Mutable per-dot drawing state. It is separate from Cell, which is immutable and shared.
     */
    public static class PatternCell {
        /**
         * row_index:0~2,col_index:0~2
         */
        int row;
        int column;
        float radius;
        float offsetX;
        float alpha = 1.0f;
        public ValueAnimator animator;
        /**
         * Float.MIN_VALUE marks "no animated position", and onDraw then falls back to the dot
         * centre.
         */
        public float animX = Float.MIN_VALUE;
        public float animY = Float.MIN_VALUE;
    }

    /**
     * count is the number of cells in the pattern, and password is the string built by
     * patternToString.
     */
    public interface GestureFinishListener {

        void onGestureFinished(int count, String password);
    }

    /**
     * Immutable row/column pair. All nine instances are created once in the cache.
     */
    public static final class Cell {
        private static final Cell[][] cache = builCache();

        private static Cell[][] builCache() {
            final Cell[][] result = new Cell[3][3];
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    result[row][column] = new Cell(row, column);
                }
            }
            return result;
        }

        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        /**
         * checkRange throws IllegalArgumentException for a row or column outside 0..2. Valid calls
         * return the cached instance instead of allocating.
         */
        public static Cell of(int row, int column) {
            checkRange(row, column);
            return cache[row][column];
        }

        /**
         * row_index:0~2,col_index:0~2
         */
        final int row;
        final int column;

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row = " + row + ",column = " + column + ")";
        }
    }
}
