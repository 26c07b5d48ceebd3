package com.brileto.color.phone.ringtone.flash;

/**
 * Test switches of the app; all off unless a tester turns one on.
 */
public class TestConfig {
    private static final TestConfig instance = new TestConfig();

    /** Sends the ScreenFlash_Test analytics events. */
    public boolean screenFlashTest;

    public static TestConfig getInstance() {
        return instance;
    }
}
