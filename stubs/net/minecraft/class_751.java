// Stand-in for the host (Minecraft): CubeMapRenderer, the six-faced panorama of one cube-map texture.
package net.minecraft;

public class class_751 {
    private final class_2960 id;

    public class_751(class_2960 id) {
        this.id = id;
    }

    public class_2960 id() {
        return id;
    }
}
