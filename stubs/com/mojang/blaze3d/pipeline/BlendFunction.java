// Stand-in for the host (Blaze3D): the blend modes the mod's pipelines ask for.
package com.mojang.blaze3d.pipeline;

public enum BlendFunction {
    TRANSLUCENT,
    LIGHTNING
}
