// Stand-in for Minecraft's VertexConsumerProvider (net.minecraft.class_4597) and its Immediate (class_4598): hands out one
// vertex consumer per render layer and counts the vertices each layer receives and draws.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    /** getBuffer(layer) */
    class_4588 method_73477(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: buffers per layer, drawn on request. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, Buffer> pending = new LinkedHashMap<>();
        private final Map<class_1921, Integer> drawn = new LinkedHashMap<>();

        public class_4598() {
        }

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return pending.computeIfAbsent(layer, Buffer::new);
        }

        /** draw(layer): flushes that layer's buffered vertices (nothing happens for an empty layer). */
        public void method_22994(class_1921 layer) {
            Buffer buffer = pending.remove(layer);
            if (buffer == null) return;
            buffer.finish();
            if (buffer.vertices == 0) return;
            int perPrimitive = buffer.mode == null ? 1 : buffer.mode.vertexCount();
            // The GPU draws whole primitives only; a partial quad means broken geometry.
            if (buffer.vertices % perPrimitive != 0) {
                throw new IllegalStateException(layer + ": " + buffer.vertices + " vertices is not a whole number of "
                        + buffer.mode + " primitives");
            }
            // Nothing reaches the GPU in this stub: a draw only checks the vertex count and adds
            // it to the tallies, where the game uploads and renders the buffer.
            drawn.merge(layer, buffer.vertices, Integer::sum);
        }

        /** Host-side (the game's draw()): flushes every layer still holding vertices. */
        public void drawAll() {
            for (class_1921 layer : List.copyOf(pending.keySet())) method_22994(layer);
        }

        /** Host-side: vertices drawn per layer name (layers sharing a name are added up). */
        public Map<String, Integer> drawnVerticesByName() {
            Map<String, Integer> byName = new LinkedHashMap<>();
            drawn.forEach((layer, count) -> byName.merge(layer.name(), count, Integer::sum));
            return byName;
        }

        /** Host-side: all vertices drawn since the last reset. */
        public int totalDrawnVertices() {
            return drawn.values().stream().mapToInt(Integer::intValue).sum();
        }

        /** Host-side: forgets the counts (pending vertices stay). */
        public void resetCounts() {
            drawn.clear();
        }

        /** One layer's buffer: counts vertices and checks each one got every element of the layer's vertex format. */
        private static final class Buffer implements class_4588 {
            private final class_1921 layer;
            private final List<String> required;
            private final VertexFormat.class_5596 mode;
            private final Set<String> current = new HashSet<>();
            private final Vector3f scratch = new Vector3f();
            private boolean started;
            int vertices;

            Buffer(class_1921 layer) {
                this.layer = layer;
                VertexFormat format = layer.setup().pipeline().getVertexFormat();
                this.required = format == null ? List.of("Position") : format.elements();
                this.mode = layer.setup().pipeline().getVertexFormatMode();
            }

            @Override
            public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                finish();
                matrix.transformPosition(x, y, z, scratch);
                // This stub rejects a non-finite position, which the game's buffer takes without a
                // check.
                if (!Float.isFinite(scratch.x) || !Float.isFinite(scratch.y) || !Float.isFinite(scratch.z)) {
                    throw new IllegalArgumentException(layer + ": vertex position is not finite: " + scratch);
                }
                started = true;
                current.add("Position");
                vertices++;
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                return element("UV0");
            }

            @Override
            public class_4588 method_39415(int argb) {
                return element("Color");
            }

            private class_4588 element(String name) {
                if (!started) throw new IllegalStateException(layer + ": " + name + " given before any vertex");
                if (!required.contains(name)) {
                    throw new IllegalStateException(layer + ": its vertex format has no " + name + " element");
                }
                current.add(name);
                return this;
            }

            /** The previous vertex is complete when the next one starts or the buffer is drawn. */
            void finish() {
                if (started && !current.containsAll(required)) {
                    Set<String> missing = new HashSet<>(required);
                    missing.removeAll(current);
                    throw new IllegalStateException(layer + ": missing vertex elements " + missing);
                }
                current.clear();
                started = false;
            }
        }
    }
}
