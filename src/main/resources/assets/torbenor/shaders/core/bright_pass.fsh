#version 330

uniform sampler2D Sampler0;

// Written by AmbiencePipeline.writeUniforms, 64 bytes.
layout(std140) uniform Uniforms {
    vec4 Grade;  // exposure, contrast, saturation, vignette
    vec4 Tint;   // rgb, strength
    vec4 Bloom;  // threshold, strength, 0, 0
    vec4 Size;   // full target width, height, 0, 0
};

in vec2 texCoord;
out vec4 fragColor;

const vec3 LUMA = vec3(0.2126, 0.7152, 0.0722);

void main() {
    // Keeps only what is brighter than the threshold, with its hue, as the bloom source.
    vec3 c = texture(Sampler0, texCoord).rgb * Grade.x;
    float l = dot(c, LUMA);
    fragColor = vec4(c * (max(l - Bloom.x, 0.0) / max(l, 1e-4)), 1.0);
}
