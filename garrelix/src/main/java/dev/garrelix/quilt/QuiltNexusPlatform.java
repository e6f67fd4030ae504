/*
 * Adapts the mod menu to the Quilt loader, listing installed mods and opening their icons.
 * installedMods walks every mod the Fabric loader API reports, drops loader and game entries,
 * nested jars and API modules, and builds a descriptor for each remaining mod. iconStream tries
 * the Quilt loader API first and then the Fabric API. Each route tries the mod's declared icon
 * before a fixed list of fallback paths. Failures end in an empty result rather than an exception,
 * and the caller owns and must close any stream returned.
 */
package dev.garrelix.quilt;

import dev.garrelix.client.NexusClient;
import dev.garrelix.client.NexusPlatform;
import dev.garrelix.core.ModDescriptor;
import dev.garrelix.core.ModKind;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModEnvironment;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.fabricmc.loader.api.metadata.Person;

import org.quiltmc.loader.api.QuiltLoader;

final class QuiltNexusPlatform implements NexusPlatform {
    /**
     * Loader, game and runtime entries that are never shown as mods.
     */
    private static final Set<String> SYSTEM_IDS = Set.of("minecraft", "java", "fabricloader", "quilt_loader");

    @Override public String loaderName() { return "Quilt"; }

    @Override
    public List<ModDescriptor> installedMods() {
        final List<ModDescriptor> mods = new ArrayList<>();
        for (final ModContainer container : FabricLoader.getInstance().getAllMods()) {
            final ModMetadata metadata = container.getMetadata();
            // Skips system ids and any mod bundled inside another, whether reported through its
            // containing mod or a nested origin. It also skips API module ids starting with
            // "fabric-" or "quilt-". For example, "fabric-api-base" is dropped while "fabric-api"
            // itself is kept.
            if (SYSTEM_IDS.contains(metadata.getId()) || container.getContainingMod().isPresent()
                    || container.getOrigin().getKind() == ModOrigin.Kind.NESTED
                    || (metadata.getId().startsWith("fabric-") && !"fabric-api".equals(metadata.getId()))
                    || (metadata.getId().startsWith("quilt-") && !"quilted_fabric_api".equals(metadata.getId()))) {
                continue;
            }
            // Insertion order keeps homepage ahead of issues; no other contact entries are copied.
            final Map<String, String> links = new LinkedHashMap<>();
            metadata.getContact().get("homepage").ifPresent(value -> links.put("homepage", value));
            metadata.getContact().get("issues").ifPresent(value -> links.put("issues", value));
            final String description = metadata.getDescription();
            // Every listed mod is tagged USER. The first flag is true only when the declared
            // environment is CLIENT, and the second only for this mod's own id. The description
            // goes in twice, once shortened by summarize and once in full.
            mods.add(new ModDescriptor(
                    metadata.getId(),
                    metadata.getName(),
                    summarize(description),
                    description,
                    metadata.getVersion().getFriendlyString(),
                    loaderName(),
                    metadata.getAuthors().stream().map(Person::getName).toList(),
                    List.copyOf(metadata.getLicense()),
                    links,
                    ModKind.USER,
                    metadata.getEnvironment() == ModEnvironment.CLIENT,
                    NexusClient.MOD_ID.equals(metadata.getId()),
                    false
            ));
        }
        // Returned mutable and in the loader's iteration order.
        return mods;
    }

    @Override
    public Optional<InputStream> iconStream(final String modId, final int preferredSize) {
        // Quilt's own container lookup comes first; the Fabric route runs only when that finds
        // nothing.
        final Optional<InputStream> quiltIcon = openQuiltIcon(modId, preferredSize);
        if (quiltIcon.isPresent()) return quiltIcon;
        final Optional<ModContainer> container = FabricLoader.getInstance().getModContainer(modId);
        // An unknown mod id yields no container and so an empty result.
        return container.flatMap(value -> {
            final Optional<InputStream> declaredIcon = value.getMetadata().getIconPath(preferredSize)
                    .flatMap(declaredPath -> openFabricIcon(value, declaredPath));
            if (declaredIcon.isPresent()) return declaredIcon;
            for (final String iconPath : fallbackIconPaths(modId)) {
                final Optional<InputStream> icon = openFabricIcon(value, iconPath);
                if (icon.isPresent()) return icon;
            }
            return Optional.empty();
        });
    }

    private static Optional<InputStream> openQuiltIcon(final String modId, final int preferredSize) {
        try {
            final Optional<org.quiltmc.loader.api.ModContainer> container = QuiltLoader.getModContainer(modId);
            if (container.isEmpty()) {
                return Optional.empty();
            }
            // The declared path may be null or blank; openQuiltPath returns empty for both, so the
            // fallback paths are still tried.
            final String declaredPath = container.get().metadata().icon(preferredSize);
            final Optional<InputStream> declaredIcon = openQuiltPath(container.get(), declaredPath);
            if (declaredIcon.isPresent()) {
                return declaredIcon;
            }
            for (final String iconPath : fallbackIconPaths(modId)) {
                final Optional<InputStream> icon = openQuiltPath(container.get(), iconPath);
                if (icon.isPresent()) {
                    return icon;
                }
            }
            return Optional.empty();
        } catch (final RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<InputStream> openQuiltPath(
            final org.quiltmc.loader.api.ModContainer container,
            final String iconPath
    ) {
        if (iconPath == null || iconPath.isBlank()) {
            return Optional.empty();
        }
        try {
            final Path path = container.getPath(iconPath);
            // Missing paths and directories give empty rather than an open failure.
            if (!Files.isRegularFile(path)) {
                return Optional.empty();
            }
            return Optional.of(Files.newInputStream(path));
        } catch (final IOException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<InputStream> openFabricIcon(final ModContainer container, final String iconPath) {
        if (iconPath == null || iconPath.isBlank()) {
            return Optional.empty();
        }
        // findPath is empty when the container has no such file, which skips straight to the next
        // candidate.
        return container.findPath(iconPath).flatMap(path -> {
            if (!Files.isRegularFile(path)) return Optional.empty();
            try {
                return Optional.of(Files.newInputStream(path));
            } catch (final IOException ignored) {
                return Optional.empty();
            }
        });
    }

    /**
     * Tried in order and the first readable file wins. Mod-specific asset paths come before root
     * files, so for id "foo", assets/foo/icon.png is checked before icon.png.
     */
    private static List<String> fallbackIconPaths(final String modId) {
        return List.of(
                "assets/" + modId + "/icon.png",
                "assets/" + modId + "/logo.png",
                "assets/" + modId + "/textures/icon.png",
                "assets/" + modId + "/textures/gui/icon.png",
                "assets/" + modId + "/textures/gui/logo.png",
                "icon.png",
                "logo.png",
                "META-INF/icon.png",
                "META-INF/logo.png"
        );
    }

    /**
     * Builds a single-line summary capped at 150 characters. Null or blank input gives an empty
     * string. A 200-character description keeps its first 147 characters plus "…", 148 in all,
     * while one of exactly 150 is kept whole.
     */
    private static String summarize(final String description) {
        if (description == null || description.isBlank()) return "";
        final String value = description.replace('\n', ' ').strip();
        return value.length() <= 150 ? value : value.substring(0, 147) + "…";
    }
}
