/*
 * Hooks the mod menu into the client without event callbacks. A daemon thread queues a tick onto
 * the client thread every 50 ms. Each tick opens the menu when N is pressed, and adds a logo
 * button to title and options screens when one appears or is resized. The static tracking fields
 * are read and written only inside tick, which runs on the client thread. Each call to start
 * launches another polling thread.
 */
package dev.garrelix.quilt;

import com.mojang.blaze3d.platform.InputConstants;

import dev.garrelix.client.NexusClient;
import dev.garrelix.client.ui.NexusLogoButton;
import dev.garrelix.client.ui.GarreLixScreen;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

final class QuiltClientHooks {
    /**
     * Set before a tick is queued and cleared once it has run, so a busy client thread never
     * builds up a backlog of queued ticks.
     */
    private static final AtomicBoolean TASK_QUEUED = new AtomicBoolean();
    /**
     * Resolved once when the class loads; a null result makes attachLogo do nothing for the whole
     * session.
     */
    private static final Method ADD_RENDERABLE = findAddRenderable();
    /**
     * The screen and size seen on the previous tick; a new screen instance or a changed width or
     * height triggers another button attachment. The -1 starting sizes match no real screen.
     */
    private static Screen lastScreen;
    private static int lastWidth = -1;
    private static int lastHeight = -1;
    /**
     * N's state on the previous tick, compared with the current state to detect the press edge.
     */
    private static boolean keyWasDown;

    private QuiltClientHooks() { }

    static void start() {
        final Thread bridge = new Thread(QuiltClientHooks::pollLoop, "Mods List Quilt bridge");
        // Daemon, so this thread does not keep the JVM alive when the game exits.
        bridge.setDaemon(true);
        bridge.start();
        System.out.println("[Mods List] Quilt standalone bridge ready");
    }

    // Schedules a tick on the client thread every 50 ms, with at most one pending at a time.
    private static void pollLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                final Minecraft client = Minecraft.getInstance();
                if (client != null && TASK_QUEUED.compareAndSet(false, true)) {
                    client.execute(() -> {
                        try {
                            tick(client);
                        } finally {
                            TASK_QUEUED.set(false);
                        }
                    });
                }
                Thread.sleep(50L);
            } catch (final InterruptedException interrupted) {
                // Restores the interrupt flag so the loop condition sees it and the thread ends.
                Thread.currentThread().interrupt();
            } catch (final RuntimeException ignored) {
                // A failure from getInstance or execute leaves no queued tick to clear the flag,
                // so it is cleared here; otherwise polling would stop for good.
                TASK_QUEUED.set(false);
            }
        }
    }

    private static void tick(final Minecraft client) {
        final boolean keyDown = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_N);
        // Fires only on the press edge of N, so holding the key opens the menu once, and never
        // while the menu is already showing or a text field has the focus.
        if (keyDown && !keyWasDown && !(client.screen instanceof GarreLixScreen)
                && !(client.screen != null && client.screen.getFocused() instanceof EditBox)) {
            NexusClient.open(client, client.screen);
        }
        // Recorded whether or not the menu opened, so keeping N held while the menu closes does
        // not reopen it.
        keyWasDown = keyDown;

        final Screen screen = client.screen;
        if (screen == null) {
            // Forgetting the screen means the same instance shown again later is treated as new
            // and gets its button again.
            lastScreen = null;
            return;
        }
        if (screen == lastScreen && screen.width == lastWidth && screen.height == lastHeight) {
            return;
        }
        lastScreen = screen;
        lastWidth = screen.width;
        lastHeight = screen.height;
        if (screen instanceof TitleScreen || screen instanceof OptionsScreen) {
            // Only these two screen types receive the button; every other screen is tracked but
            // left unchanged.
            attachLogo(client, screen);
        }
    }

    private static void attachLogo(final Minecraft client, final Screen screen) {
        if (ADD_RENDERABLE == null) {
            return;
        }
        try {
            // The button's position uses the screen's current width, which is why a resize re-runs
            // this. Its action opens the menu with the screen it was added to.
            ADD_RENDERABLE.invoke(screen, new NexusLogoButton(
                    screen.width - 36,
                    8,
                    28,
                    () -> NexusClient.open(client, screen)
            ));
            System.out.println("[Mods List] Added Quilt menu button");
        } catch (final ReflectiveOperationException ignored) {
        }
    }

    // Finds Screen's protected generic widget-adding method by its signature rather than its name.
    private static Method findAddRenderable() {
        // Only Screen's own declared methods are scanned, not inherited ones.
        for (final Method method : Screen.class.getDeclaredMethods()) {
            // A generic method's parameter and return type erase to its first bound, so this
            // matches a one-argument method over a type variable bounded first by
            // GuiEventListener.
            if (Modifier.isProtected(method.getModifiers())
                    && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == GuiEventListener.class
                    && method.getReturnType() == GuiEventListener.class) {
                final var variables = method.getTypeParameters();
                if (variables.length != 1) {
                    continue;
                }
                // Requiring Renderable among the bounds excludes methods of the same erased shape
                // that only register input listeners.
                final boolean renders = Arrays.stream(variables[0].getBounds())
                        .anyMatch(bound -> bound == Renderable.class);
                if (renders) {
                    // Needed because the method is protected and this class is not a Screen
                    // subclass.
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }
}
