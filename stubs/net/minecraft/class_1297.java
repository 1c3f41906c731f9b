// Stand-in for the host (Minecraft): Entity, a position (with last position), rotation and size in a world.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_638 world;
    private final float width;
    private final float height;
    private int id = NEXT_ID.getAndIncrement();
    private double x;
    private double y;
    private double z;
    /** Last tick's position, which rendering blends from. */
    public double field_6014;
    public double field_6036;
    public double field_5969;
    protected float yaw;
    protected float pitch;
    private class_243 velocity = class_243.field_1353;
    /** Whether the velocity changed and must be sent on; only cleared by the tree. */
    public boolean field_64356;
    private boolean removed;

    public class_1297(class_638 world, float width, float height) {
        this.world = world;
        this.width = width;
        this.height = height;
    }

    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public class_638 method_73183() { return world; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }

    /** Between the last and the current position. */
    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
                field_5969 + (z - field_5969) * delta);
    }

    /** Places the entity (last position too, so nothing blends) and turns it. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() { return yaw; }
    public float method_17681() { return width; }
    public float method_17682() { return height; }

    protected float eyeHeight() { return height * 0.85F; }

    public class_243 method_33571() { return new class_243(x, y + eyeHeight(), z); }

    /** Unit look vector from pitch and yaw (degrees; yaw 0 looks to +z). */
    public class_243 method_5828(float delta) {
        // The delta is ignored here, so the current pitch and yaw are always used, unlike the
        // game, which blends them from the last tick's rotation by delta.
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_243 method_5720() { return method_5828(1.0F); }

    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    public double method_5707(class_243 point) {
        return method_73189().method_1020(point).method_1027();
    }

    public double method_5858(class_1297 other) { return method_5707(other.method_73189()); }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public boolean method_31481() { return removed; }
    public boolean method_5805() { return !removed; }

    /** Removes it for good, from its world too. */
    public void method_31472() {
        removed = true;
        if (world != null) world.remove(this);
    }

    /** The hurt tilt is not rendered here; FakePlayer sets the hurt timers itself. */
    public void method_48922(class_1282 source) {
    }

    /** No input reaches entities here, so nobody sneaks. */
    public boolean method_5715() { return false; }
    /**
     * Always false here, unlike the game, which reads the entity's invisibility flag.
     */
    public boolean method_5767() { return false; }
    public boolean method_5756(class_1657 viewer) { return method_5767(); }
    /** The flat stand-in world has no blocks to fall through: everything stands. */
    public boolean method_24828() { return true; }
    /** No scoreboard teams here. */
    public class_268 method_5781() { return null; }
}
