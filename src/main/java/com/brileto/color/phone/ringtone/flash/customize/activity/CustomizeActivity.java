package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EdgeEffect;

import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.CustomizeServiceProvider;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.view.CustomizeContentView;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes and wallpapers hub: a tab bar of four pages (online themes, wallpapers, keyboard
 * themes, installed themes) over a {@link CustomizeContentView}; the {@link CustomizeService} that
 * the base screen binds goes to the page shown. Opened with {@link #createIntent}: "from" names the entry,
 * the tab picks the page (0 themes, 1 wallpapers); "theme_tab", "wallpaper_tab" and
 * "wallpaper_tab_item_name" pick the sub-page and a wallpaper to apply.
 */
public class CustomizeActivity extends BaseThemeActivity implements CustomizeServiceProvider {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TAB = "tab";

    /** Sub-tab of the online theme page. */
    public int onlineTheme;
    /** Sub-tab of the wallpaper page, -1 for none. */
    public int wallpaperPosition = -1;
    /** Wallpaper to apply when the wallpaper page opens. */
    public String pendingWallpaper = "";

    private CustomizeContentView contentView;
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();

    public static Intent createIntent(Context context, String from, int tab) {
        return createIntent(context, from, tab, false);
    }

    /** newTask: opened from outside an activity task (app drawer, pop-up). */
    public static Intent createIntent(Context context, String from, int tab, boolean newTask) {
        Intent intent = new Intent(context, CustomizeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TAB, tab);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, String from, int tab, boolean newTask) {
        return createIntent(context, from, tab, newTask);
    }

    /** Tints the list's over-scroll glow with the app's colour. */
    public static void setupRecycler(Context context, RecyclerView recyclerView, boolean tint) {
        if (!tint) {
            return;
        }
        final int color = ContextCompat.getColor(context, R.color.customize_accent);
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, boolean tint) {
        setupRecycler(context, recyclerView, tint);
    }

    public static void applyRecyclerTheme(Context context, RecyclerView recyclerView, boolean tint) {
        setupRecycler(context, recyclerView, tint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int tab = intent.getIntExtra(EXTRA_TAB, 0);
        onlineTheme = intent.getIntExtra("theme_tab", 0);
        wallpaperPosition = intent.getIntExtra("wallpaper_tab", tab == 1 ? 0 : -1);
        String item = intent.getStringExtra("wallpaper_tab_item_name");
        pendingWallpaper = item == null ? "" : item;

        setContentView(R.layout.customize_activity);
        contentView = findViewById(R.id.customize_content);
        TabLayout tabs = findViewById(R.id.customize_tabs);
        int[] titles = {R.string.customize_tab_themes, R.string.customize_tab_wallpapers,
                R.string.customize_tab_keyboard, R.string.customize_tab_local};
        for (int title : titles) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                contentView.setChildSelected(t.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        TabLayout.Tab selected = tabs.getTabAt(Math.max(0, Math.min(tab, titles.length - 1)));
        if (selected != null) {
            selected.select();
        }
    }

    /** The service (bound by the base screen) goes to the page shown. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);
        contentView.accept(customizeService);
    }

    @Override
    public ICustomizeService getService() {
        return customizeService;
    }

    public ICustomizeService getCustomizeService() {
        return customizeService;
    }

    /** A wallpaper list of a page: released with this screen. */
    public void registerAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
    }

    /** Request 1: the installed-themes page asked to go back to the built-in theme; OK applies it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            applyTheme(getPackageName());
        }
    }

    @Override
    protected void onDestroy() {
        adapters.clear();
        super.onDestroy();
    }
}
