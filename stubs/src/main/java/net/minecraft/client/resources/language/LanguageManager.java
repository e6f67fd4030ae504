// Stand-in for the game's language manager: the selected language code.
package net.minecraft.client.resources.language;

public final class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }
}
