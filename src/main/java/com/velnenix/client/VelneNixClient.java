/*
 * Sets up the client side when the game starts. It registers the glow particle factory and three
 * network receivers: one feeds ScreenFxPayload into ScreenFx, one opens a CodexScreen and one
 * shows NovaScreen. ScreenFx state is then advanced once per client tick and drawn by two HUD
 * layers. Finally it initialises ClientVisuals and maps the visual id of each weapon, scroll,
 * relic and the nova charges to a factory that turns the received position list into a visual
 * object.
 */
package com.velnenix.client;

import com.velnenix.VelneNix;
import com.velnenix.client.fx.BloodMoonVisual;
import com.velnenix.client.fx.CakeVisual;
import com.velnenix.client.fx.ChainLightningVisual;
import com.velnenix.client.fx.ClientVisuals;
import com.velnenix.client.fx.ConstellationVisual;
import com.velnenix.client.fx.CycloneVisual;
import com.velnenix.client.fx.DragonVisual;
import com.velnenix.client.fx.EclipseVisual;
import com.velnenix.client.fx.EtherCubeVisual;
import com.velnenix.client.fx.FractureVisual;
import com.velnenix.client.fx.FrostVisual;
import com.velnenix.client.fx.GenesisVisual;
import com.velnenix.client.fx.GravityVisual;
import com.velnenix.client.fx.JudgementVisual;
import com.velnenix.client.fx.MeteorVisual;
import com.velnenix.client.fx.MirrorVisual;
import com.velnenix.client.fx.NatureVisuals;
import com.velnenix.client.fx.NovaBlastVisual;
import com.velnenix.client.fx.OrbitalVisual;
import com.velnenix.client.fx.PrismVisual;
import com.velnenix.client.fx.SingularityVisual;
import com.velnenix.client.fx.SkyBreakerVisual;
import com.velnenix.client.fx.SpellVisual;
import com.velnenix.client.fx.StarfallVisual;
import com.velnenix.client.fx.TesseractVisual;
import com.velnenix.client.fx.ThousandCutsVisual;
import com.velnenix.client.fx.TimeStopVisual;
import com.velnenix.client.fx.WaveVisual;
import com.velnenix.client.fx.Zone;
import com.velnenix.client.particle.GlowParticle;
import com.velnenix.gadget.NovaCharges;
import com.velnenix.gear.RelicItem;
import com.velnenix.gear.ScrollItem;
import com.velnenix.network.CodexPayload;
import com.velnenix.network.NovaListPayload;
import com.velnenix.network.ScreenFxPayload;
import com.velnenix.registry.ModParticles;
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

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

/** Client glue: particles, network receivers for the codex/nova screens, screen fx, and the
 *  weapon and spell visuals. */
@Environment(EnvType.CLIENT)
public class VelneNixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // GLOW particles are created through GlowParticle.Provider, whose constructor is passed as
        // the factory.
        ParticleFactoryRegistry.getInstance().register(ModParticles.GLOW, GlowParticle.Provider::new);
        // ScreenFx is shared by three hooks: payloads arriving here update its state through
        // apply, the end-of-tick hook advances it, and the two HUD layers read it when drawing.
        ClientPlayNetworking.registerGlobalReceiver(ScreenFxPayload.TYPE,
                (payload, context) -> ScreenFx.apply(payload));

        ClientTickEvents.END_CLIENT_TICK.register(client -> ScreenFx.tick());
        // Both layers are appended with addLast, so they come after the HUD elements already
        // registered, and screen_flash, added second, sits after letterbox.
        HudElementRegistry.addLast(VelneNix.id("letterbox"), ScreenFx::renderLetterbox);
        HudElementRegistry.addLast(VelneNix.id("screen_flash"), ScreenFx::renderFlash);

        // The codex screen is built from the payload's entries and handed to the client's
        // method_1507; the nova list instead goes through NovaScreen.show.
        ClientPlayNetworking.registerGlobalReceiver(CodexPayload.TYPE,
                (payload, context) -> context.client().method_1507(new CodexScreen(payload.entries())));
        ClientPlayNetworking.registerGlobalReceiver(NovaListPayload.TYPE,
                (payload, context) -> NovaScreen.show(payload.entries()));

        // ClientVisuals.init runs before any factory is registered below.
        ClientVisuals.init();
        // Each factory takes the position list p, the caster's entity id and the own flag. The flag
        // passed last is true for the caster, and for other players when the given point lies
        // within the stated radius. Here that point is p[0], with a 14.5 radius.
        ClientVisuals.register(FallenStarBlade.VISUAL,
                (p, casterId, own) -> new StarfallVisual(p.get(0), p.get(1),
                        own || Zone.near(p.get(0), 14.5)));
        // Only the first position is used here, and the own flag is ignored, so every viewer gets
        // the same singularity.
        ClientVisuals.register(VoidReaper.VISUAL,
                (p, casterId, own) -> new SingularityVisual(p.get(0)));
        // The chain lightning visual receives the whole position list, so its length follows
        // however many points the payload carries.
        ClientVisuals.register(TempestSpear.VISUAL,
                (p, casterId, own) -> new ChainLightningVisual(p));
        ClientVisuals.register(TitanHammer.VISUAL,
                (p, casterId, own) -> new FractureVisual(p.get(0), p.get(1)));
        ClientVisuals.register(ChronoBlade.VISUAL,
                (p, casterId, own) -> new TimeStopVisual(p.get(0), p.get(1)));
        ClientVisuals.register(PrismStaff.VISUAL,
                (p, casterId, own) -> new PrismVisual(casterId, own));
        ClientVisuals.register(MeteorMace.VISUAL,
                (p, casterId, own) -> new MeteorVisual(p));
        ClientVisuals.register(CelestialEye.VISUAL,
                (p, casterId, own) -> new OrbitalVisual(p.get(0), casterId, own));
        ClientVisuals.register(EtherStaff.VISUAL,
                (p, casterId, own) -> new EtherCubeVisual(p.get(0)));
        // The own test covers every position from index 2 onward with a tight 3.0 radius; a list
        // of exactly two points gives an empty sublist, so only the caster sees the effect.
        ClientVisuals.register(WindKatana.VISUAL,
                (p, casterId, own) -> new ThousandCutsVisual(p,
                        own || Zone.nearAny(p.subList(2, p.size()), 3.0)));
        // The eclipse visual gets both the raw own flag and the widened one (own or within 20 of
        // p[0]), so it can tell the caster apart from bystanders.
        ClientVisuals.register(EclipseBlade.VISUAL,
                (p, casterId, own) -> new EclipseVisual(p, own,
                        own || Zone.near(p.get(0), 20.0)));
        ClientVisuals.register(AstrolabeStaff.VISUAL,
                (p, casterId, own) -> new ConstellationVisual(p,
                        own || Zone.near(p.get(1), 34.0)));
        // The test point is not a listed position; it is built from p[0] and p[1] with
        // method_1019, method_1020 and method_1021 using the factor 15.0, then checked against a
        // radius of 19.
        ClientVisuals.register(SkyBreaker.VISUAL,
                (p, casterId, own) -> new SkyBreakerVisual(p,
                        own || Zone.near(p.get(0).method_1019(p.get(1).method_1020(p.get(0)).method_1021(15.0)),
                                19.0)));
        // The gravity visual checks the second position, p[1], with an 11.5 radius instead of the
        // first.
        ClientVisuals.register(GravityGauntlet.VISUAL,
                (p, casterId, own) -> new GravityVisual(p,
                        own || Zone.near(p.get(1), 11.5)));
        ClientVisuals.register(BloodMoonScythe.VISUAL,
                (p, casterId, own) -> new BloodMoonVisual(p,
                        own || Zone.near(p.get(0), 20.0)));
        // Frost, like the singularity, uses just p[0] and ignores the flag.
        ClientVisuals.register(FrostLance.VISUAL,
                (p, casterId, own) -> new FrostVisual(p.get(0)));
        // The crystal and gaia effects come from static NatureVisuals factories that receive only
        // the position list, without the caster id or flag.
        ClientVisuals.register(CrystalScepter.VISUAL,
                (p, casterId, own) -> NatureVisuals.crystal(p));
        ClientVisuals.register(GaiaStaff.VISUAL,
                (p, casterId, own) -> NatureVisuals.gaia(p));
        // Genesis has the widest range of any factory here, 46 around p[1], followed by judgement
        // at 40 around p[1].
        ClientVisuals.register(GenesisBlade.VISUAL,
                (p, casterId, own) -> new GenesisVisual(p,
                        own || Zone.near(p.get(1), 46.0)));
        ClientVisuals.register(JudgementBlade.VISUAL,
                (p, casterId, own) -> new JudgementVisual(p,
                        own || Zone.near(p.get(1), 40.0)));
        // The nova charge is the only non-weapon registration that builds a dedicated visual,
        // using p[0] alone.
        ClientVisuals.register(NovaCharges.VISUAL,
                (p, casterId, own) -> new NovaBlastVisual(p.get(0)));
        ClientVisuals.register(CycloneHalberd.VISUAL,
                (p, casterId, own) -> new CycloneVisual(p));
        // The mirror blade and cake scepter both test p[0] with an 18 radius.
        ClientVisuals.register(MirrorBlade.VISUAL,
                (p, casterId, own) -> new MirrorVisual(p,
                        own || Zone.near(p.get(0), 18.0)));
        // The trident wave, like the cyclone above, takes the full list and no flag.
        ClientVisuals.register(AbyssTrident.VISUAL,
                (p, casterId, own) -> new WaveVisual(p));
        // Each scroll and relic kind maps onto the matching SpellVisual kind and passes the raw
        // own flag without any Zone distance test.
        ClientVisuals.register(ScrollItem.Kind.BLINK.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.BLINK, p, own));
        ClientVisuals.register(ScrollItem.Kind.SHOCKWAVE.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.SHOCKWAVE, p, own));
        ClientVisuals.register(ScrollItem.Kind.HEAL.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.HEAL, p, own));
        ClientVisuals.register(ScrollItem.Kind.THUNDER.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.THUNDER, p, own));
        ClientVisuals.register(RelicItem.Kind.CYCLONE.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.CYCLONE, p, own));
        ClientVisuals.register(RelicItem.Kind.MIRROR.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.MIRROR, p, own));
        ClientVisuals.register(RelicItem.Kind.ABYSS.visual,
                (p, casterId, own) -> new SpellVisual(
                        SpellVisual.Kind.ABYSS, p, own));
        // The tesseract uses a 22 radius around p[0].
        ClientVisuals.register(Tesseract.VISUAL,
                (p, casterId, own) -> new TesseractVisual(p,
                        own || Zone.near(p.get(0), 22.0)));
        ClientVisuals.register(CakeScepter.VISUAL,
                (p, casterId, own) -> new CakeVisual(p,
                        own || Zone.near(p.get(0), 18.0)));
        // The dragon takes p[0] and p[1] as separate arguments and tests nearness against p[1]
        // with a 12 radius, so the list must hold at least two entries.
        ClientVisuals.register(DragonScepter.VISUAL,
                (p, casterId, own) -> new DragonVisual(p.get(0), p.get(1),
                        own || Zone.near(p.get(1), 12.0)));
    }
}
