// Stand-in for Minecraft's BillboardParticle (net.minecraft.class_3940): a camera-facing textured quad particle with
// colour, alpha, size and roll.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class class_3940 extends class_703 {
    private static final Matrix4f IDENTITY = new Matrix4f();
    /** scale */
    protected float field_17867;
    /** roll (zRot) and previous roll, radians */
    protected float field_62637, field_62638;
    private final class_1058 sprite;
    private float red = 1f, green = 1f, blue = 1f, alpha = 1f;

    protected class_3940(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z);
        this.sprite = sprite;
        // The game's default quad size: 0.1 to 0.2.
        this.field_17867 = 0.1f * (field_3840.method_43057() * 0.5f + 0.5f) * 2.0f;
    }

    /** getSize(tickDelta) */
    public float method_18132(float tickDelta) {
        return field_17867;
    }

    /** getRenderType: which particle sheet draws this particle. */
    protected abstract class_11941 method_74255();

    /** setColor(r, g, b), 0..1 each */
    protected void method_74305(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** setAlpha, 0..1 */
    protected void method_74308(float alpha) {
        this.alpha = alpha;
    }

    @Override
    void render(class_4597 consumers, class_4184 camera, float tickDelta) {
        class_4588 vc = consumers.method_73477(method_74255().layer);
        class_243 pos = lerpedPos(tickDelta).method_1020(camera.method_71156());
        float size = method_18132(tickDelta);
        float roll = field_62638 + (field_62637 - field_62638) * tickDelta;
        // Face the camera, turned by the particle's roll about the view axis.
        Quaternionf facing = new Quaternionf(camera.method_23767()).rotateZ(roll);
        int argb = channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
        float[][] corners = {{1, -1, 0, 1}, {1, 1, 0, 0}, {-1, 1, 1, 0}, {-1, -1, 1, 1}};
        for (float[] c : corners) {
            Vector3f v = facing.transform(new Vector3f(c[0] * size, c[1] * size, 0));
            // UVs span 0 to 1 and no light is written here; the game's particle uses the sprite's
            // atlas UVs and packed light.
            vc.method_22918(IDENTITY, (float) pos.field_1352 + v.x, (float) pos.field_1351 + v.y,
                    (float) pos.field_1350 + v.z).method_22913(c[2], c[3]).method_39415(argb);
        }
    }

    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    // Host-side readers.
    public class_1058 getSprite() { return sprite; }
    public float getRed() { return red; }
    public float getBlue() { return blue; }
    public float getAlpha() { return alpha; }
    public float getRoll() { return field_62637; }

    /** Stand-in for BillboardParticle.RenderType: the particle sheet (a render layer) a billboard draws into. */
    public static final class class_11941 {
        private static final RenderPipeline PIPELINE = RenderPipeline.builder(class_10799.field_60125)
                .withLocation(class_2960.method_60655("minecraft", "pipeline/translucent_particle"))
                .withVertexShader("core/particle")
                .withFragmentShader("core/particle")
                .withSampler("Sampler0")
                .withBlend(BlendFunction.TRANSLUCENT)
                .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                .build();
        // Translucent particles on the particle atlas.
        public static final class_11941 field_62641 = new class_11941(class_1921.method_75940("particle_translucent",
                class_12247.method_75927(PIPELINE).method_75938()));

        private final class_1921 layer;

        private class_11941(class_1921 layer) {
            this.layer = layer;
        }
    }
}
