/*
 * Draws a replacement hotbar every frame it is called: a centred bar at the bottom of the screen,
 * a pill and accent line that slide toward the selected slot, and the nine main slots with their
 * items. A separate island shows the second-hand item when that stack is not empty. One spring per
 * slot and one for the indicator share static state across frames, along with the lazily loaded
 * bold font atlas and the last frame time. The springs are created on the first call that finds a
 * player, then stepped toward the current selection each frame before anything is drawn. Each
 * drawn item then gets its count, cooldown and durability overlay.
 */
package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.PanelPipeline;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.Theme;

import net.minecraft.class_1306;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * A rebuilt hotbar: a rounded capsule with a spring-animated selection pill, per-slot focus that
 * lifts and glows the active item, dim numerals behind empty slots, and a separate island for the
 * offhand item. Counts, durability, and cooldown are redrawn in the theme.
 */
public final class HotbarHud {

    /**
     * Font data and atlas pair, loaded into bold the first time render runs with a player present.
     */
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    /**
     * Fixes the slot loops and the size of slotFocus; totalWidth below is derived from it.
     */
    private static final int SLOTS = 9;
    private static final float SLOT_W = 20f;
    private static final float BAR_H = 20f;
    private static final float PADDING = 4f;
    private static final float BOTTOM_MARGIN = 2f;

    private static final float NUMBER_SIZE = 7.2f;
    private static final float ITEM_LIFT = 4f;
    private static final float OFFHAND_GAP = 6f;

    /**
     * Each entry eases toward 1 for the selected slot and toward 0 for the rest; the entries stay
     * null until the first render creates them.
     */
    private static final Spring[] slotFocus = new Spring[SLOTS];
    /**
     * Holds a slot index as a float, not a pixel position; render converts it to pixels, so a
     * value between two integers puts the pill between two cells.
     */
    private static final Spring indicatorX = new Spring(0.0, 1000.0, 46.0);

    private static GlyphAtlas bold;
    private static long lastFrame = System.nanoTime();
    private static boolean initialized;

    private HotbarHud() {
    }

    public static void render(class_332 g) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) return;
        // The atlas is loaded once and then reused for numerals and counts.
        if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);

        long now = System.nanoTime();
        // Caps dt at 0.05 seconds, so a long stall between frames advances the springs by at most
        // 50 ms rather than by the whole gap.
        float dt = (float) Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
        lastFrame = now;

        class_1661 inventory = minecraft.field_1724.method_31548();
        int selected = inventory.method_67532();

        // The springs start at their targets, so the first frame shows the current selection
        // already settled, with no slide in from slot 0.
        if (!initialized) {
            for (int i = 0; i < SLOTS; i++) slotFocus[i] = new Spring(i == selected ? 1.0 : 0.0, 1200.0, 76.0);
            indicatorX.reset(selected);
            initialized = true;
        }

        // Springs are stepped before any drawing, so this frame uses the new focus and indicator
        // values.
        for (int i = 0; i < SLOTS; i++) slotFocus[i].step(i == selected ? 1.0 : 0.0, dt);
        indicatorX.step(selected, dt);

        // 4 * 2 + 20 * 9 = 188 units wide.
        float totalWidth = PADDING * 2 + SLOT_W * SLOTS;
        int screenWidth = g.method_51421();
        int screenHeight = g.method_51443();
        // On a screen 427 wide, originX = (427 - 188) / 2 = 119.5; the bar's bottom sits
        // BOTTOM_MARGIN above the screen bottom.
        float originX = (screenWidth - totalWidth) * 0.5f;
        float originY = screenHeight - BOTTOM_MARGIN - BAR_H;

        HudSurface.panel(g, "hotbar", originX, originY, totalWidth, BAR_H, 1f);

        // Selection pill behind the active cell (subtle, theme-neutral).
        float indicatorCenter = originX + PADDING + ((float) indicatorX.get() + 0.5f) * SLOT_W;
        // The pill is 17 by 16. Its left edge is centre - 10 + 1.5 = centre - 8.5, so it stays
        // centred on indicatorCenter; with indicatorX at 2.5, the centre is originX + 4 + 3 * 20 =
        // originX + 64.
        float pillW = SLOT_W - 3f;
        float pillH = BAR_H - 4f;
        RoundedRectPipeline.draw(g, indicatorCenter - SLOT_W * 0.5f + 1.5f, originY + 2f,
                pillW, pillH, argb(0xFFFFFF, 14));
        // Accent line under the active slot, in the cool neon edge colour.
        g.method_25294(Math.round(indicatorCenter - 5f), Math.round(originY + BAR_H - 4f),
                Math.round(indicatorCenter + 5f), Math.round(originY + BAR_H - 3f),
                argb(NeonEdge.cool(), 235));

        for (int i = 0; i < SLOTS; i++) {
            float focus = (float) slotFocus[i].get();
            // Slot i is centred at originX + 4 + (i + 0.5) * 20, so slot 0 sits at originX + 14.
            float slotCenterX = originX + PADDING + (i + 0.5f) * SLOT_W;
            float slotCenterY = originY + BAR_H * 0.5f;

            class_1799 stack = inventory.method_5438(i);
            boolean empty = stack.method_7960();

            // Numerals show only on empty slots and fade as focus rises, at alpha 34 * (1 -
            // focus); at focus 0.5 that is 17, and above 0.98 they are skipped.
            if (empty && focus < 0.98f) {
                MsdfText.drawCenteredOn(g, bold, String.valueOf(i + 1), slotCenterX, slotCenterY,
                        NUMBER_SIZE, argb(0xFFFFFF, Math.round(34f * (1f - focus))));
            }

            if (!empty) {
                // Items draw 16 by 16 from their top-left corner, hence the 8 offset; focus lifts
                // the item by up to ITEM_LIFT, so at focus 1 it sits 4 higher.
                float drawY = slotCenterY - 8f - focus * ITEM_LIFT;
                // The glow's alpha is 45 * focus, and it is skipped near zero focus.
                if (focus > 0.02f) {
                    GlowPipeline.radial(g, slotCenterX, drawY + 8f, 11f, argb(0xFFFFFF, Math.round(45f * focus)));
                }
                int drawX = Math.round(slotCenterX - 8f);
                g.method_51427(stack, drawX, Math.round(drawY));
                // The unlifted slotCenterY goes to overlay, so the durability bar stays with the
                // cell while the item rises.
                overlay(g, minecraft, stack, drawX, Math.round(drawY), slotCenterY);
            }
        }

        // Reuses the bar's origin and width so the island lines up with the bar.
        renderOffhand(g, minecraft, originX, originY, totalWidth);
    }

    /** Item count, durability bar, and cooldown sweep for a resting item. */
    private static void overlay(class_332 g, class_310 minecraft, class_1799 stack,
                                int drawX, int drawY, float slotCenterY) {
        // Counts are drawn only above 1.
        if (stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            MsdfText.drawRightOn(g, bold, count, drawX + 17f, drawY + 14f, 6.6f, argb(0xFFFFFF, 235));
        }

        // A missing player gives no cooldown. The overlay's height is 16 * cooldown, so a value of
        // 0.25 puts top at drawY + 12 and shades the bottom 4 rows.
        float cooldown = minecraft.field_1724 == null ? 0f
                : minecraft.field_1724.method_7357().method_7905(stack, minecraft.method_61966().method_60637(true));
        if (cooldown > 0f) {
            int top = Math.round(drawY + 16f - 16f * cooldown);
            g.method_25294(drawX, top, drawX + 16, drawY + 16, argb(0xFFFFFF, 90));
        }

        // The bar is drawn only when both stack checks pass.
        if (stack.method_7963() && stack.method_7986()) {
            // remaining is one minus the ratio of the two stack values, floored at 0. For 30 and
            // 120 it is 0.75, and the fill is 13 * 0.75 = 9.75.
            float remaining = Math.max(0f, 1f - (float) stack.method_7919() / (float) stack.method_7936());
            float barH = 13f;
            float barX = drawX + 17f;
            float barY = slotCenterY - barH * 0.5f;
            PanelPipeline.draw(g, barX, barY, 1.5f, barH, argb(0x000000, 130));
            // The fill never drops below 1, so a fully worn item still shows a sliver, and it
            // grows upward from the bar's bottom.
            float fill = Math.max(1f, barH * remaining);
            // Low durability switches to the warm accent, so worn gear reads at a glance.
            int fillColor = remaining > 0.28f ? 0xFFFFFF : Theme.lighten(NeonEdge.warm(), 0.10f);
            PanelPipeline.draw(g, barX, barY + barH - fill, 1.5f, fill,
                    argb(fillColor, remaining > 0.28f ? 210 : 245));
        }
    }

    private static void renderOffhand(class_332 g, class_310 minecraft,
                                      float originX, float originY, float totalWidth) {
        // No null check is made on the player here; this relies on render having returned early
        // when there is none.
        class_1799 off = minecraft.field_1724.method_6079();
        if (off.method_7960()) return;

        float islandSize = BAR_H;
        class_1306 mainHand = minecraft.field_1724.method_6068();
        // When the main hand equals field_6183, the island goes OFFHAND_GAP to the left of the
        // bar; otherwise it goes the same gap to the right.
        float islandX = (mainHand == class_1306.field_6183)
                ? originX - OFFHAND_GAP - islandSize
                : originX + totalWidth + OFFHAND_GAP;

        HudSurface.plate(g, "hotbar", islandX, originY, islandSize, islandSize, 1f);
        int drawX = Math.round(islandX + islandSize * 0.5f - 8f);
        int drawY = Math.round(originY + islandSize * 0.5f - 8f);
        GlowPipeline.radial(g, islandX + islandSize * 0.5f, originY + islandSize * 0.5f, 11f, argb(0xFFFFFF, 30));
        g.method_51427(off, drawX, drawY);
        overlay(g, minecraft, off, drawX, drawY, originY + islandSize * 0.5f);
    }

    private static int argb(int rgb, int alpha) {
        // Clamps alpha into 0..255 and masks rgb to 24 bits. argb(0xFFFFFF, 300) gives 0xFFFFFFFF,
        // and a negative alpha gives a fully transparent colour.
        return (Math.max(0, Math.min(255, alpha))) << 24 | (rgb & 0xFFFFFF);
    }
}
