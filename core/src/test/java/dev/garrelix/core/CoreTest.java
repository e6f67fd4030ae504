/*
 * Unit tests for the core layer, run with no game: SearchQuery parsing of directives,
 * ModSearchEngine filtering and ranking, NexusPreferences persistence and ModDescriptor
 * normalisation. Mod lists are built with the mod helper. Any preferences file lives under the
 * JUnit temporary directory, so each test starts from a missing file.
 */
package dev.garrelix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {
    /**
     * JUnit injects a fresh empty directory for each test, so a preferences file written by one
     * test is never seen by another.
     */
    @TempDir
    Path dir;

    /**
     * Fills the constructor's fixed slots: no summary, version 1.0, loader Fabric, no licenses or
     * links, and false for the flag before configurable. Kind may be null, which the descriptor
     * turns into USER.
     */
    static ModDescriptor mod(String id, String name, String description, List<String> authors,
            ModKind kind, boolean configurable, boolean update) {
        return new ModDescriptor(id, name, "", description, "1.0", "Fabric", authors, List.of(),
                Map.of(), kind, false, configurable, update);
    }

    @Test
    void libraryCallerSearchesAndKeepsPreferences() {
        // Both mods share one author, so only the favorite set can tell them apart in the search
        // below.
        List<ModDescriptor> mods = List.of(
                mod("sodium", "Sodium", "Fast rendering", List.of("jellysquid"), ModKind.USER, true, false),
                mod("lithium", "Lithium", "Game logic", List.of("jellysquid"), ModKind.USER, false, false));
        NexusPreferences preferences = NexusPreferences.load(dir.resolve("config/prefs.properties"));
        // The reload at the end of this test shows that the toggle reaches the file at once, with
        // no call to save.
        preferences.toggleFavorite("sodium");

        // The author text is lower-cased, and !fav counts as a favorites directive rather than a
        // term.
        SearchQuery query = SearchQuery.parse("@jelly !fav");
        assertEquals(List.of("jelly"), query.authors());
        assertTrue(query.favoritesOnly());
        // The author filter matches both mods by part of the author's name, and #favorite then
        // keeps only the one favorite.
        assertEquals(List.of(mods.get(0)),
                new ModSearchEngine().search(mods, "@jelly #favorite", ModFilter.ALL, preferences.favorites()));
        assertEquals(Set.of("sodium"), NexusPreferences.load(dir.resolve("config/prefs.properties")).favorites());
    }

    @Test
    void parseReadsEveryDirectiveAndItsSpellings() {
        for (String library : List.of("#library", "#libraries", "!library")) {
            // The spelling is passed as the failure message, so a failing assertion names the form
            // that was not recognised.
            assertTrue(SearchQuery.parse(library).librariesOnly(), library);
        }
        for (String system : List.of("#system", "!SYSTEM")) {
            // The upper-case !SYSTEM shows that directive words are matched without regard to
            // case.
            assertTrue(SearchQuery.parse(system).systemOnly(), system);
        }
        for (String config : List.of("#config", "!config")) {
            assertTrue(SearchQuery.parse(config).configurableOnly(), config);
        }
        for (String update : List.of("#update", "#updates", "!update")) {
            assertTrue(SearchQuery.parse(update).updatesOnly(), update);
        }
        for (String favorite : List.of("#favorite", "#favorites", "!favorite", "!fav")) {
            assertTrue(SearchQuery.parse(favorite).favoritesOnly(), favorite);
        }
        // Whitespace at both ends is dropped, loader: and @ values are lower-cased, and a quoted
        // phrase stays one term. A bare @, a loader: with no value and #fav, which is not one of
        // the favorite spellings, all stay plain terms.
        SearchQuery query = SearchQuery.parse("  Loader:Fabric @Bob \"Fast Maps\"  @ loader: #fav ");
        assertEquals(List.of("fabric"), query.loaders());
        assertEquals(List.of("bob"), query.authors());
        assertEquals(List.of("fast maps", "@", "loader:", "#fav"), query.terms());
        // A null query parses to an empty term list instead of failing.
        assertEquals(List.of(), SearchQuery.parse(null).terms());
    }

    @Test
    void filtersAndDirectivesNarrowTheList() {
        // Only this mod is configurable and flagged for an update, so #config #update below
        // selects it alone.
        ModDescriptor user = mod("alpha", "Alpha", "", List.of("Ann"), ModKind.USER, true, true);
        ModDescriptor library = mod("beta", "Beta", "", List.of(), ModKind.LIBRARY, false, false);
        ModDescriptor system = mod("gamma", "Gamma", "", List.of(), ModKind.SYSTEM, false, false);
        List<ModDescriptor> all = List.of(user, library, system);
        ModSearchEngine engine = new ModSearchEngine();
        Set<String> favorites = Set.of("beta");

        assertEquals(List.of(user), engine.search(all, "", ModFilter.USER, favorites));
        assertEquals(List.of(library), engine.search(all, "", ModFilter.LIBRARY, favorites));
        assertEquals(List.of(system), engine.search(all, "", ModFilter.SYSTEM, favorites));
        assertEquals(List.of(user), engine.search(all, "", ModFilter.CONFIGURABLE, favorites));
        assertEquals(List.of(library), engine.search(all, "", ModFilter.FAVORITES, favorites));
        // Directives narrow the list the same way the filter tabs do, with the filter left at ALL.
        assertEquals(List.of(library), engine.search(all, "#library", ModFilter.ALL, favorites));
        assertEquals(List.of(system), engine.search(all, "#system", ModFilter.ALL, favorites));
        // Several directives are combined, so a mod must meet each of them.
        assertEquals(List.of(user), engine.search(all, "#config #update", ModFilter.ALL, favorites));
        assertEquals(List.of(library), engine.search(all, "!fav", ModFilter.ALL, favorites));
        // The author Ann matches @ann regardless of case, and loader:fab matches the start of
        // Fabric.
        assertEquals(List.of(user), engine.search(all, "@ann loader:fab", ModFilter.ALL, favorites));
        // The two mods with no authors match @unknown while Ann's does not. The blank descriptor
        // below shows that authorless mods report Unknown as their author text.
        assertEquals(List.of(library, system), engine.search(all, "@unknown", ModFilter.ALL, favorites));
        // Every mod here has loader Fabric, so a quilt loader filter leaves none.
        assertEquals(List.of(), engine.search(all, "loader:quilt", ModFilter.ALL, favorites));
    }

    @Test
    void scoringRanksByTierThenNameThenId() {
        ModDescriptor exactId = mod("map", "Zeta", "", List.of(), null, false, false);
        ModDescriptor exactName = mod("zz", "Map", "", List.of(), null, false, false);
        ModDescriptor idPrefix = mod("mapper", "Yak", "", List.of(), null, false, false);
        ModDescriptor namePrefix = mod("xx", "Maple", "", List.of(), null, false, false);
        ModDescriptor nameContains = mod("ww", "Big Map", "", List.of(), null, false, false);
        ModDescriptor elsewhere = mod("vv", "Other", "draws a map", List.of(), null, false, false);
        ModDescriptor missing = mod("uu", "None", "", List.of(), null, false, false);
        ModSearchEngine engine = new ModSearchEngine();
        // Ranking order is exact id, exact name, id prefix, name prefix, name contains, then a
        // match in other text such as the description. The mod that matches nothing is dropped.
        // The input is given in reverse order and the query in upper case, so neither input order
        // nor case decides the result.
        assertEquals(List.of(exactId, exactName, idPrefix, namePrefix, nameContains, elsewhere),
                engine.search(List.of(missing, elsewhere, nameContains, namePrefix, idPrefix, exactName, exactId),
                        "MAP", ModFilter.ALL, Set.of()));
        // Each term must match: absent matches nothing, so even the exact-id mod is dropped.
        assertEquals(List.of(), engine.search(List.of(exactId), "map absent", ModFilter.ALL, Set.of()));

        ModDescriptor bravoB = mod("b", "bravo", "", List.of(), null, false, false);
        ModDescriptor bravoA = mod("a", "Bravo", "", List.of(), null, false, false);
        ModDescriptor alpha = mod("c", "alpha", "", List.of(), null, false, false);
        // With an empty query all mods stay and sort by name ignoring case, then by id: alpha
        // comes first, then the two bravo mods with a before b.
        assertEquals(List.of(alpha, bravoA, bravoB),
                engine.search(List.of(bravoB, bravoA, alpha), "", ModFilter.ALL, Set.of()));
    }

    @Test
    void preferencesDefaultRoundTripAndForgetSearch() throws Exception {
        Path file = dir.resolve("nested/prefs.properties");
        // The file and its nested directory do not exist yet; load returns defaults and creates
        // nothing.
        NexusPreferences defaults = NexusPreferences.load(file);
        assertEquals(Set.of(), defaults.favorites());
        assertFalse(defaults.compactRows());
        assertTrue(defaults.rememberSearch());
        assertEquals("", defaults.lastSearch());
        assertFalse(Files.exists(file));

        defaults.toggleFavorite("a");
        defaults.toggleFavorite("b");
        // Toggling a twice removes it again, leaving only b.
        defaults.toggleFavorite("a");
        defaults.setCompactRows(true);
        defaults.setLastSearch("maps");
        // save creates the missing nested directory, since the reload below reads the file back.
        defaults.save();
        NexusPreferences loaded = NexusPreferences.load(file);
        assertEquals(Set.of("b"), loaded.favorites());
        assertTrue(loaded.compactRows());
        assertEquals("maps", loaded.lastSearch());

        // Turning rememberSearch off clears the stored search, and later setLastSearch calls then
        // have no effect.
        loaded.setRememberSearch(false);
        assertEquals("", loaded.lastSearch());
        loaded.setLastSearch("ignored");
        assertEquals("", loaded.lastSearch());
        // In this hand-written file, rememberSearch=false makes lastSearch load as empty even
        // though the file holds a value. Favorites are trimmed, with blank and duplicate entries
        // dropped.
        Files.writeString(file, "rememberSearch=false\nlastSearch=old\nfavorites= x, ,x,y\n");
        NexusPreferences forgetting = NexusPreferences.load(file);
        assertEquals("", forgetting.lastSearch());
        // Favorites is a set with no fixed order, so it is sorted before comparing.
        assertEquals(List.of("x", "y"), List.copyOf(forgetting.favorites()).stream().sorted().toList());

        Path unreadable = dir.resolve("bad.properties");
        // A file the loader cannot read falls back to all defaults, so compactRows stays false
        // even though the file sets it true.
        Files.write(unreadable, "compactRows=true\n\u00FF".getBytes(StandardCharsets.ISO_8859_1));
        assertFalse(NexusPreferences.load(unreadable).compactRows());
    }

    @Test
    void descriptorNormalisesItsFields() {
        // Argument order is id, name, summary, description, version, loader, authors, licenses,
        // links, kind and three flags. Every text slot here is null, blank or empty.
        ModDescriptor blank = new ModDescriptor(null, " ", null, "  ", "", null, null, null, null,
                null, false, false, false);
        assertEquals("unknown", blank.id());
        assertEquals("unknown", blank.name());
        assertEquals("", blank.description());
        assertEquals("unknown", blank.version());
        assertEquals(ModKind.USER, blank.kind());
        // Null authors and licenses give placeholder texts rather than empty strings.
        assertEquals("Unknown", blank.authorsText());
        assertEquals("Unspecified", blank.licensesText());

        ModDescriptor mod = new ModDescriptor("  My.Mod ", null, " Short. ", null, "2", "Quilt",
                List.of("A", "B"), List.of("MIT", "GPL"), Map.of("homepage", "h"), ModKind.LIBRARY,
                true, true, false);
        // The id is trimmed and lower-cased, and the null name falls back to that id.
        assertEquals("my.mod", mod.id());
        assertEquals("my.mod", mod.name());
        // The summary is trimmed, and the null description takes the summary.
        assertEquals("Short.", mod.description());
        assertEquals("A, B", mod.authorsText());
        assertEquals("MIT, GPL", mod.licensesText());
        assertEquals("h", mod.link("homepage"));
        // Searchable text joins the lower-cased id, name, summary, description, version, loader
        // and authors with spaces. Licenses and links are left out.
        assertEquals("my.mod my.mod short. short. 2 quilt a b", mod.searchableText());
    }
}
