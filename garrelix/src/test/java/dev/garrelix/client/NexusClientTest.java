/*
 * Checks how NexusClient picks a mod's config screen. A registered factory comes first, then the
 * platform, and the client's own id gets a built-in settings screen. The platform stub answers
 * only for platform and both, and lists no mods.
 */
package dev.garrelix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garrelix.core.ModDescriptor;
import dev.garrelix.core.NexusPreferences;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NexusClientTest {
    @TempDir
    Path dir;

    @Test
    void aRegisteredFactoryComesBeforeThePlatformsScreen() {
        Screen platformScreen = new Screen(Component.literal("Platform")) { };
        NexusClient.initialize(new NexusPlatform() {
            @Override
            public String loaderName() {
                return "Test";
            }

            @Override
            public List<ModDescriptor> installedMods() {
                return List.of();
            }

            @Override
            public Optional<Screen> configScreen(String modId, Screen parent) {
                return "platform".equals(modId) || "both".equals(modId) ? Optional.of(platformScreen) : Optional.empty();
            }
        }, NexusPreferences.load(dir.resolve("prefs.properties")));
        // The platform also covers both, so the assertion below shows that the registered factory
        // takes precedence.
        NexusClient.registerConfigScreen("both", parent -> new Screen(Component.literal("Registered")) { });
        // A factory that returns null still counts as registered.
        NexusClient.registerConfigScreen("none", parent -> null);

        assertEquals("Registered", NexusClient.configScreen("both", null).orElseThrow().getTitle().getString());
        assertEquals(platformScreen, NexusClient.configScreen("platform", null).orElseThrow());
        // garrelix gets the built-in settings screen although the stub platform returns nothing
        // for it.
        assertEquals("Mods List Settings", NexusClient.configScreen("garrelix", null).orElseThrow().getTitle().getString());
        assertTrue(NexusClient.configScreen("none", null).isEmpty());
        // canConfigure is true for none although configScreen is empty for it; an id known to
        // neither source gives false.
        assertTrue(NexusClient.canConfigure("platform") && NexusClient.canConfigure("none"));
        assertFalse(NexusClient.canConfigure("other"));
    }
}
