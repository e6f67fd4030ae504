/*
 * Filters and ranks mod descriptors for a raw query string. search parses the query with
 * SearchQuery, drops mods rejected by the selected filter or by the query's directives, then
 * scores the remaining mods against the free-text terms and returns them best first.
 */
package dev.garrelix.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ModSearchEngine {
    public List<ModDescriptor> search(
            List<ModDescriptor> source,
            String rawQuery,
            ModFilter filter,
            Set<String> favorites
    ) {
        SearchQuery query = SearchQuery.parse(rawQuery);
        List<ScoredMod> matches = new ArrayList<>();

        for (ModDescriptor mod : source) {
            if (!passesFilter(mod, filter, favorites) || !passesDirectives(mod, query, favorites)) {
                continue;
            }

            // A negative score means some term is missing from the searchable text; with no terms
            // every surviving mod scores 0.
            int score = score(mod, query.terms());
            if (score >= 0) {
                matches.add(new ScoredMod(mod, score));
            }
        }

        // Ties on score fall back to case-insensitive name and then id, so results keep a stable
        // order across calls.
        matches.sort(Comparator
                .comparingInt(ScoredMod::score).reversed()
                .thenComparing(match -> match.mod().name(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(match -> match.mod().id())
        );
        return matches.stream().map(ScoredMod::mod).toList();
    }

    private static boolean passesFilter(ModDescriptor mod, ModFilter filter, Set<String> favorites) {
        return switch (filter) {
            case ALL -> true;
            case USER -> mod.kind() == ModKind.USER;
            case LIBRARY -> mod.kind() == ModKind.LIBRARY;
            case SYSTEM -> mod.kind() == ModKind.SYSTEM;
            case CONFIGURABLE -> mod.configurable();
            case FAVORITES -> favorites.contains(mod.id());
        };
    }

    private static boolean passesDirectives(ModDescriptor mod, SearchQuery query, Set<String> favorites) {
        if (query.librariesOnly() && mod.kind() != ModKind.LIBRARY) return false;
        if (query.systemOnly() && mod.kind() != ModKind.SYSTEM) return false;
        if (query.configurableOnly() && !mod.configurable()) return false;
        if (query.updatesOnly() && !mod.updateAvailable()) return false;
        if (query.favoritesOnly() && !favorites.contains(mod.id())) return false;

        String loader = mod.loader().toLowerCase(Locale.ROOT);
        // Every loader: value must appear as a substring of the lowercased loader, e.g. loader:fab
        // matches "fabric".
        if (query.loaders().stream().anyMatch(value -> !loader.contains(value))) return false;

        // Authors are checked against authorsText, so a mod with no authors is matched by
        // fragments of "unknown" such as @unk.
        String authorText = mod.authorsText().toLowerCase(Locale.ROOT);
        return query.authors().stream().allMatch(authorText::contains);
    }

    private static int score(ModDescriptor mod, List<String> terms) {
        if (terms.isEmpty()) {
            return 0;
        }

        String id = mod.id().toLowerCase(Locale.ROOT);
        String name = mod.name().toLowerCase(Locale.ROOT);
        String searchable = mod.searchableText();
        int score = 0;

        // Each term adds points for its best match, highest first: for id "sodium" and name
        // "Sodium Extra", term "sodium" gets 120 while "extra" gets 45 because it only lies inside
        // the name, total 165.
        for (String term : terms) {
            if (!searchable.contains(term)) {
                return -1;
            }

            if (id.equals(term)) {
                score += 120;
            } else if (name.equals(term)) {
                score += 110;
            } else if (id.startsWith(term)) {
                score += 80;
            } else if (name.startsWith(term)) {
                score += 70;
            } else if (name.contains(term)) {
                score += 45;
            } else {
                score += 15;
            }
        }

        return score;
    }

    private record ScoredMod(ModDescriptor mod, int score) {
    }
}
