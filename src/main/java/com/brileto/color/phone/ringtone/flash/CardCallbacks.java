/*
 * Declares card lifecycle callbacks and a listener notified with an AdConfig when a card is shown
 * or clicked.
 */
package com.brileto.color.phone.ringtone.flash;

public interface CardCallbacks {
    public interface Listener {
        public void onCardShown(AdConfig c);

        public void onCardClick(AdConfig c,String adTag);
    }

    public void onCreate();

    public void onStart();

    public void onPlay();

    public void onClose();

    public void onDestroy();

    void setListener(Listener listener);
}
