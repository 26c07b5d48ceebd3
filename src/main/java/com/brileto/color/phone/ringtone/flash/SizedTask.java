/*
 * An abstract task with a fixed width and height, run by execute against a RenderTarget.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class SizedTask {
    public final int width, height;

    public SizedTask(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void execute(RenderTarget egl);
}
