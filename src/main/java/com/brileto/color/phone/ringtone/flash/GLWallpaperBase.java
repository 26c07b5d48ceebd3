package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper drawn with OpenGL ES 2: each engine runs a GLSurfaceView's render thread on the
 * wallpaper's surface with the renderer that {@link #createRenderer()} gives. The renderer draws
 * while the wallpaper is visible and pauses while it is hidden.
 */
public abstract class GLWallpaperBase extends WallpaperService {

    public abstract GlSurface createRenderer();

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        private WallpaperSurfaceView surfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceView = new WallpaperSurfaceView(GLWallpaperBase.this);
            surfaceView.setEGLContextClientVersion(2);
            surfaceView.setPreserveEGLContextOnPause(true);
            surfaceView.setRenderer(createRenderer());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            surfaceView.release();
        }

        /** A GLSurfaceView that renders onto this engine's wallpaper surface. */
        class WallpaperSurfaceView extends GLSurfaceView {
            WallpaperSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void release() {
                // Ends the render thread as a detached view would.
                super.onDetachedFromWindow();
            }
        }
    }
}
