// Stand-in for the game's widget text renderer: draws through the frame's recorder.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class ActiveTextCollector {
    private final GuiGraphicsExtractor graphics;
    private final Font font;

    ActiveTextCollector(GuiGraphicsExtractor graphics, Font font) {
        this.graphics = graphics;
        this.font = font;
    }

    public void acceptCentered(Component text, int centerX, int y) {
        graphics.centeredText(font, text, centerX, y, 0xFFFFFFFF);
    }
}
