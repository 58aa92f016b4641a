// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.class_746): the local player as the client sees it.
// In single-player it mirrors the server player, so identity, position and rotation are read from that player.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    private final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.getNameString());
        this.serverPlayer = serverPlayer;
    }

    /** getId: the same network id as the server player. */
    @Override
    public int method_5628() {
        return serverPlayer.method_5628();
    }

    /** getUuid */
    @Override
    public UUID method_5667() {
        return serverPlayer.method_5667();
    }

    /** getEntityPos */
    @Override
    public class_243 method_73189() {
        return serverPlayer.method_73189();
    }

    /** getLerpedPos */
    @Override
    public class_243 method_30950(float tickDelta) {
        return serverPlayer.method_30950(tickDelta);
    }

    /** getEyePos */
    @Override
    public class_243 method_33571() {
        return serverPlayer.method_33571();
    }

    /** getCameraPosVec */
    @Override
    public class_243 method_5836(float tickDelta) {
        return serverPlayer.method_5836(tickDelta);
    }

    /** getYaw */
    @Override
    public float method_36454() {
        return serverPlayer.method_36454();
    }

    /** getPitch */
    @Override
    public float method_36455() {
        return serverPlayer.method_36455();
    }

    /** Host-side: the server player this client player mirrors. */
    public class_3222 serverPlayer() {
        return serverPlayer;
    }
}
