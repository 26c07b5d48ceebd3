/*
 * Models a container node whose `children` array holds live entries only in its first `childCount`
 * slots. The inner iterator and `getItem` both read the container's current fields on each call,
 * so they see whatever `childCount` is at that moment. Slots at or beyond `childCount` are never
 * returned.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class Container extends Element implements Iterable<Element> {
    long duration = 0;
    /**
     * Starts with a single slot and `childCount` 0, so a new container reports no children.
     */
    Element[] children;
    int childCount;
    int mode;

    final class ElementIterator implements Iterator {
        private int cursor = 0;

        public final boolean hasNext() {
            return this.cursor < Container.this.childCount;
        }

        public final Object next() {
            // Does no bounds check of its own and relies on callers having seen `hasNext` return
            // true first.
            return Container.this.children[this.cursor++];
        }

        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public final Iterator<Element> iterator() {
        return new ElementIterator();
    }

    public Container(String name, String key, Style style, List<Action> actionList, int zIndex, JSONObject json, int mode) {
        super(name, key, "CONTAINER", style, actionList);
        this.json = json;
        this.children = new Element[1];
        this.zIndex = zIndex;
        this.childCount = 0;
        this.mode = mode;
    }

    public Container(String name, String key, Style style, int zIndex, JSONObject json, int mode) {
        this(name, key, style, new LinkedList(), zIndex, json, mode);
    }

    public final Element getItem(int index) {
        // Returns null for any index outside 0 to `childCount - 1`; for example, `getItem(0)` on a
        // freshly built container gives null because `childCount` is 0.
        return (index < 0 || index >= this.childCount) ? null : this.children[index];
    }
}
