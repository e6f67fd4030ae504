// Stand-in for Fabric Loader's mod author.
package net.fabricmc.loader.api.metadata;

@FunctionalInterface
public interface Person {
    String getName();
}
