// Stand-in for the host (Minecraft): VertexConsumer; the stand-in Recorder counts the vertices it is fed.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    class_4588 method_22913(float u, float v);

    class_4588 method_39415(int argb);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22914(float x, float y, float z);

    class_4588 method_22921(int u, int v);

    class_4588 method_60796(int u, int v);

    /** The renderer is not rebuilt: vertices are only counted, for the launcher's frame report. */
    final class Recorder implements class_4588 {
        public int vertices;

        @Override public class_4588 method_22912(float x, float y, float z) { vertices++; return this; }
        @Override public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { vertices++; return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_39415(int argb) { return this; }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        @Override public class_4588 method_22921(int u, int v) { return this; }
        @Override public class_4588 method_60796(int u, int v) { return this; }
    }
}
