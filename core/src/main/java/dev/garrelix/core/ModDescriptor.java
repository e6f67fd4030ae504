/*
 * Immutable record of one installed mod, normalized in the compact constructor so every text field
 * is stripped and non-blank and every collection is an unmodifiable copy. ModSearchEngine reads
 * its kind and flags when filtering and matches query terms against searchableText, while the text
 * helpers give display strings with placeholders for empty lists.
 */
package dev.garrelix.core;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public record ModDescriptor(
        String id,
        String name,
        String summary,
        String description,
        String version,
        String loader,
        List<String> authors,
        List<String> licenses,
        Map<String, String> links,
        ModKind kind,
        boolean clientOnly,
        boolean configurable,
        boolean updateAvailable
) {
    /**
     * Order matters here: name falls back to the already normalized id, and description falls back
     * to the already normalized summary, so an id of " Sodium " with a blank name gives both id
     * and name "sodium".
     */
    public ModDescriptor {
        id = normalizeId(id);
        name = fallback(name, id);
        summary = fallback(summary, "");
        description = fallback(description, summary);
        version = fallback(version, "unknown");
        loader = fallback(loader, "unknown");
        // List.copyOf and Map.copyOf throw on null elements, keys or values, so callers must not
        // pass them.
        authors = List.copyOf(Objects.requireNonNullElse(authors, List.of()));
        licenses = List.copyOf(Objects.requireNonNullElse(licenses, List.of()));
        links = Map.copyOf(Objects.requireNonNullElse(links, Map.of()));
        kind = Objects.requireNonNullElse(kind, ModKind.USER);
    }

    public String searchableText() {
        return String.join(
                " ",
                name,
                id,
                summary,
                description,
                version,
                loader,
                String.join(" ", authors)
        ).toLowerCase(Locale.ROOT);
    }

    public String authorsText() {
        return authors.isEmpty() ? "Unknown" : String.join(", ", authors);
    }

    public String licensesText() {
        return licenses.isEmpty() ? "Unspecified" : String.join(", ", licenses);
    }

    public String link(String type) {
        return links.get(type);
    }

    private static String normalizeId(String value) {
        String normalized = fallback(value, "unknown").strip().toLowerCase(Locale.ROOT);
        return normalized.isEmpty() ? "unknown" : normalized;
    }

    private static String fallback(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value.strip();
    }
}
