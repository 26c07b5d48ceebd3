/*
 * Fills a paged grid with one tappable cell per share target, each showing the target app's label
 * and icon, and hands a tap on a cell to that app. setShareTargets clears the pages, then lays
 * targets out row by row on ShareCellLayout pages of cellCountX by cellCountY cells. setGrid must
 * run before it because it sets cellsPerPage. A click reads the ResolveInfo stored as the cell's
 * tag, sends the share file and source to that package, and finishes the host Activity, which the
 * constructor requires as its context.
 */
package com.brileto.color.phone.ringtone.flash.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.desktop.PagedView;
import com.brileto.color.phone.ringtone.flash.ShareUtils2;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.List;

public class ShareWaySelectPagedView extends PagedView implements View.OnClickListener {
  private Activity activity;
  private String source;
  private File shareFile;

  private int cellsPerPage;
  /**
   * Index of the last page created, or -1 when there are none; pages are created in increasing
   * order, so any higher index needs a new page.
   */
  private int lastPage = -1;

  public ShareWaySelectPagedView(Context context, AttributeSet attrs) {
    super(context, attrs);

    activity = (Activity) context;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // A 3 by 3 grid with no padding is the default until setGrid is called again.
    setGrid(3, 3, 0);
  }

  public void setShareFile(File shareFile) {
    this.shareFile = shareFile;
  }

  @Override public void onCellLayoutTouched(int[] touchedCellLayoutPosition) {
  }

  @Override public void onPageTouched(MotionEvent event) {
  }

  public void setSource(String source) {
    this.source = source;
  }

  void setGrid(int cellWidthCount, int cellHeightCount, int paddingBetweenCells) {
    cellCountX = cellWidthCount;
    cellCountY = cellHeightCount;
    cellsPerPage = cellCountX * cellCountY;
    cellPadding = paddingBetweenCells;
    requestLayout();
  }

  private void clearPages() {
    removeAllViews();
    // Resetting lastPage makes setShareTargets build its pages from scratch after the views are
    // removed.
    currentPage = 0;
    lastPage = -1;
  }

  void setShareTargets(List<ResolveInfo> infos) {
    clearPages();

    int count = infos.size();
    for (int i = 0; i < count; i++) {
      ResolveInfo info = infos.get(i);
      // With a 3 by 3 grid, target 10 lands on page 1 at position 1 within that page.
      int pageIndex = i / cellsPerPage;
      int cellPositionInPage = i - pageIndex * cellsPerPage;
      int hPos = cellPositionInPage % cellCountX;
      int vPos = cellPositionInPage / cellCountX;

      ShareCellLayout cll;

      if (pageIndex > lastPage) {
        cll = new ShareCellLayout(getContext());
        cll.setLineNum(cellCountY);
        cll.setColumnNum(cellCountX);
        // The page is added at its own index, which equals the current page count because pages
        // are created in order.
        addView(cll, pageIndex, new PagedView.LayoutParams(getWidth(), getHeight()));
      } else {
        cll = (ShareCellLayout) getPageAt(pageIndex);
      }

      cll.addView(createShareItem(info), cellPositionInPage);
      lastPage = pageIndex;
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The page indicator is shown only when more than one page exists, based on the targets set
    // before the view is attached.
    pageIndicator.setVisibility(lastPage > 0 ? View.VISIBLE : View.INVISIBLE);
  }

  private View createShareItem(ResolveInfo info) {
    LayoutInflater inflater = activity.getLayoutInflater();
    View cellView = inflater.inflate(R.layout.qx, null, false);
    TextView textView = (TextView) cellView.findViewById(R.id.b44);
    cellView.setOnClickListener(this);
    textView.setText(getAppLabel(info.activityInfo.packageName));

    ImageView imageView = (ImageView) cellView.findViewById(R.id.b43);
    // If the package is not found, the icon stays null and the image view is left empty.
    Drawable appIcon = null;
    try {
      appIcon = AppContextHolder2.get().getPackageManager()
          .getApplicationIcon(info.activityInfo.packageName);
    } catch (PackageManager.NameNotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    }
    imageView.setImageDrawable(appIcon);

    // onClick reads this ResolveInfo tag to learn which app was chosen.
    cellView.setTag(info);
    return cellView;
  }

  @Override public void onClick(View clickView) {
    ResolveInfo info = (ResolveInfo) clickView.getTag();
    Logger.error("clickView", clickView + "");

    Analytics3.logEvent("Alert_ShareBy_IconClicked");
    ShareUtils2.shareToApp(info.activityInfo.packageName, activity, shareFile, source);
    // Finishing the activity closes the chooser after the share has been handed off.
    activity.finish();
  }

  private String getAppLabel(String packageName) {
    PackageManager manager = AppContextHolder2.get().getPackageManager();
    ApplicationInfo info = null;
    try {
      info = manager.getApplicationInfo(packageName, 0);
    } catch (final PackageManager.NameNotFoundException e) {
      // nothing
    }
    // Falls back to "???" when the package cannot be found.
    return (String) (info != null ? manager.getApplicationLabel(info) : "???");
  }
}
