// Stand-in for Minecraft's UniformType (net.minecraft.class_10789): the kind of a pipeline uniform.
package net.minecraft;

public enum class_10789 {
    // A std140 uniform block backed by a GPU buffer.
    field_60031
}
