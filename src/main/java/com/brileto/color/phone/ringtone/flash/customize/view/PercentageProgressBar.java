/*
 * Draws a horizontal progress indicator in three layers: a grey pill-shaped track, a
 * gradient-filled progress shape that runs from the start cap and swells into a circle at the
 * thumb, and a white thumb disc on top. setProgress stores a fraction and invalidates; onDraw then
 * picks the left-to-right or right-to-left routines. Those routines share the reusable path and
 * bounds objects and take every position from getThumbCenterX. The progress routine returns how
 * far the shape has stretched past its merge point, and drawThumb uses that value to pull the
 * thumb slightly back toward the start.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class PercentageProgressBar extends View {

    /**
     * Fraction of the track height by which the thumb is pulled back once the progress shape is
     * fully stretched; with trackHeight 6 the shift reaches 0.9 px.
     */
    private static final float THUMB_GLOW_RATIO = 0.15f;

    /**
     * Read from styleable indices 0, 1 and 2, falling back to dimension resources. The drawing
     * math assumes thumbWidth is at least trackHeight, because the progress routines take the
     * square root of the difference of their squared halves, which is NaN otherwise.
     */
    private final float trackHeight;
    private final float thumbWidth;
    private final float thumbDiameter;
    private final int startColor;
    private final int endColor;

    /**
     * Read once at construction, so a later change of layout direction does not flip an existing
     * bar.
     */
    private boolean rightToLeft = DisplayUtils.isRightToLeft();
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    /**
     * Scratch objects reset on every draw to avoid allocation; each drawing step overwrites them,
     * so they carry nothing between steps.
     */
    private RectF bounds;
    private Path path;
    /**
     * Fraction of the movable distance, nominally 0 to 1; it is not clamped, so values outside
     * that range move the thumb past the padding.
     */
    private float progress;

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 사용자 정의 속성
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentageProgressBar);
        final Resources res = context.getResources();
        trackHeight = a.getDimension(0,
                res.getDimension(R.dimen.pr));
        thumbWidth = a.getDimension(1,
                res.getDimension(R.dimen.pq));
        thumbDiameter = a.getDimension(2,
                res.getDimension(R.dimen.pp));
        a.recycle();

        // colors
        startColor = ContextCompat.getColor(context, R.color.k2);
        endColor = ContextCompat.getColor(context, R.color.k3);

        // paints
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.GRAY);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.BLUE);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);

        // 잠재적으로 재사용된 객체
        bounds = new RectF();
        path = new Path();
    }

    public void setProgress(float progress) {
        // Redraws only when the new value differs by ViewUtils.floatEquals, so repeated identical
        // updates cost nothing.
        if (!ViewUtils.floatEquals(progress, this.progress)) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * The thumb centre travels over the content width minus one thumb width, so at 0 and 1 the
     * thumb just touches the padding. With width 200, padding 10 on each side and thumbWidth 20,
     * the distance is 160, and progress 0.5 gives 10 + 10 + 80 = 100 from the left, or 200 - 10 -
     * 10 - 80 = 100 in right-to-left mode. PercentageProgressView also calls this to place its
     * label.
     */
    float getThumbCenterX() {
        final float thumbMoveDistance = getThumbMoveDistance();
        if (rightToLeft) {
            return getWidth() - getPaddingRight() - thumbWidth / 2
                    - progress * thumbMoveDistance;
        } else {
            return getPaddingLeft() + thumbWidth / 2
                    + progress * thumbMoveDistance;
        }

    }

    private float getThumbMoveDistance() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is forced to the larger of track height and thumb width, each rounded up; for
        // example, 6.2 and 18.5 give 19.
        final int height = (int) Math.round(Math.max(
                Math.ceil(trackHeight),
                Math.ceil(thumbWidth)
        ));
        final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background first, then progress, then thumb, so each layer paints over the previous one;
        // the thumb needs the value returned by the progress step.
        final float thumbGlobalProgress;
        if (rightToLeft) {
            drawRtlBackground(canvas);
            thumbGlobalProgress = drawProgressRtl(canvas);
        } else {
            drawBackground(canvas);
            thumbGlobalProgress = drawProgressLtr(canvas);
        }
        drawThumb(canvas, thumbGlobalProgress);
    }

    /**
     * The track is a pill whose straight edges end half a thumb width inside the padding, where
     * semicircular caps of radius halfTrackHeight are added, so the track ends line up with the
     * thumb centre at progress 0 and 1. Arc angles start at -90 (the top) and sweep 180 degrees
     * clockwise through the right side in canvas coordinates.
     */
    private void drawBackground(Canvas canvas) {
        final float left = getPaddingLeft();
        final float right = getWidth() - getPaddingRight();
        final float center = getHeight() / 2f;
        final float halfTrackHeight = trackHeight / 2;
        final float halfThumbWidth = thumbWidth / 2;
        final float top = center - halfTrackHeight;
        final float bottom = center + halfTrackHeight;

        path.reset();
        path.moveTo(left + halfThumbWidth, top);
        path.lineTo(right - halfThumbWidth, top);
        bounds.set(right - halfThumbWidth - halfTrackHeight, top,
                right - halfThumbWidth + halfTrackHeight, bottom);
        path.arcTo(bounds, -90, 180);
        path.lineTo(left + halfThumbWidth, bottom);
        bounds.set(left + halfThumbWidth - halfTrackHeight, top,
                left + halfThumbWidth + halfTrackHeight, bottom);
        path.arcTo(bounds, 90, 180);
        path.close();

        canvas.drawPath(path, backgroundPaint);
    }

    /**
     * Mirror of drawBackground: the outline starts at the right end, and negative sweeps trace the
     * same pill counter-clockwise.
     */
    private void drawRtlBackground(Canvas canvas) {
        final float right = getWidth() - getPaddingRight();
        final float left = getPaddingLeft();
        final float center = getHeight() / 2f;
        final float halfTrackHeight = trackHeight / 2;
        final float halfThumbWidth = thumbWidth / 2;
        final float top = center - halfTrackHeight;
        final float bottom = center + halfTrackHeight;

        path.reset();
        path.moveTo(right - halfThumbWidth, top);
        path.lineTo(left + halfThumbWidth, top);
        bounds.set(left + halfThumbWidth - halfTrackHeight, top,
                left + halfThumbWidth + halfTrackHeight, bottom);
        path.arcTo(bounds, -90, -180);
        path.lineTo(right - halfThumbWidth, bottom);
        bounds.set(right - halfThumbWidth - halfTrackHeight, top,
                right - halfThumbWidth + halfTrackHeight, bottom);
        path.arcTo(bounds, 90, -180);
        path.close();

        canvas.drawPath(path, backgroundPaint);
    }

    private float drawProgressLtr(Canvas canvas) {
        // Despite its name, thumbLeft holds the thumb centre; trackEnd is the thumb's right edge
        // and trackS is the centre of the start cap.
        final float thumbLeft = getThumbCenterX();
        final float halfTrackHeight = trackHeight / 2;
        final float halfThumbWidth = thumbWidth / 2;
        final float center = getHeight() / 2f;
        final float top = center - halfTrackHeight;
        final float bottom = center + halfTrackHeight;
        final float thumbTop = center - halfThumbWidth;
        final float thumbBottom = center + halfThumbWidth;
        final float trackStart = getPaddingLeft();
        final float trackEnd = thumbLeft + halfThumbWidth;

        final float trackS = trackStart + halfThumbWidth;
        final float trackStartCircleLeft = trackS - halfTrackHeight;
        final float trackStartCircleRight = trackStartCircleLeft + trackHeight;
        // ec is the thumb-centre position at which the thumb circle crosses the track's top and
        // bottom edges exactly at trackS; for example, halfThumbWidth 10, halfTrackHeight 3 and
        // trackS 20 give 20 + sqrt(91) ≈ 29.54.
        final float ec = trackS + (float) Math.sqrt(halfThumbWidth * halfThumbWidth - halfTrackHeight * halfTrackHeight);
        final float shaderPadding = trackHeight * 4;
        // The gradient spans at least four track heights and ends at the thumb's right edge. Near
        // the start it begins before trackStart: trackHeight 6, trackStart 10 and trackEnd 30 give
        // 6, so a short bar shows only part of the colour range. CLAMP keeps the end colours
        // beyond the span, and a new shader is allocated on every draw.
        final float shaderStart = Math.min(trackStart, trackEnd - shaderPadding);
        final Shader shader = new LinearGradient(shaderStart, center, trackEnd, center,
                startColor, endColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(shader);
        float thumbGlobalProgress = 0;

        path.reset();
        // Three cases by thumb position. While the thumb's left edge is left of the start cap, the
        // thumb covers the cap and one circle suffices. Until ec, the cap and thumb are drawn as
        // separate circles. Past ec, one joined path is drawn.
        if (thumbLeft - halfThumbWidth < trackStartCircleLeft) {
            // draw thumb circle inside the track start circle
            canvas.drawCircle(thumbLeft, center, halfThumbWidth, progressPaint);
        } else if (thumbLeft < ec) {
            // draw separate track start circle
            canvas.drawCircle(trackS, center, halfTrackHeight, progressPaint);
            // draw thumb circle without path
            canvas.drawCircle(thumbLeft, center, halfThumbWidth, progressPaint);
        } else {
            // Ramps from 0 at ec to 1 half a thumb width later; a centre of 34.54 with ec 29.54
            // and halfThumbWidth 10 gives 0.5.
            thumbGlobalProgress = Math.min(1, (thumbLeft - ec) / halfThumbWidth);
            final float trackRightX = trackEnd - 3 * halfThumbWidth;
            // trackEnd - 3 * halfThumbWidth lies one full thumb width before the thumb centre,
            // where the straight edge hands over to a curve; it is clamped so it never comes
            // before the start cap centre.
            final float trackRight = trackRightX < trackS ? trackS : trackRightX;
            // draw from track start circle to the beginning of the thumb circle
            path.moveTo(trackS, top);
            path.lineTo(trackRight, top);
            // Control points at one and two thirds along x, with y equal to the endpoints, keep
            // the tangent horizontal at both ends and give a smooth S-shaped neck from the track
            // edge to the thumb's top point.
            path.cubicTo(0.67f * trackRight + 0.33f * thumbLeft, top,
                    0.67f * thumbLeft + 0.33f * trackRight, thumbTop,
                    thumbLeft, thumbTop);
            // draw thumb arc
            bounds.set(trackEnd - thumbWidth, thumbTop, trackEnd, thumbBottom);
            // Sweeps the thumb's right half from top to bottom, starting where the neck curve
            // ended.
            path.arcTo(bounds, -90, 180);
            // draw from end of thumb circle to the beginning of track start circle
            path.cubicTo(0.67f * thumbLeft + 0.33f * trackRight, thumbBottom,
                    0.33f * thumbLeft + 0.67f * trackRight, bottom,
                    trackRight, bottom);
            path.lineTo(trackS, bottom);
            // draw track start arc
            bounds.set(trackStartCircleLeft, top, trackStartCircleRight, bottom);
            // Left half of the start cap, bringing the outline back to trackS at the top before
            // closing.
            path.arcTo(bounds, 90, 180);
            path.close();

            canvas.drawPath(path, progressPaint);
        }

        return thumbGlobalProgress;
    }

    private float drawProgressRtl(Canvas canvas) {
        final float thumbLeft = getThumbCenterX();
        final float halfTrackHeight = trackHeight / 2;
        final float halfThumbWidth = thumbWidth / 2;
        final float center = getHeight() / 2f;
        final float top = center - halfTrackHeight;
        final float bottom = center + halfTrackHeight;
        final float thumbTop = center - halfThumbWidth;
        final float thumbBottom = center + halfThumbWidth;
        // In right-to-left mode the start is the right padding edge, trackEnd is the thumb's left
        // edge and ec lies left of trackS; all comparisons and min/max choices are mirrored to
        // match.
        final float trackStart = getWidth() - getPaddingRight();
        final float trackEnd = thumbLeft - halfThumbWidth;

        final float trackS = trackStart - halfThumbWidth;
        final float trackStartCircleRight = trackS + halfTrackHeight;
        final float ec = trackS - (float) Math.sqrt(halfThumbWidth * halfThumbWidth - halfTrackHeight * halfTrackHeight);
        final float shaderPadding = trackHeight * 4;
        // Max mirrors the left-to-right min: the gradient reaches at least four track heights to
        // the right of the thumb's left edge.
        final float shaderStart = Math.max(trackStart, trackEnd + shaderPadding);
        final Shader shader = new LinearGradient(shaderStart, center, trackEnd, center,
                startColor, endColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(shader);
        float thumbGlobalProgress = 0;

        path.reset();
        // Same three cases as the left-to-right routine, mirrored. The first applies while the
        // thumb's right edge is beyond the cap's right edge, the second while the thumb centre is
        // still right of ec, and otherwise the joined path is drawn.
        if (thumbLeft + halfThumbWidth > trackStartCircleRight) {
            // draw thumb circle inside the track start circle
            canvas.drawCircle(thumbLeft, center, halfThumbWidth, progressPaint);
        } else if (thumbLeft > ec) {
            // draw separate track start circle
            canvas.drawCircle(trackS, center, halfTrackHeight, progressPaint);
            // draw thumb circle without path
            canvas.drawCircle(thumbLeft, center, halfThumbWidth, progressPaint);
        } else {
            thumbGlobalProgress = Math.min(1, (ec - thumbLeft) / halfThumbWidth);
            final float trackRightX = 3 * halfThumbWidth + trackEnd;
            // Here the handover point is one thumb width right of the thumb centre, clamped so it
            // never lies right of the start cap centre.
            final float trackRight = trackRightX > trackS ? trackS : trackRightX;
            // draw from track start circle to the beginning of the thumb circle
            path.moveTo(trackS, top);
            path.lineTo(trackRight, top);
            path.cubicTo(thumbLeft + 0.67f * (trackRight - thumbLeft), top,
                    thumbLeft + 0.33f * (trackRight - thumbLeft), thumbTop,
                    thumbLeft, thumbTop);
            // draw thumb arc
            bounds.set(trackEnd, thumbTop, trackEnd + thumbWidth, thumbBottom);
            // A negative sweep traces the thumb's left half from top to bottom, mirroring the
            // left-to-right arc.
            path.arcTo(bounds, -90, -180);
            // draw from end of thumb circle to the beginning of track start circle
            path.cubicTo(thumbLeft + 0.33f * (trackRight - thumbLeft), thumbBottom,
                    thumbLeft + 0.67f * (trackRight - thumbLeft), bottom,
                    trackRight, bottom);
            path.lineTo(trackS, bottom);
            // draw track start arc
            bounds.set(trackStartCircleRight - trackHeight, top, trackStartCircleRight, bottom);
            path.arcTo(bounds, 90, -180);
            path.close();

            canvas.drawPath(path, progressPaint);
        }

        return thumbGlobalProgress;
    }

    private void drawThumb(Canvas canvas, float thumbGlobalProgress) {
        path.reset();
        // Zero until the progress shape joins the thumb, growing to 15% of the track height; the
        // disc moves toward the start, leftwards in left-to-right mode and rightwards otherwise.
        final float glowSize = -(THUMB_GLOW_RATIO * thumbGlobalProgress * trackHeight);
        final float thumbTranslationX = rightToLeft ? -glowSize : glowSize;
        canvas.drawCircle(getThumbCenterX() + thumbTranslationX, getHeight() / 2f,
                thumbDiameter / 2, thumbPaint);
    }

}
