// Stand-in for the host (Minecraft): PlayerInventory, the stacks and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    /** Slot of the off-hand stack. */
    public static final int OFF_HAND = 40;

    /** 36 main slots (0-8 the hotbar), 4 armour, then the off hand; the launcher may fill them. */
    public final class_1799[] stacks = new class_1799[41];
    /** The selected hotbar slot, 0-8. */
    public int selectedSlot;

    public class_1661() {
        Arrays.fill(stacks, class_1799.EMPTY);
    }

    public int method_67532() {
        return selectedSlot;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }
}
