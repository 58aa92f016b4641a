// Stand-in for Minecraft's ActionResult (net.minecraft.class_1269): the answer of an item/block interaction.
package net.minecraft;

public enum class_1269 {
    /** SUCCESS: the action happened. */
    field_5812(true),
    /** FAIL: the action was tried and refused. */
    field_5814(false),
    /** PASS: nothing happened; the base Item methods answer this (the mod never names it). */
    PASS(false);

    private final boolean accepted;

    class_1269(boolean accepted) {
        this.accepted = accepted;
    }
}
