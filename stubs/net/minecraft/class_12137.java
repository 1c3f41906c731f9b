// Stand-in for the host (Minecraft): a GPU sampler, here just its filter mode (clamped to edge).
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

public class class_12137 {
    public final FilterMode filter;

    public class_12137(FilterMode filter) {
        this.filter = filter;
    }
}
