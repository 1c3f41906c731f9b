#version 330

uniform sampler2D Sampler0;

// Written by ScreenFilterPipeline.composite, 64 bytes.
layout(std140) uniform Uniforms {
    vec4 Filter;  // brightness, contrast, saturation, exposure
    vec4 Effect;  // gamma, vignette, grain, time in seconds
    vec4 Tint;    // rgb, intensity
    vec4 Size;    // target width, height, 0, 0
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec3 c = texture(Sampler0, texCoord).rgb * Filter.w;
    c = pow(max(c, 0.0), vec3(1.0 / max(Effect.x, 0.01)));
    c = (c + Filter.x - 0.5) * Filter.y + 0.5;
    c = mix(vec3(dot(c, vec3(0.2126, 0.7152, 0.0722))), c, Filter.z);
    c = mix(c, c * Tint.rgb, Tint.a);
    vec2 d = (texCoord - 0.5) * vec2(Size.x / max(Size.y, 1.0), 1.0);
    c *= 1.0 - Effect.y * smoothstep(0.3, 0.95, length(d));
    // Grain changes every frame through the time term, so it reads as film noise, not a pattern.
    float n = fract(sin(dot(gl_FragCoord.xy + fract(Effect.w * 7.31) * 97.0, vec2(12.9898, 78.233))) * 43758.547);
    c += (n - 0.5) * 0.25 * Effect.z;
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
