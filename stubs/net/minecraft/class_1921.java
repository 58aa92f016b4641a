// Stand-in for Minecraft's RenderLayer (net.minecraft.class_1921): a named render setup that vertices are drawn into.
package net.minecraft;

public final class class_1921 {
    private final String name;
    private final class_12247 setup;

    private class_1921(String name, class_12247 setup) {
        this.name = name;
        this.setup = setup;
    }

    /** of(name, setup): a new layer; layers are compared by identity, several may share a name. */
    public static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name, setup);
    }

    // Host-side readers.
    public String name() { return name; }
    public class_12247 setup() { return setup; }

    @Override
    public String toString() {
        return setup.textures().isEmpty() ? name : name + setup.textures().values();
    }
}
