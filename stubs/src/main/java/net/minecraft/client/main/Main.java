// The host start: plays the game's part. Loads the mods, calls their client entrypoints, shows the
// title screen, then reads commands from standard input, one a line, and prints each frame as text.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Map<String, Integer> KEYS = Map.of(
            "SLASH", GLFW.GLFW_KEY_SLASH, "ENTER", GLFW.GLFW_KEY_ENTER, "ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "TAB", GLFW.GLFW_KEY_TAB, "SPACE", GLFW.GLFW_KEY_SPACE,
            "UP", GLFW.GLFW_KEY_UP, "DOWN", GLFW.GLFW_KEY_DOWN);
    private static final long RUN_MILLIS = 200;
    private static final long HOLD_MILLIS = 120;
    private static int mouseX = -1;
    private static int mouseY = -1;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Minecraft client = start(args);
        System.out.println(frame(client));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.strip().equals("quit"); ) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                System.out.println(command(client, line));
            }
        }
    }

    /** Options --loader fabric|quilt, --gameDir, --lang, --width, --height; returns the started game. */
    public static Minecraft start(String... args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int index = 0; index + 1 < args.length; index += 2) {
            options.put(args[index].replaceFirst("^--", ""), args[index + 1]);
        }
        ClientTickEvents.END_CLIENT_TICK.clear();
        ScreenEvents.AFTER_INIT.clear();
        KeyMapping.resetAll();
        mouseX = -1;
        mouseY = -1;
        Minecraft client = new Minecraft(new Window(
                Integer.parseInt(options.getOrDefault("width", "854")),
                Integer.parseInt(options.getOrDefault("height", "480"))),
                options.getOrDefault("lang", "en_us"));
        FabricLoader loader = FabricLoader.load(Path.of(options.getOrDefault("gameDir", "run")),
                "quilt".equals(options.getOrDefault("loader", "fabric")));
        // Only "client" entrypoints are called, after the client object exists; Fabric Loader also
        // calls each "main" entrypoint first, and runs both from inside the client's constructor.
        for (EntrypointContainer<ClientModInitializer> entrypoint
                : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
            entrypoint.getEntrypoint().onInitializeClient();
        }
        client.setScreen(new TitleScreen());
        run(client, -1);
        return client;
    }

    /** Carries out one command line, runs the game for a short while and returns the frame. */
    public static String command(Minecraft client, String line) {
        String[] words = line.strip().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] numbers = rest.split("\\s+");
        Screen screen = client.screen;
        int heldKey = -1;
        switch (words[0]) {
            case "key" -> {
                String name = rest.toUpperCase(Locale.ROOT);
                heldKey = name.length() == 1 ? name.charAt(0) : KEYS.getOrDefault(name, -1);
                if (heldKey < 0) {
                    return "unknown key: " + rest;
                }
                client.getWindow().setKeyDown(heldKey, true);
                if (screen == null) {
                    KeyMapping.click(heldKey);
                } else {
                    screen.keyPressed(new KeyEvent(heldKey, 0, 0));
                }
            }
            case "type" -> rest.codePoints().forEach(codepoint -> {
                if (client.screen != null) {
                    client.screen.charTyped(new CharacterEvent(codepoint, 0));
                }
            });
            case "click" -> {
                mouseX = Integer.parseInt(numbers[0]);
                mouseY = Integer.parseInt(numbers[1]);
                if (screen != null) {
                    // No release event follows the press here, while the game sends one when the
                    // button goes up.
                    screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(numbers[0]);
                mouseY = Integer.parseInt(numbers[1]);
                if (screen != null) {
                    screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(numbers[2]));
                }
            }
            case "resize" -> {
                client.getWindow().setGuiScaledSize(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]));
                if (screen != null) {
                    screen.init(client, client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
                }
            }
            default -> {
                return "unknown command: " + line.strip()
                        + " (key NAME, type TEXT, click X Y, scroll X Y AMOUNT, resize W H, quit)";
            }
        }
        run(client, heldKey);
        return frame(client);
    }

    /** Draws the current screen and lists its heading, widgets, texts and textures, top to bottom. */
    public static String frame(Minecraft client) {
        Screen screen = client.screen;
        StringBuilder out = new StringBuilder();
        if (screen == null) {
            return out.append("== in game ==").toString();
        }
        out.append("== ").append(screen.getClass().getSimpleName()).append(": ")
                .append(screen.getTitle().getString()).append(" ==\n");
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractBackground(graphics, mouseX, mouseY, 0);
        screen.extractRenderState(graphics, mouseX, mouseY, 0);
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                out.append("widget ").append(widget.getClass().getSimpleName()).append(' ')
                        .append(widget.getX()).append(',').append(widget.getY()).append(' ')
                        .append(widget.getWidth()).append('x').append(widget.getHeight())
                        .append(" \"").append(widget.getMessage().getString()).append('"');
                if (widget.getTooltip() != null) {
                    out.append(" tooltip \"").append(widget.getTooltip().message().getString()).append('"');
                }
                out.append(widget.isFocused() ? " focused\n" : "\n");
            }
        }
        graphics.drawn().forEach(line -> out.append(line).append('\n'));
        return out.toString().stripTrailing();
    }

    /** Ticks every few ms for about 200 ms, holding a pressed key for the first part. */
    private static void run(Minecraft client, int heldKey) {
        long start = System.nanoTime();
        for (long elapsed = 0; elapsed < RUN_MILLIS; elapsed = (System.nanoTime() - start) / 1_000_000) {
            if (heldKey >= 0 && elapsed >= HOLD_MILLIS) {
                client.getWindow().setKeyDown(heldKey, false);
            }
            // Ticks come every 4 ms or so here, far more often than the game's 20 a second, so a
            // command runs at most about 50 ticks.
            client.tick();
            try {
                Thread.sleep(4);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (heldKey >= 0) {
            client.getWindow().setKeyDown(heldKey, false);
        }
    }
}
