/*
 * Drives the app drawer's search bar and the theme preview image next to it. createView inflates
 * the layout and wires up the field, clear button, back key and text watcher. Edits reach
 * afterTextChanged, which runs a FuzzyAppSearch built in onInitialize from the model's items and
 * reports results through listener. showSearchField and closeSearch flip searchHidden, which
 * isLoading exposes and which decides whether an emptied field calls listener.onLoaded. onRefresh
 * chooses the preview image, a click on it opens the matching theme or wallpaper screen, and a
 * launcher.destroy event detaches the text watcher.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.brileto.color.phone.ringtone.flash.desktop.ExtendedEditText;

import java.io.File;

public final class AppDrawerSearchBar extends AllAppsPresenter implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, TextChangeCallback, EventListener {
    private final Context context;
    ExtendedEditText searchField;
    private ImageView clearButton;
    private TextWatcherDelegate searchTextWatcher;
    private AppSearchBase searchPresenter;
    final InputMethodManager inputMethodManager;
    private ViewGroup parentContainer;
    /**
     * Handed to closeSearch so that focus moves back to the view passed in as restoreFocusTarget.
     */
    Runnable restoreFocusTask = new Runnable() {
        @Override
        public void run() {
            focusTarget.requestFocus();
        }
    };
    View focusTarget;
    View searchBarContainer;

    /**
     * flag that indicates whether or not the search UI is displayed
     */
    private boolean searchHidden = true;
    /**
     * Read in createView; when false, the preview is hidden and onRefresh does nothing.
     */
    private boolean themeEnabled = true;
    private String themeName;
    private String wallpaperType;
    private ImageView themePreview;
    private View rootView;

    public AppDrawerSearchBar(final Context context, ViewGroup parentContainer, View restoreFocusTarget) {
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.parentContainer = parentContainer;
        this.focusTarget = restoreFocusTarget;
    }

    /**
     * A non-empty picture name takes precedence over the title, and its prefix selects the screen.
     * Names starting with com. go to the online theme detail. Names starting with 3d_ or live_ go
     * to a wallpaper item with the prefix removed, so 3d_ocean opens item ocean. Names with none
     * of these prefixes, and titles other than the four listed, open nothing.
     */
    private void openCurrentTheme() {
        themeName = AppDrawerEntrance.getCurrentPicName();
        wallpaperType = AppDrawerEntrance.getCurrentTitle();
        if (TextUtils.isEmpty(themeName) &&
                TextUtils.isEmpty(wallpaperType)) {
            return;
        }
        if (!TextUtils.isEmpty(themeName)) {
            if (themeName.startsWith("com.")) {
                openThemeDetail();
            } else if (themeName.startsWith("3d_")) {
                openWallpaperItem("AppDrawerPic_3DWallpaper", 1, themeName.substring("3d_".length()));
            } else if (themeName.startsWith("live_")) {
                openWallpaperItem("AppDrawerPic_liveWallpaper", 1, themeName.substring("live_".length()));
            }
        } else if (!TextUtils.isEmpty(wallpaperType)) {
            switch (wallpaperType) {
                case "default":
                    openCustomizeTheme();
                    break;
                case "wallpaper":
                    openWallpaperTab("AppDrawerPic_Wallpaper", 1);
                    break;
                case "live wallpaper":
                    openWallpaperTab("AppDrawerPic_liveWallpaper", 1);
                    break;
                case "3D wallpaper":
                    openWallpaperTab("AppDrawerPic_3DWallpaper", 1);
                    break;
            }
        }
    }

    /**
     * Starts install tracking for the package-like theme name before it launches that theme's
     * detail screen.
     */
    private void openThemeDetail() {
        InstallTracker.startTracking(themeName, "AppDrawer");
        Intent intentThemeDetail = ThemeOnlineActivity
                .createIntentWithReturn(context, themeName, "AppDrawerPic", true);
        context.startActivity(intentThemeDetail);
        Analytics.logEvent("Theme_AppDrawerPic_Clicked");
    }

    private void openCustomizeTheme() {
        // Records the click time under theme_entry_click_time, then opens the customize screen on
        // theme_tab 1.
        Preferences2.getDefault().putLong("theme_entry_click_time",
                System.currentTimeMillis());
        Intent intentCustomizeTheme = CustomizeActivity.createIntent(context,
                "From AppDrawerPic", 0, true);
        intentCustomizeTheme.putExtra("theme_tab", 1);
        context.startActivity(intentCustomizeTheme);
        Analytics.logEvent("Theme_AppDrawerPic_Clicked");
    }

    /**
     * An empty item name makes openWallpaperItem leave out the item extra and log wallpaperType as
     * the Type.
     */
    private void openWallpaperTab(String analyticsName, int tabIndex) {
        openWallpaperItem(analyticsName, tabIndex, "");
    }

    /**
     * This parameter shadows the themeName field; the analytics Type is the given name when
     * present, and the stored wallpaperType otherwise.
     */
    private void openWallpaperItem(String analyticsName, int tabIndex, String themeName) {
        Intent intentWallpaperTab = CustomizeActivity.createIntent(context,
                analyticsName, 1, true);
        intentWallpaperTab.putExtra("wallpaper_tab", tabIndex);
        if (!TextUtils.isEmpty(themeName)) {
            intentWallpaperTab.putExtra("wallpaper_tab_item_name", themeName);
        }
        context.startActivity(intentWallpaperTab);
        Analytics.logEventWithParam("Wallpaper_AppDrawerPic_Clicked",
                "Type", TextUtils.isEmpty(themeName) ? wallpaperType : themeName);
    }

    @Override
    public View createView(ViewGroup searchBarContainer) {
        rootView = LayoutInflater.from(searchBarContainer.getContext())
                .inflate(R.layout.e3, searchBarContainer, false);
        themePreview = (ImageView) rootView.findViewById(R.id.a2s);
        themeEnabled = EmptyRevealView.getBoolean(true, "Application", "AppDrawerThemeEnabled");
        if (!themeEnabled) {
            themePreview.setVisibility(View.GONE);
        }
        themePreview.setOnClickListener(v -> openCurrentTheme());
        clearButton = (ImageView) rootView.findViewById(R.id.a2v);
        clearButton.setOnClickListener(this);
        this.searchBarContainer = rootView.findViewById(R.id.a2t);
        this.searchField = ((ExtendedEditText) this.searchBarContainer.findViewById(R.id.a2u));
        Typeface tf = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
        searchField.setTypeface(tf);
        searchField.setOnEditorActionListener(this);
        searchField.setOnFocusChangeListener(this);
        // Back is consumed only when the normalized text is empty or the model reports an empty
        // filtered result; it then closes search and leaves search mode in the apps view.
        // Otherwise it returns false so the field handles the key.
        searchField.setOnBackKeyListener(new ExtendedEditText.OnBackKeyListener() {
            @Override
            public boolean onBackKey() {
                if (ViewUtils.normalizeText(searchField.getEditableText().toString()).isEmpty() || model.isFilteredEmpty()) {
                    closeSearch(true, restoreFocusTask);
                    Launcher.getLauncher(context).getAppsView().exitSearchMode();
                    return true;
                }
                return false;
            }
        });
        // Edits reach afterTextChanged through this delegate; the launcher.destroy observer
        // registered next is what detaches it.
        searchTextWatcher = new TextWatcherDelegate(this);
        searchField.addTextChangedListener(searchTextWatcher);
        EventBus.addObserver("launcher.destroy", this);
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (themeEnabled) {
            String key = "";
            // With no preview URL, a random built-in picture is shown and its title becomes the
            // analytics key. With a URL, the key is the picture name with any live_ or 3d_ prefix
            // stripped, and it stays empty if the cached file does not exist.
            String themePreviewPath = AppDrawerEntrance.getEntrancePicUrl();
            if (TextUtils.isEmpty(themePreviewPath)) {
                themePreview.setImageResource(AppDrawerEntrance.pickRandomEntrance());
                key = AppDrawerEntrance.getCurrentTitle();
            } else {
                File previewFile = ThemeImageCache.getInstance().getFile(themePreviewPath);
                if (previewFile.exists()) {
                    if (context instanceof Activity && SystemBarUtils.isActivityAlive((Activity) context)) {
                        return;
                    }
                    ImageLoader.with(context).load(previewFile)
                            .apply(new RequestOptions()).into(themePreview);
                    key = AppDrawerEntrance.getCurrentPicName();
                    if (key.startsWith("live_")) {
                        key = key.substring("live_".length());
                    } else if (key.startsWith("3d_")) {
                        key = key.substring("3d_".length());
                    }
                }
            }
            // Keys that start with com. or equal default count as themes; any other key is logged
            // as a wallpaper with the key as its type. An empty key logs nothing.
            if (!TextUtils.isEmpty(key)) {
                if (key.startsWith("com.") || key.equals(
                        "default")) {
                    Analytics.logEvent("Theme_AppDrawerPic_Showed");
                } else {
                    Analytics.logEventWithParam("Wallpaper_AppDrawerPic_Showed", "Type", key);
                }
            }
        }
    }

    @Override
    public void onReset() {
        searchField.requestFocus();
        showSearchField();
    }

    @Override
    public boolean hasResults() {
        // Reports whether the search field has focus, not whether the search produced any matches.
        return searchField.isFocused();
    }

    @Override
    protected void onInitialize() {
        // Built from the model's item list at this point; afterTextChanged and closeSearch both
        // call it, so both depend on this method having run first.
        searchPresenter = new FuzzyAppSearch(model.getAllItems());
    }

    @Override
    public void onDestroy() {
        closeSearch(false, null);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == searchField && hasFocus) {
            showSearchField();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == clearButton) {
            // When the field is empty, the clear button dismisses search; otherwise it only clears
            // the text, which re-enters afterTextChanged with empty input.
            if (searchField.length() == 0) {
                Analytics.logEventWithParam("AppDrawer_Search_Delete_IconClicked",
                        "type", "Dismiss_Search");
                closeSearch(true, restoreFocusTask);
                Launcher.getLauncher(context).getAppsView().exitSearchMode();
            } else {
                //clear text
                Analytics.logEventWithParam("AppDrawer_Search_Delete_IconClicked",
                        "type", "Clear_Text");
                searchField.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = ViewUtils.normalizeText(s.toString());
        // Empty normalized input cancels pending searches and calls listener.onLoaded only while
        // the search UI is shown. Any other text cancels the previous request before starting a
        // new search.
        if (text.isEmpty()) {
            searchPresenter.cancelPending(true);
            if (!searchHidden) {
                listener.onLoaded();
            }
        } else {
            searchPresenter.cancelPending(false);
            searchPresenter.search(text, listener);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean success = false;
        switch (actionId) {
            // Search, done and go hide the keyboard and consume the action; any other action id
            // returns false, leaving the field's default handling in place.
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
                inputMethodManager.hideSoftInputFromWindow(parentContainer.getWindowToken(),
                        0);
                success = true;
                break;
        }
        return success;
    }


    @Override
    public boolean isLoading() {
        return !searchHidden;
    }

    /**
     * Marks search as shown, focuses the field, requests the soft keyboard and shows the clear
     * button, all before notifying the listener.
     */
    private void showSearchField() {
        Logger.log("SearchAllApps", "showSearchField");
        searchHidden = false;
        searchField.requestFocus();
        inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);

        setClearButtonVisible(true);

        listener.onLoaded();
    }

    @Override
    public void onStop() {
        closeSearch(true, restoreFocusTask);
    }

    void closeSearch(boolean animate, Runnable inputMethodCloseTask) {
        Logger.log("SearchAllApps", "hideSearchField");
        // This is set before the text is cleared, so the afterTextChanged call that setText
        // triggers sees search as hidden and skips listener.onLoaded.
        searchHidden = true;

        //clear pending search request
        searchPresenter.cancelPending(true);

        boolean clearText = searchField.getText().toString().length() > 0;

        // Both branches clear the text, cancel the listener and run the task. They differ only in
        // whether the clear button is hidden before or after the task runs.
        if (animate) {
            if (clearText) {
                searchField.setText("");
            }
            listener.onCancel();
            if (inputMethodCloseTask != null) {
                inputMethodCloseTask.run();
            }
            setClearButtonVisible(false);
        } else {
            if (clearText) {
                searchField.setText("");
            }
            listener.onCancel();
            clearButton.setVisibility(View.INVISIBLE);
            if (inputMethodCloseTask != null) {
                inputMethodCloseTask.run();
            }
        }
        // Runs in either branch, so the keyboard is always hidden and focus returns to focusTarget
        // even when the task is null.
        inputMethodManager.hideSoftInputFromWindow(parentContainer.getWindowToken(), 0);
        focusTarget.requestFocus();
    }

    private void setClearButtonVisible(boolean show) {
        if (!show) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(final String eventKey, EventData2 eventData) {
        // searchField is null only if createView never ran, and in that case the observer was
        // never added either.
        if (TextUtils.equals(eventKey, "launcher.destroy")) {
            if (searchField != null) {
                searchField.removeTextChangedListener(searchTextWatcher);
                searchTextWatcher.clearListener();
                EventBus.removeObserver(this);
            }
        }
    }
}
