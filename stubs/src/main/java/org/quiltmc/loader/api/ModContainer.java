// Stand-in for Quilt Loader's mod container: its icon declaration and paths inside its root.
package org.quiltmc.loader.api;

import java.nio.file.Path;

public final class ModContainer {
    private final net.fabricmc.loader.api.ModContainer mod;

    ModContainer(net.fabricmc.loader.api.ModContainer mod) {
        this.mod = mod;
    }

    public ModMetadata metadata() {
        return size -> mod.getMetadata().getIconPath(size).orElse(null);
    }

    public Path getPath(String file) {
        return mod.getRoot().resolve(file);
    }
}
