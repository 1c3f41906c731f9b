/*
 * Replaces the footer of class_4667 screens, but only for instances of class_446; other subclasses
 * return before the cancel and keep their original footer. The new footer stacks two rows: a style
 * toggle beside an editor button, then a done button. The toggle switches the style, applies and
 * saves the matching MainMenuConfig preset, resyncs ModuleRegistry and relabels itself. The editor
 * button opens MainMenuEditorScreen with this screen as the parent.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.i18n.I18n;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.editor.MainMenuEditorScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_4667;
import net.minecraft.class_5244;
import net.minecraft.class_7919;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4667.class)
public abstract class GameOptionsScreenMixin extends class_437 {

    @Shadow @Final public class_8132 field_49503;

    protected GameOptionsScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_31387", at = @At("HEAD"), cancellable = true)
    private void torbenor$addVideoFooter(CallbackInfo ci) {
        if (!((Object) this instanceof class_446)) return;
        ci.cancel();

        field_49503.method_48991(60);
        class_8667 footerLayout = class_8667.method_52741();
        footerLayout.method_52735(4);

        // ── Ряд 1: [★ Style: X][★ Редактор] ────────────────────────
        class_8667 row1 = class_8667.method_52742();
        row1.method_52735(8);

        class_4185 toggleBtn = class_4185.method_46430(
            torbenor$getToggleMessage(),
            btn -> {
                // The order matters. The style switches first, then the config takes the matching
                // preset and is saved, then the registry resyncs from it, and only then is the
                // label rebuilt so it reads the new style. Any style other than BETA switches to
                // BETA.
                MainMenuConfig cfg = MainMenuConfig.get();
                MenuStyle current = StyleManager.getStyle();
                MenuStyle next = current == MenuStyle.BETA ? MenuStyle.VANILLA : MenuStyle.BETA;
                StyleManager.setStyle(next);
                cfg.applyPreset(next);
                MainMenuConfig.save();
                ModuleRegistry.syncFromMenuConfig();
                btn.method_25355(torbenor$getToggleMessage());
            }
        ).method_46432(150).method_46431();
        // Tooltip and editor texts are read from I18n once, when the footer is built, so they
        // change only when the screen is rebuilt.
        toggleBtn.method_47400(class_7919.method_47407(class_2561.method_43470(I18n.get("torbenor.video.style_toggle_tooltip"))));
        row1.method_52736(toggleBtn);

        class_4185 editorBtn = class_4185.method_46430(
            class_2561.method_43470("\u2605 " + I18n.get("torbenor.video.editor_btn"))
                .method_27692(class_124.field_1060),
            btn -> {
                class_310 client = class_310.method_1551();
                if (client != null) client.method_1507(new MainMenuEditorScreen(this, false));
            }
        ).method_46432(150).method_46431();
        editorBtn.method_47400(class_7919.method_47407(class_2561.method_43470(I18n.get("torbenor.video.editor_tooltip"))));
        row1.method_52736(editorBtn);

        footerLayout.method_52738(row1, p -> p.method_46467());

        // ── Ряд 2: [Готово] ───────────────────────────────────────────────────
        class_4185 doneBtn = class_4185.method_46430(
            class_5244.field_24334,
            btn -> method_25419()
        ).method_46432(200).method_46431();
        footerLayout.method_52738(doneBtn, p -> p.method_46467());

        field_49503.method_48996(footerLayout);
    }

    @Unique
    private static class_2561 torbenor$getToggleMessage() {
        MenuStyle style = StyleManager.getStyle();
        return class_2561.method_43470("\u2605 Style: " + style.displayName()).method_27692(class_124.field_1060);
    }
}
