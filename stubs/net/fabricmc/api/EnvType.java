// Stand-in for Fabric Loader's EnvType (net.fabricmc.api.EnvType): client or dedicated server.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
