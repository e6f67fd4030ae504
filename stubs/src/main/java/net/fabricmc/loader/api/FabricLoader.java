// Stand-in for Fabric Loader (and, in Quilt mode, for Quilt Loader's view of the same mods): the
// builtin mods, each fabric.mod.json on the classpath and each jar or folder in <gameDir>/mods,
// their nested mods, and entrypoints created through one class loader over all mods.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static volatile FabricLoader instance;
    private final Path gameDir;
    private final boolean quilt;
    private final List<ModContainer> mods = new ArrayList<>();
    private final ClassLoader classLoader;

    private FabricLoader(Path gameDir, boolean quilt) throws IOException {
        this.gameDir = gameDir;
        this.quilt = quilt;
        // Builtin entries carry only an id here; the real loaders also give them names and
        // versions.
        for (String id : List.of("minecraft", "java", quilt ? "quilt_loader" : "fabricloader")) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            mods.add(new ModContainer(new ModMetadata(json, "builtin"), null, null, null));
        }
        ClassLoader parent = FabricLoader.class.getClassLoader();
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            addMod(root(classpathRoot(url)), null);
        }
        List<URL> urls = new ArrayList<>();
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> entries = Files.list(modsDir)) {
                for (Path entry : entries.sorted().toList()) {
                    if (Files.isDirectory(entry) || entry.toString().endsWith(".jar")) {
                        addMod(root(entry), null);
                        urls.add(entry.toUri().toURL());
                    }
                }
            }
        }
        classLoader = new URLClassLoader(urls.toArray(URL[]::new), parent);
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    /** Loads the mods of a new game; the instance that getInstance gives from now on. */
    public static FabricLoader load(Path gameDir, boolean quilt) throws IOException {
        instance = new FabricLoader(gameDir, quilt);
        return instance;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /**
     * Only resolves the path; Fabric Loader also creates the folder when it is missing.
     */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> containers = new ArrayList<>();
        for (ModContainer mod : mods) {
            for (String className : mod.entrypoints(key, quilt)) {
                try {
                    // Only a no-argument constructor is used here; Fabric's default language
                    // adapter also accepts static fields and method references.
                    Object entrypoint = Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
                    containers.add(new EntrypointContainer<>(type.cast(entrypoint), mod));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports a failed entrypoint as an EntrypointException, not an
                    // IllegalStateException.
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return containers;
    }

    private void addMod(Path root, ModContainer containingMod) throws IOException {
        Path file = root.resolve("fabric.mod.json");
        // A root with only a quilt.mod.json is skipped, even in Quilt mode, where Quilt Loader
        // would load it.
        if (!Files.isRegularFile(file)) {
            return;
        }
        JsonObject json = read(file);
        Path quiltFile = root.resolve("quilt.mod.json");
        ModMetadata quiltLoader = Files.isRegularFile(quiltFile)
                ? new ModMetadata(read(quiltFile).getAsJsonObject("quilt_loader"), "quilt") : null;
        ModContainer mod = new ModContainer(new ModMetadata(json, "fabric"), root, containingMod, quiltLoader);
        mods.add(mod);
        if (json.has("jars")) {
            for (JsonElement jar : json.getAsJsonArray("jars")) {
                addMod(root(root.resolve(jar.getAsJsonObject().get("file").getAsString())), mod);
            }
        }
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** A folder is its own root; a jar's root is the top of its file system. */
    private static Path root(Path path) throws IOException {
        return Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
    }

    /** The folder or jar that holds a fabric.mod.json found on the classpath. */
    private static Path classpathRoot(URL url) {
        try {
            if (url.getProtocol().equals("jar")) {
                String file = url.getPath();
                return Path.of(new URL(file.substring(0, file.indexOf("!/"))).toURI());
            }
            return Path.of(url.toURI()).getParent();
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
    }
}
