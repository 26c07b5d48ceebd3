package com.brileto.color.phone.ringtone.flash;

import android.opengl.GLSurfaceView;

/**
 * What a GL live wallpaper draws: the renderer that GLWallpaperBase's engine runs on its surface.
 */
public interface GlSurface extends GLSurfaceView.Renderer {
}
