/*
 * A BubbleTextView subclass that, when built from XML, looks up the Launcher for its context and
 * keeps it; it adds no other behavior.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

public class AutoCategoryFolderPreview extends BubbleTextView {

    private Launcher launcher;

    public AutoCategoryFolderPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getInstance(context);
    }
}
