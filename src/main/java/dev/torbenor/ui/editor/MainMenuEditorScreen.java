/*
 * Draws an editable preview of the custom main menu over its chosen background, and lets the user
 * move, resize and restyle its elements, writing each change into the shared MainMenuConfig. Each
 * pass of method_25394 draws these layers in order: background, dot grid, elements, toolbar, at
 * most one open pop-over, help bar and toast. renderToolbar also stores the pop-over anchor
 * fields, which the pop-over drawing and method_25402 read later. A press goes first to an open
 * pop-over, then to the toolbar buttons, then to the elements in reverse draw order. Drags move or
 * scale the selected element with snapping, and release clears that state and saves. Drawing and
 * hit-testing each compute the layout geometry separately, so the two must change together.
 */
package dev.torbenor.ui.editor;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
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
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.Theme;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Dedicated main-menu editor.
 * Drag elements with a single click, use arrow keys for precision, scroll to resize, and save on exit.
 */
public final class MainMenuEditorScreen extends class_437 {

    /**
     * LOGO is drawn by drawElementContent; the three data/atlas pairs below are loaded into
     * GlyphAtlas instances the first time method_25426 runs.
     */
    private static final class_2960 LOGO = TorbeNor.id("textures/gui/logo.png");
    private static final class_2960 TITLE_FONT_DATA =
            TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 TITLE_FONT_ATLAS =
            TorbeNor.id("fonts/msdf/sf_bold.png");
    private static final class_2960 TEXT_FONT_DATA =
            TorbeNor.id("fonts/msdf/sf_regular.json");
    private static final class_2960 TEXT_FONT_ATLAS =
            TorbeNor.id("fonts/msdf/sf_regular.png");
    private static final class_2960 ICON_DATA =
            TorbeNor.id("fonts/msdf/wtmico.json");
    private static final class_2960 ICON_ATLAS =
            TorbeNor.id("fonts/msdf/wtmico.png");

    /**
     * Pixel spacing between grid dots; renderGrid places the first dot one spacing in from each
     * edge, so on an 800-wide area the dots sit at x = 24, 48 … 792.
     */
    private static final float DOT_SPACING = 24f;
    /**
     * Distance under which a dragged element snaps to the screen centre lines or the column line;
     * the element-to-element snaps in method_25403 use a fixed 6 instead.
     */
    private static final float SNAP_THRESHOLD = 8f;

    /**
     * One guide line drawn while dragging: a vertical guide sits at x = pos and spans y from min
     * to max, a horizontal one sits at y = pos and spans x.
     */
    private static final class SnapGuide {
        final boolean vertical;
        final float pos;
        final float min;
        final float max;

        SnapGuide(boolean vertical, float pos, float min, float max) {
            this.vertical = vertical;
            this.pos = pos;
            this.min = min;
            this.max = max;
        }
    }

    /**
     * Rebuilt on every drag event in method_25403, drawn at the end of renderElements and emptied
     * on mouse release.
     */
    private final List<SnapGuide> activeGuides = new ArrayList<>();

    /**
     * Screen that method_25419 switches back to when the editor closes.
     */
    private final class_437 parent;
    private GlyphAtlas titleFont;
    private GlyphAtlas textFont;
    private GlyphAtlas icons;
    /**
     * Every edit is written into this instance and persisted with MainMenuConfig.save().
     */
    private MainMenuConfig config;

    // Element editor state
    private String selectedElementId = null;
    /**
     * Set when a press lands on an element body and cleared on release; while it is set,
     * method_25403 moves that element.
     */
    private String draggingElementId = null;
    /**
     * True after a press on the selected element's corner grip; in method_25403 a resize is
     * checked before a drag.
     */
    private boolean resizingElement = false;
    /**
     * Pointer position relative to the element's top-left corner at press time, so the element
     * keeps its grab point instead of jumping to the cursor.
     */
    private float dragOffsetX, dragOffsetY;
    /**
     * startScale and startMouseY hold the scale and pointer y at the grip press; the resize works
     * from these fixed values rather than adding up per-event deltas.
     */
    private float startScale;
    private double startMouseY;

    // Toolbar items state
    private boolean shaderDropdownOpen = false;
    /**
     * The toolbar click handlers keep the three pop-over flags mutually exclusive, and
     * method_25394 draws at most one of them, checking shader, then photo, then screens.
     */
    private boolean photoDropdownOpen = false;
    private boolean screensModalOpen = false;
    /**
     * Anchor positions and widths written by renderToolbar on every draw and read by the pop-over
     * renderers and method_25402. Click hit-testing therefore uses the geometry of the latest
     * draw, and the values stay 0 until the toolbar has been drawn once.
     */
    private float shaderMenuX, shaderMenuY, shaderMenuW;
    private float photoMenuX, photoMenuY, photoMenuW;
    private float screensMenuX, screensMenuY, screensMenuW;

    // Animation and reveal effects
    private final Spring gridReveal = new Spring(0, 700, 32);
    /**
     * Time of the previous draw pass, used to derive the frame step for gridReveal.
     */
    private long lastFrameTime = System.nanoTime();

    // Toast notifications
    private String toastMessage = null;
    /**
     * Expiry in the clock units of class_156.method_658; showToast sets it 2200 ahead and
     * renderToast clears the message once the clock passes it.
     */
    private long toastExpiresAt = 0L;

    public MainMenuEditorScreen(class_437 parent) {
        this(parent, false);
    }

    /**
     * openScreensModal true shows the screens pop-over from the first draw, without a toolbar
     * click.
     */
    public MainMenuEditorScreen(class_437 parent, boolean openScreensModal) {
        super(class_2561.method_43470("Main Menu Editor"));
        this.parent = parent;
        this.screensModalOpen = openScreensModal;
        // Fetched here and fetched again in method_25426 after MainMenuConfig.load().
        this.config = MainMenuConfig.get();
    }

    @Override
    protected void method_25426() {
        Pipelines.warmUp();
        // The fonts are loaded only while titleFont is null, so repeated method_25426 calls reuse
        // the same atlases.
        if (titleFont == null) {
            titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            textFont = GlyphAtlas.load(TEXT_FONT_DATA, TEXT_FONT_ATLAS);
            icons = GlyphAtlas.load(ICON_DATA, ICON_ATLAS);
        }
        // Reloads and re-fetches the config, so the editor works on the instance that
        // MainMenuConfig.get() returns after load().
        MainMenuConfig.load();
        config = MainMenuConfig.get();
        if (field_22787 != null && field_22787.method_1483() != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(TorbeNor.OPEN_SOUND, 0.9f, 1.0f));
        }
    }

    /**
     * Unscaled element width in pixels: fixed for the brand parts and the player card, column
     * width for any other id, so every button id falls to the default branch. Callers multiply by
     * the element's scale; for example SLOGAN at scale 1.5 is 210 wide.
     */
    public static float getElementBaseWidth(String id, int screenWidth) {
        return switch (id) {
            case "LOGO" -> 160f;
            case "SLOGAN" -> 140f;
            case "PLAYER_CARD" -> 140f;
            default -> MainMenuConfig.columnWidth(screenWidth);
        };
    }

    /**
     * Same as the two-argument form with the screen width fixed at 800.
     */
    public static float getElementBaseWidth(String id) {
        return getElementBaseWidth(id, 800);
    }

    /**
     * Unscaled height; every id not listed, including each button, uses ROW_H.
     */
    public static float getElementBaseHeight(String id) {
        return switch (id) {
            case "LOGO" -> MainMenuConfig.BRAND_LOGO_H;
            case "SLOGAN" -> MainMenuConfig.BRAND_SLOGAN_H;
            case "PLAYER_CARD" -> 32f;
            default -> MainMenuConfig.ROW_H;
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // Frame step in seconds from System.nanoTime, capped at 0.1, so a 2-second stall between
        // draws advances gridReveal by only 0.1 s.
        double dt = Math.min((now - lastFrameTime) / 1000000000.0, 0.1);
        lastFrameTime = now;

        // Stepped with 1.0 and dt before anything is drawn; its get() value becomes the grid's
        // alpha factor in renderGrid.
        gridReveal.step(1.0, dt);

        // 1. Render dynamic backgrounds
        renderActiveBackground(context);

        // 2. Render background layout grid
        renderGrid(context, (float) gridReveal.get());

        // 3. Render active menu elements
        renderElements(context, mouseX, mouseY);

        // 4. Render top toolbar
        renderToolbar(context, mouseX, mouseY);

        // 5. Render active pop-over menus if opened
        if (shaderDropdownOpen) {
            // Because of the else-chain, only the first set flag would be drawn; the click
            // handlers keep only one set.
            renderShaderDropdown(context, mouseX, mouseY);
        } else if (photoDropdownOpen) {
            renderPhotoDropdown(context, mouseX, mouseY);
        } else if (screensModalOpen) {
            renderScreensModal(context, mouseX, mouseY);
        }

        // 6. Render bottom drag hints
        renderHelpBar(context);

        // 7. Render action toasts
        renderToast(context);
    }

    /**
     * Paints the background for config.backgroundMode, then an optional radial glow. The image and
     * panorama modes darken with a separate black fill, while the plain shader mode passes
     * imageDarkening into BackgroundPipeline.
     */
    private void renderActiveBackground(class_332 context) {
        float opened = 1.0f;
        if (config.backgroundMode == MainMenuConfig.BackgroundMode.CUSTOM_IMAGE) {
            class_2960 customTex = CustomTextureLoader.getCustomTexture();
            if (customTex != null) {
                // imageOpacity in 0..1 becomes the tint alpha of a full-size draw of the photo;
                // for example 0.8 gives 204.
                int imgAlpha = Math.round(config.imageOpacity * 255);
                context.method_25293(class_10799.field_56883, customTex,
                        0, 0, 0.0f, 0.0f, field_22789, field_22790, field_22789, field_22790, field_22789, field_22790, withAlpha(0xFFFFFF, imgAlpha));
            } else {
                // Darkening 0: the fill below darkens this fallback once, as it does the photo.
                BackgroundPipeline.draw(opened, config.shaderPreset.id, config.shaderIntensity, 0.0f, 1.0f);
            }
            // Example: imageDarkening 0.3 gives alpha 77, a fill of 0x4D000000; at 0 the fill is
            // skipped.
            int darkAlpha = Math.round(config.imageDarkening * 255);
            if (darkAlpha > 0) context.method_25294(0, 0, field_22789, field_22790, darkAlpha << 24);
        } else if (config.backgroundMode == MainMenuConfig.BackgroundMode.IMAGE_AND_SHADER) {
            class_2960 customTex = CustomTextureLoader.getCustomTexture();
            // If no photo is loaded, this mode draws no image, only the darkening fill and the
            // shader.
            if (customTex != null) {
                int imgAlpha = Math.round(config.imageOpacity * 255);
                context.method_25293(class_10799.field_56883, customTex,
                        0, 0, 0.0f, 0.0f, field_22789, field_22790, field_22789, field_22790, field_22789, field_22790, withAlpha(0xFFFFFF, imgAlpha));
            }
            int darkAlpha = Math.round(config.imageDarkening * 255);
            if (darkAlpha > 0) context.method_25294(0, 0, field_22789, field_22790, darkAlpha << 24);
            // The shader is drawn last here, over the darkened photo; this is the only call in the
            // method that reads shaderOpacity.
            BackgroundPipeline.draw(opened, config.shaderPreset.id, config.shaderIntensity, 0.0f, config.shaderOpacity);
        } else if (config.backgroundMode == MainMenuConfig.BackgroundMode.PANORAMA) {
            // PANORAMA uses neither the photo nor the shader preset; only the overlay glow below
            // can still add to it.
            PanoramaManager.render(context, PanoramaManager.getProceduralMainMenuType(), field_22789, field_22790, 0f);
            int darkAlpha = Math.round(config.imageDarkening * 255);
            if (darkAlpha > 0) context.method_25294(0, 0, field_22789, field_22790, darkAlpha << 24);
        } else {
            // SHADER mode: the pipeline receives imageDarkening directly, with full opacity and no
            // separate fill.
            BackgroundPipeline.draw(opened, config.shaderPreset.id, config.shaderIntensity, config.imageDarkening, 1.0f);
        }

        // Glow alpha is shaderIntensity × 45 (intensity 0.6 gives 27); the glow is centred on the
        // screen with a radius of 45% of the width.
        if (config.shaderOverlayEnabled && config.shaderEffect != MainMenuConfig.ShaderEffect.NONE) {
            int glowAlpha = Math.round(config.shaderIntensity * 45);
            GlowPipeline.radial(context, field_22789 * 0.5f, field_22790 * 0.5f, field_22789 * 0.45f, withAlpha(NeonEdge.cool(), glowAlpha));
        }
    }

    private void renderGrid(class_332 context, float alpha) {
        // Skipped while the reveal value is at or below 0.01, so nothing is drawn at the start of
        // the reveal.
        if (alpha <= 0.01f) return;
        // Dot alpha reaches 38 at full reveal; at 0.5 it is 19, which gives 0x133A4458.
        int color = withAlpha(0x3A4458, Math.round(38 * alpha));
        // One circle per grid point: on an 800×480 area that is 33 × 19 = 627 draws per pass.
        for (float x = DOT_SPACING; x < field_22789; x += DOT_SPACING) {
            for (float y = DOT_SPACING; y < field_22790; y += DOT_SPACING) {
                CirclePipeline.draw(context, x, y, 1.0f, color);
            }
        }

        // Crosshair lines in the center
        int crosshairColor = withAlpha(NeonEdge.cool(), Math.round(28 * alpha));
        // Vertical and horizontal 1-pixel lines offset by 0.5 so they straddle the midpoint; they
        // mark the same centre that the drag snap in method_25403 targets.
        PanelPipeline.draw(context, field_22789 * 0.5f - 0.5f, 0, 1.0f, field_22790, crosshairColor);
        PanelPipeline.draw(context, 0, field_22790 * 0.5f - 0.5f, field_22789, 1.0f, crosshairColor);
    }

    /**
     * The menu's button count, which the default layout is centred on. Drawing, hit-testing,
     * snapping and nudging all use it so each places an element at the same spot.
     */
    private static int numButtons() {
        return FabricLoader.getInstance().isModLoaded("modmenu") ? 5 : 4;
    }

    private void renderElements(class_332 context, int mouseX, int mouseY) {
        // Draw order. method_25402 tests the same ids in reverse, so where elements overlap the
        // one drawn last wins the click; MODS is added only when modmenu is loaded.
        List<String> elementIds = new ArrayList<>(List.of("LOGO", "SLOGAN", "SINGLEPLAYER", "MULTIPLAYER", "SETTINGS"));
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            elementIds.add("MODS");
        }
        elementIds.add("QUIT");
        elementIds.add("PLAYER_CARD");

        // Passed to getY so that drawing resolves vertical positions with the same button count as
        // hit-testing and snapping.
        int numButtons = numButtons();

        for (String id : elementIds) {
            MainMenuConfig.ElementConfig el = config.getElement(id);
            if (!el.visible) continue;

            // Size is base size times scale; the position comes from the element config relative
            // to the current width and height.
            float elW = getElementBaseWidth(id, field_22789) * el.scale;
            float elH = getElementBaseHeight(id) * el.scale;
            float elX = el.getX(field_22789);
            float elY = el.getY(field_22790, numButtons);

            // Hover highlighting is off while any pop-over is open, matching method_25402, where
            // an open pop-over takes every press.
            boolean isHovered = !shaderDropdownOpen && !photoDropdownOpen && !screensModalOpen &&
                    mouseX >= elX && mouseX <= elX + elW &&
                    mouseY >= elY && mouseY <= elY + elH;

            boolean isSelected = id.equals(selectedElementId);

            drawElementContent(context, id, elX, elY, elW, elH, el.scale);

            // Selection takes priority over hover: a selected element gets the accent box, a
            // corner grip and its scale label instead of the hover outline.
            if (isSelected) {
                // Draw selection bounding box
                RoundedRectPipeline.drawOutline(context, elX - 2, elY - 2, elW + 4, elH + 4, NeonEdge.cool());
                // Resize corner square grip
                float handleSize = 8f;
                // The grip is an 8-pixel square centred on the bottom-right corner. method_25402
                // tests a 12-pixel square around the same centre, so presses just outside the
                // drawn grip still start a resize.
                float hx = elX + elW - handleSize * 0.5f;
                float hy = elY + elH - handleSize * 0.5f;
                RoundedRectPipeline.draw(context, hx, hy, handleSize, handleSize, 0xFFFFFFFF);
                RoundedRectPipeline.drawOutline(context, hx, hy, handleSize, handleSize, NeonEdge.cool());

                // Scale badge above bounding box
                String badge = String.format(Locale.ROOT, "%.1fx", el.scale);
                // The scale label has one decimal in the root locale, e.g. 1.5 gives "1.5x"; when
                // the MSDF font can't render it, the field_22793 fallback is drawn 4 pixels
                // higher.
                if (titleFont != null && titleFont.canRender(badge)) {
                    MsdfText.drawOn(context, titleFont, badge, elX + 2, elY - 7, 6.5f, NeonEdge.cool());
                } else {
                    context.method_25303(field_22793, badge, Math.round(elX + 2), Math.round(elY - 11), NeonEdge.cool());
                }
            } else if (isHovered) {
                // Subtle hover outline border
                RoundedRectPipeline.drawOutline(context, elX - 1, elY - 1, elW + 2, elH + 2, withAlpha(Theme.accent(), 0x66));
            }
        }

        // Draw snapping guides if dragging
        for (SnapGuide g : activeGuides) {
            // All guides share one accent colour at alpha 0xBE; a span shorter than 8 is still
            // drawn 8 long from its min end.
            int guideCol = withAlpha(Theme.accent(), 0xBE);
            if (g.vertical) {
                PanelPipeline.draw(context, g.pos - 0.5f, g.min, 1.0f, Math.max(8, g.max - g.min), guideCol);
            } else {
                PanelPipeline.draw(context, g.min, g.pos - 0.5f, Math.max(8, g.max - g.min), 1.0f, guideCol);
            }
        }
    }

    /**
     * Draws line in titleFont, letter by letter when tracking is positive: each glyph starts after
     * the previous glyph's width plus tracking. Nothing is drawn if titleFont isn't loaded, and
     * zero or negative tracking draws the whole string in one call.
     */
    private void spaced(class_332 context, String line, float x, float top, float size, float tracking, int argb) {
        if (titleFont == null) return;
        if (tracking <= 0f) {
            MsdfText.draw(context, titleFont, line, x, top, size, argb);
            return;
        }
        float cursor = x;
        for (int i = 0; i < line.length(); i++) {
            String glyph = line.substring(i, i + 1);
            MsdfText.draw(context, titleFont, glyph, cursor, top, size, argb);
            cursor += titleFont.width(glyph, size) + tracking;
        }
    }

    private void drawElementContent(class_332 context, String id, float x, float y,
                                    float w, float h, float scale) {
        switch (id) {
            case "LOGO" -> {
                // The logo square is 34 × scale. Translating to its centre and drawing at minus
                // half its size keeps it centred after rounding, and the push/pop limits the
                // translation to this one draw.
                float logoSize = 34f * scale;
                context.method_51448().pushMatrix();
                context.method_51448().translate(x + logoSize * 0.5f, y + logoSize * 0.5f);
                context.method_25293(class_10799.field_56883, LOGO,
                        Math.round(-logoSize * 0.5f), Math.round(-logoSize * 0.5f),
                        0, 0, Math.round(logoSize), Math.round(logoSize), 120, 120, 120, 120, 0xFFFFFFFF);
                context.method_51448().popMatrix();

                // The brand text starts 12 × scale right of the logo, so at scale 1 both words
                // begin at x + 46 and use 1.4 pixels of tracking.
                float textX = x + logoSize + 12f * scale;
                spaced(context, "STRANGE", textX, y + 9f * scale, 11f * scale, 1.4f * scale, 0xFFFFFFFF);
                spaced(context, "VISUALS", textX, y + 23f * scale, 11f * scale, 1.4f * scale, withAlpha(NeonEdge.cool(), 255));
            }
            case "SLOGAN" -> {
                spaced(context, "Free to use,", x, y, 12.5f * scale, 0f, 0xFFFFFFFF);
                // The second line sits 15 × scale below the first and is sheared around a pivot at
                // its own top.
                float baseline = y + 15f * scale;
                Matrix3x2fStack matrices = context.method_51448();
                matrices.pushMatrix();
                matrices.translate(0, baseline);
                // Translate to the pivot, shear, translate back. With the −0.17 factor, points on
                // the pivot line keep their x, and a point 10 pixels below it moves 1.7 pixels
                // left, so the glyphs lean right.
                matrices.mul(new Matrix3x2f(1.0f, 0.0f, -0.17f, 1.0f, 0.0f, 0.0f));
                matrices.translate(0, -baseline);
                spaced(context, "Yours to shape.", x, y + 15f * scale, 12.5f * scale, 0f, withAlpha(NeonEdge.cool(), 255));
                matrices.popMatrix();
            }
            case "SINGLEPLAYER" -> drawButtonPreview(context, x, y, w, h, "torbenor.menu.singleplayer", 80, scale);
            case "MULTIPLAYER" -> drawButtonPreview(context, x, y, w, h, "torbenor.menu.multiplayer", 78, scale);
            case "SETTINGS" -> drawButtonPreview(context, x, y, w, h, "torbenor.menu.settings", 79, scale);
            case "MODS" -> drawButtonPreview(context, x, y, w, h, "torbenor.menu.mods", 75, scale);
            case "QUIT" -> drawButtonPreview(context, x, y, w, h, "torbenor.menu.quit", 81, scale);
            case "PLAYER_CARD" -> {
                float plate = 22f * scale;
                // Translucent plate, 22 × scale square, with a white fill at alpha 18 and a white
                // outline at alpha 28.
                RoundedRectPipeline.draw(context, x, y, plate, plate, (18 << 24) | 0xFFFFFF);
                RoundedRectPipeline.drawOutline(context, x, y, plate, plate, (28 << 24) | 0xFFFFFF);

                // Starts from the class_1068.method_4649 texture and replaces it only when
                // field_22787.method_53462() returns a value, so the card still draws without one.
                class_2960 skin = class_1068.method_4649();
                if (field_22787 != null && field_22787.method_53462() != null) {
                    skin = class_1068.method_52854(field_22787.method_53462()).comp_1626().comp_3627();
                }
                // The face square is the plate minus 8 × scale, inset 4 × scale on each side; at
                // scale 1 it is 14 pixels.
                int face = Math.round(plate - 8f * scale);
                context.method_25293(class_10799.field_56883, skin,
                        Math.round(x + 4f * scale), Math.round(y + 4f * scale),
                        8f, 8f, face, face, 8, 8, 64, 64, 0xFFFFFFFF);
                // Same destination as the draw above but with source offset 40 instead of 8,
                // layered over it.
                context.method_25293(class_10799.field_56883, skin,
                        Math.round(x + 4f * scale), Math.round(y + 4f * scale),
                        40f, 8f, face, face, 8, 8, 64, 64, 0xFFFFFFFF);

                // The name falls back to "Player" when class_310.method_1551().method_1548() is
                // null.
                String name = class_310.method_1551().method_1548() != null ? class_310.method_1551().method_1548().method_1676() : "Player";
                if (titleFont != null && titleFont.canRender(name)) {
                    MsdfText.drawOn(context, titleFont, name, x + plate + 9f * scale, y + 8f * scale, 8.4f * scale, 0xFFFFFFFF);
                } else {
                    context.method_25303(field_22793, name, Math.round(x + plate + 9f * scale), Math.round(y + 4f * scale), 0xFFFFFFFF);
                }
                // This secondary line is drawn only with the MSDF font; unlike the name, it has no
                // field_22793 fallback.
                if (titleFont != null) {
                    MsdfText.drawOn(context, titleFont, "v1.0  ·  Today", x + plate + 9f * scale, y + 18f * scale, 6.2f * scale, withAlpha(0xFFFFFF, 105));
                }
            }
        }
    }

    private void drawButtonPreview(class_332 context, float x, float y, float w, float h,
                                   String key, int iconGlyph, float scale) {
        // The label comes from I18n. In the VANILLA style, VanillaStylePipeline draws the whole
        // button and the beta drawing below is skipped.
        String label = I18n.get(key);
        // Check Active Style (Vanilla vs Beta UI)
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            VanillaStylePipeline.renderButton(context, Math.round(x), Math.round(y), Math.round(w), Math.round(h),
                    label, VanillaStylePipeline.getIconFor(label), true, false);
            return;
        }

        // Render as Beta-style button
        RoundedRectPipeline.draw(context, x, y, w, h, withAlpha(0x0E0F14, 150));
        RoundedRectPipeline.drawOutline(context, x, y, w, h, withAlpha(0xFFFFFF, 20));
        // The icon is left out if the icon atlas isn't loaded.
        if (icons != null) {
            IconPipeline.draw(context, icons, iconGlyph, x + 17f * scale, y + h * 0.5f, 6.2f * scale,
                    withAlpha(0xB9BFCC, 205));
        }
        if (titleFont != null && titleFont.canRender(label)) {
            MsdfText.drawOn(context, titleFont, label, x + 30f * scale, y + h * 0.5f, 8f * scale,
                    withAlpha(0xD7DCE6, 215));
        } else {
            context.method_25303(field_22793, label, Math.round(x + 30f * scale), Math.round(y + (h - 8f) * 0.5f), 0xFFD7DCE6);
        }
    }

    private void autoAlignColumn() {
        // Puts the brand, each button and the player card back on the column x; the default brand
        // positions are taken with 5 as the button count.
        float colX = MainMenuConfig.columnX(field_22789);

        // Reset Brand
        float brandTop = MainMenuConfig.getDefaultY("LOGO", field_22790, 5);
        config.getElement("LOGO").setPos(colX, brandTop, field_22789, field_22790);

        // Reset slogan
        float sloganTop = MainMenuConfig.getDefaultY("SLOGAN", field_22790, 5);
        config.getElement("SLOGAN").setPos(colX, sloganTop, field_22789, field_22790);

        // Reset Buttons sequentially
        float curY = brandTop + MainMenuConfig.BRAND_TOTAL_H + MainMenuConfig.BRAND_GAP; // top button pos
        // Buttons stack down from just below the brand block, each ROW_H + ROW_GAP below the one
        // before; the list matches the buttons renderElements draws.
        List<String> btns = new ArrayList<>(List.of("SINGLEPLAYER", "MULTIPLAYER", "SETTINGS"));
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            btns.add("MODS");
        }
        btns.add("QUIT");

        // After the loop, curY is one row step past the last button, so the player card's top is
        // that point plus IDENTITY_GAP.
        for (String b : btns) {
            config.getElement(b).setPos(colX, curY, field_22789, field_22790);
            curY += MainMenuConfig.ROW_H + MainMenuConfig.ROW_GAP; // spacing
        }

        // Reset Player Card
        config.getElement("PLAYER_CARD").setPos(colX, curY + MainMenuConfig.IDENTITY_GAP, field_22789, field_22790);

        // Saved at once, without waiting for the editor to close.
        MainMenuConfig.save();
        showToast("✓ Column aligned");
    }

    private void renderToolbar(class_332 context, int mouseX, int mouseY) {
        // The toolbar is at most 740 wide, narrows to width − 20 on small screens, and is centred.
        // method_25402 recomputes this geometry, so sizes and gaps here must match it.
        float barW = Math.min(field_22789 - 20f, 740f);
        float barH = 40f;
        float barX = (field_22789 - barW) * 0.5f;
        float barY = 8f;

        RoundedRectPipeline.draw(context, barX, barY, barW, barH, 0xF60B0E14); // sleek dark-glass background
        RoundedRectPipeline.drawOutline(context, barX, barY, barW, barH, withAlpha(Theme.accent(), 60));
        PanelPipeline.draw(context, barX + 16f, barY + 1.2f, barW - 32f, 1.2f, withAlpha(Theme.accent(), 160));

        // Buttons run left to right from barX + 8 with 4-pixel gaps. On an 800-wide screen barX is
        // 30 and the left edges fall at 38, 80, 130, 230, 342, 438, 466, 520, 574, 628 and 698,
        // with Save at 704.
        float btnY = barY + 8f;
        float btnH = 24f;
        float curX = barX + 8f;

        // 1. Beta Preset Quick Button
        float betaW = 38f;
        drawToolBtn(context, "Beta", curX, btnY, betaW, btnH, mouseX, mouseY, StyleManager.getStyle() == MenuStyle.BETA ? NeonEdge.cool() : 0xFF2C3242);
        curX += betaW + 4f;

        // 2. Vanilla Preset Quick Button
        float vanW = 46f;
        drawToolBtn(context, "Vanilla", curX, btnY, vanW, btnH, mouseX, mouseY, StyleManager.getStyle() == MenuStyle.VANILLA ? 0xFF55FF55 : 0xFF2C3242);
        curX += vanW + 4f;

        // 3. Mode Switch Toggle
        String modeStr = switch (config.backgroundMode) {
            case SHADER -> "Mode: Shader";
            case CUSTOM_IMAGE -> "Mode: Photo";
            case IMAGE_AND_SHADER -> "Mode: Both";
            case PANORAMA -> "Mode: 3D Panorama";
        };
        // The mode switch above has no default, so the compiler needs a case for each
        // BackgroundMode constant; the click cycle in method_25402 is written the same way.
        float modeW = 96f;
        drawToolBtn(context, modeStr, curX, btnY, modeW, btnH, mouseX, mouseY, NeonEdge.cool());
        curX += modeW + 4f;

        // 4. Shader Style Selector
        String shaderBtnText = "▼ " + config.shaderPreset.defaultName;
        // Dropdown anchors are recorded while the toolbar is laid out, 4 pixels below the button
        // row.
        shaderMenuX = curX;
        shaderMenuY = btnY + btnH + 4f;
        shaderMenuW = 108f;
        drawToolBtn(context, shaderBtnText, curX, btnY, shaderMenuW, btnH, mouseX, mouseY, shaderDropdownOpen ? NeonEdge.cool() : 0xFF2C3242);
        curX += shaderMenuW + 4f;

        // 5. Photo Selector
        String currentImgName = config.customImagePath.isEmpty() ? "Default" :
                Path.of(config.customImagePath).getFileName().toString();
        // Names longer than 8 characters are cut to 7 plus an ellipsis, e.g. "sunset_beach.png"
        // becomes "sunset_…".
        if (currentImgName.length() > 8) {
            currentImgName = currentImgName.substring(0, 7) + "…";
        }
        String photoBtnText = "▼ " + currentImgName;
        photoMenuX = curX;
        photoMenuY = btnY + btnH + 4f;
        photoMenuW = 92f;
        drawToolBtn(context, photoBtnText, curX, btnY, photoMenuW, btnH, mouseX, mouseY, photoDropdownOpen ? NeonEdge.cool() : 0xFF2C3242);
        curX += photoMenuW + 4f;

        // 6. Open Folder icon (📂)
        float fldW = 24f;
        drawToolBtn(context, "📂", curX, btnY, fldW, btnH, mouseX, mouseY);
        curX += fldW + 4f;

        // 7. Darkening Cycler
        String darkText = String.format(Locale.ROOT, "◐ %d%%", Math.round(config.imageDarkening * 100));
        // Darkening is shown as a whole percent, e.g. 0.45 gives "◐ 45%".
        float darkW = 50f;
        drawToolBtn(context, darkText, curX, btnY, darkW, btnH, mouseX, mouseY);
        curX += darkW + 4f;

        // 8. Shader Opacity Cycler
        String opText = String.format(Locale.ROOT, "✨ %d%%", Math.round(config.shaderOpacity * 100));
        float opW = 50f;
        drawToolBtn(context, opText, curX, btnY, opW, btnH, mouseX, mouseY);
        curX += opW + 4f;

        // 9. Align button
        float alignW = 50f;
        drawToolBtn(context, "☵ Align", curX, btnY, alignW, btnH, mouseX, mouseY);
        curX += alignW + 4f;

        // 10. Screens Submenu Button (⚙ Screens)
        float screensW = 66f;
        // The screens pop-over is 230 wide though its button is 66; renderScreensModal shifts and
        // clamps it from this anchor.
        screensMenuX = curX;
        screensMenuY = btnY + btnH + 4f;
        screensMenuW = 230f;
        drawToolBtn(context, "⚙ Screens", curX, btnY, screensW, btnH, mouseX, mouseY, screensModalOpen ? NeonEdge.cool() : 0xFF2C3242);
        curX += screensW + 4f;

        // 11. Reset Button
        float rstW = 48f;
        drawToolBtn(context, I18n.get("editor.reset"), curX, btnY, rstW, btnH, mouseX, mouseY);

        // 12. Save Button (Green accent)
        float saveW = 58f;
        // Save is right-aligned in the bar instead of following curX.
        drawToolBtn(context, I18n.get("editor.save"), barX + barW - saveW - 8f, btnY, saveW, btnH, mouseX, mouseY, 0xFF34D399);
    }

    private void renderShaderDropdown(class_332 context, int mouseX, int mouseY) {
        MainMenuConfig.ShaderPreset[] presets = MainMenuConfig.ShaderPreset.values();
        float itemH = 17f;
        float totalH = presets.length * itemH + 6f;

        float drawY = shaderMenuY;
        // The list is 17 pixels per preset plus 6 of padding. If it would run past 4 pixels above
        // the bottom, it moves up, but never above y = 4. For example, with 10 presets (176 tall),
        // anchor 44 and height 200: 44 + 176 > 196, so it draws at 20.
        if (drawY + totalH > field_22790 - 4f) {
            drawY = Math.max(4f, field_22790 - totalH - 4f);
        }

        RoundedRectPipeline.draw(context, shaderMenuX, drawY, shaderMenuW, totalH, 0xF80B0D14); // very frosty dark background
        RoundedRectPipeline.drawOutline(context, shaderMenuX, drawY, shaderMenuW, totalH, NeonEdge.cool());

        // Rows start 3 pixels in; method_25402 uses the same row formula.
        for (int i = 0; i < presets.length; i++) {
            MainMenuConfig.ShaderPreset preset = presets[i];
            float itemY = drawY + 3f + i * itemH;
            boolean hov = mouseX >= shaderMenuX && mouseX <= shaderMenuX + shaderMenuW &&
                    mouseY >= itemY && mouseY <= itemY + itemH;

            // The active preset gets a darker row fill and a 2-pixel accent bar; hover brightens
            // the fill and wins over the active fill colour.
            boolean active = config.shaderPreset == preset;
            if (active || hov) {
                RoundedRectPipeline.draw(context, shaderMenuX + 2f, itemY, shaderMenuW - 4f, itemH,
                        hov ? 0xEE1E2638 : 0xDD121722);
            }
            if (active) {
                RoundedRectPipeline.draw(context, shaderMenuX + 3f, itemY + 2f, 2f, itemH - 4f, NeonEdge.cool());
            }

            int textCol = active ? NeonEdge.cool() : (hov ? 0xFFFFFFFF : 0xFFCCD5E4);
            if (titleFont != null && titleFont.canRender(preset.defaultName)) {
                MsdfText.drawOn(context, titleFont, preset.defaultName, shaderMenuX + 8f, itemY + itemH * 0.5f, 6.8f, textCol);
            } else {
                context.method_25303(field_22793, preset.defaultName, Math.round(shaderMenuX + 8f), Math.round(itemY + 4.5f), textCol);
            }
        }
    }

    private void renderPhotoDropdown(class_332 context, int mouseX, int mouseY) {
        // The photo list is fetched on each draw, and method_25402 fetches it again to hit-test,
        // so both see the list as it is at that moment.
        List<String> images = CustomTextureLoader.getAvailableImages();
        float itemH = 22f;
        // An empty list still gets one row of height so the "No photos found" line fits; that case
        // returns before the loop.
        float totalH = Math.max(1, images.size()) * itemH + 6f;

        RoundedRectPipeline.draw(context, photoMenuX, photoMenuY, photoMenuW, totalH, 0xF80B0D14);
        RoundedRectPipeline.drawOutline(context, photoMenuX, photoMenuY, photoMenuW, totalH, NeonEdge.cool());

        if (images.isEmpty()) {
            context.method_25303(field_22793, "No photos found", Math.round(photoMenuX + 8f), Math.round(photoMenuY + 9f), 0xFF8892A4);
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            String imgName = images.get(i);
            float itemY = photoMenuY + 3f + i * itemH;
            boolean hov = mouseX >= photoMenuX && mouseX <= photoMenuX + photoMenuW &&
                    mouseY >= itemY && mouseY <= itemY + itemH;

            // A row is active when the configured path ends with the listed name, so a path with a
            // directory prefix still matches.
            boolean active = config.customImagePath.endsWith(imgName);
            if (active || hov) {
                RoundedRectPipeline.draw(context, photoMenuX + 2f, itemY, photoMenuW - 4f, itemH,
                        hov ? 0xEE1E2638 : 0xDD121722);
            }
            if (active) {
                RoundedRectPipeline.draw(context, photoMenuX + 3f, itemY + 3f, 2f, itemH - 6f, NeonEdge.cool());
            }

            // Names over 14 characters show 13 characters plus an ellipsis.
            String display = imgName.length() > 14 ? imgName.substring(0, 13) + "…" : imgName;
            int textCol = active ? NeonEdge.cool() : (hov ? 0xFFFFFFFF : 0xFFCCD5E4);
            if (titleFont != null && titleFont.canRender(display)) {
                MsdfText.drawOn(context, titleFont, display, photoMenuX + 8f, itemY + itemH * 0.5f, 7.2f, textCol);
            } else {
                context.method_25303(field_22793, display, Math.round(photoMenuX + 8f), Math.round(itemY + 6.5f), textCol);
            }
        }
    }

    private void renderScreensModal(class_332 context, int mouseX, int mouseY) {
        // The modal starts 40 left of its button and is clamped to keep 8 pixels of margin on both
        // sides; on an 800-wide screen the anchor is 628 and the modal lands at min(562, 588) =
        // 562.
        float modalX = Math.max(8f, Math.min(field_22789 - screensMenuW - 8f, screensMenuX - 40f));
        float modalY = screensMenuY;
        // Rows start at +26 and repeat every 30 pixels, each 26 tall, leaving 4-pixel gaps.
        // method_25402 hit-tests these exact bands, so row offsets must change in both places.
        float modalH = 242f; // Tall enough for 7 toggle rows

        RoundedRectPipeline.draw(context, modalX, modalY, screensMenuW, modalH, 0xF80B0D14); // dark frosty panel
        RoundedRectPipeline.drawOutline(context, modalX, modalY, screensMenuW, modalH, 0xFF000000 | Theme.accent());
        PanelPipeline.draw(context, modalX + 12f, modalY + 1.2f, screensMenuW - 24f, 1.2f, 0xFF000000 | Theme.accent());

        String title = I18n.get("editor.screens_modal");
        if (titleFont != null && titleFont.canRender(title)) {
            MsdfText.drawCentered(context, titleFont, title, modalX + screensMenuW * 0.5f, modalY + 13f, 7.5f, 0xFFFFFFFF);
        } else {
            context.method_25303(field_22793, title, Math.round(modalX + (screensMenuW - field_22793.method_1727(title)) * 0.5f), Math.round(modalY + 8f), 0xFFFFFFFF);
        }

        drawScreenToggleRow(context, modalX, modalY + 26f, screensMenuW, 26f,
                I18n.get("editor.screen_loading"), config.customLoadingScreen, mouseX, mouseY);
        drawScreenToggleRow(context, modalX, modalY + 56f, screensMenuW, 26f,
                I18n.get("editor.screen_multiplayer"), config.customMultiplayerScreen, mouseX, mouseY);
        drawScreenToggleRow(context, modalX, modalY + 86f, screensMenuW, 26f,
                I18n.get("editor.screen_settings"), config.customSettingsScreen, mouseX, mouseY);
        drawScreenToggleRow(context, modalX, modalY + 116f, screensMenuW, 26f,
                I18n.get("editor.screen_pause"), config.customPauseScreen, mouseX, mouseY);
        // This row shows the inverse of useVanillaTitleScreen, so ON means the custom menu is in
        // use.
        drawScreenToggleRow(context, modalX, modalY + 146f, screensMenuW, 26f,
                I18n.get("editor.screen_title"), !config.useVanillaTitleScreen, mouseX, mouseY);
        drawScreenToggleRow(context, modalX, modalY + 176f, screensMenuW, 26f,
                I18n.get("editor.screen_hotbar"), config.customHotbar, mouseX, mouseY);
        drawScreenToggleRow(context, modalX, modalY + 206f, screensMenuW, 26f,
                I18n.get("editor.screen_status_effects"), config.customStatusEffects, mouseX, mouseY);
    }

    /**
     * Draws one label with an ON/OFF pill right-aligned 10 pixels in; the hover test covers the
     * whole row rectangle.
     */
    private void drawScreenToggleRow(class_332 context, float x, float y, float w, float h,
                                     String label, boolean state, int mouseX, int mouseY) {
        boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        if (hov) {
            RoundedRectPipeline.draw(context, x + 4f, y, w - 8f, h, 0x18FFFFFF);
        }

        int labelCol = hov ? 0xFFFFFFFF : 0xFFC0C6D4;
        if (titleFont != null && titleFont.canRender(label)) {
            MsdfText.drawOn(context, titleFont, label, x + 10f, y + h * 0.5f, 6.8f, labelCol);
        } else {
            context.method_25303(field_22793, label, Math.round(x + 10f), Math.round(y + (h - 8f) * 0.5f), labelCol);
        }

        // Draw compact toggle pill on the right
        float pillW = 34f;
        float pillH = 15f;
        float pillX = x + w - pillW - 10f;
        float pillY = y + (h - pillH) * 0.5f;

        // The ON pill is accent-filled with the knob on the right; the OFF pill is grey with the
        // knob on the left. Either text is drawn only when titleFont is loaded.
        if (state) {
            // ON pill
            RoundedRectPipeline.draw(context, pillX, pillY, pillW, pillH, 0xFF000000 | Theme.accent());
            CirclePipeline.draw(context, pillX + pillW - 8f, pillY + pillH * 0.5f, 5.0f, 0xFFFFFFFF); // right knob
            if (titleFont != null) {
                MsdfText.drawOn(context, titleFont, "ON", pillX + 5.0f, pillY + pillH * 0.5f, 5.5f, 0xFF000000);
            }
        } else {
            // OFF pill
            RoundedRectPipeline.draw(context, pillX, pillY, pillW, pillH, 0xFF202636);
            RoundedRectPipeline.drawOutline(context, pillX, pillY, pillW, pillH, 0xFF353E54);
            CirclePipeline.draw(context, pillX + 8f, pillY + pillH * 0.5f, 5.0f, 0xFF6B7280); // left knob
            if (titleFont != null) {
                MsdfText.drawOn(context, titleFont, "OFF", pillX + 15.0f, pillY + pillH * 0.5f, 5.5f, 0xFF9CA3AF);
            }
        }
    }

    /**
     * Uses the default dark border colour.
     */
    private void drawToolBtn(class_332 context, String label, float x, float y, float w, float h,
                              int mouseX, int mouseY) {
        drawToolBtn(context, label, x, y, w, h, mouseX, mouseY, 0xFF2C3242);
    }

    /**
     * On hover, the border changes to the accent colour and the fill brightens; the label is
     * centred on the button in both font paths.
     */
    private void drawToolBtn(class_332 context, String label, float x, float y, float w, float h,
                              int mouseX, int mouseY, int borderColor) {
        boolean hov = mouseX >= x && mouseX <= x + w &&
                mouseY >= y && mouseY <= y + h;

        RoundedRectPipeline.draw(context, x, y, w, h, hov ? 0xEE1E2432 : 0xDD13161F);
        RoundedRectPipeline.drawOutline(context, x, y, w, h, hov ? NeonEdge.cool() : borderColor);

        int textColor = hov ? 0xFFFFFFFF : 0xFFE4EBF5;
        if (titleFont != null && titleFont.canRender(label)) {
            MsdfText.drawCenteredOn(context, titleFont, label, x + w * 0.5f, y + h * 0.5f, 7.5f, textColor);
        } else {
            int textY = Math.round(y + (h - 8f) * 0.5f);
            context.method_25300(field_22793, label, Math.round(x + w * 0.5f), textY, textColor);
        }
    }

    /**
     * Fixed 420 × 20 hint bar, centred, 26 pixels above the bottom edge.
     */
    private void renderHelpBar(class_332 context) {
        float hbarW = 420f;
        float hbarH = 20f;
        float hbarX = (field_22789 - hbarW) * 0.5f;
        float hbarY = field_22790 - 26f;

        RoundedRectPipeline.draw(context, hbarX, hbarY, hbarW, hbarH, 0xD00A0C10);
        RoundedRectPipeline.drawOutline(context, hbarX, hbarY, hbarW, hbarH, 0xFF1D212B);

        String hint = I18n.get("editor.drag_hint");
        if (titleFont != null && titleFont.canRender(hint)) {
            MsdfText.drawCenteredOn(context, titleFont, hint, hbarX + hbarW * 0.5f, hbarY + hbarH * 0.5f, 7f, 0xFF8892A4);
        } else {
            int textY = Math.round(hbarY + (hbarH - 8f) * 0.5f);
            context.method_25300(field_22793, hint, Math.round(hbarX + hbarW * 0.5f), textY, 0xFF8892A4);
        }
    }

    private void renderToast(class_332 context) {
        // The toast shows until the clock passes toastExpiresAt; the first draw after that sets
        // toastMessage to null.
        if (toastMessage != null && class_156.method_658() <= toastExpiresAt) {
            // Width is field_22793.method_1727 of the message plus 24; the box is centred
            // horizontally at y = 54, just under the toolbar, which ends at 48.
            int tw = field_22793.method_1727(toastMessage) + 24;
            int th = 20;
            int tx = (field_22789 - tw) / 2;
            int ty = 54; // under top editor toolbar
            RoundedRectPipeline.draw(context, tx, ty, tw, th, 0xEE162E20);
            RoundedRectPipeline.drawOutline(context, tx, ty, tw, th, 0xFF34D399);
            if (titleFont != null && titleFont.canRender(toastMessage)) {
                MsdfText.drawCenteredOn(context, titleFont, toastMessage, tx + tw * 0.5f, ty + th * 0.5f, 7.5f, 0xFFFFFFFF);
            } else {
                context.method_25300(field_22793, toastMessage, tx + tw / 2, ty + 6, 0xFFFFFFFF);
            }
        } else {
            toastMessage = null;
        }
    }

    /**
     * A new toast replaces any current one and restarts its 2200-unit lifetime.
     */
    private void showToast(String msg) {
        toastMessage = msg;
        toastExpiresAt = class_156.method_658() + 2200L;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // An open shader dropdown takes every press. A press on a row selects and saves that
        // preset; any other press, inside or outside the list, only closes it. The position clamp
        // repeats renderShaderDropdown so rows are hit where they are drawn.
        if (shaderDropdownOpen) {
            MainMenuConfig.ShaderPreset[] presets = MainMenuConfig.ShaderPreset.values();
            float itemH = 17f;
            float totalH = presets.length * itemH + 6f;

            float drawY = shaderMenuY;
            if (drawY + totalH > field_22790 - 4f) {
                drawY = Math.max(4f, field_22790 - totalH - 4f);
            }

            if (inRect(click.comp_4798(), click.comp_4799(), shaderMenuX, drawY, shaderMenuW, totalH)) {
                for (int i = 0; i < presets.length; i++) {
                    float itemY = drawY + 3f + i * itemH;
                    // Neighbouring rows share an edge, so a press exactly on a boundary selects
                    // the earlier row.
                    if (click.comp_4799() >= itemY && click.comp_4799() <= itemY + itemH) {
                        playClick();
                        this.config.shaderPreset = presets[i];
                        MainMenuConfig.save();
                        shaderDropdownOpen = false;
                        showToast("✓ Shader: " + presets[i].defaultName);
                        return true;
                    }
                }
            }
            shaderDropdownOpen = false;
            return true;
        }

        // Same handling for the photo dropdown. Picking a photo stores its listed name as
        // customImagePath and asks CustomTextureLoader to reload before saving.
        if (photoDropdownOpen) {
            List<String> images = CustomTextureLoader.getAvailableImages();
            float itemH = 22f;
            float totalH = Math.max(1, images.size()) * itemH + 6f;

            if (inRect(click.comp_4798(), click.comp_4799(), photoMenuX, photoMenuY, photoMenuW, totalH)) {
                for (int i = 0; i < images.size(); i++) {
                    float itemY = photoMenuY + 3f + i * itemH;
                    if (click.comp_4799() >= itemY && click.comp_4799() <= itemY + itemH) {
                        playClick();
                        this.config.customImagePath = images.get(i);
                        CustomTextureLoader.forceReload();
                        MainMenuConfig.save();
                        photoDropdownOpen = false;
                        showToast("✓ Photo: " + images.get(i));
                        return true;
                    }
                }
            }
            photoDropdownOpen = false;
            return true;
        }

        // In the screens modal, a press inside a row's 26-pixel band flips that flag, saves and
        // calls ModuleRegistry.syncFromMenuConfig(). Presses on the title area or in the gaps are
        // consumed with no change, and presses outside close the modal.
        if (screensModalOpen) {
            float modalX = Math.max(8f, Math.min(field_22789 - screensMenuW - 8f, screensMenuX - 40f));
            float modalY = screensMenuY;
            float modalH = 242f;

            if (inRect(click.comp_4798(), click.comp_4799(), modalX, modalY, screensMenuW, modalH)) {
                if (click.comp_4799() >= modalY + 26f && click.comp_4799() <= modalY + 52f) {
                    playClick();
                    this.config.customLoadingScreen = !this.config.customLoadingScreen;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Loading screens: " + (this.config.customLoadingScreen ? "ON" : "OFF"));
                    return true;
                }
                if (click.comp_4799() >= modalY + 56f && click.comp_4799() <= modalY + 82f) {
                    playClick();
                    this.config.customMultiplayerScreen = !this.config.customMultiplayerScreen;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Server list: " + (this.config.customMultiplayerScreen ? "ON" : "OFF"));
                    return true;
                }
                if (click.comp_4799() >= modalY + 86f && click.comp_4799() <= modalY + 112f) {
                    playClick();
                    this.config.customSettingsScreen = !this.config.customSettingsScreen;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Settings theme: " + (this.config.customSettingsScreen ? "ON" : "OFF"));
                    return true;
                }
                if (click.comp_4799() >= modalY + 116f && click.comp_4799() <= modalY + 142f) {
                    playClick();
                    this.config.customPauseScreen = !this.config.customPauseScreen;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Pause theme: " + (this.config.customPauseScreen ? "ON" : "OFF"));
                    return true;
                }
                // This row flips useVanillaTitleScreen, so the toast reports its negation.
                if (click.comp_4799() >= modalY + 146f && click.comp_4799() <= modalY + 172f) {
                    playClick();
                    this.config.useVanillaTitleScreen = !this.config.useVanillaTitleScreen;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Custom Main Menu: " + (!this.config.useVanillaTitleScreen ? "ON" : "OFF"));
                    return true;
                }
                if (click.comp_4799() >= modalY + 176f && click.comp_4799() <= modalY + 202f) {
                    playClick();
                    this.config.customHotbar = !this.config.customHotbar;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Custom Hotbar: " + (this.config.customHotbar ? "ON" : "OFF"));
                    return true;
                }
                if (click.comp_4799() >= modalY + 206f && click.comp_4799() <= modalY + 232f) {
                    playClick();
                    this.config.customStatusEffects = !this.config.customStatusEffects;
                    MainMenuConfig.save();
                    ModuleRegistry.syncFromMenuConfig();
                    showToast("Status Effects HUD: " + (this.config.customStatusEffects ? "ON" : "OFF"));
                    return true;
                }
                return true;
            }
            screensModalOpen = false;
            return true;
        }

        // Toolbar interactions
        float barW = Math.min(field_22789 - 20f, 740f);
        // Toolbar geometry is recomputed with the same constants as renderToolbar; the dropdown
        // button widths come from the fields renderToolbar stored.
        float barH = 40f;
        float barX = (field_22789 - barW) * 0.5f;
        float barY = 8f;

        float btnY = barY + 8f;
        float btnH = 24f;
        float curX = barX + 8f;

        float betaW = 38f;
        // Beta and Vanilla apply the preset to the config and set the global style before saving.
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, betaW, btnH)) {
            playClick();
            this.config.applyPreset(MenuStyle.BETA);
            StyleManager.setStyle(MenuStyle.BETA);
            MainMenuConfig.save();
            showToast("✓ Preset: Beta");
            return true;
        }
        curX += betaW + 4f;

        float vanW = 46f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, vanW, btnH)) {
            playClick();
            this.config.applyPreset(MenuStyle.VANILLA);
            StyleManager.setStyle(MenuStyle.VANILLA);
            MainMenuConfig.save();
            showToast("✓ Preset: Vanilla");
            return true;
        }
        curX += vanW + 4f;

        // The mode cycles SHADER → CUSTOM_IMAGE → IMAGE_AND_SHADER → PANORAMA → SHADER and is
        // saved without a toast.
        float modeW = 96f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, modeW, btnH)) {
            playClick();
            this.config.backgroundMode = switch (this.config.backgroundMode) {
                case SHADER -> MainMenuConfig.BackgroundMode.CUSTOM_IMAGE;
                case CUSTOM_IMAGE -> MainMenuConfig.BackgroundMode.IMAGE_AND_SHADER;
                case IMAGE_AND_SHADER -> MainMenuConfig.BackgroundMode.PANORAMA;
                case PANORAMA -> MainMenuConfig.BackgroundMode.SHADER;
            };
            MainMenuConfig.save();
            return true;
        }
        curX += modeW + 4f;

        // Opening one pop-over closes the other two; pressing the same button again closes it.
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, shaderMenuW, btnH)) {
            playClick();
            shaderDropdownOpen = !shaderDropdownOpen;
            photoDropdownOpen = false;
            screensModalOpen = false;
            return true;
        }
        curX += shaderMenuW + 4f;

        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, photoMenuW, btnH)) {
            playClick();
            photoDropdownOpen = !photoDropdownOpen;
            shaderDropdownOpen = false;
            screensModalOpen = false;
            return true;
        }
        curX += photoMenuW + 4f;

        float fldW = 24f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, fldW, btnH)) {
            playClick();
            // Passes the default custom image directory, as a File, to
            // class_156.method_668().method_672.
            Path dir = CustomTextureLoader.getDefaultCustomImageDirectory();
            class_156.method_668().method_672(dir.toFile());
            return true;
        }
        curX += fldW + 4f;

        float darkW = 50f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, darkW, btnH)) {
            playClick();
            // Darkening steps by 0.15 and wraps via the remainder by 0.9: 0, 0.15, 0.3 … 0.75,
            // then back to about 0.
            this.config.imageDarkening = (this.config.imageDarkening + 0.15f) % 0.9f;
            MainMenuConfig.save();
            return true;
        }
        curX += darkW + 4f;

        float opW = 50f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, opW, btnH)) {
            playClick();
            // Opacity steps by 0.15 and restarts at 0.25 once it passes 1; from 0.95 the step
            // gives 1.1, which resets to 0.25.
            this.config.shaderOpacity = this.config.shaderOpacity + 0.15f;
            if (this.config.shaderOpacity > 1.0f) {
                this.config.shaderOpacity = 0.25f;
            }
            MainMenuConfig.save();
            return true;
        }
        curX += opW + 4f;

        float alignW = 50f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, alignW, btnH)) {
            playClick();
            autoAlignColumn();
            return true;
        }
        curX += alignW + 4f;

        // Screens Submenu button
        float screensW = 66f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, screensW, btnH)) {
            playClick();
            screensModalOpen = !screensModalOpen;
            shaderDropdownOpen = false;
            photoDropdownOpen = false;
            return true;
        }
        curX += screensW + 4f;

        // Save is drawn over the end of Reset, so it takes the click first.
        float saveW = 58f;
        if (inRect(click.comp_4798(), click.comp_4799(), barX + barW - saveW - 8f, btnY, saveW, btnH)) {
            playSaveSound();
            MainMenuConfig.save();
            showToast("✓ Saved successfully!");
            method_25419();
            return true;
        }

        // Reset reapplies the preset of the current style to the config and saves.
        float rstW = 48f;
        if (inRect(click.comp_4798(), click.comp_4799(), curX, btnY, rstW, btnH)) {
            playClick();
            this.config.applyPreset(StyleManager.getStyle());
            MainMenuConfig.save();
            showToast("✓ Reset to default");
            return true;
        }

        // Element clicking and resize grabbing
        List<String> elementIds = new ArrayList<>(List.of("PLAYER_CARD", "QUIT"));
        // Reverse of the draw order in renderElements, so the element drawn on top is hit first.
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            elementIds.add("MODS");
        }
        elementIds.addAll(List.of("SETTINGS", "MULTIPLAYER", "SINGLEPLAYER", "SLOGAN", "LOGO"));

        // The selected element's grip is tested before its body, so a press on the grip, which
        // overlaps the body's corner, resizes instead of dragging.
        for (String id : elementIds) {
            MainMenuConfig.ElementConfig el = config.getElement(id);
            if (!el.visible) continue;
            float elW = getElementBaseWidth(id, field_22789) * el.scale;
            float elH = getElementBaseHeight(id) * el.scale;
            float elX = el.getX(field_22789);
            float elY = el.getY(field_22790, numButtons());

            if (id.equals(selectedElementId)) {
                // Check if clicked on scale grip
                float handleSize = 12f;
                // 12-pixel hit square centred on the bottom-right corner, larger than the 8-pixel
                // grip that is drawn.
                float hx = elX + elW - handleSize * 0.5f;
                float hy = elY + elH - handleSize * 0.5f;
                if (click.comp_4798() >= hx && click.comp_4798() <= hx + handleSize &&
                        click.comp_4799() >= hy && click.comp_4799() <= hy + handleSize) {
                    resizingElement = true;
                    startScale = el.scale;
                    startMouseY = click.comp_4799();
                    return true;
                }
            }

            if (click.comp_4798() >= elX && click.comp_4798() <= elX + elW &&
                    click.comp_4799() >= elY && click.comp_4799() <= elY + elH) {
                selectedElementId = id;
                draggingElementId = id;
                // A body press selects and starts dragging in one step, storing the pointer's
                // offset from the element's corner.
                dragOffsetX = (float) click.comp_4798() - elX;
                dragOffsetY = (float) click.comp_4799() - elY;
                playClick();
                return true;
            }
        }

        // A press on empty space clears the selection before the default handling runs.
        selectedElementId = null;
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Release ends any drag or resize, clears the guides and saves, even when nothing was
        // being dragged.
        draggingElementId = null;
        resizingElement = false;
        activeGuides.clear();
        MainMenuConfig.save();
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (resizingElement && selectedElementId != null) {
            MainMenuConfig.ElementConfig el = config.getElement(selectedElementId);
            // Scale follows vertical pointer travel since the grip press at 0.01 per pixel,
            // clamped to 0.5..2.5: dragging 50 pixels down from scale 1.0 gives 1.5. It is saved
            // only on release.
            float diff = (float) ((click.comp_4799() - startMouseY) * 0.01);
            el.scale = Math.max(0.5f, Math.min(2.5f, startScale + diff));
            return true;
        }

        if (draggingElementId != null) {
            MainMenuConfig.ElementConfig el = config.getElement(draggingElementId);
            // The candidate top-left is the pointer position minus the press offset.
            float targetX = (float) click.comp_4798() - dragOffsetX;
            float targetY = (float) click.comp_4799() - dragOffsetY;

            float elW = getElementBaseWidth(draggingElementId, field_22789) * el.scale;
            float elH = getElementBaseHeight(draggingElementId) * el.scale;

            // Snaps run in sequence and each one overwrites targetX or targetY, so later rules
            // win: screen centre first, then the column line, then every other drawn element in list
            // order. Guides are rebuilt on every drag event, so only the snaps for the current
            // pointer position are drawn.
            activeGuides.clear();

            // 1. Snap to horizontal/vertical center screen lines
            // Center horizontal (0.5f)
            if (Math.abs((targetX + elW * 0.5f) - (field_22789 * 0.5f)) < SNAP_THRESHOLD) {
                // Example on an 800-wide screen with a 140-wide element: the centre snap fires for
                // targetX strictly between 322 and 338 and sets it to 330.
                targetX = field_22789 * 0.5f - elW * 0.5f;
                activeGuides.add(new SnapGuide(true, field_22789 * 0.5f, 0, field_22790));
            }

            // Center vertical (0.5f)
            if (Math.abs((targetY + elH * 0.5f) - (field_22790 * 0.5f)) < SNAP_THRESHOLD) {
                targetY = field_22790 * 0.5f - elH * 0.5f;
                activeGuides.add(new SnapGuide(false, field_22790 * 0.5f, 0, field_22789));
            }

            // Snap to main column guide
            float defaultColX = MainMenuConfig.columnX(field_22789);
            // The column snap compares the left edge, not the centre, with MainMenuConfig.columnX.
            if (Math.abs(targetX - defaultColX) < SNAP_THRESHOLD) {
                targetX = defaultColX;
                activeGuides.add(new SnapGuide(true, defaultColX, 0, field_22790));
            }

            // Snap to other menu elements horizontally/vertically
            List<String> allIds = List.of("LOGO", "SLOGAN", "SINGLEPLAYER", "MULTIPLAYER", "SETTINGS", "MODS", "QUIT", "PLAYER_CARD");
            for (String otherId : allIds) {
                if (otherId.equals(draggingElementId)) continue;
                // MODS is drawn only with modmenu loaded, so without it there is nothing to snap to.
                if ("MODS".equals(otherId) && !FabricLoader.getInstance().isModLoaded("modmenu")) continue;
                MainMenuConfig.ElementConfig other = config.getElement(otherId);
                if (!other.visible) continue;

                // Other elements' boxes are computed exactly as in renderElements, so guides line
                // up with what is drawn.
                float oW = getElementBaseWidth(otherId, field_22789) * other.scale;
                float oH = getElementBaseHeight(otherId) * other.scale;
                float oX = other.getX(field_22789);
                float oY = other.getY(field_22790, numButtons());

                // Align left edges
                if (Math.abs(targetX - oX) < 6f) {
                    // Each rule tests the already-snapped targetX or targetY, so one element can
                    // add several guides, and a later rule can move the value again.
                    targetX = oX;
                    activeGuides.add(new SnapGuide(true, oX, Math.min(targetY, oY), Math.max(targetY + elH, oY + oH)));
                }
                // Align right edges
                if (Math.abs((targetX + elW) - (oX + oW)) < 6f) {
                    targetX = (oX + oW) - elW;
                    activeGuides.add(new SnapGuide(true, oX + oW, Math.min(targetY, oY), Math.max(targetY + elH, oY + oH)));
                }
                // Align centers
                if (Math.abs((targetX + elW * 0.5f) - (oX + oW * 0.5f)) < 6f) {
                    targetX = oX + (oW - elW) * 0.5f;
                    activeGuides.add(new SnapGuide(true, oX + oW * 0.5f, Math.min(targetY, oY), Math.max(targetY + elH, oY + oH)));
                }

                // Align top edges
                if (Math.abs(targetY - oY) < 6f) {
                    // The top edge aligns with the other element's top, or snaps to 6 pixels below
                    // its bottom.
                    targetY = oY;
                    activeGuides.add(new SnapGuide(false, oY, Math.min(targetX, oX), Math.max(targetX + elW, oX + oW)));
                }
                // Align bottom of one as top of another (gap spacing)
                float gapBelow = oY + oH + 6f;
                if (Math.abs(targetY - gapBelow) < 6f) {
                    targetY = gapBelow;
                    activeGuides.add(new SnapGuide(false, gapBelow, Math.min(targetX, oX), Math.max(targetX + elW, oX + oW)));
                }
            }

            // The position is stored through setPos with the current width and height and saved on
            // release, not here.
            el.setPos(targetX, targetY, field_22789, field_22790);
            return true;
        }

        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public void method_25419() {
        // Plays the back sound, saves, then switches to parent; Escape with no pop-over open and
        // the Save button both end here.
        if (field_22787 != null && field_22787.method_1483() != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(TorbeNor.BACK_SOUND, 0.9f, 1.0f));
        }
        MainMenuConfig.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling scales only when an element is selected: 0.05 per scroll unit, clamped to
        // 0.5..2.5, so 1.0 with one unit up gives 1.05. The change is saved at once.
        if (selectedElementId != null) {
            MainMenuConfig.ElementConfig el = config.getElement(selectedElementId);
            float factor = (float) (verticalAmount * 0.05);
            el.scale = Math.max(0.5f, Math.min(2.5f, el.scale + factor));
            MainMenuConfig.save();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // Escape first closes any open pop-over; only when none is open does it close the editor.
        if ((shaderDropdownOpen || photoDropdownOpen || screensModalOpen) && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            shaderDropdownOpen = false;
            photoDropdownOpen = false;
            screensModalOpen = false;
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }

        if (selectedElementId != null) {
            MainMenuConfig.ElementConfig el = config.getElement(selectedElementId);
            // Nudges read the element's current pixel position and write it back through setPos,
            // moving 2 pixels per key press and saving each time.
            float pxX = el.getX(field_22789);
            float pxY = el.getY(field_22790, numButtons());

            if (keyCode == GLFW.GLFW_KEY_UP) {
                el.setPos(pxX, pxY - 2f, field_22789, field_22790);
                MainMenuConfig.save();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                el.setPos(pxX, pxY + 2f, field_22789, field_22790);
                MainMenuConfig.save();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_LEFT) {
                el.setPos(pxX - 2f, pxY, field_22789, field_22790);
                MainMenuConfig.save();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                el.setPos(pxX + 2f, pxY, field_22789, field_22790);
                MainMenuConfig.save();
                return true;
            }
            // = and keypad + grow the scale by 0.05 up to 2.5; - and keypad - shrink it down to
            // 0.5.
            if (keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == GLFW.GLFW_KEY_KP_ADD) {
                el.scale = Math.min(2.5f, el.scale + 0.05f);
                MainMenuConfig.save();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_KP_SUBTRACT) {
                el.scale = Math.max(0.5f, el.scale - 0.05f);
                MainMenuConfig.save();
                return true;
            }
        }

        return super.method_25404(input);
    }

    /**
     * Inclusive on all four edges, like the hover tests in the draw code.
     */
    private static boolean inRect(double mx, double my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Clamps alpha to 0..255 and puts it in the top byte over the low 24 bits of rgb, dropping any
     * alpha already in rgb: withAlpha(0x3A4458, 19) gives 0x133A4458, and an alpha of 300 gives
     * 0xFF.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Both sounds are skipped when field_22787 or its method_1483() is null.
     */
    private void playClick() {
        if (field_22787 != null && field_22787.method_1483() != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
        }
    }

    private void playSaveSound() {
        if (field_22787 != null && field_22787.method_1483() != null) {
            field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_14627, 1.2f, 1.0f));
        }
    }
}
