// Stand-in for Minecraft's RegistryByteBuf (net.minecraft.class_9129): the packet buffer play payloads are coded with.
package net.minecraft;

public class class_9129 extends class_2540 {

    public class_9129() {
        super();
    }

    /** A buffer whose readable bytes are a copy of {@code bytes} (the receiving side). */
    public class_9129(byte[] bytes) {
        super(bytes);
    }
}
