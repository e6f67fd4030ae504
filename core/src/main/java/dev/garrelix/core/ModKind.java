/*
 * Category of a mod, used by kind filters and directives; its keys match the same-named ModFilter
 * constants.
 */
package dev.garrelix.core;

public enum ModKind {
    USER("filter.garrelix.user"),
    LIBRARY("filter.garrelix.library"),
    SYSTEM("filter.garrelix.system");

    private final String translationKey;

    ModKind(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }
}
