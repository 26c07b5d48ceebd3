/*
 * Inflates a fixed guide layout, available only on devices isSpecialDevice matches: Sony on SDK 23
 * or EMUI on SDK 21, a check ChangeTipView reuses.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Build;

public class SpecialDeviceGuideView extends BaseGuideView {
    public SpecialDeviceGuideView(Context context) {
        super(context);
        inflate(context, R.layout.qs, this);
    }

    @Override
    protected boolean checkAvailable() {
        return isSpecialDevice();
    }

    static boolean isSpecialDevice() {
        int sdkInt = Build.VERSION.SDK_INT;

        return sdkInt == 23 && DeviceInfo.isSony
                || sdkInt == 21 && DeviceInfo.isEmui;
    }
}
