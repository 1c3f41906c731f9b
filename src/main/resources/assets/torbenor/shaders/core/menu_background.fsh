#version 330

// Written by BackgroundPipeline.draw, 48 bytes.
layout(std140) uniform MenuBackgroundData {
    vec4 Screen;  // target width, height, 0, darkening 0..1
    vec4 Params;  // seconds, opened 0..1, preset id 0..14, intensity
    vec4 Accent;  // theme accent rgb, opacity
};

in vec2 texCoord;
out vec4 fragColor;

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    vec4 h = fract(sin(vec4(dot(i, vec2(127.1, 311.7)), dot(i + vec2(1, 0), vec2(127.1, 311.7)),
            dot(i + vec2(0, 1), vec2(127.1, 311.7)), dot(i + 1.0, vec2(127.1, 311.7)))) * 43758.547);
    return mix(mix(h.x, h.y, f.x), mix(h.z, h.w, f.x), f.y);
}

void main() {
    float t = Params.x;
    float preset = Params.z;
    vec2 p = (texCoord - 0.5) * vec2(Screen.x / max(Screen.y, 1.0), 1.0) * 3.0;
    // Each preset gets its own palette hue and flow direction; the pattern itself is shared.
    vec2 flow = vec2(cos(preset * 1.7), sin(preset * 1.7)) * t * 0.06;
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 4; i++) {
        n += amp * noise(p + flow + preset * 3.1);
        p = p * 2.03 + n;
        amp *= 0.5;
    }
    vec3 palette = 0.5 + 0.5 * cos(6.2832 * (preset * 0.137 + vec3(0.0, 0.33, 0.67)));
    vec3 col = mix(vec3(0.02, 0.02, 0.035), mix(palette, Accent.rgb, 0.5), clamp(n * n * 1.6 * Params.w, 0.0, 1.0));
    col *= 1.0 - Screen.w;
    fragColor = vec4(col, Accent.a * Params.y);
}
