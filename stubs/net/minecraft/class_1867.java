// Stand-in for Minecraft's ShapelessRecipe (net.minecraft.class_1867): a crafting recipe whose ingredients
// may lie anywhere in the grid.
package net.minecraft;

import java.util.List;

public final class class_1867 implements class_1860 {
    private final IngredientPlacement placement;
    private final class_1799 result;

    class_1867(List<class_1856> ingredients, class_1799 result) {
        this.placement = new IngredientPlacement(ingredients);
        this.result = result;
    }

    /** getIngredientPlacement */
    public IngredientPlacement method_61671() {
        return placement;
    }

    /** craft: a fresh copy of the result stack. */
    public class_1799 method_17729(class_9694 input, class_5455 registries) {
        return result.copy();
    }

    /** Stand-in for Minecraft's IngredientPlacement: the ingredients a recipe places in the grid. */
    public static final class IngredientPlacement {
        private final List<class_1856> ingredients;

        IngredientPlacement(List<class_1856> ingredients) {
            this.ingredients = List.copyOf(ingredients);
        }

        /** getIngredients */
        public List<class_1856> method_64675() {
            return ingredients;
        }
    }
}
