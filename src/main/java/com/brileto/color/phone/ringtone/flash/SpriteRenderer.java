/*
 * Sprite layers are drawn by a vertex shader that places and rotates each quad in pixel space, and
 * a fragment shader that undoes the rotation to sample the texture. fetchLocations must run on the
 * linked program before draw, because draw and the sprite groups read the stored locations. Each
 * frame, draw sets the program, the vertex data, the resolution and an optional blend function. It
 * then updates every pass's layer and every sprite group, and those updates write their own
 * uniforms through Uniforms. Groups that are done and have no sprites left are removed from both
 * layer lists.
 */
package com.brileto.color.phone.ringtone.flash;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

/**
 * Draws sprite layers with one textured-quad program. Each sprite's size, offset, rotation and
 * alpha reach the shader through the locations held in Uniforms.
 */
public class SpriteRenderer extends RenderPass {
    private int positionLocation;
    private int resolutionLocation;
    private Uniforms uniforms;

    public SpriteRenderer(ByteBuffer vb, GlUtils.TextureRef textureRef, GlSurface surface, String name) {
        super(vb, textureRef, surface, name);
    }

    @Override
    void loadShaderSources(String[] sources) {
        // Vertex shader maps a quad corner in [-1, 1] to the pixel rectangle from offset to
        // offset+size, rotates it about the rectangle's center and converts it to clip space. With
        // resolution 1080x1920, offset (0,0) and size (540,960), corner (1,1) lands at pixel
        // (540,960), which is clip (0,0).
        sources[0] = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "attribute vec2 position;" +
                "uniform vec2 resolution;" +
                "uniform vec2 size;" +
                "uniform vec2 offset;" +
                "uniform float rotation;" +
                "vec2 rotate(vec2 original, vec2 pivot, float direction) {" +
                "float radian = direction * radians(rotation);" +
                "float cosVal = cos(radian);" +
                "float sinVal = sin(radian);" +
                "mat2 rotationM = mat2(    cosVal, -sinVal,    sinVal, cosVal);" +
                "return pivot + rotationM * (original - pivot);" +
                "}" +
                "void main() {" +
                "vec2 transformed = offset + size * (position - vec2(-1.0, -1.0)) / 2.0;" +
                "vec2 pivot = offset + 0.5 * size;" +
                "vec2 rotated = vec2(-1.0, -1.0) + 2.0 * rotate(transformed, pivot, 1.0) / resolution;" +
                "gl_Position = vec4(rotated, 0.0, 1.0);" +
                "}";
        // Fragment shader maps each window pixel back into the sprite rectangle by rotating it
        // about the pivot with direction -1, the inverse of the vertex rotation. A pixel at the
        // pivot samples texture (0.5, 0.5). The y coordinate is flipped to match the texture's row
        // order, and the texture's alpha is multiplied by the alpha uniform.
        sources[1] = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "uniform vec2 size;" +
                "uniform vec2 offset;" +
                "uniform float rotation;" +
                "uniform float alpha;" +
                "uniform sampler2D texture;" +
                "vec2 rotate(vec2 original, vec2 pivot, float direction) {" +
                    "float radian = direction * radians(rotation);" +
                    "float cosVal = cos(radian);" +
                    "float sinVal = sin(radian);" +
                    "mat2 rotationM = mat2(    cosVal, -sinVal,    sinVal, cosVal);" +
                    "return pivot + rotationM * (original - pivot);" +
                "}" +
                "void main(void) {" +
                "vec2 pivot = offset + 0.5 * size;" +
                "vec2 rotated = rotate(gl_FragCoord.xy, pivot, -1.0);" +
                "vec2 texCoords = (rotated - offset) / size.xy;" +
                "vec4 texturePixel = texture2D(texture, vec2(texCoords.x, 1.0 - texCoords.y)).rgba;" +
                "gl_FragColor = vec4(texturePixel.rgb, texturePixel.a * alpha);" +
                "}";
    }

    @Override
    public void createTextures() {
        // Frees the current GL ids and clears the list first, so repeated calls never leave older
        // textures allocated.
        deleteTextures();
        bindTextures(textures);
        for (int i = 0; i < textures.size(); i++) {
            RenderPass.TextureHolder texture = textures.get(i);
            int[] glIds = new int[1];
            GLES20.glGenTextures(1, glIds, 0);
            texture.textureId = glIds[0];
            // Linear filtering with clamp-to-edge wrap; in GLES 2.0, clamping with no mipmaps is
            // what lets non-power-of-two images be sampled.
            GlUtils.loadTexture(glIds[0], texture.data, new TextureParams(
                    GLES20.GL_LINEAR,
                    GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE,
                    GLES20.GL_CLAMP_TO_EDGE
            ));
            // Signals readiness only after this holder's data is uploaded to its new id.
            texture.onReady();
        }
    }

    @Override
    void deleteTextures() {
        if (!textures.isEmpty()) {
            int[] glIds = new int[textures.size()];
            int idx = 0;
            for (RenderPass.TextureHolder texHolder : textures) {
                glIds[idx++] = texHolder.textureId;
            }
            if (idx > 0) {
                GLES20.glDeleteTextures(idx, glIds, 0);
            }
            textures.clear();
        }
    }

    @Override
    public void fetchLocations() {
        // A name the linked program lacks yields -1; draw checks this only for resolution and
        // leaves the rest to Uniforms users.
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        resolutionLocation = GLES20.glGetUniformLocation(program, "resolution");
        int sizeLocation = GLES20.glGetUniformLocation(program, "size");
        int offsetLocation = GLES20.glGetUniformLocation(program, "offset");
        int rotationLocation = GLES20.glGetUniformLocation(program, "rotation");
        int alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
        int textureLocation = GLES20.glGetUniformLocation(program, "texture");
        // Per-sprite locations are bundled so that layers and groups can set size, offset,
        // rotation, alpha and texture for each draw.
        uniforms = new Uniforms(
                sizeLocation,
                offsetLocation,
                rotationLocation, alphaLocation, textureLocation,
                textureRef);
    }

    @Override
    public void draw(long baseTime, int touchCount) {
        // Nothing to draw until the surface size is known
        if (resolution[0] == 0.0f && resolution[1] == 0.0f) {
            return;
        }

        GLES20.glUseProgram(program);
        // Each vertex is two unnormalized signed bytes with tight packing, so corners reach the
        // shader as the -1 and 1 values it expects.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_BYTE, false, 0, vertexBuffer);
        if (resolutionLocation > -1) {
            GLES20.glUniform2fv(resolutionLocation, 1, resolution, 0);
        }
        // GL_ONE is the default source factor, so the blend state changes only for other factors
        // and is reset after drawing.
        if (blendSource != GLES20.GL_ONE) {
            GLES20.glBlendFunc(blendSource, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Runs once per dirty flag: it fixes timeOffset and calls draw on each pass's layer before
        // the regular updates.
        if (dirty) {
            timeOffset = 4000000000L;
            dirty = false;
            for (int i = 0; i < passes.size(); i++) {
                passes.get(i).getLayer().draw(baseTime, timeOffset);
            }
        }

        for (int i = 0; i < passes.size(); i++) {
            // Pass layers get the shifted time timeOffset + baseTime, while the sprite groups
            // below get baseTime alone.
            passes.get(i).getLayer().update(uniforms, timeOffset + baseTime, touchCount);
        }

        // Both lists are walked and pruned under the layers monitor; code that changes either list
        // elsewhere must hold the same lock.
        synchronized (layers) {
            Iterator<SpriteLayer> iterator = layers.iterator();
            while (iterator.hasNext()) {
                SpriteLayer layer = iterator.next();
                SpriteGroup group = layer.getGroup();
                List<Sprite> sprites = group.update(uniforms, baseTime, touchCount);
                // A group stays while it still returns sprites, even after isDone, so sprites
                // already spawned can finish their animation.
                if (group.isDone() && sprites.isEmpty()) {
                    iterator.remove();
                }
            }

            iterator = pendingLayers.iterator();
            while (iterator.hasNext()) {
                SpriteLayer layer = iterator.next();
                SpriteGroup group = layer.getGroup();
                List<Sprite> sprites = group.update(uniforms, baseTime, touchCount);
                if (group.isDone() && sprites.isEmpty()) {
                    iterator.remove();
                }
            }
        }

        // Restore the default blend function
        if (blendSource != GLES20.GL_ONE) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Fields are public so sprite code outside this class can issue glUniform calls with them.
     */
    public static class Uniforms extends RenderPass.Uniforms {
        public int sizeLocation;
        public int offsetLocation;
        public int rotationLocation;
        public int alphaLocation;
        public int textureLocation;
        public GlUtils.TextureRef texture;

        Uniforms(int sizeLocation, int offsetLocation, int rotationLocation, int alphaLocation, int textureLocation, GlUtils.TextureRef texture) {
            this.sizeLocation = sizeLocation;
            this.offsetLocation = offsetLocation;
            this.rotationLocation = rotationLocation;
            this.alphaLocation = alphaLocation;
            this.textureLocation = textureLocation;
            this.texture = texture;
        }
    }
}
