/*
 * Adds a macros button to the targeted options screen. It hooks in right after the screen's own
 * call to method_20407 and passes the new button through that same call, paired with null, so it
 * lands after the widgets that call placed. Pressing it opens MacroScreen with this screen as the
 * parent.
 */
package dev.torbenor.mixin;

import dev.torbenor.ui.MacroScreen;

import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_458;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_458.class)
public abstract class ControlsOptionsScreenMixin extends class_4667 {
    protected ControlsOptionsScreenMixin(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(parent, gameOptions, title);
    }

    @Inject(method = "method_60325", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_353;method_20407(Lnet/minecraft/class_339;Lnet/minecraft/class_339;)V", shift = At.Shift.AFTER))
    private void torbenor$addMacroButton(CallbackInfo ci) {
        // The button is built 310 wide. Its click does nothing while field_22787 is null.
        class_4185 macroBtn = class_4185.method_46430(class_2561.method_43471("torbenor.gui.macros"), btn -> {
            if (field_22787 != null) {
                field_22787.method_1507(new MacroScreen(this));
            }
        }).method_46432(310).method_46431();
        field_51824.method_20407(macroBtn, null);
    }
}
