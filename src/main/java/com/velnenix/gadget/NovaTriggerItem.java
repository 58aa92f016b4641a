package com.velnenix.gadget;

import com.velnenix.fx.Fx;
import com.velnenix.network.NovaActionPayload;
import com.velnenix.registry.ModComponents;
import com.velnenix.registry.ModItems;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8113;

import org.jspecify.annotations.Nullable;

/**
 * Detonator for the player's nova charges. A click arms every loose charge tuned to the
 * trigger's frequency; a crouch-click retunes the charge in sight, or sends the frequency
 * grid when none is sighted. The trigger also applies the grid's actions, validated against
 * its own frequency (so a forged charge id can only touch charges on that frequency).
 */
public class NovaTriggerItem extends class_1792 {

  public NovaTriggerItem(class_1792.class_1793 properties) {
    super(properties);
  }

  @Override
  public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    if (!(level instanceof class_3218 serverLevel)
        || !(player instanceof class_3222 serverPlayer)) {
      return class_1269.field_5812;
    }
    UUID frequency = NovaCharges.frequency(stack);
    Fx.sound(serverLevel, player.method_73189(), class_3417.field_14791, 1, 1.5f);

    // Crouch-click retunes: the charge you sight joins (or leaves) your frequency; with
    // nothing in sight, the frequency grid is sent instead.
    if (player.method_21823()) {
      class_8113.class_8122 charge = NovaCharges.looked(serverPlayer, 6.0);
      if (charge != null) {
        // Sighting a charge already on this frequency unlinks it; any other charge, loose or on
        // another frequency, is pulled onto this one.
        boolean unlink = frequency.equals(NovaCharges.frequency(charge));
        NovaCharges.setFrequency(charge, unlink ? null : frequency);
        Fx.sound(serverLevel, charge.method_73189(), class_3417.field_14622,
            1, unlink ? 0.7f : 1.6f);
        Fx.burst(serverLevel, Fx.glow(unlink ? 0x8A8A8A : NovaCharges.RED, 0.5f),
            charge.method_73189(), 8, 0.15, 0.02);
        serverPlayer.method_7353(class_2561
            .method_43471(unlink ? "message.velnenix.nova.unlinked"
                : "message.velnenix.nova.linked")
            .method_27692(unlink ? class_124.field_1080
                : class_124.field_1065), true);
      } else {
        NovaCharges.sendList(serverPlayer, frequency);
      }
      return class_1269.field_5812;
    }

    // A plain click arms every loose charge tuned to your frequency, then starts the cooldown.
    List<class_8113.class_8122> charges =
        NovaCharges.linked(frequency);
    if (charges.isEmpty()) {
      serverPlayer.method_7353(class_2561
          .method_43471("message.velnenix.nova.none").method_27692(class_124.field_1080), true);
    } else {
      NovaCharges.arm(serverPlayer, charges);
      serverPlayer.method_7353(class_2561
          .method_43469("message.velnenix.nova.armed", charges.size())
          .method_27695(class_124.field_1061, class_124.field_1067), true);
      // The 20-tick cooldown starts only when something was armed, so an empty click costs
      // nothing.
      player.method_7357().method_62835(stack, 20);
    }
    return class_1269.field_5812;
  }

  /**
   * Applies a grid action from the client's list. Actions name a charge by id; the held
   * trigger's own frequency is the authority (a stale or forged id can only touch charges
   * on that frequency), and after an accepted action the player gets a refreshed grid.
   */
  public static void handle(class_3222 player,
                            NovaActionPayload payload) {
    // Actions are only honoured while the player holds a trigger; otherwise the packet is dropped
    // with no reply.
    class_1799 trigger = held(player);
    if (trigger == null) {
      return;
    }
    UUID frequency = NovaCharges.frequency(trigger);
    // Action codes: 0 unlinks, 1 arms one charge, 2 arms all, 3 renames; any other code only
    // resends the grid.
    if (payload.action() == NovaActionPayload.DETONATE_ALL) { // arm all
      List<class_8113.class_8122> charges =
          NovaCharges.linked(frequency);
      if (!charges.isEmpty()) {
        NovaCharges.arm(player, charges);
      }
    } else {
      class_8113.class_8122 charge = NovaCharges.get(payload.charge());
      // Re-validate now — a charge retuned between render and send must not be touched.
      if (charge == null || !frequency.equals(NovaCharges.frequency(charge))) {
        return;
      }
      if (payload.action() == NovaActionPayload.UNLINK) {
        NovaCharges.setFrequency(charge, null);
        Fx.sound((class_3218) charge.method_73183(), charge.method_73189(),
            class_3417.field_14622, 1, 0.7f);
      } else if (payload.action() == NovaActionPayload.DETONATE) {
        NovaCharges.arm(player, List.of(charge));
      } else if (payload.action() == NovaActionPayload.RENAME) {
        NovaCharges.rename(charge, payload.name());
      }
    }
    // The grid is resent after every accepted action, including arm-all with nothing to arm.
    NovaCharges.sendList(player, frequency);
  }

  /** The trigger in the player's hands, if that is what we are acting against (tamper gate). */
  @Nullable
  private static class_1799 held(class_1657 player) {
    // Checks both hands in enum order, so the main hand wins if both hold a trigger.
    for (class_1268 hand : class_1268.values()) {
      if (player.method_5998(hand).method_31574(ModItems.NOVA_TRIGGER)) {
        return player.method_5998(hand);
      }
    }
    return null;
  }

  @Override
  public void method_67187(class_1799 stack, class_1792.class_9635 context,
                              class_10712 display, Consumer<class_2561> tooltip,
                              class_1836 flag) {
    // Multi-line description, one tooltip row per line.
    for (String line : class_2561.method_43471(method_7876() + ".desc").getString().split("\n")) {
      tooltip.accept(class_2561.method_43470(line).method_27692(class_124.field_1080));
    }
    // Reads the component without minting one, so a new trigger shows no frequency until first
    // used.
    UUID frequency = stack.method_58694(ModComponents.NOVA_FREQUENCY);
    if (frequency != null) {
      // Short enough to read aloud to a teammate: four hex characters identify a frequency.
      tooltip.accept(class_2561.method_43469("tooltip.velnenix.nova.frequency",
              frequency.toString().substring(0, 4).toUpperCase())
          .method_27692(class_124.field_1079));
    }
  }
}
