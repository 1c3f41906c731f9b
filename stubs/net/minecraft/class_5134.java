// Stand-in for the host (Minecraft): EntityAttributes, the attributes the tree reads, with a player's base values.
package net.minecraft;

public final class class_5134 {
    /** Entity interaction range, in blocks. */
    public static final class_6880<class_1320> field_47759 = entry(new class_1320("entity_interaction_range", 3.0));
    /** Max health. */
    public static final class_6880<class_1320> field_23716 = entry(new class_1320("max_health", 20.0));
    /** Attack damage (bare hand). */
    public static final class_6880<class_1320> field_23721 = entry(new class_1320("attack_damage", 1.0));

    private class_5134() {
    }

    private static class_6880<class_1320> entry(class_1320 attribute) {
        return () -> attribute;
    }
}
