// Stand-in for the host (Minecraft): Arm, the player's left or right side.
package net.minecraft;

public enum class_1306 {
    /** Left. */
    field_6182,
    /** Right. */
    field_6183;

    public class_1306 method_5928() {
        return this == field_6182 ? field_6183 : field_6182;
    }
}
