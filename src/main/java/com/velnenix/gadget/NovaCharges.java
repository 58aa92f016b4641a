package com.velnenix.gadget;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.network.NovaListPayload;
import com.velnenix.registry.ModComponents;
import com.velnenix.registry.ModItems;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_4590;
import net.minecraft.class_811;
import net.minecraft.class_8113;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Server-side tracking of the deployed nova charges — placement, blinking, arming and the
 * fiery detonation. A charge links to others by a shared frequency so a trigger tuned to
 * that frequency arms the whole network at once.
 *
 * <p>Each charge is an item display tagged with its link, ordinal, name and anchor (a host
 * entity or a block), and is tracked by entity id while loaded.</p>
 */
public final class NovaCharges {

  /** Nova's signature colour: deep orange (0xFF8A2A). */
  public static final int ORANGE = 0xFF8A2A;
  /** The fire colour of the blast's heart. */
  public static final int FIRE = 0xFFD86B;
  /** The red it flashes when linked or armed. */
  public static final int RED = 0xFF2A1A;

  /** Id of the blast visual sent to clients. */
  public static final class_2960 VISUAL = VelneNix.id("nova_blast");

  public static final float POWER = 5.0f;

  private static final String TAG = "velnenix_nova";
  private static final String LINK = "uw_nova_link:";
  private static final String HOST = "uw_nova_host:";
  private static final String BLOCK = "uw_nova_block:";
  private static final String NUMBER = "uw_nova_num:";
  private static final String NAME = "uw_nova_name:";
  /** Longest charge name, in code points. */
  public static final int MAX_NAME = 32;

  private static final class_2960 MODEL = VelneNix.id("nova_charge_placed");
  private static final class_2960 MODEL_LIT = VelneNix.id("nova_charge_placed_lit");

  /**
   * Loaded charges keyed by entity uuid; filled on entity load and pruned on unload, on removal
   * seen in tick, and on explode.
   */
  private static final Map<UUID, class_8113.class_8122> CHARGES = new HashMap<>();
  /**
   * Charges waiting to blow, keyed by entity uuid. Entries survive unload, so a charge that
   * reloads before its tick still detonates once that tick has passed.
   */
  private static final Map<UUID, Armed> ARMED = new HashMap<>();
  /**
   * Last tint pushed to each display, so tick only swaps the item stack when the blink state
   * actually changes.
   */
  private static final Map<UUID, Boolean> LIT = new HashMap<>();

  /**
   * at is the server tick at which the charge explodes; by is the arming player, looked up again
   * at detonation and possibly offline by then.
   */
  private record Armed(int at, UUID by) {}

  private NovaCharges() {
  }

  public static void init() {
    // Rebuilds the index from the tag whenever a charge loads, so charges saved with a chunk are
    // tracked again without any separate save data.
    ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
      if (entity instanceof class_8113.class_8122 display
          && entity.method_5752().contains(TAG)) {
        CHARGES.put(entity.method_5667(), display);
      }
    });
    ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
      CHARGES.remove(entity.method_5667());
      LIT.remove(entity.method_5667());
    });
    // One loop drives detonation, host-following and the blinking.
    ServerTickEvents.END_SERVER_TICK.register(NovaCharges::tick);
    // All three maps are static, so they must be emptied here or a second world opened in the same
    // process would see entities from the first.
    ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
      CHARGES.clear();
      ARMED.clear();
      LIT.clear();
    });
  }

  /** The charge's displayed stack, with the lit or unlit placed model. */
  private static class_1799 look(boolean lit) {
    class_1799 stack = new class_1799(ModItems.NOVA_CHARGE);
    stack.method_57379(class_9334.field_54199, lit ? MODEL_LIT : MODEL);
    return stack;
  }

  /** A rotation taking local +Y onto the given normal, then spinning on it by yaw. */
  public static Quaternionf facing(class_243 normal, float yaw) {
    return new Quaternionf()
        .rotationTo(0, 1, 0,
            (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
        .rotateY(yaw);
  }

  /**
   * Deploys a charge. Host-anchored (follows an entity) or block-anchored, a charge
   * can join a frequency so it fires with the rest of that network.
   */
  public static class_8113.@Nullable class_8122 place(class_3218 level, class_243 pos, Quaternionf rotation,
                                           @Nullable UUID frequency, @Nullable class_1297 host,
                                           @Nullable class_2338 block) {
    // Spawning can fail and return null; place passes that on to its caller as null.
    class_8113.class_8122 display =
        class_1299.field_42456.method_5883(level, class_3730.field_16461);
    if (display == null) {
      return null;
    }
    display.method_48897(look(false));
    display.method_48896(class_811.field_4315);
    display.method_48849(new class_4590(new Vector3f(), rotation, new Vector3f(1), null));
    // Host-riding charges get one tick of teleport interpolation to smooth their per-tick moves;
    // block charges snap.
    display.method_52526(host != null ? 1 : 0);
    display.method_52524(1);
    display.method_48861(1.5f);
    display.method_5780(TAG);
    if (frequency != null) {
      display.method_5780(LINK + frequency);
      // A stable ordinal for the grid — the uuid is meaningless to read.
      display.method_5780(NUMBER + nextNumber(frequency));
    }
    if (host != null) {
      display.method_5780(HOST + host.method_5667());
    }
    if (block != null) {
      display.method_5780(BLOCK + block.method_10263() + "," + block.method_10264() + "," + block.method_10260());
    }
    display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    // The display must be in the world before follow moves it, since follow repositions it from
    // the host's current pose.
    level.method_8649(display);
    if (host != null) {
      follow(display, host);
    }
    Fx.sound(level, pos, class_3417.field_14788, 1.0f, 1.6f);
    Fx.sound(level, pos, class_3417.field_14791, 1.0f, 1.8f);
    Fx.burst(level, Fx.glow(ORANGE, 0.5f), pos, 6, 0.15, 0.02);
    return display;
  }

  @Nullable
  private static String tagValue(class_1297 entity, String prefix) {
    for (String tag : entity.method_5752()) {
      if (tag.startsWith(prefix)) {
        return tag.substring(prefix.length());
      }
    }
    return null;
  }

  private static void setTag(class_1297 entity, String prefix, @Nullable String value) {
    // Every prefix holds at most one value: all old tags with it are dropped before the new one is
    // added, and a null value just clears it.
    entity.method_5752().removeIf(tag -> tag.startsWith(prefix));
    if (value != null) {
      entity.method_5780(prefix + value);
    }
  }

  /** The link frequency a charge is tuned to; null when standalone. */
  @Nullable
  public static UUID frequency(class_1297 charge) {
    String v = tagValue(charge, LINK);
    try {
      return v == null ? null : UUID.fromString(v);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Retunes a charge. A charge arriving with a new frequency is a different unit — its old
   * name does not come along, and it earns a fresh ordinal.
   */
  public static void setFrequency(class_1297 charge, @Nullable UUID frequency) {
    // The old link is dropped before nextNumber runs so the charge's own ordinal is not counted as
    // taken.
    setTag(charge, LINK, null);
    setTag(charge, NAME, null);
    // The ordinal is picked on the new frequency before the LINK tag is re-added, so this charge
    // is not yet in the linked list. With units 1, 2 and 4 present this gives 3.
    setTag(charge, NUMBER, frequency == null ? null : String.valueOf(nextNumber(frequency)));
    if (frequency != null) {
      charge.method_5780(LINK + frequency);
    }
  }

  /** Lowest free ordinal on the grid — reusing a gap when a unit leaves. */
  private static int nextNumber(UUID frequency) {
    Set<Integer> used = new HashSet<>();
    for (class_8113.class_8122 display : linked(frequency)) {
      used.add(number(display));
    }
    // Armed charges are left out of linked, so they are counted here; otherwise a charge placed
    // during a countdown could take a number still shown on the grid.
    for (Map.Entry<UUID, Armed> armed : ARMED.entrySet()) {
      class_8113.class_8122 display = CHARGES.get(armed.getKey());
      if (display != null && frequency.equals(frequency(display))) {
        used.add(number(display));
      }
    }
    int n = 1;
    while (used.contains(n)) {
      n++;
    }
    return n;
  }

  /** The charge's ordinal on its grid (1-based); 0 when it carries none. */
  public static int number(class_1297 charge) {
    try {
      String v = tagValue(charge, NUMBER);
      return v == null ? 0 : Integer.parseInt(v);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** The player's label for a charge, never null — empty when unnamed. */
  public static String name(class_1297 charge) {
    String v = tagValue(charge, NAME);
    return v == null ? "" : v;
  }

  /**
   * Sets the label — clamped to {@link #MAX_NAME} printable characters here, so every
   * caller gets the same cleaning. An empty name means unnamed.
   */
  public static void rename(class_1297 charge, String name) {
    StringBuilder clean = new StringBuilder();
    // Leading and trailing space is stripped first, then control characters (below 32 and DEL) are
    // dropped, then the rest is cut to 32 code points, so surrogate pairs are never split.
    name.strip().codePoints().filter(c -> c >= 32 && c != 127)
        .limit(MAX_NAME).forEach(clean::appendCodePoint);
    // A name that cleans down to nothing removes the tag, which name reports as empty.
    setTag(charge, NAME, clean.isEmpty() ? null : clean.toString());
  }

  @Nullable
  private static class_1297 host(class_8113.class_8122 charge) {
    String v = tagValue(charge, HOST);
    if (v == null) {
      return null;
    }
    try {
      // Only finds the host in the charge's own level; a host that left the dimension reads as
      // null.
      return charge.method_73183().method_66347(UUID.fromString(v));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Nullable
  private static class_2338 block(class_1297 charge) {
    String v = tagValue(charge, BLOCK);
    if (v == null) {
      return null;
    }
    var parts = v.split(",");
    try {
      return new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
          Integer.parseInt(parts[2]));
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The trigger's frequency, minted on first read so every trigger is a unique key. */
  public static UUID frequency(class_1799 trigger) {
    // Writing the new id back onto the stack keeps every later read of this trigger on the same
    // frequency.
    UUID id = trigger.method_58694(ModComponents.NOVA_FREQUENCY);
    if (id == null) {
      id = UUID.randomUUID();
      trigger.method_57379(ModComponents.NOVA_FREQUENCY, id);
    }
    return id;
  }

  /** The player's trigger, wherever it rides in their pockets — null if they carry none. */
  @Nullable
  public static class_1799 findTrigger(class_1657 player) {
    for (class_1799 stack : player.method_31548()) {
      if (stack.method_31574(ModItems.NOVA_TRIGGER)) {
        return stack;
      }
    }
    return null;
  }

  /** Loaded, unarmed charges tuned to a frequency, in any dimension. */
  public static List<class_8113.class_8122> linked(UUID frequency) {
    List<class_8113.class_8122> list = new ArrayList<>();
    for (class_8113.class_8122 display : CHARGES.values()) {
      if (!display.method_31481()
          && !ARMED.containsKey(display.method_5667())
          && frequency.equals(frequency(display))) {
        list.add(display);
      }
    }
    return list;
  }

  /** A charge by id, or null once it is gone. */
  public static class_8113.@Nullable class_8122 get(UUID id) {
    class_8113.class_8122 display = CHARGES.get(id);
    return display == null || display.method_31481() ? null : display;
  }

  /**
   * The charge under a player's crosshair — checked against the sight line, so it catches
   * the small bodies the vanilla entity picker misses. Returns the nearest along the ray;
   * null if nothing is aimed at.
   */
  public static class_8113.@Nullable class_8122 looked(class_3222 player, double reach) {
    class_243 eye = player.method_33571();
    class_243 look = player.method_5828(1.0f);
    // End the search where the ray meets the world: a charge between the eye and the block
    // you are looking at sits on a surface in front of you, and it must win the click.
    class_239 hit = player.method_5745(reach, 1.0f, false);
    // On a miss the full reach is searched; on a block hit the search stops 0.6 past it, so a
    // charge sitting on that face still counts.
    double max = hit.method_17783() == class_239.class_240.field_1333
        ? reach : hit.method_17784().method_1022(eye) + 0.6;
    class_8113.class_8122 best = null;
    double bestAlong = Double.MAX_VALUE;
    for (class_8113.class_8122 display : CHARGES.values()) {
      // Only charges in the player's own level count, since positions in other dimensions share
      // coordinates.
      if (display.method_31481() || display.method_73183() != player.method_51469()) {
        continue;
      }
      class_243 offset = display.method_73189().method_1020(eye);
      double along = offset.method_1026(look);
      // along is the distance along the unit look vector; charges behind the eye or past the limit
      // are skipped.
      if (along < 0 || along > max) {
        continue;
      }
      // The ray passes within about half a block of the charge's centre.
      if (offset.method_1020(look.method_1021(along)).method_1033() < 0.55 && along < bestAlong) {
        bestAlong = along;
        best = display;
      }
    }
    return best;
  }

  /** Rows for the frequency grid, ordered by number; charges in other dimensions get distance -1. */
  public static void sendList(class_3222 player, UUID frequency) {
    List<NovaListPayload.Entry> entries = new ArrayList<>();
    List<class_8113.class_8122> charges = linked(frequency);
    charges.sort(Comparator.comparingInt(NovaCharges::number));
    for (class_8113.class_8122 display : charges) {
      class_1297 host = host(display);
      class_2338 block = block(display);
      class_2561 anchor;
      if (host != null) {
        anchor = host.method_5476();
      } else if (block != null) {
        anchor = display.method_73183().method_8320(block).method_26204().method_9518();
      } else {
        anchor = class_2561.method_43471("gui.velnenix.nova.air");
      }
      // Distance is only meaningful within one level; -1 marks a charge in another dimension.
      int dist = display.method_73183() == player.method_51469()
          ? (int) Math.round(Math.sqrt(display.method_5858(player))) : -1;
      entries.add(new NovaListPayload.Entry(display.method_5667(),
          number(display), name(display), anchor,
          display.method_24515().method_10263(), display.method_24515().method_10264(),
          display.method_24515().method_10260(), dist, host != null));
    }
    // Clients without the payload registered are skipped rather than sent a packet they cannot
    // decode.
    if (ServerPlayNetworking.canSend(player, NovaListPayload.TYPE)) {
      ServerPlayNetworking.send(player, new NovaListPayload(entries));
    }
  }

  /**
   * Arms a batch of charges: nearest detonates first with a short stagger, so a field fires
   * as a rolling wall of fire instead of one flash.
   */
  public static void arm(class_3222 player, List<class_8113.class_8122> charges) {
    MinecraftServer server = player.method_51469().method_8503();
    if (server == null) {
      return;
    }
    List<class_8113.class_8122> sorted = new ArrayList<>(charges);
    sorted.sort(Comparator.comparingDouble(c -> c.method_5858(player)));
    int now = server.method_3780();
    for (int i = 0; i < sorted.size(); i++) {
      class_8113.class_8122 display = sorted.get(i);
      // Fuse is 16 ticks for the nearest charge plus 4 per rank, so a third charge goes off at now
      // + 24. Re-arming an armed charge replaces its timer.
      ARMED.put(display.method_5667(), new Armed(now + 16 + i * 4, player.method_5667()));
      Fx.sound((class_3218) display.method_73183(), display.method_73189(), class_3417.field_14622, 1.5f, 2.0f);
    }
  }

  private static void tick(MinecraftServer server) {
    int now = server.method_3780();
    // Iterates a copy because explode, drop handling and removal all change CHARGES during the
    // loop.
    for (class_8113.class_8122 display : new ArrayList<>(CHARGES.values())) {
      if (display.method_31481()) {
        CHARGES.remove(display.method_5667());
        continue;
      }
      class_3218 level = (class_3218) display.method_73183();
      Armed armed = ARMED.get(display.method_5667());
      // The timer is removed before explode runs so the charge cannot fire twice.
      if (armed != null && now >= armed.at()) {
        ARMED.remove(display.method_5667());
        explode(display, server.method_3760().method_14602(armed.by()));
        continue;
      }
      // A host-anchored charge rides its host.
      String hostId = tagValue(display, HOST);
      // The block test below is only for charges without a host; a host tag with an unloaded host
      // leaves the charge in place.
      if (hostId != null) {
        class_1297 host = host(display);
        if (host != null && host.method_5805()) {
          follow(display, host);
        } else if (host != null) {
          // A dead host drops the charge where it stood, still linked.
          drop(display, level);
        }
      } else if (now % 10 == 0) {
        // The anchor block is gone: the charge falls off as an item.
        class_2338 block = block(display);
        // Only checks loaded positions, so an unloaded chunk is never read as air and never drops
        // the charge; the check runs every 10 ticks.
        if (block != null && level.method_8477(block)
            && level.method_8320(block).method_26215()) {
          class_1542 item = new class_1542(level, display.method_23317(), display.method_23318(),
              display.method_23321(), new class_1799(ModItems.NOVA_CHARGE));
          level.method_8649(item);
          display.method_31472();
          continue;
        }
      }
      // Armed pulses and quickens as detonation nears; a linked charge flashes red;
      // a loose one blinks a short orange count. Only the delta retints.
      boolean linked = frequency(display) != null;
      boolean lit;
      if (armed != null) {
        int left = armed.at() - now;
        // Above 8 ticks left the light toggles every 2 ticks, under 8 every tick.
        lit = left < 8 ? now % 2 == 0 : (now / 2) % 2 == 0;
        // The countdown's voice — slow clicks giving way to a rapid, rising pip.
        if (now % (left < 8 ? 2 : 4) == 0) {
          Fx.sound(level, display.method_73189(), class_3417.field_18311, 1.2f,
              1.6f + (16 - Math.min(16, left)) * 0.05f);
        }
      } else {
        // Idle blink: a linked charge is lit 4 ticks in every 40, a loose one 2 in every 80.
        lit = linked ? now % 40 < 4 : now % 80 < 2;
      }
      if (LIT.getOrDefault(display.method_5667(), false) != lit) {
        LIT.put(display.method_5667(), lit);
        display.method_48897(look(lit));
        if (lit) {
          int col = armed != null ? RED : linked ? RED : ORANGE;
          Fx.point(level, Fx.glow(col, armed != null ? 0.7f : 0.4f),
              display.method_73189().method_1031(0, 0.05, 0));
        }
      }
    }
  }

  /** Hugs the host's back, yawed with its body. */
  private static void follow(class_8113.class_8122 display, class_1297 host) {
    float yaw = host instanceof class_1309 living ? living.field_6283 : host.method_36454();
    // Forward vector from body yaw for a living host, so the charge stays on the back when only
    // the head turns.
    class_243 fwd = class_243.method_1030(0, yaw);
    class_243 back = fwd.method_1021(-1);
    // Sits at 62% of host height and just outside the back of its bounding box, half the width
    // plus 0.02.
    class_243 pos = host.method_73189().method_1031(0, host.method_17682() * 0.62, 0)
        .method_1019(back.method_1021(host.method_17681() * 0.5 + 0.02));
    display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    display.method_48849(new class_4590(new Vector3f(), facing(back, 0), new Vector3f(1), null));
    display.method_52525(0);
  }

  /**
   * Drops a host-anchored charge to the ground below it, anchored to the block underneath
   * with a random spin. It keeps its link.
   */
  private static void drop(class_8113.class_8122 display, class_3218 level) {
    setTag(display, HOST, null);
    class_243 ground = Fx.ground(level, display.method_73189());
    // Anchors to the block under the landing point, so the anchor check in tick can later drop it
    // as an item if that block is broken.
    class_2338 below = class_2338.method_49638(ground).method_10074();
    setTag(display, BLOCK, below.method_10263() + "," + below.method_10264() + "," + below.method_10260());
    // Longer interpolation than the one tick used while riding, so the jump to the ground is
    // smoothed.
    display.method_52526(3);
    display.method_5814(ground.field_1352, ground.field_1351, ground.field_1350);
    display.method_48849(new class_4590(new Vector3f(),
        facing(new class_243(0, 1, 0), level.method_8409().method_43057() * 6.28f), new Vector3f(1), null));
    display.method_52525(0);
  }

  private static void explode(class_8113.class_8122 display, @Nullable class_3222 owner) {
    class_3218 level = (class_3218) display.method_73183();
    class_243 pos = display.method_73189();
    // The host takes a direct hit on top of the blast.
    class_1297 host = host(display);
    // Removed first so the blast it causes does not find it still in the tracking maps.
    display.method_31472();
    CHARGES.remove(display.method_5667());
    LIT.remove(display.method_5667());
    if (host instanceof class_1309 living && living.method_5805()) {
      living.field_6008 = 0; // clear the damage cooldown so the hit lands
      living.method_64397(level, level.method_48963().method_48819(owner, owner), 12.0f);
    }
    // Block damage follows the Terrain setting for this level; otherwise the blast only hurts
    // entities.
    level.method_8537(owner, pos.field_1352, pos.field_1351, pos.field_1350, POWER, false, Terrain.enabled(level)
        ? class_1937.class_7867.field_40891 : class_1937.class_7867.field_40888);

    ModNetworking.sendVisual(level, pos, 160, new AbilityFxPayload(
        VISUAL, List.of(pos), owner != null ? owner.method_5628() : -1));

    // Detonation sounds: a heavy impact dropping into a rumble.
    Fx.sound(level, pos, ModSounds.IMPACT, 4.0f, 0.7f);
    Fx.sound(level, pos, ModSounds.RUMBLE, 4.0f, 0.9f);

    // Fireball: fire-coloured heart fading to orange, with white sparkles.
    Fx.radialBurst(level, Fx.glow(FIRE, ORANGE, 1.6f), pos, 50, 0.7, level.method_8409());
    Fx.radialBurst(level, Fx.sparkle(0xFFFFFF, FIRE, 1.0f), pos, 30, 1.1, level.method_8409());
    Fx.burst(level, class_2398.field_11239, pos, 20, 1.0, 0.3);

    // Ejecta punches up and out.
    Debris.explode(level, pos, 18, 1.0, 4.5, 1.3, ORANGE);
    ModNetworking.screenFx(level, pos, 40, 3.0f, 14, 0x90FFD8A0, 8);
    FxScheduler.play(age -> {
      class_243 center = pos.method_1031(0, age * 0.45, 0);
      double spread = 0.4 + age * 0.08;
      level.method_14199(class_2398.field_17430, true, false, center.field_1352, center.field_1351,
          center.field_1350, 4, spread, 0.2, spread, 0.01);
      if (age > 10) {
        level.method_14199(class_2398.field_11237, true, false, center.field_1352, center.field_1351,
            center.field_1350, 6, spread * 1.6, 0.3, spread * 1.6, 0.05);
      }
      // The rising smoke column runs for 19 ticks, from age 0 to 18, adding a second, wider puff
      // once past age 10.
      return age >= 18;
    });
  }
}
