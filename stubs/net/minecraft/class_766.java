// Stand-in for the host (Minecraft): RotatingCubeMapRenderer; drawing records the panorama's texture.
package net.minecraft;

public class class_766 {
    private final class_751 cubeMap;

    public class_766(class_751 cubeMap) {
        this.cubeMap = cubeMap;
    }

    public void method_3317(class_332 context, int width, int height, boolean rotate) {
        // The rotate flag is ignored; one flat quad is recorded, and no cube faces are drawn.
        context.method_25291(null, cubeMap.id(), 0, 0, 0.0f, 0.0f, width, height, width, height, -1);
    }
}
