// Stand-in for the host (Minecraft): the host's ready-made render layers; only the textured one the tree asks for.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_12249 {
    private static final Map<class_2960, class_1921> TEXTURED = new HashMap<>();

    private class_12249() {
    }

    /** A layer drawing quads with the given texture; one per texture, so recorded draws group by it. */
    public static class_1921 method_76002(class_2960 texture) {
        // The layer carries no pipeline here, unlike the game's textured layers.
        return TEXTURED.computeIfAbsent(texture,
                id -> class_1921.method_75940("textured " + id, class_12247.method_75927(null).method_75938()));
    }
}
