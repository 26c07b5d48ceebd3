package com.brileto.color.phone.ringtone.flash;

import android.graphics.Path;

/** The outline of a container with rounded corners (RoundCornerContainer clips its children to it). */
public class CornerPath extends Path {
}
