/*
 * A square button with an empty label that runs the given action when pressed, shows a tooltip
 * from the "menu.garrelix.open" key, and draws its own background, outline and the ModIconManager
 * badge instead of text.
 */
package dev.garrelix.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class NexusLogoButton extends Button {
    public NexusLogoButton(int x, int y, int size, Runnable action) {
        super(x, y, size, size, Component.empty(), ignored -> action.run(), DEFAULT_NARRATION);
        setTooltip(Tooltip.create(NexusText.component("menu.garrelix.open")));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Background and border both brighten while the button is hovered or focused.
        int background = isHoveredOrFocused() ? 0x782A4352 : 0x4614232D;
        int border = isHoveredOrFocused() ? 0xE08EB6C9 : 0x705B7A8A;
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), background);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), border);
        // The inset is at least 3 pixels, e.g. width 20 gives inset 3 and a 14-pixel badge, width
        // 28 gives inset 4 and a 20-pixel badge.
        int inset = Math.max(3, getWidth() / 7);
        int iconSize = getWidth() - inset * 2;
        ModIconManager.drawNexusLogo(graphics, getX() + inset, getY() + inset, iconSize);
    }
}
