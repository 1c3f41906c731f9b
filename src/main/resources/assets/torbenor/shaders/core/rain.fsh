#version 330

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

// Written by RainRenderer.render, 192 bytes.
layout(std140) uniform Uniforms {
    vec4 Info;    // width, height, clock in seconds, strength
    vec4 Eye;     // camera position in world coordinates, 0
    vec4 Tint;    // rgb, 1
    vec4 Step;    // last footstep x, z (world), age (>= 1 expired), quality flag
    mat4 InvViewProj;
    mat4 ViewProj;
};

in vec2 texCoord;
out vec4 fragColor;

vec3 worldAt(vec2 uv, float depth) {
    vec4 p = InvViewProj * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.547);
}

void main() {
    vec3 dir = normalize(worldAt(texCoord, 1.0));
    vec3 scenePos = worldAt(texCoord, texture(Sampler1, texCoord).r);
    float sceneDist = length(scenePos);
    float streaks = 0.0;
    // Streaks sit on cylinders around the eye; nearer ones are bigger and faster. Quality adds layers.
    int layers = Step.w > 0.5 ? 4 : 2;
    for (int i = 0; i < layers; i++) {
        float dist = 1.5 + 2.5 * float(i * i + i);
        if (dist > sceneDist) break;
        float height = dir.y / max(length(dir.xz), 0.05) * dist + Eye.y;
        vec2 g = vec2(atan(dir.z, dir.x) * dist * 5.0, (height + Info.z * 11.0) * 0.5);
        vec2 id = floor(g);
        vec2 f = fract(g);
        float on = step(0.82, hash(id + float(i) * 17.0));
        streaks += on * smoothstep(0.2, 0.0, abs(f.x - 0.5)) * smoothstep(0.0, 0.5, f.y) * smoothstep(1.0, 0.7, f.y) / float(i + 1);
    }
    vec3 c = texture(Sampler0, texCoord).rgb * (1.0 - 0.12 * Info.w);
    c += Tint.rgb * streaks * 0.45 * Info.w;
    // A ring spreads from the last footstep on the ground below the eye while the step is fresh.
    vec3 world = scenePos + Eye.xyz;
    if (Step.z < 1.0 && world.y < Eye.y - 0.5) {
        float ring = smoothstep(0.08, 0.0, abs(length(world.xz - Step.xy) - Step.z * 0.9));
        c += Tint.rgb * ring * (1.0 - Step.z) * 0.25 * Info.w;
    }
    fragColor = vec4(c, 1.0);
}
