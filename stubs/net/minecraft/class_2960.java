// Stand-in for Minecraft's Identifier (net.minecraft.class_2960): "namespace:path" resource id with value equality.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    /** Sent as its "namespace:path" string. */
    public static final class_9139<class_2540, class_2960> field_48267 = new class_9139<>() {
        @Override
        public class_2960 decode(class_2540 buf) {
            return method_60654(buf.method_10800(32767));
        }

        @Override
        public void encode(class_2540 buf, class_2960 value) {
            buf.method_10788(value.toString(), 32767);
        }
    };

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        // The game rejects ids outside these characters; so does the stand-in, to catch typos.
        if (!namespace.matches("[a-z0-9_.-]+")) {
            // A bad id throws IllegalArgumentException in this stub, while the game throws its own
            // InvalidIdentifierException instead.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of identifier: " + namespace + ":" + path);
        }
        if (!path.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Identifier.of(namespace, path). */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** Identifier.of("namespace:path"); no colon means the "minecraft" namespace. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace, which fails the check here, whereas the game
        // falls back to the "minecraft" namespace.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
