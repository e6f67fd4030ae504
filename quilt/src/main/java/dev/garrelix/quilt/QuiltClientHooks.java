/*
 * A daemon thread polls every 50 ms and, when no earlier task is still pending, hands one tick to
 * the client's execute. Each tick first checks for a fresh press of N to open NexusClient. It then
 * watches the current class_437 screen, and when the screen object or its size changes, it adds a
 * NexusLogoButton to class_442 or class_429 screens through a protected method found by
 * reflection. Of the static fields, only TASK_QUEUED is touched by the poller; the rest are used
 * only inside tick.
 */
package dev.garrelix.quilt;

import dev.garrelix.client.NexusClient;
import dev.garrelix.client.ui.NexusLogoButton;
import dev.garrelix.client.ui.GarreLixScreen;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4068;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_442;
import org.lwjgl.glfw.GLFW;

final class QuiltClientHooks {
	/**
	 * Set by the poller and cleared in the task's finally block, so a tick that throws cannot
	 * block all later ticks.
	 */
	private static final AtomicBoolean TASK_QUEUED = new AtomicBoolean();
	/**
	 * Stays null when no declared method matches, and attachLogo then does nothing.
	 */
	private static final Method ADD_RENDERABLE = findAddRenderable();
	/**
	 * Together with the size below, this lets the button be added once per screen object and size
	 * rather than on every tick.
	 */
	private static class_437 lastScreen;
	private static int lastWidth = -1, lastHeight = -1;
	private static boolean keyWasDown;

	private QuiltClientHooks() {}

	static void start() {
		final Thread bridge = new Thread(QuiltClientHooks::pollLoop, "Mods List Quilt bridge");
		// Daemon, so this thread does not keep the JVM alive on shutdown.
		bridge.setDaemon(true);
		bridge.start();
		System.out.println("[Mods List] Quilt standalone bridge ready");
	}

	// Background poller that schedules at most one pending tick on the client thread at a time.
	private static void pollLoop() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				final class_310 client = class_310.method_1551();
				// A null client skips this round and retries after the sleep.
				if (client != null && TASK_QUEUED.compareAndSet(false, true)) {
					client.execute(() -> {
						try { tick(client); } finally { TASK_QUEUED.set(false); }
					});
				}
				Thread.sleep(50);
			} catch (InterruptedException interrupted) {
				// Restoring the flag makes the loop condition end the thread.
				Thread.currentThread().interrupt();
			} catch (RuntimeException ignored) {
				// If the failure happened after the flag was set, no queued task will clear it, so
				// it is reset here.
				TASK_QUEUED.set(false);
			}
		}
	}

	private static void tick(class_310 client) {
		final boolean keyDown = class_3675.method_15987(client.method_22683().method_4490(), GLFW.GLFW_KEY_N);
		// Opens only on the press edge, not every poll while N is held, not over an already
		// open menu and not while a text field has the focus.
		if (keyDown && !keyWasDown && !(client.field_1755 instanceof GarreLixScreen)
			&& !(client.field_1755 != null && client.field_1755.method_25399() instanceof class_342)) {
			NexusClient.open(client, client.field_1755);
		}
		// Updated on every tick, even when nothing opened, so the next tick sees only a new press
		// as an edge.
		keyWasDown = keyDown;

		final class_437 screen = client.field_1755;
		if (screen == null) {
			// Forgetting the screen means that showing the same screen object again later attaches
			// a new button.
			lastScreen = null;
			return;
		}
		if (screen == lastScreen && screen.field_22789 == lastWidth && screen.field_22790 == lastHeight) return;
		lastScreen = screen;
		lastWidth = screen.field_22789;
		lastHeight = screen.field_22790;
		if (screen instanceof class_442 || screen instanceof class_429) attachLogo(client, screen);
	}

	private static void attachLogo(class_310 client, class_437 screen) {
		if (ADD_RENDERABLE == null) return;
		try {
			// The button is placed at x = width - 36. For example, width 320 gives 284, and with
			// size 28 it ends at 312, leaving an 8 px right margin at y 8. Its callback passes
			// this screen as the parent.
			ADD_RENDERABLE.invoke(screen, new NexusLogoButton(screen.field_22789 - 36, 8, 28, () -> NexusClient.open(client, screen)));
			System.out.println("[Mods List] Added Quilt menu button");
		} catch (ReflectiveOperationException ignored) {}
	}

	// Locates the screen's protected generic "add renderable widget" method by its signature.
	private static Method findAddRenderable() {
		for (Method method : class_437.class.getDeclaredMethods()) {
			// Candidates must be protected, take exactly one class_364 and return class_364.
			if (!Modifier.isProtected(method.getModifiers()) || method.getParameterCount() != 1
				|| method.getParameterTypes()[0] != class_364.class
				|| method.getReturnType() != class_364.class) continue;
			final var variables = method.getTypeParameters();
			// Of those, only a method with a single type variable bounded by class_4068 is
			// accepted.
			if (variables.length == 1 && Arrays.stream(variables[0].getBounds()).anyMatch(bound -> bound == class_4068.class)) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}
}
