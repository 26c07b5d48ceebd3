package com.smaato.soma;

import com.brileto.color.phone.ringtone.flash.SmaatoAdSizeType;

/**
 * Stand-in for the Smaato SDK's banner request settings (com.smaato.soma.AdSettings), under the
 * obfuscated names the app calls: do__5 sets the ad size, do__3 the publisher id, if__3 the ad
 * space id.
 */
public class AdSettings {
    private SmaatoAdSizeType size = SmaatoAdSizeType.DEFAULT;
    private long publisherId;
    private long adSpaceId;

    public void do__5(SmaatoAdSizeType size) {
        this.size = size;
    }

    public void do__3(long publisherId) {
        this.publisherId = publisherId;
    }

    public void if__3(long adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public SmaatoAdSizeType getSize() {
        return size;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public long getAdSpaceId() {
        return adSpaceId;
    }
}
