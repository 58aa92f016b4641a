/*
 * Deploys a nova charge on the server, either on a clicked block face or on a clicked entity. Both
 * paths pass a facing, the frequency of any trigger the player carries, and either a supporting
 * block or a target entity to NovaCharges.place. placed then shows a status message and uses up
 * one item.
 */
package com.velnenix.gadget;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

import org.jspecify.annotations.Nullable;

/**
 * Deployable nova charge: placed on a clicked block face or on a clicked entity.
 */
public class NovaChargeItem extends class_1792 {
        public NovaChargeItem(class_1792.class_1793 properties) {
                super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
                if (!(context.method_8045() instanceof class_3218 level) || context.method_8036() == null) {
            return class_1269.field_5812;
        }
        class_1657 player = context.method_8036();
                class_2350 face = context.method_8038();
                class_243 normal = new class_243(face.method_10148(), face.method_10164(), face.method_10165());
                // The yaw follows the player's negated rotation only when the clicked face lies on
                // axis field_11052, and 0.017453292 (π/180) turns degrees into radians. Faces on
                // other axes get yaw 0.
                float yaw = face.method_10166() == class_2350.class_2351.field_11052 ? -player.method_36454() * 0.017453292F : 0.0F;
                class_243 pos = context.method_17698().method_1019(normal.method_1021(0.01)); // just off the face
                class_2338 support = context.method_8037();
        // A block placement passes the clicked block as support and no entity. The entity path
        // below does the reverse.
        NovaCharges.place(level, pos, NovaCharges.facing(normal, yaw), autoLink(player), null, support);
        placed(player, context.method_8041());
        return class_1269.field_5812;
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target, class_1268 hand) {
                if (!(player.method_73183() instanceof class_3218 level)) {
            return class_1269.field_5812;
        }
        // Charges on an entity always face straight up with zero yaw, and they take the target in
        // place of a support block.
        NovaCharges.place(level, target.method_73189(), NovaCharges.facing(new class_243(0, 1, 0), 0),
                autoLink(player), target, null);
        placed(player, stack);
        return class_1269.field_5812;
    }

    /** Frequency of the player's trigger, if they carry one. */
    private static @Nullable UUID autoLink(class_1657 player) {
                class_1799 trigger = NovaCharges.findTrigger(player);
        // A null return places the charge unlinked.
        return trigger != null ? NovaCharges.frequency(trigger) : null;
    }

    private static void placed(class_1657 player, class_1799 stack) {
                // The trigger lookup is repeated here, so the message agrees with the link that
                // autoLink made. Linked and unlinked placements get different text and formatting.
                boolean linked = NovaCharges.findTrigger(player) != null;
        player.method_7353(class_2561.method_43471(linked
                            ? "message.velnenix.nova.placed_linked"
                        : "message.velnenix.nova.placed").method_27692(linked ? class_124.field_1065 : class_124.field_1080),
                true);
        stack.method_57008(1, player);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> tooltip, class_1836 flag) {
                // The translated description is split on newlines, and each line goes out as its
                // own tooltip line, styled like the unlinked message.
                for (String line : class_2561.method_43471(method_7876() + ".desc").getString().split("\n")) {
            tooltip.accept(class_2561.method_43470(line).method_27692(class_124.field_1080));
        }
    }
}
