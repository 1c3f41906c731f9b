package dev.torbenor.hands;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.ui.Spring;

/**
 * On-screen handling of the two hands while the chat screen is open: hovering a hand shows a ring
 * of marks around it; holding the mouse moves it; the wheel resizes it and, with shift held, sets
 * how far away it sits. Writes go straight to {@link HandPose} and are saved once the drag is let go,
 * or on the next tick after a wheel change made with no hand held.
 */
public final class HandEditor {
    /** View-model origin the pose is applied about. */
    public static final float PIVOT_X = 0.56f, PIVOT_Y = -0.52f, PIVOT_Z = -0.72f;
    /** Hand centre offsets per unit of fill. */
    private static final float CENTRE_Y = -0.26f, CENTRE_OUT = 0.05f;
    /** Base radius of the hover rings and the grab reach, in pixels. */
    private static final float HANDLE_RADIUS = 11f, GRAB_RADIUS = 28f;

    /** Where one hand sits on the screen, worked out from FOV, fill and pose offsets. */
    private static final class Anchor {
        /** Eased attention behind the rings: 0.6 on hover, 1 while held. */
        final Spring attention = new Spring(0, 900, 46);
        /**
         * False until place() has run with a window and a positive FOV; every reader checks it
         * first.
         */
        boolean valid;
        /** Clamped to the screen margin: the rings stay, drawn small, so the hand is still findable. */
        boolean parked;
        /** Bounding box in pixels, tested by {@link #covers}. */
        float minX, minY, maxX, maxY;
        float screenX, screenY;      // screen pixels, top-left origin (for picking)
        float uvX, uvY;              // 0..1 UV (for the shader rings)
        float perPixelX, perPixelY;  // view-model units per screen pixel (for dragging)

        /** Whether px, py falls inside the box. */
        boolean covers(double px, double py) {
            return px >= minX && px <= maxX && py >= minY && py <= maxY;
        }
    }

    private static final Anchor right = new Anchor();
    private static final Anchor left = new Anchor();

    /** Hand FOV the anchors are measured at. */
    private static float fov;

    /**
     * Non-null only between a grabbing press and release().
     */
    private static net.minecraft.class_1306 grabbed;
    private static net.minecraft.class_1306 hovering;
    private static double lastX, lastY;
    /** A drag or wheel change has been made and not yet saved. */
    private static boolean dirty;
    /**
     * The first dt is timed from class load, so it relies on the 0.05 s cap in renderHandles.
     */
    private static long lastFrame = System.nanoTime();

    private HandEditor() {}

    /** Whether the editor is live: the module is on, the chat screen is open and a player exists. */
    public static boolean active() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        return ModuleRegistry.betterHands().enabled()
                && client.field_1755 instanceof net.minecraft.class_408
                && client.field_1724 != null;
    }

    public static boolean holding() {
        return grabbed != null;
    }

    /** Recompute where each hand sits on screen; both anchors go invalid without a window or FOV. */
    public static void update() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // fov starts at 0, so nothing is placed until setFov supplies a positive value.
        if (client.method_22683() == null || fov <= 0f) {
            right.valid = false;
            left.valid = false;
            return;
        }
        float width = client.method_22683().method_4486();
        float height = client.method_22683().method_4502();

        place(right, net.minecraft.class_1306.field_6183, +1f, width, height);
        place(left, net.minecraft.class_1306.field_6182, -1f, width, height);
    }

    private static void place(Anchor anchor, net.minecraft.class_1306 hand, float side, float width, float height) {
        // Depth of the hand in front of the camera, including its pose offset.
        float distance = Math.abs(PIVOT_Z + HandPose.z(hand));

        // View-model units per screen pixel at this depth and vertical FOV; used for both axes.
        float unit = 2f * distance * (float) Math.tan(Math.toRadians(fov) * 0.5) / height;
        float scale = HandPose.scale(hand);

        // The pivot is shared by both hands; the side sign puts each on its own side. Fill pushes
        // the hand out and up as it grows.
        float handX = side * (PIVOT_X + scale * CENTRE_OUT) + HandPose.x(hand);
        // CENTRE_Y is negative, so subtracting it lifts the hand as scale grows. With scale 1 and
        // zero offsets, x = ±0.61 and y = -0.26.
        float handY = PIVOT_Y - scale * CENTRE_Y + HandPose.y(hand);

        // At 70° FOV, depth 0.72 and a height of 1080: 2 × 0.72 × tan 35° / 1080 ≈ 0.00093 units
        // per pixel. tick reuses this factor to turn cursor motion into pose motion.
        anchor.perPixelX = unit;
        anchor.perPixelY = unit;

        // Clamped inside a margin so a hand moved off screen can still be grabbed at the edge.
        float margin = 36f;
        float rawX = width * 0.5f + handX / unit;
        // Screen y grows downward while view y grows upward. With the numbers above on 1920×1080,
        // the right hand lands near (1613, 818).
        float rawY = height * 0.5f - handY / unit;
        anchor.screenX = Math.max(margin, Math.min(width - margin, rawX));
        anchor.screenY = Math.max(margin, Math.min(height - margin, rawY));
        // Parked only when the clamp moved the point by more than half a pixel.
        anchor.parked = Math.abs(rawX - anchor.screenX) > 0.5f || Math.abs(rawY - anchor.screenY) > 0.5f;

        anchor.uvX = anchor.screenX / width;
        // Flipped so UV y is 0 at the bottom of the screen.
        anchor.uvY = 1f - anchor.screenY / height;
        anchor.valid = true;
    }

    /** Vertical FOV the hands are projected with. */
    public static void setFov(float degrees) {
        fov = degrees;
    }

    /**
     * Which hand is near the cursor, if any. When the right anchor sits left of the left one on
     * screen, the two swap roles.
     */
    public static net.minecraft.class_1306 pick(double px, double py) {
        // The panel takes precedence, so no hand is grabbed through it.
        if (HandPanel.inside(px, py)) return null;
        // When the anchors are mirrored, the one further right on screen answers as field_6183, so
        // picking follows screen position.
        boolean swapped = right.valid && left.valid && right.screenX < left.screenX;
        Anchor rightBox = swapped ? left : right;
        Anchor leftBox = swapped ? right : left;

        float dR = rightBox.valid ? distSqTo(rightBox, px, py) : Float.MAX_VALUE;
        float dL = leftBox.valid ? distSqTo(leftBox, px, py) : Float.MAX_VALUE;
        // Squared grab reach.
        float near = GRAB_RADIUS * GRAB_RADIUS;
        if (dR > near && dL > near) return null;

        // A tie goes to field_6183.
        return dR <= dL ? net.minecraft.class_1306.field_6183 : net.minecraft.class_1306.field_6182;
    }

    private static float distSqTo(Anchor a, double px, double py) {
        float dx = (float) (px - a.screenX), dy = (float) (py - a.screenY);
        return dx * dx + dy * dy;
    }

    /** Write both hand centres (pixel UV; -10 when not placed), followed by the grabbed and hovered codes. */
    public static void putSelection(java.nio.ByteBuffer buffer) {
        // Writes eight floats (32 bytes) in a fixed order that the reader of this block depends
        // on. The value -10 lies far outside the 0..1 UV range.
        boolean swapped = right.valid && left.valid && right.screenX < left.screenX;
        Anchor rightBox = swapped ? left : right;
        Anchor leftBox = swapped ? right : left;
        buffer.putFloat(rightBox.valid ? rightBox.uvX : -10f);
        buffer.putFloat(rightBox.valid ? rightBox.uvY : -10f);
        buffer.putFloat(leftBox.valid ? leftBox.uvX : -10f);
        buffer.putFloat(leftBox.valid ? leftBox.uvY : -10f);
        // Codes: 0 for none, 1 for field_6183, 2 for field_6182.
        buffer.putFloat(code(grabbed));
        buffer.putFloat(code(hovering));
        // Padding to fill the block.
        buffer.putFloat(0f).putFloat(0f);
    }

    private static float code(net.minecraft.class_1306 hand) {
        if (hand == net.minecraft.class_1306.field_6183) return 1f;
        if (hand == net.minecraft.class_1306.field_6182) return 2f;
        return 0f;
    }

    /** Left or right press grabs a hand; middle press resets that hand and saves. */
    public static boolean press(double px, double py, int button) {
        if (!active()) return false;
        net.minecraft.class_1306 hand = pick(px, py);
        if (hand == null) return false;
        // Middle button resets and saves at once, with no drag.
        if (button == 2) {
            HandPose.reset(hand);
            HandPose.save();
            return true;
        }
        // Only buttons 0 and 1 start a drag; any other button is not consumed.
        if (button != 0 && button != 1) return false;
        // lastX and lastY seed the first drag delta in tick.
        grabbed = hand;
        lastX = px;
        lastY = py;
        return true;
    }

    public static boolean scroll(double px, double py, double amount) {
        if (!active() || amount == 0.0) return false;
        // A held hand takes the wheel wherever the cursor is.
        net.minecraft.class_1306 hand = grabbed != null ? grabbed : pick(px, py);
        if (hand == null) return false;

        if (shiftHeld()) {
            // Each wheel notch moves the depth by 0.015 units.
            HandPose.move(hand, 0f, 0f, (float) amount * 0.015f);
        } else {
            // Scale multiplies by 1.035 per notch, and a notch of -1 divides by it, so up then
            // down restores the size. Three notches give about ×1.109.
            HandPose.resize(hand, (float) Math.pow(1.035, amount));
        }
        // The save waits for release(), on the next tick with no button held.
        dirty = true;
        return true;
    }

    private static boolean shiftHeld() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client.method_22683() == null) return false;
        long window = client.method_22683().method_4490();
        return org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT) == org.lwjgl.glfw.GLFW.GLFW_PRESS
                || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
    }

    /** Per-tick drag: while a button is held, the grabbed hand follows the cursor. */
    public static void tick() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Leaving the editor ends any drag, saving it if changed.
        if (!active() || client.method_22683() == null) {
            release();
            return;
        }
        // Outside first person the anchors mean nothing; drop them and any drag.
        if (client.field_1690 != null && client.field_1690.method_31044() != net.minecraft.class_5498.field_26664) {
            right.valid = false;
            left.valid = false;
            release();
            return;
        }

        long window = client.method_22683().method_4490();
        boolean buttonDown = org.lwjgl.glfw.GLFW.glfwGetMouseButton(window, org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) == org.lwjgl.glfw.GLFW.GLFW_PRESS
                || org.lwjgl.glfw.GLFW.glfwGetMouseButton(window, org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        if (!buttonDown || grabbed == null) {
            release();
            return;
        }

        double mx = client.field_1729.method_1603() / client.method_22683().method_4495();
        double my = client.field_1729.method_1604() / client.method_22683().method_4495();
        Anchor hand = grabbed == net.minecraft.class_1306.field_6183 ? right : left;
        // With an invalid anchor nothing moves, but lastX and lastY still advance, so the hand
        // does not jump once the anchor returns.
        if (hand.valid) {
            float dx = (float) ((mx - lastX) * hand.perPixelX);
            float dy = (float) ((my - lastY) * hand.perPixelY);
            // Screen y grows downward while pose y grows upward.
            HandPose.move(grabbed, dx, -dy, 0f);
            dirty = true;
        }
        // Each tick applies only the motion since the previous tick.
        lastX = mx;
        lastY = my;
    }

    private static void release() {
        // Saves when a change is pending, from a drag or a wheel turn with no hand grabbed; the
        // grab is cleared either way.
        if (dirty) {
            HandPose.save();
            dirty = false;
        }
        grabbed = null;
    }

    /** Shows a usage hint while a hand is hovered or held. */
    public static void renderOverlay(net.minecraft.class_332 g, double mx, double my) {
        if (!active()) {
            hovering = null;
            return;
        }
        // Both render methods set hovering, which putSelection reads.
        hovering = grabbed != null ? grabbed : pick(mx, my);
        if (hovering == null) return;
        String hint = grabbed != null
                ? "drag to place    wheel to size    shift + wheel for depth"
                : "hold to move    wheel to size    middle click to reset";
        HandPanel.renderHint(g, hint, grabbed != null);
    }

    public static void renderHandles(net.minecraft.class_332 g, double mx, double my) {
        if (!active()) {
            hovering = null;
            return;
        }

        long now = System.nanoTime();
        // A stall, or the first frame, advances the spring by at most 0.05 s.
        double dt = Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
        lastFrame = now;

        // A held hand stays lit.
        hovering = grabbed != null ? grabbed : pick(mx, my);

        // Anchors swap roles when they sit mirrored, as in pick.
        boolean swapped = right.valid && left.valid && right.screenX < left.screenX;
        handle(g, swapped ? left : right, hovering == net.minecraft.class_1306.field_6183, grabbed == net.minecraft.class_1306.field_6183, dt);
        handle(g, swapped ? right : left, hovering == net.minecraft.class_1306.field_6182, grabbed == net.minecraft.class_1306.field_6182, dt);
    }

    private static void handle(net.minecraft.class_332 g, Anchor a, boolean hover, boolean pressed, double dt) {
        if (!a.valid) return;

        // Targets: 1 while held, 0.6 on hover, 0 otherwise.
        a.attention.step(pressed ? 1.0 : hover ? 0.6 : 0.0, dt);
        float attention = (float) a.attention.get();

        // Theme accent, with a lighter tint for the marks.
        int base = dev.torbenor.ui.Theme.accent();
        int bright = dev.torbenor.ui.Theme.lighten(base, 0.45f);
        // Wraps every 1000 s, keeping float resolution near 0.1 ms.
        float time = (System.currentTimeMillis() % 1_000_000L) / 1000f;
        float wobble = 1f + attention * 0.45f;
        // Once the spring settles, a hovered ring is about 11 × 1.27 ≈ 14.0 px and a held one
        // about 11 × 1.45 − 2.6 ≈ 13.4 px.
        float radius = HANDLE_RADIUS * wobble - (pressed ? 2.6f : 0f);
        // Parked means the hand is clamped to the edge: the rings are drawn smaller.
        if (a.parked) radius *= 0.78f;

        // A soft bloom filling the ring.
        GlowPipeline.radial(g, a.screenX, a.screenY, radius * 2.6f,
                Math.round(54f + attention * 70f) << 24 | (base & 0xFFFFFF));

        // The marks rotate at 0.6 rad/s, or 1.5 while held.
        int dots = 16;
        for (int i = 0; i < dots; i++) {
            double a0 = (i / (double) dots) * Math.PI * 2 + time * (pressed ? 1.5f : 0.6f);
            // Marching highlight: a lit run orbits the ring.
            float phase = (float) i / dots;
            float march = 0.35f + 0.65f * chase(phase, time);
            float intensity = (0.55f + attention * 0.45f) * march;

            // Small glowing dot on the ring.
            float size = 2.1f + attention * 0.9f;
            float px = a.screenX + (float) Math.cos(a0) * radius;
            float py = a.screenY + (float) Math.sin(a0) * radius;
            GlowPipeline.radial(g, px, py, size, Math.round(245f * intensity) << 24 | (bright & 0xFFFFFF));
        }
        // White dot at the centre.
        CirclePipeline.draw(g, a.screenX, a.screenY, 2.4f + attention * 1.4f,
                (Math.round(200 + attention * 55f) << 24) | 0xFFFFFF);
    }

    /**
     * A short run of light that chases around each ring, so the marks visibly move even when the
     * hand is still. Returns 1 at the head of the run, falling to 0 by its tail.
     */
    private static float chase(float phase, float time) {
        float speed = 0.35f;            // laps of the ring per second
        float runLength = 0.34f;        // fraction of the ring covered by the bright run
        // head moves from 0 to 1 around the ring, one lap about every 2.9 s.
        float head = (time * speed) % 1f;
        // Distance behind the head, wrapped round the ring.
        float behind = phase - head;
        if (behind < 0f) behind += 1f;
        // The run spans 0.34 of the ring, about 5 of the 16 marks. Unlit marks still keep 0.35
        // brightness through march.
        if (behind > runLength) return 0f;
        float t = 1f - (behind / runLength);
        return t * t;                   // quadratic falloff: brightest at the head, feathered tail
    }
}
