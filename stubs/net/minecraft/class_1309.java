// Stand-in for the host (Minecraft): LivingEntity, with health, attributes, status effects and body yaw.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    public float field_6283;
    public float field_6220;
    public int field_6235;
    public int field_6254;
    private float headYaw;
    private float health;
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    /** Active effects; the launcher may add some. */
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    public class_1309(class_638 world, float width, float height) {
        super(world, width, height);
        health = method_6063();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        // Any attribute asked for is created at its default here, unlike the game, which gives
        // null for an attribute the entity does not have.
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349().defaultValue));
    }

    public double method_45325(class_6880<class_1320> attribute) {
        return method_5996(attribute).base;
    }

    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public float method_6032() { return health; }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, method_6063()));
    }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    /** Death here is health at zero (see method_5805); no drops or death animation. */
    public void method_6078(class_1282 source) {
    }

    /** Swinging is only an animation, which is not rendered here. */
    public void method_6104(class_1268 hand) {
    }

    public void method_5636(float bodyYaw) { field_6283 = field_6220 = bodyYaw; }
    public void method_5847(float headYaw) { this.headYaw = headYaw; }

    public Collection<class_1293> method_6026() { return effects.values(); }

    /** Nothing blocks sight in the empty stand-in world. */
    public boolean method_6057(class_1297 other) { return true; }
}
