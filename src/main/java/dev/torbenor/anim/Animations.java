package dev.torbenor.anim;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.ui.Spring;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_465;
import net.minecraft.class_5498;

import org.joml.Matrix3x2fStack;

/**
 * The shared clock for every interface animation: one place ticks the springs each
 * frame and mixins only read values. Each getter also answers no-op when the module
 * is off or its element toggle is disabled — callers can read unconditionally.
 */
public final class Animations {
    private Animations() {
    }

    public static boolean enabled() {
        return ModuleRegistry.betterAnimations() != null && ModuleRegistry.betterAnimations().enabled();
    }

    private static boolean on(String element) {
        return enabled() && ModuleRegistry.animate(element);
    }

    private static final Spring chat = new Spring(0, 780, 44);
    private static final Spring tab = new Spring(0, 900, 48);
    private static final Spring container = new Spring(0, 850, 46);
    private static final Spring perspective = new Spring(0, 620, 42);
    private static final Spring flip = new Spring(0, 540, 40);
    private static final Spring slotHover = new Spring(0, 1500, 42);
    private static final Spring carried = new Spring(0, 1250, 40);

    private static long lastFrame = System.nanoTime();
    private static boolean containerClosing;
    private static long closeStartedAt;
    private static int focusedSlot = -1;
    private static int grabbedSlot = -1;
    /**
     * Far in the past, so pop() reads 0 until the first grab.
     */
    private static long grabbedAt = -(1L << 62);
    /**
     * Far in the past, so typeAge() reads -1 and typePulse() 0 until the first key.
     */
    private static long typedAt = -(1L << 62);
    /** The last printable key typed in chat. */
    private static String typedLetter;

    public static void tick() {
        class_310 client = class_310.method_1551();
        long now = System.nanoTime();
        // Caps the step at 0.05 s so a long stall or the first frame after class load moves the
        // springs one short step instead of jumping them.
        double dt = Math.min((now - lastFrame) / 1e9, 0.05);
        lastFrame = now;

        chat.step(client.field_1755 instanceof class_408 ? 1 : 0, dt);

        boolean containerUp = client.field_1755 instanceof class_465<?>;
        // With no class_465 screen, clear close state and slot ids so nothing stale carries into
        // the next container.
        if (!containerUp) {
            containerClosing = false;
            focusedSlot = -1;
            grabbedSlot = -1;
        }
        // While a close is pending the target drops to 0, which is the collapse containerClosed()
        // waits for.
        container.step(containerUp && !containerClosing ? 1 : 0, dt);

        slotHover.step(focusedSlot >= 0 ? 1 : 0, dt);
        boolean holding = containerUp && client.field_1724 != null && !client.field_1724.field_7512.method_34255().method_7960();
        carried.step(holding ? 1 : 0, dt);

        boolean tabHeld = client.field_1690 != null && client.field_1690.field_1907.method_1434() && client.field_1755 == null;
        tab.step(tabHeld ? 1 : 0, dt);

        class_5498 view = client.field_1690 != null ? client.field_1690.method_31044() : class_5498.field_26664;
        perspective.step(view != class_5498.field_26664 ? 1 : 0, dt);
        flip.step(view == class_5498.field_26666 ? 1 : 0, dt);
    }

    /**
     * Off returns 1 (settled, full state); perspective and flip return -1 instead so callers can
     * tell off from a spring value.
     */
    public static float chat() { return on("chat") ? (float) chat.get() : 1f; }
    public static float tab() { return on("tab") ? (float) tab.get() : 1f; }
    public static float container() { return on("inventory") ? (float) container.get() : 1f; }
    public static float perspective() { return on("perspective") ? (float) perspective.get() : -1f; }
    public static float flip() { return on("perspective") ? (float) flip.get() : -1f; }

    /**
     * Starts the collapse of a container screen. Returns true when the close needs
     * deferring until {@link #containerClosed()} reports the collapse has played.
     */
    public static boolean beginContainerClose() {
        // False when off, so the caller closes at once; also false on a repeat request, so a close
        // is never deferred twice.
        if (!on("inventory") || containerClosing) return false;
        containerClosing = true;
        closeStartedAt = System.nanoTime();
        return true;
    }

    public static boolean containerClosed() {
        // The 600 ms cap ends the close even if the spring never drops below 0.02.
        return containerClosing && (container.get() < 0.02 || System.nanoTime() - closeStartedAt > 600_000_000L);
    }

    public static void clearContainerClose() {
        containerClosing = false;
    }

    /** Mixins report the slot under the pointer each frame; the hover eases per slot. */
    public static void focusSlot(int id) {
        // Resetting only on a change lets each new slot ease in from 0 while repeated reports of
        // the same id leave the hover running.
        if (id != focusedSlot) {
            focusedSlot = id;
            slotHover.reset(0);
        }
    }

    /** Called when a slot actually picks up or puts down an item. */
    public static void slotGrabbed(int id) {
        grabbedSlot = id;
        grabbedAt = System.nanoTime();
    }

    /** Big for pickup/putdown, and it breathes gently while an item is held. */
    public static float cursorScale() {
        if (!on("inventory")) return 1f;
        float held = (float) carried.get();
        if (held < 0.001f) return 1f;
        // Held cursor breathes, then the pickup pop adds on top as an overshoot.
        float base = 1.22f + 0.035f * (float) Math.sin(System.currentTimeMillis() / 190.0);
        // Example: held 1, sine 0, pop peak 1 gives 1 + 0.22 + 0.16 = 1.38.
        return 1f + (base - 1f) * held + 0.16f * pop(grabbedAt, CURSOR_BURST);
    }

    /** Scale around a slot centre: hovered items grow, and a dropped stack punches
     *  out, settles with a small overshoot. */
    public static float slotScale(int id) {
        if (!on("inventory")) return 1f;
        float scale = 1f;
        if (id == focusedSlot) scale += 0.07f * (float) slotHover.get();
        // Peaks at 1 + 0.07 + 0.34 = 1.41 when the hovered slot is also the grabbed one.
        if (id == grabbedSlot) scale += 0.34f * pop(grabbedAt, CURSOR_BURST);
        return scale;
    }

    /** A per-slot burst on the click that picked up or put down — the
     *  item already swapped, so the burst rides the slot by itself. -1 when idle. */
    public static float slotBurst(int id) {
        if (!on("inventory") || id != grabbedSlot) return -1f;
        // Example: 0.25 s after a grab, p = 0.25 / 0.5 = 0.5.
        float p = seconds(grabbedAt) / CURSOR_BURST;
        return p >= 1f ? -1f : p;
    }

    private static final float TYPE_DECAY = 0.22f;

    /** Called per printable key. */
    public static void typed(String letter) {
        typedAt = System.nanoTime();
        typedLetter = letter;
    }

    public static String typedLetter() {
        return typedLetter;
    }

    /** 0..1 through the per-letter motion, -1 when idle. */
    public static float typeAge() {
        if (!on("chat")) return -1f;
        float p = seconds(typedAt) / TYPE_DECAY;
        return p >= 1f ? -1f : p;
    }

    /** The fade bump for each typed letter; 0 when idle. Shading only. */
    public static float typePulse() {
        return on("chat") ? decay(typedAt, TYPE_DECAY) : 0f;
    }

    // ── grab burst + pickup pop ──────────────────────────────────────────────────

    private static final float CURSOR_BURST = 0.50f;

    private static float seconds(long nanoBase) {
        return (System.nanoTime() - nanoBase) / 1e9f;
    }

    /** 0->1->0 over the window. */
    private static float decay(long nanoBase, float duration) {
        float p = seconds(nanoBase);
        if (p < 0f || p >= duration) return 0f;
        p /= duration;
        // Zero at both ends; at p = 0.5 it gives 1 × 0.5 = 0.5.
        return (float) Math.sin(p * Math.PI) * (1f - p);
    }

    /** A smooth rise to 1, then a damped fall back to 0 with a single wobble. */
    private static float pop(long nanoBase, float duration) {
        float p = seconds(nanoBase);
        if (p < 0f || p >= duration) return 0f;
        p /= duration;
        float rise = 0.16f;
        if (p < rise) {
            float t = p / rise;
            // Smoothstep over the first 16% of the window, reaching exactly 1 at p = 0.16 so the
            // fall starts continuous.
            return t * t * (3f - 2f * t);
        }
        float t = (p - rise) / (1f - rise);
        // At t = 0 this is 1 and at t = 1 it is 0.
        return (1f - t) * (1f - t) * (1f + 0.22f * (float) Math.sin(t * Math.PI * 2.0));
    }

    /**
     * Scale anything about its own centre and get out of the way: push, then pop
     * right after your draw calls.
     */
    public static void pushGrow(Matrix3x2fStack matrices, float cx, float cy, float eased, float from) {
        // Example: from 0.8, eased 0.5 gives 0.9.
        float s = from + (1f - from) * eased;
        pushScale(matrices, cx, cy, s);
    }

    /** Push a centred scale with no easing of your own — for values that are already
     *  springs. */
    public static void pushScale(Matrix3x2fStack matrices, float cx, float cy, float scale) {
        // Caller must popMatrix after drawing.
        matrices.pushMatrix();
        // Translate, scale, translate back so the scale is about (cx, cy) rather than the origin.
        matrices.translate(cx, cy);
        matrices.scale(scale, scale);
        matrices.translate(-cx, -cy);
    }

    /**
     * Ease out cubic, clamped to [0,1].
     */
    public static float ease(float t) {
        if (t < 0f) t = 0f;
        if (t > 1f) t = 1f;
        float inv = 1f - t;
        // Example: ease(0.5) = 1 − 0.125 = 0.875.
        return 1f - inv * inv * inv;
    }
}
