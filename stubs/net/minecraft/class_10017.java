// Stand-in for the host (Minecraft): EntityRenderState, the per-frame snapshot an entity is drawn from.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
    /** Invisible. */
    public boolean field_53333;
    /** On fire. */
    public boolean field_53335;
    /** Name shown above it, or null. */
    public class_2561 field_53337;
    /** Where the name label sits, or null. */
    public class_243 field_53338;
    public float field_61822;
    public final List<Object> field_61823 = new ArrayList<>();
    public List<Object> field_60160 = List.of();
    public int field_61821;
}
