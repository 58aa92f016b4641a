// Stand-in for blaze3d's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): a named list of vertex elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    /** Host-side: element names in order, e.g. Position, UV0, Color. */
    public List<String> elements() {
        return elements;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for VertexFormat.DrawMode (net.minecraft.class_5596): how vertices group into primitives. */
    public enum class_5596 {
        // Four vertices per quad.
        field_27382(4),
        // Three vertices per triangle.
        TRIANGLES(3);

        private final int vertexCount;

        class_5596(int vertexCount) {
            this.vertexCount = vertexCount;
        }

        /** Host-side: vertices per primitive. */
        public int vertexCount() {
            return vertexCount;
        }
    }
}
