/*
 * Changes class_442 screens according to the StyleManager style. In BETA style init is cancelled
 * and a MainMenuScreen is handed to method_63588 to replace the screen. In VANILLA style the tail
 * of init removes several widgets, moves the remaining mid-screen buttons down and puts an alt
 * manager button in the Realms button's slot. Rendering then draws a larger logo with a custom
 * edition texture, hides the splash, rewrites the version string, and writes the session name
 * under the alt manager button. The button stored during init is read again on every render.
 */
package dev.torbenor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torbenor.ui.AltManagerScreen;
import dev.torbenor.ui.MainMenuScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_7077;
import net.minecraft.class_8020;
import net.minecraft.class_8519;
import net.minecraft.class_8662;
import net.minecraft.class_9848;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
    /**
     * Texture drawn below the scaled logo in VANILLA style.
     */
    private static final class_2960 CUSTOM_EDITION_TEXTURE = class_2960.method_60655("torbenor", "textures/gui/vanilla/edition.png");
    /**
     * Set only when init found a Realms button; while it is null, rendering looks up the button by
     * its label instead.
     */
    @Unique
    private class_4185 torbenor$altManagerBtn;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("HEAD"), cancellable = true)
    private void torbenor$replace(CallbackInfo ci) {
        // In any style other than BETA the original init runs.
        if (StyleManager.getStyle() != MenuStyle.BETA) return;
        class_310 client = class_310.method_1551();
        // The replacement is requested only when MainMenuScreen is not already open; the switch is
        // passed as a runnable to method_63588 rather than made inside init.
        if (!(client.field_1755 instanceof MainMenuScreen)) {
            client.method_63588(() -> client.method_1507(new MainMenuScreen()));
        }
        // Init is cancelled in BETA style even when no replacement was requested.
        ci.cancel();
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torbenor$customizeVanillaTitleScreen(CallbackInfo ci) {
        if (StyleManager.getStyle() != MenuStyle.VANILLA) return;

        // Buttons that stay, and the new alt button, move down by this many pixels.
        int buttonShiftY = 18;
        List<class_364> toRemove = new ArrayList<>();

        int altX = this.field_22789 / 2 - 100;
        // These defaults are overwritten by the Realms button's bounds, and the alt button is only
        // added when that button is found.
        int altY = this.field_22790 / 4 + 48 + 48;
        int altW = 200;
        int altH = 20;
        boolean foundRealms = false;

        // The loop runs over a copy and removal waits until after it, so the child list does not
        // change while it is walked.
        for (class_364 child : new ArrayList<>(this.method_25396())) {
            if (child instanceof class_7077) {
                toRemove.add(child);
                continue;
            }
            
            if (child instanceof class_339 widget) {
                class_2561 msg = widget.method_25369();
                // A null message becomes an empty string, so every label check below fails for it.
                String str = msg != null ? msg.getString().toLowerCase(java.util.Locale.ROOT) : "";
                
                if (str.contains("mojang") || str.contains("copyright")) {
                    toRemove.add(child);
                    continue;
                }

                // Accessibility is detected three ways: by translation key, as a class_8662 on the
                // right half of the screen, or by English or Cyrillic label text.
                boolean isAccessibility = false;
                if (msg != null && msg.method_10851() instanceof class_2588 ttc) {
                    String key = ttc.method_11022();
                    if ("narrator.button.accessibility".equals(key) || "options.accessibility".equals(key)) {
                        isAccessibility = true;
                    }
                }
                if (!isAccessibility) {
                    // Any class_8662 right of center counts; on a 400 px wide screen that means an
                    // x above 200.
                    if (widget instanceof class_8662 && widget.method_46426() > this.field_22789 / 2) {
                        isAccessibility = true;
                    }
                }
                if (!isAccessibility) {
                    if (str.contains("accessibility") || str.contains("доступност") || str.contains("доступність")) {
                        isAccessibility = true;
                    }
                }
                if (isAccessibility) {
                    toRemove.add(child);
                    continue;
                }
                
                boolean isRealms = false;
                // Realms is matched by the menu.online key or by its label text.
                if (msg != null && msg.method_10851() instanceof class_2588 ttc) {
                    if ("menu.online".equals(ttc.method_11022())) {
                        isRealms = true;
                    }
                }
                if (!isRealms && (str.contains("realms") || str.contains("реалмс"))) {
                    isRealms = true;
                }
                
                // The Realms button's slot is reused for the alt manager button
                if (isRealms) {
                    foundRealms = true;
                    altX = widget.method_46426();
                    altY = widget.method_46427();
                    altW = widget.method_25368();
                    altH = widget.method_25364();
                    toRemove.add(child);
                    continue;
                }

                // Only buttons in a middle band move: with height 240, those with y from 90 up to
                // but not including 210 shift down 18.
                if (widget.method_46427() >= this.field_22790 / 4 + 30 && widget.method_46427() < this.field_22790 - 30) {
                    widget.method_46419(widget.method_46427() + buttonShiftY);
                }
            }
        }

        // Removal happens after the loop, using the list gathered there.
        for (class_364 el : toRemove) {
            this.method_37066(el);
        }

        if (foundRealms) {
            // Takes the Realms button's bounds, moved down by the same shift, and opens
            // AltManagerScreen with this screen as parent when field_22787 is set.
            class_4185 altManagerBtn = class_4185.method_46430(
                class_2561.method_43471("torbenor.menu.alt_manager"),
                btn -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new AltManagerScreen(this));
                    }
                }
            ).method_46434(altX, altY + buttonShiftY, altW, altH).method_46431();

            // Kept so the render hook can place the account name under this button.
            this.torbenor$altManagerBtn = altManagerBtn;
            this.method_37063(altManagerBtn);
        }
    }

    @WrapOperation(
        method = "method_25394",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8020;method_48209(Lnet/minecraft/class_332;IF)V")
    )
    private void torbenor$drawScaledLogo(class_8020 logoDrawer, class_332 context, int screenWidth, float alpha, Operation<Void> original) {
        if (StyleManager.getStyle() != MenuStyle.VANILLA) {
            original.call(logoDrawer, context, screenWidth, alpha);
            return;
        }
        float targetScale = 1.5f;
        // The scale is capped by width, height and 1.5, then floored at 1.0: at 427x240, width
        // allows 403/256≈1.57 and height 84/52≈1.62, so 1.5 is used.
        float maxScaleWidth = (screenWidth - 24.0f) / 256.0f;
        float maxScaleHeight = (this.field_22790 * 0.35f) / 52.0f;
        float scale = Math.max(1.0f, Math.min(targetScale, Math.min(maxScaleWidth, maxScaleHeight)));

        // When method_71053 is true the logo is drawn fully opaque and the fade alpha is ignored.
        float logoAlpha = logoDrawer.method_71053() ? 1.0f : alpha;
        int color = class_9848.method_61317(logoAlpha);

        // Draws the 256x44 top region of a 256x64 texture; at scale 1.5 this becomes 384x66.
        int logoW = (int) (256.0f * scale);
        int logoH = (int) (44.0f * scale);
        int logoX = screenWidth / 2 - logoW / 2;
        // At scale 1.5 the top is 24; at 1.0 the formula gives 12, which the 16 px floor raises to
        // 16.
        int logoY = Math.max(16, (int) (24.0f * scale - 12.0f));

        context.method_25293(class_10799.field_56883, class_8020.field_41805, logoX, logoY, 0.0f, 0.0f, logoW, logoH, 256, 44, 256, 64, color);

        int editionW = (int) (160.0f * scale);
        int editionH = (int) (16.0f * scale);
        int editionX = screenWidth / 2 - editionW / 2;
        // The edition strip starts 37*scale below the logo's top, overlapping its lower part: 24 +
        // 55.5 gives 79 at scale 1.5.
        int editionY = (int) (logoY + 37.0f * scale);

        context.method_25293(class_10799.field_56883, CUSTOM_EDITION_TEXTURE, editionX, editionY, 0.0f, 0.0f, editionW, editionH, 160, 16, 256, 32, color);
    }

    @WrapOperation(
        method = "method_25394",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8519;method_51453(Lnet/minecraft/class_332;ILnet/minecraft/class_327;F)V")
    )
    private void torbenor$suppressSplashText(class_8519 splash, class_332 context, int screenWidth, class_327 textRenderer, float alpha, Operation<Void> original) {
        // In VANILLA style the splash text is not drawn at all.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            return;
        }
        original.call(splash, context, screenWidth, textRenderer, alpha);
    }

    @WrapOperation(
        method = "method_25394",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25303(Lnet/minecraft/class_327;Ljava/lang/String;III)V")
    )
    private void torbenor$drawVersionText(class_332 context, class_327 textRenderer, String text, int x, int y, int color, Operation<Void> original) {
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            // Removes parenthesized groups that contain "modded" or the Cyrillic stem, in any
            // case, collapses spaces and appends " SV" once; "Game (Modded)" becomes "Game SV".
            String cleanText = text.replaceAll("(?i)\\s*\\([^)]*(?:modded|модифиц)[^)]*\\)", "")
                                   .replace("(модифицировано)", "")
                                   .replace("(модифицированная)", "")
                                   .replace("(Modded)", "")
                                   .replaceAll("\\s+", " ")
                                   .trim();
            String svText = cleanText.endsWith(" SV") ? cleanText : cleanText + " SV";
            original.call(context, textRenderer, svText, x, y, color);
            return;
        }
        original.call(context, textRenderer, text, x, y, color);
    }

    @Inject(method = "method_2253", at = @At("HEAD"), cancellable = true)
    private void torbenor$hideRealmsNotifications(CallbackInfoReturnable<Boolean> cir) {
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            // Returning false disables Realms notifications; in other styles the original method
            // decides.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void torbenor$renderActiveAccountUnderButton(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (StyleManager.getStyle() != MenuStyle.VANILLA) return;

        // Without a stored button, the first widget whose label contains an alt manager phrase is
        // used.
        class_339 target = torbenor$altManagerBtn;
        if (target == null) {
            for (class_364 child : this.method_25396()) {
                if (child instanceof class_339 cw) {
                    class_2561 msg = cw.method_25369();
                    if (msg != null) {
                        String s = msg.getString().toLowerCase(java.util.Locale.ROOT);
                        if (s.contains("аккаунт") || s.contains("акаунт") || s.contains("alt manager")) {
                            target = cw;
                            break;
                        }
                    }
                }
            }
        }

        if (target != null) {
            // Falls back to "Player" when there is no client or session; the name is centered 2 px
            // below the button, with the §a green formatting code.
            String name = this.field_22787 != null && this.field_22787.method_1548() != null ? this.field_22787.method_1548().method_1676() : "Player";
            int textY = target.method_46427() + target.method_25364() + 2;
            context.method_25300(this.field_22793, "§a" + name, this.field_22789 / 2, textY, 0xFF55FF55);
        }
    }
}
