// Stand-in for Minecraft's ClientWorld (net.minecraft.class_638): the client's view of the world. Server and client
// share one process (single-player), so it reads the server world's blocks and entities directly; no sync.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final class_3218 serverWorld;

    public class_638(class_310 client, class_3218 serverWorld) {
        super(serverWorld);
        this.client = client;
        this.serverWorld = serverWorld;
    }

    // Host-side readers.
    public class_310 client() { return client; }
    public class_3218 serverWorld() { return serverWorld; }
}
