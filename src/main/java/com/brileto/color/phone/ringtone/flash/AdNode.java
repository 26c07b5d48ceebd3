/*
 * Represents a named node in a tree with a child list, a list of key/value entries, an optional
 * list of items and an optional list of CompanionConfig styles. The node also carries layout and
 * state attributes. Nodes are built only through of. The position, priority, min size, alpha,
 * scale and weight factor start at -1, while weight starts at 0. The Boolean state fields stay
 * null until set, which leaves three states: unset, true and false. Entries are looked up by key
 * with findEntries, and items can be accumulated across calls with mergeItems.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

public class AdNode {
    /**
     * The list itself is final, but getChildren hands out this same instance, so callers can add
     * or remove children directly.
     */
    private final ArrayList<AdNode> children;
    private final ArrayList<KeyValue> entries;
    private final EventTracker tracker;
    private final String name;
    private boolean hidden;
    private AdNode parent;
    private int position;
    private int weight;
    private int priority;
    private int minSize;
    private float alpha;
    private float scale;
    private float weightFactor;
    private String title;
    private ArrayList<KeyValue> items;
    private boolean flagged;
    private ArrayList<CompanionConfig> styles;
    private Boolean visible;
    private Boolean enabled;
    private Boolean clickable;
    private Boolean focusable;
    private Boolean selectable;
    
    public static AdNode of(String name) {
        return new AdNode(name);
    }
    
    /**
     * The -1 starting values let a reader tell an attribute that was never set from one that was
     * set to 0.
     */
    private AdNode(String str) {
        this.children = new ArrayList<AdNode>();
        this.entries = new ArrayList<KeyValue>();
        this.tracker = EventTracker.create();
        this.position = -1;
        this.priority = -1;
        this.minSize = -1;
        this.alpha = -1.0f;
        this.scale = -1.0f;
        this.weightFactor = -1.0f;
        this.name = str;
    }
    
    public boolean isFlagged()
    {
        return this.flagged;
    }
    
    public void setFlagged(final boolean flagged)
    {
        this.flagged = flagged;
    }
    
    public int getMinSize() {
        return this.minSize;
    }
    
    public boolean isHidden() {
        return this.hidden;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    public void setPosition(final int n) {
        this.position = n;
    }
    
    public AdNode getParent() {
        return this.parent;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns the live list rather than a copy, unlike getItems.
     */
    public ArrayList<AdNode> getChildren() {
        return this.children;
    }
    
    public void addEntry(final KeyValue e) {
        this.entries.add(e);
    }
    
    /**
     * Scans the entries in insertion order and keeps every entry whose key exactly equals val,
     * compared case-sensitively, so duplicate keys all come back. Each call returns a new list,
     * which is empty when nothing matches. Entries with a null key never match. A null val throws
     * a NullPointerException because equals is called on it.
     */
    public ArrayList<KeyValue> findEntries(final String val) {
        final ArrayList<KeyValue> coll = new ArrayList<KeyValue>();
        for (final KeyValue entry : this.entries) {
            if (val.equals(entry.getKey())) {
                coll.add(entry);
            }
        }
        return coll;
    }
    
    /**
     * Returns null when no item list was ever set, so callers must check for null. An empty result
     * means a list was set but holds nothing. The copy is shallow: the list is new, but the
     * KeyValue objects are shared.
     */
    public ArrayList<KeyValue> getItems() {
        if (this.items != null) {
            return new ArrayList<KeyValue>(this.items);
        }
        return null;
    }
    
    /**
     * Returns the stored reference itself, so changes made by a caller show up in this node.
     */
    public ArrayList<CompanionConfig> getStyles() {
        return this.styles;
    }
    
    public void setStyles(final ArrayList<CompanionConfig> styles) {
        this.styles = styles;
    }
    
    /**
     * Keeps the caller's list by reference, so a later mergeItems appends into that same list
     * object.
     */
    public void setItems(final ArrayList<KeyValue> items) {
        this.items = items;
    }
    
    public int getWeight() {
        return this.weight;
    }
    
    public void setWeight(final int weight) {
        this.weight = weight;
    }
    
    public float getPriority() {
        return this.alpha;
    }
    
    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public void setScale(final float scale) {
        this.scale = scale;
    }
    
    public void setMinSize(final int minSize) {
        this.minSize = minSize;
    }
    
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public void addChild(final AdNode child) {
        this.children.add(child);
    }
    
    /**
     * When no item list exists yet, it adopts the given list by reference, which may be null.
     * Otherwise it appends a non-null argument and ignores null. For example, with items [a],
     * merging [b, c] gives [a, b, c], and merging null leaves [a].
     */
    public void mergeItems(final ArrayList<KeyValue> nodeTags) {
        if (this.items == null) {
            this.items = nodeTags;
        }
        else if (nodeTags != null) {
            this.items.addAll(nodeTags);
        }
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public float getWeightFactor() {
        return this.weightFactor;
    }
    
    public void setWeightFactor(final float weightFactor) {
        this.weightFactor = weightFactor;
    }
    
    public Boolean getVisible() {
        return this.visible;
    }
    
    public void setVisible(final Boolean visible) {
        this.visible = visible;
    }
    
    public Boolean getEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setClickable(final Boolean clickable) {
        this.clickable = clickable;
    }
    
    public void setFocusable(final Boolean focusable) {
        this.focusable = focusable;
    }
    
    public void setSelectable(final Boolean selectable) {
        this.selectable = selectable;
    }
    
    public EventTracker getTracker() {
        return this.tracker;
    }
}
