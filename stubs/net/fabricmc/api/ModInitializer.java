// Stand-in for Fabric Loader's ModInitializer (net.fabricmc.api.ModInitializer): the mod's main entry point.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
