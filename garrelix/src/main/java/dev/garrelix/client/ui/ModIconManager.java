/*
 * Draws mod icons for the list UI, reading each mod's icon from the platform once, uploading it as
 * a dynamic texture and caching the result per mod id. Failed loads are cached too, so they are
 * not retried until close. This mod's own id gets a badge built from filled rectangles; a missing
 * or undrawable icon gets a placeholder tinted from the id's hash and labelled with its initials.
 * close releases every uploaded texture and empties the cache.
 */
package dev.garrelix.client.ui;

import com.mojang.blaze3d.platform.NativeImage;

import dev.garrelix.client.NexusClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class ModIconManager implements AutoCloseable {
    private final Map<String, IconTexture> icons = new HashMap<>();

    static void drawNexusLogo(GuiGraphicsExtractor graphics, int x, int y, int size) {
        drawBadge(graphics, x, y, size);
    }

    void draw(GuiGraphicsExtractor graphics, String modId, int x, int y, int size) {
        if (NexusClient.MOD_ID.equals(modId)) {
            drawBadge(graphics, x, y, size);
            return;
        }
        // computeIfAbsent stores the fallback as well, so a mod with no icon is asked for once,
        // not on every frame.
        IconTexture icon = icons.computeIfAbsent(modId, this::load);
        if (icon.id() == null) {
            drawPlaceholder(graphics, modId, x, y, size);
        } else if (!drawTexture(graphics, icon, x, y, size)) {
            drawPlaceholder(graphics, modId, x, y, size);
        }
    }

    private static boolean drawTexture(GuiGraphicsExtractor graphics, IconTexture icon, int x, int y, int size) {
        try {
            // The source region is the whole texture, scaled into a size by size square.
            graphics.blit(
                RenderPipelines.GUI_TEXTURED, icon.id(), x, y, 0.0F, 0.0F, size, size,
                icon.width(), icon.height(), icon.width(), icon.height()
            );
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private IconTexture load(String modId) {
        // Try-with-resources accepts a null resource, so an empty Optional reaches the null check
        // below; 128 is only the preferred icon size.
        try (InputStream stream = NexusClient.iconStream(modId, 128).orElse(null)) {
            if (stream == null) {
                return fallback();
            }
            NativeImage image = NativeImage.read(stream);
            Identifier id = Identifier.fromNamespaceAndPath(
                NexusClient.MOD_ID,
                "dynamic/mod_icon/" + sanitize(modId)
            );
            var texture = new DynamicTexture(() -> "Mods List icon: " + modId, image);
            Minecraft.getInstance().getTextureManager().register(id, texture);
            texture.upload();
            // dynamic marks the entries whose textures close must release; fallbacks are never
            // marked.
            return new IconTexture(id, image.getWidth(), image.getHeight(), true);
        } catch (IOException | RuntimeException ignored) {
            return fallback();
        }
    }

    private static IconTexture fallback() {
        return new IconTexture(null, 0, 0, false);
    }

    private static void drawBadge(GuiGraphicsExtractor graphics, int x, int y, int size) {
        // Padding and line thickness scale with size but stay at least 1 pixel, e.g. size 16 gives
        // 1 and 1, size 26 gives 2 and 2.
        int pad = Math.max(1, size / 12);
        int line = Math.max(1, size / 13);
        graphics.fill(x + pad, y + pad, x + size * 7 / 10, y + size * 8 / 10, 0xFFE2C47F);
        graphics.fill(x + size * 2 / 10, y + size * 2 / 10, x + size * 17 / 20, y + size * 17 / 20, 0xFF527DA4);
        graphics.fill(x + size * 4 / 10, y + size * 7 / 20, x + size - pad, y + size - pad, 0xFFF2F5F7);
        graphics.fill(x + size * 11 / 20, y + size * 11 / 20, x + size * 17 / 20,
            y + size * 11 / 20 + line, 0xFF293B49);
        graphics.fill(x + size * 11 / 20, y + size * 14 / 20, x + size * 17 / 20,
            y + size * 14 / 20 + line, 0xFF293B49);
    }

    private static void drawPlaceholder(GuiGraphicsExtractor graphics, String modId, int x, int y, int size) {
        // Each channel adds six hash bits (0 to 63) to its base, so red spans 0x3A to 0x79, green
        // 0x4A to 0x89 and blue 0x5C to 0x9B; the accent adds 54 per channel with a cap.
        int hash = modId == null ? 0 : modId.hashCode();
        int red = 0x3A + (hash >>> 16 & 0x3F);
        int green = 0x4A + (hash >>> 8 & 0x3F);
        int blue = 0x5C + (hash & 0x3F);
        int base = 0xFF000000 | red << 16 | green << 8 | blue;
        int accent = 0xFF000000
            | Math.min(0xD2, red + 54) << 16
            | Math.min(0xDC, green + 54) << 8
            | Math.min(0xE6, blue + 54);
        graphics.fill(x, y, x + size, y + size, 0xD80B1117);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, base);
        int stripe = Math.max(2, size / 8);
        graphics.fill(x + 1, y + 1, x + stripe, y + size - 1, accent);
        graphics.fill(x + stripe, y + 1, x + size - 1, y + Math.max(2, size / 9), 0x603B5363);

        String label = initials(modId);
        // Centers the text vertically, e.g. size 32 and line height 9 give (32 - 9) / 2 + 1 = 12
        // pixels down; the shadow is drawn one pixel offset before the main text.
        int textY = y + (size - Objects.requireNonNull(Minecraft.getInstance().font).lineHeight) / 2 + 1;
        graphics.centeredText(Minecraft.getInstance().font, label, x + size / 2 + 1, textY + 1, 0x80000000);
        graphics.centeredText(Minecraft.getInstance().font, label, x + size / 2, textY, 0xFFF2F5F7);
    }

    /**
     * Takes the first letters of up to two segments split on dots, underscores, hyphens or
     * slashes: "fabric-api" gives "FA", while "sodium" gives "S" and then its second character,
     * "SO". An id of separators only, such as "--", splits into nothing and falls back to its
     * first two raw characters.
     */
    private static String initials(String modId) {
        String value = modId == null ? "" : modId.strip();
        if (value.isEmpty()) {
            return "?";
        }
        StringBuilder result = new StringBuilder(2);
        for (String part : value.split("[._\\-/]+")) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)));
            }
            if (result.length() == 2) {
                break;
            }
        }
        if (result.isEmpty()) {
            result.append(Character.toUpperCase(value.charAt(0)));
        }
        if (result.length() == 1 && value.length() > 1) {
            result.append(Character.toUpperCase(value.charAt(1)));
        }
        return result.toString();
    }

    private static String sanitize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._/-]", "_");
    }

    @Override
    public void close() {
        // distinct avoids releasing one Identifier twice when sanitized ids collide.
        icons.values().stream()
            .filter(IconTexture::dynamic)
            .map(IconTexture::id)
            .distinct()
            .forEach(Minecraft.getInstance().getTextureManager()::release);
        icons.clear();
    }

    private record IconTexture(Identifier id, int width, int height, boolean dynamic) {
    }
}
