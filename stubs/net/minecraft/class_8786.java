// Stand-in for Minecraft's RecipeEntry (net.minecraft.class_8786): a loaded recipe with its id.
package net.minecraft;

/** comp_1932 is the recipe's registry key (id), comp_1933 the recipe. */
public record class_8786<T extends class_1860>(class_5321<class_1860> comp_1932, T comp_1933) {
    @Override
    public String toString() {
        return comp_1932.method_29177().toString();
    }
}
