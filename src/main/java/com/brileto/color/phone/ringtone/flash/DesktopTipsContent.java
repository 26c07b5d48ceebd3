package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The content tips (trivia quiz, fun facts, would-you-rather, mini-games): their remote switch and
 * their items, read from the tips content config (DesktopTipsConfig's "Data" section, a list of
 * texts under each type's key).
 */
public class DesktopTipsContent {

    public enum ContentType {
        TRIVIA_QUIZ("TriviaQuiz"),
        FUN_FACTS("FunFacts"),
        WOULD_YOU_RATHER("WouldYouRather"),
        GAME("Game");

        final String key;

        ContentType(String key) {
            this.key = key;
        }
    }

    /** The mini-games. */
    public enum GameType {
        CHALLENGE,
        COLOR,
        ARITHMETIC
    }

    private final ContentRotator rotator;
    private boolean enabled;

    public DesktopTipsContent(ContentRotator rotator) {
        this.rotator = rotator;
    }

    public void loadConfig() {
        enabled = RemoteConfig.getBoolean(false, "Application", "DesktopTips", "OtherContent", "Enable");
        Map<String, ?> config = DesktopTipsConfig.getInstance().getConfig();
        for (ContentType type : ContentType.values()) {
            List<String> texts = new ArrayList<>();
            Object value = config == null ? null : config.get(type.key);
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    texts.add(String.valueOf(item));
                }
            }
            rotator.setItems(type, texts);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTypeAvailable(ContentType type) {
        return RemoteConfig.getBoolean(true, "Application", "DesktopTips", "OtherContent", type.key, "Enable");
    }

    public void prepareContent(ContentType type) {
        rotator.next(type);
    }

    /**
     * The mini-game screens (package desktoptips/content/game) are not in the first commit beyond
     * their start/stop button, so no game can be offered.
     */
    public static boolean isGameCodeAvailable(GameType code) {
        return false;
    }
}
