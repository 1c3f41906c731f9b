// Stand-in for the host (Blaze3D): the depth tests the mod's pipelines ask for.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST,
    LEQUAL_DEPTH_TEST
}
