// Stand-in for Minecraft's BlockTags (net.minecraft.class_3481): block tags, here plain fixed sets of
// the stand-in's blocks.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public final class class_3481 {
    private class_3481() {}

    /** LEAVES */
    public static final class_6862<class_2248> field_15503 = of("leaves");
    /** FLOWERS */
    public static final class_6862<class_2248> field_20339 = of("flowers");
    /** SAPLINGS: none of the stand-in's blocks is a sapling, so it is empty. */
    public static final class_6862<class_2248> field_15462 = of("saplings");

    private static class_6862<class_2248> of(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("minecraft", path));
    }

    // Filled on first use, so loading the tags does not load every block.
    private static Map<class_6862<class_2248>, Set<class_2248>> members;

    private static synchronized Map<class_6862<class_2248>, Set<class_2248>> members() {
        if (members == null) {
            members = Map.of(
                    field_15503, Set.of(class_2246.field_10035, class_2246.field_28674),
                    // As in the game, flowering azalea leaves count as flowers.
                    field_20339, Set.of(class_2246.field_28674),
                    field_15462, Set.of());
        }
        return members;
    }

    static boolean contains(class_6862<class_2248> tag, class_2248 block) {
        // Tag contents are fixed sets here; in the game they come from data packs and change on
        // reload.
        return members().getOrDefault(tag, Set.of()).contains(block);
    }
}
