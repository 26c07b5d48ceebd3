/*
 * Hosts the share chooser. It sizes and centers the container so a whole number of cells fits
 * within 95% of the screen width and 70% of its height, then passes that grid to the
 * ShareWaySelectPagedView. The pager is filled once the share file is prepared. Taps outside the
 * container and clicks on either button both return the pager to its first page, and every touch
 * that reaches this view is consumed and passed through a GestureDetector.
 */
package com.brileto.color.phone.ringtone.flash.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShareUtils2;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class ShareWaySelectView extends FrameLayout implements View.OnClickListener {
  private Activity activity;
  private View container;

  private ShareWaySelectPagedView pagedView;
  private Button leftButton;
  private Button rightButton;

  private GestureDetector gestureDetector;

  public ShareWaySelectView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The context must be an Activity, which supplies the screen size and resources.
    activity = (Activity) context;
    gestureDetector = new GestureDetector(context, new TapListener());
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    container = findViewById(R.id.b45);
    pagedView = (ShareWaySelectPagedView) findViewById(R.id.b47);
    leftButton = (Button) findViewById(R.id.ai3);
    rightButton = (Button) findViewById(R.id.ai4);
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    // Dividing densityDpi by the default density gives the dp scale; for example, 480 dpi gives 3.
    float density = dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    Point screenSize = ViewUtils.getScreenSize(activity);
    // This runs after the child views are found, because layoutPages needs the container and the
    // paged view. The grid it sets replaces the 3 by 3 default that the paged view set in its own
    // onFinishInflate, which runs before this one.
    layoutPages(screenSize, density);
  }

  private void layoutPages(Point screenSize, float density) {
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) container.getLayoutParams();

    Resources resources = activity.getResources();

    float itemTextSize = 52 * density;

    float mPagePaddingTop = resources.getDimension(R.dimen.pk);

    // The bottom padding also reserves room for the item text, the top padding and a further
    // dimension, so the rows of cells fit in what remains.
    float mPagePaddingBottom = resources.getDimension(R.dimen.pd)
        + (itemTextSize + mPagePaddingTop + resources.getDimension(R.dimen.pi));

    float mPagePaddingAlong = resources.getDimension(R.dimen.pj) * 2;
    float mWidthGap = resources.getDimension(R.dimen.pf);
    float mHeightGap = resources.getDimension(R.dimen.pe);

    final double maxHeight = screenSize.y * 0.7;
    final double maxWidth = screenSize.x * 0.95;

    // The floor is applied before dividing, and the cast then truncates the count. With maxHeight
    // 1344, bottom padding 400 and a height gap of 300, 944 / 300 gives 3 rows and a page height
    // of 1300.
    int cellCountY = (int) (Math.floor(maxHeight - mPagePaddingBottom) / mHeightGap);
    int pageHeight = (int) Math.ceil(cellCountY * mHeightGap + mPagePaddingBottom);

    int cellCountX = (int) (Math.floor(maxWidth - mPagePaddingAlong) / mWidthGap);
    int pageWidth = (int) (Math.ceil(cellCountX * mWidthGap) + mPagePaddingAlong);

    // The grid counts are raised to at least one, while the page size above uses the unclamped
    // counts.
    int CELL_COUNT_X = cellCountX < 1 ? 1 : cellCountX;
    int CELL_COUNT_Y = cellCountY < 1 ? 1 : cellCountY;

    pageWidth = Math.round(pageWidth);
    pageHeight = Math.round(pageHeight);

    int marginH = (screenSize.x - pageWidth) / 2;
    // Centers the container; a 1920 pixel tall screen and a 1300 pixel page give 310 pixel margins
    // at top and bottom.
    int marginV = (screenSize.y - pageHeight) / 2;

    layoutParams.setMargins(marginH, marginV, marginH, marginV);
    container.setLayoutParams(layoutParams);

    int mCellPadding = resources.getDimensionPixelSize(R.dimen.pj);
    pagedView.setGrid(CELL_COUNT_X, CELL_COUNT_Y, mCellPadding);
  }

  public void showShareWays(String imagePath, final String from) {
    // The targets are set inside the callback, so the grid is filled only once the file is
    // prepared, and getShareTargets is told whether the file is ready.
    ShareUtils2.prepareFile(getContext(), imagePath, file -> {
      boolean fileReady = (file != null && file.exists());
      if (fileReady) {
        pagedView.setShareFile(file);
      }
      pagedView.setSource(from);
      pagedView.setVisibility(View.INVISIBLE);
      pagedView.setVisibility(View.VISIBLE);
      pagedView.setShareTargets(ShareUtils2.getShareTargets(fileReady));
    });
  }

  @Override public void onClick(View clickView) {
    if (clickView == leftButton) {
    } else if (clickView == rightButton) {
    }
    // Either button returns the pager to its first page.
    showFirstPage();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Every event is consumed so the detector sees the whole gesture, including the up event that
    // onSingleTapUp needs.
    gestureDetector.onTouchEvent(event);
    return true;
  }

  private boolean containsTouch(int x, int y) {
    int[] location = new int[2];
    // Raw event coordinates are screen coordinates, so the container's bounds are also taken on
    // screen.
    container.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + container.getWidth(),
        location[1] + container.getHeight());
    return rect.contains(x, y);
  }

  private void showFirstPage() {
    pagedView.setCurrentPage(0);
  }

  class TapListener extends GestureDetector.SimpleOnGestureListener {
    @Override public boolean onSingleTapUp(MotionEvent e) {
      boolean tapOnChooser = containsTouch((int) e.getRawX(), (int) e.getRawY());
      // Only a tap outside the container resets to the first page and is reported as handled.
      if (!tapOnChooser) {
        showFirstPage();
        return true;
      }

      return false;
    }
  }
}
