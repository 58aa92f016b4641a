#version 330

#moj_import <minecraft:dynamictransforms.glsl>

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

// Energy strips (beams, rings, walls): no texture. U runs across the strip (0 and 1 at the
// edges), V along it and scrolls, so the strip is brightest along its middle and pulses along
// its length.
void main() {
    float across = 1.0 - abs(texCoord0.x * 2.0 - 1.0);
    float core = across * across * (3.0 - 2.0 * across);
    float pulse = 0.8 + 0.2 * sin(texCoord0.y * 6.2831853);
    vec4 color = vertexColor * ColorModulator;
    color.a *= core * pulse;
    if (color.a < 0.004) {
        discard;
    }
    fragColor = color;
}
