/*
 * Lays its children out as a grid of equal cells. onMeasure takes the whole size offered and lets
 * each child be at most one cell big, then onLayout centres each child in the cell its index
 * picks, filling a row of columnNum before moving down. The setters raise both counts to at least
 * 1, so the divisions by columnNum and lineNum never divide by zero.
 */
package com.brileto.color.phone.ringtone.flash.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the share chooser: a grid of lineNum rows by columnNum columns, its children
 * placed row by row in child order, each centred in an equal cell.
 */
public class ShareCellLayout extends ViewGroup {
  private int lineNum = 1;
  private int columnNum = 1;

  public ShareCellLayout(Context context) {
    super(context);
  }

  public void setLineNum(int lineNum) {
    this.lineNum = Math.max(1, lineNum);
    requestLayout();
  }

  public void setColumnNum(int columnNum) {
    this.columnNum = Math.max(1, columnNum);
    requestLayout();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // Each child may be at most one cell: with width 720 and columnNum 4 it may be up to 180 px
    // wide, and integer division drops any remainder.
    int cellW = MeasureSpec.makeMeasureSpec(width / columnNum, MeasureSpec.AT_MOST);
    int cellH = MeasureSpec.makeMeasureSpec(height / lineNum, MeasureSpec.AT_MOST);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(cellW, cellH);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int cellW = (r - l) / columnNum;
    int cellH = (b - t) / lineNum;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Index 5 with columnNum 4 lands in column 1, row 1; a child narrower than its cell gets
      // half the spare width on each side.
      int left = (i % columnNum) * cellW + (cellW - child.getMeasuredWidth()) / 2;
      int top = (i / columnNum) * cellH + (cellH - child.getMeasuredHeight()) / 2;
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
  }
}
