/*
 * Self-building game list view: once inflated it sets dark status-bar icons and fills a
 * three-column staggered grid with header, recent, top and other game rows, separated by spacer
 * entries. With no network it shows an error page instead, whose reload button retries the load.
 * When it becomes visible again after being hidden, it refreshes the recent-games row or inserts
 * one. On detach it switches the status icons back to light. Its context must be an Activity,
 * because the status-bar code casts getContext().
 */
package com.bravoria.gamecenter;

import com.brileto.color.phone.ringtone.flash.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.AdSession2;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.GameItemDecoration;
import com.brileto.color.phone.ringtone.flash.GameListAdapter;
import com.brileto.color.phone.ringtone.flash.GameListEntry;
import com.brileto.color.phone.ringtone.flash.NetworkUtils;
import com.brileto.color.phone.ringtone.flash.RecentGames;
import com.brileto.color.phone.ringtone.flash.RecentlyGamesView;

import java.util.ArrayList;
import java.util.List;

public class GameListLayout extends RelativeLayout {
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private ViewStub errorStub;
    private View errorView;
    private Bitmap gameBg;
    /**
     * Skips the refresh on the first show, since initViews has just loaded the list. It turns
     * false on the first non-visible change.
     */
    private boolean isFirstShow = true;

    public GameListLayout(Context context) {
        this(context, null);
    }

    public GameListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setStatusBarIconColor(true);
        initViews();
    }

    @TargetApi(21)
    private void setCustomColorStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
        }
    }

    private void setStatusBarIconColor(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomColorStatusBar((Activity) getContext());
            View decor = ((Activity) getContext()).getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (dark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives light icons; setting it gives
                // dark ones.
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        } else {
            setCustomColorStatusBar((Activity) getContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the screen keeps the bar transparent but clears the light-status flag, so icons
        // turn light again on Marshmallow and later.
        setCustomColorStatusBar((Activity) getContext());
        setStatusBarIconColor(false);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Example: shown, hidden (isFirstShow becomes false), then shown again; the second show
        // refreshes the existing recent row, or tries to add one if none is laid out.
        if (visibility == VISIBLE) {
            if (!isFirstShow) {
                if (getRecentlyGameItemView() != null) {
                    getRecentlyGameItemView().refreshIfChanged();
                } else {
                    refreshRecentGames();
                }
            }
        } else {
            isFirstShow = false;
        }
    }

    public Bitmap getGameBg() {
        return gameBg;
    }


    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        errorStub = findViewById(R.id.error_page_stub);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GameItemDecoration());

        adapter = new GameListAdapter();
        recyclerView.setAdapter(adapter);
        // Decoded once per inflate and held for the life of the view; getGameBg hands out this
        // same bitmap.
        gameBg = BitmapFactory.decodeResource(getResources(), R.drawable.game_rectangle_bg);
        if (NetworkUtils.isNetworkAvailable(-1)) {
            loadGameList();
        } else {
            showErrorPage();
        }
    }

    private void showErrorPage() {
        inflateErrorPage();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A ViewStub can inflate only once, so the null check keeps later calls reusing the inflated
     * view and its click listener.
     */
    private void inflateErrorPage() {
        if (errorView == null) {
            errorView = errorStub.inflate();
            View reload = errorView.findViewById(R.id.reload_button);
            reload.setBackground(DrawableFactory.createBackground(0xffdadada, DisplayUtils.dpToPx(2), true));
            reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the click does nothing and the error page stays visible.
                    if (NetworkUtils.isNetworkAvailable(-1)) {
                        errorView.setVisibility(View.GONE);
                        loadGameList();
                    }
                }
            });
        }
    }

    // Entry types: 1 header, 2 recent games, 3 top games, 4 other games, 5 spacer
    private void loadGameList() {
        List<GameListEntry> items = new ArrayList<>();
        items.add(new GameListEntry(1, null));
        List<Game> recentGames = RecentGames.loadRecentGames();
        // Walks backwards so remove(i) shifts only elements already checked. Example: removing
        // index 2 of 4 leaves indices 0 and 1, still to visit, in place.
        for (int i = recentGames.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(AdSession2.getCurrentPackageId(), recentGames.get(i).getPackageId()) || Game.hiddenGameIds.contains(recentGames.get(i).getPackageId())) {
                recentGames.remove(i);
            }
        }
        // With every section present, the entry types run 1, 2, 5, 3, 5, 4; a section with no
        // games is left out together with its spacer.
        if (!recentGames.isEmpty()) {
            items.add(new GameListEntry(2, recentGames));
            items.add(new GameListEntry(5, null));
        }

        // getTopGames is called twice here, and each call builds its own game list.
        if (Game.getTopGames().size() > 0) {
            items.add(new GameListEntry(3, Game.getTopGames()));
            items.add(new GameListEntry(5, null));
        }


        List<Game> games = Game.getOtherGames();
        if (games.size() > 0) {
            // The last section gets no trailing spacer.
            items.add(new GameListEntry(4, games));
        }
        adapter.setItems(items);
    }

    public RecentlyGamesView getRecentlyGameItemView() {
        // This checks the second laid-out child view, not adapter position 1, so it finds the
        // recent row only while that row is on screen.
        return recyclerView.getChildCount() > 1 && recyclerView.getChildAt(1) instanceof RecentlyGamesView ? (RecentlyGamesView) recyclerView.getChildAt(1) : null;
    }

    public void refreshRecentGames() {
        // Inserts only when the list has at least the header plus one entry and position 1 is not
        // already a recent row; it adds the row directly after the header, using the same filter
        // as loadGameList.
        if (adapter != null && adapter.getItemCount() >= 2 && adapter.getItems().get(1).getViewType() != 2) {
            List<Game> recentGames = RecentGames.loadRecentGames();
            for (int i = recentGames.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(AdSession2.getCurrentPackageId(), recentGames.get(i).getPackageId()) || Game.hiddenGameIds.contains(recentGames.get(i).getPackageId())) {
                    recentGames.remove(i);
                }
            }
            if (recentGames.size() > 0) {
                adapter.addItem(1, new GameListEntry(2, recentGames));
            }
        }
    }
}
