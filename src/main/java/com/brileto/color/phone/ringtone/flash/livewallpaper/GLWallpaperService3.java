/*
 * Wallpaper service built on GLWallpaperBase; createRenderer hands back whatever GlSurface
 * WallpaperEngineProvider.getInstance() returns, with nothing else overridden.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper;

import com.brileto.color.phone.ringtone.flash.GlSurface;
import com.brileto.color.phone.ringtone.flash.GLWallpaperBase;
import com.brileto.color.phone.ringtone.flash.WallpaperEngineProvider;

public class GLWallpaperService3 extends GLWallpaperBase {

    @Override
    public GlSurface createRenderer() {
        return WallpaperEngineProvider.getInstance();
    }
}
