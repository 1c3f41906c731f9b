#version 330

uniform sampler2D Sampler0;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    // Four bilinear taps one source texel apart average a 4x4 block, so halving does not alias.
    vec2 t = 1.0 / vec2(textureSize(Sampler0, 0));
    fragColor = 0.25 * (texture(Sampler0, texCoord + vec2(-t.x, -t.y)) + texture(Sampler0, texCoord + vec2(t.x, -t.y))
            + texture(Sampler0, texCoord + vec2(-t.x, t.y)) + texture(Sampler0, texCoord + t));
}
