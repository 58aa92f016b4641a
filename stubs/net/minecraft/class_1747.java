// Stand-in for Minecraft's BlockItem (net.minecraft.class_1747): the item form of a block; using it on a block places the block.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class class_1747 extends class_1792 {
    /** Block -> its item, as the game's Item.BLOCK_ITEMS (read by ItemGroup entries that add a block). */
    private static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    private final class_2248 block;

    public class_1747(class_2248 block, class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    /** The item made for a block, or null when none was. */
    static @Nullable class_1792 itemOf(class_2248 block) {
        return BLOCK_ITEMS.get(block);
    }

    /** useOnBlock: places the block's default state in the clicked block if replaceable, else next to the clicked face. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_45474()) {
            pos = pos.method_10093(context.method_8038());
        }
        if (!world.method_8320(pos).method_45474()) {
            return class_1269.field_5814;
        }
        // This places the default state with no placement-state, survival or entity-collision
        // check and plays no sound, unlike the game's BlockItem.
        world.method_8652(pos, block.method_9564(), 3);
        context.method_8041().method_57008(1, context.method_8036());
        return class_1269.field_5812;
    }
}
