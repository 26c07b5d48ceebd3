/*
 * Mutable container for one native ad's content: free texts, typed elements, keyed properties, a
 * description, image strings, action items, the Facebook NativeAd and a MediaContent. Elements are
 * grouped into per-type lists and properties into a map keyed by property key. Convenience getters
 * read the first text or icon element or a specific property and return null when nothing is
 * stored. The images and actions lists are created on first read if unset.
 */
package com.brileto.color.phone.ringtone.flash;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NativeAdData {

    private List<TextItem> texts = new ArrayList<>();

    private String title;

    /**
     * Each type code maps to its elements in insertion order; a type never added has no entry, so
     * getElementsOfType returns null rather than an empty list.
     */
    private Map<Integer, List<Element2>> elementsByType = new HashMap<>();

    /**
     * One property per key: adding a second property with the same key replaces the first.
     */
    private Map<Integer, Property2> properties = new HashMap<>();

    private String description;

    private Vector<String> images;

    private List<ActionItem> actions;

    private NativeAd nativeAd;

    private MediaContent media;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstText() {
        return CollectionUtils.isEmpty(texts) ? null : texts.get(0).getText();
    }

    public void addText(TextItem textItem) {
        texts.add(textItem);
    }

    public List<Element2> getElementsOfType(int type) {
        return elementsByType.get(type);
    }

    public List<Element2> getIconElements() {
        return elementsByType.get(Element2.TYPE_ICON);
    }

    /**
     * The first element of a type creates its list and later ones append, e.g. two TYPE_ICON
     * elements end up in one list of size 2.
     */
    public void addElement(Element2 element) {
        if (elementsByType.containsKey(element.getType())) {
            elementsByType.get(element.getType()).add(element);
        } else {
            List<Element2> elements = new ArrayList<>();
            elements.add(element);
            elementsByType.put(element.getType(), elements);
        }
    }

    public String getFirstTextElement() {
        List<Element2> textElements = getElementsOfType(Element2.TYPE_TEXT);
        return CollectionUtils.isEmpty(textElements) ? null : textElements.get(0).getText();
    }

    public void addTextElement(String text) {
        // Elements built by these helpers all get record ID 0.
        addElement(new Element2(0, Element2.TYPE_TEXT, text));
    }

    public String getFirstIconElement() {
        List<Element2> iconElements = getElementsOfType(Element2.TYPE_ICON);
        return CollectionUtils.isEmpty(iconElements) ? null : iconElements.get(0).getText();
    }

    public void addIconElement(String text) {
        addElement(new Element2(0, Element2.TYPE_ICON, text));
    }

    public void addProperty(Property2 property) {
        properties.put(property.getKey(), property);
    }

    public Property2 getProperty(int key) {
        return properties.get(key);
    }

    public String getPropertyTwo() {
        Property2 property = getProperty(Property2.PROPERTY_TWO);
        return property == null ? null : property.getValue();
    }

    public void setPropertyTwo(String value) {
        addProperty(new Property2(0, Property2.PROPERTY_TWO, value));
    }

    public String getPropertyTwelve() {
        Property2 property = getProperty(Property2.PROPERTY_TWELVE);
        return property == null ? null : property.getValue();
    }

    public void setPropertyTwelve(String value) {
        addProperty(new Property2(0, Property2.PROPERTY_TWELVE, value));
    }

    /**
     * Reads the PROPERTY_THREE value as a float; a missing property or non-numeric text yields 0,
     * e.g. "4.5" gives 4.5f while "n/a" gives 0 after printing the stack trace.
     */
    public float getNumericProperty() {
        float numericProperty = 0;
        Property2 property = getProperty(Property2.PROPERTY_THREE);
        if (property != null) {
            try {
                numericProperty = Float.parseFloat(property.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return numericProperty;
    }

    /**
     * Stored through String.valueOf, so 4.5f is kept as "4.5" and parses back to the same float in
     * getNumericProperty.
     */
    public void setNumericProperty(float value) {
        addProperty(new Property2(0, Property2.PROPERTY_THREE, String.valueOf(value)));
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Creates an empty vector when none is set, so strings a caller adds to the returned vector
     * stay in this object.
     */
    public Vector<String> getImages() {
        if (images == null) {
            images = new Vector<String>();
        }
        return images;
    }

    public void setImages(Vector<String> images) {
        this.images = images;
    }

    public List<ActionItem> getActions() {
        if (actions == null) {
            actions = new ArrayList<ActionItem>();
        }
        return actions;
    }

    public void setActions(List<ActionItem> actions) {
        this.actions = actions;
    }

    /**
     * Builds a new vector on each call with the labels of actions whose type is 1 and whose label
     * is non-empty, in list order; e.g. actions (1,"Call"), (2,"Open"), (1,"") give ["Call"].
     */
    public Vector<String> getValidActionLabels() {
        Vector<String> validActionLabels = new Vector<String>();
        for (ActionItem action : getActions()) {
            if (action.isValid()) {
                validActionLabels.add(action.getLabel());
            }
        }
        return validActionLabels;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public MediaContent getMedia() {
        return media;
    }

    public void setMedia(MediaContent media) {
        this.media = media;
    }
}
