// Stand-in for Fabric Loader's ClientModInitializer (net.fabricmc.api.ClientModInitializer): the mod's client entry point.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
