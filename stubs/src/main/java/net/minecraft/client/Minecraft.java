// Stand-in for the game client: the one instance, its screen, font, window, languages and
// textures. Tasks from other threads run on the client thread at its next tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;

public final class Minecraft {
    private static volatile Minecraft instance;
    public final Font font = new Font();
    public Screen screen;
    private final Window window;
    private final LanguageManager languageManager;
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread clientThread = Thread.currentThread();

    public Minecraft(Window window, String language) {
        this.window = window;
        this.languageManager = new LanguageManager(language);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One client tick: queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        // A tick here only runs queued tasks and fires END_CLIENT_TICK; in the game with Fabric
        // API, START_CLIENT_TICK also fires, and the world, screen and input are updated.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
