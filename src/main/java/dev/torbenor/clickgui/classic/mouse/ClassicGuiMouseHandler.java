/*
 * Handles clicks, drags and releases for the classic click GUI by rebuilding layout positions from
 * ClassicGuiState and hit-testing them in priority order: language switch, search box, category
 * bar, then either the theme page or the module list. Pressing a slider or colour picker stores
 * the target setting and its origin in static fields. mouseDragged keeps updating that setting
 * from those fields until mouseReleased clears them, so all drags share one global state. A true
 * result means the click was consumed.
 */
package dev.torbenor.clickgui.classic.mouse;

import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.render.ClassicRenderTheme;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.clickgui.setting.SliderSetting;

import java.util.List;

public final class ClassicGuiMouseHandler {
    /**
     * A non-null value means a slider drag is in progress; it is set only by a press on a slider
     * track and cleared by any release.
     */
    private static SliderSetting draggingSlider = null;
    private static float activeSliderTrackX = 0.0f;
    /**
     * The track position is captured at press time, so dragging keeps mapping against that track
     * even after the pointer leaves it; 94 is the width set on every press.
     */
    private static float activeSliderTrackW = 94.0f;

    /**
     * Each press sets only one of the two colour targets; a hue press updates only
     * activeColorBaseX, which is safe because hue updates never read the Y base.
     */
    private static ColorSetting draggingColorSatVal = null;
    private static ColorSetting draggingColorHue = null;
    private static float activeColorBaseX = 0.0f;
    private static float activeColorBaseY = 0.0f;

    private ClassicGuiMouseHandler() {
    }

    /**
     * Module headers use button 0 to toggle, 1 to expand and 2 to arm a keybind; any other button
     * on a header falls through to the settings checks.
     */
    public static boolean mouseClicked(double mx, double my, int button) {
        if (ClassicRenderTheme.isLanguageSwitchHovered(mx, my)) {
            ClassicRenderTheme.handleLanguageSwitchClick(mx, my);
            return true;
        }
        // The search box is 90 by 20, centred under the panel with an 8 px gap; any click that
        // gets past it turns search off, even one that then hits nothing.
        float searchW = 90.0f, searchH = 20.0f;
        float searchX = ClassicGuiState.x + ClassicGuiState.width / 2.0f - searchW / 2.0f;
        float searchY = ClassicGuiState.y + ClassicGuiState.height + 8.0f;
        if (ClassicGuiState.isHovered(mx, my, searchX, searchY, searchW, searchH)) {
            ClassicGuiState.searchActive = true;
            return true;
        }
        if (ClassicGuiState.searchActive) ClassicGuiState.searchActive = false;

        // Category Bar
        float catBarY = ClassicGuiState.y + 30.0f;
        // Each label's hit box is its width plus 6, but xGo advances by width plus 9, leaving a 3
        // px dead gap: with widths 30 and 40 the boxes span x+10..x+46 and x+49..x+95.
        float xGo = 0.0f;
        for (ClassicCategory c : ClassicCategory.values()) {
            float textWidth = FontDraw.getWidth(FontDraw.FontType.MEDIUM, c.getName(), 5);
            float itemX = ClassicGuiState.x + 10.0f + xGo;
            float itemW = textWidth + 6.0f;
            float itemH = 12.0f;

            if (ClassicGuiState.isHovered(mx, my, itemX, catBarY, itemW, itemH)) {
                // Clicking the category that is already selected consumes the click without
                // resetting scroll or transient state.
                if (ClassicGuiState.selectedCategory != c) {
                    ClassicGuiState.selectedCategory = c;
                    ClassicGuiState.scroll.reset();
                    ClassicGuiState.resetTransientState();
                }
                return true;
            }
            xGo += 9.0f + textWidth;
        }

        // The theme page replaces the module list, so its handler alone decides whether the click
        // is consumed.
        if (ClassicGuiState.selectedCategory == ClassicCategory.THEME) {
            return ClassicRenderTheme.handleThemeClick(mx, my);
        }

        // Module Panels
        var panel = ClassicGuiState.modulePanelBounds();
        float modulesX = panel.x(), modulesWidth = panel.width();
        float listStartY = ClassicGuiState.listStartY(), listHeight = ClassicGuiState.listHeight();
        float clipTop = listStartY, clipBottom = listStartY + listHeight;
        float scrollY = ClassicGuiState.scroll.getScroll();

        // yDown is the unscrolled top of each module block and scrollY shifts it to screen space;
        // after two collapsed modules yDown is twice MODULE_VERTICAL_SPACING.
        float yDown = 0;
        for (ModuleInfo m : ClassicGuiState.visibleModules()) {
            float settingsHeight = ClassicGuiState.expandedHeight(m);
            float drawY = listStartY + yDown + scrollY;
            // The header is 22 tall and the whole block is 26 + settings height. Rows scrolled
            // outside the clip range ignore clicks, and so does the clipped part of a header.
            boolean headerVisible = drawY + ClassicGuiState.MODULE_HEADER_HEIGHT > clipTop && drawY < clipBottom;
            boolean blockVisible = drawY + ClassicGuiState.MODULE_VERTICAL_SPACING + settingsHeight > clipTop && drawY < clipBottom;

            if (headerVisible && isHoveredClipped(mx, my, modulesX, drawY, modulesWidth, ClassicGuiState.MODULE_HEADER_HEIGHT, clipTop, clipBottom)) {
                if (button == 0) {
                    m.toggle();
                    return true;
                }
                if (button == 1) {
                    m.toggleExpanded();
                    return true;
                }
                if (button == 2) {
                    m.armBinding();
                    return true;
                }
            }

            // Settings are hit-tested only for expanded modules; the left column starts 7 px in
            // and the right column 2 px past the panel midpoint, both 2 px below the header.
            if (m.hasSettings() && m.expanded() && blockVisible) {
                float settingsTop = drawY + ClassicGuiState.MODULE_HEADER_HEIGHT + 2;
                if (handleSettingsClick(
                        m.leftSettings(), mx, my, modulesX + 7, settingsTop, clipTop, clipBottom)) {
                    return true;
                }
                if (handleSettingsClick(
                        m.rightSettings(),
                        mx,
                        my,
                        modulesX + modulesWidth / 2.0f + 2,
                        settingsTop,
                        clipTop,
                        clipBottom)) {
                    return true;
                }
            }
            // The offset advances even for modules outside the clip range, so later modules keep
            // their positions.
            yDown += ClassicGuiState.MODULE_VERTICAL_SPACING + settingsHeight;
        }
        return false;
    }

    /**
     * Walks the settings top to bottom, adding each row's height in stacking order, so the hit
     * boxes of later rows depend on whether earlier rows are open. A row is 20 tall, an open mode
     * adds options times 11 plus 4, and an open colour adds 80: a boolean after an open
     * three-option mode sits at y+57.
     */
    private static boolean handleSettingsClick(
            List<Setting> settings,
            double mx,
            double my,
            float x,
            float y,
            float clipTop,
            float clipBottom) {
        if (settings == null) return false;
        float offsetY = 0;
        for (Setting s : settings) {
            float xSettings = x, ySettings = y + offsetY;
            if (s instanceof BooleanSetting bool) {
                if (isHoveredClipped(mx, my, xSettings + 88, ySettings + 4, 10, 10, clipTop, clipBottom)) {
                    bool.toggle();
                    return true;
                }
                offsetY += 20;
            } else if (s instanceof SliderSetting slider) {
                // The press both starts the drag and applies the pointer position immediately, so
                // a click without movement still sets the value.
                if (isHoveredClipped(mx, my, xSettings + 4, ySettings + 11, 94, 6, clipTop, clipBottom)) {
                    draggingSlider = slider;
                    activeSliderTrackX = xSettings + 4;
                    activeSliderTrackW = 94;
                    updateSliderFraction(slider, mx, activeSliderTrackX, activeSliderTrackW);
                    return true;
                }
                offsetY += 20;
            } else if (s instanceof ModeSetting mode) {
                float btnX = xSettings + 52, btnY = ySettings + 3, btnW = 44, btnH = 12;
                if (isHoveredClipped(mx, my, btnX, btnY, btnW, btnH, clipTop, clipBottom)) {
                    mode.toggleOpen();
                    return true;
                }
                // Dropdown row i starts at btnY + btnH + 2 + 11i, so with btnH 12 the third row
                // (i=2) begins 36 px below the button's top.
                if (mode.open()) {
                    float itemH = 11, dropY = btnY + btnH + 1;
                    for (int i = 0; i < mode.options().size(); i++) {
                        float rowY = dropY + 1 + i * itemH;
                        if (isHoveredClipped(mx, my, btnX, rowY, btnW, itemH, clipTop, clipBottom)) {
                            mode.select(i);
                            return true;
                        }
                    }
                    offsetY += mode.options().size() * itemH + 4;
                }
                offsetY += 20;
            } else if (s instanceof ColorSetting color) {
                if (isHoveredClipped(mx, my, xSettings + 88, ySettings + 4, 10, 10, clipTop, clipBottom)) {
                    color.toggleOpen();
                    return true;
                }
                if (color.open()) {
                    float xColor = xSettings + 5;
                    float yColor = ySettings + 16;
                    int size = 82;
                    // The saturation/value square is 82 by 60 at (x+10, y+21) and is tested before
                    // the hue strip, which is 82 by 4 at y+85.
                    if (isHoveredClipped(mx, my, xColor + 5, yColor + 5, size, 60, clipTop, clipBottom)) {
                        draggingColorSatVal = color;
                        activeColorBaseX = xColor + 5;
                        activeColorBaseY = yColor + 5;
                        updateColorSatVal(color, mx, my, activeColorBaseX, activeColorBaseY, size, 60);
                        return true;
                    }
                    if (isHoveredClipped(mx, my, xColor + 5, yColor + 69, size, 4, clipTop, clipBottom)) {
                        draggingColorHue = color;
                        activeColorBaseX = xColor + 5;
                        updateColorHue(color, mx, activeColorBaseX, size);
                        return true;
                    }
                    offsetY += 80;
                }
                offsetY += 20;
            } else if (s instanceof KeybindSetting bind) {
                if (isHoveredClipped(mx, my, xSettings + 58, ySettings + 4, 40, 10, clipTop, clipBottom)) {
                    bind.arm();
                    return true;
                }
                offsetY += 20;
            } else {
                offsetY += 20;
            }
        }
        return false;
    }

    /**
     * The sizes 82 and 60 repeat the picker dimensions used at press time; if they diverge, drags
     * map to a different area than the click.
     */
    public static void mouseDragged(double mx, double my) {
        if (draggingSlider != null)
            updateSliderFraction(draggingSlider, mx, activeSliderTrackX, activeSliderTrackW);

        if (draggingColorSatVal != null)
            updateColorSatVal(
                    draggingColorSatVal, mx, my, activeColorBaseX, activeColorBaseY, 82, 60);
        if (draggingColorHue != null)
            updateColorHue(draggingColorHue, mx, activeColorBaseX, 82);
    }

    /**
     * The button is ignored: any release ends every drag.
     */
    public static void mouseReleased(int button) {
        draggingSlider = null;
        draggingColorSatVal = null;
        draggingColorHue = null;
    }

    /**
     * Maps the pointer linearly onto the track and clamps the result to 0..1; with trackX 100 and
     * width 94, mx 147 gives 0.5 and mx 90 gives 0.
     */
    private static void updateSliderFraction(SliderSetting s, double mx, float trackX, float trackW) {
        float t = (float) ((mx - trackX) / trackW);
        s.setFraction(Math.max(0f, Math.min(1f, t)));
    }

    /**
     * The offsets are clamped inside the square; saturation grows to the right and value is
     * inverted so the top is 1. For example, 15 px down on a 60 px height gives v 0.75.
     */
    private static void updateColorSatVal(
            ColorSetting c, double mx, double my, float baseX, float baseY, float w, float h) {
        float sx = (float) Math.max(0, Math.min(w, mx - baseX));
        float sy = (float) Math.max(0, Math.min(h, my - baseY));
        float s = sx / w;
        float v = 1.0f - (sy / h);
        c.setSaturationValue(s, v);
    }

    private static void updateColorHue(ColorSetting c, double mx, float baseX, float w) {
        float sx = (float) Math.max(0, Math.min(w, mx - baseX));
        float h = sx / w;
        c.setHue(h);
    }

    /**
     * Only the vertical position is clipped, so clicks on rows scrolled past the list's top or
     * bottom are ignored; the horizontal bounds come from isHovered alone.
     */
    private static boolean isHoveredClipped(
            double mx,
            double my,
            float x,
            float y,
            float w,
            float h,
            float clipTop,
            float clipBottom) {
        return my >= clipTop && my <= clipBottom && ClassicGuiState.isHovered(mx, my, x, y, w, h);
    }
}
