#version 330

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

// Written by KillShaderRenderer and KillEffects.fillEvents, 224 bytes.
layout(std140) uniform Uniforms {
    vec4 Info;       // width, height, time in seconds, event count
    vec4 Tint;       // rgb, 1
    vec4 Pos[4];     // centre relative to the camera, radius in blocks
    vec4 Data[4];    // age 0..1, style (0 portal, 1 tornado), height in blocks, 0
    mat4 InvViewProj;
};

in vec2 texCoord;
out vec4 fragColor;

vec3 worldAt(vec2 uv, float depth) {
    vec4 p = InvViewProj * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    vec3 dir = normalize(worldAt(texCoord, 1.0));
    float sceneDist = length(worldAt(texCoord, texture(Sampler1, texCoord).r));
    // Screen-aligned axes in world space, to swirl around the effect as seen.
    vec3 right = normalize(cross(dir, vec3(0.0, 1.0, 0.0)) + vec3(1e-4, 0.0, 0.0));
    vec3 up = cross(right, dir);
    float time = Info.z;
    vec2 offset = vec2(0.0);
    vec3 light = vec3(0.0);
    float dark = 0.0;
    for (int i = 0; i < int(Info.w) && i < 4; i++) {
        vec3 c = Pos[i].xyz;
        float r = Pos[i].w;
        // Grows in, holds, shrinks out over the effect's life.
        float open = sin(3.1416 * clamp(Data[i].x, 0.0, 1.0));
        if (Data[i].y < 0.5) {
            // Portal: a swirling ring with a dark core around the centre.
            float b = dot(c, dir);
            vec3 rel = dir * b - c;
            float q = length(rel) / (r * open + 1e-3);
            if (b <= 0.0 || q >= 1.0 || b - r > sceneDist) continue;
            float ang = atan(dot(rel, up), dot(rel, right));
            float k = 1.0 - q;
            offset += vec2(cos(ang + k * 6.0 - time * 3.0), sin(ang + k * 6.0 - time * 3.0)) * k * 0.02;
            light += Tint.rgb * (smoothstep(0.18, 0.0, abs(q - 0.8)) + 0.25 * k * (0.5 + 0.5 * sin(ang * 3.0 + q * 12.0 - time * 5.0)));
            dark = max(dark, smoothstep(0.75, 0.2, q) * 0.8);
        } else {
            // Tornado: a funnel on the ground that widens with height, streaked by spinning bands.
            vec2 dxz = dir.xz;
            float t = dot(c.xz, dxz) / max(dot(dxz, dxz), 1e-4);
            vec3 p = dir * t;
            float hy = (p.y - c.y) / max(Data[i].z, 1e-3);
            float width = r * (0.25 + 0.75 * clamp(hy, 0.0, 1.0)) * open;
            float q = length(p.xz - c.xz) / (width + 1e-3);
            if (t <= 0.0 || hy < 0.0 || hy > 1.0 || q >= 1.0 || t > sceneDist) continue;
            float k = 1.0 - q;
            float bands = 0.5 + 0.5 * sin(hy * 40.0 - time * 9.0 + q * 6.0);
            offset += vec2(k * 0.015 * sin(hy * 20.0 - time * 6.0), 0.0);
            light += Tint.rgb * k * bands * (1.0 - hy * 0.5) * 0.7;
        }
    }
    vec3 scene = texture(Sampler0, texCoord + offset).rgb * (1.0 - dark);
    fragColor = vec4(scene + light, 1.0);
}
