package com.brileto.color.phone.ringtone.flash;

/**
 * Two boolean queries: whether the start or the end has been reached.
 */
public interface HorizontalEdges {
    boolean isAtStart();

    boolean isAtEnd();

}
