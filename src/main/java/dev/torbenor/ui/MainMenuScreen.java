/*
 * Builds and animates a title screen from a fixed list of menu entries, a logo lockup, a slogan, a
 * player card and two corner icons, each positioned, scaled and shown or hidden by MainMenuConfig.
 * Initialisation loads the glyph atlases and entries and stamps the open time. Every frame then
 * draws the chosen background and derives one visibility value from the open or close timestamp.
 * That value goes, with a staggered delay, to each element, so they ease in one after another. A
 * click on an entry or the player card calls requestTransition, which stores a deferred action and
 * starts the reverse animation; the frame loop runs that action once the elements have faded or
 * the close time has passed.
 */
package dev.torbenor.ui;

import dev.torbenor.TorbeNor;
import dev.torbenor.i18n.I18n;
import dev.torbenor.render.BackgroundPipeline;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.IconPipeline;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.PanelPipeline;
import dev.torbenor.render.PanoramaManager;
import dev.torbenor.render.Pipelines;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.ui.editor.CustomTextureLoader;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_8685;

import org.joml.Matrix3x2f;

/**
 * Custom title screen whose elements (logo, slogan, menu buttons, player card) are
 * positioned, scaled and hidden through {@link MainMenuConfig}, drawn over a
 * configurable background ({@link BackgroundPipeline} shader, custom image, or
 * {@link PanoramaManager} panorama).
 *
 * <p>A navigation request flips {@code closing} and plays the opening animation in
 * reverse; the target screen is installed once the elements have faded out.</p>
 */
public final class MainMenuScreen extends class_437 {

    // ---------------------------------------------------- textures ----------
    private static final class_2960 LOGO = TorbeNor.id("textures/gui/logo.png");
    /**
     * Each MSDF atlas pairs a JSON metrics file with its PNG; method_25426 loads the three pairs
     * into icons, titleFont and brands.
     */
    private static final class_2960 ICON_DATA = TorbeNor.id("fonts/msdf/wtmico.json");
    private static final class_2960 ICON_ATLAS = TorbeNor.id("fonts/msdf/wtmico.png");
    private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 TITLE_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
    private static final class_2960 BRAND_DATA = TorbeNor.id("fonts/msdf/brands.json");
    private static final class_2960 BRAND_ATLAS = TorbeNor.id("fonts/msdf/brands.png");

    // wtmico.json codepoints
    private static final int PERSON = 0x50;
    private static final int PEOPLE = 0x4E;
    private static final int GEAR = 0x4F;
    private static final int POWER = 0x51;

    // brands.json codepoints
    private static final int DISCORD = 0xF144;
    private static final int TELEGRAM = 0xF1B6;
    private static final float BRAND_H = 78f;

    // --------------------------------------------------------- copy ---------
    // Two-line slogan; the second line is drawn slanted in the accent colour.
    private static final String SLOGAN_TOP = "Free to use,";
    private static final String SLOGAN_BOTTOM = "Yours to shape.";
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yy");

    /**
     * visibility divides class_156.method_658 deltas by these, so the opening ramp spans 460 units
     * of that clock and the closing ramp 240.
     */
    private static final float OPEN_MS = 460f;
    private static final float CLOSE_MS = 240f;

    // ---------------------------------------------------- live state --------
    private final List<Entry> entries = new ArrayList<>();
    /**
     * One spring per corner icon. renderSocialCredits steps each one every frame, toward 1 while
     * the pointer is inside that icon's circle and toward 0 otherwise.
     */
    private final Spring telegramHover = new Spring(0, 280, 20);
    private final Spring discordHover = new Spring(0, 280, 20);

    /**
     * titleFont and icons are null-checked before drawing; text then falls back to the field_22793
     * call and entry icons are skipped.
     */
    private GlyphAtlas icons;
    private GlyphAtlas titleFont;
    private GlyphAtlas brands;
    /**
     * Nanosecond clock used only for the per-frame spring delta; openedAt and closingAt come from
     * class_156.method_658 instead, and the two clocks are never compared.
     */
    private long lastFrame = System.nanoTime();
    private long openedAt;
    /**
     * Cached once a skin lookup yields textures; skinLookup keeps the pending Supplier between
     * frames so it is created once and then polled.
     */
    private class_2960 skin;
    private Supplier<class_8685> skinLookup;
    /**
     * Reset in method_25426 and set by the first drawn frame, so the open sound plays once per
     * initialisation rather than on every frame.
     */
    private boolean soundPlayed;

    /**
     * While closing is true, visibility counts down from closingAt, hover tests report false and
     * requestTransition ignores new requests; pendingAction holds the navigation to run when the
     * fade ends.
     */
    private boolean closing;
    private long closingAt;
    private Runnable pendingAction;

    /**
     * One menu row: id selects its ElementConfig, icon is a codepoint in the icons atlas, labelKey
     * is resolved through I18n each frame, and action runs on click. Each row owns its hover
     * spring, so neighbouring rows ease independently.
     */
    public static final class Entry {
        public final String id;
        public final int icon;
        public final String labelKey;
        public final Runnable action;
        public final Spring hover = new Spring(0, 280, 22);

        public Entry(String id, int icon, String labelKey, Runnable action) {
            this.id = id;
            this.icon = icon;
            this.labelKey = labelKey;
            this.action = action;
        }
    }

    public MainMenuScreen() {
        super(class_2561.method_43473());
    }

    /**
     * Every run reloads the atlases, clears and rebuilds the entry list, and re-arms the opening
     * animation and sound, so repeated initialisation neither duplicates rows nor skips the intro.
     */
    @Override
    protected void method_25426() {
        Pipelines.warmUp();
        icons = GlyphAtlas.load(ICON_DATA, ICON_ATLAS);
        titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
        brands = GlyphAtlas.load(BRAND_DATA, BRAND_ATLAS);

        // Load saved menu config
        MainMenuConfig.load();
        MainMenuConfig config = MainMenuConfig.get();

        // The redirect is deferred through method_63588 rather than made here, and the early
        // return leaves entries empty; method_25394 repeats the check in case this screen still
        // gets drawn.
        if (config.useVanillaTitleScreen) {
            // Redirect to vanilla title screen
            class_310 mc = class_310.method_1551();
            if (mc != null) {
                mc.method_63588(() -> mc.method_1507(new class_442()));
            }
            return;
        }

        entries.clear();
        // Insertion order matters: it sets each row's stagger delay in renderEntries and the
        // first-hit order in method_25402, and entries.size() is passed to every element's getY.
        entries.add(new Entry("SINGLEPLAYER", PERSON, "torbenor.menu.singleplayer", this::openSingleplayer));
        entries.add(new Entry("MULTIPLAYER", PEOPLE, "torbenor.menu.multiplayer", this::openMultiplayer));
        entries.add(new Entry("SETTINGS", GEAR, "torbenor.menu.settings", this::openSettings));
        // Only offered when ModMenu is installed; its screen is opened via reflection.
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            entries.add(new Entry("MODS", 75, "torbenor.menu.mods", this::openModMenu));
        }
        entries.add(new Entry("QUIT", POWER, "torbenor.menu.quit", this::quit));

        // Restarting openedAt replays the ease-in on each initialisation; clearing closing and
        // pendingAction stops a transition left from before from firing.
        openedAt = class_156.method_658();
        closing = false;
        pendingAction = null;
        soundPlayed = false;
    }

    /**
     * Per-frame path: the background for the configured mode, the optional glow, the one-time
     * sound, then either finishing a pending close or drawing the elements. The frame that runs
     * the pending action draws only the background.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        MainMenuConfig cfg = MainMenuConfig.get();

        // Fallback: if vanilla title screen is enabled, redirect immediately
        if (cfg.useVanillaTitleScreen) {
            if (field_22787 != null && !(field_22787.field_1755 instanceof class_442)) {
                field_22787.method_1507(new class_442());
            }
            return;
        }

        long now = System.nanoTime();
        // Frame delta in seconds, capped at 0.05. A long gap therefore moves the hover springs by
        // at most one 50 ms step; this includes the first frame after re-initialisation, since
        // lastFrame is not reset there. A 1.2 s gap gives dt = 0.05.
        double dt = Math.min((now - lastFrame) / 1_000_000_000d, 0.05);
        lastFrame = now;

        float visible = visibility();

        if (cfg.backgroundMode == MainMenuConfig.BackgroundMode.CUSTOM_IMAGE) {
            class_2960 tex = CustomTextureLoader.getCustomTexture();
            if (tex != null) {
                // imageOpacity in 0..1 becomes an alpha byte: 0.5 gives 127.5, which rounds to
                // 128. withAlpha clamps, so values above 1 still give 255.
                int alpha = Math.round(cfg.imageOpacity * 255f);
                ctx.method_25293(
                    class_10799.field_56883,
                    tex,
                    0, 0,
                    0f, 0f,
                    field_22789, field_22790,
                    field_22789, field_22790,
                    field_22789, field_22790,
                    withAlpha(0xFFFFFF, alpha)
                );
            } else {
                // Darkening 0: the overlay below darkens this fallback once, as it does the photo.
                BackgroundPipeline.draw(visible, cfg.shaderPreset.id, cfg.shaderIntensity, 0f, 1.0f);
            }
            // Darkening becomes a black fill whose alpha is the top byte: imageDarkening 0.5 gives
            // 128 << 24 = 0x80000000, half-transparent black. At 0 the fill is skipped.
            int overlay = Math.round(cfg.imageDarkening * 255f);
            if (overlay > 0) {
                ctx.method_25294(0, 0, field_22789, field_22790, overlay << 24);
            }
        } else if (cfg.backgroundMode == MainMenuConfig.BackgroundMode.IMAGE_AND_SHADER) {
            // Draws the image if it is loaded, then the darkening fill, then the shader on top
            // with its own shaderOpacity, so the shader itself is not darkened. With no image, the
            // shader sits over the bare fill.
            class_2960 tex = CustomTextureLoader.getCustomTexture();
            if (tex != null) {
                int alpha = Math.round(cfg.imageOpacity * 255f);
                ctx.method_25293(
                    class_10799.field_56883,
                    tex,
                    0, 0,
                    0f, 0f,
                    field_22789, field_22790,
                    field_22789, field_22790,
                    field_22789, field_22790,
                    withAlpha(0xFFFFFF, alpha)
                );
            }
            int overlay = Math.round(cfg.imageDarkening * 255f);
            if (overlay > 0) {
                ctx.method_25294(0, 0, field_22789, field_22790, overlay << 24);
            }
            BackgroundPipeline.draw(visible, cfg.shaderPreset.id, cfg.shaderIntensity, 0f, cfg.shaderOpacity);
        } else if (cfg.backgroundMode == MainMenuConfig.BackgroundMode.PANORAMA) {
            // Panorama mode uses the same darkening fill as the image modes.
            PanoramaManager.render(ctx, PanoramaManager.getProceduralMainMenuType(), field_22789, field_22790, delta);
            int overlay = Math.round(cfg.imageDarkening * 255f);
            if (overlay > 0) {
                ctx.method_25294(0, 0, field_22789, field_22790, overlay << 24);
            }
        } else {
            // Default shader mode passes imageDarkening to the shader as its darkening argument
            // instead of drawing a separate fill.
            BackgroundPipeline.draw(visible, cfg.shaderPreset.id, cfg.shaderIntensity, cfg.imageDarkening, 1.0f);
        }

        // Shader glow overlay (independent of background mode)
        if (cfg.shaderOverlayEnabled && cfg.shaderEffect != MainMenuConfig.ShaderEffect.NONE) {
            // shaderIntensity scales the glow's alpha: 1 gives 60 and 0.5 gives 30. The glow is
            // centred on the screen with a radius of 45% of its width.
            int overlayAlpha = Math.round(cfg.shaderIntensity * 60f);
            GlowPipeline.radial(ctx, field_22789 * 0.5f, field_22790 * 0.5f, field_22789 * 0.45f, withAlpha(NeonEdge.cool(), overlayAlpha));
        }

        // While field_22787 is null the flag stays false, so a later frame tries again.
        if (!soundPlayed && field_22787 != null) {
            field_22787.method_1483()
                .method_4873(class_1109.method_4757(TorbeNor.OPEN_SOUND, 0.9f, 1.0f));
            soundPlayed = true;
        }

        visible = visibility();
        // The close finishes when elements are nearly invisible or CLOSE_MS has passed, whichever
        // comes first. With visible = 1 − t², 0.02 is reached at t ≈ 0.99, about 238 of the 240
        // units.
        if (closing && (visible <= 0.02f || class_156.method_658() - closingAt >= CLOSE_MS)) {
            // pendingAction is cleared before it runs, so the same action cannot run twice.
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) action.run();
            // An action that opened nothing (the mod-menu lookup failed) leaves the menu up: it
            // comes back in rather than staying a bare background that ignores clicks.
            if (field_22787 != null && field_22787.field_1755 == this) {
                closing = false;
                openedAt = class_156.method_658();
            }
            return;
        }

        // A full-screen gradient from 0 to 0x66020403 is drawn under every element.
        ctx.method_25296(0, 0, field_22789, field_22790, 0, 0x66020403);
        // Elements are drawn back to front, and each derives its own delayed appear value from
        // visible.
        renderMark(ctx, visible);
        renderLogo(ctx, cfg, visible);
        renderSlogan(ctx, cfg, visible);
        renderEntries(ctx, cfg, mx, my, dt, visible);
        renderPlayerCard(ctx, cfg, visible);
        renderSocialCredits(ctx, mx, my, dt, visible);
    }

    /**
     * Single 0..1 value that every element reads. Opening eases out cubically over OPEN_MS: at
     * 230, t = 0.5 gives 1 − 0.5³ = 0.875. Closing eases in quadratically over CLOSE_MS: at 120, t
     * = 0.5 gives 1 − 0.25 = 0.75, reaching 0 at 240. Both clamp t at 1, so after a ramp the value
     * holds at 1 or 0.
     */
    private float visibility() {
        long now = class_156.method_658();
        if (closing) {
            float t = (float) Math.min((now - closingAt) / CLOSE_MS, 1.0);
            return 1f - t * t;
        }
        float t = (float) Math.min((now - openedAt) / OPEN_MS, 1.0);
        float inverse = 1f - t;
        return 1f - inverse * inverse * inverse;
    }

    /**
     * Only the first request of a close is kept and later ones return early, so a double click
     * cannot queue two screens. The action itself runs later, from method_25394.
     */
    private void requestTransition(Runnable action) {
        if (closing) return;
        closing = true;
        closingAt = class_156.method_658();
        pendingAction = action;
    }

    /**
     * Maps the shared visibility to one element's progress. The element waits until visible passes
     * delay, spans the remaining range, and eases out cubically. For visible 0.6 and delay 0.24:
     * 0.36 / 0.76 = 0.474, and 1 − 0.526³ ≈ 0.854. The 0.08 floor on the divisor keeps delays near
     * 1 from dividing by almost nothing. While closing, visible falls, so elements with later
     * delays vanish first.
     */
    private float step(float visible, float delay) {
        float t = Math.max(0f, Math.min(1f, (visible - delay) / Math.max(0.08f, 1f - delay)));
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /** Large faint logo mark behind the layout, right of centre. */
    private void renderMark(class_332 ctx, float visible) {
        // The VANILLA style skips the mark entirely.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) return;
        float appear = step(visible, 0f);
        float time = class_156.method_658() / 1000f;
        // Breathing swing of ±1.2%, with a period of about 12.6 time units (2π / 0.5).
        float breathe = 1f + (float) Math.sin(time * 0.5) * 0.012f;
        // Size is the smaller of 62% of the height and 34% of the width; it starts 4% larger and
        // shrinks to rest as appear reaches 1. On a 400×300 screen, min(186, 136) = 136.
        float size = Math.min(field_22790 * 0.62f, field_22789 * 0.34f)
            * breathe * (1.04f - 0.04f * appear);
        float cx = field_22789 * 0.68f;
        float cy = field_22790 * 0.5f;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy);
        // The logo is drawn as a 120-unit square centred on the origin, so scaling by size / 120
        // makes it size units wide around (cx, cy). Alpha tops out at 16.
        ctx.method_51448().scale(size / 120f, size / 120f);
        ctx.method_25291(class_10799.field_56883, LOGO, -60, -60,
            0f, 0f, 120, 120, 120, 120, withAlpha(0xFFFFFF, Math.round(16f * appear)));
        ctx.method_51448().popMatrix();
    }

    /** Logo + two-line brand lockup, using the editor config for position/scale. */
    private void renderLogo(class_332 ctx, MainMenuConfig cfg, float visible) {
        MainMenuConfig.ElementConfig el = cfg.getElement("LOGO");
        if (!el.visible) return;

        float x = el.getX(field_22789);
        float top = el.getY(field_22790, entries.size());
        float scale = el.scale;

        float logoAppear = step(visible, 0.02f);
        if (logoAppear <= 0.001f) return;
        // Scale overshoot: sin(appear·π)·0.14 peaks at 1.14 when appear is 0.5 and returns to 1
        // when the logo is fully shown.
        float pop = 1f + (float) Math.sin(Math.min(1f, logoAppear) * Math.PI) * 0.14f;
        float logoSize = 34f * scale;

        ctx.method_51448().pushMatrix();
        // Translating to the logo centre before scaling makes the pop grow around the centre
        // rather than the top-left corner.
        ctx.method_51448().translate(x + logoSize * 0.5f, top + logoSize * 0.5f);
        ctx.method_51448().scale(pop, pop);
        ctx.method_25293(class_10799.field_56883, LOGO, Math.round(-logoSize * 0.5f), Math.round(-logoSize * 0.5f),
            0f, 0f, Math.round(logoSize), Math.round(logoSize),
            120, 120, 120, 120, withAlpha(0xFFFFFF, Math.round(255f * logoAppear)));
        ctx.method_51448().popMatrix();
        // This burst runs only during the appear. Its radius grows from 0.6 to 2.8 logo sizes
        // while its alpha falls from 90 toward 0, and it stops at 0.999.
        if (StyleManager.getStyle() != MenuStyle.VANILLA && logoAppear < 0.999f) {
            GlowPipeline.radial(ctx, x + logoSize * 0.5f, top + logoSize * 0.5f,
                logoSize * (0.6f + logoAppear * 2.2f), withAlpha(NeonEdge.cool(), Math.round(90f * (1f - logoAppear))));
        }

        // First line is white; the second line takes the accent colour of the current style.
        int brandCol = StyleManager.getStyle() == MenuStyle.VANILLA ? 0xFFFFAA00 : NeonEdge.cool();
        // Text starts 12 scaled units right of the logo. The two lines sit 9 and 23 units below
        // its top with delays 0.08 and 0.13, so the second trails the first.
        float textX = x + logoSize + 12f * scale;
        reveal(ctx, "STRANGE", textX, top + 9f * scale, 11f * scale,
            1.4f * scale, 0xFFFFFF, 250, step(visible, 0.08f));
        reveal(ctx, "VISUALS", textX, top + 23f * scale, 11f * scale,
            1.4f * scale, brandCol, 250, step(visible, 0.13f));
    }

    /** The brand's two-tone slogan lockup, using the editor config for position/scale. */
    private void renderSlogan(class_332 ctx, MainMenuConfig cfg, float visible) {
        MainMenuConfig.ElementConfig el = cfg.getElement("SLOGAN");
        if (!el.visible) return;

        float x = el.getX(field_22789);
        float sloganY = el.getY(field_22790, entries.size());
        float scale = el.scale;
        int sloganBottomCol = StyleManager.getStyle() == MenuStyle.VANILLA ? 0xFFDDDDDD : NeonEdge.cool();

        // Top line.
        reveal(ctx, SLOGAN_TOP, x, sloganY, 12.5f * scale, 0f, 0xFFFFFF, 210, step(visible, 0.20f));

        // Bottom line is skewed about its baseline and drawn in the accent colour.
        float lean = step(visible, 0.26f);
        // Shear about the baseline: translate to it, apply x' = x − 0.17·y, then translate back.
        // Points on the baseline stay put, and a point 10 units above moves 1.7 units right, so
        // the line leans forward. The push and pop keep the shear out of later drawing.
        float baseline = sloganY + 15f * scale;
        var matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(0, baseline);
        matrices.mul(new Matrix3x2f(1f, 0f, -0.17f, 1f, 0f, 0f));
        matrices.translate(0, -baseline);
        reveal(ctx, SLOGAN_BOTTOM, x, sloganY + 15f * scale, 12.5f * scale, 0f, sloganBottomCol, 235, lean);
        matrices.popMatrix();
    }

    /** Slides a line up into a clipped band while fading it in; draws it plainly once fully shown. */
    private void reveal(class_332 ctx, String line, float x, float top, float size,
                        float tracking, int colour, int alpha, float progress) {
        // Nothing is drawn below progress 0.001; from 0.999 the line is drawn unclipped at its
        // full alpha.
        if (progress <= 0.001f) return;
        float lineHeight = size * 1.35f;
        if (progress >= 0.999f) {
            spaced(ctx, line, x, top, size, tracking, withAlpha(colour, alpha));
            return;
        }
        // The clip band spans from 6 left of x to the screen width, and from 2 above top to one
        // line height below it, so text still below the band stays hidden as it rises.
        // method_44380 ends the clip before the method returns.
        ctx.method_44379(Math.round(x - 6f), Math.round(top - 2f),
            Math.round(x + field_22789), Math.round(top + lineHeight));
        // The line starts one line height below its resting top and rises as progress grows; its
        // alpha is full from progress 0.625 (1/1.6). For size 12.5 the line height is 16.875, so
        // at progress 0.5 the text sits 8.44 below top at 80% of its alpha.
        spaced(ctx, line, x, top + (1f - progress) * lineHeight, size,
            tracking, withAlpha(colour, Math.round(alpha * Math.min(1f, progress * 1.6f))));
        ctx.method_44380();
    }

    /** MSDF draw (argb) with per-glyph tracking when tracking is positive. Used for the display lines. */
    private void spaced(class_332 ctx, String line, float x, float top, float size, float tracking, int argb) {
        // With tracking at or below 0, the whole line goes to MsdfText in one call. Otherwise each
        // character is drawn alone, and the cursor advances by that character's width plus
        // tracking, so after seven characters it is 7 × tracking further right than plain text.
        if (titleFont == null) return;
        if (tracking <= 0f) { MsdfText.draw(ctx, titleFont, line, x, top, size, argb); return; }
        float cursor = x;
        for (int i = 0; i < line.length(); i++) {
            String glyph = line.substring(i, i + 1);
            MsdfText.draw(ctx, titleFont, glyph, cursor, top, size, argb);
            cursor += titleFont.width(glyph, size) + tracking;
        }
    }

    /** Solid, interactive entry buttons honoring the live editor layout. */
    private void renderEntries(class_332 ctx, MainMenuConfig cfg, int mx, int my, double dt, float visible) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            MainMenuConfig.ElementConfig el = cfg.getElement(entry.id);
            if (!el.visible) continue;

            float x = el.getX(field_22789);
            float y = el.getY(field_22790, entries.size());
            float scale = el.scale;
            float w = MainMenuConfig.columnWidth(field_22789) * scale;
            float h = MainMenuConfig.ROW_H * scale;

            // Stagger: row i waits until visibility passes 0.24 + 0.045·i, so row i = 4 starts at
            // 0.42, the same delay as the player card.
            float appear = step(visible, 0.24f + i * 0.045f);
            if (appear <= 0.001f) continue;

            // The hover test uses the configured x, not the sliding rowX, and is forced false
            // while closing so the springs ease back during the fade.
            boolean hovered = !closing && mx >= x && mx <= x + w && my >= y && my <= y + h;
            // The spring is stepped on every frame, hovered or not, so hover decays smoothly.
            entry.hover.step(hovered ? 1 : 0, dt);
            float hover = (float) entry.hover.get();
            // Rows enter from 34 units left and shift 6 units right at full hover. At appear 0.5
            // with no hover the row sits 17 left of x; fully shown and hovered, 6 right of it.
            float slide = (1f - appear) * 34f - hover * 6f;
            float rowX = x - slide;

            // The VANILLA style hands the whole row to VanillaStylePipeline and skips all the
            // drawing below.
            if (StyleManager.getStyle() == MenuStyle.VANILLA) {
                String label = I18n.get(entry.labelKey);
                VanillaStylePipeline.IconRef iconRef = VanillaStylePipeline.getIconFor(label);
                VanillaStylePipeline.renderButton(ctx, Math.round(rowX), Math.round(y),
                    Math.round(w), Math.round(h), label, iconRef, true, hovered);
                continue;
            }

            // Dark translucent chip that brightens on hover; alpha follows the stagger appearance.
            RoundedRectPipeline.draw(ctx, rowX, y, w, h, withAlpha(0x0E0F14, Math.round((150f + hover * 60f) * appear)));
            RoundedRectPipeline.drawOutline(ctx, rowX, y, w, h,
                withAlpha(mix(0xFFFFFF, NeonEdge.cool(), hover), Math.round((20f + hover * 75f) * appear)));
            // Left accent bar, 1.6 wide, inset 2 from the row's left edge and 4 scaled units from
            // top and bottom; skipped while hover is 0.01 or less.
            if (hover > 0.01f) {
                PanelPipeline.draw(ctx, rowX + 2f, y + 4f * scale, 1.6f,
                    h - 8f * scale, withAlpha(NeonEdge.cool(), Math.round(235f * hover * appear)));
            }
            // The sweep glow travels from 25 units left of the row to 25 past its right edge as
            // appear goes from 0 to 1 (across = appear·(w + 50) − 25), fading as it goes. It is
            // drawn only while appear is between 0.05 and 0.995.
            if (appear > 0.05f && appear < 0.995f) {
                float across = appear * (w + 50f) - 25f;
                GlowPipeline.lineVertical(ctx, rowX + across, y + h * 0.5f, 30f, h,
                    withAlpha(NeonEdge.cool(), Math.round(90f * (1f - appear))));
            }
            if (icons != null) {
                IconPipeline.draw(ctx, icons, entry.icon, rowX + 17f * scale, y + h * 0.5f,
                    6.2f * scale, withAlpha(mix(0xB9BFCC, 0xFFFFFF, hover),
                        Math.round((205f + hover * 50f) * appear)));
            }

            String label = I18n.get(entry.labelKey);
            int labelCol = withAlpha(mix(0xD7DCE6, 0xFFFFFF, hover), Math.round((215f + hover * 40f) * appear));
            // MSDF text is used only when titleFont.canRender accepts the label. Otherwise the
            // field_22793 call draws it by its top edge, so (h − 8)/2 centres an 8-unit line in
            // the row.
            if (titleFont != null && titleFont.canRender(label)) {
                MsdfText.drawOn(ctx, titleFont, label, rowX + 30f * scale, y + h * 0.5f, 8f * scale, labelCol);
            } else {
                ctx.method_25303(field_22793, label, Math.round(rowX + 30f * scale),
                    Math.round(y + (h - 8f) * 0.5f), labelCol);
            }
        }
    }

    /**
     * Draws a square plate with the skin image and, to its right, the player name and a version ·
     * date line. Its 0.42 delay makes it arrive with the later rows.
     */
    private void renderPlayerCard(class_332 ctx, MainMenuConfig cfg, float visible) {
        MainMenuConfig.ElementConfig el = cfg.getElement("PLAYER_CARD");
        if (!el.visible) return;

        float x = el.getX(field_22789);
        float top = el.getY(field_22790, entries.size());
        float scale = el.scale;

        float appear = step(visible, 0.42f);
        if (appear <= 0.001f) return;

        float plate = 22f * scale;
        // The VANILLA branch uses fixed colours and full alpha, so past the early return it
        // ignores appear.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            ctx.method_25294(Math.round(x), Math.round(top), Math.round(x + plate), Math.round(top + plate), 0x88000000);
            class_2960 skin = skinTexture();
            int face = Math.round(plate - 4f * scale);
            // Two 8×8 regions of the 64×64 skin texture, from (8, 8) and then (40, 8), are drawn
            // at the same spot so the second overlays the first.
            ctx.method_25293(class_10799.field_56883, skin, Math.round(x + 2f * scale), Math.round(top + 2f * scale),
                8f, 8f, face, face, 8, 8, 64, 64, 0xFFFFFFFF);
            ctx.method_25293(class_10799.field_56883, skin, Math.round(x + 2f * scale), Math.round(top + 2f * scale),
                40f, 8f, face, face, 8, 8, 64, 64, 0xFFFFFFFF);

            // Uses the literal "Player" when field_22787 or its method_1548() is null.
            String name = field_22787 != null && field_22787.method_1548() != null
                ? field_22787.method_1548().method_1676() : "Player";
            ctx.method_25303(field_22793, name, Math.round(x + plate + 8f * scale), Math.round(top + 2f * scale), 0xFFFFFFFF);
            String verDate = version() + "  ·  " + DATE_FORMAT.format(LocalDate.now());
            ctx.method_25303(field_22793, verDate, Math.round(x + plate + 8f * scale), Math.round(top + 12f * scale), 0xFFAAAAAA);
            return;
        }
        RoundedRectPipeline.draw(ctx, x, top, plate, plate, withAlpha(0xFFFFFF, Math.round(18f * appear)));
        RoundedRectPipeline.drawOutline(ctx, x, top, plate, plate, withAlpha(0xFFFFFF, Math.round(28f * appear)));

        class_2960 skin = skinTexture();
        int alpha = Math.round(255f * appear);
        // The skin inset here is 4 scaled units per side, against 2 in the vanilla branch, so face
        // is plate − 8·scale: 14 at scale 1.
        int face = Math.round(plate - 8f * scale);
        ctx.method_25293(class_10799.field_56883, skin, Math.round(x + 4f * scale), Math.round(top + 4f * scale),
            8f, 8f, face, face, 8, 8, 64, 64, withAlpha(0xFFFFFF, alpha));
        ctx.method_25293(class_10799.field_56883, skin, Math.round(x + 4f * scale), Math.round(top + 4f * scale),
            40f, 8f, face, face, 8, 8, 64, 64, withAlpha(0xFFFFFF, alpha));

        String name = field_22787 != null && field_22787.method_1548() != null
            ? field_22787.method_1548().method_1676() : "Player";
        int nameCol = withAlpha(0xFFFFFF, Math.round(240f * appear));
        if (titleFont != null && titleFont.canRender(name)) {
            MsdfText.drawOn(ctx, titleFont, name, x + plate + 9f * scale, top + 8f * scale, 8.4f * scale, nameCol);
        } else {
            ctx.method_25303(field_22793, name, Math.round(x + plate + 9f * scale), Math.round(top + 8f * scale - 4f), nameCol);
        }
        // The version and the LocalDate.now() text are rebuilt on every frame.
        String verDate = version() + "  ·  " + DATE_FORMAT.format(LocalDate.now());
        int verCol = withAlpha(0xFFFFFF, Math.round(105f * appear));
        if (titleFont != null && titleFont.canRender(verDate)) {
            MsdfText.drawOn(ctx, titleFont, verDate, x + plate + 9f * scale, top + 18f * scale, 6.2f * scale, verCol);
        } else {
            ctx.method_25303(field_22793, verDate, Math.round(x + plate + 9f * scale), Math.round(top + 18f * scale - 4f), verCol);
        }
    }

    /** Social credit icons pinned to the bottom-right corner. */
    private void renderSocialCredits(class_332 ctx, int mx, int my, double dt, float visible) {
        // This geometry is repeated in method_25402, so both must change together. On a 400×300
        // screen, margin 16 and radius 9 centre the right circle at (375, 275) and the left at
        // (349, 275), leaving an 8-unit gap between them.
        float margin = 16f;
        float iconRadius = 9f;
        float discordX = field_22789 - margin - iconRadius;
        float telegramX = discordX - iconRadius * 2f - 8f;
        float iconY = field_22790 - margin - iconRadius;

        boolean discordHovered = !closing && distance(mx, my, discordX, iconY) <= iconRadius;
        boolean telegramHovered = !closing && distance(mx, my, telegramX, iconY) <= iconRadius;
        discordHover.step(discordHovered ? 1 : 0, dt);
        telegramHover.step(telegramHovered ? 1 : 0, dt);

        drawSocialIcon(ctx, discordX, iconY, iconRadius, DISCORD, (float) discordHover.get(), visible);
        drawSocialIcon(ctx, telegramX, iconY, iconRadius, TELEGRAM, (float) telegramHover.get(), visible);
    }

    /**
     * Grows by up to 12% on hover around the icon centre by translating there, scaling, then
     * translating back. Alpha follows visible directly, with no step delay, so the icons fade with
     * the whole screen.
     */
    private void drawSocialIcon(class_332 ctx, float cx, float cy, float radius, int codepoint,
                                float hover, float visible) {
        float scale = 1f + hover * 0.12f;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy);
        ctx.method_51448().scale(scale, scale);
        ctx.method_51448().translate(-cx, -cy);
        CirclePipeline.draw(ctx, cx, cy, radius, withAlpha(0x0E0F14, Math.round((150f + hover * 60f) * visible)));
        IconPipeline.draw(ctx, brands, codepoint, cx, cy, radius * 0.9f,
            withAlpha(mix(0xB9BFCC, 0xFFFFFF, hover), Math.round((190f + hover * 65f) * visible)));
        ctx.method_51448().popMatrix();
    }

    /**
     * Only button-0 clicks made while not closing are handled. The right icon is checked first,
     * then the left icon, then visible entries in list order, then the player card. The first hit
     * consumes the click; anything else goes to the superclass.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (!closing && click.method_74245() == 0) {
            float margin = 16f;
            float iconRadius = 9f;
            float discordX = field_22789 - margin - iconRadius;
            float telegramX = discordX - iconRadius * 2f - 8f;
            float iconY = field_22790 - margin - iconRadius;
            if (distance(click.comp_4798(), click.comp_4799(), discordX, iconY) <= iconRadius) {
                playClick();
                // Both icons play the click sound and open their fixed link through
                // class_156.method_668().method_670 at once, with no transition.
                class_156.method_668().method_670("https://discord.gg/example-invite");
                return true;
            }
            if (distance(click.comp_4798(), click.comp_4799(), telegramX, iconY) <= iconRadius) {
                playClick();
                class_156.method_668().method_670("https://t.me/example_channel");
                return true;
            }
            MainMenuConfig cfg = MainMenuConfig.get();
            for (Entry entry : entries) {
                MainMenuConfig.ElementConfig el = cfg.getElement(entry.id);
                if (!el.visible) continue;
                // The rectangle matches renderEntries' geometry but ignores the slide and hover
                // offsets, so it tests the row's configured position even mid-animation.
                float x = el.getX(field_22789);
                float y = el.getY(field_22790, entries.size());
                float w = MainMenuConfig.columnWidth(field_22789) * el.scale;
                float h = MainMenuConfig.ROW_H * el.scale;
                if (click.comp_4798() >= x && click.comp_4798() <= x + w && click.comp_4799() >= y && click.comp_4799() <= y + h) {
                    playClick();
                    // Entry actions only call requestTransition, so the screen change happens
                    // later, from the frame loop.
                    entry.action.run();
                    return true;
                }
            }
            // Player card hit test
            MainMenuConfig.ElementConfig cardEl = cfg.getElement("PLAYER_CARD");
            if (cardEl.visible) {
                float px = cardEl.getX(field_22789);
                float py = cardEl.getY(field_22790, entries.size());
                // The card's hit area is a fixed 140 × 32 box times the element scale, covering
                // the plate and the text to its right.
                float pw = 140f * cardEl.scale;
                float ph = 32f * cardEl.scale;
                if (click.comp_4798() >= px && click.comp_4798() <= px + pw
                    && click.comp_4799() >= py && click.comp_4799() <= py + ph) {
                    playClick();
                    openAltManager();
                    return true;
                }
            }
        }
        return super.method_25402(click, doubleClick);
    }

    /**
     * Each open method wraps its screen change in requestTransition and passes this as the parent
     * where the constructor takes one. The null check on field_22787 runs when the action fires,
     * not when it is requested.
     */
    private void openSingleplayer() {
        requestTransition(() -> {
            if (field_22787 != null) field_22787.method_1507(new class_526(this));
        });
    }

    private void openMultiplayer() {
        requestTransition(() -> {
            if (field_22787 != null) {
                // The BETA style selects the custom multiplayer screen whatever the config flag
                // says.
                if (StyleManager.getStyle() == MenuStyle.BETA
                        || MainMenuConfig.get().customMultiplayerScreen) {
                    field_22787.method_1507(new CustomMultiplayerScreen(this));
                } else {
                    field_22787.method_1507(new class_500(this));
                }
            }
        });
    }

    private void openAltManager() {
        requestTransition(() -> {
            if (field_22787 != null) field_22787.method_1507(new AltManagerScreen(this));
        });
    }

    private void openSettings() {
        requestTransition(() -> {
            if (field_22787 != null) {
                field_22787.method_1507(new class_429(this, field_22787.field_1690));
            }
        });
    }

    /** Opens ModMenu's mod list via reflection when ModMenu is present. */
    private void openModMenu() {
        // The mod list class is looked up by name and built through a constructor taking
        // class_437, passing this. Any exception is logged as a warning and nothing opens; the
        // close check in method_25394 then restarts the opening animation.
        requestTransition(() -> {
            if (field_22787 == null) return;
            if (FabricLoader.getInstance().isModLoaded("modmenu")) {
                try {
                    Object screen = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen")
                            .getConstructor(class_437.class).newInstance(this);
                    // The instanceof pattern installs the result only if the constructed object is
                    // a class_437.
                    if (screen instanceof class_437 s) { field_22787.method_1507(s); }
                } catch (Exception e) {
                    TorbeNor.LOGGER.warn("Failed to open ModMenu screen: {}", e.getMessage());
                }
            }
        });
    }

    /**
     * Calls method_1592 only after the fade, like the other navigation actions.
     */
    private void quit() {
        requestTransition(() -> {
            if (field_22787 != null) field_22787.method_1592();
        });
    }

    /**
     * Returns the friendly version string of the torbenor mod container, or "dev" when that
     * container is not found.
     */
    private String version() {
        return FabricLoader.getInstance().getModContainer("torbenor")
            .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
            .orElse("dev");
    }

    /**
     * Three outcomes. A cached skin is returned once any lookup has succeeded. Without
     * method_53462, the default from class_1068.method_4649() is returned. Otherwise the lookup
     * result is used; while it yields null, the fallback class_1068 derives from method_53462 is
     * returned uncached, so later frames try again.
     */
    private class_2960 skinTexture() {
        if (skin != null) return skin;
        if (field_22787 != null && field_22787.method_53462() != null) {
            class_8685 textures = null;
            try {
                // The Supplier is created once and then polled on each later call.
                if (skinLookup == null) {
                    skinLookup = field_22787.method_1582().method_73544(field_22787.method_53462(), false);
                }
                textures = skinLookup.get();
            } catch (RuntimeException unavailable) {
                TorbeNor.LOGGER.debug("Skin lookup not yet available: {}", unavailable.getMessage());
                skinLookup = null;
            }
            if (textures == null) return class_1068.method_52854(field_22787.method_53462()).comp_1626().comp_3627();
            skin = textures.comp_1626().comp_3627();
            return skin;
        }
        return class_1068.method_4649();
    }

    /**
     * Euclidean distance, used for the circular icon hover and click tests.
     */
    private static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Replaces the top byte with alpha clamped to 0..255 and keeps only the low 24 bits of rgb,
     * discarding any alpha already there. withAlpha(0xFFFFFF, 300) gives 0xFFFFFFFF, and
     * withAlpha(0xFFFFFF, −5) gives 0x00FFFFFF.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Blends each RGB channel linearly, with amount clamped to 0..1; input alpha is ignored and
     * the result is opaque. mix(0xD7DCE6, 0xFFFFFF, 0.5) gives channels 235, 238 (237.5 rounds up)
     * and 243, i.e. 0xFFEBEEF3.
     */
    private static int mix(int from, int to, float amount) {
        float t = Math.max(0f, Math.min(1f, amount));
        int r = Math.round(((from >> 16) & 255) + (((to >> 16) & 255) - ((from >> 16) & 255)) * t);
        int g = Math.round(((from >> 8) & 255) + (((to >> 8) & 255) - ((from >> 8) & 255)) * t);
        int b = Math.round((from & 255) + ((to & 255) - (from & 255)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Plays class_3417.field_15015 through field_22787.method_1483(), with both float arguments at
     * 1, and does nothing when field_22787 is null.
     */
    private void playClick() {
        if (field_22787 != null) {
            field_22787.method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
        }
    }
}
