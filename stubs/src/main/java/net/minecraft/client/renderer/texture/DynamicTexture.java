// Stand-in for the game's texture built from an image in memory; upload has no GPU to reach.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public final class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private final NativeImage image;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label;
        this.image = image;
    }

    public void upload() {
        // No GPU to reach: the image stays in memory.
    }

    @Override
    public String toString() {
        return label.get() + " " + image.getWidth() + "x" + image.getHeight();
    }
}
