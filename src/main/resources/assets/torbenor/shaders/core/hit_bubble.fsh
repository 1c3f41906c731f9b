#version 330

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

// Written by HitBubbleRenderer and HitEffects.fillBubbles, 416 bytes.
layout(std140) uniform Uniforms {
    vec4 Info;         // width, height, 0, bubble count
    vec4 Tint;         // rgb, 1
    vec4 Bubble[8];    // centre relative to the camera, radius in blocks
    vec4 Fade[8];      // fade, refraction edge, age 0..1, 0
    mat4 InvViewProj;
    mat4 ViewProj;
};

in vec2 texCoord;
out vec4 fragColor;

// Camera-relative position of a screen point at a depth-buffer value.
vec3 worldAt(vec2 uv, float depth) {
    vec4 p = InvViewProj * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

vec2 screenOf(vec3 pos) {
    vec4 p = ViewProj * vec4(pos, 1.0);
    return p.xy / p.w * 0.5 + 0.5;
}

void main() {
    vec3 dir = normalize(worldAt(texCoord, 1.0));
    float sceneDist = length(worldAt(texCoord, texture(Sampler1, texCoord).r));
    vec2 offset = vec2(0.0);
    vec3 glow = vec3(0.0);
    for (int i = 0; i < int(Info.w) && i < 8; i++) {
        vec3 c = Bubble[i].xyz;
        float b = dot(c, dir);
        float h = Bubble[i].w * Bubble[i].w - (dot(c, c) - b * b);
        float t = b - sqrt(max(h, 0.0));
        // Only the near surface, and only where nothing in the scene is in front of it.
        if (h <= 0.0 || t <= 0.0 || t > sceneDist) continue;
        vec3 hit = dir * t;
        vec3 n = normalize(hit - c);
        float rim = pow(1.0 - abs(dot(n, dir)), 3.0);
        // The surface bends the view outward along its normal, most at the rim.
        offset += (screenOf(hit + n * Fade[i].y) - screenOf(hit)) * rim * Fade[i].x;
        // A thin-film shimmer that slides with the bubble's age.
        vec3 film = 0.5 + 0.5 * cos(6.2832 * (rim + Fade[i].z + vec3(0.0, 0.33, 0.67)));
        glow += mix(Tint.rgb, film, 0.4) * (rim * 0.8 + 0.04) * Fade[i].x;
    }
    fragColor = vec4(texture(Sampler0, texCoord + offset).rgb + glow, 1.0);
}
