/*
 * Loader-specific bridge that NexusClient asks for the loader name, installed mods, icons and
 * config screens; icons and config screens default to empty, so an implementation need only supply
 * the first two methods.
 */
package dev.garrelix.client;

import dev.garrelix.core.ModDescriptor;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;

public interface NexusPlatform {
    String loaderName();
    List<ModDescriptor> installedMods();

    default Optional<InputStream> iconStream(String modId, int preferredSize) {
        return Optional.empty();
    }

    /**
     * The parent may be null when NexusClient only checks whether a screen exists.
     */
    default Optional<Screen> configScreen(String modId, Screen parent) {
        return Optional.empty();
    }
}
