// Stand-in for Minecraft's CustomPayload (net.minecraft.class_8710): a mod packet, named by its Id.
package net.minecraft;

public interface class_8710 {

    /** getId(): the channel this payload travels on. */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id: a channel name; equal ids name the same channel. */
    record class_9154<T extends class_8710>(class_2960 id) {
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
