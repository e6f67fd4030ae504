// Stand-in for Fabric Loader's mod environment: client, server or both ("*").
package net.fabricmc.loader.api.metadata;

public enum ModEnvironment {
    CLIENT,
    SERVER,
    UNIVERSAL
}
