// Stand-in for the host (Minecraft): a cube map texture, loaded from six PNG faces <id>_0.png .. <id>_5.png.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class class_11405 extends class_1044 {
    private final class_2960 id;

    public class_11405(class_2960 id) {
        this.id = id;
    }

    public class_10539 method_65809(class_3300 resources) throws IOException {
        List<class_1011> faces = new ArrayList<>();
        try {
            for (int face = 0; face < 6; face++) {
                class_2960 faceId = class_2960.method_60655(id.method_12836(), id.method_12832() + "_" + face + ".png");
                class_3298 resource = resources.method_14486(faceId)
                        .orElseThrow(() -> new FileNotFoundException(faceId.toString()));
                try (InputStream in = resource.method_14482()) {
                    faces.add(class_1011.method_4309(in));
                }
            }
        } catch (IOException | RuntimeException failed) {
            faces.forEach(class_1011::close);
            throw failed;
        }
        return new class_10539(faces);
    }

    /** Sizes the GPU side from the first face; the pixels themselves stay on the CPU side. */
    public void method_65857(class_10539 contents) {
        class_1011 first = contents.images.get(0);
        field_60597 = new GpuTextureView(new GpuTexture(id.toString(), first.method_4307(), first.method_4323()));
    }
}
