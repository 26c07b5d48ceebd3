package com.smaato.soma;

import com.brileto.color.phone.ringtone.flash.SmaatoAdSizeType;

/**
 * Stand-in for the Smaato SDK's banner request settings (com.smaato.soma.AdSettings), called
 * members only: setAdDimension sets the ad size, setPublisherId the publisher id, setAdspaceId
 * the ad space id.
 */
public class AdSettings {
    private SmaatoAdSizeType size = SmaatoAdSizeType.DEFAULT;
    private long publisherId;
    private long adSpaceId;

    public void setAdDimension(SmaatoAdSizeType size) {
        this.size = size;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adSpaceId) {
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
