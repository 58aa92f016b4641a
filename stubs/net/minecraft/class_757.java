// Stand-in for Minecraft's GameRenderer (net.minecraft.class_757): one frame = camera update, world render, hand,
// entity-outline pass (the mod's post pass injects right after it), then HUD layers and the open screen.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.joml.Matrix4f;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    // The game's default field of view option, in degrees.
    private float fovOption = 70f;
    private boolean handDrawnLastFrame;
    private class_332 lastDrawContext;

    public class_757(class_310 client) {
        this.client = client;
    }

    /** render(tickCounter, tick) */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        float tickDelta = tickCounter.method_60637(true);
        handDrawnLastFrame = false;
        if (client.field_1687 != null && client.field_1724 != null) {
            renderWorld(tickCounter);
            client.field_1769.method_3254();
        }
        class_332 context = new class_332(client.scaledWidth(), client.scaledHeight());
        if (client.field_1687 != null) {
            // HUD layers in the order they were added.
            HudElementRegistry.renderLayers(context, tickCounter);
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, client.mouseX(), client.mouseY(), tickDelta);
        }
        lastDrawContext = context;
    }

    private void renderWorld(class_9779 tickCounter) {
        float tickDelta = tickCounter.method_60637(true);
        camera.method_19321(client.field_1687, client.field_1724, client.isThirdPerson(), false, tickDelta);
        client.field_1769.render(camera, tickCounter);
        float fov = method_3196(camera, tickDelta, true);
        method_3172(tickDelta, false, method_22973(fov));
    }

    /** renderHand(tickDelta, sleeping, projection): the first-person hand; the mod cancels it during a cinematic. */
    private void method_3172(float tickDelta, boolean sleeping, Matrix4f projection) {
        if (client.isThirdPerson()) return;
        // This only sets a flag; Minecraft's renderHand draws the held items and arms.
        handDrawnLastFrame = true;
    }

    /** getFov(camera, tickDelta, changingFov): the fov option (no speed or effect scaling in the stand-in). */
    private float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return fovOption;
    }

    /** getCamera */
    public class_4184 method_19418() {
        return camera;
    }

    /** getBasicProjectionMatrix(fovDegrees): perspective for the framebuffer's aspect ratio. */
    public Matrix4f method_22973(float fovDegrees) {
        class_276 fb = client.method_1522();
        return new Matrix4f().perspective(fovDegrees * ((float) Math.PI / 180f),
                fb.field_1482 / (float) fb.field_1481, 0.05f, client.viewDistanceBlocks() * 4f);
    }

    public boolean handDrawnLastFrame() { return handDrawnLastFrame; }
    public class_332 lastDrawContext() { return lastDrawContext; }
}
