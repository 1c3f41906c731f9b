#version 330

// Written by ShaderSkyPipeline.draw, 112 bytes.
layout(std140) uniform Uniforms {
    vec4 Sky;      // time, intensity 0..1, stars 0..1, style index 0..10
    vec4 Accent;   // rgb, pattern scale
    vec4 Second;   // rgb, 0
    mat4 InvViewProj;
};

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.547);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), f.x), f.y);
}

float fbm(vec2 p) {
    float n = 0.0;
    float amp = 0.5;
    for (int i = 0; i < 4; i++) {
        n += amp * noise(p);
        p *= 2.02;
        amp *= 0.5;
    }
    return n;
}

vec3 worldAt(float depth) {
    vec4 p = InvViewProj * vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    vec3 dir = normalize(worldAt(1.0) - worldAt(0.0));
    float t = Sky.x;
    // The dome is flattened onto a plane above the camera, so patterns shrink toward the horizon.
    vec2 p = dir.xz / (max(dir.y, 0.0) + 0.3) / Accent.w;
    float r = length(p);
    int mode = int(Sky.w + 0.5);
    float n;
    if (mode == 0) {            // Veil: soft drifting sheets
        n = fbm(p * 1.2 + vec2(t * 0.03, 0.0));
    } else if (mode == 1) {     // Facet: flat cells of varied brightness
        n = hash(floor(p * 2.0 + fbm(p + t * 0.02)));
    } else if (mode == 2) {     // Inkwell: sharp ink blots
        n = smoothstep(0.48, 0.52, fbm(p * 1.5 + t * 0.02));
    } else if (mode == 3) {     // Halo: rings around the zenith
        n = 0.5 + 0.5 * sin(r * 8.0 - t * 0.8);
    } else if (mode == 4) {     // Drift: fast moving clouds
        n = fbm(p + vec2(t * 0.15, t * 0.05));
    } else if (mode == 5) {     // Cirrus: long thin streaks
        n = fbm(p * vec2(0.5, 4.0) + vec2(t * 0.05, 0.0));
    } else if (mode == 6) {     // Rift: one glowing crack across the sky
        n = exp(-abs(p.y + (fbm(p + t * 0.03) - 0.5) * 2.0) * 5.0);
    } else if (mode == 7) {     // Lattice: a slowly turning grid
        vec2 g = abs(fract(p * 2.0 + t * 0.02) - 0.5);
        n = smoothstep(0.06, 0.0, min(g.x, g.y));
    } else if (mode == 8) {     // Tide: rolling waves
        n = 0.5 + 0.5 * sin(p.x * 3.0 + sin(p.y * 2.0 + t * 0.5) * 1.5);
    } else if (mode == 9) {     // Nebula: dense coloured clouds
        n = pow(fbm(p * 0.8 + fbm(p + t * 0.02)), 1.5) * 1.6;
    } else {                    // Corona: rays from the zenith
        n = pow(abs(sin(atan(p.y, p.x) * 6.0 + t * 0.1)), 6.0) * exp(-r * 0.5);
    }
    n = clamp(n, 0.0, 1.0);
    vec3 col = mix(Second.rgb, Accent.rgb, n);
    float alpha = n * 0.85;
    // Stars: sparse twinkling points on a grid of view directions; the slider sets how many.
    vec3 g = dir * 300.0;
    vec3 cell = floor(g);
    float h = hash(cell.xy + cell.z * 17.0);
    float star = step(1.0 - 0.004 * Sky.z, h) * smoothstep(0.5, 0.1, length(fract(g) - 0.5))
            * (0.6 + 0.4 * sin(t * 3.0 + h * 60.0));
    col = mix(col, vec3(1.0), star);
    alpha = max(alpha, star);
    // Faded out toward and below the horizon, where terrain or the void shows.
    alpha *= smoothstep(-0.02, 0.2, dir.y) * Sky.y;
    fragColor = vec4(col, alpha);
}
