#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

float roundedBox(vec2 p, vec2 size, float radius) {
    radius = min(radius, 0.5 * min(size.x, size.y));
    vec2 q = abs(p) - 0.5 * size + radius;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
}

void main() {
    // u carries the theme radius level in its integer part and the quad's own 0..1 u in its fraction.
    float level = floor(texCoord0.x);
    vec2 uv = vec2(texCoord0.x - level, texCoord0.y);
    vec2 size = 1.0 / max(fwidth(texCoord0), 1e-6);
    // The level is in GUI pixels and no GUI scale is sent: 2 (the usual scale) turns it into pixels.
    float d = roundedBox((uv - 0.5) * size, size, level * 2.0);
    // Sampler0 is the scene at an eighth of full size, so the pixel under this fragment is at FragCoord / 8.
    vec3 scene = texture(Sampler0, gl_FragCoord.xy / (vec2(textureSize(Sampler0, 0)) * 8.0)).rgb;
    // A window is frostier than a HUD panel: part of the tint replaces the scene.
    fragColor = vec4(mix(scene * vertexColor.rgb, vertexColor.rgb, 0.12), vertexColor.a * clamp(0.5 - d, 0.0, 1.0)) * ColorModulator;
}
