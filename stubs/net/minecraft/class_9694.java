// Stand-in for Minecraft's CraftingRecipeInput (net.minecraft.class_9694): the grid a crafting recipe is
// crafted from. The mod only crafts from the empty grid, to read a recipe's result.
package net.minecraft;

/**
 * Has no grid size or stacks, unlike the game's input.
 */
public final class class_9694 {
    /** EMPTY */
    public static final class_9694 field_51631 = new class_9694();

    private class_9694() {
    }
}
