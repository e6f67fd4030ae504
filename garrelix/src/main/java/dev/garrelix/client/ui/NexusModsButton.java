/*
 * Builds a standard button that runs the given action when pressed, showing the browser's title
 * with an open tooltip and a logo drawn at its left edge on top of the default sprite and label.
 */
package dev.garrelix.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;

public final class NexusModsButton extends Button {
    public NexusModsButton(int x, int y, int width, int height, Runnable action) {
        super(x, y, width, height, NexusText.component("screen.garrelix.title"),
                ignored -> action.run(), DEFAULT_NARRATION);
        setTooltip(Tooltip.create(NexusText.component("menu.garrelix.open")));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick) {
        extractDefaultSprite(graphics);
        extractDefaultLabel(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
        // The logo is at most 16 px and keeps 3 px clear above and below, centered vertically. A
        // 20 px tall button gets a 14 px logo at y + 3.
        int iconSize = Math.min(16, getHeight() - 6);
        ModIconManager.drawNexusLogo(graphics, getX() + 4, getY() + (getHeight() - iconSize) / 2, iconSize);
    }
}
