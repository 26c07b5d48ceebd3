/*
 * Base node shared by all element kinds, holding identity (`name`, `key`, `type`), a `Style`,
 * assorted state fields and a list of actions. Actions are tagged with a trigger. `runActions`
 * picks those whose trigger is the same reference as the one given, fills each action's template
 * placeholders from a string map, and hands the result and payload to the shared dispatcher.
 * Subclasses call the five-argument constructor and then set `value`, `zIndex` or `json`
 * themselves.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Element {
    private static final String TAG = Element.class.getSimpleName();
    int level;
    int order;
    String name;
    public Style style;

    String key;
    Object value;
    String text;
    String label;
    String type;
    boolean visible;
    String description;

    Element anchor;
    public Element parent;

    int zIndex;
    List<Action> actions;
    public Map<String, Object> properties;
    Object tag;
    JSONObject json;

    int count;
    int offset;
    int state;
    int limit;
    int selectedIndex;

    String cssClass = "";

    String content = "";

    private Element(String name, String key, String type) {
        this(name, key, type, new Style());
    }

    public Element(String name, String key, String type, Style style) {
        this(name, key, type, style, new LinkedList());
    }

    public Element(String name, String key, String type, Style style, List<Action> actionList) {
        this.name = name;
        this.key = key;
        this.type = type;
        this.style = style;
        this.value = null;
        this.label = "";
        this.visible = false;
        this.zIndex = 0;
        this.description = "";
        this.count = 0;
        this.offset = 0;
        this.state = 0;
        this.limit = 2;
        this.level = 0;
        this.selectedIndex = -1;
        this.cssClass = "";
        this.content = "";
        // Actions are copied into a fresh list, so later changes to the caller's list do not
        // affect this element.
        this.json = new JSONObject();
        this.actions = new LinkedList();
        this.actions.addAll(actionList);
        this.properties = new HashMap();
    }

    /**
     * Appends matching actions in their list order without checking for ones already present, so
     * calling it twice adds duplicates.
     */
    final void collectActions(List<Action> actionList, Action.Trigger code) {
        for (Action action : actionList) {
            if (code == action.code) {
                this.actions.add(action);
            }
        }
    }

    static void runAction(Action action, Map<String, String> map) {
        // Placeholders in the template are resolved against `map` before dispatch; the payload is
        // passed through unchanged.
        ActionDispatcher.getInstance().dispatch(PlaceholderResolver.resolve(action.template, map), action.payload);
    }

    public final void runActions(Action.Trigger code, Map<String, String> map) {
        if (this.actions.size() != 0) {
            for (Action action : this.actions) {
                // Triggers are compared by reference, and matching actions run in insertion order.
                if (code == action.code) {
                    runAction(action, map);
                }
            }
        }
    }

    final void addActions(List<Action> list) {
        this.actions.addAll(list);
    }

    final void setContent(String content) {
        this.content = content.trim();
    }

    final void setText(String text) {
        this.text = text.trim();
    }

    /**
     * `content` must be non-null because it is trimmed; a null `text` is skipped and leaves `text`
     * null. For example, `create(" a ", null, "t")` gives content "a", text null and tag "t".
     */
    public static Element create(String content, String text, String tag) {
        Element element = new Element();
        element.setContent(content);
        if (text != null) {
            element.setText(text);
        }
        element.tag = tag;
        return element;
    }

    public Element() {
        // The no-argument form builds a "CONTAINER" with key "root", a default `Style` and no
        // actions.
        this("", "root", "CONTAINER");
    }
}
