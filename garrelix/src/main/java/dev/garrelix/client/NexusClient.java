/*
 * Holds the client-wide state the mods list UI reads: a platform bridge, the user's preferences,
 * and a map of per-mod config screen factories. initialize must run before any query method,
 * because each of them calls ensureInitialized and throws IllegalStateException until both the
 * bridge and the preferences are set. Config screens are looked up in the registered factories
 * first and only then asked of the platform bridge. The mod list comes from the platform and is
 * sorted by name, ignoring case.
 */
package dev.garrelix.client;

import dev.garrelix.client.ui.GarreLixScreen;
import dev.garrelix.client.ui.NexusSettingsScreen;
import dev.garrelix.core.ModDescriptor;
import dev.garrelix.core.NexusPreferences;

import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class NexusClient {
    public static final String MOD_ID = "garrelix";

    /**
     * ConcurrentHashMap rejects null keys and values, so registering a null id or factory throws;
     * a second registration for the same id replaces the first.
     */
    private static final Map<String, NexusConfigScreenFactory> CONFIG_FACTORIES = new ConcurrentHashMap<>();
    private static NexusPlatform platform;
    private static NexusPreferences preferences;

    private NexusClient() {
    }

    /**
     * Registers this mod's own settings screen; the lambda reads the static preferences field when
     * the screen is built, so a later initialize call is picked up.
     */
    public static void initialize(NexusPlatform platformBridge, NexusPreferences clientPreferences) {
        platform = platformBridge;
        preferences = clientPreferences;
        registerConfigScreen(MOD_ID, parent -> new NexusSettingsScreen(parent, preferences));
    }

    public static void registerConfigScreen(String modId, NexusConfigScreenFactory factory) {
        CONFIG_FACTORIES.put(modId, factory);
    }

    /**
     * Does not check initialization itself; the new screen's own calls into this class will throw
     * if initialize has not run.
     */
    public static void open(Minecraft client, Screen parent) {
        client.setScreen(new GarreLixScreen(parent));
    }

    public static List<ModDescriptor> mods() {
        ensureInitialized();
        // Returns a new sorted list, e.g. "apple", "Banana", "cherry" stay in that order, where
        // natural String order would put "Banana" first.
        return platform.installedMods().stream()
            .sorted(Comparator.comparing(ModDescriptor::name, String.CASE_INSENSITIVE_ORDER))
            .toList();
    }

    public static NexusPreferences preferences() {
        ensureInitialized();
        return preferences;
    }

    public static String loaderName() {
        ensureInitialized();
        return platform.loaderName();
    }

    public static Optional<InputStream> iconStream(String modId, int preferredSize) {
        ensureInitialized();
        return platform.iconStream(modId, preferredSize);
    }

    public static boolean canConfigure(String modId) {
        ensureInitialized();
        // A registered factory counts even if it would return null; otherwise the platform is
        // probed with a null parent just to see whether a screen exists.
        return CONFIG_FACTORIES.containsKey(modId) || platform.configScreen(modId, null).isPresent();
    }

    public static Optional<Screen> configScreen(String modId, Screen parent) {
        ensureInitialized();
        NexusConfigScreenFactory factory = CONFIG_FACTORIES.get(modId);
        // A registered factory shadows any platform screen for the same id, and a null result from
        // it becomes an empty Optional.
        return factory == null ? platform.configScreen(modId, parent) : Optional.ofNullable(factory.create(parent));
    }

    private static void ensureInitialized() {
        if (platform == null || preferences == null) {
            throw new IllegalStateException("Mods List was opened before its platform bridge initialized");
        }
    }
}
