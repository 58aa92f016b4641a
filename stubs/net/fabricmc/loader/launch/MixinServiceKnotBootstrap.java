// Stand-in for Fabric Loader's Mixin service bootstrap: names the service class to Mixin.
package net.fabricmc.loader.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinServiceKnotBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Knot";
    }

    @Override
    public String getServiceClassName() {
        return MixinServiceKnot.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
