// Stand-in for Minecraft's MinecraftClient (net.minecraft.class_310): the one client, with its world, player, open
// screen, renderers, buffers, sounds and particles. Host code starts it with start(...) and drives it with tick()
// and renderFrame().
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    // Default window: 854x480 pixels at GUI scale 2.
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static final int GUI_SCALE = 2;
    private static class_310 instance;

    /** world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;
    /** gameRenderer */
    public final class_757 field_1773;
    /** worldRenderer */
    public final class_761 field_1769;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final class_702 particleManager;
    private final class_1144 soundManager = new class_1144();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_9779 renderTickCounter = new class_9779();
    private final class_276 framebuffer = new class_6367("Main", WINDOW_WIDTH, WINDOW_HEIGHT, true);
    private boolean thirdPerson;
    private int ticks;
    private int mouseX, mouseY;
    // The game's default render distance: 12 chunks.
    private int viewDistanceChunks = 12;

    private class_310() {
        this.field_1773 = new class_757(this);
        this.field_1769 = new class_761(this);
        this.particleManager = new class_702(this);
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Host-side: starts the client on the in-process server world and player (single-player), and makes it the
     * instance getInstance() returns. A new start replaces the previous client.
     */
    public static class_310 start(class_3218 serverWorld, class_3222 serverPlayer) {
        class_310 client = new class_310();
        instance = client;
        client.field_1687 = new class_638(client, serverWorld);
        client.field_1724 = new class_746(client.field_1687, serverPlayer);
        return client;
    }

    /** Host-side: leaves the world (world and player become null; the screen closes). */
    public void disconnect() {
        method_1507(null);
        field_1687 = null;
        field_1724 = null;
        particleManager.clear();
    }

    /** Host-side: one client tick: the open screen ticks, particles tick unless paused, then END_CLIENT_TICK. */
    public void tick() {
        if (field_1755 != null) field_1755.method_25393();
        if (!method_1493() && field_1687 != null) particleManager.tick();
        ticks++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host-side: draws one frame at the given partial tick (0..1); see GameRenderer.render. */
    public void renderFrame(float tickDelta) {
        renderTickCounter.setTickDelta(method_1493() ? 0f : tickDelta);
        bufferBuilders.method_23000().resetCounts();
        field_1773.method_3192(renderTickCounter, true);
    }

    /** setScreen: the old screen is removed, the new one is initialised at the scaled window size. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        // A null screen stays null here, while the game opens the title screen when no world is
        // loaded.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, scaledWidth(), scaledHeight());
    }

    /** isPaused: single-player pauses while a screen that pauses the game is open. */
    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getFramebuffer */
    public class_276 method_1522() {
        return framebuffer;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** getRenderTickCounter */
    public class_9779 method_61966() {
        return renderTickCounter;
    }

    // ---- host-side input: given to the open screen as the game gives it ----

    /** A key press (GLFW key code, e.g. 256 Escape, 262 Right, 263 Left, 257 Enter, 259 Backspace). */
    public boolean pressKey(int keyCode) {
        return field_1755 != null && field_1755.method_25404(keyCode, 0, 0);
    }

    /** A mouse click at scaled screen coordinates (button 0 = left). */
    public boolean click(double x, double y, int button) {
        mouseX = (int) x;
        mouseY = (int) y;
        return field_1755 != null && field_1755.method_25402(x, y, button);
    }

    /** Types text into the open screen, one character at a time. */
    public void type(String text) {
        if (field_1755 == null) return;
        for (char c : text.toCharArray()) field_1755.method_25400(c, 0);
    }

    // ---- host-side settings and readers ----

    public class_702 particleManager() { return particleManager; }
    /** What the last frame's HUD layers and screen drew. */
    public class_332 lastDrawContext() { return field_1773.lastDrawContext(); }
    public int scaledWidth() { return framebuffer.field_1482 / GUI_SCALE; }
    public int scaledHeight() { return framebuffer.field_1481 / GUI_SCALE; }
    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }
    public boolean isThirdPerson() { return thirdPerson; }
    public int viewDistanceBlocks() { return viewDistanceChunks * 16; }
    public int ticks() { return ticks; }
}
