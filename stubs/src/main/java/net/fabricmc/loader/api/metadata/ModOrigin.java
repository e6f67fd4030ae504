// Stand-in for Fabric Loader's mod origin: found on a path, or nested in another mod.
package net.fabricmc.loader.api.metadata;

public record ModOrigin(Kind getKind) {
    public enum Kind {
        PATH,
        NESTED,
        UNKNOWN
    }
}
