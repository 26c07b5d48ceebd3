/*
 * Lays a Rainbow strip across the middle of the view and a Picker over it, and lets the user drag
 * the picker to choose a color from the strip. Each touch calls moveTo, which clamps the picker
 * and asks the Rainbow for the color under its center. The OnColorPickListener is notified only
 * when that color changes. The picker enters its LAUNCH state on a long press or a move past the
 * touch slop, and returns to LAND when the gesture ends.
 */
package com.brileto.color.phone.ringtone.flash.settings.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.LongPressDetector;

public class RainbowPickerView extends ViewGroup {
  private float touchX;
  private int touchSlop;

  private Rainbow rainbow;
  private Picker picker;

  private OnColorPickListener listener;

  private static final int rainbowHeight = DisplayUtils.toPx(19f);
  private static final int pickerInset = DisplayUtils.toPx(15f);

  private int pickColor;

  private LongPressDetector longPressHelper;

  public interface OnColorPickListener {
    void onColorPicked(int color);
  }

  public RainbowPickerView(Context context) {
    this(context, null);
  }

  public RainbowPickerView(final Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RainbowPickerView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    rainbow = new Rainbow(context);
    picker = new Picker(context);

    addView(rainbow);
    addView(picker);

    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    // A long press launches the picker unless onTouchEvent has already cancelled this detector
    // because the finger moved past the slop or lifted.
    longPressHelper = new LongPressDetector(this, new OnLongClickListener() {

        @Override

        public boolean onLongClick(View view) {

            if (picker.getState() != Picker.State.LAUNCH) {

                picker.launch();

            }

            return true;

        }

    });
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int height = bottom - top;
    int rainbowTop = (height - rainbowHeight) / 2;
    rainbow.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(rainbowHeight, MeasureSpec.EXACTLY));
    // Laying out the Rainbow runs its onLayout, which computes the frame width read just below, so
    // this call must come first.
    rainbow.layout(0, rainbowTop, right - left, rainbowTop + rainbowHeight);

    // A zero frame width means no colors have been laid out yet, so the picker is neither placed
    // nor colored.
    if (rainbow.getFrameWidth() > 0f) {
      // The picker spans two and a half swatches plus its padding. It is laid out centered on x =
      // 0 and reaches Picker.size minus pickerInset beyond the top and bottom of this view, and
      // setX then moves its center onto the chosen swatch center.
      int pickerWidth = (int) (Picker.padding * 2 + rainbow.getFrameWidth() * 2.5f);
      picker.layout(-pickerWidth / 2, -Picker.size + pickerInset,
          pickerWidth / 2, height + Picker.size - pickerInset);

      float x = rainbow.positionOf(pickColor);
      if (!Float.isNaN(x)) {
        picker.setX(x - picker.getWidth() / 2);
        picker.setColor(pickColor);
      }
    }
  }

  public void setOnColorPickListener(OnColorPickListener listener) {
    this.listener = listener;
  }

  public void setPickColor(int color) {
    // The color is only stored here; it is applied at the next layout, and only if it appears in
    // the Rainbow's colors.
    pickColor = color;
  }

  public void setColors(int[] colors) {
    rainbow.setColors(colors);
    // Both layouts are requested because the Rainbow's frame width and the picker's size and
    // position depend on the new colors.
    rainbow.requestLayout();
    requestLayout();
  }

  private void notifyColorPicked(int color) {
    if (listener != null) {
      listener.onColorPicked(color);
    }
  }

  private void moveTo(float x) {
    float dstX = x - picker.getWidth() / 2;
    // Keeps the picker's center between 0 and the view width; with a 100 pixel picker and x = -20,
    // dstX becomes -50, so the center sits at 0 and the first color is read.
    if (dstX < -picker.getWidth() / 2) {
      dstX = -picker.getWidth() / 2;
    } else if (dstX > getWidth() - picker.getWidth() / 2) {
      dstX = getWidth() - picker.getWidth() / 2;
    }
    int color = rainbow.colorAt(picker.getWidth() / 2 + dstX);
    if (color != picker.getColor()) {
      picker.setColor(color);
      notifyColorPicked(color);
    }
    picker.setX(dstX);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        longPressHelper.startLongPress();
        touchX = event.getX();
        moveTo(touchX);
        break;

      case MotionEvent.ACTION_MOVE:
        float dX = event.getX() - touchX;
        // touchX is updated on every move, so the slop is compared with the distance since the
        // previous event, not since the down event.
        if (picker.getState() != Picker.State.LAUNCH && Math.abs(dX) > touchSlop) {
          picker.launch();
          longPressHelper.cancelLongPress();
        }
        touchX = event.getX();
        moveTo(touchX);
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        if (picker.getState() != Picker.State.LAND) {
          picker.land();
        }
        longPressHelper.cancelLongPress();
      }
        break;
    }

    // Returning true for every action keeps this view receiving the rest of the gesture.
    return true;
  }
}
