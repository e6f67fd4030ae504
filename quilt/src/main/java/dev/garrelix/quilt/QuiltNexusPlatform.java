/*
 * Implements NexusPlatform for the Fabric Loader API under the name "Quilt". installedMods walks
 * every loaded container and drops system ids, nested or contained mods, and fabric-/quilt-
 * prefixed modules other than the two API bundles. It turns each remaining mod into a
 * ModDescriptor. iconStream looks up a mod's icon path for a given size inside its container and
 * opens that file.
 */
package dev.garrelix.quilt;

import dev.garrelix.client.NexusClient;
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

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModEnvironment;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.fabricmc.loader.api.metadata.Person;

final class QuiltNexusPlatform implements NexusPlatform {
	/**
	 * Ids that are never listed.
	 */
	private static final Set<String> SYSTEM_IDS = Set.of("minecraft", "java", "fabricloader", "quilt_loader");

	@Override
	public String loaderName() { return "Quilt"; }

	@Override
	public List<ModDescriptor> installedMods() {
		final List<ModDescriptor> mods = new ArrayList<>();
		for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
			final ModMetadata metadata = container.getMetadata();
			// Skipping contained and nested containers keeps only top-level mods in the list.
			if (SYSTEM_IDS.contains(metadata.getId()) || container.getContainingMod().isPresent()
				|| container.getOrigin().getKind() == ModOrigin.Kind.NESTED) continue;
			// For example, "fabric-networking-api-v1" is skipped, while "fabric-api" is kept; the
			// next line applies the same rule to quilt-.
			if (metadata.getId().startsWith("fabric-") && !"fabric-api".equals(metadata.getId())) continue;
			if (metadata.getId().startsWith("quilt-") && !"quilted_fabric_api".equals(metadata.getId())) continue;

			// LinkedHashMap keeps homepage ahead of issues, and a missing contact key simply adds
			// no entry.
			final Map<String, String> links = new LinkedHashMap<>();
			metadata.getContact().get("homepage").ifPresent(value -> links.put("homepage", value));
			metadata.getContact().get("issues").ifPresent(value -> links.put("issues", value));
			final String description = metadata.getDescription();
			// Entries are always ModKind.USER. The boolean after ModKind is true only for a CLIENT
			// environment, and the next one marks this project's own MOD_ID.
			mods.add(new ModDescriptor(metadata.getId(), metadata.getName(), summarize(description), description,
				metadata.getVersion().getFriendlyString(), loaderName(), metadata.getAuthors().stream().map(Person::getName).toList(),
				List.copyOf(metadata.getLicense()), links, ModKind.USER, metadata.getEnvironment() == ModEnvironment.CLIENT,
				NexusClient.MOD_ID.equals(metadata.getId()), false));
		}
		return mods;
	}

	@Override
	public Optional<InputStream> iconStream(String modId, int preferredSize) {
		// Returns empty for an unknown id, no icon path, a path not found in the container, or an
		// IOException. The returned stream is open, and closing it is left to the caller.
		return FabricLoader.getInstance().getModContainer(modId).flatMap(container -> container.getMetadata().getIconPath(preferredSize)
			.flatMap(path -> container.findPath(path).flatMap(file -> {
				try {
					return Optional.of(Files.newInputStream(file));
				} catch (IOException ignored) {
					return Optional.empty();
				}
			})));
	}

	private static String summarize(String description) {
		if (description == null || description.isBlank()) return "";
		// Newlines become spaces before stripping, so the summary stays on one line.
		final String value = description.replace('\n', ' ').strip();
		// A 150-character value is kept whole. A 200-character value becomes its first 147
		// characters plus the ellipsis, 148 in total.
		return value.length() <= 150 ? value : value.substring(0, 147) + "…";
	}
}
