#version 330

uniform sampler2D Sampler0;  // depth before the hands were drawn
uniform sampler2D Sampler1;  // depth after the hands were drawn
uniform sampler2D Sampler2;  // last frame's trail

// Written by HandOutline.runTrail, 32 bytes.
layout(std140) uniform Uniforms {
    vec4 Trail;   // width, height, decay per frame, spread in pixels
    vec4 Motion;  // rise in pixels, wander in pixels, clock in seconds, 0
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
    // The hands are where drawing them brought the depth nearer.
    float mask = step(texture(Sampler1, texCoord).r + 1e-5, texture(Sampler0, texCoord).r);
    vec2 px = 1.0 / Trail.xy;
    // Smoke rises and wanders, so this pixel takes last frame's value from below and to the side.
    vec2 from = texCoord - vec2(sin(texCoord.y * 40.0 + Motion.z * 3.0) * Motion.y, Motion.x) * px;
    vec2 s = Trail.w * px;
    float history = 0.25 * (texture(Sampler2, from + vec2(s.x, 0.0)).r + texture(Sampler2, from - vec2(s.x, 0.0)).r
            + texture(Sampler2, from + vec2(0.0, s.y)).r + texture(Sampler2, from - vec2(0.0, s.y)).r);
    // r = decaying trail, g = this frame's hand mask for the outline pass.
    fragColor = vec4(max(mask, history * Trail.z), mask, 0.0, 1.0);
}
