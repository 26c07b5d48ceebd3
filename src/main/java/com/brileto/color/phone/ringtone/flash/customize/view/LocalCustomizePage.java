package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.CustomizeServiceCallback;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ThemeThumbnailAdapter;
import com.themelab.launcher.ICustomizeService;

/**
 * Page 3 of the customize hub: the installed themes (the default one last); a tap opens the
 * theme's detail. The list is read again when the customize service connects, which marks the
 * theme in use.
 */
public class LocalCustomizePage extends FrameLayout implements CustomizeServiceCallback {

    private ThemeThumbnailAdapter adapter;

    public LocalCustomizePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = findViewById(R.id.local_theme_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ThemeThumbnailAdapter(getContext());
        list.setAdapter(adapter);
        adapter.reloadItems();
    }

    @Override
    public void accept(ICustomizeService service) {
        adapter.reloadItems();
    }
}
