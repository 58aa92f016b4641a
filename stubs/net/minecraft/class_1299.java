// Stand-in for Minecraft's EntityType (net.minecraft.class_1299): an entity kind with its size, eye
// height and a factory, so create() makes real entities.
package net.minecraft;

import java.util.function.BiFunction;
import org.jspecify.annotations.Nullable;

public final class class_1299<T extends class_1297> {
    /** LIGHTNING_BOLT */
    public static final class_1299<class_1538> field_6112 =
            new class_1299<>("minecraft:lightning_bolt", 0.0F, 0.0F, 0.0F, class_1538::new);
    /** ITEM_DISPLAY */
    public static final class_1299<class_8113.class_8122> field_42456 =
            new class_1299<>("minecraft:item_display", 0.0F, 0.0F, 0.0F, class_8113.class_8122::new);
    /** BLOCK_DISPLAY */
    public static final class_1299<class_8113.class_8115> field_42460 =
            new class_1299<>("minecraft:block_display", 0.0F, 0.0F, 0.0F, class_8113.class_8115::new);
    /** ITEM */
    public static final class_1299<class_1542> field_6052 =
            new class_1299<>("minecraft:item", 0.25F, 0.25F, 0.2125F, (type, world) -> new class_1542(type, world));
    /** ZOMBIE: the stand-in's plain mob kind (MobEntity). */
    public static final class_1299<class_1308> field_6051 =
            new class_1299<>("minecraft:zombie", 0.6F, 1.95F, 1.74F, class_1308::new);
    /** PLAYER: players are made by their own constructors, not by create(). */
    public static final class_1299<class_1657> field_6097 =
            new class_1299<>("minecraft:player", 0.6F, 1.8F, 1.62F, null);

    private final String id;
    final float width;
    final float height;
    final float eyeHeight;
    private final @Nullable BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String id, float width, float height, float eyeHeight,
                       @Nullable BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.factory = factory;
    }

    /** create: a new entity of this kind in the world, not yet spawned. */
    public @Nullable T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.apply(this, world);
    }

    @Override
    public String toString() {
        return id;
    }
}
