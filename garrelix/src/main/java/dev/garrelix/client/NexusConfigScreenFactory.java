/*
 * Builds one mod's configuration screen, given the screen to return to.
 */
package dev.garrelix.client;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface NexusConfigScreenFactory {
    Screen create(Screen parent);
}
