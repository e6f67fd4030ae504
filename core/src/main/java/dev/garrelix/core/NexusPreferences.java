/*
 * Keeps the client's favorite mod ids, compact-row setting and remembered search in a properties
 * file at the given path. load builds an instance from the file, or defaults when the file is
 * missing, and every setter except setLastSearch writes the whole state back through save at once.
 * lastSearch is only kept while rememberSearch is on; turning it off clears it.
 */
package dev.garrelix.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

public final class NexusPreferences {
    private final Path path;
    /**
     * Insertion-ordered so the saved favorites list keeps the order ids were added.
     */
    private final Set<String> favorites = new LinkedHashSet<>();
    private boolean compactRows;
    private boolean rememberSearch = true;
    private String lastSearch = "";

    private NexusPreferences(Path path) {
        this.path = path;
    }

    public static NexusPreferences load(Path path) {
        NexusPreferences preferences = new NexusPreferences(path);
        if (!Files.isRegularFile(path)) {
            return preferences;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(path)) {
            properties.load(reader);
            // Favorites are stored as one comma-separated value; blanks from stray or trailing
            // commas are dropped.
            Arrays.stream(properties.getProperty("favorites", "").split(","))
                    .map(String::strip)
                    .filter(value -> !value.isEmpty())
                    .forEach(preferences.favorites::add);
            preferences.compactRows = Boolean.parseBoolean(properties.getProperty("compactRows", "false"));
            preferences.rememberSearch = Boolean.parseBoolean(properties.getProperty("rememberSearch", "true"));
            // A stored search is ignored when rememberSearch is false, even if the file still
            // holds one.
            preferences.lastSearch = preferences.rememberSearch
                    ? properties.getProperty("lastSearch", "")
                    : "";
        } catch (IOException ignored) {
            // Unreadable preferences keep whatever was loaded so far.
        }
        return preferences;
    }

    public Set<String> favorites() {
        // Returns an unmodifiable snapshot, so later toggles don't change sets already handed out.
        return Set.copyOf(favorites);
    }

    public boolean isFavorite(String modId) {
        return favorites.contains(modId);
    }

    public void toggleFavorite(String modId) {
        // remove returns false when the id was absent, so one call either adds or removes it.
        if (!favorites.remove(modId)) {
            favorites.add(modId);
        }
        save();
    }

    public boolean compactRows() {
        return compactRows;
    }

    public void setCompactRows(boolean compactRows) {
        this.compactRows = compactRows;
        save();
    }

    public boolean rememberSearch() {
        return rememberSearch;
    }

    public void setRememberSearch(boolean rememberSearch) {
        this.rememberSearch = rememberSearch;
        if (!rememberSearch) {
            lastSearch = "";
        }
        save();
    }

    public String lastSearch() {
        return lastSearch;
    }

    public void setLastSearch(String lastSearch) {
        this.lastSearch = rememberSearch ? lastSearch : "";
    }

    public void save() {
        Properties properties = new Properties();
        properties.setProperty("favorites", String.join(",", favorites));
        properties.setProperty("compactRows", Boolean.toString(compactRows));
        properties.setProperty("rememberSearch", Boolean.toString(rememberSearch));
        // Properties.store escapes special characters, so searches with spaces or equals signs
        // read back unchanged.
        properties.setProperty("lastSearch", rememberSearch ? lastSearch : "");

        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                properties.store(writer, "Mods List client preferences");
            }
        } catch (IOException ignored) {
            // Save failures are ignored.
        }
    }
}
