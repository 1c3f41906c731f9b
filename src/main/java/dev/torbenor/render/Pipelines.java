package dev.torbenor.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.torbenor.TorbeNor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;

/** Registry + warm-up for every {@link RenderPipeline} the mod owns. */
public final class Pipelines {

    /** Pipelines registered through {@link #register}, for warm-up. */
    private static final List<RenderPipeline> OWNED = new ArrayList<>();

    /**
     * Set before any work, so a failing init or compile is never retried.
     */
    private static boolean warmed;

    private Pipelines() {
    }

    /** Registers a pipeline and tracks it for warm-up. */
    public static RenderPipeline register(RenderPipeline pipeline) {
        // A pipeline is only in OWNED once its declaring class has been loaded.
        OWNED.add(pipeline);
        return class_10799.method_67887(pipeline);
    }

    /**
     * Forces shader compilation now rather than on first use.
     *
     * <p>Runs once, and only after a {@code RenderSystem} device exists; failures are logged and
     * left to compile lazily.
     */
    public static void warmUp() {
        if (warmed || RenderSystem.getDevice() == null) {
            return;
        }
        warmed = true;
        // These calls load each class so its static pipelines are registered into OWNED before the
        // loop below reads it.
        BlitPipeline.init();
        CardPipeline.init();
        CirclePipeline.init();
        ColorFieldPipeline.init();
        DownsamplePipeline.init();
        GlassPanelPipeline.init();
        GlassWindowPipeline.init();
        GlowPipeline.init();
        IconPipeline.init();
        PanelPipeline.init();
        RoundedRectPipeline.init();
        SdfPipeline.init();
        for (RenderPipeline pipeline : OWNED) {
            try {
                // Each compile is caught separately, so one failure does not stop the rest.
                RenderSystem.getDevice().precompilePipeline(pipeline);
            } catch (RuntimeException failed) {
                TorbeNor.LOGGER.debug("Pipeline precompilation deferred: {}",
                        failed.getMessage());
            }
        }
    }
}
