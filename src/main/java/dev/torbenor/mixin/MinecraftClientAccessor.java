package dev.torbenor.mixin;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the client's session field as mutable so it can be replaced at
 * runtime.
 */
@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Mutable
    @Accessor("field_1726")
    void torbenor$setSession(class_320 session);
}
