package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content items of the desktop content tips, one list per type, handed out in turn (the
 * position of each type is kept in preferences so a restart goes on with the next item).
 */
public class ContentRotator {

    private final Map<DesktopTipsContent.ContentType, List<String>> items = new HashMap<>();
    private String current;

    void setItems(DesktopTipsContent.ContentType type, List<String> list) {
        items.put(type, new ArrayList<>(list));
    }

    private boolean has(DesktopTipsContent.ContentType type) {
        List<String> list = items.get(type);
        return list != null && !list.isEmpty();
    }

    public boolean hasTriviaQuiz() {
        return has(DesktopTipsContent.ContentType.TRIVIA_QUIZ);
    }

    public boolean hasFunFact() {
        return has(DesktopTipsContent.ContentType.FUN_FACTS);
    }

    public boolean hasWouldYouRather() {
        return has(DesktopTipsContent.ContentType.WOULD_YOU_RATHER);
    }

    /** Takes the next item of the type as the current one (null when it has none). */
    void next(DesktopTipsContent.ContentType type) {
        current = null;
        if (!has(type)) {
            return;
        }
        List<String> list = items.get(type);
        String key = "desktop_tips_content_index_" + type.name();
        int index = Preferences2.getDefault().getInt(key, 0) % list.size();
        Preferences2.getDefault().putInt(key, index + 1);
        current = list.get(index);
    }

    /** The item that the content tip on screen shows. */
    String current() {
        return current;
    }

    public void unregister() {
        items.clear();
    }
}
