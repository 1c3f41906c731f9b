// Stand-in for the host (Minecraft): RotationAxis, a rotation about a fixed axis.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    /** The +Y axis. */
    class_7833 field_40716 = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
