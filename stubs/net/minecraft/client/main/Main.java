// Stand-in for the game's side of a run (Minecraft's client main): starts a flat stand-in world with
// the player, plays an input file's actions in order and prints what came of them.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.velnenix.client.fx.ClientVisuals;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4184;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Main {
    /** The ground's top layer is y = 63, so the player stands at y = 64. */
    public static final int GROUND_Y = 63;
    private static final int GROUND_RADIUS = 40;

    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.method_30002();
    public final class_3222 player = new class_3222(server, world, "Player");
    public final List<class_1308> mobs = new ArrayList<>();
    /** The single-player client, in the same process as the server. */
    public final class_310 client;
    private final PrintStream out;

    private Map<class_2338, class_2680> lastBlocks;
    private final List<class_1297> spawned = new ArrayList<>();
    private final List<class_1297> removed = new ArrayList<>();
    private int messagesSeen;
    private int soundsSeen;
    private int particlesSeen;
    private int packetsSeen;

    /**
     * Unlike the game's client entry point, which parses launch options and opens the game, this
     * one reads args[0] as a path to a file of actions, plays each line through run in order, then
     * calls stop once after the last line.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main(System.out);
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            game.run(line);
        }
        game.stop();
    }

    /** Leaves the world as the game does: the server stops, then the client ticks once without a world. */
    public void stop() {
        server.stop();
        client.disconnect();
        client.tick();
    }

    /**
     * The game's Main builds no world, while this constructor lays out an 81 by 81 field (x and z
     * from -40 to 40) with dirt at y 60 to 62 and grass at y 63. It places the player at (0.5, 64,
     * 0.5), and only then starts the client and joins the player. It registers the load and unload
     * listeners after the join, so the player's own spawn is not counted, and it snapshots the
     * blocks last, so the first report only shows later changes.
     */
    public Main(PrintStream out) {
        this.out = out;
        class_2680 dirt = class_2246.field_10566.method_9564();
        class_2680 grass = class_2246.field_10219.method_9564();
        for (int x = -GROUND_RADIUS; x <= GROUND_RADIUS; x++) {
            for (int z = -GROUND_RADIUS; z <= GROUND_RADIUS; z++) {
                for (int y = GROUND_Y - 3; y < GROUND_Y; y++) {
                    world.method_8652(new class_2338(x, y, z), dirt, 3);
                }
                world.method_8652(new class_2338(x, GROUND_Y, z), grass, 3);
            }
        }
        player.method_5814(0.5, GROUND_Y + 1, 0.5);
        client = class_310.start(world, player);
        server.addPlayer(player);
        ServerEntityEvents.ENTITY_LOAD.register((entity, w) -> spawned.add(entity));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, w) -> removed.add(entity));
        lastBlocks = new HashMap<>(world.blockMap());
    }

    /** Plays one line of an input file. */
    public void run(String line) {
        // A line that is blank or starts with # is skipped, and an unknown first word throws
        // IllegalArgumentException instead of being ignored.
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return;
        }
        switch (a[0]) {
            case "mob" -> spawnMob(d(a[1]), d(a[2]), d(a[3]), (float) d(a[4]));
            case "block" -> world.method_8652(player.method_24515().method_10069(i(a[1]), i(a[2]), i(a[3])),
                    class_7923.field_41175.method_63535(class_2960.method_60654(a[4])).method_9564(), 3);
            case "give" -> player.method_5673(class_1304.field_6173, stack(a[1], a.length > 2 ? i(a[2]) : 1));
            case "offhand" -> player.method_5673(class_1304.field_6171, stack(a[1], 1));
            case "wear" -> player.method_5673(switch (a[1]) {
                case "head" -> class_1304.field_6169;
                case "chest" -> class_1304.field_6174;
                case "legs" -> class_1304.field_6172;
                default -> class_1304.field_6166;
            }, stack(a[2], 1));
            case "look" -> {
                player.method_36456((float) d(a[1]));
                player.method_36457((float) d(a[2]));
            }
            case "sneak" -> player.setSneaking(a[1].equals("on"));
            case "use" -> use(a.length > 1 && a[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808);
            case "use_on_block" -> useOnBlock(player.method_24515().method_10069(i(a[1]), i(a[2]), i(a[3])), a[4]);
            case "use_on_mob" -> {
                class_1799 held = player.method_5998(class_1268.field_5808);
                out.println("> use on mob " + a[1] + ": "
                        + held.method_7909().method_7847(held, player, mobs.get(i(a[1]) - 1), class_1268.field_5808));
            }
            case "hit" -> hit(mobs.get(i(a[1]) - 1));
            case "tooltip" -> tooltip(player.method_5998(class_1268.field_5808)).forEach(l -> out.println("  | " + l));
            case "hurt" -> player.method_64397(world, world.method_48963().method_48815(null, null), (float) d(a[1]));
            case "rule" -> world.method_64395().set(class_2960.method_60654(a[1]), Boolean.parseBoolean(a[2]));
            case "tick" -> {
                for (int n = i(a[1]); n > 0; n--) {
                    server.tick();
                    client.tick();
                }
                report();
            }
            case "frame" -> frame();
            case "key" -> out.println("> key " + a[1] + ": " + client.pressKey(i(a[1])));
            case "click" -> out.println("> click " + a[1] + " " + a[2] + ": " + client.click(d(a[1]), d(a[2]), 0));
            case "type" -> client.type(line.trim().substring(5));
            default -> throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    private void spawnMob(double dx, double dy, double dz, float health) {
        class_1308 mob = new class_1308(class_1299.field_6051, world);
        mob.method_5996(class_5134.field_23716).method_6192(health);
        mob.method_6033(health);
        class_243 at = player.method_73189().method_1031(dx, dy, dz);
        mob.method_5814(at.field_1352, at.field_1351, at.field_1350);
        world.method_8649(mob);
        mobs.add(mob);
    }

    private static class_1799 stack(String id, int count) {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(id));
        return new class_1799(item, count);
    }

    /** The game's use path: a stack that is cooling down is not used at all. */
    private void use(class_1268 hand) {
        class_1799 held = player.method_5998(hand);
        if (player.method_7357().method_7904(held)) {
            out.println("> use: cooling down");
            return;
        }
        out.println("> use " + class_7923.field_41178.method_10221(held.method_7909()) + ": "
                + held.method_7909().method_7836(world, player, hand));
    }

    private void useOnBlock(class_2338 pos, String face) {
        class_2350 side = class_2350.valueOf(switch (face) {
            case "down" -> "field_11033";
            case "up" -> "field_11036";
            case "north" -> "field_11043";
            case "south" -> "field_11035";
            case "west" -> "field_11039";
            default -> "field_11034";
        });
        class_243 hit = class_243.method_24953(pos).method_1031(side.method_10148() * 0.5, side.method_10164() * 0.5,
                side.method_10165() * 0.5);
        class_1799 held = player.method_5998(class_1268.field_5808);
        out.println("> use on block " + pos + ": " + held.method_7909().method_7884(
                new class_1838(player, class_1268.field_5808, new net.minecraft.class_3965(hit, side, pos, false))));
    }

    /** The held stack's tooltip lines as the game builds them: the name, then what the item appends. */
    public static List<String> tooltip(class_1799 stack) {
        List<net.minecraft.class_2561> lines = new ArrayList<>();
        lines.add(net.minecraft.class_2561.method_43471(stack.method_7909().method_7876()));
        stack.method_7909().method_67187(stack, class_1792.class_9635.DEFAULT, net.minecraft.class_10712.DEFAULT,
                lines::add, net.minecraft.class_1836.BASIC);
        return lines.stream().map(net.minecraft.class_2561::getString).toList();
    }

    /** The game's attack: the held item's attack damage, then the item's hit effect. */
    private void hit(class_1309 target) {
        class_1799 held = player.method_5998(class_1268.field_5808);
        float damage = 1.0F + held.method_7909().getAttackDamage();
        boolean landed = target.method_64397(world, world.method_48963().method_48802(player), damage);
        if (landed) {
            held.method_7909().method_7873(held, target, player);
        }
        out.println("> hit mob for " + damage + ": " + (landed ? "landed" : "blocked"));
    }

    /** Draws one frame as the game does and prints what it drew. */
    private void frame() {
        client.renderFrame(0.0F);
        List<String> visuals = new ArrayList<>();
        ClientVisuals.forEach(v -> visuals.add(v.getClass().getSimpleName()));
        out.println("[frame] visuals " + visuals);
        out.println("  vertices: " + new TreeMap<>(client.method_22940().method_23000().drawnVerticesByName()));
        class_4184 camera = client.field_1773.method_19418();
        class_243 pos = camera.method_71156();
        out.printf("  camera: (%.2f, %.2f, %.2f) yaw %.1f pitch %.1f%s, hand %s%n", pos.field_1352, pos.field_1351,
                pos.field_1350, camera.getYaw(), camera.getPitch(), camera.isThirdPerson() ? " detached" : "",
                client.field_1773.handDrawnLastFrame() ? "drawn" : "hidden");
        out.println("  hud fills: " + client.lastDrawContext().fills());
        for (RenderPass pass : RenderSystem.getDevice().renderPasses()) {
            for (RenderPass.Draw draw : pass.draws()) {
                out.println("  pass " + pass.label() + ": " + draw.vertexCount() + " vertices");
                GpuBuffer fx = draw.uniforms().get("StarfallFx");
                ByteBuffer rows = fx == null ? ByteBuffer.allocate(0) : fx.contents();
                // Each StarfallFx row is 16 bytes read as four floats at offsets 0, 4, 8 and 12,
                // so a 48-byte buffer prints rows 0 to 2 and a missing buffer prints none.
                for (int row = 0; row * 16 < rows.limit(); row++) {
                    out.printf("    StarfallFx row %d: %.3f %.3f %.3f %.3f%n", row, rows.getFloat(row * 16),
                            rows.getFloat(row * 16 + 4), rows.getFloat(row * 16 + 8), rows.getFloat(row * 16 + 12));
                }
            }
        }
        RenderSystem.getDevice().clearLog();
        out.println("  screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()
                + " " + client.lastDrawContext().texts().stream().map(t -> t.text()).toList()));
    }

    /** What came of the last ticks. */
    private void report() {
        out.println("[tick " + server.method_3780() + "]");
        for (int n = 0; n < mobs.size(); n++) {
            class_1308 mob = mobs.get(n);
            class_243 p = mob.method_73189();
            out.printf("  mob %d: health %.1f/%.1f at (%.1f, %.1f, %.1f)%s effects %s tags %s%n", n + 1,
                    mob.method_6032(), mob.method_6063(), p.field_1352, p.field_1351, p.field_1350,
                    mob.method_31481() ? " removed" : "", mob.method_6088().keySet(), mob.method_5752());
        }
        class_243 p = player.method_73189();
        out.printf("  player: health %.1f at (%.1f, %.1f, %.1f) effects %s%n", player.method_6032(),
                p.field_1352, p.field_1351, p.field_1350, player.method_6088().keySet());
        // Block changes are counted per block id by comparing the world against the snapshot from
        // the previous report. A position that has disappeared since then counts as minecraft:air,
        // and the new map becomes the next snapshot.
        Map<String, Integer> blocks = new TreeMap<>();
        Map<class_2338, class_2680> now = new HashMap<>(world.blockMap());
        for (Map.Entry<class_2338, class_2680> e : now.entrySet()) {
            if (!e.getValue().equals(lastBlocks.get(e.getKey()))) {
                blocks.merge(blockId(e.getValue()), 1, Integer::sum);
            }
        }
        for (class_2338 pos : lastBlocks.keySet()) {
            if (!now.containsKey(pos)) {
                blocks.merge("minecraft:air", 1, Integer::sum);
            }
        }
        lastBlocks = now;
        out.println("  blocks changed: " + blocks);
        out.println("  entities spawned: " + kinds(spawned) + ", removed: " + kinds(removed));
        spawned.clear();
        removed.clear();
        // Messages, sounds, particles and packets are all lists that keep growing, so each report
        // prints only the entries past the index it saved last time and then moves that index to
        // the current end.
        List<?> messages = player.messages();
        for (Object m : messages.subList(messagesSeen, messages.size())) {
            out.println("  message: " + ((net.minecraft.class_2561) m).getString());
        }
        messagesSeen = messages.size();
        out.println("  sounds: " + (world.sounds().size() - soundsSeen)
                + ", particles: " + world.particles().subList(particlesSeen, world.particles().size()).stream()
                        .mapToInt(r -> Math.max(1, r.count())).sum()); // a count of 0 is one particle with a velocity
        soundsSeen = world.sounds().size();
        particlesSeen = world.particles().size();
        Map<String, Integer> packets = new TreeMap<>();
        List<ServerPlayNetworking.Sent> sent = ServerPlayNetworking.sent();
        for (ServerPlayNetworking.Sent packet : sent.subList(packetsSeen, sent.size())) {
            packets.merge(packet.direction() + " " + packet.channel(), 1, Integer::sum);
        }
        packetsSeen = sent.size();
        out.println("  packets: " + packets);
        class_1799 held = player.method_5998(class_1268.field_5808);
        out.println("  held: " + (held.method_7960() ? "nothing" : held.method_7947() + " "
                + class_7923.field_41178.method_10221(held.method_7909()))
                + (player.method_7357().method_7904(held) ? ", cooling down" : ""));
    }

    private static String blockId(class_2680 state) {
        return String.valueOf(class_7923.field_41175.method_10221(state.method_26204()));
    }

    private static Map<String, Integer> kinds(List<class_1297> entities) {
        Map<String, Integer> kinds = new TreeMap<>();
        for (class_1297 e : entities) {
            kinds.merge(e.getType().toString(), 1, Integer::sum);
        }
        return kinds;
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
