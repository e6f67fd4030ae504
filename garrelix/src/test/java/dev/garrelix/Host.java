/*
 * Prepares a game folder by copying the bundled test mods into its mods directory, then starts the
 * client on it with the chosen loader and extra options. It keeps the text frame that the client
 * reports after the start and after each command.
 */
package dev.garrelix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/** Starts the host stand-in on a game folder with the test mods in its mods/ and drives it. */
public final class Host {
    public final Path gameDir;
    public final Minecraft client;
    /**
     * Latest screen as text; run replaces it after each command.
     */
    public String frame;

    private Host(Path gameDir, Minecraft client) {
        this.gameDir = gameDir;
        this.client = client;
        this.frame = Main.frame(client);
    }

    public static Host start(Path gameDir, String loader, String... options) throws Exception {
        Path mods = Path.of(Host.class.getResource("/testmods").toURI());
        try (Stream<Path> files = Files.walk(mods)) {
            for (Path file : files.toList()) {
                Path target = gameDir.resolve("mods").resolve(mods.relativize(file).toString());
                // Existing files are skipped because Files.copy would fail on them, which lets a
                // second Host start on the same folder. The walk visits the root first and copies
                // it as the empty mods directory, before any of its files.
                if (Files.notExists(target)) {
                    Files.copy(file, target);
                }
            }
        }
        // Loader and game folder come first, then the caller's options.
        String[] arguments = Stream.concat(Stream.of("--loader", loader, "--gameDir", gameDir.toString()),
                Stream.of(options)).toArray(String[]::new);
        return new Host(gameDir, Main.start(arguments));
    }

    public String run(String... commands) {
        for (String command : commands) {
            frame = Main.command(client, command);
        }
        return frame;
    }

    public String preferences() {
        try {
            // An IOException is rethrown unchecked, so tests need not declare it.
            return Files.readString(gameDir.resolve("config/nexus-menu.properties"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
