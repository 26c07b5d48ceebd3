package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * A small list pipeline: of(list), then filter and skip, then forEach, which hands each item
 * with its index in what is left.
 */
public class ItemStream<T> {
    /** Keeps the items it accepts. */
    public interface Filter<T> {
        boolean accept(T item);
    }

    /** Takes each item with its index (0 for the first one left). */
    public interface IndexedConsumer<T> {
        void accept(int index, T item);
    }

    private final List<T> items;

    private ItemStream(List<T> items) {
        this.items = items;
    }

    public static <T> ItemStream<T> of(List<T> items) {
        return new ItemStream<>(new ArrayList<>(items));
    }

    public ItemStream<T> filter(Filter<T> filter) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (filter.accept(item)) {
                kept.add(item);
            }
        }
        return new ItemStream<>(kept);
    }

    /** Drops the first count items (all of them when there are fewer). */
    public ItemStream<T> skip(int count) {
        return new ItemStream<>(new ArrayList<>(items.subList(Math.min(Math.max(0, count), items.size()), items.size())));
    }

    public void forEach(IndexedConsumer<T> consumer) {
        for (int i = 0; i < items.size(); i++) {
            consumer.accept(i, items.get(i));
        }
    }
}
