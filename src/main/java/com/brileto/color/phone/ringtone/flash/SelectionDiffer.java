package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Compares a new selection with the stored one: what is new in the selection is handed to
 * {@link Callback#onHide}, what left it to {@link Callback#onUnhide}. Each callback gets the list it
 * was computed from and the (non-empty) difference; it is not called when that difference is empty.
 */
public class SelectionDiffer<T> {

    public interface Callback<T> {
        void onHide(Collection<T> selection, Collection<T> added);

        void onUnhide(Collection<T> previous, Collection<T> removed);
    }

    public <E> void diff(List<E> selection, List<E> previous, Callback<E> callback) {
        List<E> added = new ArrayList<>();
        for (E item : selection) {
            if (!previous.contains(item) && !added.contains(item)) {
                added.add(item);
            }
        }
        List<E> removed = new ArrayList<>();
        for (E item : previous) {
            if (!selection.contains(item) && !removed.contains(item)) {
                removed.add(item);
            }
        }
        if (!added.isEmpty()) {
            callback.onHide(selection, added);
        }
        if (!removed.isEmpty()) {
            callback.onUnhide(previous, removed);
        }
    }
}
