/*
 * Collects per-frame screen-effect requests from every active visual into a Frame, then applies
 * them in a single full-screen shader pass. render() first asks each visual to post, then skips
 * all GPU work unless some request passes active()'s thresholds. When active, it projects the
 * requested world positions into screen coordinates and copies the main colour target into a
 * scratch target. It then packs every value into one std140 uniform block and draws the pass back
 * into the main target. Most Frame setters keep only the strongest request of the frame, and on a
 * tie the earlier request is kept.
 */
package com.velnenix.client.fx;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.velnenix.VelneNix;
import com.velnenix.client.mixin.GameRendererAccessor;

import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_11285;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Composites one post-processing pass: copies the main render target to a
 * scratch texture, then runs the starfall post shader (screen effects tied to
 * world positions) writing straight back into the main render target.
 */
@Environment(EnvType.CLIENT)
public final class PostFx {

    /**
     * Built once. The names "InSampler" and "StarfallFx" must match the ones bound in render().
     */
    private static final RenderPipeline PIPELINE = RenderPipeline.builder(class_10799.field_56838)
        .withLocation(VelneNix.id("pipeline/starfall_post"))
        .withVertexShader("core/screenquad")
        .withFragmentShader(VelneNix.id("post/starfall"))
        .withSampler("InSampler")
        .withUniform("StarfallFx", class_10789.field_60031)
        .build();

    /**
     * Both are created on the first active frame and reused across frames. The copy target is
     * resized whenever the main target's size changes.
     */
    private static class_11285 uniforms;
    private static class_6367 copy;

    /** Accumulates this frame's effects; handed to every active visual's post(). */
    @Environment(EnvType.CLIENT)
    public static final class Frame {
        /**
         * Every strength starts at 0, so a request of 0 or below never replaces a setting.
         * lensSwirl defaults to 1, the same value the three-argument lens() passes.
         */
        private final class_243 cameraPos;
        private float vignette, aberration;
        private class_243 shockPos;
        private float shockRadius, shockStrength;
        private class_243 lensPos;
        private double lensRadius;
        private float lensStrength, lensSwirl = 1f;
        private float desaturation;
        private int tintRgb = 0xFFFFFF;
        private float tint;

        Frame(class_243 cameraPos) {
            this.cameraPos = cameraPos;
        }

        /** Camera position, for distance-based skipping/scaling. */
        public class_243 cameraPos() {
            return cameraPos;
        }

        /** Darkens the screen edges; strongest value of the frame wins. */
        public void vignette(float v) {
            vignette = Math.max(vignette, v);
        }

        /** Chromatic aberration; strongest value of the frame wins. */
        public void aberration(float v) {
            aberration = Math.max(aberration, v);
        }

        /** Spatial shockwave projected to screen; the strongest impact wins. */
        public void shockwave(class_243 pos, float radius, float strength) {
            // Strictly greater, so equal strengths keep the first request. Position, radius and
            // strength are replaced together, so they always come from the same request.
            if (strength > shockStrength) {
                this.shockPos = pos;
                this.shockRadius = radius;
                this.shockStrength = strength;
            }
        }

        /**
         * Passes a swirl of 1, the same as the field's default.
         */
        public void lens(class_243 pos, double radius, float strength) {
            lens(pos, radius, strength, 1f);
        }

        /** Lens ring around a world position; the strongest wins. {@code swirl}
         *  is handed to the shader along with it. */
        public void lens(class_243 pos, double radius, float strength, float swirl) {
            if (strength > lensStrength) {
                this.lensPos = pos;
                this.lensRadius = radius;
                this.lensStrength = strength;
                this.lensSwirl = swirl;
            }
        }

        /**
         * Keeps the largest desaturation of the frame.
         */
        public void desaturate(float v) {
            desaturation = Math.max(desaturation, v);
        }

        /**
         * Colour and strength are replaced together. tintRgb stays white until some request has a
         * positive strength.
         */
        public void tint(int rgb, float strength) {
            if (strength > tint) {
                tintRgb = rgb;
                tint = strength;
            }
        }

        /**
         * If duotone() is never called, these default colours are still written into the uniform
         * block.
         */
        private float duotone;
        private float glitch;
        private int duoDark = 0x062A24;
        private int duoLight = 0xFFE7A0;
        private float speedLines;
        private float impactFrame;
        private boolean impactInvert;
        private int ink = 0xFFFFFF;
        private class_243 warpPos;
        private double warpRadius;
        private float warpStrength;
        private float ripple;
        private class_243 shatterPos;
        private float shatter;

        /** Two-tone colour map with a glitch amount; the strongest wins. */
        public void duotone(float strength, float glitch, int darkRgb, int lightRgb) {
            if (strength > duotone) {
                this.duotone = strength;
                this.glitch = glitch;
                this.duoDark = darkRgb;
                this.duoLight = lightRgb;
            }
        }

        /** Speed lines; strongest value of the frame wins. */
        public void speedLines(float strength) {
            speedLines = Math.max(speedLines, strength);
        }

        /** Impact frame with an ink colour, optionally inverted; the strongest wins. */
        public void impactFrame(float strength, int inkRgb, boolean inverted) {
            if (strength > impactFrame) {
                impactFrame = strength;
                ink = inkRgb;
                impactInvert = inverted;
            }
        }

        /** Screen-space twirl around a world position. */
        public void swirl(class_243 pos, double radius, float strength) {
            // Compares magnitudes, so a negative strength can win. The sign is kept, which lets
            // the twirl run either way.
            if (Math.abs(strength) > Math.abs(warpStrength)) {
                this.warpPos = pos;
                this.warpRadius = radius;
                this.warpStrength = strength;
            }
        }

        /** Ripple effect; strongest value of the frame wins. */
        public void ripple(float strength) {
            ripple = Math.max(ripple, strength);
        }

        /** Shatter effect centred on a world position; the largest amount wins. */
        public void shatter(class_243 pos, float amount) {
            if (amount > shatter) {
                this.shatterPos = pos;
                this.shatter = amount;
            }
        }

        /**
         * Every effect must pass a small cutoff, and aberration uses a lower one. When all values
         * stay at or near zero, render() skips the copy and the pass entirely.
         */
        boolean active() {
            return vignette > 0.001f || aberration > 0.0001f || shockStrength > 0.001f
                || lensStrength > 0.001f || desaturation > 0.001f || tint > 0.001f
                || duotone > 0.001f || speedLines > 0.001f || impactFrame > 0.001f
                || Math.abs(warpStrength) > 0.001f || ripple > 0.001f || shatter > 0.001f;
        }
    }

    private PostFx() {
    }

    /** Runs every frame; does nothing unless a visual asked for post-processing. */
    public static void render(float pt) {
        class_310 mc = class_310.method_1551();
        // With no world loaded, no visual is asked to post.
        if (mc.field_1687 == null) return;
        class_4184 camera = mc.field_1773.method_19418();
        Frame frame = new Frame(camera.method_71156());
        // Every visual posts before the active check, so a single strong request is enough to turn
        // the pass on.
        ClientVisuals.forEach(v -> v.post(frame, pt));
        if (!frame.active()) return;

        class_276 main = mc.method_1522();
        if (main.method_30277() == null) return; // no colour texture to read from

        // The scratch target is created at the main target's size. The uniform block holds the 13
        // vec4 values written below, which is 13 × 16 = 208 bytes.
        if (copy == null) {
            copy = new class_6367("VelneNix post copy",
                main.field_1482, main.field_1481, false);
            uniforms = new class_11285(() -> "VelneNix post uniforms", 130, 208);
        } else if (copy.field_1482 != main.field_1482 || copy.field_1481 != main.field_1481) {
            copy.method_1234(main.field_1482, main.field_1481);
        }

        float fov = ((GameRendererAccessor) mc.field_1773).velnenix$getFov(camera, pt, true);
        // Contains only projection and inverse camera rotation. Translation is left out because
        // project() subtracts the camera position first.
        Matrix4f viewProj = mc.field_1773.method_22973(fov)
            .mul(new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf())));
        // Multiplying horizontal screen offsets by this value measures distances in units of
        // screen height.
        float aspect = main.field_1482 / (float) main.field_1481;

        // If there is no shock position, or it falls behind the camera, the centre defaults to
        // mid-screen and the strength sent is 0.
        float[] proj = frame.shockPos != null
            ? project(viewProj, camera.method_71156(), frame.shockPos) : null;
        float strength = proj != null ? frame.shockStrength : 0f;
        float cx = proj != null ? proj[0] : 0.5f;
        float cy = proj != null ? proj[1] : 0.5f;

        // Lens center in screen space, plus its current on-screen radius (project a
        // point `lensRadius` off-center along camera-right; hypot handles depth too).
        float lx = 0.5f, ly = 0.5f, lr = 0f, ls = 0f;
        // The right vector is the camera rotation applied to +X, so the edge point lies sideways
        // on screen at the lens's depth.
        if (frame.lensPos != null) {
            float[] lp = project(viewProj, camera.method_71156(), frame.lensPos);
            Vector3f right = camera.method_23767().transform(new Vector3f(1, 0, 0));
            float[] edge = project(viewProj, camera.method_71156(),
                frame.lensPos.method_1019(new class_243(right).method_1021(frame.lensRadius)));
            // If either point is behind the camera, the lens keeps strength 0 and is effectively
            // switched off.
            if (lp != null && edge != null) {
                lx = lp[0]; ly = lp[1];
                lr = (float) Math.hypot((edge[0] - lp[0]) * aspect, edge[1] - lp[1]);
                ls = frame.lensStrength;
            }
        }

        // Swirl + shatter centers in screen space (UV, same convention as cx/cy).
        float wx = 0.5f, wy = 0.5f, wr = 0.1f, ws = 0f;
        if (frame.warpPos != null) {
            float[] sp = project(viewProj, camera.method_71156(), frame.warpPos);
            Vector3f right = camera.method_23767().transform(new Vector3f(1, 0, 0));
            float[] edge = project(viewProj, camera.method_71156(),
                frame.warpPos.method_1019(new class_243(right).method_1021(frame.warpRadius)));
            if (sp != null && edge != null) {
                wx = sp[0]; wy = sp[1];
                // The radius is floored at 0.02 of screen height. With no swirl requested, it
                // stays at 0.1 with strength 0.
                wr = (float) Math.max(0.02, Math.hypot((edge[0] - sp[0]) * aspect, edge[1] - sp[1]));
                ws = frame.warpStrength;
            }
        }
        float bx = 0.5f, by = 0.5f;
        if (frame.shatterPos != null) {
            float[] sp = project(viewProj, camera.method_71156(), frame.shatterPos);
            // Shatter only needs a centre. If it is behind the camera, the centre stays
            // mid-screen.
            if (sp != null) { bx = sp[0]; by = sp[1]; }
        }

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The pass samples the copy while it writes into main, so it never reads the texture it is
        // drawing to.
        encoder.copyTextureToTexture(main.method_30277(), copy.method_30277(),
            0, 0, 0, 0, 0, main.field_1482, main.field_1481);

        // The order of these vec4 values is the layout the shader reads. Moving, adding or
        // dropping one shifts every value after it.
        try (GpuBuffer.MappedView view = encoder.mapBuffer(uniforms.method_71119(), false, true)) {
            Std140Builder.intoBuffer(view.data())
                .putVec4(cx, cy, frame.shockRadius, strength)
                .putVec4(frame.aberration, frame.vignette, aspect, 1f)
                .putVec4(lx, ly, lr, ls)
                .putVec4(frame.desaturation, frame.tint, frame.lensSwirl, 0f)
                .putVec4(((frame.tintRgb >> 16) & 0xFF) / 255f,
                    ((frame.tintRgb >> 8) & 0xFF) / 255f, (frame.tintRgb & 0xFF) / 255f, 1f)
                .putVec4(frame.duotone, frame.glitch,
                    // time in seconds, wrapping every 100 s
                    (System.currentTimeMillis() % 100000L) / 1000f, 4f)
                .putVec4(((frame.duoDark >> 16) & 0xFF) / 255f,
                    ((frame.duoDark >> 8) & 0xFF) / 255f, (frame.duoDark & 0xFF) / 255f, 1f)
                .putVec4(((frame.duoLight >> 16) & 0xFF) / 255f,
                    ((frame.duoLight >> 8) & 0xFF) / 255f, (frame.duoLight & 0xFF) / 255f, 1f)
                .putVec4(1f / main.field_1482, 1f / main.field_1481,
                    main.field_1482, main.field_1481)
                .putVec4(frame.speedLines, frame.impactFrame, frame.impactInvert ? 1f : 0f, 0f)
                .putVec4(((frame.ink >> 16) & 0xFF) / 255f,
                    ((frame.ink >> 8) & 0xFF) / 255f, (frame.ink & 0xFF) / 255f, 1f)
                .putVec4(wx, wy, wr, ws)
                .putVec4(frame.ripple, frame.shatter, bx, by);
        }

        // Three vertices are drawn with the core/screenquad vertex shader, and no vertex buffer is
        // bound.
        try (RenderPass pass = encoder.createRenderPass(() -> "VelneNix post",
            main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("StarfallFx", uniforms.method_71119());
            pass.bindTexture("InSampler", copy.method_71639(),
                RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.draw(0, 3);
        }
        uniforms.method_71121();
    }

    /**
     * Maps a world point into screen coordinates from 0 to 1 when it is inside the view. For
     * example, projected coordinates (0.2, -0.6) become (0.6, 0.2). The result is null when w is
     * at most 0.05.
     */
    private static float[] project(Matrix4f viewProj, class_243 camera, class_243 pos) {
        class_243 rel = pos.method_1020(camera);
        Vector4f v = viewProj.transform(new Vector4f(
            (float) rel.field_1352, (float) rel.field_1351, (float) rel.field_1350, 1f));
        if (v.w <= 0.05f) return null; // behind or too close to the camera
        return new float[]{v.x / v.w * 0.5f + 0.5f, v.y / v.w * 0.5f + 0.5f};
    }
}
