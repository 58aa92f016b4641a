// Stand-in for Minecraft's RenderPipelines (net.minecraft.class_10799): the vanilla snippets the mod builds on.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_10799 {
    // Post-effect snippet: a full-screen triangle made in the vertex shader, with the projection uniform.
    public static final RenderPipeline.Snippet field_56838 = RenderPipeline.builder()
            .withUniform("Projection", class_10789.field_60031)
            .withVertexFormat(class_290.EMPTY, VertexFormat.class_5596.TRIANGLES)
            .buildSnippet();
    // World snippet: transforms, projection and fog uniforms shared by world geometry.
    public static final RenderPipeline.Snippet field_60125 = RenderPipeline.builder()
            .withUniform("DynamicTransforms", class_10789.field_60031)
            .withUniform("Projection", class_10789.field_60031)
            .withUniform("Fog", class_10789.field_60031)
            .buildSnippet();

    private class_10799() {
    }
}
