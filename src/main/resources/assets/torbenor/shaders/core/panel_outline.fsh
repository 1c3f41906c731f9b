#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // Pixel size of the unit quad, from how fast its UV changes per pixel.
    vec2 size = 1.0 / max(fwidth(texCoord0), 1e-6);
    // A capsule: half the short side rounds the ends, so thin bars get round caps.
    vec2 q = abs((texCoord0 - 0.5) * size) - 0.5 * size + 0.5 * min(size.x, size.y);
    float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - 0.5 * min(size.x, size.y);
    // Keep a 1 px band inside the edge.
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    fragColor = vec4(color.rgb, color.a * clamp(0.5 - d, 0.0, 1.0) * clamp(1.5 + d, 0.0, 1.0)) * ColorModulator;
}
