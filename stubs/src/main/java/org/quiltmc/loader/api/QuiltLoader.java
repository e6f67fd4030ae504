// Stand-in for Quilt Loader's API over the same mods as the loader stand-in.
package org.quiltmc.loader.api;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

public final class QuiltLoader {
    private QuiltLoader() {
    }

    public static Optional<ModContainer> getModContainer(String id) {
        return FabricLoader.getInstance().getModContainer(id).map(ModContainer::new);
    }
}
