// Stand-in for the host (Minecraft): VertexConsumerProvider; the stand-in Recorder keeps one counting consumer per render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** Records what is drawn into each layer, in first-use order, for the launcher's frame report. */
    final class Recorder implements class_4597 {
        public final Map<class_1921, class_4588.Recorder> layers = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return layers.computeIfAbsent(layer, unused -> new class_4588.Recorder());
        }

        /** One "layer: N vertices (Q quads)" line per layer drawn into. */
        public String summary() {
            StringBuilder out = new StringBuilder();
            layers.forEach((layer, consumer) -> out.append(layer).append(": ").append(consumer.vertices)
                    .append(" vertices (").append(consumer.vertices / 4).append(" quads)\n"));
            return out.toString();
        }
    }
}
