#version 330

uniform sampler2D InSampler;

// Written by PostFx.render, one std140 vec4 per row, in this order.
layout(std140) uniform StarfallFx {
    vec4 Shockwave;   // xy: centre (screen uv), z: ring radius (screen heights), w: strength
    vec4 Screen;      // x: chromatic aberration, y: vignette, z: aspect (width / height), w: 1
    vec4 Lens;        // xy: centre (screen uv), z: radius (screen heights), w: strength
    vec4 Grade;       // x: desaturation, y: tint strength, z: lens swirl, w: 0
    vec4 TintColor;   // rgb: tint colour, a: 1
    vec4 Duotone;     // x: duotone strength, y: glitch, z: time in seconds (wraps at 100), w: 4
    vec4 DuoDark;     // rgb: duotone dark colour, a: 1
    vec4 DuoLight;    // rgb: duotone light colour, a: 1
    vec4 TexelSize;   // xy: 1 / size in pixels, zw: size in pixels
    vec4 Impact;      // x: speed lines, y: impact frame, z: 1 if inverted, w: 0
    vec4 InkColor;    // rgb: impact frame ink colour, a: 1
    vec4 Swirl;       // xy: centre (screen uv), z: radius (screen heights), w: signed strength
    vec4 Shatter;     // x: ripple, y: shatter amount, zw: shatter centre (screen uv)
};

in vec2 texCoord;

out vec4 fragColor;

float hash(float n) {
    return fract(sin(n * 127.1) * 43758.5453);
}

vec2 rotate(vec2 v, float a) {
    float c = cos(a);
    float s = sin(a);
    return vec2(v.x * c - v.y * s, v.x * s + v.y * c);
}

// Angle of v in 0..1 turns; 0 for the zero vector, where atan is undefined.
float turns(vec2 v) {
    return dot(v, v) > 1.0e-10 ? (atan(v.y, v.x) + 3.1415927) / 6.2831853 : 0.0;
}

float luma(vec3 c) {
    return dot(c, vec3(0.2126, 0.7152, 0.0722));
}

void main() {
    float aspect = Screen.z;
    vec2 toAspect = vec2(aspect, 1.0);
    float time = Duotone.z;
    vec2 uv = texCoord;
    float ring = 0.0;

    // Shockwave: a ring around the centre pushes the image outward where it passes.
    if (Shockwave.w > 0.0) {
        vec2 d = (uv - Shockwave.xy) * toAspect;
        float dist = length(d);
        float x = (dist - Shockwave.z) * 14.0;
        ring = Shockwave.w * exp(-x * x);
        if (dist > 0.0001) {
            uv -= (d / dist) / toAspect * ring * 0.04;
        }
    }

    // Lens: magnifies inside its radius and twists by the swirl amount.
    if (Lens.w > 0.0 && Lens.z > 0.0) {
        vec2 d = (uv - Lens.xy) * toAspect;
        float k = Lens.w * (1.0 - smoothstep(0.0, Lens.z, length(d)));
        d = rotate(d * (1.0 - 0.4 * k), k * Grade.z * 2.0);
        uv = Lens.xy + d / toAspect;
    }

    // Swirl: twirls the image around its centre, strongest at the middle.
    if (Swirl.w != 0.0 && Swirl.z > 0.0) {
        vec2 d = (uv - Swirl.xy) * toAspect;
        float f = max(0.0, 1.0 - length(d) / Swirl.z);
        d = rotate(d, Swirl.w * f * f * 3.0);
        uv = Swirl.xy + d / toAspect;
    }

    // Ripple: a gentle wave across the screen.
    if (Shatter.x > 0.0) {
        uv += vec2(sin(uv.y * 40.0 + time * 6.0), cos(uv.x * 40.0 + time * 6.0)) * 0.004 * Shatter.x;
    }

    // Shatter: the screen splits into wedge shards around the centre, each pushed out a little.
    if (Shatter.y > 0.0) {
        vec2 d = (uv - Shatter.zw) * toAspect;
        float shard = floor(turns(d) * 12.0);
        float a = (shard + 0.5) / 12.0 * 6.2831853 - 3.1415927;
        uv -= vec2(cos(a), sin(a)) / toAspect * Shatter.y * 0.05 * (0.5 + hash(shard));
    }

    // Glitch (with the duotone): horizontal bands jump sideways.
    float glitch = Duotone.x * Duotone.y;
    if (glitch > 0.0) {
        float band = floor(uv.y * 40.0) + floor(time * 12.0) * 13.0;
        uv.x += (hash(band) - 0.5) * 0.05 * glitch * step(0.7, hash(band + 7.0));
    }

    // Chromatic aberration: red and blue split away from the screen centre.
    vec2 split = (uv - 0.5) * Screen.x * 2.0;
    vec3 color = vec3(texture(InSampler, uv + split).r,
                      texture(InSampler, uv).g,
                      texture(InSampler, uv - split).b);
    color += vec3(ring * 0.15);

    // Desaturation, tint, duotone.
    color = mix(color, vec3(luma(color)), clamp(Grade.x, 0.0, 1.0));
    color = mix(color, color * TintColor.rgb, clamp(Grade.y, 0.0, 1.0));
    color = mix(color, mix(DuoDark.rgb, DuoLight.rgb, luma(color)), clamp(Duotone.x, 0.0, 1.0));

    vec2 fromCentre = (texCoord - 0.5) * toAspect;

    // Speed lines: white radial streaks toward the edges.
    if (Impact.x > 0.0) {
        float sector = floor(turns(fromCentre) * 90.0);
        float streak = step(0.85, hash(sector + floor(time * 20.0) * 91.0));
        color = mix(color, vec3(1.0), streak * smoothstep(0.25, 0.8, length(fromCentre)) * Impact.x * 0.6);
    }

    // Impact frame: the image becomes two flat tones, ink and black (swapped when inverted).
    if (Impact.y > 0.0) {
        float lit = step(0.35, luma(color));
        vec3 tone = Impact.z > 0.5 ? mix(InkColor.rgb, vec3(0.0), lit) : mix(vec3(0.0), InkColor.rgb, lit);
        color = mix(color, tone, clamp(Impact.y, 0.0, 1.0));
    }

    // Vignette: darkens the edges.
    color *= 1.0 - Screen.y * smoothstep(0.35, 1.0, length(fromCentre));

    fragColor = vec4(color, 1.0);
}
