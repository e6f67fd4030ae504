/*
 * Shows a small settings screen with two toggle buttons, for compact rows and for remembering the
 * search, plus a done button, all drawn over a centered panel. Each toggle flips its preference in
 * the shared preferences object and relabels itself with the new on or off state. The browser
 * reads compact rows only in its init, so the change shows the next time it lays out.
 */
package dev.garrelix.client.ui;

import dev.garrelix.core.NexusPreferences;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class NexusSettingsScreen extends Screen {
    private final Screen parent;
    private final NexusPreferences preferences;

    public NexusSettingsScreen(Screen parent, NexusPreferences preferences) {
        super(NexusText.component("settings.garrelix.title"));
        this.parent = parent;
        this.preferences = preferences;
    }

    @Override
    protected void init() {
        // All three buttons are 210 wide and centered horizontally, with vertical offsets of 0, 32
        // and 71 from just above the screen middle.
        int x = width / 2 - 105;
        int y = height / 2 - 30;
        addRenderableWidget(Button.builder(compactLabel(), button -> {
            preferences.setCompactRows(!preferences.compactRows());
            // Rebuilds the label from the updated preference, so the on or off text matches the
            // new value.
            button.setMessage(compactLabel());
        }).bounds(x, y, 210, 24).build());
        addRenderableWidget(Button.builder(rememberLabel(), button -> {
            preferences.setRememberSearch(!preferences.rememberSearch());
            button.setMessage(rememberLabel());
        }).bounds(x, y + 32, 210, 24).build());
        addRenderableWidget(Button.builder(NexusText.component("gui.done"), button -> onClose())
                .bounds(x, y + 71, 210, 24).build());
    }

    private Component compactLabel() {
        return NexusText.component("settings.garrelix.compact",
                NexusText.string(preferences.compactRows() ? "options.on" : "options.off"));
    }

    private Component rememberLabel() {
        return NexusText.component("settings.garrelix.remember_search",
                NexusText.string(preferences.rememberSearch() ? "options.on" : "options.off"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in extractRenderState.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0x02070B10, 0x10070B10);
        // The 252 by 190 panel is centered and drawn before super, so the buttons render on top of
        // it.
        int panelX = width / 2 - 126;
        int panelY = height / 2 - 93;
        graphics.fill(panelX, panelY, panelX + 252, panelY + 190, 0x4A14232D);
        graphics.outline(panelX, panelY, 252, 190, 0x705B7A8A);
        graphics.centeredText(font, title, width / 2, panelY + 17, 0xFFF2F5F7);
        graphics.centeredText(font, NexusText.component("settings.garrelix.subtitle"),
                width / 2, panelY + 34, 0xFF98A8B2);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        minecraft.setScreen(parent);
    }
}
