/*
 * Lists every module that has a key bound and for which binding() is false, showing its category
 * icon, its name and its upper-cased key in a header-topped panel. width() rebuilds the list and
 * measures it on each call, and height() and render() only read what the last width() call left
 * behind. An empty list sets both sizes to zero, and render() then draws nothing. The two bold
 * glyph atlases are loaded lazily, and only once some module has a key.
 */
package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Lists the keys bound to modules. Empty when nothing has a key.
 */
public final class KeybindPanel extends HudElement {
    private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
    private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
    private static final class_2960 ICON = TorbeNor.id("textures/gui/link_icon.png");

    private static final float PADDING = 7.0F;
    private static final float HEADER_H = 17.0F;
    private static final float ROW_H = 13.0F;
    private static final float ROW_PAD = 4.0F;
    private static final float ICON_W = 9.0F;
    private static final float ICON_H = 8.0F;
    private static final float MIN_WIDTH = 80.0F;
    private static final float ROW_ICON = 8.0F;

    private GlyphAtlas text;
    private GlyphAtlas bold;
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Holds MIN_WIDTH, with height 0, until the first width() call replaces both.
     */
    private float cachedWidth = MIN_WIDTH;
    private float cachedHeight;

    public KeybindPanel() {
        super("keybinds", 0.9F, 0.16F);
    }

    private void ensureLoaded() {
        if (this.text == null) this.text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
        if (this.bold == null) this.bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
    }

    private void refresh() {
        this.entries.clear();
        for (ModuleInfo module : ModuleRegistry.all()) {
            // Modules with no key are skipped, as are those for which binding() is true.
            if (!module.hasKeybind() || module.binding()) continue;
            this.entries.add(new Entry(module.name(), module.keybind(), module.category().icon()));
        }
        // A zero size lets the layout treat the panel as absent, and returning early keeps the
        // fonts unloaded.
        if (this.entries.isEmpty()) {
            this.cachedWidth = 0.0F;
            this.cachedHeight = 0.0F;
            return;
        }
        ensureLoaded();
        // Header width is the title plus the icon and the 8 px gap that render() leaves before
        // "Keybinds".
        float widest = MsdfText.width(this.bold, "Keybinds", 6.8F) + ICON_W + 8.0F;
        for (Entry entry : this.entries) {
            // 14 covers the 8 px row icon and the 6 px gap before the name, and 12 is the minimum
            // gap before the right-aligned key, which is measured upper-cased at the size it is
            // drawn. Example: name 30 and key 10 gives 66, plus 14 padding makes 80.
            float row = 14.0F
                + MsdfText.width(this.bold, entry.name, 6.6F)
                + 12.0F
                + MsdfText.width(this.bold, entry.key.toUpperCase(Locale.ROOT), 5.9F);
            widest = Math.max(widest, row);
        }
        this.cachedWidth = Math.max(MIN_WIDTH, widest + PADDING * 2.0F);
        // Three entries give 17 + 4 + 39 + 4 = 64.
        this.cachedHeight = HEADER_H + ROW_PAD + this.entries.size() * ROW_H + ROW_PAD;
    }

    @Override
    public float width() {
        // The list is rebuilt here on every call, so newly bound or cleared keys show up the next
        // time the layout asks for the width.
        refresh();
        return this.cachedWidth;
    }

    @Override
    public float height() {
        return this.cachedHeight;
    }

    @Override
    public void render(class_332 context, float x, float y) {
        // An empty list means the last refresh zeroed the size, so there is nothing to frame.
        if (this.entries.isEmpty()) return;
        HudSurface.panel(context, "keybinds", x, y, this.cachedWidth, this.cachedHeight, 1.0F);

        // Centres the 8 px badge in the 17 px header: (17 − 8) / 2 = 4.5.
        float badgeY = y + (HEADER_H - ICON_H) / 2.0F;
        context.method_25293(class_10799.field_56883, ICON, Math.round(x + PADDING), Math.round(badgeY),
            0.0F, 0.0F, Math.round(ICON_W), Math.round(ICON_H), 128, 114, 128, 114, argb(0xFFFFFF, 220));
        float dividerX = x + PADDING + ICON_W + 5.0F;
        // A 1 px vertical divider between the badge and the title, inset 5 px from the header's
        // top and bottom.
        context.method_25294(Math.round(dividerX), Math.round(y + 5.0F),
            Math.round(dividerX) + 1, Math.round(y + HEADER_H - 5.0F), argb(0xFFFFFF, 26));
        float headerText = x + PADDING + ICON_W + 8.0F;
        float headerCenter = y + HEADER_H / 2.0F;
        MsdfText.drawOn(context, bold, "Keybinds", headerText, headerCenter, 6.8F, argb(0xFFFFFF, 235));

        // A 1 px rule along the header's bottom edge, inset by PADDING on both sides.
        context.method_25294(Math.round(x + PADDING), Math.round(y + HEADER_H),
            Math.round(x + this.cachedWidth - PADDING), Math.round(y + HEADER_H) + 1, argb(0xFFFFFF, 26));

        // Rows begin below the header plus ROW_PAD, matching the height summed in refresh().
        float rowY = y + HEADER_H + ROW_PAD;
        for (Entry entry : this.entries) {
            float center = rowY + ROW_H / 2.0F;
            float iconRowX = x + PADDING;
            float iconRowY = center - ROW_ICON / 2.0F;
            context.method_25293(class_10799.field_56883, entry.mark,
                Math.round(iconRowX), Math.round(iconRowY),
                0.0F, 0.0F, Math.round(ROW_ICON), Math.round(ROW_ICON),
                128, 128, 128, 128,
                argb(NeonEdge.cool(), 190));
            float nameX = x + PADDING + ROW_ICON + 6.0F;
            MsdfText.drawOn(context, bold, entry.name, nameX, center, 6.6F, argb(0xFFFFFF, 230));
            String key = entry.key.toUpperCase(Locale.ROOT);
            // Keys are right-aligned to the inner padding edge, so the widest row leaves exactly
            // the 12 px gap measured in refresh().
            MsdfText.drawRightOn(context, bold, key, x + this.cachedWidth - PADDING, center, 5.9F,
                argb(0xFFFFFF, 140));
            rowY += ROW_H;
        }
    }

    private static int argb(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private record Entry(String name, String key, class_2960 mark) {
    }
}
