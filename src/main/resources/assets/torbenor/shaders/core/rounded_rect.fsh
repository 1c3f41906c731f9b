#version 330

#moj_import <minecraft:dynamictransforms.glsl>

in vec2 texCoord0;
in vec4 vertexColor;
in vec2 rectData;

out vec4 fragColor;

// Signed distance to a rounded box of the given size centred on 0, in pixels.
float roundedBox(vec2 p, vec2 size, float radius) {
    radius = min(radius, 0.5 * min(size.x, size.y));
    vec2 q = abs(p) - 0.5 * size + radius;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
}

void main() {
    // No size is sent: the quad's pixel size follows from how fast its 0..1 UV changes per pixel.
    vec2 size = 1.0 / max(vec2(length(vec2(dFdx(texCoord0.x), dFdy(texCoord0.x))),
            length(vec2(dFdx(texCoord0.y), dFdy(texCoord0.y)))), 1e-6);
    float d = roundedBox((texCoord0 - 0.5) * size, size, rectData.x);
    fragColor = vec4(vertexColor.rgb, vertexColor.a * clamp(0.5 - d, 0.0, 1.0)) * ColorModulator;
}
