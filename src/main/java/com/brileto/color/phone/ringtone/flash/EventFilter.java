/*
 * Predicate that decides whether a given ActivityEvents value passes.
 */
package com.brileto.color.phone.ringtone.flash;

interface EventFilter {
    boolean matches(ActivityEvents event);
}
