/*
 * Plays a timed client-side effect in which a four-dimensional hypercube is built, projected,
 * moved and scaled on a fixed schedule of ticks. tick advances the shared age counter, plays
 * sounds only while space() holds, and reports completion once END is reached. render, post and
 * camera each read age plus the partial tick as t and choose their stage from the Tesseract tick
 * constants, so they stay in step without calling one another. For the cinematic viewer, a scaled
 * space scene staged above the rift replaces the ordinary cube path between the space cuts. All
 * random placement is fixed at construction from the rift position.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.registry.ModSounds;
import com.velnenix.weapon.Tesseract;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;

/**
 * Client-side cutscene for the Tesseract: a rotating 4D hypercube rises from the caster's hand,
 * the viewer (with the cinematic camera on) is taken through a space sequence, and the cube
 * then descends onto its core, inverts and collapses in a burst.
 */
@Environment(EnvType.CLIENT)
public class TesseractVisual implements ClientVisual {
	// Point p ∈ {-1,+1}^4; edge = adjacent pair, face = plane of a coordinate pair.
	private static final double[][] VERTS = new double[16][4];
	/**
	 * Filled by the static block: each of the 16 vertices connects to 4 neighbours, and counting
	 * each pair once gives 16*4/2 = 32 edges.
	 */
	private static final int[][] EDGES = new int[32][2];
	/**
	 * There are 6 coordinate pairs, each with 4 base vertices that have both bits clear, giving
	 * 6*4 = 24 square faces.
	 */
	private static final int[][] FACES = new int[24][4];

	private static final int STARS = 520;
	private static final int GALAXY_COUNT = 48;
	/**
	 * Galaxy i uses tint i % 6, so the tints repeat in a cycle across all 48 galaxies.
	 */
	private static final int[] GALAXY_TINTS = { 0xffffff, 0xbfd8ff, 0xffd8b0, 0xe0b8ff, 0xa8fff0, 0xffb8d8 };

	// Height above the rift where the space scene is staged, and the backdrop's radius.
	private static final double STAGE = 1200.0;
	private static final double BACKDROP = 250.0;
	// Earth's radius at scene scale 1.
	private static final double EARTH = 40.0;
	/**
	 * A fixed light direction, shared by the sun billboard and the lighting of the Earth planet.
	 */
	private static final class_243 SUN = new class_243(0.8, 0.35, -0.5).method_1029();

	/**
	 * center, caster and the point after them come from the constructor list, which must hold at
	 * least three entries.
	 */
	private final class_243 center;
	private final class_243 caster;
	private final class_243 fwd;
	private final class_243 side;
	private final class_243 core;
	private final class_243 stage;
	private final boolean viewer;

	private final class_243[] stars = new class_243[STARS];
	private final float[] starSize = new float[STARS];
	private final class_243[] galaxyPos = new class_243[GALAXY_COUNT];
	private final class_243[] galaxyAxis = new class_243[GALAXY_COUNT];
	private final double[] galaxySize = new double[GALAXY_COUNT];

	/**
	 * Ticks since creation; it is only advanced in tick and read with partialTick added for
	 * sub-tick timing.
	 */
	private int age;

	static {
		// Bit k of the index picks the sign of coordinate k, so index 5 (binary 0101) becomes (+1,
		// -1, +1, -1).
		for (int i = 0; i < 16; i++) {
			for (int k = 0; k < 4; k++) {
				VERTS[i][k] = ((i >> k) & 1) == 1 ? 1.0 : -1.0;
			}
		}
		int e = 0;
		for (int i = 0; i < 16; i++) {
			for (int k = 0; k < 4; k++) {
				// Flipping one bit gives a neighbour, and keeping only j > i stops each edge from
				// being stored twice.
				int j = i ^ (1 << k);
				if (j > i) {
					EDGES[e++] = new int[] { i, j };
				}
			}
		}
		int f = 0;
		for (int a = 0; a < 4; a++) {
			for (int b = a + 1; b < 4; b++) {
				for (int fixed = 0; fixed < 16; fixed++) {
					// Only vertices with bits a and b both clear act as the base, so each face is
					// listed once.
					if ((fixed & ((1 << a) | (1 << b))) == 0) {
						// The corners run base, +a, +a+b, +b, a closed loop around the square, so
						// the quad does not cross itself.
						FACES[f++] = new int[] { fixed, fixed | (1 << a), fixed | (1 << a) | (1 << b), fixed | (1 << b) };
					}
				}
			}
		}
	}

	public TesseractVisual(List<class_243> points, boolean viewer) {
		this.center = points.get(0);
		this.caster = points.get(1);
		this.fwd = points.get(2).method_1020(this.caster).method_1029();
		this.side = new class_243(-this.fwd.field_1350, 0.0, this.fwd.field_1352);
		this.core = Tesseract.core(this.center);
		this.stage = this.center.method_1031(0.0, STAGE, 0.0);
		this.viewer = viewer;
		// All randomness is seeded off the rift position so every client sees the same sky.
		Random random = new Random(Double.doubleToLongBits(this.center.field_1352 * 31.0 + this.center.field_1350));
		for (int i = 0; i < STARS; i++) {
			// A Fibonacci spread gives an even covering of directions, and a small Gaussian jitter
			// of 0.04 breaks up its regular pattern.
			this.stars[i] = Fx.fibonacci(i, STARS).method_1031(random.nextGaussian() * 0.04, random.nextGaussian() * 0.04, random.nextGaussian() * 0.04).method_1029();
			// Raising a uniform value to the fourth power biases sizes toward small: u = 0.5 gives
			// 0.25 + 0.0625*1.6 = 0.35, while the largest possible size is 1.85.
			this.starSize[i] = 0.25F + (float) Math.pow(random.nextFloat(), 4.0) * 1.6F;
		}
		for (int i = 0; i < GALAXY_COUNT; i++) {
			// Scaling the middle component by 0.45 flattens the galaxy directions toward a band.
			class_243 dir = new class_243(random.nextGaussian(), random.nextGaussian() * 0.45, random.nextGaussian()).method_1029();
			// Distances fall between 5000 and 60000 scene units before scale() shrinks them.
			this.galaxyPos[i] = dir.method_1021(5000.0 + random.nextDouble() * 55000.0);
			this.galaxyAxis[i] = new class_243(random.nextGaussian(), random.nextGaussian() + 1.0, random.nextGaussian()).method_1029();
			this.galaxySize[i] = 1200.0 + random.nextDouble() * 6500.0;
		}
	}

	/** The space sequence plays only for the viewer, and only with the cinematic camera enabled. */
	private boolean space() {
		return this.viewer && CinematicCamera.ENABLED;
	}

	@Override
	public boolean tick() {
		// Sounds fire on exact ticks, so each one plays once, and only for a viewer with the
		// cinematic camera on.
		this.age++;
		if (this.space()) {
			if (this.age == Tesseract.SPACE_IN) {
				this.ui(ModSounds.MOON, 0.5F, 1.0F);
				this.ui(class_3417.field_43154, 0.5F, 1.0F);
			}
			if (this.age == Tesseract.GALAXIES) {
				this.ui(ModSounds.WHOOSH, 0.45F, 1.0F);
				this.ui(ModSounds.CHARGE, 0.4F, 0.8F);
			}
			if (this.age == Tesseract.UNIVERSE) {
				this.ui(class_3417.field_14981, 0.6F, 1.0F);
				this.ui(ModSounds.GLITCH, 0.5F, 0.8F);
			}
			if (this.age == 124) {
				this.ui(ModSounds.MOON, 0.7F, 1.0F);
			}
			if (this.age == Tesseract.PLUNGE) {
				this.ui(ModSounds.WHOOSH, 0.8F, 1.0F);
				this.ui(ModSounds.RUMBLE, 0.8F, 1.0F);
			}
			if (this.age == 165) {
				this.ui(ModSounds.IMPACT, 1.4F, 0.8F);
			}
		}
		// Returns true from END onward, which ends the effect.
		return this.age >= Tesseract.END;
	}

	private static void ui(class_3414 sound, float pitch, float volume) {
		class_310.method_1551().method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
	}

	// ---- sequence clock (ticks since rift open; 20t = 1s) ----

	private class_243 hand() {
		// Offsets from the caster by 0.9 along fwd and 0.35 along side, then lifts the point by
		// 2.3.
		return this.caster.method_1019(this.fwd.method_1021(0.9)).method_1019(this.side.method_1021(0.35)).method_1031(0.0, 2.3, 0.0);
	}

	private static double smooth(double k) {
		// Clamps k first, then applies the smoothstep 3k² − 2k³; for example, k = 0.25 gives
		// 0.0625 * 2.5 = 0.156.
		k = class_3532.method_15350(k, 0.0, 1.0);
		return k * k * (3.0 - 2.0 * k);
	}

	private static double geo(double a, double b, double k) {
		// Interpolates the logarithms, so equal steps in k multiply the value by the same factor;
		// halfway from 1 to 0.0035 gives about 0.059.
		return Math.exp(class_3532.method_16436(k, Math.log(a), Math.log(b)));
	}

	private class_243 position(float t) {
		if (t < Tesseract.RISE) {
			return this.hand();
		}
		if (t < Tesseract.SKY) { // rises away from the hand
			double k = (t - Tesseract.RISE) / 20.0F;
			// Height grows with k², so 20 ticks after RISE the cube is 220 above the hand,
			// accelerating upward.
			return this.hand().method_1031(0.0, k * k * 220.0, 0.0);
		}
		if (t < Tesseract.EXPAND) { // descends onto the core
			double k = (t - Tesseract.SKY) / 20.0F;
			// Uses (1 − k)², so the cube starts 160 above the core and slows as it lands at k = 1,
			// 20 ticks after SKY.
			return this.core.method_1031(0.0, 160.0 * (1.0 - k) * (1.0 - k), 0.0);
		}
		return this.core;
	}

	private double size(float t) {
		if (t < Tesseract.RISE) {
			// Grows from nothing to 0.35 over the first 10 ticks, with the overshoot that
			// easeOutBack gives.
			return 0.35 * Fx.easeOutBack(Math.min(1.0F, t / 10.0F));
		}
		if (t < Tesseract.SKY) {
			return class_3532.method_16436(class_3532.method_15363((t - Tesseract.RISE) / 10.0F, 0.0F, 1.0F), 0.35, 1.4);
		}
		if (t < Tesseract.EXPAND) {
			return 1.6;
		}
		if (t < Tesseract.FOLD) { // unfolds to full size
			return 1.6 + (Tesseract.SIZE - 1.6) * Fx.easeOutBack((t - Tesseract.EXPAND) / 14.0F);
		}
		if (t < Tesseract.COLLAPSE) {
			// Pulses by ±4% around SIZE while the inversion plays.
			return Tesseract.SIZE * (1.0 + 0.04 * Math.sin(t * 0.5));
		}
		if (t < Tesseract.BOOM) {
			double k = (t - Tesseract.COLLAPSE) / 8.0F;
			// Shrinks quadratically over 8 ticks; at k = 0.5 the cube is still 75% of SIZE, and it
			// reaches zero at BOOM.
			return Tesseract.SIZE * (1.0 - k * k);
		}
		return 0.0;
	}

	private static double spin(float t) {
		double base = t * 0.035;
		if (t > Tesseract.FOLD) {
			// After FOLD the spin accelerates, adding 0.6 rad 20 ticks past FOLD; clamping at BOOM
			// freezes this extra term, leaving only the steady 0.035 rad per tick.
			base += Math.pow((Math.min(t, Tesseract.BOOM) - Tesseract.FOLD) / 20.0, 2.0) * 0.6;
		}
		return base;
	}

	/** Rotate (xw, zw, yw planes) and project the 16 4D corners; perspective uses the 4th coordinate. */
	private static class_243[] project(float t, double size, double[] wOut) {
		double a = spin(t);
		double cxw = Math.cos(a), sxw = Math.sin(a);
		// Each plane turns at a different rate and phase, so the motion never repeats as a simple
		// rotation.
		double czw = Math.cos(a * 0.7 + 1.0), szw = Math.sin(a * 0.7 + 1.0);
		double cyw = Math.cos(a * 0.43), syw = Math.sin(a * 0.43);
		double yaw = t * 0.012;
		double cy = Math.cos(yaw), sy = Math.sin(yaw);
		class_243[] out = new class_243[16];
		for (int i = 0; i < 16; i++) {
			double x = VERTS[i][0], y = VERTS[i][1], z = VERTS[i][2], w = VERTS[i][3];
			double nx = x * cxw - w * sxw;
			w = x * sxw + w * cxw;
			x = nx;
			double nz = z * czw - w * szw;
			w = z * szw + w * czw;
			z = nz;
			double ny = y * cyw - w * syw;
			w = y * syw + w * cyw;
			y = ny;
			// A rotated vertex has length 2, so |w| ≤ 2 and the denominator stays between 0.9 and
			// 4.3; at w = 2 the factor is about 2.89, and at w = −2 it is about 0.6.
			double persp = 2.6 / (2.6 - w * 0.85);
			double px = x * persp, py = y * persp, pz = z * persp;
			// A final slow yaw of 0.012 rad per tick about the vertical, applied after the 4D
			// projection.
			double rx = px * cy - pz * sy;
			double rz = px * sy + pz * cy;
			// wOut must hold at least 16 entries; it receives each vertex's post-rotation w, which
			// is used for colouring.
			wOut[i] = w;
			out[i] = new class_243(rx, py, rz).method_1021(size);
		}
		return out;
	}

	private static int edgeColor(double w) {
		// Maps w from [−1, 1] onto [0, 1], blending from 0x5af0ff at w ≤ −1 to 0xff4ad8 at w ≥ 1.
		float k = (float) class_3532.method_15350((w + 1.0) / 2.0, 0.0, 1.0);
		int r = (int) class_3532.method_16439(k, 90.0F, 255.0F);
		int g = (int) class_3532.method_16439(k, 240.0F, 74.0F);
		int b = (int) class_3532.method_16439(k, 255.0F, 216.0F);
		return (r << 16) | (g << 8) | b;
	}

	/** Wireframe edges coloured by 4D depth; when full, also vertex glows and the 24 faces. */
	private static void drawHypercube(FxDraw d, float t, class_243 at, double size, float alpha, boolean full) {
		// Skips drawing when the cube is too small or too faint to see, which includes size 0
		// after BOOM.
		if (size <= 0.02 || alpha <= 0.01F) {
			return;
		}
		double[] w = new double[16];
		class_243[] v = project(t, size, w);
		double width = Math.max(0.03, size * 0.018);
		for (int[] e : EDGES) {
			class_243 a = at.method_1019(v[e[0]]);
			class_243 b = at.method_1019(v[e[1]]);
			int ca = edgeColor(w[e[0]]);
			int cb = edgeColor(w[e[1]]);
			// Each edge is drawn twice: a wide translucent halo coloured by the w of its
			// endpoints, then a thin white core.
			d.beam(a, b, width * 3.0, width * 3.0, FxDraw.argb(alpha * 0.35F, ca), FxDraw.argb(alpha * 0.35F, cb), -t * 0.5F);
			d.beam(a, b, width, width, FxDraw.argb(alpha, 0xffffff), FxDraw.argb(alpha, 0xffffff), -t * 0.5F);
		}
		if (!full) {
			return;
		}
		for (int i = 0; i < 16; i++) {
			class_243 p = at.method_1019(v[i]);
			float pulse = 0.8F + 0.2F * class_3532.method_15374(t * 0.6F + i);
			d.billboard(FxRenderTypes.FLARE, p, size * 0.22 * pulse, t * 0.1 + i, FxDraw.argb(alpha, 0xffffff));
			d.billboard(FxRenderTypes.GLOW, p, size * 0.3, 0.0, FxDraw.argb(alpha * 0.6F, edgeColor(w[i])));
		}
		for (int[] f : FACES) {
			// Each face takes the colour of its average w, at only 9% opacity.
			double wAvg = (w[f[0]] + w[f[1]] + w[f[2]] + w[f[3]]) / 4.0;
			d.quad(FxRenderTypes.CUBE_FACE, at.method_1019(v[f[0]]), at.method_1019(v[f[1]]), at.method_1019(v[f[2]]), at.method_1019(v[f[3]]),
					FxDraw.argb(alpha * 0.09F, edgeColor(wAvg)));
		}
	}

	/**
	 * Scale factor of the space scene over time, computed per frame so sub-tick interpolation
	 * stays smooth; zooms are interpolated geometrically.
	 */
	private static double scale(float t) {
		if (t < Tesseract.GALAXIES) {
			// Grows from 0.35 to 1 over 40 ticks after SPACE_IN.
			return class_3532.method_16436(smooth((t - Tesseract.SPACE_IN) / 40.0F), 0.35, 1.0);
		}
		if (t < Tesseract.UNIVERSE) {
			// Zooms out from 1 to 0.0035 over 28 ticks, so scene distances shrink by about 285
			// times.
			return geo(1.0, 0.0035, smooth((t - Tesseract.GALAXIES) / 28.0F));
		}
		if (t < 122.0F) {
			return 0.0035;
		}
		if (t < Tesseract.PLUNGE) {
			// The zoom back toward 0.9 starts 10 ticks after UNIVERSE and takes 24 ticks; smooth
			// clamps k, so any time before that start keeps the value it had at the start.
			return geo(0.0035, 0.9, smooth((t - Tesseract.UNIVERSE - 10.0F) / 24.0F));
		}
		return geo(0.9, 3.0, smooth((t - Tesseract.PLUNGE) / 20.0F));
	}

	/** The hypercube's size in the space scene before scaling. */
	private static double cubeSize(float t) {
		if (t < 122.0F) {
			return 60000.0;
		}
		if (t < Tesseract.PLUNGE) {
			// The 0.8 exponent raises eased values in (0, 1), so the shrink from 60000 to 20 runs
			// ahead of the zoom; at the held scale of 0.0035 the cube spans 210, then 18 once
			// scale reaches 0.9.
			return geo(60000.0, 20.0, Math.pow(smooth((t - Tesseract.UNIVERSE - 10.0F) / 24.0F), 0.8));
		}
		return 20.0;
	}

	/** How far above the stage the cube's centre hovers, before scaling. */
	private static double cubeHeight(float t) {
		if (t < 122.0F) {
			return 0.0;
		}
		if (t < Tesseract.PLUNGE) {
			return class_3532.method_16436(smooth((t - Tesseract.UNIVERSE - 10.0F) / 24.0F), 0.0, 75.0);
		}
		double k = (t - Tesseract.PLUNGE) / 20.0F;
		// Sinks from 75 to 41 along k², starting slowly after PLUNGE.
		return class_3532.method_16436(k * k, 75.0, 41.0);
	}

	/** Slow orbit around the stage point (direction only; callers scale by altitude). */
	private class_243 orbit(float t) {
		// The orbit starts 0.6 rad from the angle of fwd's horizontal components and drifts at
		// 0.004 rad per tick.
		double ang = Math.atan2(-this.fwd.field_1350, -this.fwd.field_1352) + 0.6 + t * 0.004;
		double el = 0.22;
		// Because cos²·(cos² + sin²) + sin² = 1, the result is always a unit vector at an
		// elevation of 0.22 rad.
		return new class_243(Math.cos(ang) * Math.cos(el), Math.sin(el), Math.sin(ang) * Math.cos(el));
	}

	/** The space-sequence camera: rides {@link #orbit}, then moves in above the stage. */
	private class_243 spaceEye(float t) {
		class_243 far = this.stage.method_1019(this.orbit(t).method_1021(115.0));
		if (t < Tesseract.PLUNGE) {
			return far;
		}
		double s = scale(t);
		class_243 above = this.stage.method_1031(0.0, 40.0 * s + 34.0, 0.0)
				.method_1019(this.orbit(t).method_18805(1.0, 0.0, 1.0).method_1029().method_1021(38.0));
		// Over the 20 ticks after PLUNGE, the camera blends from the orbit point to the spot above
		// the stage.
		return far.method_35590(above, smooth((t - Tesseract.PLUNGE) / 20.0F));
	}

	private class_243 spaceLook(float t) {
		if (t < Tesseract.PLUNGE) {
			// Looks at half the cube's height until the plunge, then blends onto the cube centre
			// within 6 ticks.
			return t < 122.0F ? this.stage : this.stage.method_1031(0.0, cubeHeight(t) * scale(t) * 0.5, 0.0);
		}
		return this.stage.method_35590(this.stage.method_1031(0.0, cubeHeight(t) * scale(t), 0.0), smooth((t - Tesseract.PLUNGE) / 6.0F));
	}

	/** The whole universe: sky, sun, galaxies, Earth — all following one scale curve. */
	private void renderSpace(FxDraw d, float t) {
		class_243 cam = d.cameraPos();
		// Star dome at a fixed distance around the camera.
		for (int i = 0; i < STARS; i++) {
			float twinkle = 0.75F + 0.25F * class_3532.method_15374(t * 0.3F + i * 1.7F);
			// Stars and sun are placed relative to the camera at 238 and 230, inside the 250
			// backdrop, so they keep their apparent size whatever the zoom.
			d.billboard(FxRenderTypes.FLARE, cam.method_1019(this.stars[i].method_1021(238.0)), this.starSize[i] * 1.6, i,
					FxDraw.argb(twinkle, i % 9 == 0 ? 0xbfd8ff : 0xffffff));
		}
		class_243 sun = cam.method_1019(SUN.method_1021(230.0));
		d.billboard(FxRenderTypes.GLOW, sun, 70.0, 0.0, FxDraw.argb(0.55F, 0xffd8a0));
		d.billboard(FxRenderTypes.FLARE, sun, 26.0, t * 0.002, FxDraw.argb(1.0F, 0xffffff));

		double s = scale(t);
		for (int i = 0; i < GALAXY_COUNT; i++) {
			class_243 p = this.stage.method_1019(this.galaxyPos[i].method_1021(s));
			double size = this.galaxySize[i] * s;
			// Culls galaxies too small to see or beyond 235, which would fall outside the backdrop
			// sphere.
			if (size < 0.5 || p.method_1022(cam) > 235.0) {
				continue;
			}
			int tint = GALAXY_TINTS[i % GALAXY_TINTS.length];
			d.disc(FxRenderTypes.GALAXY, p, this.galaxyAxis[i], size, t * 0.004 + i, FxDraw.argb(0.95F, tint));
			d.billboard(FxRenderTypes.GLOW, p, size * 0.5, 0.0, FxDraw.argb(0.25F, tint));
		}
		// A large galaxy disc, visible only in a middle range of scales.
		double milky = 26000.0 * s;
		// Visible only for s between about 0.000077 and 0.035; at the held s = 0.0035 the disc is
		// 91 across.
		if (milky > 2.0 && milky < 900.0) {
			d.disc(FxRenderTypes.GALAXY, this.stage.method_1019(new class_243(7000.0, -900.0, 3000.0).method_1021(s)),
					new class_243(0.15, 1.0, 0.1), milky, t * 0.002, FxDraw.argb(0.8F, 0xfff0e0));
		}
		// Earth: a lit planet when large enough, otherwise a point of light.
		double radius = EARTH * s;
		// Needs s > 0.015 to draw a lit sphere; at s = 0.0035 the radius is 0.14, so a fixed-size
		// glow stands in for it.
		if (radius > 0.6) {
			d.planet(FxRenderTypes.EARTH, this.stage, radius, t * 0.0015, SUN, 1.0F);
			d.billboard(FxRenderTypes.GLOW, this.stage, radius * 2.6, 0.0, FxDraw.argb(0.45F, 0x5aa8ff));
			d.billboard(FxRenderTypes.GLOW, this.stage, radius * 2.1, 0.0, FxDraw.argb(0.25F, 0xbfe8ff));
		} else {
			d.billboard(FxRenderTypes.GLOW, this.stage, 2.2, 0.0, FxDraw.argb(0.9F, 0x5aa8ff));
			d.billboard(FxRenderTypes.FLARE, this.stage, 1.4, t * 0.05, FxDraw.argb(1.0F, 0xffffff));
		}

		// ---- The cube: fades in huge, shrinks down onto the stage and rises above it ----
		if (t >= Tesseract.UNIVERSE) {
			float appear = class_3532.method_15363((t - Tesseract.UNIVERSE) / 8.0F, 0.0F, 1.0F);
			class_243 at = this.stage.method_1031(0.0, cubeHeight(t) * s, 0.0);
			double size = cubeSize(t) * s;
			// Vertex flares and faces are added only once the cube is under 60 across, so the huge
			// early cube is just a wireframe.
			drawHypercube(d, t, at, size, appear, size < 60.0);
			if (size < 60.0) {
				d.billboard(FxRenderTypes.GLOW, at, size * 1.4, 0.0, FxDraw.argb(0.35F * appear, 0xff4ad8));
			}
			if (t >= Tesseract.PLUNGE) {
				d.beam(at, at.method_1031(0.0, size * 4.0, 0.0), size * 0.08, size * 0.02,
						FxDraw.argb(0.5F, 0xffffff), FxDraw.argb(0.0F, 0x5af0ff), -t);
				d.billboard(FxRenderTypes.FLARE, at, size * 0.7, t * 0.1, FxDraw.argb(0.6F, 0xffffff));
			}
		}
	}

	/** Stars above the rift plus a band of glows arcing over the caster; identical for every client. */
	private void renderNightSky(FxDraw d, float t, float alpha) {
		if (alpha <= 0.01F) {
			return;
		}
		for (int i = 0; i < STARS; i++) {
			if (this.stars[i].field_1351 < 0.05) {
				continue;
			}
			float twinkle = 0.6F + 0.4F * class_3532.method_15374(t * 0.25F + i * 2.3F);
			d.billboard(FxRenderTypes.FLARE, this.center.method_1019(this.stars[i].method_1021(150.0)),
					this.starSize[i] * 6.0F, i, FxDraw.argb(alpha * twinkle, i % 7 == 0 ? 0xbfd8ff : 0xffffff));
		}
		// A band of glows arcing across the sky over the caster.
		for (int i = -8; i <= 8; i++) {
			double a = i / 8.0 * 1.3;
			class_243 dir = this.side.method_1021(Math.sin(a)).method_1019(this.fwd.method_1021(0.55 * Math.cos(a))).method_1031(0.0, 0.45 + 0.5 * Math.cos(a), 0.0).method_1029();
			d.billboard(FxRenderTypes.GLOW, this.caster.method_1019(dir.method_1021(150.0)), 55.0, 0.0,
					FxDraw.argb(0.3F * alpha, i % 2 == 0 ? 0xb8a8ff : 0x8ab8ff));
		}
	}

	/** Opacity of the dark backdrop: fades in before the space scene, out after it. */
	private float backdropAlpha(float t) {
		if (t < 32.0F) {
			return 0.0F;
		}
		if (t < Tesseract.SPACE_IN) {
			return (float) smooth((t - Tesseract.SPACE_IN + 12.0F) / 12.0F);
		}
		if (t < Tesseract.SKY) {
			return 1.0F;
		}
		return (float) (1.0 - smooth((t - Tesseract.SKY) / 6.0F));
	}

	@Override
	public void render(FxDraw d, float partialTick) {
		float t = this.age + partialTick;
		// Uses 43 as the start of the space scene here, while post and the ghost check use
		// SPACE_IN.
		boolean inSpace = this.space() && t >= 43.0F && t < Tesseract.SKY;

		// === Backdrop, night sky and space scene (viewer only) ===
		if (this.space()) {
			float back = this.backdropAlpha(t);
			if (back > 0.01F) {
				d.backdrop(BACKDROP, FxDraw.argb(back, 0x05030f), FxDraw.argb(back, 0x020108));
			}
			// The night sky is at full strength before SPACE_IN, then fades out over the 10 ticks
			// before EXPAND.
			this.renderNightSky(d, t, t < Tesseract.SPACE_IN ? 1.0F : class_3532.method_15363((Tesseract.EXPAND - t) / 10.0F, 0.0F, 1.0F));
			if (inSpace) {
				this.renderSpace(d, t);
			}
		}

		// === The cube + its trail ===
		if (!inSpace) {
			class_243 at = this.position(t);
			double size = this.size(t);
			// Fades the cube out over the 2 ticks up to t = 258.
			float fade = class_3532.method_15363((258.0F - t) / 2.0F, 0.0F, 1.0F);
			drawHypercube(d, t, at, size, fade, true);
			// Afterimage ghosts.
			int ghosts = t > Tesseract.FOLD ? 4 : 2;
			for (int g = 1; g <= ghosts; g++) {
				float back = t - g * 1.6F;
				// A ghost time inside the space window would draw the cube's off-scene path, so
				// those ghosts are skipped.
				if (back <= 0.0F || (back >= Tesseract.SPACE_IN && back < Tesseract.SKY)) {
					continue; // never echo across the scene cuts
				}
				drawHypercube(d, back, this.position(back), this.size(back), fade * (0.32F - g * 0.06F), false);
			}
			// Beam trailing below the rising cube.
			if (t >= Tesseract.RISE && t < Tesseract.SPACE_IN) {
				d.beam(at, at.method_1023(0.0, 26.0, 0.0), 0.6, 0.05, FxDraw.argb(0.9F, 0xffffff), FxDraw.argb(0.0F, 0x5af0ff), -t);
				d.billboard(FxRenderTypes.GLOW, at, 6.0, 0.0, FxDraw.argb(0.7F, 0xff4ad8));
				d.billboard(FxRenderTypes.FLARE, at, 4.0, t * 0.2, FxDraw.argb(0.9F, 0xffffff));
			}
			// Beam trailing above the descending cube.
			if (t >= Tesseract.SKY && t < Tesseract.EXPAND) {
				d.beam(at, at.method_1031(0.0, 30.0, 0.0), 0.9, 0.1, FxDraw.argb(0.9F, 0xffffff), FxDraw.argb(0.0F, 0xff4ad8), -t);
				d.billboard(FxRenderTypes.FLARE, at, 5.0, t * 0.2, FxDraw.argb(0.9F, 0xffffff));
			}
			// Charge-up aura, growing before the collapse.
			if (t < Tesseract.BOOM && t >= Tesseract.EXPAND) {
				float charge = t > Tesseract.COLLAPSE ? (t - Tesseract.COLLAPSE) / 8.0F : 0.0F;
				d.billboard(FxRenderTypes.GLOW, at, size * 0.8 + charge * 10.0F, 0.0, FxDraw.argb(0.45F + 0.5F * charge, 0xff4ad8));
				d.billboard(FxRenderTypes.FLARE, at, size * 0.5 + charge * 14.0F, t * 0.2, FxDraw.argb(0.7F + 0.3F * charge, 0xffffff));
			}
		}

		// ---- Ground square, two counter-spinning circles and beams from the corners to the core ----
		if (t >= Tesseract.EXPAND && t < 266.0F) {
			// Taking the min of the fade-in and fade-out ramps gives 10 ticks up after EXPAND and
			// 10 ticks down before 266.
			float a = class_3532.method_15363(Math.min((t - Tesseract.EXPAND) / 10.0F, (266.0F - t) / 10.0F), 0.0F, 1.0F);
			class_243 g = this.center.method_1031(0.0, 0.08, 0.0);
			// The corners run around a 32×32 square, so joining i to (i + 1) % 4 traces its
			// outline.
			class_243[] corners = { g.method_1031(-16.0, 0.0, -16.0), g.method_1031(16.0, 0.0, -16.0),
					g.method_1031(16.0, 0.0, 16.0), g.method_1031(-16.0, 0.0, 16.0) };
			for (int i = 0; i < 4; i++) {
				d.groundLine(corners[i], corners[(i + 1) % 4], 0.35, FxDraw.argb(0.8F * a, 0x5af0ff), t);
			}
			d.groundQuad(FxRenderTypes.CIRCLE_OUTER, g, 14.4, t * 0.02, FxDraw.argb(0.5F * a, 0xff4ad8));
			d.groundQuad(FxRenderTypes.CIRCLE_INNER, g, 8.8, -t * 0.03, FxDraw.argb(0.5F * a, 0x5af0ff));
			for (int i = 0; i < 4; i++) {
				d.beam(corners[i], this.core, 0.08, 0.3, FxDraw.argb(0.5F * a, 0x5af0ff), FxDraw.argb(0.0F, 0xff4ad8), -t);
			}
		}

		// ---- Collapse: flare, expanding hypercube, spinning discs, ground ring and wall ----
		float b = t - Tesseract.BOOM;
		if (b >= 0.0F && b < 40.0F) {
			// g falls linearly from 1 to 0 over the 40 ticks after BOOM and dims every burst
			// element.
			float g = 1.0F - b / 40.0F;
			d.billboard(FxRenderTypes.FLARE, this.core, 10.0 + 50.0 * Fx.easeOutCubic(b / 5.0F) * g, b * 0.05, FxDraw.argb(g, 0xffffff));
			d.billboard(FxRenderTypes.GLOW, this.core, 40.0F * g + 6.0F, 0.0, FxDraw.argb(0.8F * g, 0x5af0ff));
			// The burst cube grows 12% of SIZE per tick, so 10 ticks after BOOM it is 2.2 times
			// SIZE.
			drawHypercube(d, t, this.core, Tesseract.SIZE * (1.0 + b * 0.12), g * 0.7F, false);
			for (int i = 0; i < 5; i++) {
				// Disc axes are spread 1.26 rad apart, with differing tilts, so the five rings
				// cross one another.
				class_243 axis = new class_243(Math.cos(i * 1.26), 0.4 + 0.5 * Math.sin(i * 2.3), Math.sin(i * 1.26));
				d.disc(FxRenderTypes.CIRCLE_OUTER, this.core, axis, 4.0 + b * 1.4, b * 0.05 + i, FxDraw.argb(0.7F * g, i % 2 == 0 ? 0x5af0ff : 0xff4ad8));
			}
			d.ring(this.center.method_1031(0.0, 0.2, 0.0), Fx.easeOutCubic(b / 20.0F) * 30.0, 1.4 * g, FxDraw.argb(g, 0x5af0ff), t * 0.4F);
			d.wall(this.center, Fx.easeOutCubic(b / 16.0F) * 20.0, 10.0F * g, FxDraw.argb(0.6F * g, 0xff4ad8), FxDraw.argb(0.0F, 0x5af0ff), t * 0.3F);
		}
	}

	@Override
	public void post(PostFx.Frame frame, float partialTick) {
		float t = this.age + partialTick;
		double dist = frame.cameraPos().method_1022(this.core);
		boolean inSpace = this.space() && t >= Tesseract.SPACE_IN && t < Tesseract.SKY;
		// Strength falls off with distance from the core; the viewer always gets full strength.
		float near = this.viewer ? 1.0F : (float) class_3532.method_15350(1.0 - (dist - 30.0) / 40.0, 0.0, 1.0);
		if (near <= 0.0F) {
			return;
		}
		if (inSpace) {
			frame.vignette(0.3F);
			if (t >= Tesseract.GALAXIES && t < Tesseract.UNIVERSE) {
				// The sine hump rises to 0.35 at 14 ticks after GALAXIES and returns to 0 at 28.
				frame.speedLines(0.35F * (float) Math.sin(Math.PI * (t - Tesseract.GALAXIES) / 28.0));
			}
			if (t >= Tesseract.UNIVERSE && t < 120.0F) {
				frame.aberration(0.03F * (1.0F - (t - Tesseract.UNIVERSE) / 8.0F));
			}
			if (t >= 122.0F && t < Tesseract.PLUNGE) {
				frame.speedLines(0.3F);
			}
			if (t >= Tesseract.PLUNGE) {
				frame.speedLines(0.4F + 0.6F * (t - Tesseract.PLUNGE) / 20.0F);
				frame.aberration(0.02F * (t - Tesseract.PLUNGE) / 20.0F);
			}
			// From 164 the screen flashes white until the scene cut.
			if (t >= 164.0F) {
				frame.impactFrame(1.0F, 0xffffff, true);
			}
			// The early return keeps the ground-scene tints and shockwaves from stacking on the
			// space frames.
			return; // no other effects during the space scene
		}
		// Night tint fading in before the space scene and out after it.
		float night = 0.0F;
		if (this.space()) {
			// Ramps in over 8 ticks from the start; after SKY it ramps in over 4 ticks and out by
			// 192.
			night = t < Tesseract.SPACE_IN ? class_3532.method_15363(t / 8.0F, 0.0F, 1.0F) : class_3532.method_15363(Math.min((t - Tesseract.SKY) / 4.0F, (192.0F - t) / 10.0F), 0.0F, 1.0F);
		}
		if (night > 0.0F) {
			frame.tint(0x081030, 0.55F * night);
			frame.vignette(0.4F * night);
		}
		if (t >= Tesseract.RISE && t < Tesseract.SPACE_IN) {
			frame.speedLines(0.7F * near);
		}
		if (t >= Tesseract.SKY && t < 168.0F && this.space()) {
			frame.impactFrame(1.0F, 0xffffff, true);
		}
		if (t >= 168.0F && t < Tesseract.EXPAND) {
			frame.speedLines(0.5F * near);
		}
		// env is 0 before SKY, reaches full 10 ticks after it, and drops to 0 over the last 16
		// ticks before END.
		float env = class_3532.method_15363(Math.min((t - Tesseract.SKY) / 10.0F, (Tesseract.END - t) / 16.0F), 0.0F, 1.0F);
		frame.vignette(0.35F * env * near);
		frame.tint(0xb89aff, 0.12F * env * near);
		if (t >= 184.0F && t < 198.0F) {
			// k runs 0 to 1 across the 14-tick shockwave window, growing the ring while its
			// strength fades.
			float k = (t - Tesseract.EXPAND + 2.0F) / 14.0F;
			frame.shockwave(this.core, 1.1F * (float) Fx.easeOutCubic(k), (1.0F - k) * near);
			frame.aberration(0.03F * (1.0F - k) * near);
		}
		// Inversion: duotone with periodic snaps, plus a swirl around the core.
		if (t >= Tesseract.FOLD && t < 252.0F) {
			float k = class_3532.method_15363(Math.min((t - Tesseract.FOLD) / 8.0F, (252.0F - t) / 6.0F), 0.0F, 1.0F);
			// Snaps fall on 2 of every 9 ticks counted from FOLD, briefly giving full duotone plus
			// aberration.
			boolean snap = ((int) t - Tesseract.FOLD) % 9 < 2;
			frame.duotone(0.85F * k * near, snap ? 1.0F : 0.25F, 0x0a0420, 0x5af0ff);
			frame.swirl(this.core, 5.58, 0.35F * k * near * class_3532.method_15374(t * 0.08F));
			if (snap) {
				frame.aberration(0.03F * near);
			}
		}
		if (t >= Tesseract.COLLAPSE && t < Tesseract.BOOM) {
			float k = (t - Tesseract.COLLAPSE) / 8.0F;
			// Lens strength and speed lines grow linearly over the 8 collapse ticks.
			frame.lens(this.core, 1.5 * k, 0.6F * k * near, 1.0F);
			frame.speedLines(k * near);
		}
		if (t >= Tesseract.BOOM && t < 261.0F) {
			// The last flag turns true from 258.5, the moment the fade hides the cube.
			frame.impactFrame(near, 0x5af0ff, t >= 258.5F);
		}
		if (t >= 259.0F && t < 284.0F) {
			// k runs over the 25 ticks from BOOM + 3, expanding the second, larger shockwave while
			// its strength fades.
			float k = (t - Tesseract.BOOM - 3.0F) / 25.0F;
			frame.shockwave(this.core, 1.4F * (float) Fx.easeOutCubic(k), (1.0F - k) * near);
			frame.aberration(0.04F * (1.0F - k) * near);
		}
	}

	@Override
	public void camera(CinematicCamera.Shot shot, float partialTick) {
		if (!this.viewer) {
			return;
		}
		float t = this.age + partialTick;
		// Eases in over 5 ticks and out over the 14 ticks before END; the next line applies the
		// same smoothstep as smooth.
		float blend = class_3532.method_15363(Math.min(t / 5.0F, (Tesseract.END - t) / 14.0F), 0.0F, 1.0F);
		if (blend <= 0.0F) {
			return;
		}
		blend = blend * blend * (3.0F - 2.0F * blend);

		class_243 eye;
		class_243 look;
		if (t < Tesseract.RISE) { // low shot toward the raised hand
			eye = this.caster.method_1020(this.fwd.method_1021(3.5)).method_1019(this.side.method_1021(1.3)).method_1031(0.0, 0.5, 0.0);
			look = this.caster.method_1019(this.fwd.method_1021(8.0)).method_1031(0.0, 6.0, 0.0)
					.method_35590(this.hand().method_1031(0.0, 14.0, 0.0), smooth(t / Tesseract.RISE) * 0.4);
		} else if (t < Tesseract.SPACE_IN) { // follow the rising cube
			class_243 cube = this.position(t);
			// The camera rises only once the cube is 14 above the caster, keeping the cube in
			// frame.
			double lift = Math.max(0.0, cube.field_1351 - this.caster.field_1351 - 14.0);
			eye = this.caster.method_1020(this.fwd.method_1021(6.0)).method_1019(this.side.method_1021(2.0)).method_1031(0.0, 1.5 + lift, 0.0);
			look = cube.method_1031(0.0, 4.0, 0.0);
		} else if (t < Tesseract.SKY) { // the space sequence
			eye = this.spaceEye(t);
			look = this.spaceLook(t);
		} else if (t < Tesseract.EXPAND) { // watch the cube descend
			eye = this.caster.method_1020(this.fwd.method_1021(3.0)).method_1019(this.side.method_1021(1.5)).method_1031(0.0, 1.0, 0.0);
			// Aims 30% of the way from the falling cube toward the core, anticipating the landing.
			look = this.position(t).method_35590(this.core, 0.3);
		} else if (t < Tesseract.FOLD) {
			eye = this.caster.method_1020(this.fwd.method_1021(4.0)).method_1019(this.side.method_1021(1.6)).method_1031(0.0, 2.4, 0.0);
			look = this.core;
		} else if (t < Tesseract.COLLAPSE) { // slow orbit during the inversion
			double k = (t - Tesseract.FOLD) / 48.0F;
			double ang = Math.atan2(-this.fwd.field_1350, -this.fwd.field_1352) + k * 1.6;
			// Sweeps 1.6 rad over 48 ticks at radius 30, dropping from 3 to 1 above the core.
			eye = this.core.method_1031(Math.cos(ang) * 30.0, 3.0 - k * 2.0, Math.sin(ang) * 30.0);
			look = this.core.method_1031(0.0, -2.0, 0.0);
		} else if (t < Tesseract.BOOM) { // creep in for the detonation
			double k = (t - Tesseract.COLLAPSE) / 8.0F;
			// Starts from the angle the inversion orbit reaches at k = 1, then closes in from 30
			// to 18 over 8 ticks.
			double ang = Math.atan2(-this.fwd.field_1350, -this.fwd.field_1352) + 1.6;
			eye = this.core.method_1031(Math.cos(ang) * class_3532.method_16436(k, 30.0, 18.0), 1.0,
					Math.sin(ang) * class_3532.method_16436(k, 30.0, 18.0));
			look = this.core;
		} else { // wide shot of the aftermath
			eye = this.center.method_1020(this.fwd.method_1021(30.0)).method_1019(this.side.method_1021(8.0)).method_1031(0.0, 3.0, 0.0);
			look = this.center.method_1031(0.0, 5.0, 0.0);
		}
		// blend lets the shot mix with the normal camera at the start and end of the effect.
		shot.set(eye, look, blend);
	}
}
