/*
 * Wheel adapter for the consecutive integers minValue through maxValue inclusive, returned as
 * boxed Integers. The default range is 0 to 9.
 */
package com.brileto.color.phone.ringtone.flash;

public class NumericWheelAdapter implements WheelAdapter {

    // 最小值
    private int minValue;

    // 最大值
    private int maxValue;


    public NumericWheelAdapter() {
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // An out-of-range index returns 0 instead of throwing. For example, with the range 5 to 9,
        // index 7 gives 0.
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive, so 5 to 9 gives 5. If maxValue is below minValue the count is
        // zero or negative, and getItem then always returns 0.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        // o must be an Integer. There is no range check, so with the range 5 to 9, indexOf(12)
        // returns 7.
        return (int)o - minValue;
    }
}
