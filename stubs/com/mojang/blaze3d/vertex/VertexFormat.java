// Stand-in for the host (Blaze3D): a vertex layout, here its name and byte size per vertex.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public final String name;
    public final int vertexSize;

    public VertexFormat(String name, int vertexSize) {
        this.name = name;
        this.vertexSize = vertexSize;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Draw mode: how vertices group into primitives. */
    public enum class_5596 {
        /** Triangles (the full-screen passes draw 3 vertices). */
        field_27379,
        /** Quads. */
        field_27382
    }
}
