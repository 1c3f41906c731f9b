#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 size = 1.0 / max(fwidth(texCoord0), 1e-6);
    // The quad is the panel grown by half its height on every side, i.e. a quarter of this quad's height.
    float spread = 0.25 * size.y;
    vec2 inner = size - 2.0 * spread;
    float r = 0.5 * min(inner.x, inner.y);
    vec2 q = abs((texCoord0 - 0.5) * size) - 0.5 * inner + r;
    float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
    float glow = 1.0 - clamp(d / spread, 0.0, 1.0);
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    fragColor = vec4(color.rgb, color.a * glow * glow) * ColorModulator;
}
