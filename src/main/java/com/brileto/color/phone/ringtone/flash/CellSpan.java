/*
 * Holds a grid placement as a start cell and a span in cells. A start of -1 means no cell has been
 * assigned yet, and a new span covers one cell in each direction.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * 单位大小和位置
 * 用于表示viewgroup（grid）的摆放规则
 *
 */
public class CellSpan {
    // 起始x
    public int startX = -1;
    // 起始y
    public int startY = -1;

    // x方向大小
    public int spanX = 1;
    // y方向大小
    public int spanY = 1;

    public CellSpan() {
    }

    public CellSpan(int startX, int startY, int spanX, int spanY) {
        this.startX = startX;
        this.startY = startY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    /**
     * Copies field by field, so the two spans stay separate objects; toString prints a span as
     * "(2, 3: 1, 2)".
     */
    public void copyFrom(CellSpan other) {
        startX = other.startX;
        startY = other.startY;
        spanX = other.spanX;
        spanY = other.spanY;
    }

    @Override
    public String toString() {
        return "(" + startX + ", " + startY + ": " + spanX + ", " + spanY + ")";
    }
}
