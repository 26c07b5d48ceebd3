/*
 * Abstract host that supplies page views by index and a readiness flag. It builds fragments by
 * class name through the support library's reflective Fragment.instantiate.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragmentHost {
    public abstract View getPageView(int index);

    public abstract boolean isReady();

    public Fragment createFragment(Context context, String className, Bundle args) {
        return Fragment.instantiate(context, className, args);
    }
}
