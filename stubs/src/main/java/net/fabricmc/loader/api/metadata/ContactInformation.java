// Stand-in for Fabric Loader's mod contact entries.
package net.fabricmc.loader.api.metadata;

import java.util.Optional;

@FunctionalInterface
public interface ContactInformation {
    Optional<String> get(String key);
}
