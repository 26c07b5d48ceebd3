package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's full-screen ad load listener. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
