package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for myTarget's ad loader (the request to myTarget's ad server for a slot) under the
 * name the app's NativeAd4 uses. No myTarget server is contacted: loading a slot gives one plain
 * placeholder native ad group ("myTarget Test Ad"), handed to the result handler on the main
 * thread; a slot id that is not positive gets no ad.
 */
public final class AdLoader {
    public interface ResultHandler<T> {
        void handleResult(T result, String error);
    }

    private final int slotId;
    private ResultHandler<AdGroupStore> resultHandler;

    private AdLoader(int slotId) {
        this.slotId = slotId;
    }

    public static AdLoader forSlot(int slotId) {
        return new AdLoader(slotId);
    }

    public AdLoader setResultHandler(ResultHandler<AdGroupStore> resultHandler) {
        this.resultHandler = resultHandler;
        return this;
    }

    public void load(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resultHandler == null) {
                    return;
                }
                if (slotId <= 0) {
                    resultHandler.handleResult(null, "no ad");
                    return;
                }
                AdGroup group = AdGroup.create();
                group.setId(String.valueOf(slotId));
                group.setAdvertiser("myTarget Test Ad");
                group.setDisclaimer("This is a test ad.");
                group.setButtonText("Open");
                group.setIcon(AdImage.create("", 0, 0));
                group.setImage(AdImage.create("", 0, 0));
                AdGroupStore store = AdGroupStore.create();
                store.addGroup(group);
                resultHandler.handleResult(store, null);
            }
        });
    }
}
