/*
 * Draws and drives a floating settings window with a header bar, a searchable module list, a
 * settings panel for the focused module, a category rail, and, when the CONFIG category is
 * selected, a profile manager in place of the list and panel. A call to method_25394 advances
 * springs by a clamped time step, paints the regions inside one pushed matrix, and records hit
 * rectangles (cards, setting rows, config buttons, picker and dropdown anchors) that the mouse
 * handlers then read, so a click is tested against the most recent drawn layout. Selection, focus,
 * search text, scroll targets, config input and picker position are static and outlive the screen
 * instance, while springs and drag state belong to the instance. Closing sets a flag, and unless
 * MenuCloseEffect takes over, the window glides shut and is replaced once its openness falls to
 * 0.01.
 */
package dev.torbenor.clickgui;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.ColorFieldPipeline;
import dev.torbenor.render.GlassWindowPipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.PanelPipeline;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.Theme;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Modern single-window ClickGUI: a category rail, the module list and the settings panel
 * bloom open and glide shut together, and all hover / glow / focus state is spring-driven.
 */
public final class ClickGuiScreen extends class_437 {

    /**
     * Top-left of a module card as drawn; width and height are the fixed LIST_W and CARD_H, so
     * method_25402 can rebuild the card rectangle from these two coordinates alone.
     */
    private record CardBounds(ModuleInfo module, float x, float y) {}

    private static final class_2960 LOGO = TorbeNor.id("textures/gui/ico_logo.png");
    private static final class_2960 SEARCH_ICON = TorbeNor.id("textures/gui/ico_search.png");

    /**
     * The regular and bold MSDF faces each need a JSON glyph table and a matching atlas image;
     * both pairs are loaded into GlyphAtlas instances in method_25426.
     */
    private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
    private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    // Vertical metrics of the SF faces (unscaled, fraction of the font size):
    // cap height for optical centring, ascender for top-anchored baselines.
    private static final float CAP_HEIGHT = 0.700f;
    private static final float ASCENDER = 0.952f;

    /** Converts a desired cap-height centre to the rect top for an MSDF text draw. */
    private static float centredTop(float centerY, float size) {
        // Example with centerY 100 and size 10: 100 + 0.7 * 10 * 0.5 - 0.952 * 10 = 93.98, so the
        // baseline lands at 93.98 + 9.52 = 103.5 and the 7-unit cap band spans 96.5 to 103.5,
        // centred on 100.
        return centerY + CAP_HEIGHT * size * 0.5f - ASCENDER * size;
    }

    /**
     * The layout constants below are offsets from the window's top-left corner; drawing and
     * hit-testing both add them to windowX() and windowY(), so changing one value moves the
     * visuals and the click areas together.
     */
    private static final float WINDOW_W = 496;
    private static final float WINDOW_H = 271;
    private static final float HEADER_H = 33;
    private static final float EDGE = 6;

    /**
     * CONTENT_BOTTOM (265) is the shared lower edge of the module list, the settings rows and the
     * config profile list, used for clipping as well as for filtering clicks.
     */
    private static final float CONTENT_BOTTOM = WINDOW_H - 6;

    private static final float HEADER_BOX_Y = 4;
    private static final float HEADER_BOX_H = 25;

    private static final float RAIL_BOX_W = 24;
    /**
     * With WINDOW_W 496 the rail box spans 464 to 488, whose centre 476 equals RAIL_CENTER_X; the
     * divider at 455 sits to its left.
     */
    private static final float RAIL_BOX_X = WINDOW_W - 32;
    private static final float RAIL_CENTER_X = WINDOW_W - 20;
    private static final float RAIL_DIVIDER_X = WINDOW_W - 41;
    private static final float RAIL_LOGO_Y = 17;
    /**
     * Tab i is centred at RAIL_FIRST_Y + i * RAIL_SPACING, that is 49, 74, 99 and so on;
     * renderRail and method_25402 both use this formula with a square of ±11 around the centre.
     */
    private static final float RAIL_FIRST_Y = HEADER_H + 16;
    private static final float RAIL_SPACING = 25;
    private static final float RAIL_ICON = 11;
    private static final float RAIL_HIT = 22;
    /**
     * SEARCH_Y is 243, the centre of the search toggle at the foot of the rail.
     */
    private static final float SEARCH_Y = WINDOW_H - 28;

    private static final float TICK_W = 6;

    private static final float LIST_X = EDGE;
    /**
     * PANEL_X works out to 196 (6 + 182 + 8) and PANEL_RIGHT to 447, so the settings panel is 251
     * wide; the wheel handler also splits the two panes at PANEL_X.
     */
    private static final float LIST_W = 182;
    private static final float LIST_TOP = HEADER_H + 6;
    private static final float CARD_H = 22;
    private static final float CARD_GAP = 4;
    private static final float SEARCH_BAR_H = 22;

    private static final float PANEL_X = LIST_X + LIST_W + 8;
    private static final float PANEL_RIGHT = WINDOW_W - 49;
    private static final float PANEL_TOP = HEADER_H + 9;
    private static final float PANEL_PAD = 6;
    /**
     * ROW_FIRST (72) is the top of the first settings row, below the panel header and its
     * separator at 62; the row clip starts at 66.
     */
    private static final float ROW_FIRST = HEADER_H + 39;
    private static final float ROW_GAP = 4;

    private GlyphAtlas text;
    private GlyphAtlas bold;

    /**
     * openSpring is stepped toward 1 while open and toward 0 while closing; its value multiplies
     * nearly every alpha and drives the slide, so it acts as the whole window's visibility.
     */
    private final Spring openSpring = new Spring(0.0, 900.0, 42.0);
    private boolean closing;
    /**
     * Holds the nanoTime of the previous draw; method_25394 derives dt from it and method_25426
     * resets it so a reopened screen does not count the time it spent closed.
     */
    private long lastFrame = System.nanoTime();

    /** Resting openness is 1.0 — the closing flag flips it to 0 and the screen exits when it lands. */
    public ClickGuiScreen() {
        super(class_2561.method_43473());
    }

    /**
     * One hover spring per Category, filled in method_25426 with computeIfAbsent so
     * re-initialising the same screen keeps the springs it already has.
     */
    private final Map<Category, Spring> railHover = new EnumMap<>(Category.class);
    /**
     * railIndicator holds a fractional category index rather than a position: renderRail steps it
     * toward the selected ordinal and derives the highlight's y and the icons' accent tint from
     * it.
     */
    private final Spring railIndicator = new Spring(0.0, 620.0, 42.0);

    /**
     * Static so the chosen category, focused module, search text and search visibility carry over
     * to the next screen instance; focused may be null, for example when the chosen category has
     * no modules.
     */
    private static Category selected = Category.VISUAL;
    private static ModuleInfo focused;
    private static final StringBuilder search = new StringBuilder();
    private static boolean searchOpen;

    /**
     * scrollTarget is what the wheel moves; scrollSpring eases the drawn offset toward it, and
     * method_25426 snaps the spring onto the stored target so reopening does not animate from the
     * top.
     */
    private final Spring scrollSpring = new Spring(0.0, 1100.0, 60.0);
    /** Static: shared across screen instances. */
    private static float scrollTarget;
    /**
     * Both are written by renderList and read by the wheel handler and by the card click filter,
     * so they describe the list as it was last drawn.
     */
    private float contentHeight;
    private float listViewHeight = 1;

    /**
     * Set on press in handleSettingClick, read by method_25403 and cleared by method_25406.
     */
    private SliderSetting draggingSlider;
    private ColorSetting draggingColor;
    private float dragColorX, dragColorY, dragColorRight;
    /**
     * Captured on press so later drag events map the cursor x through the same track geometry
     * without hit-testing the row again.
     */
    private float dragTrackX, dragTrackWidth;
    /**
     * Both lists are cleared and refilled while drawing and then read by method_25402; they are
     * how the painted layout reaches click handling.
     */
    private final List<CardBounds> cardBounds = new ArrayList<>();
    private final List<SettingBounds> settingBounds = new ArrayList<>();

    /**
     * Bottom edge of the content area (wy + CONTENT_BOTTOM) stored by renderPanel; the dropdown
     * and colour-field placement flip upward when they would pass it.
     */
    private float panelBottom;

    /** Right-panel scrolling, static like the module list scroll. */
    private static float panelScrollTarget;
    private final Spring panelScrollSpring = new Spring(0.0, 1100.0, 60.0);
    private float panelContentHeight;
    /**
     * Panel scrolling mirrors the list: a static target, a per-instance spring, and view and
     * content heights from the latest renderPanel call for the wheel clamp.
     */
    private float panelViewHeight = 1;
    /**
     * caretSpring eases the search caret's x toward caretTarget, the end of the typed text, so
     * typing and deleting make it glide rather than jump.
     */
    private final Spring caretSpring = new Spring(0.0, 1400.0, 70.0);
    private float caretTarget;
    /**
     * Millisecond time of the last search edit; renderSearchBar keeps the caret solid for 0.6 s
     * after it before pulsing.
     */
    private static long lastTyped;

    // ─── Config Manager state ───────────────────────────────────────────
    private static final StringBuilder configInput = new StringBuilder();
    /**
     * configInputFocused gates typing into configInput in method_25400 and method_25404; clicking
     * the field sets it, while switching category, Escape, a click elsewhere in the top band and
     * creating a profile from non-empty input clear it.
     */
    private static boolean configInputFocused = false;
    private static float configScrollTarget = 0.0f;
    private final Spring configScrollSpring = new Spring(0.0, 1100.0, 60.0);
    private float configContentHeight;
    private float configViewHeight = 1.0f;
    /**
     * A status line set through setConfigStatus replaces the profile count beside the active
     * profile name for 3500 ms after configStatusTime.
     */
    private static String configStatusMessage = null;
    private static long configStatusTime = 0;
    private static int configStatusColor = 0x4ADE80;

    /**
     * Hit rectangles for one profile card and its load, save and delete buttons, in screen
     * coordinates as drawn with the current config scroll applied.
     */
    private record ConfigActionBounds(
        String profile,
        float cardX, float cardY, float cardW, float cardH,
        float loadX, float loadY, float loadW, float loadH,
        float saveX, float saveY, float saveW, float saveH,
        float delX, float delY, float delW, float delH
    ) {}

    /**
     * Rebuilt on each config draw with an entry per profile, including cards scrolled out of view;
     * handleConfigManagerClick filters those by the list's vertical range.
     */
    private final List<ConfigActionBounds> configActionBounds = new ArrayList<>();

    // Layout bounds of config manager inputs/buttons (cached for hit-testing)
    private float cfgInputX, cfgInputY, cfgInputW, cfgInputH;
    /**
     * Written by renderConfigManager as it lays out the top row and read by
     * handleConfigManagerClick, so the buttons are hit-tested where they were last drawn.
     */
    private float cfgCreateX, cfgCreateY, cfgCreateW, cfgCreateH;
    private float cfgFolderX, cfgFolderY, cfgFolderW, cfgFolderH;
    private float cfgRefreshX, cfgRefreshY, cfgRefreshW, cfgRefreshH;
    private float cfgAutoX, cfgAutoY, cfgAutoW, cfgAutoH;

    /**
     * openAge is a clamped 0 to 1.4 clock: it rises one unit per second while open and falls 3.2
     * per second while closing; phase() turns it into the staggered section reveal.
     */
    private float openAge;
    /**
     * Seconds since the list or panel content last changed; stagger() uses them to slide rows in
     * one after another.
     */
    private float listAge;
    private float panelAge;
    /**
     * The category and module seen on the previous draw; when the live value differs, method_25394
     * resets the matching age so the reveal replays.
     */
    private Category stagedCategory;
    private ModuleInfo stagedModule;

    /**
     * Top-left of the header switch in renderPanel; method_25402 pads it by 4 units horizontally
     * and 5 vertically for its hit box.
     */
    private float headerSwitchX, headerSwitchY;

    /**
     * SWATCH is the 11-unit size of a preset dot, used for its hit square and for the height of
     * the preset strip.
     */
    private static final float SWATCH = 11;
    private static final float SWATCH_GAP = 5;

    private static final float FIELD_H = 52;
    private static final float HUE_H = 8;

    /**
     * openPicker is cleared near the start of renderPanel and set again by renderColorSetting when
     * an open colour row is drawn, so once renderPanel runs the picker appears only if that row
     * was drawn in the same pass.
     */
    private ColorSetting openPicker;
    private float pickerX, pickerY, pickerRight;
    /**
     * Chosen on press from the cursor's x: true sends later drags to the hue bar, false to the
     * saturation / value board.
     */
    private boolean draggingHue;

    /**
     * While movingPicker is set, drags move the picker panel; the grab offset keeps the panel at
     * the same spot relative to the cursor.
     */
    private boolean movingPicker;
    private float pickerGrabX, pickerGrabY;

    /**
     * NaN in pickerDragX marks a picker that has not been dragged, so it takes its default place
     * beside the window; both values are static, so a dragged position carries over to later
     * screens.
     */
    private static float pickerDragX = Float.NaN, pickerDragY;
    /**
     * With these sizes the picker panel is 95 wide (7 + 66 + 7 + 8 + 7) and 110 tall (7 + 12 + 66
     * + 7 + 11 + 7).
     */
    private static final float PICKER_SIZE = 66;
    private static final float PICKER_PAD = 7;
    private static final float PICKER_HUE_W = 8;
    private static final float PICKER_GRIP = 12;

    /**
     * Like openPicker, reset in renderPanel and re-registered by renderSetting when a ModeSetting
     * with an open list is drawn; the anchor stored is its value box.
     */
    private ModeSetting openDropdown;
    private float dropdownX, dropdownY, dropdownW;

    /**
     * Prepares the screen for display: syncs the registry, loads both fonts, restores springs from
     * the static targets and picks a focused module if none is kept.
     */
    @Override
    protected void method_25426() {
        // Runs first so the modules read by the focus choice below come from the synced registry.
        ModuleRegistry.syncFromMenuConfig();
        text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
        bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
        for (Category c : Category.values()) {
            railHover.computeIfAbsent(c, k -> new Spring(0.0, 900.0, 48.0));
        }
        // Reopening the same instance clears a previous close and restarts the frame clock; dt is
        // also capped at 0.05 s in method_25394.
        closing = false;
        lastFrame = System.nanoTime();
        // reset snaps the springs to the stored targets, so the list and panel show their earlier
        // scroll at once.
        scrollSpring.reset(scrollTarget);
        panelScrollSpring.reset(panelScrollTarget);
        Category[] cats = Category.values();
        // Snaps the indicator to the selected category's ordinal so the highlight does not slide
        // in from the first tab.
        for (int i = 0; i < cats.length; i++) {
            if (cats[i] == selected) railIndicator.reset(i);
        }
        // Keeps a focus carried over from an earlier screen; otherwise picks the first module of
        // the category, or null when it has none.
        if (focused == null) {
            var first = ModuleRegistry.byCategory(selected);
            focused = first.isEmpty() ? null : first.get(0);
        }
        // Opening sound
        if (field_22787 != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(TorbeNor.OPEN_SOUND, 1.0f, 0.85f));
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Starts the close glide. The actual exit waits for the motion to finish — see render. */
    @Override
    public void method_25419() {
        // Makes repeated calls harmless while the glide runs, so auto-save and the closing sound
        // happen once per close.
        if (closing) return;
        // Saves only when the configAutoSave setting exists and is on.
        if (ModuleRegistry.configAutoSave() != null && ModuleRegistry.configAutoSave().value()) {
            ConfigManager.save();
        }
        if (field_22787 != null) {
            // Closing sound
            field_22787.method_1483().method_4873(class_1109.method_4757(TorbeNor.BACK_SOUND, 1.0f, 0.9f));
        }
        // closing is set before MenuCloseEffect.start; when start returns true the screen is
        // replaced at once through method_1507(null), otherwise method_25394 lets openSpring fall
        // and exits there.
        closing = true;
        if (field_22787 != null && MenuCloseEffect.start(windowX(), windowY(), WINDOW_W, WINDOW_H)) {
            field_22787.method_1507(null);
        }
    }

    private float windowX() {
        // Centres and rounds to whole units: a width of 854 gives round(179.0) = 179.
        return Math.round((field_22789 - WINDOW_W) * 0.5f);
    }

    private float windowY() {
        // A height of 480 gives (480 - 271) / 2 = 104.5, which Math.round lifts to 105.
        return Math.round((field_22790 - WINDOW_H) * 0.5f);
    }

    /**
     * One draw: advance the clock and springs, finish a completed close, then paint the scrim, the
     * window shell and the regions, with the window shifted down by the close slide.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // dt is capped at 50 ms, so a 200 ms stall advances springs and ages as if 50 ms had
        // passed instead of overshooting.
        double dt = Math.min((now - lastFrame) / 1.0e9, 0.05);
        lastFrame = now;

        // Restart the staggered reveal when the category or the focused module changes.
        if (stagedCategory != selected) {
            stagedCategory = selected;
            listAge = 0;
        }
        if (stagedModule != focused) {
            stagedModule = focused;
            panelAge = 0;
        }

        listAge += (float) dt;
        panelAge += (float) dt;

        openSpring.step(closing ? 0.0 : 1.0, dt);
        float open = (float) openSpring.get();
        // A threshold rather than zero because the spring approaches its target gradually; the
        // return skips painting on the final call.
        if (closing && open <= 0.01f) {
            if (field_22787 != null) field_22787.method_1507(null);
            return;
        }

        // Start a fresh root layer; ignored when the context refuses.
        try {
            context.method_71278();
        } catch (IllegalStateException ignored) {}

        // Scrim + the whole window blooms open and glides shut together.
        context.method_25294(0, 0, field_22789, field_22790, argb(0x000000, Math.round(80 * open)));
        // The slide is up to 14 units downward: at open 0.5 the window sits round(7) = 7 below
        // centre, at 1 it sits exactly centred.
        float slide = Math.round((1f - open) * 14f);
        float wx = windowX(), wy = windowY();

        Matrix3x2fStack matrices = context.method_51448();
        // The pushed translation covers everything drawn below, including the picker and dropdown
        // painted from renderPanel.
        matrices.pushMatrix();
        matrices.translate(0, slide);
        GlassWindowPipeline.draw(context, wx, wy, WINDOW_W, WINDOW_H,
            argb(Theme.glassTint(), Math.round(238 * open)));
        RoundedRectPipeline.draw(context, wx, wy, WINDOW_W, WINDOW_H,
            argb(0x101116, Math.round(232 * open)));
        renderSheen(context, wx, wy, open);
        renderFrameGlow(context, wx, wy, open);

        // Opening advances at 1 unit per second and closing unwinds at 3.2, clamped to 0 to 1.4.
        openAge += (float) dt * (closing ? -3.2f : 1f);
        openAge = Math.max(0f, Math.min(1.4f, openAge));

        float headerCy = wy + HEADER_BOX_Y + HEADER_BOX_H * 0.5f;
        // Regions bloom in order: header (0.00), list (0.07) or config page (0.10), panel (0.15)
        // and rail (0.23); with the 0.30 ramp in phase the rail is fully in at openAge 0.53.
        region(context, wx + (LIST_X + RAIL_DIVIDER_X) * 0.5f, headerCy, 0.00f, () -> renderHeader(context, wx, wy, mouseX, mouseY, open * phase(0.00f)));
        
        // Render Config Manager dashboard instead of modules list if selected
        if (selected == Category.CONFIG) {
            region(context, wx + (LIST_X + RAIL_DIVIDER_X) * 0.5f, wy + (LIST_TOP + CONTENT_BOTTOM) * 0.5f, 0.10f, () -> renderConfigManager(context, wx, wy, mouseX, mouseY, dt, open * phase(0.10f)));
        } else {
            region(context, wx + LIST_X + LIST_W * 0.5f, wy + (LIST_TOP + CONTENT_BOTTOM) * 0.5f, 0.07f, () -> renderList(context, wx, wy, mouseX, mouseY, dt, open * phase(0.07f)));
            region(context, wx + PANEL_X + (PANEL_RIGHT - PANEL_X) * 0.5f, wy + (PANEL_TOP + CONTENT_BOTTOM) * 0.5f, 0.15f, () -> renderPanel(context, wx, wy, mouseX, mouseY, dt, open * phase(0.15f)));
        }
        
        region(context, wx + RAIL_CENTER_X, wy + WINDOW_H * 0.5f, 0.23f, () -> renderRail(context, wx, wy, mouseX, mouseY, dt, open * phase(0.23f)));

        // Pops the matrix pushed above; region() and drawCheck push and pop their own.
        matrices.popMatrix();
    }

    /** Periodic vertical sheen that sweeps across the window, fading through the ends. */
    private void renderSheen(class_332 context, float wx, float wy, float open) {
        // The sweep repeats on an 11 s cycle and is visible during the first 26 % (about 2.86 s).
        // At ms 1430, cycle 0.13 gives p 0.5, a = sin(π/2) = 1 and x = wx - 30 + 278 = wx + 248,
        // the window's centre.
        long ms = System.currentTimeMillis() % 11_000L;
        float cycle = ms / 11_000f;
        if (cycle > 0.26f) return; // pause most of the time
        float p = cycle / 0.26f;
        float a = (float) Math.sin(p * Math.PI);
        float x = wx - 30f + p * (WINDOW_W + 60f);
        GlowPipeline.lineVertical(context, x, wy + WINDOW_H * 0.5f, 46f, WINDOW_H,
            argb(0xFFFFFF, Math.round(11 * a * open)));
    }

    /** Clamped smoothstep: staggers section emergence within the opening bloom. */
    private float phase(float start) {
        // Smoothstep over 0.30 units of openAge after start. With start 0.07 and openAge 0.22, t =
        // 0.5 and the result is 0.25 * 2 = 0.5.
        float t = Math.max(0f, Math.min(1f, (openAge - start) / 0.30f));
        return t * t * (3f - 2f * t);
    }

    /** Blooms a section outward from its centre as it emerges. */
    private void region(class_332 context, float cx, float cy, float start, Runnable body) {
        // Fully revealed sections draw without a transform and unrevealed ones are skipped; in
        // between the body is scaled about (cx, cy), at p 0.5 by 0.965 horizontally and 0.91
        // vertically.
        float p = phase(start);
        if (p >= 0.999f) {
            body.run();
            return;
        }
        if (p <= 0.001f) return;
        Matrix3x2fStack m = context.method_51448();
        m.pushMatrix();
        m.translate(cx, cy);
        m.scale(0.93f + 0.07f * p, 0.82f + 0.18f * p);
        m.translate(-cx, -cy);
        body.run();
        m.popMatrix();
    }

    /** Cool outer bloom + crisp inside-edge highlight: defines the frame on any backdrop. */
    private void renderFrameGlow(class_332 context, float wx, float wy, float open) {
        NeonEdge.frame(context, wx, wy, WINDOW_W, WINDOW_H, 5, open * 0.55f);
        RoundedRectPipeline.drawOutline(context, wx, wy, WINDOW_W, WINDOW_H, argb(0xFFFFFF, Math.round(30 * open)));
    }

    /**
     * Dark translucent fill with a faint white rim; the search bar uses it and adds its own accent
     * outline on top.
     */
    private void drawContainer(class_332 context, float x, float y, float w, float h, float open) {
        RoundedRectPipeline.draw(context, x, y, w, h, argb(0x0A0B0E, Math.round(150 * open)));
        RoundedRectPipeline.drawOutline(context, x, y, w, h, argb(0xFFFFFF, Math.round(20 * open)));
    }

    /** Faint light container used for the header bar and the rail. */
    private void drawContainerLight(class_332 context, float x, float y, float w, float h, float open) {
        RoundedRectPipeline.draw(context, x, y, w, h, argb(0xFFFFFF, Math.round(9 * open)));
        RoundedRectPipeline.drawOutline(context, x, y, w, h, argb(0xFFFFFF, Math.round(22 * open)));
    }

    /** Hairline section tick centred on cx. */
    private void drawTick(class_332 context, float cx, float y, float open) {
        // A 6-wide, 1-high bar; rounding both ends keeps it on whole pixels.
        context.method_25294(Math.round(cx - TICK_W * 0.5f), Math.round(y), Math.round(cx + TICK_W * 0.5f),
            Math.round(y) + 1, argb(0xD9D9D9, Math.round(23 * open)));
    }

    /**
     * Header bar spanning from the list's left edge to 3 units before the rail divider, plus the
     * rules that separate the header, the rail and the two columns.
     */
    private void renderHeader(class_332 context, float wx, float wy, int mouseX, int mouseY, float open) {
        float hY = wy + HEADER_BOX_Y;
        float hRight = wx + RAIL_DIVIDER_X - 3;
        float hCy = hY + HEADER_BOX_H * 0.5f;
        drawContainerLight(context, wx + LIST_X, hY, hRight - (wx + LIST_X), HEADER_BOX_H, open);

        // Avatar dot: a cool glow, a faint white ring and a solid accent disc 1.6 smaller, layered
        // in that order.
        float aR = 6.5f;
        float aCx = wx + LIST_X + 12, aCy = hCy;
        GlowPipeline.radial(context, aCx, aCy, aR * 2f, argb(NeonEdge.cool(), Math.round(70 * open)));
        CirclePipeline.draw(context, aCx, aCy, aR, argb(0xFFFFFF, Math.round(26 * open)));
        CirclePipeline.draw(context, aCx, aCy, aR - 1.6f, argb(NeonEdge.cool(), Math.round(200 * open)));

        // Falls back to "Player" when field_22787 or its method_1548() result is null.
        String userName = field_22787 != null && field_22787.method_1548() != null
            ? field_22787.method_1548().method_1676() : "Player";
        // Bold player name on the left, the section name in the right gutter.
        MsdfText.draw(context, bold, userName, aCx + aR + 8, aCy - 3.6f, 7.2f, argb(0xFFFFFF, Math.round(205 * open)));

        String sectionName = selected.label().toUpperCase(Locale.ROOT);
        // The section label is right-aligned 11 units inside the header's right edge, so its
        // measured width sets its x.
        float snw = MsdfText.width(bold, sectionName, 6f);
        MsdfText.draw(context, bold, sectionName, hRight - 11 - snw, aCy - 3f, 6f, argb(0xFFFFFF, Math.round(95 * open)));

        // Rule under the header.
        context.method_25294(Math.round(wx + LIST_X), Math.round(wy + HEADER_H), Math.round(hRight), Math.round(wy + HEADER_H) + 1,
            argb(0xFFFFFF, Math.round(26 * open)));

        // Vertical divider before the rail.
        context.method_25294(Math.round(wx + RAIL_DIVIDER_X), Math.round(wy + EDGE), Math.round(wx + RAIL_DIVIDER_X) + 1, Math.round(wy + CONTENT_BOTTOM), argb(0xFFFFFF, Math.round(22 * open)));
        
        // Column divider between the module list and the settings panel; the config page has no columns.
        if (selected != Category.CONFIG) {
            float midX = wx + PANEL_X - 4;
            context.method_25294(Math.round(midX), Math.round(wy + LIST_TOP), Math.round(midX) + 1, Math.round(wy + CONTENT_BOTTOM), argb(0xFFFFFF, Math.round(13 * open)));
        }
    }

    /** Right rail: boxed logo mark, category tabs, one sliding indicator, search at the foot. */
    private void renderRail(class_332 context, float wx, float wy, int mouseX, int mouseY, double dt, float open) {
        // selIdx is the selected category's ordinal, or 0 if no match is found.
        Category[] cats = Category.values();
        int selIdx = 0;
        for (int i = 0; i < cats.length; i++) {
            if (cats[i] == selected) selIdx = i;
        }
        railIndicator.step(selIdx, dt);

        float barY = wy + HEADER_BOX_Y;
        float barH = wy + CONTENT_BOTTOM - barY;

        drawContainerLight(context, wx + RAIL_BOX_X, barY, RAIL_BOX_W, barH, open);

        // Logo mark with a soft glow.
        float logoSize = 15;
        float logoCy = wy + RAIL_LOGO_Y;
        float logoCx = wx + RAIL_CENTER_X;
        GlowPipeline.radial(context, logoCx, logoCy, logoSize * 1.3f, argb(0xFFFFFF, Math.round(85 * open)));
        context.method_25293(class_10799.field_56883, LOGO, Math.round(logoCx - logoSize * 0.5f),
            Math.round(logoCy - logoSize * 0.5f), 0f, 0f, Math.round(logoSize), Math.round(logoSize),
            48, 48, 48, 48, argb(0xFFFFFF, Math.round(255 * open)));

        // Short rule between the logo and the tabs.
        drawTick(context, wx + RAIL_CENTER_X, (logoCy + wy + RAIL_FIRST_Y) * 0.5f, open);

        // Sliding highlight with a cool bloom behind the selected category.
        float indY = wy + RAIL_FIRST_Y + (float) railIndicator.get() * RAIL_SPACING;
        RoundedRectPipeline.draw(context, wx + RAIL_CENTER_X - 9, indY - 9, 18, 18, argb(0xFFFFFF, Math.round(20 * open)));
        GlowPipeline.radial(context, wx + RAIL_CENTER_X, indY, 14, argb(NeonEdge.cool(), Math.round(70 * open)));

        for (int i = 0; i < cats.length; i++) {
            Category category = cats[i];
            float cx = wx + RAIL_CENTER_X;
            float cy = wy + RAIL_FIRST_Y + i * RAIL_SPACING;
            // A 22 × 22 square around the icon, the same ±11 test method_25402 uses for tab
            // clicks.
            boolean hovered = Math.abs(mouseX - cx) <= 11 && Math.abs(mouseY - cy) <= 11;
            Spring spring = railHover.get(category);
            spring.step(hovered ? 1.0 : 0.0, dt);
            float hover = (float) spring.get();
            // This local shadows the static field, which is why the comparison names
            // ClickGuiScreen.selected.
            boolean selected = category == ClickGuiScreen.selected;
            // Tabs near the fractional indicator light up: with the indicator at 1.4, tab 1 gets
            // 0.6, tab 2 gets 0.4 and tab 0 gets 0. The tint can reach 105 + 70 + 150 = 325, which
            // argb clamps to 255.
            float proximity = 1f - Math.min(1f, Math.abs((float) railIndicator.get() - i));
            int tint = Math.round(105 + hover * 70 + proximity * 150);
            // Icons tint from white toward the accent as the indicator nears them.
            int iconRgb = mix(0xFFFFFF, NeonEdge.cool(), proximity);
            context.method_25293(class_10799.field_56883, category.icon(), Math.round(cx - RAIL_ICON * 0.5f),
                Math.round(cy - RAIL_ICON * 0.5f), 0f, 0f, Math.round(RAIL_ICON), Math.round(RAIL_ICON), 48, 48, 48, 48,
                argb(iconRgb, Math.round(tint * open)));

            // Ticks go between tabs, with none after the last; the search button gets its own tick
            // below.
            if (i < cats.length - 1) {
                drawTick(context, wx + RAIL_CENTER_X, cy + RAIL_SPACING * 0.5f, open);
            }
        }

        float sCx = wx + RAIL_CENTER_X;
        float sCy = wy + SEARCH_Y;
        
        // Tick above the search button
        drawTick(context, sCx, sCy - RAIL_SPACING * 0.5f, open);
        if (searchOpen) {
            RoundedRectPipeline.draw(context, sCx - 9, sCy - 9, 18, 18, argb(0xFFFFFF, Math.round(20 * open)));
            GlowPipeline.radial(context, sCx, sCy, 13, argb(0xFFFFFF, Math.round(45 * open)));
        }
        context.method_25293(class_10799.field_56883, SEARCH_ICON, Math.round(sCx - RAIL_ICON * 0.5f), Math.round(sCy - RAIL_ICON * 0.5f), 0f, 0f, Math.round(RAIL_ICON), Math.round(RAIL_ICON), 48, 48, 48, 48, argb(0xFFFFFF, Math.round((searchOpen ? 245 : 115) * open)));
    }

    /**
     * Lays out and paints the config page: the top row of input and buttons, the active-profile
     * line, and a scrolled, clipped list of profile cards, storing the rectangles that clicks
     * need.
     */
    private void renderConfigManager(class_332 context, float wx, float wy, int mouseX, int mouseY, double dt, float open) {
        // The page spans wx + 12 to wx + 445, 433 wide; the top row packs 158 + 6 + 68 + 5 + 56 +
        // 5 + 64 + 6 = 368 of it, leaving 65 for the auto-save button.
        float sideX = wx + LIST_X + 6;
        float sideR = wx + RAIL_DIVIDER_X - 10;
        float sideY = wy + LIST_TOP - 1;
        float sideBottom = wy + CONTENT_BOTTOM - 4;

        // Create Config Row
        float rowY = sideY + 3;
        cfgInputX = sideX;
        cfgInputY = rowY;
        cfgInputW = 158f;
        cfgInputH = 22f;

        // Input field
        RoundedRectPipeline.draw(context, cfgInputX, cfgInputY, cfgInputW, cfgInputH, argb(0x0C0E14, Math.round(230 * open)));
        // Accent outline while focused, faint frame otherwise
        RoundedRectPipeline.drawOutline(context, cfgInputX, cfgInputY, cfgInputW, cfgInputH, 
            configInputFocused ? argb(NeonEdge.cool(), Math.round(210 * open)) : argb(0xFFFFFF, Math.round(28 * open)));
            
        float inTy = centredTop(cfgInputY + cfgInputH * 0.5f, 6.6f);
        // Empty input shows a grey placeholder in the regular face; typed text uses the bold face,
        // which the caret position also measures.
        if (configInput.length() == 0) {
            MsdfText.draw(context, text, "Новый конфиг...", cfgInputX + 8, inTy, 6.6f, argb(0x777E90, Math.round(180 * open)));
        } else {
            MsdfText.draw(context, bold, configInput.toString(), cfgInputX + 8, inTy, 6.6f, argb(0xFFFFFF, Math.round(230 * open)));
        }

        // Caret painting for input cursor
        if (configInputFocused && (System.currentTimeMillis() % 1000 < 500)) {
            float curX = cfgInputX + 8 + (configInput.length() == 0 ? 0f : MsdfText.width(bold, configInput.toString(), 6.6f) + 1);
            context.method_25294(Math.round(curX), Math.round(cfgInputY + 5), Math.round(curX + 1), Math.round(cfgInputY + cfgInputH - 5), argb(NeonEdge.cool(), Math.round(230 * open)));
        }

        // Create button
        cfgCreateX = cfgInputX + cfgInputW + 6;
        cfgCreateY = rowY;
        cfgCreateW = 68f;
        cfgCreateH = 22f;
        boolean createHov = mouseX >= cfgCreateX && mouseX <= cfgCreateX + cfgCreateW && mouseY >= cfgCreateY && mouseY <= cfgCreateY + cfgCreateH;
        RoundedRectPipeline.draw(context, cfgCreateX, cfgCreateY, cfgCreateW, cfgCreateH, 
            createHov ? argb(NeonEdge.cool(), Math.round(55 * open)) : argb(0xFFFFFF, Math.round(15 * open)));
        RoundedRectPipeline.drawOutline(context, cfgCreateX, cfgCreateY, cfgCreateW, cfgCreateH, 
            argb(NeonEdge.cool(), Math.round((createHov ? 200 : 70) * open)));
        MsdfText.drawCentered(context, bold, "+ Создать", cfgCreateX + cfgCreateW * 0.5f, centredTop(cfgCreateY + cfgCreateH * 0.5f, 6.2f), 6.2f, argb(0xFFFFFF, Math.round((createHov ? 255 : 210) * open)));

        // Folder button
        cfgFolderX = cfgCreateX + cfgCreateW + 5;
        cfgFolderY = rowY;
        cfgFolderW = 56f;
        cfgFolderH = 22f;
        boolean folderHov = mouseX >= cfgFolderX && mouseX <= cfgFolderX + cfgFolderW && mouseY >= cfgFolderY && mouseY <= cfgFolderY + cfgFolderH;
        RoundedRectPipeline.draw(context, cfgFolderX, cfgFolderY, cfgFolderW, cfgFolderH, folderHov ? argb(0xFFFFFF, Math.round(30 * open)) : argb(0xFFFFFF, Math.round(14 * open)));
        RoundedRectPipeline.drawOutline(context, cfgFolderX, cfgFolderY, cfgFolderW, cfgFolderH, argb(0xFFFFFF, Math.round((folderHov ? 90 : 35) * open)));
        MsdfText.drawCentered(context, bold, "Папка", cfgFolderX + cfgFolderW * 0.5f, centredTop(cfgFolderY + cfgFolderH * 0.5f, 6.2f), 6.2f, argb(0xFFFFFF, Math.round((folderHov ? 255 : 200) * open)));

        // Refresh button
        cfgRefreshX = cfgFolderX + cfgFolderW + 5;
        cfgRefreshY = rowY;
        cfgRefreshW = 64f;
        cfgRefreshH = 22f;
        boolean refreshHov = mouseX >= cfgRefreshX && mouseX <= cfgRefreshX + cfgRefreshW && mouseY >= cfgRefreshY && mouseY <= cfgRefreshY + cfgRefreshH;
        RoundedRectPipeline.draw(context, cfgRefreshX, cfgRefreshY, cfgRefreshW, cfgRefreshH, refreshHov ? argb(0xFFFFFF, Math.round(30 * open)) : argb(0xFFFFFF, Math.round(14 * open)));
        RoundedRectPipeline.drawOutline(context, cfgRefreshX, cfgRefreshY, cfgRefreshW, cfgRefreshH, argb(0xFFFFFF, Math.round((refreshHov ? 90 : 35) * open)));
        MsdfText.drawCentered(context, bold, "Обновить", cfgRefreshX + cfgRefreshW * 0.5f, centredTop(cfgRefreshY + cfgRefreshH * 0.5f, 6f), 6f, argb(0xFFFFFF, Math.round((refreshHov ? 255 : 200) * open)));

        // Auto Save button (fills right space)
        cfgAutoX = cfgRefreshX + cfgRefreshW + 6;
        cfgAutoY = rowY;
        // The auto-save button takes what is left up to sideR, 65 units at the current sizes.
        cfgAutoW = sideR - cfgAutoX;
        cfgAutoH = 22f;
        boolean autoHov = mouseX >= cfgAutoX && mouseX <= cfgAutoX + cfgAutoW && mouseY >= cfgAutoY && mouseY <= cfgAutoY + cfgAutoH;
        // The label and green styling read the setting on every draw, so a toggle made elsewhere
        // shows here at once.
        boolean autoSaveOn = ModuleRegistry.configAutoSave() != null && ModuleRegistry.configAutoSave().value();
        RoundedRectPipeline.draw(context, cfgAutoX, cfgAutoY, cfgAutoW, cfgAutoH, 
            autoSaveOn ? argb(0x4ADE80, Math.round((autoHov ? 40 : 22) * open)) : argb(0xFFFFFF, Math.round((autoHov ? 25 : 12) * open)));
        RoundedRectPipeline.drawOutline(context, cfgAutoX, cfgAutoY, cfgAutoW, cfgAutoH, 
            autoSaveOn ? argb(0x4ADE80, Math.round(140 * open)) : argb(0xFFFFFF, Math.round(30 * open)));
        String autoLabel = autoSaveOn ? "Авто: ВКЛ" : "Авто: ВЫКЛ";
        MsdfText.drawCentered(context, bold, autoLabel, cfgAutoX + cfgAutoW * 0.5f, centredTop(cfgAutoY + cfgAutoH * 0.5f, 5.8f), 5.8f, autoSaveOn ? argb(0x4ADE80, Math.round(230 * open)) : argb(0x999999, Math.round(180 * open)));

        // Active Profile Subtitle & Profile Status
        float subY = rowY + 27;
        MsdfText.draw(context, text, "Активный конфиг: ", sideX + 2, subY, 6.2f, argb(0x888EA0, Math.round(190 * open)));
        float activeTxtW = MsdfText.width(text, "Активный конфиг: ", 6.2f);
        MsdfText.draw(context, bold, ConfigManager.getActiveProfile(), sideX + 2 + activeTxtW, subY, 6.2f, argb(0x4ADE80, Math.round(240 * open)));

        // Status indicator message (if timed within 3.5s)
        if (configStatusMessage != null && System.currentTimeMillis() - configStatusTime < 3500) {
            float msgW = MsdfText.width(bold, configStatusMessage, 6.2f);
            MsdfText.draw(context, bold, configStatusMessage, sideR - msgW - 2, subY, 6.2f, argb(configStatusColor, Math.round(230 * open)));
        } else {
            // Show total profile list summary
            var profs = ConfigManager.getProfiles();
            String totalLabel = "Всего: " + profs.size();
            float totalLabelW = MsdfText.width(text, totalLabel, 6f);
            MsdfText.draw(context, text, totalLabel, sideR - totalLabelW - 2, subY, 6f, argb(0x666D80, Math.round(160 * open)));
        }

        // Scroll window for profile list
        float listTop = subY + 12;
        float listBot = sideBottom;
        float viewH = listBot - listTop;
        configViewHeight = viewH;

        var profiles = ConfigManager.getProfiles();
        float cCardH = 27f;
        float cCardGap = 4f;
        // n cards of 27 with 4-unit gaps between them: 3 profiles give 3 * 31 - 4 = 89; zero
        // profiles give -4, clamped to 0 below.
        float dataH = profiles.size() * (cCardH + cCardGap) - cCardGap;
        configContentHeight = Math.max(0, dataH);
        // Re-clamped against the current list so deleting profiles cannot leave the target past
        // the end.
        configScrollTarget = Math.max(0f, Math.min(configScrollTarget, Math.max(0, configContentHeight - configViewHeight)));
        configScrollSpring.step(configScrollTarget, dt);
        float sScroll = (float) configScrollSpring.get();

        // Turn on clipping context scissoring
        context.method_44379(Math.round(sideX), Math.round(listTop), Math.round(sideR), Math.round(listBot));

        configActionBounds.clear();
        for (int i = 0; i < profiles.size(); i++) {
            String profile = profiles.get(i);
            // Card i's top before scrolling is listTop + 31 * i.
            float cy = listTop + i * (cCardH + cCardGap) - sScroll;
            float cW = sideR - sideX;
            
            // Layout coordinates for subcomponents inside card
            float lBtnW = 58f;
            float lBtnH = 18f;
            // Right-aligned buttons: on a 433-wide card, load starts at sideX + 287, save at sideX
            // + 349 and delete at sideX + 411, leaving 4-unit gaps between them and 4 units at the
            // right edge.
            float lBtnX = sideX + cW - lBtnW * 2 - 26 - 4;
            float lBtnY = cy + 4.5f;

            float sBtnW = 58f;
            float sBtnH = 18f;
            float sBtnX = sideX + cW - sBtnW - 22 - 4;
            float sBtnY = cy + 4.5f;

            float dBtnW = 18f;
            float dBtnH = 18f;
            float dBtnX = sideX + cW - dBtnW - 4;
            float dBtnY = cy + 4.5f;

            // Bounds are recorded before the visibility skip, so off-screen cards still have
            // entries and the click handler filters them by the list range.
            configActionBounds.add(new ConfigActionBounds(profile, sideX, cy, cW, cCardH, 
                lBtnX, lBtnY, lBtnW, lBtnH, 
                sBtnX, sBtnY, sBtnW, sBtnH, 
                dBtnX, dBtnY, dBtnW, dBtnH));

            if (cy + cCardH < listTop || cy > listBot) continue; // skip invisible

            // Names are matched to the active profile ignoring case.
            boolean isActive = profile.equalsIgnoreCase(ConfigManager.getActiveProfile());
            boolean hovered = mouseX >= sideX && mouseX <= sideR && mouseY >= cy && mouseY <= cy + cCardH;

            // Active profile: darker tile with a green outline and accent strip
            if (isActive) {
                RoundedRectPipeline.draw(context, sideX, cy, cW, cCardH, argb(0x101D16, Math.round(235 * open)));
                RoundedRectPipeline.drawOutline(context, sideX, cy, cW, cCardH, argb(0x4ADE80, Math.round(90 * open)));
                RoundedRectPipeline.draw(context, sideX, cy, 3f, cCardH, argb(0x4ADE80, Math.round(230 * open)));
            } else {
                RoundedRectPipeline.draw(context, sideX, cy, cW, cCardH, argb(0x0C0E14, Math.round(220 * open)));
                RoundedRectPipeline.drawOutline(context, sideX, cy, cW, cCardH, argb(0xFFFFFF, Math.round((hovered ? 35 : 18) * open)));
            }

            // Profile name Bold
            float nameTy = centredTop(cy + cCardH * 0.5f, 7f);
            MsdfText.draw(context, bold, profile, sideX + 12, nameTy, 7f, isActive ? argb(0x4ADE80, Math.round(240 * open)) : argb(0xFFFFFF, Math.round(220 * open)));
            
            // Active Tag
            float nameW = MsdfText.width(bold, profile, 7f);
            if (isActive) {
                MsdfText.draw(context, bold, "[АКТИВЕН]", sideX + 12 + nameW + 8, nameTy + 0.6f, 5.6f, argb(0x4ADE80, Math.round(200 * open)));
            } else {
                MsdfText.draw(context, text, profile + ".json", sideX + 12 + nameW + 8, nameTy + 0.6f, 5.6f, argb(0x666D80, Math.round(150 * open)));
            }

            // Draw Load button
            boolean lHov = mouseX >= lBtnX && mouseX <= lBtnX + lBtnW && mouseY >= lBtnY && mouseY <= lBtnY + lBtnH;
            RoundedRectPipeline.draw(context, lBtnX, lBtnY, lBtnW, lBtnH, lHov ? argb(NeonEdge.cool(), Math.round(60 * open)) : argb(0xFFFFFF, Math.round(14 * open)));
            RoundedRectPipeline.drawOutline(context, lBtnX, lBtnY, lBtnW, lBtnH, argb(NeonEdge.cool(), Math.round((lHov ? 180 : 50) * open)));
            MsdfText.drawCentered(context, bold, "Загрузить", lBtnX + lBtnW * 0.5f, centredTop(lBtnY + lBtnH * 0.5f, 5.6f), 5.6f, argb(0xFFFFFF, Math.round((lHov ? 255 : 200) * open)));

            // Draw Save button
            boolean sHov = mouseX >= sBtnX && mouseX <= sBtnX + sBtnW && mouseY >= sBtnY && mouseY <= sBtnY + sBtnH;
            RoundedRectPipeline.draw(context, sBtnX, sBtnY, sBtnW, sBtnH, sHov ? argb(0x4ADE80, Math.round(50 * open)) : argb(0xFFFFFF, Math.round(14 * open)));
            RoundedRectPipeline.drawOutline(context, sBtnX, sBtnY, sBtnW, sBtnH, argb(0x4ADE80, Math.round((sHov ? 160 : 50) * open)));
            MsdfText.drawCentered(context, bold, "Сохранить", sBtnX + sBtnW * 0.5f, centredTop(sBtnY + sBtnH * 0.5f, 5.6f), 5.6f, argb(0xFFFFFF, Math.round((sHov ? 255 : 200) * open)));

            // Draw Delete button (inactive grey styling, active red styling)
            boolean canDelete = profiles.size() > 1; // greyed out while only one config exists
            boolean dHov = canDelete && mouseX >= dBtnX && mouseX <= dBtnX + dBtnW && mouseY >= dBtnY && mouseY <= dBtnY + dBtnH;
            RoundedRectPipeline.draw(context, dBtnX, dBtnY, dBtnW, dBtnH, dHov ? argb(0xFF4444, Math.round(65 * open)) : argb(0xFFFFFF, Math.round((canDelete ? 12 : 5) * open)));
            RoundedRectPipeline.drawOutline(context, dBtnX, dBtnY, dBtnW, dBtnH, canDelete ? (dHov ? argb(0xFF4444, Math.round(180 * open)) : argb(0xFF4444, Math.round(55 * open))) : argb(0xFFFFFF, Math.round(15 * open)));
            MsdfText.drawCentered(context, bold, "✕", dBtnX + dBtnW * 0.5f, centredTop(dBtnY + dBtnH * 0.5f, 6.2f), 6.2f, canDelete ? (dHov ? argb(0xFF6B6B, Math.round(255 * open)) : argb(0xDD6B6B, Math.round(180 * open))) : argb(0x555555, Math.round(100 * open)));
        }
        context.method_44380();

        // Draw dynamic scroll-bar
        scrollbar(context, sideR - 1, listTop, viewH, configContentHeight, sScroll, open);
    }

    /**
     * Tests regions in a fixed order: input field, a defocus check, the four top-row buttons, then
     * profile cards with load, save and delete before the card-body fallback; the first hit
     * consumes the click.
     */
    private boolean handleConfigManagerClick(float mx, float my, int button) {
        // Focus input box
        if (mx >= cfgInputX && mx <= cfgInputX + cfgInputW && my >= cfgInputY && my <= cfgInputY + cfgInputH) {
            configInputFocused = true;
            return true;
        }
        // A click in the top band (above the input's bottom plus 6) that missed the field drops
        // focus; clicks lower down leave the focus as it was.
        if (my < cfgInputY + cfgInputH + 6.0f) {
            configInputFocused = false;
        }

        // Create config button
        if (mx >= cfgCreateX && mx <= cfgCreateX + cfgCreateW && my >= cfgCreateY && my <= cfgCreateY + cfgCreateH) {
            createConfigFromInput();
            return true;
        }

        // Open folder button
        if (mx >= cfgFolderX && mx <= cfgFolderX + cfgFolderW && my >= cfgFolderY && my <= cfgFolderY + cfgFolderH) {
            ConfigManager.openFolder();
            playUiSound(class_3417.field_15015.comp_349());
            return true;
        }

        // Refresh button
        if (mx >= cfgRefreshX && mx <= cfgRefreshX + cfgRefreshW && my >= cfgRefreshY && my <= cfgRefreshY + cfgRefreshH) {
            ConfigManager.reloadProfiles();
            setConfigStatus("Список обновлен", 0x4ADE80);
            playUiSound(class_3417.field_15015.comp_349());
            return true;
        }

        // Auto save toggle button
        if (mx >= cfgAutoX && mx <= cfgAutoX + cfgAutoW && my >= cfgAutoY && my <= cfgAutoY + cfgAutoH) {
            if (ModuleRegistry.configAutoSave() != null) {
                ModuleRegistry.configAutoSave().toggle();
                playUiSound(class_3417.field_15015.comp_349());
            }
            return true;
        }

        // Check card buttons, only inside the list's clip, so the subtitle and the gaps of the
        // top row never reach a card scrolled under them.
        float listBot = windowY() + CONTENT_BOTTOM - 4;
        boolean inList = my >= listBot - configViewHeight && my <= listBot;
        for (ConfigActionBounds b : configActionBounds) {
            if (inList && my >= b.cardY && my <= b.cardY + b.cardH && mx >= b.cardX && mx <= b.cardX + b.cardW) {
                // Load Action
                if (mx >= b.loadX && mx <= b.loadX + b.loadW && my >= b.loadY && my <= b.loadY + b.loadH) {
                    if (ConfigManager.loadProfile(b.profile)) {
                        setConfigStatus("Конфиг '" + b.profile + "' загружен", 0x4ADE80);
                        playUiSound(TorbeNor.TOGGLE_ON_SOUND);
                    }
                    return true;
                }
                // Save Action
                if (mx >= b.saveX && mx <= b.saveX + b.saveW && my >= b.saveY && my <= b.saveY + b.saveH) {
                    if (ConfigManager.saveProfile(b.profile)) {
                        setConfigStatus("Конфиг '" + b.profile + "' сохранен", 0x4ADE80);
                        playUiSound(TorbeNor.TOGGLE_ON_SOUND);
                    }
                    return true;
                }
                // Delete Action
                if (mx >= b.delX && mx <= b.delX + b.delW && my >= b.delY && my <= b.delY + b.delH) {
                    if (ConfigManager.deleteProfile(b.profile)) {
                        setConfigStatus("Конфиг '" + b.profile + "' удален", 0xFF6B6B);
                        playUiSound(TorbeNor.TOGGLE_OFF_SOUND);
                    }
                    return true;
                }
                // Default to Load if clicked row but no control button
                if (ConfigManager.loadProfile(b.profile)) {
                    setConfigStatus("Конфиг '" + b.profile + "' загружен", 0x4ADE80);
                    playUiSound(TorbeNor.TOGGLE_ON_SOUND);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or blank input does nothing and keeps focus; otherwise the field is cleared and
     * unfocused whether or not createProfile succeeded, and the status and sound appear on
     * success.
     */
    private void createConfigFromInput() {
        String name = configInput.toString().trim();
        if (!name.isEmpty()) {
            if (ConfigManager.createProfile(name)) {
                setConfigStatus("Конфиг '" + name + "' создан", 0x4ADE80);
                playUiSound(TorbeNor.TOGGLE_ON_SOUND);
            }
            configInput.setLength(0);
            configInputFocused = false;
        }
    }

    /**
     * Static, so the message survives a new screen instance and keeps its 3500 ms window.
     */
    private static void setConfigStatus(String msg, int color) {
        configStatusMessage = msg;
        configStatusColor = color;
        configStatusTime = System.currentTimeMillis();
    }

    private void playUiSound(class_3414 sound) {
        if (field_22787 != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(sound, 1.0f, 1.0f));
        }
    }

    /**
     * Draws the optional search bar, then the filtered module cards in a clipped, spring-scrolled
     * column, recording card bounds for clicks.
     */
    private void renderList(class_332 context, float wx, float wy, int mouseX, int mouseY, double dt, float open) {
        float top = wy + LIST_TOP;
        if (searchOpen) {
            renderSearchBar(context, wx + LIST_X, top, open, dt);
            // The open search bar pushes the list down by 26 (22 bar + 4 gap), shrinking
            // listViewHeight by the same amount.
            top += SEARCH_BAR_H + CARD_GAP;
        }
        float viewBot = wy + CONTENT_BOTTOM;
        listViewHeight = viewBot - top;

        var modules = visibleModules();
        // Five modules give 5 * 26 - 4 = 126; an empty list gives 0.
        contentHeight = Math.max(0, modules.size() * (CARD_H + CARD_GAP) - CARD_GAP);
        // Re-clamped on every draw because filtering or switching category changes contentHeight
        // under a stored target.
        scrollTarget = Math.max(0f, Math.min(scrollTarget, Math.max(0, contentHeight - listViewHeight)));
        scrollSpring.step(scrollTarget, dt);
        float scroll = (float) scrollSpring.get();

        context.method_44379(Math.round(wx + LIST_X), Math.round(top), Math.round(wx + LIST_X + LIST_W), Math.round(viewBot));
        cardBounds.clear();
        for (int i = 0; i < modules.size(); i++) {
            ModuleInfo module = modules.get(i);
            float y = top + i * (CARD_H + CARD_GAP) - scroll;
            // Added before the visibility test, as with the config cards; method_25402 limits
            // clicks to the visible band.
            cardBounds.add(new CardBounds(module, wx + LIST_X, y));
            if (y + CARD_H < top || y > viewBot) continue;
            float p = stagger(listAge, i);
            // Unrevealed cards start 18 units to the left and slide in as p reaches 1, fading in
            // with it.
            renderCard(context, module, wx + LIST_X - (1f - p) * 18f, y, mouseX, mouseY, dt, open * p);
        }
        context.method_44380();
        scrollbar(context, wx + LIST_X + LIST_W - 2.5f, top, viewBot - top, contentHeight, scroll, open);
    }

    /** Slim scroll thumb; drawn only when the content actually overflows. */
    private void scrollbar(class_332 context, float x, float top, float view, float content, float scroll, float open) {
        // Hidden when the content fits within 1 unit of the view. Example: view 200, content 400
        // and scroll 100 give a 100-high thumb with 100 of travel at p 0.5, so it sits 50 below
        // top.
        if (content <= view + 1 || view <= 0) return;
        float ratio = Math.min(1f, view / content);
        float thumbH = Math.max(14f, view * ratio);
        float travel = view - thumbH;
        float p = Math.max(0f, Math.min(1f, scroll / (content - view)));
        float thumbY = top + travel * p;
        PanelPipeline.draw(context, x, top, 1.5f, view, argb(0xFFFFFF, Math.round(12 * open)));
        PanelPipeline.draw(context, x, thumbY, 1.5f, thumbH, argb(0xFFFFFF, Math.round(70 * open)));
    }

    /** Per-item reveal, clamped: early rows settle while later ones are still mid-glide. */
    private static float stagger(float age, int index) {
        // Row index i waits a further 0.038 s and then ramps over 0.26 s. Index 3 at age 0.2: (0.2
        // - 0.114) / 0.26 ≈ 0.331, smoothed to about 0.256; row i is fully in at 0.038 * i + 0.26.
        float p = Math.max(0f, Math.min(1f, (age - index * 0.038f) / 0.26f));
        return p * p * (3f - 2f * p);
    }

    private void renderSearchBar(class_332 context, float x, float y, float open, double dt) {
        drawContainer(context, x, y, LIST_W, SEARCH_BAR_H, open);
        RoundedRectPipeline.drawOutline(context, x, y, LIST_W, SEARCH_BAR_H, argb(NeonEdge.cool(), Math.round(70 * open)));
        String query = search.toString();
        float leftPad = 13;
        // The placeholder sits 4 units further right than typed text; the caret target below is
        // measured from the typed query in the bold face.
        float ty = y + 7.5f;
        if (query.isEmpty()) {
            MsdfText.draw(context, text, "Search...", x + leftPad + 4, ty, 7f, argb(0xFFFFFF, Math.round(70 * open)));
        } else {
            MsdfText.draw(context, bold, query, x + leftPad, ty, 7f, argb(0xFFFFFF, Math.round(240 * open)));
        }
        caretTarget = x + leftPad + MsdfText.width(bold, query, 7f) + 1;
        caretSpring.step(caretTarget, dt);
        // The caret glides to the end of the text; it stays solid right after typing, then pulses.
        float caretX = (float) caretSpring.get();
        float typedFor = (System.currentTimeMillis() - lastTyped) / 1000f;
        // Within 0.6 s of typing blink is 1; afterwards it pulses between -0.1 and 1 via 0.45 +
        // 0.55 sin, and argb clamps the negative alphas to 0.
        float blink = typedFor < 0.6f ? 1f
            : 0.45f + 0.55f * (float) Math.sin(System.currentTimeMillis() / 1000.0 * 3.4);
        // Soft glow under the caret line.
        GlowPipeline.radial(context, caretX, y + SEARCH_BAR_H * 0.5f, 7f,
            argb(NeonEdge.cool(), Math.round(70 * blink * open)));
        PanelPipeline.draw(context, caretX, y + (SEARCH_BAR_H - 11f) * 0.5f, 1.3f, 11f,
            argb(Theme.lighten(NeonEdge.cool(), 0.2f), Math.round(240 * blink * open)));
    }

    /**
     * Paints one module card; the hover and enable springs live on ModuleInfo, so their state
     * carries over between draws and screens.
     */
    private void renderCard(class_332 context, ModuleInfo module, float x, float y, int mouseX, int mouseY, double dt, float open) {
        boolean hovered = mouseX >= x && mouseX <= x + LIST_W && mouseY >= y && mouseY <= y + CARD_H;
        module.hover.step(hovered ? 1.0 : 0.0, dt);
        float hover = (float) module.hover.get();
        module.enableGlow.step(module.enabled() ? 1.0 : 0.0, dt);
        float on = (float) module.enableGlow.get();
        boolean focusedCard = module == focused;
        // One envelope drives fill, border and name brightness.
        float active = Math.max(on, Math.max(hover * 0.55f, focusedCard ? 0.45f : 0f));

        RoundedRectPipeline.draw(context, x, y, LIST_W, CARD_H, argb(0x16171C, Math.round((118 + hover * 46) * open)));
        if (focusedCard) {
            RoundedRectPipeline.draw(context, x, y, LIST_W, CARD_H, argb(0xFFFFFF, Math.round(12 * open)));
        }
        if (active > 0.02f) {
            RoundedRectPipeline.drawOutline(context, x, y, LIST_W, CARD_H, argb(mix(0xFFFFFF, NeonEdge.cool(), on), Math.round((18 + on * 64) * open * active)));
        }
        if (on > 0.02f) {
            PanelPipeline.draw(context, x + 3, y + (CARD_H - 11) * 0.5f, 1.6f, 11, argb(NeonEdge.cool(), Math.round(235 * on * open)));
        }

        String name = module.name();
        float nameX = x + 10 + hover * 2.5f;
        float nameY = centredTop(y + CARD_H * 0.5f, 7.4f);
        int nameA = Math.round((70 + active * 175) * open);
        MsdfText.draw(context, bold, name, nameX, nameY, 7.4f, argb(0xFFFFFF, nameA));

        // A bright band sweeps across the card after a toggle, fading as it travels.
        float tAge = (System.currentTimeMillis() - module.lastToggle()) / 420f;
        if (tAge >= 0f && tAge < 1f) {
            float bx = x + tAge * (LIST_W + 40f) - 20f;
            float a = (1f - tAge) * open;
            GlowPipeline.lineVertical(context, bx, y + CARD_H * 0.5f, CARD_H + 4f, 22f,
                argb(NeonEdge.cool(), Math.round(120 * a)));
        }

        // The knob is 5 wide with 6 of travel, so its centre moves from pillX + 4 when off to
        // pillX + 10 when on; the 24-unit click zone on the card's right edge in method_25402
        // covers this pill.
        float pillW = 14, pillH = 8;
        float pillX = x + LIST_W - 8 - pillW, pillY = y + (CARD_H - pillH) * 0.5f;
        RoundedRectPipeline.draw(context, pillX, pillY, pillW, pillH, argb(mix(0x2A2C33, NeonEdge.cool(), on), Math.round((150 + on * 90) * open)));
        float knob = pillH - 3;
        float travel = pillW - 3 - knob;
        float knobX = pillX + 1.5f + knob * 0.5f + on * travel;
        CirclePipeline.draw(context, knobX, pillY + pillH * 0.5f, knob * 0.5f, argb(mix(0x8A8D96, 0xFFFFFF, on), Math.round((200 + on * 55) * open)));

        // A null label means no chip; while binding, the chip shows "..." in the accent with an
        // outline.
        String key = keyLabel(module);
        if (key != null) {
            boolean binding = module.binding();
            float chipW = Math.max(15f, MsdfText.width(bold, key, 5.8f) + 8);
            // The chip sits 6 units left of the pill and is at least 15 wide.
            float chipX = pillX - 6 - chipW, chipH = 10, chipY = y + (CARD_H - chipH) * 0.5f;
            RoundedRectPipeline.draw(context, chipX, chipY, chipW, chipH, argb(binding ? NeonEdge.cool() : 0x000000, Math.round((binding ? 55 : 60) * open)));
            if (binding) {
                RoundedRectPipeline.drawOutline(context, chipX, chipY, chipW, chipH, argb(NeonEdge.cool(), Math.round(150 * open)));
            }
            MsdfText.drawCentered(context, bold, key, chipX + chipW * 0.5f, centredTop(chipY + 5, 5.8f), 5.8f, argb(binding ? NeonEdge.cool() : 0xFFFFFF, Math.round((binding ? 235 : 70 + active * 110) * open)));
        }
    }

    /**
     * Paints the focused module's header and switch, then its settings as one scrolled, clipped
     * list, then the floating picker and dropdown over it.
     */
    private void renderPanel(class_332 context, float wx, float wy, int mouseX, int mouseY, double dt, float open) {
        // Cleared before the null check so an unfocused panel keeps no rows from earlier draws.
        settingBounds.clear();
        if (focused == null) {
            MsdfText.drawCentered(context, text, "No module selected", wx + (PANEL_X + PANEL_RIGHT) * 0.5f, wy + 130f, 7.5f, argb(0xFFFFFF, Math.round(70 * open)));
            return;
        }
        panelBottom = wy + CONTENT_BOTTOM;
        // Reset here and re-registered by renderSetting, so they describe this pass's open
        // controls; renderPicker and renderDropdown run after the row clip ends, so both overlays
        // can extend past it.
        openDropdown = null;
        openPicker = null; // rebuilt this frame

        float px = wx + PANEL_X + PANEL_PAD;
        float py = wy + PANEL_TOP;
        float pw = PANEL_RIGHT - (PANEL_X + PANEL_PAD);

        // Compact header: category icon · divider · name + description, toggle on the right.
        float iconS = 12;
        context.method_25293(class_10799.field_56883, selected.icon(), Math.round(px), Math.round(py), 0f, 0f, Math.round(iconS), Math.round(iconS), 128, 128, 128, 128, argb(0xFFFFFF, Math.round(190 * open)));
        float divX = px + iconS + 7;
        context.method_25294(Math.round(divX), Math.round(py + 1), Math.round(divX) + 1, Math.round(py + iconS - 1), argb(0xFFFFFF, Math.round(38 * open)));
        MsdfText.draw(context, bold, focused.name(), divX + 8, py - 1, 8f, argb(0xFFFFFF, Math.round(225 * open)));
        MsdfText.draw(context, text, focused.description(), divX + 8, py + 9, 6f, argb(0xFFFFFF, Math.round(95 * open)));

        // The header switch drives the module — not the first settings row.
        focused.enableGlow.step(focused.enabled() ? 1.0 : 0.0, dt);
        float focusOn = (float) focused.enableGlow.get();
        // pw is 245, so the 14-wide switch at px + 231 ends flush with the panel's right edge and
        // is vertically centred on the 12-unit icon.
        headerSwitchX = px + pw - 14;
        headerSwitchY = py + (iconS - 8) * 0.5f;
        drawPill(context, headerSwitchX, headerSwitchY, focusOn, open);

        float sepY = py + iconS + 8;
        context.method_25294(Math.round(px), Math.round(sepY), Math.round(px + pw), Math.round(sepY) + 1, argb(0xFFFFFF, Math.round(20 * open)));

        // Settings: one clean list — left and right column widgets stack together.
        List<Setting> rows = new ArrayList<>(focused.leftSettings());
        rows.addAll(focused.rightSettings());
        float rowX = wx + PANEL_X + PANEL_PAD;
        float rowRight = wx + PANEL_RIGHT;
        float rowY0 = wy + ROW_FIRST;
        // A little extra room below the last row.
        panelViewHeight = (wy + CONTENT_BOTTOM) - rowY0 + ROW_GAP + 6;
        // Re-clamped each frame, as the two lists are, because a shorter module can leave the
        // scroll past its last row.
        float rowsHeight = 0;
        // Each row adds its height plus ROW_GAP, the trailing gap included.
        for (Setting setting : rows) rowsHeight += rowHeight(setting, rowRight - rowX) + ROW_GAP;
        panelScrollTarget = Math.max(0f, Math.min(panelScrollTarget, Math.max(0, rowsHeight - panelViewHeight)));
        panelScrollSpring.step(panelScrollTarget, dt);
        float pScroll = (float) panelScrollSpring.get();

        context.method_44379(Math.round(rowX - 6), Math.round(sepY + 4), Math.round(rowRight + 8), Math.round(wy + CONTENT_BOTTOM));
        float y = rowY0 - pScroll;
        float startY = y;
        for (int i = 0; i < rows.size(); i++) {
            Setting setting = rows.get(i);
            float h = rowHeight(setting, rowRight - rowX);
            float step = h + ROW_GAP;
            // Rows starting below the clip or ending more than 20 above the first row are skipped
            // without bounds, but y still advances so later rows keep their positions.
            if (y > wy + CONTENT_BOTTOM - 4 || y + h < rowY0 - 20) {
                y += step;
                continue;
            }
            settingBounds.add(new SettingBounds(setting, rowX, y));
            float p = stagger(panelAge, i);
            boolean hoverRow = mouseX >= rowX && mouseX <= rowRight && mouseY >= y && mouseY <= y + h;
            renderSetting(context, setting, rowX + (1f - p) * 14f, y, rowRight, dt, open * p, hoverRow);
            y += step;
        }
        // Equals the sum of steps, the same total as rowsHeight; the wheel handler clamps against
        // it.
        panelContentHeight = y - startY;
        context.method_44380();
        scrollbar(context, rowRight + 3, rowY0, (wy + CONTENT_BOTTOM) - rowY0, panelContentHeight, pScroll, open);
        renderPicker(context, open);
        renderDropdown(context, open, mouseX, mouseY);
    }

    /**
     * Sliders take 25; chip-style modes take 15 + 12 per chip row + 3, so 30 for one row; dropdown
     * modes take 20; other settings 19. renderSetting and method_25402 both size rows through
     * this.
     */
    private float rowHeight(Setting setting, float rowW) {
        if (setting instanceof SliderSetting) return 25;
        if (setting instanceof ModeSetting mode) {
            return chipped(mode) ? 15 + chipRows(mode, rowW - 12) * 12 + 3 : 20;
        }
        return 19;
    }

    private boolean chipped(ModeSetting mode) {
        // Up to four options render as inline chips; more use the dropdown.
        return mode.options().size() <= 4;
    }

    private float chipWidth(String option) {
        // Text width in the regular face plus 11 of padding; layout, drawing and hit-testing all
        // call it so their chip sizes agree.
        return MsdfText.width(text, option, 6f) + 11;
    }

    private int chipRows(ModeSetting mode, float avail) {
        int rows = 1;
        float cx = 0;
        for (String option : mode.options()) {
            float chipW = chipWidth(option);
            // Wraps before a chip that would overflow, unless the row is empty. With avail 100 and
            // three 40-wide chips: 0 → 43 → 86, then 86 + 40 > 100 starts a second row. A single
            // chip wider than avail stays on its own row.
            if (cx + chipW > avail && cx > 0) {
                rows++;
                cx = 0;
            }
            cx += chipW + 3;
        }
        return rows;
    }

    /**
     * Paints one settings row: background and label, then a control chosen by the setting's type.
     * The x passed in slides during the reveal, so w narrows while it does.
     */
    private void renderSetting(class_332 context, Setting setting, float x, float y, float right, double dt, float open, boolean hovered) {
        float w = right - x;
        float h = rowHeight(setting, w);
        // One accent for every control.
        int accent = NeonEdge.cool();

        RoundedRectPipeline.draw(context, x, y, w, h, argb(0x1A1B21, Math.round((110 + (hovered ? 34 : 0)) * open)));
        // Hover brightens the row instead of faking a second selection box with the accent.
        if (hovered) RoundedRectPipeline.drawOutline(context, x, y, w, h, argb(0xFFFFFF, Math.round(20 * open)));

        // Label: tall rows carry it at the top next to the live value; short rows centre it.
        boolean tall = setting instanceof SliderSetting || (setting instanceof ModeSetting m && chipped(m));
        float labelCy = tall ? y + 8 : y + h * 0.5f;
        float labelTy = centredTop(labelCy, 6.4f);
        MsdfText.draw(context, text, setting.name(), x + 7, labelTy, 6.4f, argb(0xFFFFFF, Math.round((hovered ? 195 : 150) * open)));

        if (setting instanceof BooleanSetting boolSetting) {
            boolSetting.glow.step(boolSetting.value() ? 1.0 : 0.0, dt);
            float on = (float) boolSetting.glow.get();
            // The check box is 10 square, 7 units in from the right and vertically centred.
            drawCheck(context, right - 7 - 10, y + (h - 10) * 0.5f, on, open);
        } else if (setting instanceof SliderSetting slider) {
            String value = slider.display();
            float vw = MsdfText.width(bold, value, 6.2f);
            MsdfText.draw(context, bold, value, right - 7 - vw, centredTop(labelCy, 6.2f), 6.2f, argb(accent, Math.round((hovered ? 250 : 215) * open)));
            // The track runs 7 units in from each side at y + 16.5, 2.5 thick; the fill keeps a
            // 2.5 minimum so a zero fraction still shows a nub. handleSettingClick uses the same x
            // + 7 and w - 14.
            float trackX = x + 7, trackW = w - 14, trackY = y + 16.5f;
            PanelPipeline.draw(context, trackX, trackY, trackW, 2.5f, argb(0x000000, Math.round(120 * open)));
            float fillW = Math.max(2.5f, trackW * slider.fraction());
            PanelPipeline.draw(context, trackX, trackY, fillW, 2.5f, argb(accent, Math.round((hovered ? 255 : 220) * open)));
            // Round thumb: a white ring with an accent core, larger while dragged.
            float tx = trackX + trackW * slider.fraction();
            boolean gripped = draggingSlider == slider;
            CirclePipeline.draw(context, tx, trackY + 1.25f, gripped ? 3.6f : 3.1f, argb(0xFFFFFF, Math.round(250 * open)));
            CirclePipeline.draw(context, tx, trackY + 1.25f, gripped ? 2.1f : 1.7f, argb(accent, Math.round(255 * open)));
        } else if (setting instanceof ModeSetting mode) {
            String selectedOpt = mode.current();
            if (chipped(mode)) {
                // This wrap must match chipRows and handleSettingClick: chips start at (x + 7, y +
                // 15), wrap at w - 12, step 12 per row and sit 3 apart.
                float cx = x + 7;
                float cy = y + 15;
                float avail = w - 12;
                float rowW = 0;
                for (String option : mode.options()) {
                    float chipW = chipWidth(option);
                    if (rowW + chipW > avail && rowW > 0) {
                        rowW = 0;
                        cy += 12;
                    }
                    boolean active = option.equals(selectedOpt);
                    RoundedRectPipeline.draw(context, cx + rowW, cy, chipW, 10, argb(active ? accent : 0x000000, Math.round((active ? 60 : 70) * open)));
                    if (active) RoundedRectPipeline.drawOutline(context, cx + rowW, cy, chipW, 10, argb(accent, Math.round(145 * open)));
                    // Active chip reads in the accent, the rest in plain white.
                    MsdfText.drawCentered(context, text, option, cx + rowW + chipW * 0.5f, centredTop(cy + 5, 6f), 6f, argb(active ? accent : 0xFFFFFF, Math.round((active ? 250 : 115) * open)));
                    rowW += chipW + 3;
                }
            } else {
                // The value box is at least 86 wide and grows with the current option's text plus
                // 24.
                float boxW = Math.max(86f, MsdfText.width(text, selectedOpt, 6f) + 24);
                float boxX = right - 7 - boxW;
                float boxY = y + (h - 12) * 0.5f;
                RoundedRectPipeline.draw(context, boxX, boxY, boxW, 12, argb(0x000000, Math.round(80 * open)));
                RoundedRectPipeline.drawOutline(context, boxX, boxY, boxW, 12, argb(0xFFFFFF, Math.round((mode.open() ? 60 : 22) * open)));
                MsdfText.draw(context, text, selectedOpt, boxX + 8, centredTop(boxY + 6, 6f), 6f, argb(accent, Math.round(235 * open)));
                drawChevron(context, boxX + boxW - 7, boxY + 6, mode.open(), argb(0xFFFFFF, Math.round(140 * open)));
                if (mode.open()) {
                    // When several dropdown modes are open, the last one drawn in this pass is the
                    // one registered.
                    openDropdown = mode;
                    dropdownX = boxX;
                    dropdownY = boxY;
                    dropdownW = boxW;
                }
            }
        } else if (setting instanceof ColorSetting color) {
            renderColorSetting(context, color, x, y, right, h, open);
        } else if (setting instanceof KeybindSetting keybind) {
            String label = keybind.label();
            float boxW = Math.max(22f, MsdfText.width(text, label, 6f) + 12);
            float boxX = right - 7 - boxW;
            float boxY = y + (h - 11) * 0.5f;
            RoundedRectPipeline.draw(context, boxX, boxY, boxW, 11, argb(0x000000, Math.round(80 * open)));
            RoundedRectPipeline.drawOutline(context, boxX, boxY, boxW, 11, argb(0xFFFFFF, Math.round(22 * open)));
            MsdfText.drawCentered(context, text, label, boxX + boxW * 0.5f, centredTop(boxY + 5.5f, 6f), 6f, argb(0xFFFFFF, Math.round(195 * open)));
        }
    }

    /** Filled accent box with a white check drawn from two thick dashes. */
    private void drawCheck(class_332 context, float x, float y, float on, float open) {
        // Fill and rim blend from dark and white toward the accent with on; the tick draws once on
        // passes 0.02.
        float s = 10;
        RoundedRectPipeline.draw(context, x, y, s, s, argb(mix(0x000000, NeonEdge.cool(), on), Math.round((80 + on * 70) * open)));
        RoundedRectPipeline.drawOutline(context, x, y, s, s, argb(mix(0xFFFFFF, NeonEdge.cool(), on), Math.round((28 + on * 150) * open)));
        if (on <= 0.02f) return;

        int c = argb(0xFFFFFF, Math.round(250 * open));
        float cx = x + s * 0.5f - 0.67f, cy = y + s * 0.5f + 1.17f, w = 1.5f;
        // The short arm draws first, the long one follows.
        float growShort = Math.min(1f, on / 0.45f);
        float growLong = Math.max(0f, (on - 0.35f) / 0.65f);
        float shortn = 2.4f * growShort, longn = 4.3f * growLong;
        Matrix3x2fStack m = context.method_51448();
        m.pushMatrix();
        // Both dashes are drawn in a frame rotated 45° about (cx, cy), so a horizontal and a
        // vertical dash meeting there form the tick.
        m.translate(cx, cy);
        m.rotate((float) Math.toRadians(45));
        PanelPipeline.draw(context, -shortn, -w * 0.5f, shortn + w * 0.5f, w, c);
        if (longn > 0.05f) PanelPipeline.draw(context, -w * 0.5f, -longn, w, longn + w * 0.5f, c);
        m.popMatrix();
    }

    /** Small on/off switch: rounded track, sliding circular knob, accent when on. */
    private void drawPill(class_332 context, float x, float y, float on, float open) {
        // Same geometry as the card pill in renderCard: the knob centre moves from x + 4 to x + 10
        // as on goes from 0 to 1.
        float pillW = 14, pillH = 8;
        RoundedRectPipeline.draw(context, x, y, pillW, pillH, argb(mix(0x2A2C33, NeonEdge.cool(), on), Math.round((150 + on * 95) * open)));
        float knob = pillH - 3;
        float travel = pillW - 3 - knob;
        float knobX = x + 1.5f + knob * 0.5f + on * travel;
        CirclePipeline.draw(context, knobX, y + pillH * 0.5f, knob * 0.5f, argb(mix(0x8A8D96, 0xFFFFFF, on), Math.round((205 + on * 50) * open)));
    }

    // ── Color setting ───────────────────────────────────────────────────

    /** Top of the colour field: below the row when it fits above the panel bottom, otherwise above it. */
    private float colorFieldY(float rowY) {
        // The field plus grip needs 83 units: a row at rowY places it at rowY + 16 if rowY + 83
        // fits 4 above panelBottom, otherwise at rowY - 79.
        float panelH = PICKER_GRIP + PICKER_SIZE + 5;
        if (rowY + panelH <= panelBottom - 4) return rowY + 16;
        return rowY - panelH + 4;
    }

    /** Colour row: preview dot and hex value; an open setting hands itself to the floating picker. */
    private void renderColorSetting(class_332 context, ColorSetting color, float x, float y, float right, float h,
                                    float open) {
        int rgb = color.rgb();
        float cy = y + h * 0.5f;

        // Preview dot + hex readout: click the row to open the picker.
        float dot = 9;
        float swX = right - 7 - dot;
        CirclePipeline.draw(context, swX + dot * 0.5f, cy, dot * 0.5f, argb(0xFFFFFF, Math.round((color.open() ? 90 : 45) * open)));
        CirclePipeline.draw(context, swX + dot * 0.5f, cy, dot * 0.5f - 1, argb(rgb, Math.round(255 * open)));
        // Masks to 24 bits, so the readout has six hex digits whatever the top byte holds.
        String hex = String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
        float hexW = MsdfText.width(text, hex, 6f);
        MsdfText.draw(context, text, hex, swX - 6 - hexW, centredTop(cy, 6f), 6f, argb(0xFFFFFF, Math.round(155 * open)));

        // A closed row stops here; an open one becomes openPicker for this pass with its row
        // geometry stored.
        if (!color.open()) return;

        openPicker = color;
        pickerX = x;
        pickerY = y;
        pickerRight = right;
    }

    private float pickerPanelX() {
        // Undragged, the panel sits 10 right of the window. Dragged, x is held between the
        // window's right edge plus 6 and the screen width minus the panel width minus 4; a screen
        // 854 wide with window x 179 gives 681 to 755.
        if (Float.isNaN(pickerDragX)) return windowX() + WINDOW_W + 10;
        float margin = windowX() + WINDOW_W + 6;
        return Math.max(margin, Math.min(pickerDragX, field_22789 - panelWidth() - 4));
    }

    private float pickerPanelY() {
        // The NaN test on pickerDragX decides both axes; the default y is 40 below the window top,
        // and y is kept 4 inside the screen's top and bottom.
        float y = Float.isNaN(pickerDragX) ? windowY() + 40 : pickerDragY;
        return Math.max(4, Math.min(y, field_22790 - panelHeight() - 4));
    }

    private float panelWidth() {
        return PICKER_PAD + PICKER_SIZE + PICKER_PAD + PICKER_HUE_W + PICKER_PAD;
    }

    private float panelHeight() {
        return PICKER_PAD + PICKER_GRIP + PICKER_SIZE + PICKER_PAD + SWATCH + PICKER_PAD;
    }

    private float presetY() {
        // The preset row starts 92 below the panel top, under the pad, the grip, the board and
        // another pad.
        return pickerPanelY() + PICKER_PAD + PICKER_GRIP + PICKER_SIZE + PICKER_PAD;
    }

    private float presetX(int i) {
        // Presets sit 16 apart, leaving 5 units between the 11-wide dots.
        return pickerPanelX() + PICKER_PAD + i * 16f;
    }

    private void renderPicker(class_332 context, float open) {
        if (openPicker == null) return;
        ColorSetting color = openPicker;
        float px = pickerPanelX(), py = pickerPanelY();
        float pw = panelWidth(), ph = panelHeight();
        // The board begins below the pad and the 12-unit grip band; dragColor and clickPicker use
        // the same offset.
        float fieldY = py + PICKER_PAD + PICKER_GRIP;

        // Floating glass card with a soft shadow and a grip bar to drag it by.
        int chosen = color.rgb();
        GlowPipeline.radial(context, px + pw * 0.5f, py + ph * 0.5f, Math.max(pw, ph) * 0.62f, argb(0x000000, Math.round(150 * open)));
        GlassWindowPipeline.draw(context, px, py, pw, ph, argb(Theme.glassTint(), Math.round(240 * open)));
        RoundedRectPipeline.drawOutline(context, px, py, pw, ph, argb(0xFFFFFF, Math.round(38 * open)));

        float gripY = py + PICKER_PAD - 3;
        for (int i = 0; i < 3; i++) {
            context.method_25294(Math.round(px + pw * 0.5f - 7), Math.round(gripY + i * 2f),
                Math.round(px + pw * 0.5f + 7), Math.round(gripY + i * 2f) + 1, argb(0xFFFFFF, Math.round(45 * open)));
        }

        // Saturation / brightness board for the current hue.
        float fx = px + PICKER_PAD;
        ColorFieldPipeline.field(context, fx, fieldY, PICKER_SIZE, PICKER_SIZE, argb(color.hueColor(), Math.round(255 * open)));
        RoundedRectPipeline.drawOutline(context, fx, fieldY, PICKER_SIZE, PICKER_SIZE, argb(0xFFFFFF, Math.round(26 * open)));
        // Saturation runs left to right and value bottom to top, so full value is at the board's
        // top edge.
        float cursorX = fx + color.saturation() * PICKER_SIZE;
        float cursorY = fieldY + (1f - color.value()) * PICKER_SIZE;
        GlowPipeline.radial(context, cursorX, cursorY, 9, argb(chosen, Math.round(120 * open)));
        CirclePipeline.draw(context, cursorX, cursorY, 3.6f, argb(0xFFFFFF, Math.round(240 * open)));
        CirclePipeline.draw(context, cursorX, cursorY, 2.3f, argb(chosen, Math.round(255 * open)));

        // Vertical hue slider with its thumb.
        float hx = fx + PICKER_SIZE + PICKER_PAD;
        ColorFieldPipeline.hueVertical(context, hx, fieldY, PICKER_HUE_W, PICKER_SIZE, Math.round(255 * open));
        // Hue maps from top to bottom along the bar.
        float hy = fieldY + color.hue() * PICKER_SIZE;
        GlowPipeline.radial(context, hx + PICKER_HUE_W * 0.5f, hy, 9, argb(color.hueColor(), Math.round(110 * open)));
        CirclePipeline.draw(context, hx + PICKER_HUE_W * 0.5f, hy, 3.8f, argb(0xFFFFFF, Math.round(245 * open)));
        CirclePipeline.draw(context, hx + PICKER_HUE_W * 0.5f, hy, 2.5f, argb(color.hueColor(), Math.round(255 * open)));

        // Preset strip: click a dot to apply it.
        float swY = presetY();
        for (int i = 0; i < ColorSetting.PRESETS.length; i++) {
            int swatch = ColorSetting.PRESETS[i];
            // A preset equal to the current rgb gets a brighter ring.
            boolean mark = swatch == chosen;
            float sx = presetX(i) + 5.5f;
            float sy = swY + 5.5f;
            CirclePipeline.draw(context, sx, sy, 5.5f, argb(0xFFFFFF, Math.round((mark ? 90 : 38) * open)));
            CirclePipeline.draw(context, sx, sy, 4.4f, argb(swatch, Math.round(255 * open)));
        }
    }

    /** Applies a drag to the hue bar or to the saturation / value board. */
    private void dragColor(ColorSetting color, float mouseX, float mouseY) {
        float fx = pickerPanelX() + PICKER_PAD;
        float fy = pickerPanelY() + PICKER_PAD + PICKER_GRIP;
        if (draggingHue) {
            // Fractions are passed unclamped, so values outside 0 to 1 arrive whenever the cursor
            // leaves the board or bar.
            color.setHue((mouseY - fy) / PICKER_SIZE);
            return;
        }
        color.setSaturationValue((mouseX - fx) / PICKER_SIZE, 1f - (mouseY - fy) / PICKER_SIZE);
    }

    private boolean clickPicker(float mouseX, float mouseY) {
        if (openPicker == null) return false;
        float px = pickerPanelX(), py = pickerPanelY();
        float pw = panelWidth(), ph = panelHeight();
        // Clicks outside the panel return false and fall through to the other handlers.
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) return false;

        // The top 12 units start a panel move, remembering where in the panel it was grabbed.
        if (mouseY < py + PICKER_GRIP) {
            movingPicker = true;
            pickerGrabX = mouseX - px;
            pickerGrabY = mouseY - py;
            return true;
        }
        float swY = presetY();
        // The whole preset band consumes the click, even in the gaps between dots.
        if (mouseY >= swY && mouseY <= swY + SWATCH) {
            for (int i = 0; i < ColorSetting.PRESETS.length; i++) {
                float sx = presetX(i);
                if (mouseX >= sx && mouseX <= sx + SWATCH) {
                    openPicker.set(ColorSetting.PRESETS[i]);
                    return true;
                }
            }
            return true;
        }
        // The split sits at px + 75.8 while the hue bar starts at px + 80, so presses from 75.8
        // rightward, part of the gap included, drag the hue and those left of it drag the board.
        draggingHue = mouseX >= px + PICKER_PAD + PICKER_SIZE + PICKER_HUE_W * 0.35f;
        draggingColor = openPicker;
        dragColor(openPicker, mouseX, mouseY);
        return true;
    }

    /** A pointing chevron drawn from two diagonal dashes. */
    private void drawChevron(class_332 context, float cx, float cy, boolean up, int color) {
        // Three rows, each a pair of 1-unit dashes stepping 1 inward and 1 further along y while
        // losing 12 alpha, forming a V that points down, or up when up is set.
        for (int i = 0; i < 3; i++) {
            float dy = up ? -i : i;
            int a = (color >>> 24) - i * 12;
            // The fade stops early when the colour's own alpha leaves nothing for the next row.
            if (a <= 0) return;
            int c = (a << 24) | (color & 0xFFFFFF);
            context.method_25294(Math.round(cx - 3 + i), Math.round(cy + dy), Math.round(cx - 2 + i), Math.round(cy + dy) + 1, c);
            context.method_25294(Math.round(cx + 2 - i), Math.round(cy + dy), Math.round(cx + 3 - i), Math.round(cy + dy) + 1, c);
        }
    }

    /** The open enum dropdown lives at the window level so it can overlap any settings row. */
    private void renderDropdown(class_332 context, float open, int mouseX, int mouseY) {
        // Floats the open mode list at the panel level so it overlaps the rows below its box.
        if (openDropdown == null) return;
        var options = openDropdown.options();
        float itemH = openDropdown.optionRowHeight();
        float menuH = options.size() * itemH + 6;
        float menuY = dropdownY + 12;
        // The menu opens below the value box, or above it when it would pass panelBottom;
        // clickDropdown repeats the same placement and must stay in step.
        if (menuY + menuH > panelBottom) menuY = dropdownY - menuH - 2;

        GlowPipeline.radial(context, dropdownX + dropdownW * 0.5f, menuY + menuH * 0.5f, Math.max(dropdownW, menuH) * 0.6f, argb(0x000000, Math.round(120 * open)));
        RoundedRectPipeline.draw(context, dropdownX, menuY, dropdownW, menuH, argb(0x101114, Math.round(246 * open)));
        RoundedRectPipeline.drawOutline(context, dropdownX, menuY, dropdownW, menuH, argb(0xFFFFFF, Math.round(40 * open)));
        for (int i = 0; i < options.size(); i++) {
            float optionY = menuY + 3 + i * itemH;
            boolean chosen = i == openDropdown.index();
            boolean hovered = mouseX >= dropdownX && mouseX <= dropdownX + dropdownW && mouseY >= optionY && mouseY <= optionY + itemH;
            if (hovered || chosen) {
                RoundedRectPipeline.draw(context, dropdownX + 3, optionY, dropdownW - 6, itemH, argb(0xFFFFFF, Math.round((chosen ? 22 : 12) * open)));
            }
            if (chosen) {
                PanelPipeline.draw(context, dropdownX + 5, optionY + 3, 1.6f, itemH - 6, argb(NeonEdge.cool(), Math.round(235 * open)));
            }
            MsdfText.draw(context, text, options.get(i), dropdownX + 11, optionY + itemH * 0.5f - 3f, 6f, argb(0xFFFFFF, Math.round((chosen ? 240 : 145) * open)));
        }
    }

    /**
     * Consumes any click while a dropdown is open: outside the menu closes it, inside selects the
     * row under the cursor.
     */
    private boolean clickDropdown(float mx, float my) {
        if (openDropdown == null) return false;
        var options = openDropdown.options();
        float itemH = openDropdown.optionRowHeight();
        float menuH = options.size() * itemH + 6;
        float menuY = dropdownY + 12;
        if (menuY + menuH > panelBottom) menuY = dropdownY - menuH - 2;
        if (mx < dropdownX || mx > dropdownX + dropdownW || my < menuY || my > menuY + menuH) {
            openDropdown.close(); // click elsewhere dismisses
            return true;
        }
        // Row from the offset past the 3-unit pad: with itemH 10 and my = menuY + 25, (25 - 3) /
        // 10 = 2.2 truncates to row 2; a click in the bottom pad yields options.size() and selects
        // nothing.
        int index = (int) ((my - menuY - 3) / itemH);
        if (index >= 0 && index < options.size()) openDropdown.select(index);
        return true;
    }

    // ── Data queries ─────────────────────────────────────────────────────

    /** Bound-key label for the chip: "..." while rebinding, the key name when bound. */
    private String keyLabel(ModuleInfo module) {
        // The binding check comes first so "..." shows even for a module that already has a key.
        if (module.binding()) return "...";
        return module.hasKeybind() ? module.keybind() : null;
    }

    private List<ModuleInfo> visibleModules() {
        // A blank query lists the selected category; any other query filters ModuleRegistry.all()
        // by case-insensitive substring, across categories.
        String q = search.toString().trim().toLowerCase(Locale.ROOT);
        List<ModuleInfo> out = new ArrayList<>();
        var source = q.isEmpty() ? ModuleRegistry.byCategory(selected) : ModuleRegistry.all();
        for (ModuleInfo module : source) {
            if (!q.isEmpty() && !module.name().toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(module);
        }
        return out;
    }

    // ── Input ────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // While closing, clicks go straight to super. Otherwise targets are tested in order: rail
        // tabs, search toggle, then either the config page or the header switch, module cards,
        // open dropdown, open picker and setting rows; the first hit returns true.
        if (closing) return super.method_25402(click, doubled);
        float wx = windowX(), wy = windowY();
        float mx = (float) click.comp_4798(), my = (float) click.comp_4799();
        // rightClick is button 1; buttons 0 and 2 are compared directly below.
        boolean rightClick = click.method_74245() == 1;

        // Categories (Vertical column buttons)
        Category[] cats = Category.values();
        for (int i = 0; i < cats.length; i++) {
            float cx = wx + RAIL_CENTER_X;
            float cy = wy + RAIL_FIRST_Y + i * RAIL_SPACING;
            if (Math.abs(mx - cx) <= 11 && Math.abs(my - cy) <= 11) {
                // Switching category drops config input, list scroll and search text and focuses
                // the new category's first module, or null; searchOpen itself is kept.
                selected = cats[i];
                configInputFocused = false;
                configInput.setLength(0);
                scrollTarget = 0;
                search.setLength(0);
                var mods = ModuleRegistry.byCategory(selected);
                focused = mods.isEmpty() ? null : mods.get(0);
                return true;
            }
        }

        // Search toggle button
        float sCx = wx + RAIL_CENTER_X;
        float sCy = wy + SEARCH_Y;
        if (Math.abs(mx - sCx) <= 11 && Math.abs(my - sCy) <= 11) {
            // Closing search clears its text so the list returns to the selected category.
            searchOpen = !searchOpen;
            if (!searchOpen) search.setLength(0);
            return true;
        }

        // Config Manager dashboard click handling; the list and panel are not drawn there,
        // so their hit areas are left alone.
        if (selected == Category.CONFIG) {
            if (handleConfigManagerClick(mx, my, click.method_74245())) return true;
        } else {
            // Module Cards & Control setting columns
            if (focused != null && mx >= headerSwitchX - 4 && mx <= headerSwitchX + 18 && my >= headerSwitchY - 5 && my <= headerSwitchY + 13) {
                focused.toggle();
                return true;
            }
            // Only the part of a card inside the list's clip takes clicks, so the header and the
            // search bar above the list never reach a card scrolled under them.
            boolean inList = my >= wy + CONTENT_BOTTOM - listViewHeight && my <= wy + CONTENT_BOTTOM;
            for (CardBounds cb : cardBounds) {
                if (inList && mx >= cb.x && mx <= cb.x + LIST_W && my >= cb.y && my <= cb.y + CARD_H) {
                    // On a card, button 0 on the right 24 units toggles; button 2 calls
                    // cancelBinding on every module and then arms this one; button 1 toggles;
                    // other presses focus the card.
                    if (click.method_74245() == 0 && mx >= cb.x + LIST_W - 24) {
                        cb.module.toggle();
                    } else if (click.method_74245() == 2) {
                        for (ModuleInfo m : ModuleRegistry.all()) m.cancelBinding();
                        cb.module.armBinding();
                    } else if (rightClick) {
                        cb.module.toggle();
                    } else {
                        focused = cb.module;
                    }
                    return true;
                }
            }
            // With a menu open, a click that missed the cards is consumed here, closing the menu
            // or picking an option, before the picker or rows see it.
            if (clickDropdown(mx, my)) return true;
            if (clickPicker(mx, my)) return true;
            // The rows' clip runs from sepY + 4 (ROW_FIRST - 6) down to CONTENT_BOTTOM.
            boolean inRows = my >= wy + ROW_FIRST - 6 && my <= wy + CONTENT_BOTTOM;
            for (SettingBounds sb : settingBounds) {
                float rRight = wx + PANEL_RIGHT;
                // settingBounds holds only the rows drawn this frame, and clicks outside the clip
                // are refused, so hidden rows and hidden parts of rows cannot be clicked.
                float rH = rowHeight(sb.setting, rRight - sb.x);
                if (!inRows || my < sb.y || my > sb.y + rH || mx < sb.x || mx > rRight) continue;
                // The first matching row takes the click.
                handleSettingClick(sb.setting, sb.x, sb.y, rRight, mx, my, rightClick);
                return true;
            }
        }

        return super.method_25402(click, doubled);
    }

    /**
     * Applies a press to a setting row; its geometry must match renderSetting's layout for the
     * same row.
     */
    private void handleSettingClick(Setting setting, float x, float y, float right, float mx, float my, boolean secondary) {
        float w = right - x;
        if (setting instanceof BooleanSetting b) {
            b.toggle();
        } else if (setting instanceof SliderSetting s) {
            float trackX = x + 7;
            float trackW = w - 14;
            draggingSlider = s;
            dragTrackX = trackX;
            dragTrackWidth = trackW;
            // The press jumps the value to the cursor; method_25403 continues from the stored
            // track.
            s.setFraction((mx - trackX) / trackW);
        } else if (setting instanceof ModeSetting mode) {
            if (chipped(mode)) {
                float cx = x + 7;
                float cy = y + 15;
                float avail = w - 12;
                float rowW = 0;
                for (int i = 0; i < mode.options().size(); i++) {
                    float chipW = chipWidth(mode.options().get(i));
                    if (rowW + chipW > avail && rowW > 0) {
                        rowW = 0;
                        cy += 12;
                    }
                    if (mx >= cx + rowW && mx <= cx + rowW + chipW && my >= cy && my <= cy + 10) {
                        mode.select(i);
                        return;
                    }
                    rowW += chipW + 3;
                }
                // A click off the chips cycles the option: forward by one, or back by one with
                // secondary, so index 0 of 3 goes to 2.
                mode.select((mode.index() + (secondary ? mode.options().size() - 1 : 1)) % mode.options().size());
            } else {
                mode.toggleOpen();
            }
        } else if (setting instanceof ColorSetting c) {
            c.toggleOpen();
        } else if (setting instanceof KeybindSetting k) {
            k.arm();
        }
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // Drag priority: moving the picker, then colour editing, then a slider.
        if (movingPicker) {
            // Stores the panel's top-left; pickerPanelX and pickerPanelY clamp it when read.
            pickerDragX = (float) click.comp_4798() - pickerGrabX;
            pickerDragY = (float) click.comp_4799() - pickerGrabY;
            return true;
        }
        if (draggingColor != null) {
            dragColor(draggingColor, (float) click.comp_4798(), (float) click.comp_4799());
            return true;
        }
        if (draggingSlider != null) {
            draggingSlider.setFraction((((float) click.comp_4798()) - dragTrackX) / dragTrackWidth);
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Release ends the picker, colour and slider drags; it reports handled when a slider was
        // being dragged.
        draggingColor = null;
        movingPicker = false;
        if (draggingSlider != null) {
            draggingSlider = null;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // On the config page the wheel scrolls the profile list by 24 units per unit of vertical,
        // clamped with the heights from the last draw.
        if (selected == Category.CONFIG) {
            configScrollTarget -= (float) vertical * 24.0f;
            configScrollTarget = Math.max(0, Math.min(configScrollTarget, Math.max(0, configContentHeight - configViewHeight)));
            return true;
        }
        // The cursor picks a pane so the module list and its settings scroll independently.
        if (mouseX > windowX() + PANEL_X) {
            panelScrollTarget -= (float) vertical * 22f;
            panelScrollTarget = Math.max(0, Math.min(panelScrollTarget, Math.max(0, panelContentHeight - panelViewHeight)));
            return true;
        }
        scrollTarget -= (float) vertical * 24f;
        scrollTarget = Math.max(0f, Math.min(scrollTarget, Math.max(0, contentHeight - listViewHeight)));
        return true;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Accepts letters, digits, underscore, hyphen and space, up to 24 characters; only the
        // first char of method_74226() is examined.
        if (selected == Category.CONFIG && configInputFocused && input.method_74227()) {
            char cp = input.method_74226().charAt(0);
            if (Character.isLetterOrDigit(cp) || cp == '_' || cp == '-' || cp == ' ') {
                if (configInput.length() < 24) {
                    configInput.append(cp);
                    return true;
                }
            }
        }
        // The search takes the whole string and restarts the caret's solid period.
        if (searchOpen && input.method_74227()) {
            search.append(input.method_74226());
            lastTyped = System.currentTimeMillis();
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // With the config field focused, Backspace, Enter on either key and Escape act on it;
        // other keys continue below.
        if (selected == Category.CONFIG && configInputFocused) {
            if (input.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && configInput.length() > 0) {
                configInput.deleteCharAt(configInput.length() - 1);
                return true;
            }
            if (input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
                createConfigFromInput();
                return true;
            }
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                configInputFocused = false;
                return true;
            }
        }
        // An armed module binding takes the key; Escape clears it.
        for (ModuleInfo module : ModuleRegistry.all()) {
            if (!module.binding()) continue;
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) module.clearBinding();
            else module.resolveBinding(input.comp_4795());
            return true;
        }
        // Settings-panel keybind rows capture the same way.
        KeybindSetting listening = findListeningKeybind();
        if (listening != null) {
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) listening.clear();
            else listening.resolve(keyName(input.comp_4795()));
            return true;
        }
        // Search keys: Backspace deletes and restarts the caret's solid period; Escape closes the
        // bar and clears its text.
        if (searchOpen) {
            if (input.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && search.length() > 0) {
                search.deleteCharAt(search.length() - 1);
                lastTyped = System.currentTimeMillis();
                return true;
            }
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                searchOpen = false;
                search.setLength(0);
                return true;
            }
        }
        // Ctrl+Left / Ctrl+Right → Classic GUI
        boolean hasCtrl = (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;
        // The guiStyle listener swaps to the classic screen directly, without the close glide,
        // closing sound or auto-save in the close handler.
        if (hasCtrl && (input.comp_4795() == GLFW.GLFW_KEY_LEFT || input.comp_4795() == GLFW.GLFW_KEY_RIGHT)) {
            ModuleRegistry.setGuiStyle("Classic");
            return true;
        }
        // Right Shift starts the close glide.
        if (input.comp_4795() == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    /**
     * Looks through the rows recorded on the last draw for a KeybindSetting whose listening() is
     * set; rows that were not drawn are not searched.
     */
    private KeybindSetting findListeningKeybind() {
        for (SettingBounds sb : settingBounds) {
            if (sb.setting instanceof KeybindSetting k && k.listening()) return k;
        }
        return null;
    }

    private static String keyName(int keyCode) {
        return KeyNames.of(keyCode);
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private record SettingBounds(Setting setting, float x, float y) {}

    private static int argb(int rgb, int alpha) {
        // Alpha is clamped to 0..255 and the colour cut to its low 24 bits: argb(0xFFFFFF, 300)
        // gives 0xFFFFFFFF, and a negative alpha gives 0.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private static int mix(int from, int to, float t) {
        // Linear blend per channel with t clamped to 0..1; mix(0x000000, 0xFFFFFF, 0.5) rounds
        // 127.5 up to 128 per channel, giving 0x808080. The result carries no alpha byte.
        t = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
