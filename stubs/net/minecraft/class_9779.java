// Stand-in for the host (Minecraft): RenderTickCounter; each launcher frame is one whole tick (50 ms).
package net.minecraft;

public class class_9779 {
    /** Progress into the current tick; frames land on tick boundaries here. */
    public float method_60637(boolean ignoreFreeze) {
        return 1.0F;
    }

    /** Ticks the last frame took. */
    public float method_60636() {
        return 1.0F;
    }
}
