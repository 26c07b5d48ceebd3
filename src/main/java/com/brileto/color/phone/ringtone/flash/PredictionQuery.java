package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Picks predicted drawer entries out of candidate keys: those of one user that pass a filter, in
 * candidate order.
 */
public class PredictionQuery {

    private final List<ComponentKey> candidates;
    private int userId = -1;
    private Predicate<ComponentKey> filter;

    private PredictionQuery(List<ComponentKey> candidates) {
        this.candidates = candidates;
    }

    public static PredictionQuery create(List<ComponentKey> candidates) {
        return new PredictionQuery(candidates);
    }

    /** Keeps the keys of the user with id userId (this profile's user). */
    public PredictionQuery forUser(int userId) {
        this.userId = userId;
        return this;
    }

    public PredictionQuery filter(Predicate<ComponentKey> filter) {
        this.filter = filter;
        return this;
    }

    public List<ComponentKey> results() {
        List<ComponentKey> out = new ArrayList<>();
        boolean ownUser = userId < 0 || userId == AppContext.Profile.current().userId;
        for (ComponentKey key : candidates) {
            if (!ownUser || !key.user.equals(BindOptions.getDefault())) {
                continue;
            }
            if (filter == null || filter.test(key)) {
                out.add(key);
            }
        }
        return out;
    }
}
