// Stand-in for the host (Minecraft): DrawContext. Nothing is rasterised: every draw is recorded (fills,
// vanilla-font strings, textured quads with their texture id, GUI elements with their pipeline id) into
// draws(), which the launcher prints.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    /** Read by the render code to clip its own GUI elements (an access widener opens it in the game). */
    public final class_8214 field_44659 = new class_8214();
    public final GuiRenderState field_59826 = new GuiRenderState();

    private final int scaledWidth;
    private final int scaledHeight;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<Draw> draws = new ArrayList<>();
    private boolean blurred;

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /**
     * One recorded draw: kind is fill, gradient, text, texture, item, element or blur; texture and
     * pipeline are ids (or null), text the string drawn with the vanilla font.
     */
    public record Draw(String kind, String texture, String pipeline, String text, int x1, int y1, int x2, int y2, int color,
                       float u, float v) {
        /** A draw without texture coordinates. */
        public Draw(String kind, String texture, String pipeline, String text, int x1, int y1, int x2, int y2, int color) {
            this(kind, texture, pipeline, text, x1, y1, x2, y2, color, 0.0F, 0.0F);
        }
    }

    public List<Draw> draws() {
        return draws;
    }

    /**
     * Coordinates are stored as given: the matrix stack is never applied and nothing is clipped,
     * whereas Minecraft transforms every draw by the current pose and clips it to the scissor.
     */
    private void record(String kind, String texture, String pipeline, String text, int x1, int y1, int x2, int y2, int color) {
        draws.add(new Draw(kind, texture, pipeline, text, x1, y1, x2, y2, color));
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public int method_51421() {
        return scaledWidth;
    }

    public int method_51443() {
        return scaledHeight;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // The corners are kept as passed, while Minecraft's fill first swaps them so the first
        // corner is the smaller one.
        record("fill", null, null, null, x1, y1, x2, y2, color);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        // colorBottom is ignored and only the top colour is recorded, while Minecraft blends from
        // one to the other.
        record("gradient", null, null, null, x1, y1, x2, y2, colorTop);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        method_51433(font, text, x, y, color, true);
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        method_51433(font, text.getString(), x, y, color, true);
    }

    public void method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        method_51430(font, text, x, y, color, true);
    }

    public void method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        method_51433(font, text.string(), x, y, color, shadow);
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record("text", null, null, text, x, y, x + font.method_1727(text), y + font.field_2000, color);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        // The region's corner is kept too, so a test can tell which glyph of an atlas was drawn.
        draws.add(new Draw("texture", String.valueOf(texture), pipelineId(pipeline), null, x, y, x + width, y + height, color, u, v));
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight, int color) {
        record("texture", String.valueOf(texture), pipelineId(pipeline), null, x, y, x + width, y + height, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        record("item", null, null, String.valueOf(stack), x, y, x + 16, y + 16, -1);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        field_44659.push(new class_8030(x1, y1, x2 - x1, y2 - y1));
    }

    public void method_44380() {
        field_44659.pop();
    }

    /** The game blurs at most once per frame and refuses a second time. */
    public void method_71278() {
        if (blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        blurred = true;
        record("blur", null, null, null, 0, 0, scaledWidth, scaledHeight, 0);
    }

    private static String pipelineId(RenderPipeline pipeline) {
        return pipeline == null ? null : String.valueOf(pipeline.getLocation());
    }

    /** ScissorStack: the open scissor rectangles, innermost on top. */
    public static class class_8214 {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        void push(class_8030 rect) {
            // The rectangle is pushed as given, not intersected with the enclosing scissor, unlike
            // Minecraft's scissor stack, which keeps only the overlap, so a nested scissor here
            // can reach beyond its parent.
            stack.push(rect);
        }

        void pop() {
            if (stack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
            stack.pop();
        }

        /** The current scissor, or null when none is open. */
        public class_8030 method_70863() {
            return stack.peek();
        }
    }

    /** The host's GUI render state, which collects custom GUI elements; its id is never named in the tree. */
    public final class GuiRenderState {
        public void method_70919(class_11244 element) {
            class_8030 bounds = element.comp_4274();
            RenderPipeline pipeline = element.comp_4055();
            record("element", null, pipelineId(pipeline), null,
                    bounds == null ? 0 : bounds.x(), bounds == null ? 0 : bounds.y(),
                    bounds == null ? 0 : bounds.x() + bounds.width(), bounds == null ? 0 : bounds.y() + bounds.height(), -1);
        }
    }
}
