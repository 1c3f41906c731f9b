#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

// Distance range the MSDF atlases are generated with, in atlas pixels. Nothing sends it, so all
// four atlases (sf_bold, sf_regular, wtmico, brands) must be made with this same range.
const float PX_RANGE = 4.0;

void main() {
    vec3 s = texture(Sampler0, texCoord0).rgb;
    float median = max(min(s.r, s.g), min(max(s.r, s.g), s.b));
    // Distance range in screen pixels, so edges stay one pixel soft at any glyph size.
    vec2 unitRange = PX_RANGE / vec2(textureSize(Sampler0, 0));
    float screenRange = max(0.5 * dot(unitRange, 1.0 / max(fwidth(texCoord0), 1e-6)), 1.0);
    float a = clamp(screenRange * (median - 0.5) + 0.5, 0.0, 1.0);
    fragColor = vec4(vertexColor.rgb, vertexColor.a * a) * ColorModulator;
}
