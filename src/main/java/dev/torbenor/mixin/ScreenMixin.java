/*
 * Adds shared behaviour to every class_437. It plays an open sound for a fixed set of screen
 * types, skips method_57734 while HandEditor.holding() is true, replaces backgrounds, routes
 * panorama drawing to PanoramaManager, and handles a panorama-switch key. Background choice
 * depends first on MenuStyle: VANILLA applies plain washes or the panorama to listed screens,
 * while other styles draw themed backgrounds only where a MainMenuConfig flag allows. Whether
 * client.field_1687 is non-null then picks between a dark overlay and a full menu background.
 * Screens not matched keep their original behaviour.
 */
package dev.torbenor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torbenor.TorbeNor;
import dev.torbenor.hands.HandEditor;
import dev.torbenor.render.BackgroundPipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.PanoramaManager;
import dev.torbenor.ui.AltManagerScreen;
import dev.torbenor.ui.Theme;
import dev.torbenor.ui.editor.CustomTextureLoader;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_420;
import net.minecraft.class_422;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_500;
import net.minecraft.class_524;
import net.minecraft.class_525;
import net.minecraft.class_526;
import net.minecraft.class_5375;
import net.minecraft.class_766;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    /**
     * These shadowed sizes are the extent of every full-screen fill below.
     */
    @Shadow public int field_22789;
    @Shadow public int field_22790;

    /**
     * This runs for every screen, but only the listed types reach the sound.
     */
    @Inject(method = "method_25426", at = @At("HEAD"))
    private void torbenor$playOpenSound(CallbackInfo ci) {
        class_437 screen = (class_437) (Object) this;
        if (!(screen instanceof class_429 || screen instanceof class_4667
                || screen instanceof class_5375 || screen instanceof class_526
                || screen instanceof class_433 || screen instanceof AltManagerScreen)) {
            return;
        }
        class_310 client = class_310.method_1551();
        // If the client or its method_1483 result is null, nothing plays and nothing throws.
        if (client == null || client.method_1483() == null) {
            return;
        }
        // The sound plays each time method_25426 runs for a qualifying screen.
        client.method_1483().method_4873(class_1109.method_4757(TorbeNor.OPEN_SOUND, 0.9f, 1.0f));
    }

    @Inject(method = "method_57734", at = @At("HEAD"), cancellable = true)
    private void torbenor$clearViewWhilePlacing(class_332 context, CallbackInfo ci) {
        // While holding() is true, the method is skipped for every screen, not only the listed
        // ones.
        if (HandEditor.holding()) ci.cancel();
    }

    @Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
    private void torbenor$customBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_437 screen = (class_437) (Object) this;
        MenuStyle style = StyleManager.getStyle();

        // The VANILLA branch always ends in a return, so MainMenuConfig flags never affect it.
        if (style == MenuStyle.VANILLA) {
            // class_433 gets only a dark gradient, whether or not a world is loaded.
            if (screen instanceof class_433) {
                context.method_25296(0, 0, field_22789, field_22790, 0x88000000, 0xAA000000);
                ci.cancel();
                return;
            }

            // class_525, class_524, class_422 and class_420 are handled only here. Under other
            // styles they keep their original background.
            if (screen instanceof class_429 || screen instanceof class_4667 || screen instanceof class_5375
                    || screen instanceof class_526 || screen instanceof class_500
                    || screen instanceof AltManagerScreen
                    || screen instanceof class_525 || screen instanceof class_524
                    || screen instanceof class_422 || screen instanceof class_420) {
                // With a world loaded, a darker wash replaces the panorama.
                if (client.field_1687 != null) {
                    context.method_25296(0, 0, field_22789, field_22790, 0x99000000, 0xCC000000);
                } else {
                    // Without a world, show the panorama behind a light wash.
                    PanoramaManager.render(context, screen, field_22789, field_22790, delta);
                    context.method_25296(0, 0, field_22789, field_22790, 0x1A000000, 0x30000000);
                }
                // Unlisted screens fall through to the original background.
                ci.cancel();
            }
            return;
        }

        if (screen instanceof class_433) {
            // With the flag off, the original background draws.
            if (!MainMenuConfig.get().customPauseScreen) return;
            context.method_25296(0, 0, field_22789, field_22790, 0x8805070B, 0xAA080B12);
            // An accent glow at alpha 0x25 is centred on the screen with a radius of 45% of the
            // width. For example, width 480 gives 216.
            GlowPipeline.radial(context, field_22789 * 0.5f, field_22790 * 0.5f,
                    field_22789 * 0.45f, 0x25000000 | (Theme.accent() & 0x00FFFFFF));
            ci.cancel();
            return;
        }

        if (screen instanceof class_429 || screen instanceof class_4667 || screen instanceof class_5375
                || screen instanceof class_526 || screen instanceof class_500 || screen instanceof AltManagerScreen) {
            // With the flag off, none of these screens are touched.
            if (!MainMenuConfig.get().customSettingsScreen) return;

            if (client.field_1687 != null) {
                context.method_25296(0, 0, field_22789, field_22790, 0x9905070B, 0xCC080B12);
                GlowPipeline.radial(context, field_22789 * 0.5f, field_22790 * 0.5f,
                        field_22789 * 0.45f, 0x22000000 | (Theme.accent() & 0x00FFFFFF));
            } else {
                // The active main-menu background (custom picture at its darkening, or the
                // default background) plus the chosen shader glow.
                MainMenuConfig menuCfg = MainMenuConfig.get();
                // CUSTOM_IMAGE draws the picture and then a darkening gradient. Any other mode
                // draws the default background.
                if (menuCfg.backgroundMode == MainMenuConfig.BackgroundMode.CUSTOM_IMAGE) {
                    class_2960 customTex = CustomTextureLoader.getCustomTexture();
                    // A null texture falls back to the shader background at darkening 0.
                    if (customTex != null) {
                        context.method_25293(class_10799.field_56883, customTex, 0, 0, 0, 0,
                                field_22789, field_22790, field_22789, field_22790, field_22789, field_22790, 0xFFFFFFFF);
                    } else {
                        // Darkening 0: the gradient below darkens this fallback once, as it does
                        // the picture.
                        BackgroundPipeline.draw(1.0f, menuCfg.shaderPreset.id, menuCfg.shaderIntensity, 0.0f, 1.0f);
                    }
                    // imageDarkening maps linearly to the gradient alpha. For example, 0.4 gives
                    // round(102.0) = 102 (0x66).
                    int alpha = Math.round(menuCfg.imageDarkening * 255.0f);
                    context.method_25296(0, 0, field_22789, field_22790, alpha << 24, (alpha << 24) | 0x005070A);
                } else {
                    BackgroundPipeline.draw(1.0f);
                }
                // Glow alpha is shaderIntensity times 60. For example, intensity 0.5 gives 30.
                if (menuCfg.shaderOverlayEnabled && menuCfg.shaderEffect != MainMenuConfig.ShaderEffect.NONE) {
                    int glowAlpha = Math.round(menuCfg.shaderIntensity * 60.0f);
                    GlowPipeline.radial(context, field_22789 * 0.5f, field_22790 * 0.5f,
                            field_22789 * 0.45f, (glowAlpha << 24) | (Theme.accent() & 0x00FFFFFF));
                }
                // Legibility: darken the image slightly more so the menus read well.
                context.method_25296(0, 0, field_22789, field_22790, 0x44000000, 0x88020406);
            }
            // Reached for every listed screen whose flag is on, with or without a world.
            ci.cancel();
        }
    }

    /**
     * Each matching method_3317 call inside method_57728 is replaced by PanoramaManager.render
     * with the same width and height and 0.0f as the last argument.
     */
    @WrapOperation(method = "method_57728", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_766;method_3317(Lnet/minecraft/class_332;IIZ)V"))
    private void torbenor$wrapPanoramaRender(class_766 originalRenderer, class_332 context, int width, int height, boolean rotate, Operation<Void> original) {
        PanoramaManager.render(context, width, height, 0.0f);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void torbenor$handleScreenKey(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        // A null binding or a non-matching input leaves the key to the original method.
        if (TorbeNor.getSwitchPanoramaKey() == null || !TorbeNor.getSwitchPanoramaKey().method_1417(input)) return;
        class_437 self = (class_437) (Object) this;
        // Never take the key while a text field has focus.
        if (self.method_25399() instanceof class_342) return;
        // Setting the return value on the cancellable callback ends the original method and
        // reports the key as handled.
        PanoramaManager.triggerTransition();
        cir.setReturnValue(true);
    }
}
