/*
 * Shows the classic click GUI as a screen with a short open animation (scale 0.9 to 1.0 plus
 * fade-in) and a close animation, and routes mouse, scroll, key and character input into the
 * classic renderer and mouse handler. Because drawing is scaled about the window centre, every
 * input position is mapped back through the inverse scale so hit tests work in the unscaled
 * layout. Input goes first to any pending module binding or listening KeybindSetting, then to the
 * search field, then to the mouse handler, and last to window dragging. Layout, search and scroll
 * live in static ClassicGuiState fields; this screen positions the window on init and clears
 * transient state when closing starts.
 */
package dev.torbenor.clickgui.classic;

import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.KeyNames;
import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.classic.localization.GuiLocalization;
import dev.torbenor.clickgui.classic.mouse.ClassicGuiMouseHandler;
import dev.torbenor.clickgui.classic.render.ClassicGuiRender;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.Setting;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/** Screen wrapper mapping Minecraft input to classic renderer and mouse handling. */
public class ClassicGuiScreen extends class_437 {

    /**
     * Elapsed nanoseconds are divided by 1e9 and then by these durations to give animation
     * progress, capped at 1.
     */
    private static final float APPEAR_DURATION = 0.24f; // seconds
    private static final float CLOSE_DURATION = 0.16f;  // seconds
    private long appearStartNanos;
    /**
     * -1 means no close in progress; method_25419 stores a nanoTime stamp here and render puts it
     * back to -1 once the close animation ends.
     */
    private long closeStartNanos = -1L;
    /**
     * Scale from the last rendered frame, used by the input handlers to unscale positions that
     * arrive between frames.
     */
    private float currentScale = 1.0f;

    /**
     * The offsets are the grab point's distance from the window's top-left in raw screen
     * coordinates, so the grabbed spot stays under the cursor while dragging.
     */
    private boolean draggingWindow = false;
    private float dragOffsetX = 0f;
    private float dragOffsetY = 0f;

    public ClassicGuiScreen() {
        super(class_2561.method_43470("Strange Visuals"));
        GuiLocalization.initialize();
        appearStartNanos = System.nanoTime();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Init also runs after a resize, so the window is clamped to the new screen size again and
        // the appear animation restarts with any close cancelled.
        ClassicGuiState.updatePositions(this.field_22789, this.field_22790);
        appearStartNanos = System.nanoTime();
        closeStartNanos = -1L;
    }

    /**
     * For example t = 0.5 gives 0.875 for ease-out and 0.125 for ease-in, so opening moves fast at
     * first and closing moves fast at the end.
     */
    private static float easeOutCubic(float t) { float u = 1f - t; return 1f - u*u*u; }
    private static float easeInCubic(float t) { return t*t*t; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        // Compute animation scale/alpha
        float scale = 1f;
        float alpha = 1f;
        if (closeStartNanos > 0) {
            // For example, 80 ms into the 0.16 s close gives closeT = 0.5, eased = 0.125, scale
            // 0.9875 and alpha 0.875.
            float closeT = Math.min(1f, (System.nanoTime() - closeStartNanos) / 1_000_000_000f / CLOSE_DURATION);
            float eased = easeInCubic(closeT);
            scale = 1f - 0.10f * eased; // to 0.9
            alpha = 1f - eased;  // fade out fully
            // At the end the screen is cleared directly through method_1507(null) and nothing is
            // drawn for this frame.
            if (closeT >= 1f) {
                // Finish closing
                closeStartNanos = -1L;
                class_310 mc = class_310.method_1551();
                if (mc != null) mc.method_1507(null);
                return;
            }
        } else {
            float t = Math.min(1f, (System.nanoTime() - appearStartNanos) / 1_000_000_000f / APPEAR_DURATION);
            float e = easeOutCubic(t);
            scale = 0.90f + 0.10f * e; // 0.9 -> 1.0
            alpha = 0.05f + 0.95f * e; // small start alpha
        }
        this.currentScale = scale;

        // Center for scaling
        float cx = ClassicGuiState.x + ClassicGuiState.width / 2f;
        float cy = ClassicGuiState.y + ClassicGuiState.height / 2f;
        // Convert mouse to unscaled coordinates for correct hover/dragging
        double unscaledMouseX = mouseX;
        double unscaledMouseY = mouseY;
        // Within 0.001 of scale 1 the raw position is used. Otherwise, with cx = 100 and scale
        // 0.9, mouseX 190 maps to 100 + 90 / 0.9 = 200.
        if (scale < 0.999f || scale > 1.001f) {
            unscaledMouseX = cx + (mouseX - cx) / scale;
            unscaledMouseY = cy + (mouseY - cy) / scale;
        }
        // Apply a scaled transform around the window center
        Matrix3x2fStack matrices = context.method_51448();
        // Translating to the centre, scaling, then translating back scales about the window
        // centre; popMatrix keeps the backdrop below unscaled.
        matrices.pushMatrix();
        matrices.translate(cx, cy);
        matrices.scale(scale, scale);
        matrices.translate(-cx, -cy);
        ClassicGuiRender.render(context, unscaledMouseX, unscaledMouseY, deltaTicks);
        matrices.popMatrix();

        // Backdrop dim while the open/close animation runs
        if (alpha < 0.999f) {
            int a = Math.max(0, Math.min(255, (int)((1f - alpha) * 160f)));
            int dim = (a << 24);
            context.method_25294(0, 0, this.field_22789, this.field_22790, dim);
        }
    }

    /**
     * This is the same inverse mapping as in render, but it uses currentScale and keeps the
     * divisor at least 0.1.
     */
    private double[] unscaleCoordinates(double mouseX, double mouseY) {
        float cx = ClassicGuiState.x + ClassicGuiState.width / 2f;
        float cy = ClassicGuiState.y + ClassicGuiState.height / 2f;
        float s = Math.max(0.1f, currentScale);
        double ux = cx + (mouseX - cx) / s;
        double uy = cy + (mouseY - cy) / s;
        return new double[]{ux, uy};
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double[] unscaled = unscaleCoordinates(click.comp_4798(), click.comp_4799());
        double mx = unscaled[0];
        double my = unscaled[1];
        int button = click.method_74245();
        // Only the first capturing entry in registry order gets the click. A module in binding
        // mode gets -100, -99 or -98 for left, right or any other button; a listening
        // KeybindSetting gets "M" plus the button number, so button 0 is "M1".
        for (ModuleInfo m : ModuleRegistry.all()) {
            if (m.binding()) {
                int code = button == 0 ? -100 : button == 1 ? -99 : -98;
                m.resolveBinding(code);
                return true;
            }
            if (m.hasSettings()) {
                for (Setting s : m.leftSettings()) if (s instanceof KeybindSetting k && k.listening()) { k.resolve("M" + (button + 1)); return true; }
                for (Setting s : m.rightSettings()) if (s instanceof KeybindSetting k && k.listening()) { k.resolve("M" + (button + 1)); return true; }
            }
        }
        // The handler works in unscaled coordinates; if it consumes the click, no window drag
        // starts.
        if (ClassicGuiMouseHandler.mouseClicked(mx, my, button)) return true;
        // Window drag start
        if (button == 0 && ClassicGuiState.isHovered(mx, my, ClassicGuiState.x, ClassicGuiState.y, ClassicGuiState.width, ClassicGuiState.height)) {
            draggingWindow = true;
            dragOffsetX = (float) click.comp_4798() - ClassicGuiState.x;
            dragOffsetY = (float) click.comp_4799() - ClassicGuiState.y;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (draggingWindow) {
            float newX = (float) click.comp_4798() - dragOffsetX;
            float newY = (float) click.comp_4799() - dragOffsetY;
            // The window is kept fully on screen, and savedX/savedY store the spot so
            // updatePositions restores it next time.
            ClassicGuiState.x = Math.max(0, Math.min(this.field_22789 - ClassicGuiState.width, newX));
            ClassicGuiState.y = Math.max(0, Math.min(this.field_22790 - ClassicGuiState.height, newY));
            ClassicGuiState.savedX = ClassicGuiState.x;
            ClassicGuiState.savedY = ClassicGuiState.y;
            return true;
        }
        // When the window is not being dragged, the drag goes to the handler in unscaled
        // coordinates and is also passed to super.
        double[] unscaled = unscaleCoordinates(click.comp_4798(), click.comp_4799());
        ClassicGuiMouseHandler.mouseDragged(unscaled[0], unscaled[1]);
        return super.method_25403(click, offsetX, offsetY);
    }
    @Override
    public boolean method_25406(class_11909 click) {
        // Config is saved only when a window drag ends; the handler is told about every release.
        if (draggingWindow) {
            draggingWindow = false;
            ConfigManager.save();
        }
        ClassicGuiMouseHandler.mouseReleased(click.method_74245());
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double[] unscaled = unscaleCoordinates(mouseX, mouseY);
        // Scrolling moves the list only when the unscaled cursor is over the module panel.
        ClassicGuiState.ModulePanel panel = ClassicGuiState.modulePanelBounds();
        if (ClassicGuiState.isHovered(unscaled[0], unscaled[1], panel.x(), panel.y(), panel.width(), panel.height())) {
            ClassicGuiState.scroll.handleScroll(verticalAmount);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // An active search takes every key. The first Escape clears a non-empty query and a second
        // one leaves search; Enter leaves search and keeps the query; Backspace drops the last
        // character; other keys are swallowed because text comes in through method_25400.
        if (ClassicGuiState.searchActive) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                if (!ClassicGuiState.searchQuery.isEmpty()) {
                    ClassicGuiState.searchQuery = "";
                } else {
                    ClassicGuiState.searchActive = false;
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER
                    || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                ClassicGuiState.searchActive = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!ClassicGuiState.searchQuery.isEmpty()) {
                    ClassicGuiState.searchQuery = ClassicGuiState.searchQuery.substring(0, ClassicGuiState.searchQuery.length() - 1);
                }
                return true;
            }
            return true;
        }
        // In capture mode Escape, Backspace and Delete clear the binding. Module bindings store
        // the raw key code, while KeybindSettings store the name from KeyNames.
        for (ModuleInfo m : ModuleRegistry.all()) {
            if (m.binding()) {
                if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) m.clearBinding();
                else m.resolveBinding(keyCode);
                return true;
            }
            if (m.hasSettings()) {
                for (Setting s : m.leftSettings()) {
                    if (s instanceof KeybindSetting k && k.listening()) {
                        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) k.clear(); else k.resolve(KeyNames.of(keyCode));
                        return true;
                    }
                }
                for (Setting s : m.rightSettings()) {
                    if (s instanceof KeybindSetting k && k.listening()) {
                        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) k.clear(); else k.resolve(KeyNames.of(keyCode));
                        return true;
                    }
                }
            }
        }
        // Control is read from the modifier bitmask in the key input.
        boolean hasCtrl = (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;
        // This switches style; the guiStyle listener swaps in ClickGuiScreen, so method_25419 does
        // not run and its save, reset and close animation are skipped.
        if (hasCtrl && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT)) {
            ModuleRegistry.setGuiStyle("Beta");
            return true;
        }
        // Right Shift or Escape starts the close animation instead of closing at once.
        if (keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT || keyCode == GLFW.GLFW_KEY_ESCAPE) { this.method_25419(); return true; }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Characters are added to the query only while search is active; everything else goes to
        // super.
        if (ClassicGuiState.searchActive && input.method_74227()) {
            ClassicGuiState.searchQuery += input.method_74226();
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public void method_25419() {
        // The first call saves config, clears transient state and starts the animation while the
        // screen stays open. A call made while the animation is still running goes straight to
        // super.
        if (closeStartNanos < 0L) {
            ConfigManager.save();
            ClassicGuiState.resetTransientState();
            closeStartNanos = System.nanoTime();
            return;
        }
        super.method_25419();
    }

    @Override
    public boolean method_25421() { return false; }
}
