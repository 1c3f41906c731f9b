// Stand-in for the host (Minecraft): ScreenRect, a GUI rectangle.
package net.minecraft;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record class_8030(int x, int y, int width, int height) {
    /** The axis-aligned bounds of this rectangle after the transform. */
    public class_8030 method_71523(Matrix3x2f pose) {
        Vector2f a = pose.transformPosition(x, y, new Vector2f());
        Vector2f b = pose.transformPosition(x + width, y + height, new Vector2f());
        Vector2f c = pose.transformPosition(x, y + height, new Vector2f());
        Vector2f d = pose.transformPosition(x + width, y, new Vector2f());
        float minX = Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x));
        float minY = Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y));
        float maxX = Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x));
        float maxY = Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y));
        int x0 = (int) Math.floor(minX);
        int y0 = (int) Math.floor(minY);
        return new class_8030(x0, y0, (int) Math.ceil(maxX) - x0, (int) Math.ceil(maxY) - y0);
    }
}
