/*
 * Builds the render types that FxDraw writes its quads into. Four pipelines are declared:
 * textured, energy, backdrop and solid. ENERGY and BACKDROP become render types once, when the
 * class loads. Textured and solid render types are made lazily, one per texture id, and cached in
 * maps. Every render type created is also recorded in one shared list whose order is kept
 * deliberately: BACKDROP first, then solid types, then ENERGY, then textured types.
 */
package com.velnenix.client.fx;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.velnenix.VelneNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/** RenderTypes and textures for the FX layer. Textured and energy geometry share one vertex
 *  format: POSITION_TEX_COLOR (position + uv + packed ARGB). */
@Environment(EnvType.CLIENT)
public final class FxRenderTypes {
    /**
     * Only holds static state, so it cannot be instantiated.
     */
    private FxRenderTypes() {}

    // ── Shared texture registry. Files live in assets/velnenix/textures/fx/ ──────────────────
    public static final class_2960 CIRCLE_OUTER = VelneNix.id("textures/fx/circle_outer.png");
    public static final class_2960 CIRCLE_INNER = VelneNix.id("textures/fx/circle_inner.png");
    public static final class_2960 GLOW = VelneNix.id("textures/fx/glow.png");
    public static final class_2960 FLARE = VelneNix.id("textures/fx/flare.png");
    public static final class_2960 CLOCK = VelneNix.id("textures/fx/clock_face.png");
    public static final class_2960 GEAR = VelneNix.id("textures/fx/gear.png");
    public static final class_2960 CUBE_FACE = VelneNix.id("textures/fx/cube_face.png");
    public static final class_2960 SLASH = VelneNix.id("textures/fx/slash.png");
    public static final class_2960 RETICLE = VelneNix.id("textures/fx/reticle.png");
    public static final class_2960 MOON = VelneNix.id("textures/fx/moon.png");
    public static final class_2960 GALAXY = VelneNix.id("textures/fx/galaxy.png");
    public static final class_2960 EARTH = VelneNix.id("textures/fx/earth.png");

    // POSITION_TEX_COLOR textured quads, additive blend, no depth write.
    private static final RenderPipeline TEXTURED_PIPELINE = RenderPipeline.builder(class_10799.field_60125)
            .withLocation(VelneNix.id("pipeline/fx_textured"))
            .withVertexShader(VelneNix.id("core/fx_tex"))
            .withFragmentShader(VelneNix.id("core/fx_tex"))
            .withSampler("Sampler0")
            .withBlend(BlendFunction.LIGHTNING)
            .withDepthWrite(false)
            .withCull(false)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .build();

    /**
     * Uses the same vertex format as the textured pipeline but declares no sampler. The uv written
     * by FxDraw's beam, ring, wall and groundLine therefore reaches the energy shader only as
     * vertex data, which those methods shift by their scroll argument.
     */
    private static final RenderPipeline ENERGY_PIPELINE = RenderPipeline.builder(class_10799.field_60125)
            .withLocation(VelneNix.id("pipeline/fx_energy"))
            .withVertexShader(VelneNix.id("core/fx_energy"))
            .withFragmentShader(VelneNix.id("core/fx_energy"))
            .withBlend(BlendFunction.LIGHTNING)
            .withDepthWrite(false)
            .withCull(false)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .build();

    /** Energy beams, rings and walls. POSITION_TEX_COLOR without a texture sampler. */
    public static final class_1921 ENERGY = class_1921.method_75940(
            "velnenix_fx_energy", class_12247.method_75927(ENERGY_PIPELINE).method_75929(0x40000).method_75938());

    /**
     * Uses the position-plus-color vertex format, which matches FxDraw.rawColor; that method
     * writes no uv. Depth testing is turned off while depth writing stays on.
     */
    private static final RenderPipeline BACKDROP_PIPELINE = RenderPipeline.builder(class_10799.field_60125)
            .withLocation(VelneNix.id("pipeline/fx_backdrop"))
            .withVertexShader("core/position_color")
            .withFragmentShader("core/position_color")
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(true)
            .withCull(false)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .build();

    /**
     * Differs from the textured pipeline in its blend (translucent rather than the additive-style
     * blend) and in writing depth. It uses the position_tex_color shaders with the same vertex
     * format FxDraw.vertex fills.
     */
    private static final RenderPipeline SOLID_PIPELINE = RenderPipeline.builder(class_10799.field_60125)
            .withLocation(VelneNix.id("pipeline/fx_solid"))
            .withVertexShader("core/position_tex_color")
            .withFragmentShader("core/position_tex_color")
            .withSampler("Sampler0")
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthWrite(true)
            .withCull(false)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .build();

    /** The combat backdrop — vertex-coloured sky sphere, drawn without depth testing,
       in its own buffer. */
    public static final class_1921 BACKDROP = class_1921.method_75940(
            "velnenix_fx_backdrop", class_12247.method_75927(BACKDROP_PIPELINE).method_75929(0x10000).method_75938());

    /**
     * Caches keyed by texture id, kept separate so one texture can have both a textured and a
     * solid render type.
     */
    private static final Map<class_2960, class_1921> TEXTURED = new HashMap<>();
    private static final Map<class_2960, class_1921> SOLID = new HashMap<>();
    /**
     * Wrapped in an ArrayList because List.of is immutable and entries are inserted later. Seeded
     * as BACKDROP then ENERGY so later insertions can be positioned relative to them.
     */
    private static final List<class_1921> ALL = new ArrayList<>(List.of(BACKDROP, ENERGY));

    /**
     * FxDraw calls this for every groundQuad, billboard, quad and disc. The cache means repeated
     * calls with one texture return the same instance instead of building a new render type per
     * quad.
     */
    public static class_1921 textured(class_2960 texture) {
        // Each texture gets one render type, which is created the first time it is asked for and
        // then reused; every one shares the name "velnenix_fx_textured".
        return TEXTURED.computeIfAbsent(texture, tex -> {
            class_1921 t = class_1921.method_75940("velnenix_fx_textured",
                    class_12247.method_75927(TEXTURED_PIPELINE).method_75934("Sampler0", tex).method_75929(0x10000).method_75938());
            // Appended at the end, so textured types follow ENERGY in the order their textures
            // were first requested.
            ALL.add(t);
            return t;
        });
    }

    /** Depth-writing textured buffer, used for the sphere geometry of {@link FxDraw#planet}. */
    public static class_1921 solid(class_2960 texture) {
        // Called by FxDraw.planet. Like textured, it caches one render type per texture.
        return SOLID.computeIfAbsent(texture, tex -> {
            class_1921 t = class_1921.method_75940("velnenix_fx_solid",
                    class_12247.method_75927(SOLID_PIPELINE).method_75934("Sampler0", tex).method_75929(0x40000).method_75938());
            // Each new solid type goes to index 1, ahead of earlier ones. For example, requesting
            // MOON then EARTH gives BACKDROP, EARTH solid, MOON solid, ENERGY, followed by the
            // textured types.
            ALL.add(1, t); // right after BACKDROP, before ENERGY
            return t;
        });
    }

    /** Every FX render type created so far, in flush order. */
    public static List<class_1921> all() { return ALL; }
}
