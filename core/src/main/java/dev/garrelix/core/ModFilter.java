/*
 * Mod list filter choices, each with a translation key; ModSearchEngine.passesFilter matches three
 * of them against ModKind and the rest against the configurable flag or favorites.
 */
package dev.garrelix.core;

public enum ModFilter {
    ALL("filter.garrelix.all"),
    USER("filter.garrelix.user"),
    LIBRARY("filter.garrelix.library"),
    SYSTEM("filter.garrelix.system"),
    CONFIGURABLE("filter.garrelix.configurable"),
    FAVORITES("filter.garrelix.favorites");

    private final String translationKey;

    ModFilter(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }
}
