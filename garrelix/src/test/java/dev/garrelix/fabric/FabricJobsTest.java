/*
 * End-to-end tests of the Fabric start. Each test launches a fresh client through Host in its own
 * temporary game folder and drives it with clicks, keys, scrolls and typing. It then checks the
 * text frame and the saved preferences file. The tests cover the logo buttons and N key, the set
 * of listed mods, icons and their release, list layout, search, filter tabs, favorites, config
 * screens, settings and the stored search.
 */
package dev.garrelix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garrelix.Host;
import dev.garrelix.client.NexusClient;
import dev.garrelix.core.ModDescriptor;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Fabric start's jobs, driven through the host as a player would. */
class FabricJobsTest {
    /**
     * The logo button as it appears in a frame: a 28-pixel square at 818,8 with an empty label and
     * the open tooltip.
     */
    static final String LOGO = "widget NexusLogoButton 818,8 28x28 \"\" tooltip \"Open Mods List\"";
    /**
     * The point 830,20 lies inside that square, which spans 818 to 846 across and 8 to 36 down.
     */
    static final String OPEN_LOGO = "click 830 20";
    /**
     * Rows start at y 135 and are 50 pixels apart, so Mapper, the fifth name, is drawn at 335 and
     * a click at y 340 selects it.
     */
    static final String MAPPER_ROW = "click 40 340";
    static final String FAVORITE_BUTTON = "click 400 160";

    @TempDir
    Path gameDir;
    Host host;

    /**
     * A new client for every test, so no screen or preference carries over.
     */
    @BeforeEach
    void start() throws Exception {
        host = Host.start(gameDir, "fabric");
    }

    @Test
    void startAddsLogoButtonsAndTheOpenKey() {
        assertTrue(host.frame.startsWith("== TitleScreen") && host.frame.contains(LOGO), host.frame);
        assertTrue(host.run(OPEN_LOGO).startsWith("== GarreLixScreen: Mods List"), host.frame);
        assertTrue(host.run("key ESCAPE").startsWith("== TitleScreen"), host.frame);
        // The click at 427,200 opens the options screen, which gets the logo button too.
        assertTrue(host.run("click 427 200").startsWith("== OptionsScreen") && host.frame.contains(LOGO), host.frame);
        host.run(OPEN_LOGO, "key ESCAPE");
        assertTrue(host.frame.startsWith("== OptionsScreen"), host.frame);
        // Closing the list writes the preferences file, which holds the default
        // rememberSearch=true.
        assertTrue(host.preferences().contains("rememberSearch=true"));

        // These steps leave all menus, so the next check presses N with no screen open.
        assertEquals("== in game ==", host.run("key ESCAPE", "click 427 175"));
        assertTrue(host.run("key N").startsWith("== GarreLixScreen"), host.frame);
        // With no screen open before, Escape goes back to the game.
        assertEquals("== in game ==", host.run("key ESCAPE"));
    }

    @Test
    void installedModsFollowTheFabricRules() {
        Map<String, ModDescriptor> mods = NexusClient.mods().stream()
                .collect(Collectors.toMap(ModDescriptor::id, mod -> mod));
        // Ids starting with fabric- or quilt- stay in this list, as do fabric-api and this mod's
        // own id, garrelix.
        assertEquals(Set.of("configured", "fabric-api", "fallback", "fabric-foo", "mapper", "garrelix", "quilt-base"),
                mods.keySet());
        ModDescriptor mapper = mods.get("mapper");
        // Here the short summary differs from the full description.
        assertEquals("Draws maps.", mapper.summary());
        assertEquals("Draws maps. Shares waypoints.", mapper.description());
        assertEquals(Set.of("homepage", "issues", "sources"), mapper.links().keySet());
        assertEquals("h", mapper.link("homepage"));
        assertEquals("Fabric", mapper.loader());
        // A long description is cut to 147 characters, the five of "Long " plus 142 letters,
        // followed by an ellipsis.
        assertEquals("Long " + "a".repeat(142) + "…", mods.get("fabric-foo").summary());
        // Only the test mod with a declared config screen and this mod itself are configurable.
        assertEquals(Set.of("configured", "garrelix"), mods.values().stream()
                .filter(ModDescriptor::configurable).map(ModDescriptor::id).collect(Collectors.toSet()));
    }

    @Test
    void iconsLoadFallBackAndAreReleased() throws Exception {
        // The icon stream is closed by try-with-resources; its content, logo, shows that the
        // fallback icon was found.
        try (var icon = new FabricNexusPlatform(Set.of()).iconStream("fallback", 128).orElseThrow()) {
            assertEquals("logo", new String(icon.readAllBytes()).strip());
        }
        // No icon file is found for configured, so the result is empty.
        assertTrue(new FabricNexusPlatform(Set.of()).iconStream("configured", 128).isEmpty());

        host.run(OPEN_LOGO);
        // The mapper icon is uploaded as a 34-pixel dynamic texture beside its row.
        assertTrue(host.frame.contains("33,332 texture garrelix:dynamic/mod_icon/mapper 34x34"), host.frame);
        // Mods without an icon show two-letter initials instead.
        for (String initials : List.of("\"CO\"", "\"FA\"", "\"FF\"")) {
            assertTrue(host.frame.contains(initials), initials);
        }
        Identifier mapperIcon = Identifier.fromNamespaceAndPath("garrelix", "dynamic/mod_icon/mapper");
        assertNotNull(host.client.getTextureManager().getTexture(mapperIcon));
        host.run("key ESCAPE");
        // Closing the screen releases the texture, so the texture manager no longer has it.
        assertNull(host.client.getTextureManager().getTexture(mapperIcon));
    }

    @Test
    void browseShowsSortedRowsDetailsAndScrolls() {
        String frame = host.run(OPEN_LOGO);
        // The header counts installed mods and names the loader; the footer counts shown against
        // installed.
        assertTrue(frame.contains("17,29 text \"7 installed • Fabric\""), frame);
        assertTrue(frame.contains("14,463 text \"7 shown • 7 installed\""), frame);
        List<String> names = List.of("Configured", "Fabric API", "Fallback", "Foo Tools", "Mapper", "Mods List");
        for (int row = 0; row < names.size(); row++) {
            // Names are sorted alphabetically, each at x 76 and y 135 plus 50 per row.
            assertTrue(frame.contains("76," + (135 + row * 50) + " text \"" + names.get(row) + "\""), names.get(row));
        }
        // Mapper's second line, version and id, sits 16 pixels below its name.
        assertTrue(frame.contains("76,351 text \"2.0  •  mapper\""), frame);
        assertTrue(frame.contains("385,209 text \"No description provided.\""), frame);

        frame = host.run(MAPPER_ROW);
        // The details pane stacks name, id and version 17 pixels apart.
        assertTrue(frame.contains("452,85 text \"Mapper\"") && frame.contains("452,102 text \"mapper\"")
                && frame.contains("452,119 text \"2.0\""), frame);
        assertTrue(frame.contains("text \"Draws maps. Shares waypoints.\"") && frame.contains("text \"Ann, Bo\"")
                && frame.contains("text \"MIT, CC0\""), frame);
        // F toggles the selected Mapper as a favorite and draws a star at the height of its row.
        assertTrue(host.run("key F").contains("330,335 text \"★\""), host.frame);

        // Scrolling down one step moves the list by one row, so Fabric API, second before, is now
        // at the top; scrolling up restores Configured.
        assertTrue(host.run("scroll 100 200 -1").contains("76,135 text \"Fabric API\""), host.frame);
        assertTrue(host.run("scroll 100 200 1").contains("76,135 text \"Configured\""), host.frame);
    }

    @Test
    void searchFiltersAndRanksAsTyped() {
        // Slash focuses the search box, and the typed text is applied as it is entered.
        host.run(OPEN_LOGO, "key SLASH", "type map");
        assertTrue(host.frame.contains("1 shown • 7 installed") && host.frame.contains("76,135 text \"Mapper\""), host.frame);
        // Three backspaces clear map before an author search.
        host.run("key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type @fabricmc");
        assertTrue(host.frame.contains("1 shown") && host.frame.contains("76,135 text \"Fabric API\""), host.frame);
        // This appends a second term, zz. Every term must match, so nothing is shown and the empty
        // message appears.
        host.run("type  zz");
        assertTrue(host.frame.contains("No installed mods match your search") && host.frame.contains("0 shown"), host.frame);
    }

    @Test
    void filterTabsShowFavoritesAndConfigurable() {
        // The tab at x 90 is favorites, empty before any mod is marked.
        host.run(OPEN_LOGO, "click 90 105");
        assertTrue(host.frame.contains("0 shown • 7 installed"), host.frame);
        // The tab at x 160 is configurable, and the one at x 40 shows all.
        host.run("click 160 105");
        assertTrue(host.frame.contains("2 shown") && host.frame.contains("text \"Configured\"")
                && host.frame.contains("text \"Mods List\""), host.frame);
        host.run("click 40 105");
        assertTrue(host.frame.contains("7 shown"), host.frame);
    }

    @Test
    void favoritesAreSavedAtOnceAndSurviveARestart() throws Exception {
        host.run(OPEN_LOGO, MAPPER_ROW, FAVORITE_BUTTON);
        assertTrue(host.frame.contains("text \"★ Favorite\""), host.frame);
        // The favorite is in the file at once, before the screen closes.
        assertTrue(host.preferences().contains("favorites=mapper"), host.preferences());

        // A second client starts on the same folder; Host skips the mods already copied.
        Host restarted = Host.start(gameDir, "fabric");
        restarted.run(OPEN_LOGO, "click 90 105");
        assertTrue(restarted.frame.contains("76,135 text \"Mapper\"") && restarted.frame.contains("1 shown"),
                restarted.frame);
        // Only Mapper is listed under favorites, and F removes it, leaving the favorites entry
        // empty.
        restarted.run("key F");
        assertTrue(restarted.preferences().contains("favorites=\n"), restarted.preferences());
    }

    @Test
    void configureOpensTheRegisteredScreenAndReturns() {
        host.run(OPEN_LOGO);
        assertTrue(host.frame.contains("text \"Configure\""), host.frame);
        // The frame starts with an empty class name because the config screen is an anonymous
        // class.
        assertTrue(host.run("click 560 160").startsWith("== : Configured Settings"), host.frame);
        // Escape returns to the list, which is the parent given to the factory.
        assertTrue(host.run("key ESCAPE").startsWith("== GarreLixScreen"), host.frame);

        // This factory is registered while the game is already running.
        NexusClient.registerConfigScreen("mapper", parent -> new Screen(Component.literal("Mapper Options")) { });
        host.run(MAPPER_ROW);
        assertFalse(host.frame.contains("text \"Configure\""), host.frame);
        // Enter opens the registered screen for the selected Mapper row.
        assertTrue(host.run("key ENTER").startsWith("== : Mapper Options"), host.frame);
    }

    @Test
    void settingsToggleAndSaveAtOnce() {
        // Typing mods leaves this mod's own row, which is selected and opened with Enter into its
        // settings screen.
        host.run(OPEN_LOGO, "click 40 390", "key SLASH", "type mods", "click 40 140", "key ENTER");
        assertTrue(host.frame.startsWith("== NexusSettingsScreen: Mods List Settings"), host.frame);
        host.run("click 427 222");
        // Each toggle is saved to the file as soon as it is clicked.
        assertTrue(host.frame.contains("\"Compact rows: On\"") && host.preferences().contains("compactRows=true"));
        // The search typed before opening settings is already in the file.
        assertTrue(host.preferences().contains("lastSearch=mods"), host.preferences());
        host.run("click 427 254");
        assertTrue(host.frame.contains("\"Remember search: Off\"") && host.preferences().contains("rememberSearch=false"));
        // Turning rememberSearch off also clears lastSearch in the file.
        assertTrue(host.preferences().contains("lastSearch=\n"), host.preferences());

        host.run("click 427 293");
        // Compact rows move Fabric API to 71,177, unlike the regular layout with x 76 and 50-pixel
        // rows.
        assertTrue(host.frame.startsWith("== GarreLixScreen") && host.frame.contains("71,177 text \"Fabric API\""),
                host.frame);
        host.run("key SLASH", "type map", "key ESCAPE", OPEN_LOGO);
        // With remember off, the search typed before closing is gone on reopening, and the box
        // shows its placeholder.
        assertTrue(host.frame.contains("text \"Search by name, ID, author...\""), host.frame);
    }

    @Test
    void closeStoresTheSearchAndReturnsToTheParent() {
        // Escape stores the typed search and returns to the title screen that opened the list.
        host.run(OPEN_LOGO, "key SLASH", "type maps", "key ESCAPE");
        assertTrue(host.frame.startsWith("== TitleScreen"), host.frame);
        assertTrue(host.preferences().contains("lastSearch=maps"), host.preferences());
        host.run(OPEN_LOGO);
        // On reopening, the stored search is back in the box and filters the list to one row.
        assertTrue(host.frame.contains("504,25 text \"maps\"") && host.frame.contains("1 shown"), host.frame);
    }
}
