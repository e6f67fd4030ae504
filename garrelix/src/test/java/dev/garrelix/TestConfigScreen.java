package dev.garrelix;

import dev.garrelix.client.NexusConfigScreenFactory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The config screen of the test mod "configured", declared under its garrelix entrypoint. */
public final class TestConfigScreen implements NexusConfigScreenFactory {
    @Override
    public Screen create(Screen parent) {
        return new Screen(Component.literal("Configured Settings")) {
            @Override
            public void onClose() {
                minecraft.setScreen(parent);
            }
        };
    }
}
