/*
 * Exposes a static setter for field_54018 of class_758. The body runs only if the mixin failed to
 * apply, and it then throws.
 */
package dev.torbenor.mixin;

import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_758.class)
public interface FogRendererAccessor {
	@Accessor("field_54018")
	static void setFogEnabled(boolean enabled) { throw new AssertionError("mixin did not apply"); }
}
