// Stand-in for the game's window: its GUI size and the keys held down now.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Window {
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        setGuiScaledSize(guiScaledWidth, guiScaledHeight);
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        guiScaledWidth = width;
        guiScaledHeight = height;
    }

    /**
     * Key state is set by hand here; the game reads it from GLFW instead.
     */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
