// Stand-in for the host (Minecraft): GameOptions with the game's defaults for what the mod reads.
package net.minecraft;

public class class_315 {
    private static final class_304.class_11900 MULTIPLAYER = class_304.class_11900.method_74698(class_2960.method_60656("multiplayer"));

    public boolean field_1842;
    /** Tab, as in the game. */
    public final class_304 field_1907 = new class_304("key.playerlist", 258, MULTIPLAYER);
    /** Every key binding; mods' bindings are appended by KeyBindingHelper. */
    public class_304[] field_1839 = {field_1907};
    private final class_7172<Integer> fov = new class_7172<>(70);
    private class_5498 perspective = class_5498.field_26664;

    public boolean method_1639() {
        return true;
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void setPerspective(class_5498 perspective) {
        this.perspective = perspective;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }
}
