/*
 * Wraps a private copy of a list and offers map, filter, skip, a match test and two ways to
 * iterate. The factories copy their input: null gives an empty list, an iterator is drained, and
 * wrap reads a JSON array of strings. Each transforming step returns a new wrapper over a new
 * list, so no step changes the wrapper it was called on.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list with chained map/filter/forEach steps, each step making a new list.
 */
public class ListUtils<T> {
    /**
     * Owned by this wrapper: every constructor call receives a newly built list, so a caller's
     * list is never shared with it.
     */
    private final List<T> items;

    private ListUtils(List<T> items) {
        this.items = items;
    }

    /** Turns one value into another. */
    public interface Mapper<T, R> {
        R map(T value);
    }

    public interface Condition<T> {
        boolean test(T value);
    }

    public interface Action<T> {
        void run(T value);
    }

    public interface IndexedAction<T> {
        void run(int index, T value);
    }

    public static <T> ListUtils<T> of(List<T> list) {
        return new ListUtils<>(list == null ? new ArrayList<T>() : new ArrayList<>(list));
    }

    public static <T> ListUtils<T> fromList(List<T> list) {
        return of(list);
    }

    public static <T> ListUtils<T> from(Collection<T> collection) {
        return new ListUtils<>(collection == null ? new ArrayList<T>() : new ArrayList<>(collection));
    }

    /**
     * Consumes the iterator, which has no elements left afterwards.
     */
    public static <T> ListUtils<T> fromIterator(Iterator<T> iterator) {
        List<T> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return new ListUtils<>(list);
    }

    /** The strings of a list stored as text (a JSON array, as PreferenceStore keeps lists). */
    public static ListUtils<String> wrap(String stored) {
        List<String> list = new ArrayList<>();
        if (stored != null && !stored.isEmpty()) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
            } catch (JSONException e) {
                // Text that is not a JSON array is kept whole as the only item, so "abc" gives
                // ["abc"]; null or empty text gives an empty list.
                list.add(stored);
            }
        }
        return new ListUtils<>(list);
    }

    public <R> ListUtils<R> map(Mapper<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(mapper.map(item));
        }
        return new ListUtils<>(result);
    }

    public ListUtils<T> filter(Condition<? super T> condition) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (condition.test(item)) {
                result.add(item);
            }
        }
        return new ListUtils<>(result);
    }

    /** Drops the first count items (all of them when there are fewer). */
    public ListUtils<T> skip(int count) {
        // The start index is clamped to 0..size: with five items, skip(2) keeps items 2 to 4,
        // skip(-1) keeps all five and skip(9) keeps none.
        return new ListUtils<>(new ArrayList<>(items.subList(Math.min(Math.max(0, count), items.size()), items.size())));
    }

    /**
     * Stops at the first item that passes; an empty list gives false.
     */
    public boolean anyMatch(Condition<? super T> condition) {
        for (T item : items) {
            if (condition.test(item)) {
                return true;
            }
        }
        return false;
    }

    public void forEach(Action<? super T> action) {
        // Walks a snapshot, so whatever the action does cannot disturb the loop.
        for (T item : new ArrayList<>(items)) {
            action.run(item);
        }
    }

    public void forEachIndexed(IndexedAction<? super T> action) {
        List<T> copy = new ArrayList<>(items);
        for (int i = 0; i < copy.size(); i++) {
            action.run(i, copy.get(i));
        }
    }
}
