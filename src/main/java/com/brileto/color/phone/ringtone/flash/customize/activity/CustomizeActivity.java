package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EdgeEffect;

import com.brileto.color.phone.ringtone.flash.CustomizeServiceProvider;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.view.CustomizeContentView;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes and wallpapers hub: a tab bar of four pages (online themes, wallpapers, keyboard
 * themes, installed themes) over a {@link CustomizeContentView}, bound to {@link CustomizeService}
 * which it hands to the page shown. Opened with {@link #createIntent}: "from" names the entry,
 * the tab picks the page (0 themes, 1 wallpapers); "theme_tab", "wallpaper_tab" and
 * "wallpaper_tab_item_name" pick the sub-page and a wallpaper to apply.
 */
public class CustomizeActivity extends AppCompatActivity implements CustomizeServiceProvider, ServiceConnection {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TAB = "tab";

    /** Sub-tab of the online theme page. */
    public int onlineTheme;
    /** Sub-tab of the wallpaper page, -1 for none. */
    public int wallpaperPosition = -1;
    /** Wallpaper to apply when the wallpaper page opens. */
    public String pendingWallpaper = "";

    private CustomizeContentView contentView;
    private ICustomizeService service;
    private boolean bound;
    private boolean closing;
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

        Intent bindIntent = new Intent(this, CustomizeService.class);
        bindIntent.setAction(CustomizeService.class.getName());
        bound = bindService(bindIntent, this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ICustomizeService.Stub.asInterface(binder);
        contentView.accept(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public ICustomizeService getService() {
        return service;
    }

    public ICustomizeService getCustomizeService() {
        return service;
    }

    /** A wallpaper list of a page: released with this screen. */
    public void registerAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
    }

    public boolean isClosing() {
        return closing || isFinishing();
    }

    @Override
    public void finish() {
        closing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        closing = true;
        adapters.clear();
        if (bound) {
            unbindService(this);
            bound = false;
        }
        super.onDestroy();
    }
}
