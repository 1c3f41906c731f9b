// Stand-in for the host (Blaze3D): the render system entry points; the GPU device here is a plain object.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_12137;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    /** Identity, except while the launcher renders the world: then the camera's rotation, as in the game. */
    private static final Matrix4f MODEL_VIEW = new Matrix4f();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        // The same device is always returned here. The game's RenderSystem throws
        // IllegalStateException when this is asked before the device is initialised.
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static Matrix4fc getModelViewMatrix() {
        return MODEL_VIEW;
    }

    /** Set by the launcher around its world pass. */
    public static void setModelViewMatrix(Matrix4fc matrix) {
        MODEL_VIEW.set(matrix);
    }

    /**
     * The host's sampler cache (its intermediary class is not named by the tree, so it is nested
     * here): one clamp-to-edge sampler per filter mode.
     */
    public static final class SamplerCache {
        private final Map<FilterMode, class_12137> clampToEdge = new EnumMap<>(FilterMode.class);

        public class_12137 method_75294(FilterMode filter) {
            return clampToEdge.computeIfAbsent(filter, class_12137::new);
        }
    }
}
