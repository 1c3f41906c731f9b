#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 texCoord0;
out vec4 vertexColor;
// x = corner radius, y = stroke thickness, both in framebuffer pixels.
out vec2 rectData;

void main() {
    // z is not depth: the Java side packs radius + 1000 * thickness into it.
    gl_Position = ProjMat * ModelViewMat * vec4(Position.xy, 0.0, 1.0);
    float thickness = floor(Position.z / 1000.0);
    rectData = vec2(Position.z - thickness * 1000.0, thickness);
    texCoord0 = UV0;
    vertexColor = Color;
}
