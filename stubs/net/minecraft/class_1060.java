// Stand-in for the host (Minecraft): TextureManager, registered textures kept in a map.
package net.minecraft;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_1060 {
    public final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public void method_65876(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /**
     * The registered texture; an unregistered id is loaded as a PNG from the resources on first
     * use, as the game does. Null when no such resource exists.
     */
    public class_1044 method_4619(class_2960 id) {
        class_1044 known = textures.get(id);
        if (known != null) {
            return known;
        }
        class_310 client = class_310.method_1551();
        class_3300 resources = client == null ? null : client.method_1478();
        Optional<class_3298> resource = resources == null ? Optional.empty() : resources.method_14486(id);
        // The game never answers null here. An id with no readable PNG gets its missing-texture
        // image instead.
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream in = resource.get().method_14482()) {
            class_1043 loaded = new class_1043(id::toString, class_1011.method_4309(in));
            textures.put(id, loaded);
            return loaded;
        } catch (Exception unreadable) {
            return null;
        }
    }
}
