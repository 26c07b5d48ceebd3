package com.brileto.color.phone.ringtone.flash;

public final class AdHolder extends EntryHolder {

    private AdContent content;

    private AdHolder() {
    }

    public static AdHolder create() {
        return new AdHolder();
    }

    @Override
    public int getEntryCount() {
        // Counts 1 exactly when content is set.
        return content == null ? 0 : 1;
    }

    public AdContent getContent() {
        return content;
    }

    public void setContent(AdContent content) {
        this.content = content;
    }

    /**
     * Called by the quiet interstitial's BackgroundActivity once it is up; this holder keeps only
     * the ad content and has nothing of its own to show there.
     */
    public void onBackgroundActivityCreated() {
    }
}
