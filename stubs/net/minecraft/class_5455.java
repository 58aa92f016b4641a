// Stand-in for Minecraft's DynamicRegistryManager (net.minecraft.class_5455): the world's registry
// lookup, passed through to recipe crafting. The stand-in's registries are static, so it holds nothing.
package net.minecraft;

public final class class_5455 {
    static final class_5455 INSTANCE = new class_5455();

    private class_5455() {
    }
}
