// Stand-in for the host (Blaze3D): texture filtering, the key of the sampler cache.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
