// Stand-in for Minecraft's ShapedRecipe (net.minecraft.class_1869): a crafting recipe with a fixed pattern.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_1869 implements class_1860 {
    private final int width;
    private final int height;
    // Row by row; an empty Optional is an empty cell.
    private final List<Optional<class_1856>> ingredients;
    private final class_1799 result;

    class_1869(int width, int height, List<Optional<class_1856>> ingredients, class_1799 result) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    /** getWidth */
    public int method_8150() {
        return width;
    }

    /** getHeight */
    public int method_8158() {
        return height;
    }

    /** getIngredients: width x height cells, row by row. */
    public List<Optional<class_1856>> method_61693() {
        return ingredients;
    }

    /** craft: a fresh copy of the result stack. */
    public class_1799 method_17727(class_9694 input, class_5455 registries) {
        return result.copy();
    }
}
