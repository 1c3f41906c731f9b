#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // Soft radial falloff over the 2r square; also drawn in black as a shadow.
    float d = clamp(1.0 - length(texCoord0 - 0.5) * 2.0, 0.0, 1.0);
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    fragColor = vec4(color.rgb, color.a * d * d) * ColorModulator;
}
