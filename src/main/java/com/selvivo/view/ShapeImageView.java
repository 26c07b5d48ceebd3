/*
 * Image view that shows its drawable center-cropped inside a rectangle with per-corner radii, a
 * circle or an oval, with an optional stroked border. Attributes set the shape, radii and border
 * once in the constructor, and onSizeChanged fills contentRect, which every shape is drawn into.
 * Below KitKat the image is painted through a bitmap shader whose matrix updateShader rebuilds on
 * each new image or size; on newer versions onDraw clips the canvas to the shape and draws the
 * drawable with computed bounds. The border is stroked last, over the image.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.BitmapUtils;

public class ShapeImageView extends AppCompatImageView {
    public enum Shape {
        RECTANGLE,
        CIRCLE,
        OVAL
    }

    /**
     * Shape of the view.
     * Possible values are rectangle, circle and oval.
     * default is "rectangle".
     */
    protected Shape shape = Shape.RECTANGLE;

    /**
     * Color and size of main circle border.
     */
    private float borderSize = 0;
    /**
     * The border is only drawn while borderSize is above zero, so the default of 0 means no
     * border.
     */
    private int borderColor = Color.WHITE;

    /**
     * Corner of square
     */
    private float radius = 0;
    /**
     * Each corner defaults to the shared radius when its own attribute is absent, so setting only
     * radius rounds all four corners alike.
     */
    private float radiusBottomLeft;
    private float radiusTopLeft;
    private float radiusBottomRight;
    private float radiusTopRight;
    /**
     * Paints that use to draw.
     */
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Holds bound of content to draw inside view.
     */
    private RectF contentRect = new RectF();
    private Rect drawBounds = new Rect();
    private final Matrix matrix = new Matrix();

    /**
     * Shader that use to draw bitmap.
     */
    private BitmapShader shader;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    /**
     * Reused for every clip and outline in onDraw, and reset before each use.
     */
    private Path path;

    public ShapeImageView(Context context) {
        this(context, null, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.path = new Path();
        readAttributes(attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        // The super call goes around the override below, which only validates and never applies a
        // type.
        super.setScaleType(SCALE_TYPE);
    }

    /**
     * Static, so it is set before any constructor runs and is usable in the constructor above.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        // The default 0 and any value other than 2 or 3 give RECTANGLE.
        shape = parseShape(ta.getInt(R.styleable.ShapeImageView_shape, 0));
        radius = ta.getDimension(R.styleable.ShapeImageView_radius, radius);
        borderSize = ta.getDimension(R.styleable.ShapeImageView_border_size, borderSize);
        borderColor = ta.getColor(R.styleable.ShapeImageView_border_color, borderColor);
        radiusBottomLeft = ta.getDimension(R.styleable.ShapeImageView_radius_leftBottom, radius);
        radiusTopLeft = ta.getDimension(R.styleable.ShapeImageView_radius_leftTop, radius);
        radiusBottomRight = ta.getDimension(R.styleable.ShapeImageView_radius_rightBottom, radius);
        radiusTopRight = ta.getDimension(R.styleable.ShapeImageView_radius_rightTop, radius);
        ta.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The bitmap is taken from getDrawable() after super has loaded the resource; only the
        // pre-KitKat shader path draws it.
        this.bitmap = BitmapUtils.toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = BitmapUtils.toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but ignored, and any other type throws, so the scale type can
        // never change after construction.
        if(!SCALE_TYPE.equals(scaleType)) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    private Shape parseShape(int i) {
        switch (i) {
            case 1:
                return Shape.RECTANGLE;
            case 2:
                return Shape.CIRCLE;
            case 3:
                return Shape.OVAL;
        }

        return Shape.RECTANGLE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Below KitKat the shape is filled with bitmapPaint, whose shader already holds the
        // center-crop matrix from updateShader; nothing is drawn while bitmap is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (bitmap != null) {
                if (shape == Shape.CIRCLE) {
                    canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), Math.min(contentRect.width(), contentRect.height()) / 2.0f, bitmapPaint);
                } else if (shape == Shape.OVAL) {
                    canvas.drawOval(contentRect, bitmapPaint);
                } else {
                    path.reset();
                    path.addRoundRect(contentRect, getRadii(), Path.Direction.CW);
                    canvas.drawPath(path, bitmapPaint);
                }
            }
        } else {
            Drawable drawable = getDrawable();
            if(drawable != null) {
                // A drawable without an intrinsic size, such as a plain color, gives no aspect
                // ratio to crop by, so no image is drawn, though the border still is.
                if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    //do nothing.
                } else {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();

                    // save and restore keep the shape clip from applying to the border drawn after
                    // restore.
                    canvas.save();
                    if (shape == Shape.CIRCLE) {
                        path.reset();
                        // The shorter of the width and height is used as the circle's
                        // diameter.
                        float minRadius = Math.min(contentRect.width(), contentRect.height());
                        path.addCircle(contentRect.centerX(), contentRect.centerY(), minRadius / 2.0f, Path.Direction.CCW);
                        canvas.clipPath(path);
                        // A wider image fills the circle's height and overflows to both sides. For
                        // content 100x80 centered at (50,40) and a 200x100 drawable: top 0, bottom
                        // 80, scaled width 80*200/100 = 160, left floor(50-80) = -30, right
                        // ceil(50+80) = 130.
                        if (intrinsicWidth > intrinsicHeight) {
                            drawBounds.top = (int) Math.floor(contentRect.centerY() - minRadius / 2.0f);
                            drawBounds.bottom = (int) Math.ceil(contentRect.centerY() + minRadius / 2.0f);

                            float left = minRadius * intrinsicWidth / intrinsicHeight;
                            drawBounds.left = (int) Math.floor(contentRect.centerX() - left / 2.0f);
                            drawBounds.right = (int) Math.ceil(left / 2.0f + contentRect.centerX());
                        }
                        else{
                            drawBounds.left = (int) Math.floor(contentRect.centerX() - minRadius / 2.0f);
                            drawBounds.right = (int) Math.ceil(contentRect.centerX() + minRadius / 2.0f);

                            float top = minRadius * intrinsicHeight / intrinsicWidth;
                            drawBounds.top = (int) Math.floor(contentRect.centerY() - top / 2.0f);
                            drawBounds.bottom = (int) Math.ceil(top / 2.0f + contentRect.centerY());
                        }
                        drawable.setBounds(drawBounds);
                        drawable.draw(canvas);
                    } else if (shape == Shape.OVAL) {
                        path.reset();
                        path.addOval(contentRect, Path.Direction.CW);
                        canvas.clipPath(path);
                        // Compares the aspect ratios by cross-multiplying. When the drawable is
                        // wider than contentRect, its height fills 0 to bottom and its width is
                        // centered. For a 200x100 drawable and right = bottom = 100: 200*100 >
                        // 100*100, scaled width 200, so left = -50 and right = 150.
                        if(intrinsicWidth * contentRect.bottom > intrinsicHeight * contentRect.right) {
                            drawBounds.top = 0;
                            drawBounds.bottom = (int) Math.ceil(contentRect.bottom);

                            float left = contentRect.bottom * intrinsicWidth / intrinsicHeight;
                            drawBounds.left = (int) Math.floor(contentRect.right / 2.0f - left / 2.0f);
                            drawBounds.right = (int) Math.ceil(left / 2.0f + contentRect.right / 2.0f);
                        }
                        else {
                            // Otherwise the drawable is taller, so the width spans 0 to right and
                            // the height is centered the same way.
                            drawBounds.left = 0;
                            drawBounds.right = (int) Math.ceil(contentRect.right);

                            float top = contentRect.right * intrinsicHeight / intrinsicWidth;
                            drawBounds.top = (int) Math.floor(contentRect.bottom / 2.0f - top / 2.0f);
                            drawBounds.bottom = (int) Math.ceil(top / 2.0f + contentRect.bottom / 2.0f);
                        }
                        drawable.setBounds(drawBounds);
                        drawable.draw(canvas);
                    } else {
                        path.reset();
                        path.addRoundRect(contentRect, getRadii(), Path.Direction.CW);
                        canvas.clipPath(path);
                        // This uses the same aspect-ratio crop as the oval branch, with the
                        // rounded-rectangle path as the clip.
                        if(intrinsicWidth * contentRect.bottom > intrinsicHeight * contentRect.right) {
                            drawBounds.top = 0;
                            drawBounds.bottom = (int) Math.ceil(contentRect.bottom);

                            float left = contentRect.bottom * 1.0f * intrinsicWidth / intrinsicHeight;
                            drawBounds.left = (int) Math.floor(contentRect.right / 2.0f - left / 2.0f);
                            drawBounds.right = (int) Math.ceil(left / 2.0f + contentRect.right / 2.0f);
                        }
                        else {
                            drawBounds.left = 0;
                            drawBounds.right = (int) Math.ceil(contentRect.right);

                            float top = contentRect.right * 1.0f * intrinsicHeight / intrinsicWidth;
                            drawBounds.top = (int) Math.floor(contentRect.bottom / 2.0f - top / 2.0f);
                            drawBounds.bottom = (int) Math.ceil(top / 2.0f + contentRect.bottom / 2.0f);
                        }
                        drawable.setBounds(drawBounds);
                        drawable.draw(canvas);
                    }
                    canvas.restore();
                }
            }
        }

        //Draw border
        if(borderSize > 0) {
            if (shape == Shape.CIRCLE) {
                // The stroke straddles its path; the content rect is already inset by half the
                // border, which keeps the ring inside.
                canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), Math.min(contentRect.width(), contentRect.height()) / 2.0f, borderPaint);
            } else if (shape == Shape.OVAL) {
                canvas.drawOval(contentRect, borderPaint);
            } else {
                path.reset();
                path.addRoundRect(contentRect, getRadii(), Path.Direction.CW);
                canvas.drawPath(path, borderPaint);
            }
        }
    }

    /**
     * Path.addRoundRect reads x/y pairs for top-left, top-right, bottom-right and bottom-left;
     * both values of each pair are equal, so every corner is a circular arc.
     */
    private float[] getRadii() {
        return new float[] {radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds come first, and the shader is rebuilt afterwards because its matrix depends on
        // the new getWidth and getHeight.
        updateBounds();
        updateShader();
    }

    /**
     * Builds a center-crop matrix: the larger scale ratio makes the bitmap cover the whole view,
     * and the translation centers the overflow. For a 100x100 view and a 200x100 bitmap: scale =
     * max(0.5, 1) = 1, dx = (100-200)/2 = -50, dy = 0.
     */
    private void updateShader() {
        if (bitmapPaint != null && bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);

            matrix.set(null);
            float scale;
            float dx = 0, dy = 0;

            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            dx = (getWidth() - bitmap.getWidth() * scale) / 2;
            dy = (getHeight() - bitmap.getHeight() * scale) / 2;
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

            shader.setLocalMatrix(matrix);
            invalidate();
        }
    }

    private void updateBounds() {
        // The stroke is centered on the shape's outline, so insetting by half its width keeps the
        // whole border inside the view; the rectangle is only valid once the view has a size.
        float inset = borderSize / 2.0f;
        contentRect.top = inset;
        contentRect.left = inset;
        contentRect.right = getWidth() - inset;
        contentRect.bottom = getHeight() - inset;
    }

    public float getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        borderPaint.setStrokeWidth(borderSize);
        // Bounds are recomputed here because the inset depends on the border width.
        updateBounds();
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }
}
