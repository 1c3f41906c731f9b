#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // Vertical: bright along the centre line, soft across it, fading out at both ends.
    float across = 1.0 - abs(texCoord0.x - 0.5) * 2.0;
    float along = smoothstep(0.0, 0.2, texCoord0.y) * smoothstep(1.0, 0.8, texCoord0.y);
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    fragColor = vec4(color.rgb, color.a * across * across * along) * ColorModulator;
}
