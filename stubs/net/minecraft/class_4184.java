// Stand-in for the host (Minecraft): Camera, a position and rotation taken from the entity it follows.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    /**
     * Follows the entity's eye for this frame; in third person it backs off along the view
     * (turned round for the front view).
     */
    public void method_19321(class_638 world, class_1297 focused, boolean thirdPerson, boolean inverseView,
                             float tickProgress) {
        class_243 feet = focused.method_30950(tickProgress);
        pos = feet.method_1031(0.0, focused.method_33571().field_1351 - focused.method_23318(), 0.0);
        // The game interpolates yaw, pitch and eye height across the tick; here the current values
        // are used, so only the feet position follows tickProgress.
        method_19325(focused.method_36454(), focused.pitch);
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180.0F, -pitch);
            pos = pos.method_1020(look().method_1021(method_19318(4.0F)));
        }
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** No blocks stand in the way here, so the full distance is kept. */
    protected float method_19318(float distance) {
        return distance;
    }

    private class_243 look() {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_243 method_71156() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
    public class_5636 method_19334() { return class_5636.field_27888; }
}
