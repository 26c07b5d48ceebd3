/*
 * On Huawei devices, replaces the CHANGE placeholder in the tip text with one of two strings
 * chosen by ROM version (9 and above versus lower); the view is available only where
 * SpecialDeviceGuideView.isSpecialDevice holds.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.widget.TextView;

public class ChangeTipView extends BaseGuideView {
    public ChangeTipView(Context context) {
        super(context);
        inflate(context, R.layout.qv, this);
        TextView textView = (TextView) findViewById(R.id.b40);
        if (DeviceInfo.isHuawei) {
            int romVersion = DeviceInfo.getRomVersion();
            String tip = textView.getText().toString();

            textView.setText(romVersion >= 9 ? tip.replace("CHANGE",
                    context.getString(R.string.kk)) : tip.replace("CHANGE", context.getString(R.string.f9)));
        }
    }

    @Override
    protected boolean checkAvailable() {
        return SpecialDeviceGuideView.isSpecialDevice();
    }
}
