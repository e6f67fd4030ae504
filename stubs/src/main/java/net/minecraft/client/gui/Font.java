// Stand-in for the game's font: every character 6 px wide, lines 9 px high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
    private static final int CHARACTER_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Each code point counts 6 px; the game measures each glyph.
        return text.codePointCount(0, text.length()) * CHARACTER_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int characters = Math.min(text.codePointCount(0, text.length()), maxWidth / CHARACTER_WIDTH);
        return text.substring(0, text.offsetByCodePoints(0, characters));
    }
}
