// Stand-in for Quilt Loader's mod metadata: the icon declared for a size.
package org.quiltmc.loader.api;

@FunctionalInterface
public interface ModMetadata {
    String icon(int size);
}
