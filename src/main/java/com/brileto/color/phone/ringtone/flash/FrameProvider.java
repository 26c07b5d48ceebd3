package com.brileto.color.phone.ringtone.flash;

import java.util.Random;

/**
 * Gives the sprites of a touch effect, one per call.
 */
public interface FrameProvider {
    FrameSprite nextFrame(Random random);
}
