package dev.torbenor.mixin;

import dev.torbenor.ui.CustomMultiplayerScreen;
import dev.torbenor.ui.MainMenuScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    /**
     * Style redirection: when the Vanilla preset is active, every menu the mod
     * dresses up ({@link MainMenuScreen}, {@link CustomMultiplayerScreen}) is
     * swapped back to its vanilla counterpart before it is shown. When the
     * Beta preset is active, the vanilla title screen is upgraded to the mod's
     * custom {@link MainMenuScreen}.
     */
    @ModifyVariable(method = "method_1507", at = @At("HEAD"), argsOnly = true)
    private class_437 torbenor$redirectTitleScreen(class_437 screen) {
        // Null passes through, so clearing the screen is unaffected.
        if (screen == null) return null;
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            if (screen instanceof MainMenuScreen) {
                // Under the Vanilla preset the custom main menu becomes a plain class_442.
                return new class_442();
            }
            if (screen instanceof CustomMultiplayerScreen cms) {
                // The vanilla multiplayer screen keeps the custom screen's parent, falling back to
                // a new class_442 when there is none.
                return new class_500(cms.getParentScreen() != null ? cms.getParentScreen() : new class_442());
            }
            return screen;
        }
        if (StyleManager.getStyle() == MenuStyle.BETA) {
            // The MainMenuScreen exclusion stops a MainMenuScreen that is also a class_442 from
            // being replaced by a fresh one on every show.
            if (screen instanceof class_442 && !(screen instanceof MainMenuScreen)) {
                return new MainMenuScreen();
            }
            return screen;
        }
        // Any other style leaves screens unchanged.
        return screen;
    }
}
