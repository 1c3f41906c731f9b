// Stand-in for the host (Minecraft): Box, an axis-aligned bounding box.
package net.minecraft;

import java.util.Optional;

/**
 * An axis-aligned box whose constructor puts the smaller of each pair of coordinates into the min
 * bound. Unlike the game's Box, where all six bounds are public fields, only the y bounds
 * (field_1322 and field_1325) are public here, and x and z are private.
 */
public class class_238 {
    private final double minX;
    public final double field_1322;
    private final double minZ;
    private final double maxX;
    public final double field_1325;
    private final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public class_238 method_997(class_243 by) {
        return new class_238(minX + by.field_1352, field_1322 + by.field_1351, minZ + by.field_1350,
                maxX + by.field_1352, field_1325 + by.field_1351, maxZ + by.field_1350);
    }

    public class_238 method_1014(double by) {
        return new class_238(minX - by, field_1322 - by, minZ - by, maxX + by, field_1325 + by, maxZ + by);
    }

    public class_243 method_1005() {
        return new class_243((minX + maxX) / 2, (field_1322 + field_1325) / 2, (minZ + maxZ) / 2);
    }

    public double method_17939() {
        return maxX - minX;
    }

    public double method_17941() {
        return maxZ - minZ;
    }

    /** Where the segment from..to first enters the box (slab test), or empty when it misses. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - start[0], to.field_1351 - start[1], to.field_1350 - start[2]};
        double[] min = {minX, field_1322, minZ};
        double[] max = {maxX, field_1325, maxZ};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(from.method_1019(new class_243(delta[0], delta[1], delta[2]).method_1021(enter)));
    }
}
