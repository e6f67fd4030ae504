/*
 * Starts one Quilt game in a temporary game directory before all tests and drives it through Host
 * commands, checking the rendered frame text after each step. The first test opens and closes the
 * menu with N, resizes the window to see the logo button follow the right edge, reaches the
 * options screen and returns to the menu through the logo, and checks that N typed into a focused
 * text field goes into the field. The second test reads the installed mod list through NexusClient
 * and checks ids, metadata and the configurable flag, then checks icon lookup through
 * QuiltNexusPlatform. Both tests share the same static host and game.
 */
package dev.garrelix.quilt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garrelix.Host;
import dev.garrelix.client.NexusClient;
import dev.garrelix.core.ModDescriptor;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Quilt start's jobs, driven through the host as a player would. One game for the class: the
 * polling bridge, like the game, lives as long as the JVM.
 */
class QuiltJobsTest {
    @TempDir
    static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(gameDir, "quilt");
    }

    @Test
    void startOpensOnNAndAttachesTheLogoAgainAfterResize() {
        // The hook places the button at width minus 36, so x 818 means the title screen starts 854
        // wide.
        assertTrue(host.frame.contains("widget NexusLogoButton 818,8 28x28"), host.frame);
        assertTrue(host.run("key N").startsWith("== GarreLixScreen"), host.frame);
        assertTrue(host.frame.contains("6 installed • Quilt"), host.frame);
        // The hook opens nothing for N while the menu is showing, so ESCAPE must then land back on
        // the title screen.
        host.run("key N", "key ESCAPE");
        assertTrue(host.frame.startsWith("== TitleScreen"), host.frame);
        assertTrue(host.preferences().contains("rememberSearch=true"));

        host.run("resize 1000 500");
        // The new size makes the hook attach the button again, at 1000 - 36 = 964.
        assertTrue(host.frame.contains("widget NexusLogoButton 964,8 28x28"), host.frame);
        host.run("click 500 205");
        assertTrue(host.frame.startsWith("== OptionsScreen") && host.frame.contains("NexusLogoButton 964,8"), host.frame);
        host.run("click 975 20");
        assertTrue(host.frame.startsWith("== GarreLixScreen"), host.frame);

        host.client.setScreen(new Screen(Component.literal("Chat")) {
            @Override
            protected void init() {
                // With an edit box focused the hook skips N, so the keystroke must reach the field
                // as the text "n".
                setFocused(addRenderableWidget(new EditBox(font, 4, 4, 200, 20, Component.empty())));
            }
        });
        host.run("key N", "type n");
        assertTrue(host.frame.startsWith("== : Chat ==") && host.frame.contains("text \"n\""), host.frame);
    }

    @Test
    void installedModsFollowTheQuiltRules() throws Exception {
        Map<String, ModDescriptor> mods = NexusClient.mods().stream()
                .collect(Collectors.toMap(ModDescriptor::id, mod -> mod));
        assertEquals(Set.of("configured", "fabric-api", "fallback", "mapper", "garrelix", "mixinextras"), mods.keySet());
        ModDescriptor mapper = mods.get("mapper");
        assertEquals("Draws maps. Shares waypoints.", mapper.summary());
        assertEquals(Set.of("homepage", "issues"), mapper.links().keySet());
        assertEquals("Quilt", mapper.loader());
        assertEquals(Set.of("garrelix"), mods.values().stream()
                .filter(ModDescriptor::configurable).map(ModDescriptor::id).collect(Collectors.toSet()));

        QuiltNexusPlatform platform = new QuiltNexusPlatform();
        try (var icon = platform.iconStream("fallback", 128).orElseThrow()) {
            assertEquals("logo", new String(icon.readAllBytes()).strip());
        }
        assertTrue(platform.iconStream("mapper", 128).isPresent());
        assertTrue(platform.iconStream("configured", 128).isEmpty());
    }
}
