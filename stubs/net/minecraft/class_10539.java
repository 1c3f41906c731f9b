// Stand-in for the host (Minecraft): texture contents loaded from resources, closed once uploaded.
package net.minecraft;

import java.util.List;

public final class class_10539 implements AutoCloseable {
    final List<class_1011> images;

    class_10539(List<class_1011> images) {
        this.images = images;
    }

    @Override
    public void close() {
        images.forEach(class_1011::close);
    }
}
