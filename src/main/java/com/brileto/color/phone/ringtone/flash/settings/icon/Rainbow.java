/*
 * Draws a horizontal strip of equal-width color swatches inside a light grey outer border and a
 * white inner border, and maps between x positions and colors. The frame width is computed in
 * onLayout from the array given to setColors. A layout must therefore follow setColors before
 * colorAt, positionOf or getFrameWidth reflect the new colors; until then frameWidth keeps its
 * previous value, or zero.
 */
package com.brileto.color.phone.ringtone.flash.settings.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class Rainbow extends View {
  /**
   * The swatch area is inset by margin, borderWidth and innerBorderWidth on every side, and
   * onLayout, colorAt, positionOf and onDraw all use that same sum.
   */
  private static final int margin = DisplayUtils.toPx(0f);
  private static final int borderWidth = DisplayUtils.toPx(1f);
  private static final int innerBorderWidth = DisplayUtils.toPx(2f);

  private float frameWidth;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int[] colors;

  public Rainbow(Context context) {
    this(context, null);
  }

  public Rainbow(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Rainbow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    paint.setColor(Color.TRANSPARENT);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Both insets are removed on each side; with borders of 1 and 2 pixels and a 300 pixel view
    // this leaves 294, so seven colors give a frameWidth of 42.
    float width = getWidth() - 2 * margin - 2 * borderWidth - 2 * innerBorderWidth;
    if (colors != null) {
      frameWidth = width / colors.length;
    }
  }

  float getFrameWidth() {
    return frameWidth;
  }

  int colorAt(float x) {
    int color = -1;
    if (colors == null) {
      return color;
    }

    // The index is measured from the swatch area's left edge; with a left inset of 3 and
    // frameWidth 42, x = 100 gives 97 / 42, truncated to 2. Points left or right of the strip
    // clamp to the first or last color.
    int position = (int) ((x - (margin + borderWidth + innerBorderWidth)) / frameWidth);
    if (position >= colors.length) {
      position = colors.length - 1;
    } else if (position < 0) {
      position = 0;
    }
    return colors[position];
  }

  float positionOf(int color) {
    if (colors == null) {
      return Float.NaN;
    }

    for (int i = 0; i < colors.length; i++) {
      if (color == colors[i]) {
        float left = margin + borderWidth + innerBorderWidth;
        // Returns the center of the first matching swatch; with the numbers above, index 2 gives 3
        // + 84 + 21 = 108. A color not in the array yields NaN.
        return left + i * frameWidth + frameWidth / 2f;
      }
    }

    return Float.NaN;
  }

  void setColors(int[] colors) {
    this.colors = colors;
  }

  @Override protected void onDraw(Canvas canvas) {
    if (colors == null) {
      return;
    }

    paint.setStyle(Paint.Style.STROKE);

    paint.setColor(0xFFDEDEDE);
    paint.setStrokeWidth(borderWidth);
    // The stroke is centered on the rectangle edge, so offsetting by half its width keeps it
    // inside the view bounds.
    float left = margin + borderWidth / 2;
    float top = margin + borderWidth / 2;
    canvas.drawRect(left, top, getWidth() - left, getHeight() - top, paint);

    paint.clearShadowLayer();

    paint.setStrokeWidth(innerBorderWidth);
    paint.setColor(0xFFFFFFFF);
    left = margin + borderWidth + innerBorderWidth / 2;
    top = margin + borderWidth + innerBorderWidth / 2;
    canvas.drawRect(left, top, getWidth() - left, getHeight() - top, paint);

    paint.setStrokeWidth(0);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    // The swatches use the same inset vertically, so each one fills the area inside the inner
    // border.
    left = margin + borderWidth + innerBorderWidth;
    for (int i = 0; i < colors.length; i++) {
      paint.setColor(colors[i]);
      canvas.drawRect(left + i * frameWidth, left, left + (i + 1) * frameWidth,
          getHeight() - left, paint);
    }
  }
}
