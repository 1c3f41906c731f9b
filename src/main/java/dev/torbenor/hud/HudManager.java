/*
 * Runs the HUD frame in a fixed order. The stored layout is loaded once, the frame is skipped
 * while the HUD is hidden, the fade springs are stepped, and potion tracking and name tags run.
 * Then come editor input, blur and darkening, the grid, each visible element with its guides, the
 * other HUD parts and finally the context menu. Editor input is polled straight from GLFW, and
 * press edges are found by comparing the buttons with the previous frame. Drag state, the menu
 * state and the springs are shared statics. Every position is written out whenever a drag ends or
 * the editor closes.
 */
package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.anim.Animations;
import dev.torbenor.hands.HandEditor;
import dev.torbenor.hud.notify.NotificationManager;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.HudGlassCapture;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.Pipelines;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.editor.MainMenuConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

/**
 * Owns the set of HUD elements (watermark, keybinds, music, the four potion slots and the potion
 * block) and drives both their on-screen drawing and the HUD editor. While the editor screen is
 * open the dragged element snaps to the grid and shows alignment guides; otherwise the elements
 * draw at their stored positions. Positions persist per element through {@link HudLayoutStorage}.
 */
public final class HudManager {

    /**
     * Spacing of the drawn dots and of the snap grid in snap.
     */
    private static final float DOT_SPACING = 26f;
    /**
     * A candidate centre within 5 units of a grid point, the screen centre or another centre is
     * pulled onto it.
     */
    private static final float SNAP_DISTANCE = 5f;

    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    /**
     * Menu width, row height and padding; the menu is 4 * 2 + 16 * 2 = 40 tall.
     */
    private static final float MENU_W = 78f;
    private static final float MENU_ROW_H = 16f;
    private static final float MENU_PAD = 4f;

    /**
     * List order is draw order: later elements draw over earlier ones, and findElementAt walks the
     * list backward to match.
     */
    private static final List<HudElement> ELEMENTS = List.of(
            new Watermark(),
            new KeybindPanel(),
            new MediaPlayerHud(),
            new PotionSlot(0),
            new PotionSlot(1),
            new PotionSlot(2),
            new PotionSlot(3),
            new PotionBlock());

    /**
     * Both springs run from 0 to 1: gridReveal fades the grid and guides, and dragBlur fades the
     * blur and darkening.
     */
    private static final Spring gridReveal = new Spring(0.0, 700.0, 32.0);
    private static final Spring dragBlur = new Spring(0.0, 900.0, 40.0);

    /**
     * The element being dragged, or null. The two offsets keep the point where the element was
     * grabbed under the cursor.
     */
    private static HudElement dragging;
    private static float dragOffsetX;
    private static float dragOffsetY;
    /**
     * Button states from the last poll, used to react only on the frame a press begins.
     */
    private static boolean previousMouseDown;
    private static boolean previousRightMouseDown;
    private static long lastFrame = System.nanoTime();
    /**
     * Ensures HudLayoutStorage.load runs once; elements with no stored entry fall back to their
     * default fraction.
     */
    private static boolean loaded;

    // Right-click context menu (Block / Separate) for the potion elements.
    private static boolean menuOpen;
    /**
     * Top-left corner of the open menu, in the same scaled coordinates as the cursor.
     */
    private static float menuX;
    private static float menuY;
    private static GlyphAtlas menuFont;

    private HudManager() {
    }

    public static void render(class_332 g) {
        // Called every frame, even before the hidden-HUD check returns.
        Pipelines.warmUp();
        if (!loaded) {
            Map<String, float[]> stored = HudLayoutStorage.load();
            for (HudElement element : ELEMENTS) element.loadFraction(stored.get(element.id()));
            loaded = true;
        }

        class_310 minecraft = class_310.method_1551();
        // Nothing is drawn while the HUD is hidden.
        if (minecraft.field_1690 != null && minecraft.field_1690.field_1842) return;

        long now = System.nanoTime();
        // Caps dt at 0.05 seconds, so after a stall the springs advance at most 50 ms.
        float dt = (float) Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
        lastFrame = now;

        // Potion tracking and name tags run every frame, edit mode or not.
        PotionEffectTracker.refresh();
        NameTags.render(g);

        boolean editing = isEditScreen(minecraft);
        gridReveal.step(editing ? 1.0 : 0.0, dt);
        float reveal = (float) gridReveal.get();

        // Leaving the edit screen ends any drag, saving where it was left, and closes the menu.
        if (editing) updateDragging(minecraft); else { if (dragging != null) persist(); dragging = null; menuOpen = false; }

        // Blur and darken the screen while moving a HUD element, so the grid pops forward.
        dragBlur.step(dragging != null ? 1.0 : 0.0, dt);
        // Below 0.05 the blur and darkening are skipped entirely; above it the darkening alpha is
        // 45 * blur.
        float blur = (float) dragBlur.get();
        if (blur > 0.05f) {
            try {
                // An IllegalStateException from this call is ignored, so the darkening rectangle
                // below is still drawn.
                g.method_71278();
            } catch (IllegalStateException ignored) {
            }
            g.method_25294(0, 0, g.method_51421(), g.method_51443(), argb(0x000000, Math.round(45f * blur)));
        }

        HudGlassCapture.refresh();

        // The grid is drawn before the elements, so the elements sit on top of the dots.
        if (reveal > 0.01f) renderGrid(g, reveal);

        int screenW = g.method_51421();
        int screenH = g.method_51443();
        for (HudElement element : ELEMENTS) {
            if (isHidden(element)) continue;
            float w = element.width();
            float h = element.height();
            // Centre-to-corner conversion: fraction 0.5 on a screen 400 wide with an element 80
            // wide gives x = 200 - 40 = 160.
            float x = element.centerX(screenW) - w * 0.5f;
            float y = element.centerY(screenH) - h * 0.5f;
            element.render(g, x, y);
            // Guides are drawn only for the element being dragged, right after it, with the same
            // reveal fade as the grid.
            if (editing && element == dragging) renderGuides(g, element, x, y, w, h, reveal);
        }

        // These run every frame regardless of the HUD edit state.
        Animations.tick();
        HandEditor.tick();
        LyricsHud.render(g);
        // The custom hotbar draws only while its config flag is on.
        if (MainMenuConfig.get().customHotbar) HotbarHud.render(g);
        NotificationManager.render(g);

        // Drawn last so the menu covers every element.
        if (editing && menuOpen) renderContextMenu(g);
    }

    public static boolean isEditing() {
        return isEditScreen(class_310.method_1551());
    }

    private static boolean isEditScreen(class_310 minecraft) {
        // Edit mode means the open screen is a class_408; with no screen open the check is false.
        return minecraft.field_1755 instanceof class_408;
    }

    private static boolean isPotionElement(HudElement element) {
        return element instanceof PotionSlot || element instanceof PotionBlock;
    }

    /** Potion elements are hidden while customStatusEffects is off: neither drawn nor hit. */
    private static boolean isHidden(HudElement element) {
        return isPotionElement(element) && !MainMenuConfig.get().customStatusEffects;
    }

    private static void updateDragging(class_310 minecraft) {
        // With no window there is nothing to poll, so the drag state is left unchanged this frame.
        if (minecraft.method_22683() == null) return;
        long handle = minecraft.method_22683().method_4490();
        boolean mouseDown = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean rightDown = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        boolean ctrlHeld = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;

        double[] mx = new double[1];
        double[] my = new double[1];
        GLFW.glfwGetCursorPos(handle, mx, my);
        int screenW = minecraft.method_22683().method_4486();
        int screenH = minecraft.method_22683().method_4502();
        // Converts window coordinates to scaled coordinates: a raw x of 960 with a method_4480
        // value of 1920 and screenW 480 gives 240.
        float cursorX = (float) (mx[0] * screenW / minecraft.method_22683().method_4480());
        float cursorY = (float) (my[0] * screenH / minecraft.method_22683().method_4507());

        // Right-click a potion element opens the Block / Separate mode menu.
        if (rightDown && !previousRightMouseDown) {
            HudElement hit = findElementAt(cursorX, cursorY, screenW, screenH);
            // A fresh right press on any other element, or on empty space, closes the menu.
            if (isPotionElement(hit)) openContextMenu(hit, screenW, screenH); else menuOpen = false;
        }
        // Updated every frame, so holding the right button opens the menu only once.
        previousRightMouseDown = rightDown;

        // True only on the frame the left button goes down.
        if (mouseDown && !previousMouseDown) {
            if (menuOpen) {
                handleMenuClick(cursorX, cursorY);
                // Recording the press before returning stops the next frame from treating the held
                // button as a new press and grabbing the element behind the menu.
                previousMouseDown = mouseDown;
                return; // swallow this click so it never grabs an element behind the menu
            }
            // The offset keeps the element from jumping so its centre meets the cursor.
            dragging = findElementAt(cursorX, cursorY, screenW, screenH);
            if (dragging != null) {
                dragOffsetX = cursorX - dragging.centerX(screenW);
                dragOffsetY = cursorY - dragging.centerY(screenH);
            }
        }
        // Releasing ends the drag and saves the layout; with no drag active, nothing is written.
        if (!mouseDown) {
            if (dragging != null) persist();
            dragging = null;
        } else if (dragging != null) {
            float targetX = cursorX - dragOffsetX;
            float targetY = cursorY - dragOffsetY;
            // Without Ctrl the centre is kept at least half the element's size from each screen
            // edge: an element 60 wide on a 400-wide screen stays within x 30..370.
            if (!ctrlHeld) {
                float halfW = dragging.width() * 0.5f;
                float halfH = dragging.height() * 0.5f;
                targetX = Math.max(halfW, Math.min(screenW - halfW, targetX));
                targetY = Math.max(halfH, Math.min(screenH - halfH, targetY));
            }
            // Holding Ctrl skips both snapping and clamping, so the element moves freely, even
            // partly off-screen.
            float[] snapped = ctrlHeld
                    ? new float[]{targetX, targetY}
                    : snap(dragging, targetX, targetY, screenW, screenH);
            // Clamps again because a snap target can lie closer to an edge than half the element's
            // size.
            if (!ctrlHeld) {
                float halfW = dragging.width() * 0.5f;
                float halfH = dragging.height() * 0.5f;
                snapped[0] = Math.max(halfW, Math.min(screenW - halfW, snapped[0]));
                snapped[1] = Math.max(halfH, Math.min(screenH - halfH, snapped[1]));
            }
            // Stored as fractions of the screen size, so the layout scales when the screen is
            // resized.
            dragging.moveTo(snapped[0], snapped[1], screenW, screenH);
        }
        previousMouseDown = mouseDown;
    }

    private static void openContextMenu(HudElement target, int screenW, int screenH) {
        float h = target.height();
        float cx = target.centerX(screenW);
        float cy = target.centerY(screenH);
        float menuH = MENU_PAD * 2 + MENU_ROW_H * 2;
        // Centres the menu over the element, kept at least 2 units inside the left and right
        // screen edges.
        menuX = Math.max(2f, Math.min(screenW - MENU_W - 2f, cx - MENU_W * 0.5f));
        menuY = cy - h * 0.5f - 6f - menuH; // float it just above the element
        // Placed 6 units above the element, or 6 units below it when the top would be above y = 2.
        if (menuY < 2f) menuY = cy + h * 0.5f + 6f; // fall back below if no room above
        menuOpen = true;
    }

    private static void handleMenuClick(float cursorX, float cursorY) {
        float menuH = MENU_PAD * 2 + MENU_ROW_H * 2;
        boolean inside = cursorX >= menuX && cursorX <= menuX + MENU_W
                && cursorY >= menuY && cursorY <= menuY + menuH;
        if (inside) {
            // The row is the offset past the top padding divided by 16. A click 25 below menuY
            // gives 21 / 16 = 1, which is Separate; a click in the bottom padding gives 2, which
            // selects nothing.
            int row = (int) ((cursorY - menuY - MENU_PAD) / MENU_ROW_H);
            if (row == 0) PotionLayoutMode.set(PotionLayoutMode.Mode.BLOCK);
            else if (row == 1) PotionLayoutMode.set(PotionLayoutMode.Mode.SEPARATE);
        }
        menuOpen = false; // any click outside (or after selecting) closes the menu
    }

    private static void renderContextMenu(class_332 g) {
        // Loaded the first time the menu is drawn.
        if (menuFont == null) menuFont = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
        float menuH = MENU_PAD * 2 + MENU_ROW_H * 2;
        RoundedRectPipeline.draw(g, menuX, menuY, MENU_W, menuH, argb(0x121318, 245));
        RoundedRectPipeline.drawOutline(g, menuX, menuY, MENU_W, menuH, argb(0xFFFFFF, 55));

        PotionLayoutMode.Mode current = PotionLayoutMode.get();
        drawMenuRow(g, "Block", menuX, menuY + MENU_PAD, current == PotionLayoutMode.Mode.BLOCK);
        drawMenuRow(g, "Separate", menuX, menuY + MENU_PAD + MENU_ROW_H, current == PotionLayoutMode.Mode.SEPARATE);
    }

    private static void drawMenuRow(class_332 g, String label, float x, float y, boolean selected) {
        if (selected) RoundedRectPipeline.draw(g, x + 3f, y + 1f, MENU_W - 6f, MENU_ROW_H - 2f, argb(0xFFFFFF, 24));
        // Labels sit 9 in from the left, and the text is offset 3.2 above each row's midpoint.
        MsdfText.draw(g, menuFont, label, x + 9f, y + MENU_ROW_H * 0.5f - 3.2f,
                7.0f, argb(0xFFFFFF, selected ? 250 : 200));
    }

    /**
     * Topmost element under the cursor (later elements draw on top, so they hit-test first). The
     * potion elements are skipped while they are hidden, as render skips them.
     */
    private static HudElement findElementAt(float cursorX, float cursorY, int screenW, int screenH) {
        // Walks from the last element to the first, so the element drawn on top wins when two
        // overlap.
        for (int i = ELEMENTS.size() - 1; i >= 0; i--) {
            HudElement element = ELEMENTS.get(i);
            if (isHidden(element)) continue;
            float halfW = element.width() * 0.5f;
            float halfH = element.height() * 0.5f;
            float cx = element.centerX(screenW);
            float cy = element.centerY(screenH);
            // The bounds are inclusive, so a cursor exactly on an edge still hits the element.
            if (cursorX >= cx - halfW && cursorX <= cx + halfW
                    && cursorY >= cy - halfH && cursorY <= cy + halfH) {
                return element;
            }
        }
        return null;
    }

    /** Snaps a candidate centre to the dot grid, screen centre, and other elements' centres. */
    private static float[] snap(HudElement self, float x, float y, int screenW, int screenH) {
        float snappedX = x;
        float snappedY = y;
        // Nearest multiple of 26: x = 50 gives round(1.92) * 26 = 52, and |50 - 52| = 2 < 5, so x
        // snaps to 52.
        float gridX = Math.round(x / DOT_SPACING) * DOT_SPACING;
        float gridY = Math.round(y / DOT_SPACING) * DOT_SPACING;
        if (Math.abs(x - gridX) < SNAP_DISTANCE) snappedX = gridX;
        if (Math.abs(y - gridY) < SNAP_DISTANCE) snappedY = gridY;

        float centerX = screenW * 0.5f;
        float centerY = screenH * 0.5f;
        // Checks run in order and later matches overwrite earlier ones, so the screen centre beats
        // the grid and other elements' centres beat both. Among elements, the last match in the
        // list wins.
        if (Math.abs(x - centerX) < SNAP_DISTANCE) snappedX = centerX;
        if (Math.abs(y - centerY) < SNAP_DISTANCE) snappedY = centerY;

        // Tests use the unsnapped x and y, so each target is judged by the raw distance from the
        // cursor.
        for (HudElement other : ELEMENTS) {
            if (other == self) continue;
            float ox = other.centerX(screenW);
            float oy = other.centerY(screenH);
            if (Math.abs(x - ox) < SNAP_DISTANCE) snappedX = ox;
            if (Math.abs(y - oy) < SNAP_DISTANCE) snappedY = oy;
        }
        return new float[]{snappedX, snappedY};
    }

    private static void renderGrid(class_332 g, float reveal) {
        int w = g.method_51421();
        int h = g.method_51443();
        // Dot alpha grows with reveal up to 16.
        int alpha = Math.round(16f * reveal);
        // Dots start half a spacing in, at 13, 39, 65 and so on, up to the screen size.
        for (float y = DOT_SPACING * 0.5f; y < h; y += DOT_SPACING) {
            for (float x = DOT_SPACING * 0.5f; x < w; x += DOT_SPACING) {
                int cx = Math.round(x);
                int cy = Math.round(y);
                // Each dot is a 2 by 2 square around its rounded point.
                g.method_25294(cx - 1, cy - 1, cx + 1, cy + 1, argb(0xFFFFFF, alpha));
            }
        }
    }

    /** Draws guide lines through an element's centre along any axis it shares with the
     *  screen centre or another element, so alignment is visible at a glance mid-drag. */
    private static void renderGuides(class_332 g, HudElement self, float x, float y, float w, float h, float reveal) {
        int screenW = g.method_51421();
        int screenH = g.method_51443();
        float cx = x + w * 0.5f;
        float cy = y + h * 0.5f;

        // Uses a 0.6 tolerance rather than exact equality, because the centres are recomputed from
        // fractions and can differ slightly after a snap.
        boolean matchX = Math.abs(cx - screenW * 0.5f) < 0.6f;
        boolean matchY = Math.abs(cy - screenH * 0.5f) < 0.6f;
        // An x match passes vertical = false and a y match passes true; both are drawn through the
        // element's own centre.
        if (matchX) tick(g, cx, cy, false, argb(0xFFFFFF, Math.round(220f * reveal)));
        if (matchY) tick(g, cx, cy, true, argb(0xFFFFFF, Math.round(220f * reveal)));

        for (HudElement other : ELEMENTS) {
            if (other == self) continue;
            float ox = other.centerX(screenW);
            float oy = other.centerY(screenH);
            // Matches with other elements use alpha 190, a little below the 220 used for the
            // screen centre.
            if (Math.abs(cx - ox) < 0.6f) tick(g, cx, cy, false, argb(0xFFFFFF, Math.round(190f * reveal)));
            if (Math.abs(cy - oy) < 0.6f) tick(g, cx, cy, true, argb(0xFFFFFF, Math.round(190f * reveal)));
        }
    }

    private static void tick(class_332 g, float cx, float cy, boolean vertical, int color) {
        // Both lines are 2 by 68 units centred on (cx, cy), with the sizes swapped for the two
        // orientations.
        if (vertical) GlowPipeline.line(g, cx, cy, 2f, 68f, color);
        else GlowPipeline.line(g, cx, cy, 68f, 2f, color);
    }

    private static void persist() {
        // Writes every element's fraction, not only the moved one, so the saved map always holds
        // the full layout.
        Map<String, float[]> map = new HashMap<>();
        for (HudElement element : ELEMENTS) map.put(element.id(), element.toStoredFraction());
        HudLayoutStorage.save(map);
    }

    private static int argb(int rgb, int alpha) {
        // Same packing as HotbarHud.argb: alpha is clamped to 0..255 and rgb is masked to 24 bits.
        return (Math.max(0, Math.min(255, alpha))) << 24 | (rgb & 0xFFFFFF);
    }
}
