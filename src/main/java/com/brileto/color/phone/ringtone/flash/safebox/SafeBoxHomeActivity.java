/*
 * Safe box home screen with photo and video tabs, each a FileTypeFragment in a ViewPager, plus a
 * toolbar menu for select mode, a change-icon info dialog and the help page. Selection mode is
 * shared state. A fragment's listener, the select menu item and the back key can all change it.
 * setSelectionMode pushes the flag to every fragment and retitles the select item. getLaunchIntent
 * sends users to the guide screen until an app lock password exists.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.DismissDialogListener;
import com.brileto.color.phone.ringtone.flash.FileTypeFragment;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxHomeActivity extends BaseActivity2 {
    /**
     * Fragments in tab order: index 0 is photos and index 1 is videos, which matches the titles in
     * getPageTitle.
     */
    private List<FileTypeFragment> fileTypeFragments = new ArrayList<>();
    private boolean inSelectionMode;
    /**
     * Kept from onCreateOptionsMenu so setSelectionMode can retitle the select item.
     * setSelectionMode therefore relies on the menu already being created.
     */
    private Menu optionsMenu;

    /**
     * Returns the guide intent while AppLockProvider reports no password, otherwise this screen.
     * Both carry FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start them.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent startIntent;

        if (!AppLockProvider.isPasswordSet()) {
            startIntent = new Intent(context, SafeBoxGuideActivity.class);

        } else {
            startIntent = new Intent(context, SafeBoxHomeActivity.class);
        }

        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.da);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);
        fileTypeFragments.add(FileTypeFragment.newInstance("FILE_TYPE_PHOTO"));
        fileTypeFragments.add(FileTypeFragment.newInstance("FILE_TYPE_VIDEO"));

        for (FileTypeFragment fragment : fileTypeFragments) {
            // Every fragment reports selection changes here, so entering select mode in one tab
            // switches both tabs and the menu title.
            fragment.selectionListener = new FileTypeFragment.SelectionChangeListener() {
                @Override
                public void onSelectionChanged(boolean inSelectionMode) {
                    SafeBoxHomeActivity.this.setSelectionMode(inSelectionMode);
                }
            };
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.ys);
        FileTypePagerAdapter pagerAdapter = new FileTypePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // The fragments are added to the adapter after it is attached, so notifyDataSetChanged is
        // needed for the pager to see the two pages.
        pagerAdapter.fragments.addAll(fileTypeFragments);
        pagerAdapter.notifyDataSetChanged();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.yr);
        // The tabs are built from the adapter's page titles; fixed mode divides the width between
        // them.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Calling super keeps the base listener's job of moving the pager to the selected tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                FileTypeFragment fragment = fileTypeFragments.get(position) ;
                if (fragment == null) {
                    return;
                }
            }
        });
        Analytics.logEvent("HidePhotos_MainPage_Show");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.k, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.bc4:
                Analytics.logEvent("HidePhotos_Overflow_Click");
                break;

            case R.id.bc5:
                // Toggles select mode; the fragments and the menu title are updated through
                // setSelectionMode.
                setSelectionMode(!inSelectionMode);
                Analytics.logEvent("HidePhotos_Select_Click");
                break;

            case R.id.bc6:
                Dialog dialog = new Dialog(this, R.style.mu);
                View content = LayoutInflater.from(this).inflate(R.layout.safe_box_text_dialog, null);
                TextView text = (TextView) content.findViewById(R.id.ai6);
                text.setText(com.brileto.color.phone.ringtone.flash.R.string.bxk);
                dialog.setContentView(content);
                dialog.setCancelable(true);
                dialog.show();
                // The dialog is 86.7% of screen width; on a 1080 px wide screen, (int)(1080 ×
                // 0.867) = 936 px, and its height wraps the content.
                double dialogWidthPercent = 0.867;
                int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * dialogWidthPercent);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                View ok = content.findViewById(R.id.ty);
                if (ok != null) {
                    // The OK button is looked up but may be absent; when present, it dismisses the
                    // dialog through DismissDialogListener.
                    ok.setOnClickListener(new DismissDialogListener(dialog));
                }
                Analytics.logEvent("HidePhotos_ChangeAppIcon_Click");
                break;

            case R.id.bc7:
                Intent intent = new Intent(this, SafeBoxHelpActivity.class);
                startActivity(intent);
                Analytics.logEvent("HidePhotos_Help_Page_Click");
                // Two events are logged: the click, and the help page show tagged with the source
                // "ActionBtn".
                Analytics.logEvent("HidePhotos_Help_Page_Show", "type", "ActionBtn");
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                // Unhandled items go to the base class; every handled case falls through to return
                // true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Static helper that cancels the given dialog, which runs its cancel listener, if one is set,
     * and dismisses it.
     */
    public static final void cancelDialog(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // While selecting, the first back press only leaves select mode; a later press does the
        // normal back handling.
        if (inSelectionMode) {
            setSelectionMode(false);
            return;
        }
        super.onBackPressed();
    }

    private void setSelectionMode(boolean inSelectionMode) {
        this.inSelectionMode = inSelectionMode;
        for (FileTypeFragment fragment : fileTypeFragments) {
            fragment.setSelectionMode(inSelectionMode);
        }
        optionsMenu.findItem(R.id.bc5).setTitle(inSelectionMode ? android.R.string.cancel : R.string.a6c);
    }

    /**
     * Pager adapter whose fragment list the activity fills after construction. Position 0 is
     * titled as photos and any other position as videos.
     */
    final class FileTypePagerAdapter extends FragmentPagerAdapter {
        List<FileTypeFragment> fragments = new ArrayList<>();
        private Context context;

        FileTypePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return context.getString(position == 0 ? R.string.a69 : R.string.safe_box_videos);
        }
    }
}
