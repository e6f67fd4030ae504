// Stand-in for the game's platform utilities: opening an address prints it, a browser is a device.
package net.minecraft.util;

import java.net.URI;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openUri(URI uri) {
            System.out.println("[host] open " + uri);
        }
    }
}
