// Stand-in for Fabric Loader's mod container: metadata, root folder or jar, origin and parent.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class ModContainer {
    private final ModMetadata metadata;
    private final Path root;
    private final ModContainer containingMod;
    private final ModMetadata quiltLoader;

    ModContainer(ModMetadata metadata, Path root, ModContainer containingMod, ModMetadata quiltLoader) {
        this.metadata = metadata;
        this.root = root;
        this.containingMod = containingMod;
        this.quiltLoader = quiltLoader;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    /** The mod's root: a folder, or a jar's file system; null for builtin mods. */
    public Path getRoot() {
        return root;
    }

    public Optional<Path> findPath(String file) {
        return root == null ? Optional.empty() : Optional.of(root.resolve(file)).filter(Files::exists);
    }

    public Optional<ModContainer> getContainingMod() {
        return Optional.ofNullable(containingMod);
    }

    public ModOrigin getOrigin() {
        return new ModOrigin(containingMod == null ? ModOrigin.Kind.PATH : ModOrigin.Kind.NESTED);
    }

    /** The mod's entrypoints for a key; in Quilt mode those of its quilt.mod.json where it has one. */
    List<String> entrypoints(String key, boolean quilt) {
        return (quilt && quiltLoader != null ? quiltLoader : metadata).entrypoints(key);
    }
}
