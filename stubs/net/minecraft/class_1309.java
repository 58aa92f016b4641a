// Stand-in for Minecraft's LivingEntity (net.minecraft.class_1309): health from the max-health
// attribute, damage with the game's hurt cooldown and Fabric's damage events, death, status
// effects, attribute instances and equipment.
package net.minecraft;

import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import org.jspecify.annotations.Nullable;

public class class_1309 extends class_1297 {
    /** bodyYaw */
    public float field_6283;

    private final Map<class_1320, class_1324> attributes = new IdentityHashMap<>();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;
    /** Ticks since death (the game's deathTime); removed at 20. */
    private int deathTime;
    /** The amount of the last landed hit, which a hit during the cooldown must exceed. */
    private float lastDamageTaken;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        // Only these three attribute instances exist, so any other attribute gives null from
        // method_5996, whereas a living entity in the game has many more.
        attributes.put(class_5134.field_23716, new class_1324(class_5134.field_23716));
        attributes.put(class_5134.field_23719, new class_1324(class_5134.field_23719));
        attributes.put(class_5134.field_23728, new class_1324(class_5134.field_23728));
        this.health = method_6063();
    }

    // ---- health ----

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(method_6063(), health));
    }

    /** getMaxHealth: the max-health attribute's value. */
    public float method_6063() {
        return (float) attributes.get(class_5134.field_23716).method_6194();
    }

    /** heal */
    public void method_6025(float amount) {
        if (health > 0.0F) {
            method_6033(health + amount);
        }
    }

    /** isDead */
    public boolean method_29504() {
        return dead || health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    @Override
    public boolean method_5863() {
        return !method_31481() && !method_7325();
    }

    /**
     * damage: Fabric's ALLOW_DAMAGE can cancel it; during the hurt cooldown (timeUntilRegen over
     * 10) only the excess over the last landed hit is dealt; a fresh hit restarts the cooldown at 20.
     */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_31481() || method_29504()) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        float dealt;
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) {
                return false;
            }
            dealt = amount - lastDamageTaken;
            lastDamageTaken = amount;
        } else {
            dealt = amount;
            lastDamageTaken = amount;
            field_6008 = 20;
        }
        // The amount is dealt as it is, whereas the game first lowers it by armour, enchantments
        // and status effects such as Resistance.
        method_6033(health - dealt);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, dealt, false);
        if (health <= 0.0F) {
            onDeath(source);
        }
        return true;
    }

    /**
     * Death: the entity is dead (not alive) and, as in the game's updatePostDeath, stays in the
     * world for 20 more ticks before it is removed (players stay, as they respawn).
     */
    protected void onDeath(class_1282 source) {
        // This only marks the entity dead: there are no drops and no Fabric ALLOW_DEATH or
        // AFTER_DEATH callback, both of which the game fires around a death.
        dead = true;
    }

    /** Host-side: whether the entity is a creative-mode player (ItemStack.decrementUnlessCreative asks). */
    public boolean isInCreativeMode() {
        return false;
    }

    // ---- attributes and effects ----

    /** getAttributeInstance */
    public @Nullable class_1324 method_5996(class_1320 attribute) {
        return attributes.get(attribute);
    }

    /** addStatusEffect */
    public boolean method_6092(class_1293 effect) {
        return method_37222(effect, null);
    }

    /** addStatusEffect: a stronger or (at the same amplifier) longer instance replaces the kept one. */
    public boolean method_37222(class_1293 effect, @Nullable class_1297 source) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (old.method_5578() > effect.method_5578()
                || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) {
            return false;
        }
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** removeStatusEffect */
    public boolean method_6016(class_1291 type) {
        return effects.remove(type) != null;
    }

    /** getActiveStatusEffects: read-only view by effect kind. */
    public Map<class_1291, class_1293> method_6088() {
        return Collections.unmodifiableMap(effects);
    }

    // ---- equipment ----

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    // ---- ticking ----

    @Override
    public void method_5773() {
        super.method_5773();
        if (dead && ++deathTime >= 20) {
            method_31472();
            return;
        }
        if (field_6008 > 0) {
            field_6008--;
        }
        Iterator<class_1293> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }
}
