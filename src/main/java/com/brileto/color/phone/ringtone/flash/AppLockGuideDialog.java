/*
 * Shows a floating dialog that suggests locking the app described by an AppDisplayInfo. The
 * constructor inflates the layout, fills the icon and quoted app name from that info, and writes a
 * body text with a random percentage-like number. The lock button locks the package through
 * AppLockProvider, shows a toast and logs an event. The lock button, the cancel button and the
 * back key all end in dismiss. dismiss removes the tip from TipController and posts "tip_dismiss".
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.dialog.FloatWindowDialog;
import com.brileto.color.phone.ringtone.flash.dialog.FloatingDialog;

import java.util.Random;

@SuppressLint("ViewConstructor")
public class AppLockGuideDialog extends FloatWindowDialog implements View.OnClickListener {
    /**
     * Kept for onClick, and may be null. A null value leaves the title and icon as the layout
     * defines them and skips locking.
     */
    private AppDisplayInfo data;

    public AppLockGuideDialog(Context context, AppDisplayInfo appDisplayInfo) {
        super(context);
        initViews(context, appDisplayInfo);
    }

    protected void initViews(Context context, AppDisplayInfo appDisplayInfo) {
        this.data = appDisplayInfo;
        LayoutInflater.from(context).inflate(R.layout.ep, this);
        ViewUtils.findView(this, R.id.a64).setBackgroundColor(FloatingDialog.backgroundColor);
        View lockApp = ViewUtils.findView(this, R.id.u1);
        View cancel = ViewUtils.findView(this, R.id.u2);
        TextView title = (TextView) ViewUtils.findView(this, R.id.a67);
        TextView body = (TextView) ViewUtils.findView(this, R.id.a68);
        ImageView icon = (ImageView) ViewUtils.findView(this, R.id.a66);
        if (appDisplayInfo != null) {
            if (appDisplayInfo.icon != null) {
                icon.setImageBitmap(appDisplayInfo.icon);
            }
            // The app name is wrapped in literal double quotes before it is formatted into the
            // title string.
            title.setText(context.getString(R.string.extras10_applock_guide_title, '\"' + appDisplayInfo.appName + '\"'));
        }
        // nextInt(6) returns 0 to 5, so the body gets a value from 90 to 95 inclusive on each
        // construction.
        body.setText(context.getString(R.string.extras10_applock_guide_body, 90 + new Random().nextInt(6)));
        lockApp.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onTipAction(AnimationInfo info) {
    }

    @Override
    public void dismiss() {
        // Closing goes through TipController and the event bus rather than the window directly.
        TipController.getInstance().removeTip(this);
        EventBus.post("tip_dismiss");
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams layoutParams = getDefaultWindowLayoutParams();
        // The same params are applied to this view before being returned to the caller.
        setLayoutParams(layoutParams);
        return layoutParams;
    }

    @Override
    public boolean refresh() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.u1:
                // Locking and the toast need a non-empty package name, but the click event is
                // logged and the dialog dismissed either way.
                if (data != null && !TextUtils.isEmpty(data.packageName)) {
                    AppLockProvider.lockApp(data.packageName);
                    ToastUtils.show(getContext().getString(2131362130, data.appName));
                }
                EventTracker.logEvent("AppLock_Guide_LockApp_Alert_ProtectBtn_Click");
                dismiss();
                break;
            case R.id.u2:
                dismiss();
                break;
        }
    }

    @Override
    public boolean handlesBackKey() {
        // Returning true reports the back key as consumed after dismissing.
        dismiss();
        return true;
    }
}
