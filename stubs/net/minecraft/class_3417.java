// Stand-in for the host (Minecraft): SoundEvents, the vanilla sounds the mod plays. Their real ids are
// not known here, so each is named after its field; some are registry entries, as the callers read them.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_15015 = entry("field_15015");
    public static final class_6880<class_3414> field_49049 = entry("field_49049");
    public static final class_6880<class_3414> field_23117 = entry("field_23117");
    public static final class_6880<class_3414> field_15152 = entry("field_15152");
    public static final class_3414 field_14627 = of("field_14627");
    public static final class_3414 field_14669 = of("field_14669");
    public static final class_3414 field_14879 = of("field_14879");
    public static final class_3414 field_14550 = of("field_14550");
    public static final class_3414 field_15081 = of("field_15081");
    public static final class_3414 field_26942 = of("field_26942");
    public static final class_3414 field_14703 = of("field_14703");
    public static final class_3414 field_26980 = of("field_26980");
    public static final class_3414 field_15115 = of("field_15115");
    public static final class_3414 field_14904 = of("field_14904");

    private class_3417() {
    }

    private static class_3414 of(String name) {
        return class_3414.method_47908(class_2960.method_60656(name));
    }

    private static class_6880<class_3414> entry(String name) {
        class_3414 sound = of(name);
        return () -> sound;
    }
}
