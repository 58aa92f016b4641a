// Stand-in for Minecraft's Particle (net.minecraft.class_703): a client-only point that moves by its velocity each
// tick and dies at its max age.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    /** random */
    protected final class_5819 field_3840 = class_5819.method_43047();
    /** gravityStrength */
    protected float field_3844;
    /** maxAge */
    protected int field_3847;
    /** velocityX, velocityY, velocityZ */
    protected double field_3852, field_3869, field_3850;
    /** collidesWithWorld (the stand-in does not simulate particle collisions) */
    protected boolean field_3862 = true;
    /** age */
    protected int field_3866;
    /** velocityMultiplier: velocity is scaled by this each tick. */
    protected float field_28786 = 0.98f;
    private double x, y, z;
    private double prevX, prevY, prevZ;
    private boolean dead;

    protected class_703(class_638 world, double x, double y, double z) {
        this.world = world;
        this.x = this.prevX = x;
        this.y = this.prevY = y;
        this.z = this.prevZ = z;
        // The game's default life is 4 to 39 ticks.
        this.field_3847 = (int) (4.0f / (field_3840.method_43057() * 0.9f + 0.1f));
    }

    /** tick: ages the particle, then applies gravity, moves it and slows it down. */
    public void method_3070() {
        prevX = x;
        prevY = y;
        prevZ = z;
        if (field_3866++ >= field_3847) {
            dead = true;
            return;
        }
        field_3869 -= 0.04 * field_3844;
        // The position moves by the raw velocity here; Minecraft's Particle moves through move(),
        // which can stop against blocks.
        x += field_3852;
        y += field_3869;
        z += field_3850;
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
    }

    /** getBrightness(tickDelta): packed light; the stand-in has no light engine, so full sky light. */
    public int method_3068(float tickDelta) {
        return 0xF000F0;
    }

    /** Draws the particle into the consumers (the particle manager calls it each frame). */
    void render(class_4597 consumers, class_4184 camera, float tickDelta) {
    }

    // Host-side readers.
    public boolean isAlive() { return !dead; }
    public int getMaxAge() { return field_3847; }

    /** Position between the previous and current tick. */
    protected class_243 lerpedPos(float tickDelta) {
        return new class_243(prevX + (x - prevX) * tickDelta, prevY + (y - prevY) * tickDelta,
                prevZ + (z - prevZ) * tickDelta);
    }
}
