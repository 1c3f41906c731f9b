// Stand-in for the host (Minecraft): ResourceManager; reads assets/<namespace>/<path> from the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** Named as the tree calls it (render/GlyphAtlas). */
    default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** The resource manager the stand-in client uses. */
    static class_3300 classpath() {
        return id -> {
            URL url = class_3300.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
            return Optional.ofNullable(url).map(class_3298::new);
        };
    }
}
