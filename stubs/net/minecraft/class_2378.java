// Stand-in for the host (Minecraft): Registry, here a map from id to value in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_2378<T> {
    /** Null for a value that was never registered, as in the game. */
    class_2960 method_10221(T value);

    /** Adds a value under an id; an id can be taken only once. */
    void add(class_2960 id, T value);

    Map<class_2960, T> entries();

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }

    static <T> class_2378<T> ofMap() {
        return new class_2378<>() {
            private final Map<class_2960, T> byId = new LinkedHashMap<>();

            @Override
            public class_2960 method_10221(T value) {
                for (Map.Entry<class_2960, T> e : byId.entrySet()) {
                    if (e.getValue().equals(value)) return e.getKey();
                }
                return null;
            }

            @Override
            public void add(class_2960 id, T value) {
                if (byId.putIfAbsent(id, value) != null) {
                    throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
                }
            }

            @Override
            public Map<class_2960, T> entries() {
                return java.util.Collections.unmodifiableMap(byId);
            }
        };
    }
}
