/*
 * Client entry point that connects the shared Nexus client to Fabric. It first collects
 * config-screen entrypoints, then builds the platform with that set and loads preferences from the
 * loader's config directory. After that it registers an open key, bound to N by default, and adds
 * a logo button to the title and options screens. The set has to be complete before the platform
 * is built, because the platform copies it.
 */
package dev.garrelix.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import dev.garrelix.client.NexusClient;
import dev.garrelix.client.NexusConfigScreenFactory;
import dev.garrelix.client.ui.NexusLogoButton;
import dev.garrelix.core.NexusPreferences;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class GarreLixFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        final FabricLoader loader = FabricLoader.getInstance();
        final Set<String> configurableMods = discoverConfigFactories(loader);
        // The mod's own id is added even without an entrypoint, so its descriptor is flagged
        // configurable.
        configurableMods.add(NexusClient.MOD_ID);

        NexusClient.initialize(
                new FabricNexusPlatform(configurableMods),
                NexusPreferences.load(loader.getConfigDir().resolve("nexus-menu.properties")));

        final KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(NexusClient.MOD_ID, "controls"));
        final KeyMapping openKey = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "key.garrelix.open",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_N,
                category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Draining in a loop handles every press queued since the last tick, and each one
            // opens the menu with the current screen as parent.
            while (openKey.consumeClick()) {
                NexusClient.open(client, client.screen);
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof TitleScreen || screen instanceof OptionsScreen) {
                // The x position is measured from the right edge, so a scaled width of 427 gives x
                // = 391; the button opens the menu with this screen as parent.
                Screens.getButtons(screen).add(new NexusLogoButton(
                        scaledWidth - 36,
                        8,
                        28,
                        () -> NexusClient.open(client, screen)));
            }
        });
    }

    /**
     * Each entrypoint under the "garrelix" key is registered against the id of the mod that
     * provides it. A mod with several entrypoints registers each one in turn, while the set holds
     * its id once. The set is a mutable HashSet so the caller can add to it.
     */
    private static Set<String> discoverConfigFactories(final FabricLoader loader) {
        final Set<String> configurableMods = new HashSet<>();
        loader.getEntrypointContainers("garrelix", NexusConfigScreenFactory.class)
                .forEach(entrypoint -> {
                    final String modId = entrypoint.getProvider().getMetadata().getId();
                    NexusClient.registerConfigScreen(modId, entrypoint.getEntrypoint());
                    configurableMods.add(modId);
                });
        return configurableMods;
    }
}
