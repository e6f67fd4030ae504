// Stand-in for the game's GUI draw recorder: keeps each text and texture blit of a frame; fills,
// outlines and gradients are accepted and not recorded. A scissor box drops texts starting outside.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class GuiGraphicsExtractor {
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Only the innermost box is checked, and only against the text's start point; the game
        // intersects nested boxes and clips every drawn pixel.
        int[] box = scissors.peek();
        if (box == null || x >= box[0] && x < box[2] && y >= box[1] && y < box[3]) {
            drawn.add(new Drawn(x, y, "text \"" + text + "\""));
        }
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Blits are recorded whatever the scissor box, while the game clips them to it like any
        // other drawing.
        drawn.add(new Drawn(x, y, "texture " + texture + " " + width + "x" + height));
    }

    public ActiveTextCollector textRendererForWidget(AbstractWidget owner, HoveredTextEffects effects) {
        return new ActiveTextCollector(this, Minecraft.getInstance().font);
    }

    /** What the frame drew, top to bottom, then left to right. */
    public List<String> drawn() {
        return drawn.stream()
                .sorted(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .map(item -> item.x + "," + item.y + " " + item.what)
                .toList();
    }

    public enum HoveredTextEffects {
        NONE
    }

    private record Drawn(int x, int y, String what) {
    }
}
