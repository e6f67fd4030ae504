// Stand-in for Fabric API's key binding helper: registers the mapping so its presses count.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        return KeyMapping.register(mapping);
    }
}
