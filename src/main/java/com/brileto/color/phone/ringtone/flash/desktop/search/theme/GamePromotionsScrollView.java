/*
 * Horizontally scrolling strip that adds one view per game to its first child, followed by a
 * trailing 'more' entry that opens the game list screen. setGames accepts a list only once. It
 * copies the games into a queue, and the inner Handler adds them one message at a time, each
 * handled message posting the next, so items appear over successive handler passes rather than in
 * a single block. After the last game, a 'more' view is posted with a 300 ms delay. Touch and
 * scroll overrides log one slide event per gesture.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.GameListEntry;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchGameItemView;

import java.util.LinkedList;
import java.util.List;

public class GamePromotionsScrollView extends HorizontalScrollView implements View.OnClickListener {

    private Launcher      activity;
    private ViewGroup     container;
    /**
     * Identity marker: onClick compares tags by reference, so only the 'more' view set up in
     * createMoreView matches.
     */
    private Object        moreTag = new Object();
    private List<Game> games;

    /**
     * Queue drained from the front by sendNextGame and queueNextGame, one game per handler
     * message.
     */
    private LinkedList<Game> pendingGames =
            new LinkedList<>();
    private HandlerCode handler                 = new HandlerCode();
    /**
     * Reset on each touch-down and set on the first scroll after it, so the slide event is logged
     * once per gesture.
     */
    private boolean     scrolled;

    public GamePromotionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrolled = false;
        this.activity = Launcher.fromContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child receives every item view; it must be in place before setGames, since
        // resetAndQueueGames clears and fills it.
        container = (ViewGroup) getChildAt(0);
    }

    public void setGames(List<Game> games) {
        // Once a list is stored, later calls are ignored even if they pass a different list.
        if (this.games == null) {
            this.games = games;
            resetAndQueueGames();
        }
    }

    private void resetAndQueueGames() {
        if (games != null) {
            // Drops any queued show or 'more' messages, so that items from an earlier batch are
            // not appended after the reset.
            handler.removeCallbacksAndMessages(null);
            container.removeAllViewsInLayout();
            pendingGames.clear();
            pendingGames.addAll(games);
            sendNextGame();
        }
    }

    private void sendNextGame() {
        // An empty game list posts nothing, so not even the 'more' view appears.
        if (!pendingGames.isEmpty()) {
            handler.sendMessage(Message.obtain(handler, HandlerCode.MSG_SHOW_ITEM, pendingGames.removeFirst()));
        }
    }

    private void addGameView(Game game) {
        SearchGameItemView theme = new SearchGameItemView(getContext());
        theme.setItem(new GameListEntry(6, game));
        addViewWithWidth(theme, DimenUtils.dpToPx(90f));
    }

    private void addViewWithWidth(View v, int width) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both margins are 4.66 dp, so neighbouring 90 dp items sit about 9.3 dp apart.
        lp.rightMargin = lp.leftMargin = DimenUtils.dpToPx(4.66f);
        container.addView(v, lp);
    }

    private void addMoreView() {
        View moreView = createMoreView(container);
        container.addView(moreView);
    }

    private View createMoreView(ViewGroup vg) {
        View moreView = LayoutInflater.from(getContext())
                .inflate(R.layout.q8, vg, false);
        moreView.setOnClickListener(this);
        moreView.setFocusable(true);
        moreView.setTag(moreTag);
        return moreView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is handled here; the event is still passed to the superclass,
                // so scrolling behaves normally.
                scrolled = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolled) {
            scrolled = true;
            Analytics.logEventWithFlag("Games_InSearch_Slide", true,
                    "type", l > oldl ? "Right" : "Left");
            EventLogger.logEventWithParams("GamesCenter_Analysis",
                    "User_Behavior",
                    "Games_InSearch_Slide");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == moreTag) {
            Analytics.logEvent("Games_InSearch_MoreClicked");
            EventLogger.logEventWithParams("GamesCenter_Analysis",
                    "User_Behavior",
                    "Games_InSearch_MoreClicked");

            // Marks in preferences that the game list was opened from search before that screen
            // starts.
            PreferenceStore preferenceStore =
                    PreferenceStore.getInstance(AppContext.context);
            preferenceStore.putBoolean("gameIsOpenFromSearch", true);
            preferenceStore.putBoolean("isBackGameClicked", false);

            GameManager.getInstance().setCurrentTag("search");

            Analytics.logEventWithParam("NewGameCenter_Show", "from", "search");
            EventLogger.logEventWithParams("GamesCenter_Analysis",
                    "GameCenter_ShowFrom", "search");

            final Intent intent = new Intent(getContext(), GameListActivity.class);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("HandlerLeak")
    class HandlerCode extends Handler {

        static final int MSG_ADD_MORE_ITEM = 0;
        static final int MSG_SHOW_ITEM     = 1;

        @Override
        public void handleMessage(Message msg) {
            // After the hosting activity is destroyed, every queued message is discarded and
            // nothing more is added.
            if (isHostDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_ADD_MORE_ITEM:
                    addMoreView();
                    break;

                case MSG_SHOW_ITEM:
                    addGameView(((Game) msg.obj));
                    // Chaining here keeps exactly one show message in flight, so games are added
                    // in queue order.
                    queueNextGame();
                    break;
            }
        }

        private boolean isHostDestroyed() {
            if (activity.isDestroyed()) {
                removeCallbacksAndMessages(null);
                return true;
            }
            return false;
        }

        private void queueNextGame() {
            if (!pendingGames.isEmpty()) {
                sendMessage(Message.obtain(this, MSG_SHOW_ITEM, pendingGames.removeFirst()));
            } else {
                // Reached once the queue is empty, so the 'more' entry always lands after the last
                // game.
                sendMessageDelayed(Message.obtain(this, MSG_ADD_MORE_ITEM), 300);
            }
        }
    }
}
