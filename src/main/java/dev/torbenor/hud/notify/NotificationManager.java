/*
 * Shows a short toast whenever a module is toggled. push appends a toast to a shared deque, trims
 * it to the five newest and plays an on or off sound. render runs each frame. It moves every
 * toast's appear spring toward 1 until the hold time passes, then toward 0, and drops toasts that
 * have faded out. It places the rest in a column anchored at the bottom right, using a per-toast
 * spring that chases its slot. The bold font atlas is loaded on the first frame that has a toast,
 * and both measuring and drawing need it.
 */
package dev.torbenor.hud.notify;

import dev.torbenor.TorbeNor;
import dev.torbenor.hud.HudSurface;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.ui.Spring;

import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * HUD feedback when a module is toggled.
 */
public final class NotificationManager {
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
    private static final class_2960 ICON = TorbeNor.id("textures/gui/toast_icon.png");

    private static final int COLOR_ENABLED = 0x4ADE80;
    private static final int COLOR_DISABLED = 0xFF6B6B;

    // Layout (px)
    private static final float HEIGHT = 17f, PADDING = 8f;
    private static final float ICON_SIZE = 9f, GAP_ICON = 7f, DIVIDER_GAP = 7f;
    private static final float TEXT_SIZE = 6.8f;
    private static final float MARGIN = 14f, STACK_GAP = 5f;
    private static final int MAX_VISIBLE = 5;

    /**
     * Ordered oldest first, and that order decides each toast's slot. Its iterator tolerates the
     * removal in render while push keeps appending.
     */
    private static final Deque<ModuleToast> active = new ConcurrentLinkedDeque<>();
    private static GlyphAtlas bold;
    /**
     * Starts at class load, so a long gap before the first frame only yields the clamped step.
     */
    private static long lastFrame = System.nanoTime();

    private NotificationManager() {}

    /** Show a simple "Module name enabled/disabled" toast and play the toggle sound. */
    public static void push(String moduleName, boolean enabled) {
        // Milliseconds, the same unit that render compares against HOLD_MS.
        long now = System.nanoTime() / 1_000_000;
        // Appending and then polling from the front drops the oldest toasts past five at once,
        // with no fade.
        active.addLast(new ModuleToast(moduleName, enabled, now));
        while (active.size() > MAX_VISIBLE) active.pollFirst();

        class_310 mc = class_310.method_1551();
        // The sound plays only while a player exists. The toast is queued either way.
        if (mc != null && mc.field_1724 != null) {
            mc.method_1483().method_4873(class_1109.method_4757(
                    enabled ? TorbeNor.TOGGLE_ON_SOUND : TorbeNor.TOGGLE_OFF_SOUND, 0.5f, 1.0f));
        }
    }

    public static void render(class_332 context) {
        if (active.isEmpty()) return;
        // Must be set before measureWidth runs below.
        if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);

        long now = System.nanoTime() / 1_000_000;
        long nanos = System.nanoTime();
        // Seconds since the last frame, capped at 0.05. After a 2-second stall the springs still
        // advance only 50 ms.
        float dt = (float) Math.min((nanos - lastFrame) / 1e9, 0.05);
        lastFrame = nanos;
        int sw = context.method_51421(), sh = context.method_51443();

        int visible = 0;                       // count of *living* toasts before this one
        Iterator<ModuleToast> it = active.iterator();
        while (it.hasNext()) {
            ModuleToast t = it.next();
            long age = now - t.createdAt;
            // A toast created at 1000 ms starts closing at 3601 ms, when its age of 2601 exceeds
            // 2600. The flag is never cleared.
            if (!t.closing && age > ModuleToast.HOLD_MS) t.closing = true;

            t.appear.step(t.closing ? 0 : 1, dt);
            float a = (float) t.appear.get();
            // Removed toasts skip visible++, so every later toast targets a slot one lower and
            // slides down.
            if (t.closing && a <= 0.006f) { it.remove(); continue; }

            t.width = measureWidth(t);
            // Target slot counts only living toasts so the column stays dense as ones die.
            // Bottom-right anchored: oldest sits in the lowest slot; newer stack upward.
            float slotY = sh - MARGIN - HEIGHT - visible * (HEIGHT + STACK_GAP);
            // On its first frame the spring starts at the slot itself, so only later shifts are
            // animated. With sh=240, slot 0 is 240-14-17=209 and slot 1 is 209-22=187.
            if (t.stackY == null) t.stackY = new Spring(slotY, 1100, 52);
            else t.stackY.step(slotY, dt);

            float x = sw - MARGIN - t.width;
            float y = (float) t.stackY.get();
            // At a=0.5 eased is 0.5 and the slide is 11 px. At a=0 the toast sits 22 px right of
            // its place.
            float eased = a * a * (3f - 2f * a);                 // smoothstep
            float slide = (1f - eased) * 22f;                    // slide in from the right
            renderToast(context, t, x + slide, y, a);
            visible++;
        }
    }

    private static void renderToast(class_332 ctx, ModuleToast t, float x, float y, float a) {
        int color = t.enabled ? COLOR_ENABLED : COLOR_DISABLED;
        HudSurface.panel(ctx, "notify", x, y, t.width, HEIGHT, a);

        float cy = y + HEIGHT / 2f;
        float iconX = x + PADDING;
        float iconY = cy - ICON_SIZE / 2f;

        // The glow and all other alphas scale with a, so the whole toast fades together.
        GlowPipeline.radial(ctx, iconX + ICON_SIZE / 2f, cy, ICON_SIZE * 1.5f, argb(color, Math.round(75 * a)));
        ctx.method_25293(class_10799.field_56883, ICON,
                Math.round(iconX), Math.round(iconY), 0, 0,
                Math.round(ICON_SIZE), Math.round(ICON_SIZE), 128, 128, 128, 128, argb(color, Math.round(255 * a)));

        // With the constants, the divider lands at x+20.5, the middle of the 7 px gap after the
        // icon.
        float divX = x + PADDING + ICON_SIZE + DIVIDER_GAP / 2f;     // divider centred in the gap after the icon
        ctx.method_25294(Math.round(divX), Math.round(y + 4f), Math.round(divX) + 1, Math.round(y + HEIGHT - 4f),
                argb(0xFFFFFF, Math.round(32 * a)));

        // Text starts at x+31, matching the fixed part that measureWidth adds before the text
        // width.
        float tx = x + PADDING + ICON_SIZE + DIVIDER_GAP + GAP_ICON;
        float ty = y + (HEIGHT - TEXT_SIZE) / 2f - 0.5f;
        String lead = "Module ", mid = t.name, tail = t.enabled ? " enabled" : " disabled";
        MsdfText.draw(ctx, bold, lead, tx, ty, TEXT_SIZE, argb(0xFFFFFF, Math.round(250 * a)));
        tx += MsdfText.width(bold, lead, TEXT_SIZE);
        MsdfText.draw(ctx, bold, mid, tx, ty, TEXT_SIZE, argb(0x8B8D93, Math.round(240 * a)));
        tx += MsdfText.width(bold, mid, TEXT_SIZE);
        MsdfText.draw(ctx, bold, tail, tx, ty, TEXT_SIZE, argb(color, Math.round(255 * a)));
    }

    private static float measureWidth(ModuleToast t) {
        float texW = MsdfText.width(bold, "Module ", TEXT_SIZE)
                + MsdfText.width(bold, t.name, TEXT_SIZE)
                + MsdfText.width(bold, t.enabled ? " enabled" : " disabled", TEXT_SIZE);
        // Must mirror renderToast's layout: 8+9+7+7+8 gives 39 px plus the three text widths.
        return PADDING + ICON_SIZE + DIVIDER_GAP + GAP_ICON + texW + PADDING;
    }

    /**
     * Alpha is clamped to 0..255 and rgb is masked to 24 bits, so argb(0x4ADE80, 300) gives
     * 0xFF4ADE80.
     */
    private static int argb(int rgb, int a) { return (Math.max(0, Math.min(255, a)) << 24) | (rgb & 0xFFFFFF); }
}
