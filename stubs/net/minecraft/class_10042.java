// Stand-in for the host (Minecraft): LivingEntityRenderState.
package net.minecraft;

public class class_10042 extends class_10017 {
    /** Death animation time. */
    public float field_53449;
    /** Hurt tint. */
    public boolean field_53460;
    /** Invisible to the viewer. */
    public boolean field_53461;
}
