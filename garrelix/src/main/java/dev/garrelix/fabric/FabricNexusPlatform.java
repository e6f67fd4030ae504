/*
 * Supplies the Fabric side of the client's mod list. It walks every mod the Fabric loader reports,
 * drops loader internals, nested jars and Fabric API submodules, and turns each remaining mod's
 * metadata into a ModDescriptor. Icons are looked up by mod id when asked for, first at the path
 * the metadata declares and then at a fixed list of usual asset paths. The set of mods that have a
 * config screen is fixed at construction and only read afterwards.
 */
package dev.garrelix.fabric;

import dev.garrelix.client.NexusPlatform;
import dev.garrelix.core.ModDescriptor;
import dev.garrelix.core.ModKind;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModEnvironment;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.fabricmc.loader.api.metadata.Person;

@Environment(EnvType.CLIENT)
final class FabricNexusPlatform implements NexusPlatform {
    private static final Set<String> SYSTEM_IDS = Set.of("minecraft", "java", "fabricloader");
    private static final Set<String> EMBEDDED_RUNTIME_IDS = Set.of("mixinextras");
    /**
     * Copied at construction, so later changes to the caller's set do not change which descriptors
     * are flagged configurable.
     */
    private final Set<String> configurableMods;

    FabricNexusPlatform(final Set<String> configurableMods) {
        this.configurableMods = Set.copyOf(configurableMods);
    }

    @Override
    public String loaderName() {
        return "Fabric";
    }

    @Override
    public List<ModDescriptor> installedMods() {
        final List<ModDescriptor> mods = new ArrayList<>();
        for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
            final var metadata = container.getMetadata();
            final String id = metadata.getId();
            if (!isUserFacing(container)) {
                continue;
            }
            final List<String> authors = metadata.getAuthors().stream()
                    .map(Person::getName)
                    .toList();
            final List<String> licenses = List.copyOf(metadata.getLicense());
            // A LinkedHashMap keeps the links in homepage, issues, sources order, and contact keys
            // a mod does not declare are left out.
            final Map<String, String> links = new LinkedHashMap<>();
            addLink(metadata, links, "homepage");
            addLink(metadata, links, "issues");
            addLink(metadata, links, "sources");

            final String description = metadata.getDescription();
            // Every descriptor is tagged USER with the last flag false. The client-only flag is
            // true only for an exact CLIENT environment, so a mod declared for both sides gets
            // false.
            mods.add(new ModDescriptor(
                    id,
                    metadata.getName(),
                    summarize(description),
                    description,
                    metadata.getVersion().getFriendlyString(),
                    loaderName(),
                    authors,
                    licenses,
                    links,
                    ModKind.USER,
                    metadata.getEnvironment() == ModEnvironment.CLIENT,
                    configurableMods.contains(id),
                    false));
        }
        return mods;
    }

    @Override
    public Optional<InputStream> iconStream(final String modId, final int preferredSize) {
        // The declared icon for preferredSize wins; if it is absent or cannot be opened, the first
        // fallback path that opens is used, and an unknown mod id gives empty. The stream is
        // returned open and nothing here closes it.
        return FabricLoader.getInstance().getModContainer(modId).flatMap(container ->
                container.getMetadata().getIconPath(preferredSize)
                        .flatMap(declaredPath -> openIcon(container, declaredPath))
                        .or(() -> fallbackIconPaths(modId).stream()
                                .map(path -> openIcon(container, path))
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .findFirst()));
    }

    private static Optional<InputStream> openIcon(
            final ModContainer container,
            final String iconPath) {
        // Blank paths are rejected before any lookup in the mod's files.
        if (iconPath == null || iconPath.isBlank()) {
            return Optional.empty();
        }
        return container.findPath(iconPath).flatMap(path -> {
            // Directories, missing entries and I/O failures all come back empty rather than
            // thrown, so the caller's fallback search just moves on to the next path.
            if (!Files.isRegularFile(path)) {
                return Optional.empty();
            }
            try {
                return Optional.of(Files.newInputStream(path));
            } catch (IOException ignored) {
                return Optional.empty();
            }
        });
    }

    /**
     * Tried in order: the mod's own assets folder, then the jar root, then META-INF; the first one
     * that opens is used.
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
                "META-INF/logo.png");
    }

    private static void addLink(
            final ModMetadata metadata,
            final Map<String, String> links,
            final String key) {
        metadata.getContact().get(key).ifPresent(value -> links.put(key, value));
    }

    private static boolean isUserFacing(final ModContainer container) {
        final String id = container.getMetadata().getId();
        if (SYSTEM_IDS.contains(id) || EMBEDDED_RUNTIME_IDS.contains(id)
                || "builtin".equalsIgnoreCase(container.getMetadata().getType())) {
            return false;
        }
        // Jars bundled inside another mod are hidden, so only the outer mod is listed.
        if (container.getContainingMod().isPresent()
                || container.getOrigin().getKind() == ModOrigin.Kind.NESTED) {
            return false;
        }
        // The id "fabric-api" is always kept, any id not starting with "fabric-" is kept, and
        // other "fabric-" ids are hidden only when isFabricApiModule agrees. For example,
        // "fabric-rendering-v1" by FabricMC is hidden, while "fabric-foo" by another author is
        // shown.
        return "fabric-api".equals(id)
                || !id.startsWith("fabric-") || !isFabricApiModule(container);
    }

    private static boolean isFabricApiModule(final ModContainer container) {
        final String id = container.getMetadata().getId();
        final String name = container.getMetadata().getName();
        final boolean maintainedByFabric = container.getMetadata().getAuthors().stream()
                .map(Person::getName)
                .anyMatch(author -> author.equalsIgnoreCase("FabricMC"));
        // Both parts are needed: a FabricMC author, matched ignoring case, and at least one of the
        // id or name patterns.
        return maintainedByFabric && (
                id.contains("-api-")
                        || id.endsWith("-api")
                        || id.contains("gametest")
                        || id.contains("renderer")
                        || id.contains("rendering")
                        || id.contains("resource-loader")
                        || id.contains("transitive-access-wideners")
                        || name.startsWith("Fabric "));
    }

    private static String summarize(final String description) {
        if (description == null || description.isBlank()) {
            return "";
        }
        // Only '\n' is turned into a space, so a '\r' stays in the text.
        final String normalized = description.replace('\n', ' ').strip();
        final int stop = normalized.indexOf('.');
        // The text is cut at the first period when it falls at index 1 to 149. For example, a
        // period at index 40 gives the first 41 characters, and a period at index 0 is ignored.
        if (stop > 0 && stop < 150) {
            return normalized.substring(0, stop + 1);
        }
        // With no usable period, text up to 150 characters is kept whole; longer text keeps 147
        // characters plus an ellipsis.
        return normalized.length() <= 150 ? normalized : normalized.substring(0, 147) + "…";
    }
}
