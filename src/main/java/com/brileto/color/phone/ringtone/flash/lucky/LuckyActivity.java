package com.brileto.color.phone.ringtone.flash.lucky;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.LuckyFiles;
import com.brileto.color.phone.ringtone.flash.LuckyToyUtils;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ToyAdapter;
import com.brileto.color.phone.ringtone.flash.lucky.view.UnlockGuideView;

/**
 * The Lucky game: a toy machine over the toy collection. The list's header is the machine's GO
 * button: a tap draws a toy (LuckyToyUtils.drawToys) into the collection. A toy not yet collected,
 * tapped in the collection, is offered for a rewarded video (UnlockGuideView); so is a random one
 * once per visit when the player leaves while toys are missing. Opened by the game center
 * (action launcher.action.game.lucky, extra "from") and the app drawer's Lucky shortcut.
 */
public class LuckyActivity extends BaseActivity implements ToyAdapter.ToyClickListener, UnlockGuideView.OnUnlockViewListener {
    /** "from" of the game center's launch: 1 game center, 2 app drawer, 3 smart folder. */
    private int launchSource;
    private boolean rewardAdShowing;
    private boolean backOfferShown;
    private UnlockGuideView unlockView;
    private View goGuide;
    private ToyAdapter adapter;
    private TextView countView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_activity);
        LuckyFiles.writeToyImages(this);
        launchSource = getIntent().getIntExtra("from", 0);
        countView = findViewById(R.id.lucky_count);
        resultView = findViewById(R.id.lucky_result);
        goGuide = findViewById(R.id.lucky_go_guide);
        unlockView = findViewById(R.id.lucky_unlock);
        unlockView.setOnUnlockViewListener(this);
        if (!Preferences2.get(this).getBoolean("is_first_play", true)) {
            goGuide.setVisibility(View.GONE);
        }
        RecyclerView toys = findViewById(R.id.lucky_toys);
        toys.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ToyAdapter(this);
        adapter.setListener(this);
        toys.setAdapter(adapter);
        showCount();
    }

    public int getLaunchSource() {
        return launchSource;
    }

    public void setRewardAdShowing(boolean showing) {
        rewardAdShowing = showing;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the rewarded video.
        rewardAdShowing = false;
    }

    private void showCount() {
        countView.setText(getString(R.string.lucky_collected, LuckyToyUtils.getCollectedCount(), LuckyToyUtils.getTotalToyCount()));
    }

    /** GO: draws a toy and puts it in the collection. */
    @Override
    public void onHeaderClicked() {
        Preferences2.get(this).putBoolean("is_first_play", false);
        goGuide.setVisibility(View.GONE);
        int toy = LuckyToyUtils.drawToys();
        LuckyToyUtils.markToyCollected(toy);
        Analytics.logEvent("Lucky_Go_Clicked");
        resultView.setText(getString(R.string.lucky_got_toy, toy));
        showCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onToyClicked(int toyID) {
        if (!LuckyToyUtils.isToyCollected(toyID)) {
            unlockView.bind(UnlockGuideView.Source.COLLECTION, toyID);
        }
    }

    @Override
    public void onUnlocked() {
        unlockView.setVisibility(View.GONE);
        showCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClose() {
        unlockView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (unlockView.getVisibility() == View.VISIBLE) {
            unlockView.setVisibility(View.GONE);
            return;
        }
        if (!backOfferShown && !rewardAdShowing && !LuckyToyUtils.getUncollectedVisibleToys().isEmpty()) {
            backOfferShown = true;
            Analytics.logEvent("Lucky_Back_RewardAd_Popup_Show");
            unlockView.bind(UnlockGuideView.Source.BACK_BUTTON, 0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GameManager works out the play time of the game center's launch from this.
        EventBus.post("EVENT_BACK_FROM_LUCKY");
    }
}
