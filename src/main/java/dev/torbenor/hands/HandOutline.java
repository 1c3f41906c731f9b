/*
 * Draws a styled outline and an optional motion trail around the first-person hands, as
 * screen-space passes over the main render target. captureBefore must run first each frame: it
 * sizes the private targets, copies the main target's method_30278 texture into before, and arms
 * the state. composite, called later, copies the same texture into after and blits the main colour
 * into after. It then renders the trail into trailFront from before, after and the previous trail,
 * renders the outline back onto the main target, and swaps the two trail targets. All state is
 * static and shared, and shutdown releases the four targets when the feature is turned off.
 */
package dev.torbenor.hands;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.cosmetic.Material;
import dev.torbenor.render.BlitPipeline;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.system.MemoryUtil;

public final class HandOutline {
   /**
    * Byte sizes of the two uniform blocks. runTrail fills exactly 8 floats (32 bytes), and
    * runOutline must stay within 96 bytes or its put calls overflow.
    */
   private static final int TRAIL_UNIFORM = 32;
   private static final int OUTLINE_UNIFORM = 96;
   private static final RenderPipeline TRAIL_PIPELINE = class_10799.method_67887(
      RenderPipeline.builder()
         .withLocation(TorbeNor.id("pipeline/hand_trail"))
         .withVertexShader(TorbeNor.id("core/downsample"))
         .withFragmentShader(TorbeNor.id("core/hand_trail"))
         .withSampler("Sampler0")
         .withSampler("Sampler1")
         .withSampler("Sampler2")
         .withUniform("Uniforms", class_10789.field_60031)
         .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
         .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
         .withDepthWrite(false)
         .withCull(false)
         .build()
   );
   private static final RenderPipeline OUTLINE_PIPELINE = class_10799.method_67887(
      RenderPipeline.builder()
         .withLocation(TorbeNor.id("pipeline/hand_outline"))
         .withVertexShader(TorbeNor.id("core/downsample"))
         .withFragmentShader(TorbeNor.id("core/hand_outline"))
         .withSampler("Sampler0")
         .withSampler("Sampler1")
         .withUniform("Uniforms", class_10789.field_60031)
         .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
         .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
         .withDepthWrite(false)
         .withCull(false)
         .build()
   );
   /**
    * Reused direct staging buffers in native order. Each upload clears, fills and flips one, so it
    * only ever holds the latest frame's values.
    */
   private static final ByteBuffer TRAIL_DATA = ByteBuffer.allocateDirect(TRAIL_UNIFORM).order(ByteOrder.nativeOrder());
   private static final ByteBuffer OUTLINE_DATA = ByteBuffer.allocateDirect(OUTLINE_UNIFORM).order(ByteOrder.nativeOrder());
   private static class_6367 before;
   private static class_6367 after;
   /**
    * Ping-pong pair: trailBack holds the previous frame's trail, trailFront receives this frame's,
    * and composite swaps them afterwards.
    */
   private static class_6367 trailFront;
   private static class_6367 trailBack;
   private static GpuBuffer trailUniforms;
   private static GpuBuffer outlineUniforms;
   private static GpuBuffer dummyVertex;
   private static int width;
   private static int height;
   /**
    * Set by captureBefore and cleared by composite, so a composite with no fresh capture before it
    * does nothing.
    */
   private static boolean armed;
   /**
    * Animation time in seconds, passed to both shaders; lastFrame is the timestamp of the previous
    * composite.
    */
   private static float clock;
   private static long lastFrame = System.nanoTime();

   private HandOutline() {
   }

   /**
    * Requires the betterHands module, plus an outline style or a motion style that is something
    * other than "None".
    */
   public static boolean enabled() {
      if (!ModuleRegistry.betterHands().enabled()) {
         return false;
      } else {
         return !"None".equals(ModuleRegistry.handOutline().current()) || !"None".equals(ModuleRegistry.handMotion().current());
      }
   }

   public static void captureBefore() {
      class_310 client = class_310.method_1551();
      class_276 main = client.method_1522();
      // The capture needs the main target's method_30278 texture; without it nothing is copied and
      // composite stays disarmed.
      if (enabled() && main != null && main.method_30278() != null) {
         if (!ensureBuffers(main)) {
            armed = false;
         } else {
            copyDepth(main, before);
            armed = true;
         }
      } else {
         // Turning the feature off releases the targets here, so their GPU memory is not held
         // while disabled.
         if (!enabled()) {
            shutdown();
         }

         armed = false;
      }
   }

   public static void composite() {
      class_310 client = class_310.method_1551();
      class_276 main = client.method_1522();
      if (armed && main != null && main.method_71639() != null) {
         armed = false;
         // width and height are the size recorded at capture. If the window changed size between
         // capture and composite, the frame is skipped rather than copying a mismatched region.
         if (main.field_1482 == width && main.field_1481 == height) {
            long now = System.nanoTime();
            // Advances by the real elapsed time, capped at 0.05 s, so a 200 ms stall moves the
            // animation forward only 0.05 s.
            clock += (float)Math.min((now - lastFrame) / 1.0E9, 0.05);
            lastFrame = now;
            copyDepth(main, after);
            BlitPipeline.run(main.method_71639(), after.method_71639());
            runTrail();
            runOutline(main);
            // The swap comes only after runOutline, which reads trailFront, so the trail just
            // drawn becomes trailBack, the history for the next frame.
            class_6367 swap = trailFront;
            trailFront = trailBack;
            trailBack = swap;
         }
      }
   }

   private static void runTrail() {
      String motion = ModuleRegistry.handMotion().current();
      // Each motion style has its own decay; "None" and any unknown name map to 0.
      float decay = switch (motion) {
         case "Soft" -> 0.93F;
         case "Long" -> 0.966F;
         case "Smoke" -> 0.975F;
         default -> 0.0F;
      };
      boolean smoke = "Smoke".equals(motion);
      // Smoke widens the spread and adds rise and wander; every other style passes zero for both.
      float spread = smoke ? 3.1F : 2.4F;
      float rise = smoke ? 1.4F : 0.0F;
      float wander = smoke ? 3.2F : 0.0F;
      CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
      TRAIL_DATA.clear();
      TRAIL_DATA.putFloat(width).putFloat(height).putFloat(decay).putFloat(spread);
      // The eighth float pads the block to exactly TRAIL_UNIFORM bytes.
      TRAIL_DATA.putFloat(rise).putFloat(wander).putFloat(clock).putFloat(0.0F);
      TRAIL_DATA.flip();
      // The uniforms are uploaded before the pass opens, so the draw sees this frame's values.
      encoder.writeToBuffer(trailUniforms.slice(), TRAIL_DATA);
      class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
      try (RenderPass pass = encoder.createRenderPass(
         () -> "torbenor:hand_trail", trailFront.method_71639(), OptionalInt.empty()
      )) {
         pass.setPipeline(TRAIL_PIPELINE);
         pass.bindTexture("Sampler0", before.method_71640(), sampler);
         pass.bindTexture("Sampler1", after.method_71640(), sampler);
         pass.bindTexture("Sampler2", trailBack.method_71639(), sampler);
         pass.setUniform("Uniforms", trailUniforms);
         // Three vertices are drawn with only the four-byte placeholder buffer bound as vertex
         // input.
         pass.setVertexBuffer(0, dummyVertex);
         pass.draw(0, 3);
      }
   }

   private static void runOutline(class_276 main) {
      String style = ModuleRegistry.handOutline().current();
      // Maps the style name to the index the shader receives as a float; unknown names, including
      // "None", give 0.
      int index = switch (style) {
         case "Line" -> 1;
         case "Glow" -> 2;
         case "Aura" -> 3;
         case "Energy" -> 4;
         default -> 0;
      };
      float strength = ModuleRegistry.handStrength().value();
      // Sent as 0 whenever motion is "None", whatever the trail-strength setting holds.
      float trailStrength = "None".equals(ModuleRegistry.handMotion().current())
         ? 0.0F
         : ModuleRegistry.handTrailStrength().value();
      int tint = ModuleRegistry.handOutlineColor().rgb();
      CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
      OUTLINE_DATA.clear();
      OUTLINE_DATA.putFloat(width).putFloat(height).putFloat(clock).putFloat(index);
      // Two size values grow linearly with strength: at strength 0.5 they are 1.4 + 0.55 = 1.95
      // and 10 + 7 = 17.
      OUTLINE_DATA.putFloat(1.4F + 1.1F * strength).putFloat(strength).putFloat(trailStrength).putFloat(10.0F + 14.0F * strength);
      // Two colours follow the eight scalars: the tint and a 30-unit Material.shift of it.
      // Together they take 32 bytes, bringing the block to 64 bytes and leaving 32 bytes for the
      // selection data.
      putColor(OUTLINE_DATA, tint);
      putColor(OUTLINE_DATA, Material.shift(tint, 30.0F));
      HandEditor.putSelection(OUTLINE_DATA);
      OUTLINE_DATA.flip();
      encoder.writeToBuffer(outlineUniforms.slice(), OUTLINE_DATA);
      class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
      try (RenderPass pass = encoder.createRenderPass(
         () -> "torbenor:hand_outline", main.method_71639(), OptionalInt.empty()
      )) {
         pass.setPipeline(OUTLINE_PIPELINE);
         pass.bindTexture("Sampler0", after.method_71639(), linear);
         pass.bindTexture("Sampler1", trailFront.method_71639(), linear);
         pass.setUniform("Uniforms", outlineUniforms);
         pass.setVertexBuffer(0, dummyVertex);
         pass.draw(0, 3);
      }
   }

   /**
    * Packs a 0xRRGGBB int as four floats in the range 0..1, with alpha fixed at 1; 0xFF8000
    * becomes 1.0, about 0.502, 0.0, 1.0.
    */
   private static void putColor(ByteBuffer data, int rgb) {
      data.putFloat((rgb >> 16 & 0xFF) / 255.0F);
      data.putFloat((rgb >> 8 & 0xFF) / 255.0F);
      data.putFloat((rgb & 0xFF) / 255.0F);
      data.putFloat(1.0F);
   }

   /**
    * Copies a width-by-height region from origin 0,0 at level 0. It relies on width and height
    * matching both textures, which ensureBuffers and the size check in composite keep true.
    */
   private static void copyDepth(class_276 main, class_6367 into) {
      RenderSystem.getDevice()
         .createCommandEncoder()
         .copyTextureToTexture(main.method_30278(), into.method_30278(), 0, 0, 0, 0, 0, width, height);
   }

   private static boolean ensureBuffers(class_276 main) {
      // Clamped to at least 1, so a zero-sized window does not produce zero-sized targets.
      int w = Math.max(1, main.field_1482);
      int h = Math.max(1, main.field_1481);
      // Existing targets are resized in place when the size changes; on first use before is null
      // and the creation branch below runs instead.
      if (before != null && (w != width || h != height)) {
         before.method_1234(w, h);
         after.method_1234(w, h);
         trailFront.method_1234(w, h);
         trailBack.method_1234(w, h);
         CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
         // Resized trail targets hold no history yet, so they start cleared as new ones do.
         encoder.clearColorTexture(trailFront.method_30277(), 0);
         encoder.clearColorTexture(trailBack.method_30277(), 0);
      }

      // The size is recorded here so that copyDepth and the shaders use the size the targets were
      // built with.
      width = w;
      height = h;
      if (before == null) {
         before = new class_6367("torbenor_hand_before", w, h, true);
         after = new class_6367("torbenor_hand_after", w, h, true);
         trailFront = new class_6367("torbenor_hand_trail_a", w, h, false);
         trailBack = new class_6367("torbenor_hand_trail_b", w, h, false);
         CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
         encoder.clearColorTexture(trailFront.method_30277(), 0);
         encoder.clearColorTexture(trailBack.method_30277(), 0);
      }

      // shutdown does not release the uniform or placeholder buffers, so these null checks create
      // them once and reuse them afterwards.
      if (trailUniforms == null) {
         trailUniforms = RenderSystem.getDevice()
            .createBuffer(() -> "torbenor:hand_trail_uniforms", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, TRAIL_UNIFORM);
         outlineUniforms = RenderSystem.getDevice()
            .createBuffer(() -> "torbenor:hand_outline_uniforms", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, OUTLINE_UNIFORM);
      }

      if (dummyVertex == null) {
         // Four bytes of native memory hold a single zero int, and they are freed as soon as the
         // GPU buffer has been created from them.
         ByteBuffer dummy = MemoryUtil.memAlloc(4);
         dummy.putInt(0);
         dummy.flip();
         dummyVertex = RenderSystem.getDevice().createBuffer(() -> "torbenor:hand_dummy_vertex", GpuBuffer.USAGE_VERTEX, dummy);
         MemoryUtil.memFree(dummy);
      }

      // A false result makes captureBefore leave the state disarmed.
      return before.method_30278() != null;
   }

   /**
    * Releases the four targets and zeroes the recorded size, so the next ensureBuffers call
    * rebuilds them from scratch.
    */
   public static void shutdown() {
      armed = false;
      class_6367[] targets = new class_6367[]{before, after, trailFront, trailBack};

      for (class_6367 target : targets) {
         if (target != null) {
            // Each release is guarded separately, so a failure is logged and the remaining targets
            // are still released.
            try {
               target.method_1238();
            } catch (Throwable t) {
               TorbeNor.LOGGER.warn("[TorbeNor] Hand-outline release failed: {}", t.getMessage());
            }
         }
      }

      before = null;
      after = null;
      trailFront = null;
      trailBack = null;
      width = 0;
      height = 0;
   }
}
