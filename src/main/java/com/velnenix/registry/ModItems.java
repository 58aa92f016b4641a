/*
 * Creates and registers the items declared here, plus a creative tab that lists them. Registration
 * happens in static field initializers, so it runs top to bottom the first time the class is
 * initialized, for example when init() is called. Weapons go through register(), which also
 * records each one in WEAPONS. Relics, scrolls and armor go through simple() and are gathered by
 * hand into GEAR. The codex, the two core items and the nova items are registered inline. init()
 * then registers TAB, whose entry callback lists the inline items, a block from ModBlocks, GEAR
 * and WEAPONS, in that order.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;
import com.velnenix.gadget.NovaChargeItem;
import com.velnenix.gadget.NovaTriggerItem;
import com.velnenix.gear.MeteoriteArmor;
import com.velnenix.gear.MeteoriteArmorItem;
import com.velnenix.gear.RelicItem;
import com.velnenix.gear.ScrollItem;
import com.velnenix.weapon.AbyssTrident;
import com.velnenix.weapon.AstrolabeStaff;
import com.velnenix.weapon.BloodMoonScythe;
import com.velnenix.weapon.CakeScepter;
import com.velnenix.weapon.CelestialEye;
import com.velnenix.weapon.ChronoBlade;
import com.velnenix.weapon.CrystalScepter;
import com.velnenix.weapon.CycloneHalberd;
import com.velnenix.weapon.DragonScepter;
import com.velnenix.weapon.EclipseBlade;
import com.velnenix.weapon.EtherStaff;
import com.velnenix.weapon.FallenStarBlade;
import com.velnenix.weapon.FrostLance;
import com.velnenix.weapon.GaiaStaff;
import com.velnenix.weapon.GenesisBlade;
import com.velnenix.weapon.GravityGauntlet;
import com.velnenix.weapon.JudgementBlade;
import com.velnenix.weapon.MeteorMace;
import com.velnenix.weapon.MirrorBlade;
import com.velnenix.weapon.PrismStaff;
import com.velnenix.weapon.SkyBreaker;
import com.velnenix.weapon.TempestSpear;
import com.velnenix.weapon.Tesseract;
import com.velnenix.weapon.TitanHammer;
import com.velnenix.weapon.VoidReaper;
import com.velnenix.weapon.WindKatana;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8051;
import net.minecraft.class_9334;
import net.minecraft.class_9886;

public final class ModItems {
    private ModItems() {}

    /**
     * Filled as a side effect of register(), so it must stay declared above the first register()
     * call. Static fields initialize top to bottom, so a later declaration would still be null
     * when FALLEN_STAR is built. Its order is the order the weapons appear in the tab.
     */
    public static final List<class_1792> WEAPONS = new ArrayList<>();

    /**
     * Builds one key from VelneNix.id(name) and stamps it into props with method_63686. The
     * factory then constructs the item from those props, and the result is registered under the
     * same key in class_7923.field_41178, so the item's own key and its registry key cannot drift
     * apart.
     */
    private static <T extends class_1792> T register(String name, Function<class_1792.class_1793, T> factory, class_1792.class_1793 props) {
        class_5321<class_1792> k = class_5321.method_29179(class_7924.field_41197, VelneNix.id(name));
        // props must carry the key before factory.apply runs, because the item is constructed from
        // the already-keyed props.
        T item = class_2378.method_39197(class_7923.field_41178, k, factory.apply(props.method_63686(k)));
        // Every item passing through here is appended, so items that should stay out of the
        // weapons section must use simple() instead.
        WEAPONS.add(item);
        return item;
    }

    /**
     * Each weapon below uses the same builder chain: class_9886.field_52590 with two per-weapon
     * numbers, class_1814.field_8904 and method_24359(). Only the class, the name and the two
     * numbers change from entry to entry, apart from the three entries that also set
     * class_9334.field_49641.
     */
    public static final class_1792 FALLEN_STAR = register("fallen_star", FallenStarBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 5, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 VOID_REAPER = register("void_reaper", VoidReaper::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6, -2.9f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 TEMPEST_SPEAR = register("tempest_spear", TempestSpear::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4.5f, -2.5f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 TITAN_HAMMER = register("titan_hammer", TitanHammer::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 8, -3.2f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 CHRONO_BLADE = register("chrono_blade", ChronoBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 5, -2.2f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 PRISM_STAFF = register("prism_staff", PrismStaff::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 3, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 DRAGON_SCEPTER = register("dragon_scepter", DragonScepter::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4, -2.6f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 METEOR_MACE = register("meteor_mace", MeteorMace::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 7, -3.0f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 CELESTIAL_EYE = register("celestial_eye", CelestialEye::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 3, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 ETHER_STAFF = register("ether_staff", EtherStaff::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 3.5f, -2.5f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 WIND_KATANA = register("wind_katana", WindKatana::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4.5f, -2.0f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 ECLIPSE_BLADE = register("eclipse_blade", EclipseBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 ASTRAL_ASTROLABE = register("astral_astrolabe", AstrolabeStaff::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 SKY_BREAKER = register("sky_breaker", SkyBreaker::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 9, -2.8f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 GRAVITY_GAUNTLET = register("gravity_gauntlet", GravityGauntlet::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6, -2.6f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 BLOOD_MOON_SCYTHE = register("blood_moon_scythe", BloodMoonScythe::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6.5f, -2.7f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 FROST_LANCE = register("frost_lance", FrostLance::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 5, -2.5f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 CRYSTAL_SCEPTER = register("crystal_scepter", CrystalScepter::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4, -2.4f).method_7894(class_1814.field_8904).method_24359());

    public static final class_1792 GAIA_STAFF = register("gaia_staff", GaiaStaff::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4, -2.4f).method_7894(class_1814.field_8904).method_24359());

    /**
     * One of three weapons, with JUDGEMENT_BLADE and TESSERACT, that also set
     * class_9334.field_49641 to true on top of the shared chain.
     */
    public static final class_1792 GENESIS_BLADE = register("genesis_blade", GenesisBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 14, -2.4f).method_7894(class_1814.field_8904).method_24359().method_57349(class_9334.field_49641, true));

    public static final class_1792 JUDGEMENT_BLADE = register("judgement_blade", JudgementBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 16, -2.8f).method_7894(class_1814.field_8904).method_24359().method_57349(class_9334.field_49641, true));

    public static final class_1792 CAKE_SCEPTER = register("cake_scepter", CakeScepter::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 4, -2.4f).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 CYCLONE_HALBERD = register("cyclone_halberd", CycloneHalberd::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6, -2.8f).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 MIRROR_BLADE = register("mirror_blade", MirrorBlade::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6.5f, -2.3f).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 ABYSS_TRIDENT = register("abyss_trident", AbyssTrident::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 6, -2.6f).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 TESSERACT = register("tesseract", Tesseract::new,
            new class_1792.class_1793().method_66333(class_9886.field_52590, 15, -2.6f).method_7894(class_1814.field_8904).method_24359().method_57349(class_9334.field_49641, true));

    /**
     * Registered inline rather than through register(), so it is not in WEAPONS and appears in the
     * tab only because init() lists it explicitly. The key is built twice from the same
     * "primordial_shard" string, once for the registry and once for method_63686. Both strings
     * must be changed together, or the props key and the registry key will differ. It reuses
     * UltraCoreItem for its description tooltip.
     */
    public static final class_1792 PRIMORDIAL_SHARD = class_2378.method_39197(class_7923.field_41178,
            class_5321.method_29179(class_7924.field_41197, VelneNix.id("primordial_shard")),
            new UltraCoreItem(new class_1792.class_1793().method_63686(
                    class_5321.method_29179(class_7924.field_41197, VelneNix.id("primordial_shard")))
                    .method_7894(class_1814.field_8904).method_24359().method_57349(class_9334.field_49641, true)));
    /**
     * Follows the same inline pattern, with its own twice-built key. Unlike the weapons, it sets
     * method_7889(1) and class_1814.field_8907 and leaves out method_24359().
     */
    public static final class_1792 WEAPON_CODEX = class_2378.method_39197(class_7923.field_41178,
            class_5321.method_29179(class_7924.field_41197, VelneNix.id("weapon_codex")),
            new CodexItem(new class_1792.class_1793().method_63686(
                    class_5321.method_29179(class_7924.field_41197, VelneNix.id("weapon_codex")))
                    .method_7889(1).method_7894(class_1814.field_8907)));

    /**
     * Uses the same class and chain as PRIMORDIAL_SHARD, except that it passes
     * class_1814.field_8903 where the shard passes field_8904.
     */
    public static final class_1792 ULTRA_CORE = class_2378.method_39197(class_7923.field_41178,
            class_5321.method_29179(class_7924.field_41197, VelneNix.id("ultra_core")),
            new UltraCoreItem(new class_1792.class_1793().method_63686(
                    class_5321.method_29179(class_7924.field_41197, VelneNix.id("ultra_core")))
                    .method_7894(class_1814.field_8903).method_24359().method_57349(class_9334.field_49641, true)));

    /**
     * NOVA_CHARGE takes method_7889(16), while NOVA_TRIGGER below takes 1. Both use
     * class_1814.field_8907 and, like the other inline items, are kept out of WEAPONS.
     */
    public static final class_1792 NOVA_CHARGE = class_2378.method_39197(class_7923.field_41178,
            class_5321.method_29179(class_7924.field_41197, VelneNix.id("nova_charge")),
            new NovaChargeItem(new class_1792.class_1793().method_63686(
                    class_5321.method_29179(class_7924.field_41197, VelneNix.id("nova_charge")))
                    .method_7889(16).method_7894(class_1814.field_8907)));
    public static final class_1792 NOVA_TRIGGER = class_2378.method_39197(class_7923.field_41178,
            class_5321.method_29179(class_7924.field_41197, VelneNix.id("nova_trigger")),
            new NovaTriggerItem(new class_1792.class_1793().method_63686(
                    class_5321.method_29179(class_7924.field_41197, VelneNix.id("nova_trigger")))
                    .method_7889(1).method_7894(class_1814.field_8907)));

    // Registers an item without adding it to WEAPONS
    private static class_1792 simple(String name, Function<class_1792.class_1793, class_1792> factory, class_1792.class_1793 props) {
        class_5321<class_1792> k = class_5321.method_29179(class_7924.field_41197, VelneNix.id(name));
        // Uses the same key handling as register(): one key feeds both method_63686 and the
        // registry call.
        return class_2378.method_39197(class_7923.field_41178, k, factory.apply(props.method_63686(k)));
    }
    /**
     * All relics share one props chain: method_7889(16) plus the field_8904, method_24359 and
     * field_49641 settings. The lambda captures kind, so each RelicItem is constructed with the
     * relic it stands for.
     */
    private static class_1792 relic(String name, RelicItem.Kind kind) {
        return simple(name, p -> new RelicItem(p, kind),
                new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8904).method_24359()
                        .method_57349(class_9334.field_49641, true));
    }
    /**
     * Scrolls use method_7889(16) and class_1814.field_8907. As with relics, the lambda captures
     * the Kind and passes it to the ScrollItem constructor.
     */
    private static class_1792 scroll(String name, ScrollItem.Kind kind) {
        return simple(name, p -> new ScrollItem(p, kind), new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907));
    }

    public static final class_1792 RELIC_CYCLONE = relic("relic_cyclone", RelicItem.Kind.CYCLONE);
    public static final class_1792 RELIC_MIRROR = relic("relic_mirror", RelicItem.Kind.MIRROR);
    public static final class_1792 RELIC_ABYSS = relic("relic_abyss", RelicItem.Kind.ABYSS);
    public static final class_1792 SCROLL_BLINK = scroll("scroll_blink", ScrollItem.Kind.BLINK);
    public static final class_1792 SCROLL_SHOCKWAVE = scroll("scroll_shockwave", ScrollItem.Kind.SHOCKWAVE);
    public static final class_1792 SCROLL_HEAL = scroll("scroll_heal", ScrollItem.Kind.HEAL);
    public static final class_1792 SCROLL_THUNDER = scroll("scroll_thunder", ScrollItem.Kind.THUNDER);

    // === Meteorite armor set ===
    private static class_1792 armor(String name, class_8051 type) {
        // Props come from method_66332 with the shared MeteoriteArmor.MATERIAL and the caller's
        // class_8051 value. As a result, the four pieces below differ only in name and class_8051
        // constant.
        return simple(name, MeteoriteArmorItem::new,
                new class_1792.class_1793().method_66332(MeteoriteArmor.MATERIAL, type)
                        .method_7894(class_1814.field_8904).method_24359());
    }
    public static final class_1792 METEORITE_HELMET = armor("meteorite_helmet", class_8051.field_41934);
    public static final class_1792 METEORITE_CHESTPLATE = armor("meteorite_chestplate", class_8051.field_41935);
    public static final class_1792 METEORITE_LEGGINGS = armor("meteorite_leggings", class_8051.field_41936);
    public static final class_1792 METEORITE_BOOTS = armor("meteorite_boots", class_8051.field_41937);

    /**
     * Must be declared after every field it names: static initialization runs top to bottom, and
     * List.of throws NullPointerException on a null element. The list is immutable, and its order
     * is the order these items appear in the tab.
     */
    public static final List<class_1792> GEAR = List.of(
            RELIC_CYCLONE, RELIC_MIRROR, RELIC_ABYSS,
            SCROLL_BLINK, SCROLL_SHOCKWAVE, SCROLL_HEAL, SCROLL_THUNDER,
            METEORITE_HELMET, METEORITE_CHESTPLATE, METEORITE_LEGGINGS, METEORITE_BOOTS);

    /**
     * Holds only the key; the tab itself is registered under it in init().
     */
    public static final class_5321<class_1761> TAB = class_5321.method_29179(
            class_7924.field_44688, VelneNix.id("weapons"));

    /**
     * Calling this forces ModItems to initialize, so every item registration above has run before
     * the tab is registered. The builder receives class_2561.method_43471 of
     * "itemGroup.velnenix.weapons" and a supplier that creates a new class_1799 of FALLEN_STAR on
     * each call.
     */
    public static void init() {
        class_2378.method_39197(class_7923.field_44687, TAB,
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.velnenix.weapons"))
                        .method_47320(() -> new class_1799(FALLEN_STAR))
                        .method_47317((params, output) -> {
                            // Sets the entry order in the tab: the codex, the two core items, the
                            // block from ModBlocks and the two nova items come first, followed by
                            // GEAR and then WEAPONS.
                            output.method_45421(WEAPON_CODEX);
                            output.method_45421(ULTRA_CORE);
                            output.method_45421(PRIMORDIAL_SHARD);
                            output.method_45421(ModBlocks.METEORITE);
                            output.method_45421(NOVA_CHARGE);
                            output.method_45421(NOVA_TRIGGER);
                            GEAR.forEach(output::method_45421);
                            // WEAPONS is read when this callback runs, so the weapons appear in
                            // their registration order.
                            WEAPONS.forEach(output::method_45421);
                        })
                        .method_47324());
    }
}
