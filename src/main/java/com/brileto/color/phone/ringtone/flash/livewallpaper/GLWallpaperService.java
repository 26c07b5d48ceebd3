/*
 * Wallpaper service built on GLWallpaperBase; its only addition is supplying the GlSurface from
 * WallpaperEngineProvider.getInstance() as its renderer.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper;

import com.brileto.color.phone.ringtone.flash.GlSurface;
import com.brileto.color.phone.ringtone.flash.GLWallpaperBase;
import com.brileto.color.phone.ringtone.flash.WallpaperEngineProvider;

public class GLWallpaperService extends GLWallpaperBase{

    @Override
    public GlSurface createRenderer() {
        return WallpaperEngineProvider.getInstance();
    }
}
