// Stand-in for the host (Minecraft): VertexFormats, the vertex layouts the mod's pipelines use.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    /** Position, texture uv, colour. */
    public static final VertexFormat field_1575 = new VertexFormat("position_texture_color", 24);
    /** Position, colour. */
    public static final VertexFormat field_1576 = new VertexFormat("position_color", 16);
    /** No attributes: the full-screen passes make their vertices in the shader. */
    public static final VertexFormat field_60033 = new VertexFormat("empty", 0);

    private class_290() {
    }
}
