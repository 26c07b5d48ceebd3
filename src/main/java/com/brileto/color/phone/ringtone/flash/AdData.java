package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.dialog.FloatWindowDialog;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAnimationActivity;

/**
 * The junk tip shown over the desktop after an app is installed (an obsolete apk) or uninstalled
 * (its residual files): it names the app and the junk size; the clean button (R.id.a78) opens the
 * junk cleaning for that app's junk, the close button only closes the tip.
 */
public abstract class AdData extends FloatWindowDialog implements View.OnClickListener {

    /**
     * What the tip is about: the app and the size of its junk; the card and full-screen forms of
     * the tip also show a text (the app's name unless set) and the app's icon.
     */
    public static class Config {
        public final String packageName;
        public final String appName;
        public final long junkSize;
        public CharSequence title;
        public android.graphics.Bitmap bitmap;
        public android.graphics.drawable.Drawable drawable;

        public Config(String packageName, String appName, long junkSize) {
            this.packageName = packageName;
            this.appName = appName;
            this.junkSize = junkSize;
            this.title = appName;
        }
    }

    protected final Config config;

    public AdData(Context context, Config config) {
        super(context);
        this.config = config;
        LayoutInflater.from(context).inflate(R.layout.tools_junk_tip, this, true);
        ((TextView) findViewById(R.id.tools_junk_tip_text)).setText(context.getString(
                getCleanAnimationType() == 1 ? R.string.tools_junk_tip_obsolete : R.string.tools_junk_tip_residual,
                config.appName, Formatter.formatFileSize(context, config.junkSize)));
        findViewById(R.id.a78).setOnClickListener(this);
        findViewById(R.id.tools_junk_tip_close).setOnClickListener(this);
    }

    /** 1: an obsolete apk after an install; 2: residual files after an uninstall. */
    protected abstract int getCleanAnimationType();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.a78) {
            JunkCleanAnimationActivity.setTargetPackage(config.packageName);
            Intent intent = new Intent(getContext(), JunkCleanAnimationActivity.class);
            intent.putExtra("INTENT_KEY_FROM", 2);
            intent.putExtra("INTENT_KEY_JUNK_SIZE", config.junkSize);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getContext().startActivity(intent);
        }
        dismiss();
    }

    public void release() {
    }

    @Override
    public boolean refresh() {
        return false;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return getDefaultWindowLayoutParams();
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(this);
        release();
    }

    @Override
    public void onTipAction(AnimationInfo animationInfo) {
    }
}
