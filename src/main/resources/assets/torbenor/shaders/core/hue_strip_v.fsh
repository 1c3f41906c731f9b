#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

// Full saturation and value, hue 0..1 starting at red, as Theme.hsvToRgb(h, 1, 1).
vec3 hue(float h) {
    return clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
}

void main() {
    fragColor = vec4(hue(texCoord0.y), 1.0) * texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
}
