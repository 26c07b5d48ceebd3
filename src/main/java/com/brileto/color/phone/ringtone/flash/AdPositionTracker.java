package com.brileto.color.phone.ringtone.flash;

import java.util.List;

/**
 * What a list with ads tells its grid spacing (AdGridSpacingDecoration): for each position, the
 * number of ads placed up to it.
 */
public interface AdPositionTracker {
    List<Integer> getAdOffsets();
}
