package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * The Tempest Spear.
 *
 * <p>Right-click fires a bolt at the living entity under the crosshair; the
 * lightning then hops on its own to the nearest free target within reach, up
 * to seven links, one link every two ticks. Every link is a real hit with
 * decaying damage, pushes the target away from the previous link and slows and
 * weakens it. After the last link a final burst strikes everything around the
 * end point.
 *
 * <p>While ready in the main hand, sparks flicker around the bearer.
 */
public class TempestSpear extends AbilityWeapon {

    public static final int ELECTRIC = 0x9FE8FF;
    public static final int STORM = 0x3D7BFF;
    public static final int SPARK = 0xFFF27A;
    public static final int WHITE = 0xFFFFFF;

    /** S2C visual: [origin, one point per link]. */
    public static final class_2960 VISUAL = VelneNix.id("chain_lightning");

    /** One hop = two server ticks: the chain visibly climbs, link by link. */
    public static final int HOP_TICKS = 2;
    private static final int MAX_HITS = 7;
    private static final double HOP_RANGE = 9.0;
    private static final float DAMAGE = 12.0F;

    public TempestSpear(class_1792.class_1793 p) {
        super(p);
    }

    @Override
    public int cooldownTicks() {
        return 160;
    }

    @Override
    protected boolean activate(class_3218 sl, class_3222 p, class_1799 st, class_1268 h) {
        class_243 look = p.method_5828(1f);
        class_243 right = look.method_1036(new class_243(0, 1, 0)).method_1029();
        class_243 origin = p.method_33571().method_1019(look.method_1021(0.9)).method_1019(right.method_1021(0.35))
                .method_1031(0, -0.3, 0);

        // Aim: the living entity under the crosshair leads the chain — otherwise
        // the chain starts searching from the aimed point.
        List<class_1309> chain = new ArrayList<>();
        // The aim reaches 32 blocks with a 1.5 tolerance. Only the first target must be aimed;
        // every later one is found within HOP_RANGE.
        class_1309 first = aimEntity(p, 32.0, 1.5);
        class_243 cursor;
        if (first != null) {
            chain.add(first);
            cursor = first.method_73189();
        } else {
            cursor = aimPoint(sl, p, 32.0);
        }

        // Greedy chain: always hop to the nearest free entity near the last link.
        while (chain.size() < MAX_HITS) {
            class_243 from = cursor;
            // The box is only a coarse filter. The distance test keeps the search a true 9-block
            // sphere, and the contains check means an entity is never hit twice in one chain.
            class_1309 next = sl.method_8390(class_1309.class,
                            new class_238(from, from).method_1014(HOP_RANGE),
                            e -> e != p && e.method_5805() && !e.method_7325()
                                    && !chain.contains(e)
                                    && e.method_73189().method_1022(from) <= HOP_RANGE)
                    .stream()
                    .min(Comparator.comparingDouble(
                            e -> e.method_73189().method_1025(from)))
                    .orElse(null);
            if (next == null) {
                break;
            }
            chain.add(next);
            cursor = next.method_73189();
        }

        // The nodes: origin at the hand, then one point per link.
        List<class_243> pts = new ArrayList<>();
        pts.add(origin);
        if (chain.isEmpty()) {
            // With no target the line still has a second node, so the client draws a bolt and
            // strike() plays one discharge.
            pts.add(cursor); // the miss shot still traces its line
        } else {
            // Each node sits at 55% of the entity's height, near the torso rather than the feet.
            chain.forEach(e -> pts.add(e.method_73189()
                    .method_1031(0, e.method_17682() * 0.55, 0)));
        }

        Fx.sound(sl, origin, class_3417.field_14896, 2f, 1.4f);
        Fx.sound(sl, origin, class_3417.field_14703, 1f, 2f);
        Fx.burst(sl, class_2398.field_29644, origin.method_1019(look.method_1021(1.5)), 10, 0.2, 0.2);
        ModNetworking.sendVisual(sl, origin, 160.0,
                new AbilityFxPayload(VISUAL, pts, p.method_5628()));
        strike(sl, p, chain, pts);
        return true;
    }

    /** Per-link discharge every two ticks: hit, jolt, push; then the final burst at the last point. */
    private static void strike(class_3218 sl, class_3222 p,
                               List<class_1309> chain, List<class_243> pts) {
        // One hit per point after the origin. On a miss the only point is the aimed spot, so hits
        // is 1 and a single discharge plays there with no entity damaged.
        int hits = pts.size() - 1;
        FxScheduler.play(age -> {
            // Link i fires at age 2i. With seven links they land at ages 0, 2, 4 … 12.
            if (age % HOP_TICKS == 0 && age / HOP_TICKS < hits) {
                int i = age / HOP_TICKS;
                class_243 a = pts.get(i + 1);
                class_243 b = pts.get(i);
                impactFx(sl, a, i);
                // Points and chain line up only when the chain is non-empty. The miss point has no
                // entity behind it, so only its effects play.
                if (i < chain.size()) {
                    class_1309 t = chain.get(i);
                    if (t.method_5805()) {
                        // Resetting this before each hit lets successive links and the final burst
                        // each land, even when one entity is struck twice in a short span.
                        t.field_6008 = 0;
                        // Decaying potential: 12, 10.6, 9.3, 8.2 … — every link jolts.
                        t.method_64397(sl, sl.method_48963().method_48802(p),
                                DAMAGE * (float) Math.pow(0.88, i));
                        // The push runs horizontally from the previous node to this one. Link 0 is
                        // pushed away from the hand origin.
                        class_243 out = a.method_1020(b).method_18805(1, 0, 1);
                        // If two nodes are stacked vertically the direction has no length and
                        // cannot be normalized, so the knockback is skipped.
                        if (out.method_1027() > 1.0E-4) {
                            t.method_18799(t.method_18798()
                                    .method_1019(out.method_1029().method_1021(0.35))
                                    .method_1031(0, 0.25, 0));
                            t.field_6037 = true;
                        }
                        t.method_37222(new class_1293(class_1294.field_5909, 40, 2), p);
                        t.method_37222(new class_1293(class_1294.field_5911, 30, 0), p);
                    }
                }
            }
            // The burst comes two ticks after the last link. With seven links that is age 16, and
            // with a miss it is age 4. Returning true ends the animation, so the burst happens
            // once.
            if (age == hits * HOP_TICKS + 2) { // final burst
                class_243 end = pts.get(pts.size() - 1);
                Fx.sound(sl, end, class_3417.field_14865, 2.5f, 1.4f);
                Fx.sound(sl, end, class_3417.field_14956, 3f, 0.9f);
                Fx.radialBurst(sl, Fx.sparkle(ELECTRIC, WHITE, 1.8f), end, 50, 0.7, sl.method_8409());
                Fx.burst(sl, class_2398.field_29644, end, 60, 1.5, 0.6);
                // Every living entity near the end point except the caster takes the burst,
                // including entities already hit by the chain.
                sl.method_8390(class_1309.class, new class_238(end, end).method_1014(3.5),
                                e -> e != p && e.method_5805())
                        .forEach(e -> {
                            e.field_6008 = 0;
                            e.method_64397(sl, sl.method_48963().method_48802(p), 7.0f);
                            e.method_18799(e.method_18798().method_1031(0, 0.6, 0));
                            e.field_6037 = true;
                        });
                ModNetworking.screenFx(sl, end, 36.0, 1.6f, 12, 0x70B8E8FF, 6);
                return true;
            }
            return false;
        });
    }

    /** One hop's discharge: ring burst, screen flash, pitch rising with each link. */
    private static void impactFx(class_3218 sl, class_243 a, int i) {
        Fx.burst(sl, class_2398.field_29644, a, 25, 0.4, 0.5);
        Fx.radialBurst(sl, Fx.sparkle(ELECTRIC, STORM, 1.2f), a, 16, 0.35, sl.method_8409());
        Fx.burst(sl, class_2398.field_11248, a, 6, 0.2, 0.15);
        // The pitch rises 0.1 per link, from 1.3 at the first link to 1.9 at the seventh.
        Fx.sound(sl, a, class_3417.field_14956, 1.6f, 1.3f + i * 0.1f);
        ModNetworking.screenFx(sl, a, 20.0, 0.5f, 5, 0x000000, 0);
    }

    @Override
    public void method_7888(class_1799 st, class_3218 sl, class_1297 e, @Nullable class_1304 slot) {
        // Idle crackle: sparks flicker around the bearer while the spear is ready in the main hand.
        if (slot != class_1304.field_6173 || !(e instanceof class_1657 p)
                || p.method_7357().method_7904(st)) {
            return;
        }
        // The roll is one in four, so sparks appear on about a quarter of the ticks.
        if (sl.method_8409().method_43048(4) == 0) {
            class_243 pos = p.method_73189().method_1031(sl.method_8409().method_43059() * 0.5,
                    0.5 + sl.method_8409().method_43058() * 1.3, sl.method_8409().method_43059() * 0.5);
            Fx.point(sl, class_2398.field_29644, pos);
        }
    }

    @Override
    public void method_7873(class_1799 st, class_1309 target, class_1309 attacker) {
        super.method_7873(st, target, attacker);
        // Effects are only spawned on the server-side level.
        if (target.method_73183() instanceof class_3218 sl) {
            class_243 at = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
            Fx.burst(sl, class_2398.field_29644, at, 14, 0.3, 0.4);
            Fx.sound(sl, at, class_3417.field_46934, 1f, 1.6f);
        }
    }
}
