// Stand-in for the host (Minecraft): PositionedSoundInstance, a sound to play with its pitch and volume.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch, float volume) {
    /** A UI sound, not placed in the world. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }
}
