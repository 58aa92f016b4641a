// Stand-in for Minecraft's VertexFormats (net.minecraft.class_290): the vertex layouts the mod's pipelines use.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

public final class class_290 {
    // POSITION_TEXTURE_COLOR: position, uv, packed ARGB.
    public static final VertexFormat field_1575 = new VertexFormat("POSITION_TEXTURE_COLOR", List.of("Position", "UV0", "Color"));
    // POSITION_COLOR: position, packed ARGB.
    public static final VertexFormat field_1576 = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
    // EMPTY: no vertex attributes (full-screen passes make their vertices in the shader).
    static final VertexFormat EMPTY = new VertexFormat("EMPTY", List.of());

    private class_290() {
    }
}
