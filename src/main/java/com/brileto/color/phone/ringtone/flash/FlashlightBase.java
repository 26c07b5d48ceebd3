package com.brileto.color.phone.ringtone.flash;

import android.view.SurfaceView;

/**
 * A camera flash used as a light: switch it on or off, pulse the torch, release the camera. The
 * result of the last switch-on is kept in {@link #status} (a {@link FlashlightStatus} value).
 */
public abstract class FlashlightBase {
    protected int status = FlashlightStatus.FLASHLIGHT_OK;

    public abstract boolean turnOn();

    public abstract void turnOff();

    public abstract boolean releaseFlash();

    public abstract boolean pulseTorch();

    public abstract void setPreviewSurface(SurfaceView surfaceView);
}
