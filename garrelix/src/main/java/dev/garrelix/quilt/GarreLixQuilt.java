/*
 * Client entry point: it hands NexusClient the Quilt platform adapter and preferences loaded from
 * nexus-menu.properties in the loader's config directory. It then starts the background polling
 * hooks.
 */
package dev.garrelix.quilt;

import dev.garrelix.client.NexusClient;
import dev.garrelix.core.NexusPreferences;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class GarreLixQuilt implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        final FabricLoader loader = FabricLoader.getInstance();
        NexusClient.initialize(
                new QuiltNexusPlatform(),
                NexusPreferences.load(loader.getConfigDir().resolve("nexus-menu.properties"))
        );
        QuiltClientHooks.start();
    }
}
