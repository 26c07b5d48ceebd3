package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The one renderer that every live wallpaper service shares. The wallpaper in use is named by the
 * preference {@link #PREF_WALLPAPER_NAME}; its picture is the file livewallpaper/&lt;name&gt;.png in the
 * app's files. {@link #preload()} reads the picture ahead of the first frame; each frame fills the
 * surface with it (or with the background colour while there is none).
 */
public class WallpaperEngineProvider implements GlSurface {

    public static final String PREF_WALLPAPER_NAME = "live_wallpaper_name";
    public static final String DEFAULT_WALLPAPER_NAME = "confetti";

    private static WallpaperEngineProvider instance;

    private volatile Bitmap picture;
    private volatile String loadedName;
    private int program;
    private int textureId;
    private boolean textureReady;
    private Bitmap uploadedPicture;
    private final FloatBuffer quad = ByteBuffer.allocateDirect(16 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f});

    public static synchronized WallpaperEngineProvider getInstance() {
        if (instance == null) {
            instance = new WallpaperEngineProvider();
        }
        return instance;
    }

    public String getWallpaperName() {
        return Preferences2.getDefault().getString(PREF_WALLPAPER_NAME, DEFAULT_WALLPAPER_NAME);
    }

    /** The picture file of the wallpaper in use. */
    public File getPictureFile() {
        return new File(new File(AppContext.getContext().getFilesDir(), "livewallpaper"), getWallpaperName() + ".png");
    }

    /** Reads the picture of the wallpaper in use, unless it is already loaded, on a worker thread. */
    public void preload() {
        ThreadUtils.runInBackground(this::loadPicture);
    }

    /** The loaded picture of the wallpaper in use, or null while none is loaded. */
    public Bitmap getPicture() {
        return picture;
    }

    private synchronized void loadPicture() {
        String name = getWallpaperName();
        if (picture != null && name.equals(loadedName)) {
            return;
        }
        File file = getPictureFile();
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        loadedName = name;
        picture = bitmap;
        textureReady = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GlPrograms.create(
                "attribute vec2 position; attribute vec2 uv; varying vec2 vUv;"
                        + "void main() { vUv = uv; gl_Position = vec4(position, 0.0, 1.0); }",
                "precision mediump float; uniform sampler2D texture; varying vec2 vUv;"
                        + "void main() { gl_FragColor = texture2D(texture, vUv); }");
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        textureReady = false;
        loadPicture();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap bitmap = picture;
        if (bitmap == null || program == 0) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        if (!textureReady || uploadedPicture != bitmap) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textureReady = true;
            uploadedPicture = bitmap;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int uv = GLES20.glGetAttribLocation(program, "uv");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(uv);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Compiles and links a shader program; 0 when the driver refuses it. */
    static final class GlPrograms {
        static int create(String vertex, String fragment) {
            int p = GLES20.glCreateProgram();
            GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, vertex));
            GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
            GLES20.glLinkProgram(p);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, linked, 0);
            return linked[0] == 0 ? 0 : p;
        }

        private static int shader(int type, String source) {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            return s;
        }
    }
}
