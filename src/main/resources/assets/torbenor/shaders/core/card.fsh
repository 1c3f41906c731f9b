#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;
in vec2 rectData;

out vec4 fragColor;

float roundedBox(vec2 p, vec2 size, float radius) {
    radius = min(radius, 0.5 * min(size.x, size.y));
    vec2 q = abs(p) - 0.5 * size + radius;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
}

void main() {
    vec2 size = 1.0 / max(vec2(length(vec2(dFdx(texCoord0.x), dFdy(texCoord0.x))),
            length(vec2(dFdx(texCoord0.y), dFdy(texCoord0.y)))), 1e-6);
    float d = roundedBox((texCoord0 - 0.5) * size, size, rectData.x);
    // Sampler0 is the scene at quarter size, so the pixel under this fragment is at FragCoord / 4.
    vec3 scene = texture(Sampler0, gl_FragCoord.xy / (vec2(textureSize(Sampler0, 0)) * 4.0)).rgb;
    fragColor = vec4(mix(scene, vertexColor.rgb, 0.35), vertexColor.a * clamp(0.5 - d, 0.0, 1.0)) * ColorModulator;
}
