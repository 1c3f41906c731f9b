#version 330

// Full-screen passes bind no vertex data: one triangle is made from the vertex index, covering
// the screen with UVs (0,0), (2,0), (0,2). Every full-screen fragment shader reads texCoord.
out vec2 texCoord;

void main() {
    texCoord = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
    gl_Position = vec4(texCoord * 2.0 - 1.0, 0.0, 1.0);
}
