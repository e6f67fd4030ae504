/*
 * Parses the raw search box text into free-text terms, author and loader filters and boolean
 * directive flags for ModSearchEngine. parse lowercases each token from tokenize and classifies it
 * by prefix or exact keyword; anything unrecognized becomes a term.
 */
package dev.garrelix.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public record SearchQuery(
        List<String> terms,
        List<String> authors,
        List<String> loaders,
        boolean librariesOnly,
        boolean systemOnly,
        boolean configurableOnly,
        boolean updatesOnly,
        boolean favoritesOnly
) {
    /**
     * Immutable copies; the lists must be non-null, which parse always provides.
     */
    public SearchQuery {
        terms = List.copyOf(terms);
        authors = List.copyOf(authors);
        loaders = List.copyOf(loaders);
    }

    public static SearchQuery parse(String raw) {
        List<String> terms = new ArrayList<>();
        List<String> authors = new ArrayList<>();
        List<String> loaders = new ArrayList<>();
        boolean librariesOnly = false;
        boolean systemOnly = false;
        boolean configurableOnly = false;
        boolean updatesOnly = false;
        boolean favoritesOnly = false;

        for (String token : tokenize(raw == null ? "" : raw)) {
            String value = token.strip().toLowerCase(Locale.ROOT);
            if (value.isEmpty()) continue;

            // A bare "@" or "loader:" fails the length check and falls through to become an
            // ordinary term.
            if (value.startsWith("@") && value.length() > 1) {
                authors.add(value.substring(1));
            } else if (value.startsWith("loader:") && value.length() > "loader:".length()) {
                loaders.add(value.substring("loader:".length()));
            } else if (value.equals("#library") || value.equals("#libraries") || value.equals("!library")) {
                librariesOnly = true;
            } else if (value.equals("#system") || value.equals("!system")) {
                systemOnly = true;
            } else if (value.equals("#config") || value.equals("!config")) {
                configurableOnly = true;
            } else if (value.equals("#update") || value.equals("#updates") || value.equals("!update")) {
                updatesOnly = true;
            } else if (value.equals("#favorite") || value.equals("#favorites") || value.equals("!favorite") || value.equals("!fav")) {
                favoritesOnly = true;
            } else {
                terms.add(value);
            }
        }

        return new SearchQuery(
                terms,
                authors,
                loaders,
                librariesOnly,
                systemOnly,
                configurableOnly,
                updatesOnly,
                favoritesOnly
        );
    }

    private static List<String> tokenize(String raw) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;

        for (int index = 0; index < raw.length(); index++) {
            char character = raw.charAt(index);
            // Quotes can also open mid-token: ab"c d" gives the single token abc d.
            if (character == '"') {
                quoted = !quoted;
                continue;
            }

            if (Character.isWhitespace(character) && !quoted) {
                flush(tokens, current);
            } else {
                current.append(character);
            }
        }

        flush(tokens, current);
        return tokens;
    }

    private static void flush(List<String> tokens, StringBuilder current) {
        // Skips empty buffers so repeated spaces or an empty pair of quotes produce no token.
        if (!current.isEmpty()) {
            tokens.add(current.toString());
            current.setLength(0);
        }
    }
}
