#version 330

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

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
    vec3 c = texture(Sampler0, texCoord).rgb * Grade.x + texture(Sampler1, texCoord).rgb * Bloom.y;
    c = (c - 0.5) * Grade.y + 0.5;
    c = mix(vec3(dot(c, LUMA)), c, Grade.z);
    // The tint is normalised to its brightest channel so it shifts hue without darkening.
    c *= mix(vec3(1.0), Tint.rgb / max(max(Tint.r, Tint.g), max(Tint.b, 0.01)), Tint.a);
    vec2 d = (texCoord - 0.5) * vec2(Size.x / max(Size.y, 1.0), 1.0);
    c *= 1.0 - Grade.w * smoothstep(0.35, 0.95, length(d));
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
