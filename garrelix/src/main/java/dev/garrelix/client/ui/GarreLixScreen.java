/*
 * Builds a mod browser screen with a search box, three filter tabs, a scrolling list of matching
 * mods and a side panel for the chosen one, with buttons to favorite it or open its config screen.
 * init sets up the layout and restores the saved search, and refresh then recomputes the visible
 * list, clamps the scroll and keeps a valid selection. Each frame clears and refills the actions
 * list with clickable rectangles as it draws, and mouseClicked matches clicks against that list.
 * So a click acts on what the last frame showed. Closing stores the search text, saves preferences
 * and returns to the parent screen.
 */
package dev.garrelix.client.ui;

import dev.garrelix.client.NexusClient;
import dev.garrelix.core.ModDescriptor;
import dev.garrelix.core.ModFilter;
import dev.garrelix.core.ModSearchEngine;
import dev.garrelix.core.NexusPreferences;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.Util;
import org.lwjgl.glfw.GLFW;

/** Mod browser screen with search, filter tabs and a details panel. */
public final class GarreLixScreen extends Screen {
    /**
     * Colors are ARGB ints. The glass and border values have partial alpha, so they are
     * translucent, while the text, accent and gold colors are opaque.
     */
    private static final int GLASS = 0x380E1822;
    private static final int GLASS_HOVER = 0x58283D4C;
    private static final int GLASS_SELECTED = 0x70334D5D;
    private static final int BORDER = 0x705B7A8A;
    private static final int BORDER_SOFT = 0x405B6E78;
    private static final int ACCENT = 0xFF8EB6C9;
    private static final int TEXT = 0xFFF2F5F7;
    private static final int TEXT_SOFT = 0xFFD3DCE1;
    private static final int MUTED = 0xFF98A8B2;
    private static final int GOLD = 0xFFE2C47F;

    private final Screen parent;
    private final NexusPreferences preferences = NexusClient.preferences();
    private final ModSearchEngine searchEngine = new ModSearchEngine();
    private final ModIconManager icons = new ModIconManager();
    /**
     * Clickable regions from the most recent draw, in draw order. The list is cleared at the start
     * of every frame and read by mouseClicked.
     */
    private final List<Hitbox> actions = new ArrayList<>();

    /**
     * catalog holds every mod from the client. visible is the subset that the search engine
     * returns for the current text, filter and favorites, and row indices and scroll refer to it.
     */
    private List<ModDescriptor> catalog = List.of();
    private List<ModDescriptor> visible = List.of();
    /**
     * Null only when visible is empty. It is compared by id rather than by identity, because
     * refresh builds new lists.
     */
    private ModDescriptor selected;
    private ModFilter filter = ModFilter.ALL;
    private EditBox search;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int detailX;
    private int detailWidth;
    private int rowHeight;
    /**
     * Index of the first drawn row, counted in rows rather than pixels, and kept within
     * 0..maxScroll().
     */
    private int scroll;

    public GarreLixScreen(Screen parent) {
        super(NexusText.component("screen.garrelix.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        catalog = NexusClient.mods();
        // One third of the screen width, clamped to 150..300. For example, width 600 gives 200 and
        // width 1200 gives 300. The box is right-aligned, and the 66 px gap leaves room for the
        // logo.
        int searchWidth = Math.min(300, Math.max(150, width / 3));
        search = new EditBox(font, width - searchWidth - 66, 18, searchWidth, 22,
                NexusText.component("screen.garrelix.search"));
        search.setMaxLength(120);
        search.setBordered(false);
        search.setHint(NexusText.component("screen.garrelix.search_hint"));
        // The saved text is set before the responder is attached, so restoring it does not write
        // back or refresh. The refresh at the end of init applies it.
        search.setValue(preferences.lastSearch());
        // Every edit stores the text, jumps back to the top row and recomputes the results.
        search.setResponder(value -> {
            preferences.setLastSearch(value);
            scroll = 0;
            refresh();
        });
        addRenderableWidget(search);

        listX = 16;
        listY = 66;
        // The list takes 40% of the width, clamped to 250..390, so width 800 gives 320. The
        // details panel starts 12 px to its right, fills the rest up to a 16 px margin and is at
        // least 190 wide.
        listWidth = Math.max(250, Math.min(390, width * 40 / 100));
        detailX = listX + listWidth + 12;
        detailWidth = Math.max(190, width - detailX - 16);
        listHeight = Math.max(120, height - listY - 36);
        // Row height is read only here, so a changed compact setting shows on the next init.
        rowHeight = preferences.compactRows() ? 42 : 50;
        refresh();
    }

    private void refresh() {
        // When the box does not exist yet, the saved text is used as the query.
        visible = searchEngine.search(catalog, search == null ? preferences.lastSearch()
                : search.getValue(), filter, preferences.favorites());
        // Clamps the scroll after the result count changes, so it never points past the last page.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        // The current selection is kept if a mod with the same id is still visible. Otherwise the
        // first result is selected, or null when there are none.
        if (selected == null || visible.stream().noneMatch(mod -> mod.id().equals(selected.id()))) {
            selected = visible.isEmpty() ? null : visible.get(0);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in extractRenderState.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A translucent full-screen gradient, a header band down to y 56, a 2 px divider under it
        // and a 24 px footer band.
        graphics.fillGradient(0, 0, width, height, 0x02070B10, 0x10070B10);
        graphics.fill(0, 0, width, 56, 0x3D12202A);
        graphics.fill(0, 56, width, 58, 0x386D8796);
        graphics.fill(0, height - 24, width, height, 0x3212202A);

        // Cleared before the sections draw, because each section registers its own hitboxes. super
        // runs last, so widgets such as the search box draw on top.
        actions.clear();
        renderHeader(graphics);
        renderList(graphics, mouseX, mouseY);
        renderDetails(graphics, mouseX, mouseY);
        renderFooter(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderHeader(GuiGraphicsExtractor graphics) {
        graphics.text(font, title, 17, 13, TEXT, false);
        graphics.text(font, NexusText.component("screen.garrelix.subtitle",
                catalog.size(), NexusClient.loaderName()), 17, 29, MUTED, false);
        int logoSize = 40;
        ModIconManager.drawNexusLogo(graphics, width - logoSize - 11, 8, logoSize);
        // Draws a backing panel behind the borderless search box, 5 px wider on each side and 4 px
        // taller above and below.
        if (search != null) {
            panel(graphics, search.getX() - 5, search.getY() - 4, search.getWidth() + 10,
                    search.getHeight() + 8, 0x48182631);
        }
    }

    private void renderList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        panel(graphics, listX, listY, listWidth, listHeight, GLASS);
        graphics.text(font, NexusText.component("screen.garrelix.collection"), listX + 12,
                listY + 12, TEXT, false);
        String count = Integer.toString(visible.size());
        graphics.text(font, count, listX + listWidth - font.width(count) - 12, listY + 12, MUTED, false);

        int tabsY = listY + 31;
        int tabX = listX + 10;
        // Tabs are laid out left to right, each one advancing by its measured width plus a 6 px
        // gap.
        tabX += renderTab(graphics, ModFilter.ALL, tabX, tabsY, mouseX, mouseY) + 6;
        tabX += renderTab(graphics, ModFilter.FAVORITES, tabX, tabsY, mouseX, mouseY) + 6;
        renderTab(graphics, ModFilter.CONFIGURABLE, tabX, tabsY, mouseX, mouseY);

        // Rows span from 61 px below the list top to 9 px above its bottom, and the scissor clips
        // any row that crosses that edge.
        int rowsY = listY + 61;
        int rowsBottom = listY + listHeight - 9;
        graphics.enableScissor(listX + 5, rowsY, listX + listWidth - 5, rowsBottom);
        if (visible.isEmpty()) {
            graphics.centeredText(font, NexusText.component("screen.garrelix.empty"),
                    listX + listWidth / 2, rowsY + 25, MUTED);
        } else {
            int rowWidth = listWidth - 20;
            // Drawing starts at the scroll index and stops at the first row whose top reaches
            // rowsBottom. With listHeight 300 and rowHeight 50, rows start at offsets 61, 111,
            // 161, 211 and 261. The sixth row would start at 311, past 291, so it is skipped and
            // the fifth is partly clipped.
            for (int i = scroll; i < visible.size(); i++) {
                int y = rowsY + (i - scroll) * rowHeight;
                if (y >= rowsBottom) break;
                renderRow(graphics, visible.get(i), listX + 10, y, rowWidth, mouseX, mouseY);
            }
        }
        graphics.disableScissor();
    }

    private int renderTab(GuiGraphicsExtractor graphics, ModFilter value, int x, int y,
            int mouseX, int mouseY) {
        String label = NexusText.string(value.translationKey());
        // Each tab gets 8 px of padding on each side of its label and is 21 px tall. The
        // filter:NAME action is parsed back with valueOf when clicked.
        int tabWidth = font.width(label) + 16;
        boolean active = filter == value;
        boolean hovered = inside(mouseX, mouseY, x, y, tabWidth, 21);
        graphics.fill(x, y, x + tabWidth, y + 21, active ? 0x64334D5C
                : hovered ? 0x4D263A48 : 0x24142029);
        outline(graphics, x, y, tabWidth, 21, active ? ACCENT : BORDER_SOFT);
        graphics.text(font, label, x + 8, y + 7, active ? TEXT : TEXT_SOFT, false);
        actions.add(new Hitbox(x, y, tabWidth, 21, "filter:" + value.name()));
        return tabWidth;
    }

    private void renderRow(GuiGraphicsExtractor graphics, ModDescriptor mod, int x, int y,
            int rowWidth, int mouseX, int mouseY) {
        // Leaves a 5 px gap between rows.
        int visualHeight = rowHeight - 5;
        boolean active = selected != null && selected.id().equals(mod.id());
        boolean hovered = inside(mouseX, mouseY, x, y, rowWidth, visualHeight);
        graphics.fill(x, y, x + rowWidth, y + visualHeight,
                active ? GLASS_SELECTED : hovered ? GLASS_HOVER : 0x2C14222C);
        outline(graphics, x, y, rowWidth, visualHeight, active ? ACCENT : BORDER_SOFT);
        if (active) {
            graphics.fill(x, y + 4, x + 3, y + visualHeight - 4, ACCENT);
        }
        // Regular rows (height 50) give a 45 px visual height and a 34 px icon. Compact rows
        // (height 42) give 37 and a 29 px icon, which is 8 px smaller than the row so it keeps a
        // margin.
        int iconSize = Math.min(34, visualHeight - 8);
        icons.draw(graphics, mod.id(), x + 7, y + (visualHeight - iconSize) / 2, iconSize);
        int textX = x + iconSize + 16;
        // Reserves room for the icon and padding on the left and for the favorite star on the
        // right.
        int textWidth = rowWidth - iconSize - 38;
        graphics.text(font, trim(mod.name(), textWidth), textX, y + 8,
                active ? TEXT : TEXT_SOFT, false);
        graphics.text(font, trim(mod.version() + "  •  " + mod.id(), textWidth), textX, y + 24,
                MUTED, false);
        if (preferences.isFavorite(mod.id())) {
            graphics.text(font, "★", x + rowWidth - 17, y + 8, GOLD, false);
        }
        // Cut at the bottom of the clipped list, so a partly drawn row is not clicked below it.
        actions.add(new Hitbox(x, y, rowWidth, Math.min(visualHeight, listY + listHeight - 9 - y),
                "select:" + mod.id()));
    }

    private void renderDetails(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        panel(graphics, detailX, listY, detailWidth, listHeight, GLASS);
        // With nothing selected, only a hint is drawn and no action hitboxes are added, so the
        // favorite and config buttons cannot be clicked.
        if (selected == null) {
            graphics.centeredText(font, NexusText.component("screen.garrelix.select"),
                    detailX + detailWidth / 2, listY + listHeight / 2, MUTED);
            return;
        }

        int x = detailX + 16;
        int y = listY + 16;
        int iconSize = 54;
        icons.draw(graphics, selected.id(), x, y, iconSize);
        int titleX = x + iconSize + 13;
        graphics.text(font, trim(selected.name(), detailWidth - iconSize - 46), titleX, y + 3,
                TEXT, false);
        graphics.text(font, trim(selected.id(), detailWidth - iconSize - 46), titleX, y + 20,
                MUTED, false);
        graphics.text(font, selected.version(), titleX, y + 37, ACCENT, false);

        int buttonY = y + 68;
        // The favorite button is at most 120 wide and shrinks on narrow panels. Its label and
        // highlight both follow the current favorite state.
        int favWidth = Math.min(120, detailWidth - 32);
        String fav = NexusText.string(preferences.isFavorite(selected.id()) ? "action.garrelix.saved"
                : "action.garrelix.save");
        renderAction(graphics, x, buttonY, favWidth, fav, "favorite", mouseX, mouseY,
                preferences.isFavorite(selected.id()));
        // The config button needs 16 + 120 + 8 + 105 + 16 = 265 px to sit beside the favorite
        // button, so it is only drawn on wider panels.
        if (selected.configurable() && detailWidth > 265) {
            renderAction(graphics, x + favWidth + 8, buttonY, 105,
                    NexusText.string("action.garrelix.config"), "config", mouseX, mouseY, false);
        }

        int descriptionY = buttonY + 42;
        graphics.text(font, NexusText.component("screen.garrelix.about"), x, descriptionY,
                MUTED, false);
        descriptionY += 17;
        // Wrapped lines stop once they would pass 86 px above the panel bottom, keeping clear of
        // the metadata box placed 66 px above it.
        for (String line : wrap(selected.description(), detailWidth - 32)) {
            if (descriptionY > listY + listHeight - 86) break;
            graphics.text(font, line, x, descriptionY, TEXT_SOFT, false);
            descriptionY += 12;
        }

        // The metadata box is pinned 66 px above the panel bottom and is 50 px tall. Values start
        // at x + 77 after their labels and are trimmed to detailWidth - 112.
        int metaY = listY + listHeight - 66;
        graphics.fill(x, metaY, detailX + detailWidth - 16, metaY + 50, 0x30131F29);
        outline(graphics, x, metaY, detailWidth - 32, 50, BORDER_SOFT);
        graphics.text(font, NexusText.component("screen.garrelix.author_label"), x + 9,
                metaY + 9, MUTED, false);
        graphics.text(font, trim(selected.authorsText(), detailWidth - 112), x + 77, metaY + 9,
                TEXT_SOFT, false);
        graphics.text(font, NexusText.component("screen.garrelix.license_label"), x + 9,
                metaY + 31, MUTED, false);
        graphics.text(font, trim(selected.licensesText(), detailWidth - 112), x + 77,
                metaY + 31, TEXT_SOFT, false);
    }

    private void renderAction(GuiGraphicsExtractor graphics, int x, int y, int width, String label,
            String action, int mouseX, int mouseY, boolean active) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 24);
        // An active button gets a stronger fill and a gold label. Hovering only changes the fill
        // and border.
        graphics.fill(x, y, x + width, y + 24, active ? 0x68344F5F
                : hovered ? 0x5D29404E : 0x3F182631);
        outline(graphics, x, y, width, 24, active || hovered ? ACCENT : BORDER);
        graphics.centeredText(font, trim(label, width - 10), x + width / 2, y + 8,
                active ? GOLD : TEXT_SOFT);
        actions.add(new Hitbox(x, y, width, 24, action));
    }

    private void renderFooter(GuiGraphicsExtractor graphics) {
        graphics.text(font, NexusText.component("screen.garrelix.results", visible.size(),
                catalog.size()), 14, height - 17, MUTED, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as the search box get the click first. Only the left button is handled, and
        // only the first matching hitbox in draw order acts.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        double mouseX = event.x();
        double mouseY = event.y();
        for (Hitbox hitbox : actions) {
            if (!hitbox.contains(mouseX, mouseY)) continue;
            if (hitbox.action.startsWith("filter:")) {
                // Both "filter:" and "select:" are 7 characters long, so substring(7) leaves the
                // enum name or the mod id.
                filter = ModFilter.valueOf(hitbox.action.substring(7));
                scroll = 0;
                refresh();
            } else if (hitbox.action.startsWith("select:")) {
                String id = hitbox.action.substring(7);
                // The clicked id is looked up again in visible, and the selection stays unchanged
                // if it is no longer there.
                visible.stream().filter(mod -> mod.id().equals(id)).findFirst()
                        .ifPresent(mod -> selected = mod);
            } else if ("favorite".equals(hitbox.action) && selected != null) {
                // Refreshes after toggling, because under the favorites filter the mod may drop
                // out of the results.
                preferences.toggleFavorite(selected.id());
                refresh();
            } else if ("config".equals(hitbox.action)) {
                openConfig();
            }
            // Any click inside a hitbox counts as handled, even when its branch does nothing, such
            // as favorite with no selection.
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount,
            double verticalAmount) {
        if (inside(mouseX, mouseY, listX, listY, listWidth, listHeight)) {
            // Only the sign of the wheel amount counts, and each notch moves two rows. An amount
            // of 1.0 scrolls up by 2 and -3.5 scrolls down by 2, clamped to 0..maxScroll().
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(verticalAmount) * 2));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus, keys go to the widgets, so '/', 'f' and Enter are typed
        // or handled there instead of acting as shortcuts.
        if (search != null && search.isFocused()) return super.keyPressed(event);
        int key = event.key();
        if (key == GLFW.GLFW_KEY_SLASH) {
            setFocused(search);
            search.setFocused(true);
            return true;
        }
        if (key == GLFW.GLFW_KEY_F && selected != null) {
            preferences.toggleFavorite(selected.id());
            refresh();
            return true;
        }
        // Enter does nothing when no mod is selected or the client offers no config screen for it.
        if (key == GLFW.GLFW_KEY_ENTER) {
            openConfig();
            return true;
        }
        return super.keyPressed(event);
    }

    private void openConfig() {
        if (selected != null) {
            // This screen is passed as the parent of the config screen, and the screen is switched
            // only when one is returned.
            NexusClient.configScreen(selected.id(), this).ifPresent(minecraft::setScreen);
        }
    }

    private void openLink(String value) {
        if (value != null && !value.isBlank()) {
            try {
                Util.getPlatform().openUri(URI.create(value));
            } catch (RuntimeException e) {
                // Malformed or unsupported links are ignored.
            }
        }
    }

    private int maxScroll() {
        // Subtracts the 61 px above the rows and the 9 px below them, then counts the full rows
        // that fit. With listHeight 300 and rowHeight 50, usable is 230 and shown is 4, so 20 mods
        // give a maximum of 16. The max(1) guards keep the division and the count nonzero.
        int usable = Math.max(1, listHeight - 70);
        int shown = Math.max(1, usable / rowHeight);
        return Math.max(0, visible.size() - shown);
    }

    private List<String> wrap(String value, int maxWidth) {
        // A null or blank description is replaced by a placeholder, and newlines become spaces.
        // Words are packed greedily, so a single word wider than maxWidth stays whole on its own
        // line.
        String text = value == null || value.isBlank() ? "No description provided." : value.replace('\n', ' ');
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String attempt = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && font.width(attempt) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    /**
     * Text that fits is returned as is. Otherwise it is cut short enough to leave room for the
     * appended ellipsis, and null becomes an empty string.
     */
    private String trim(String value, int maxWidth) {
        String text = value == null ? "" : value;
        if (font.width(text) <= maxWidth) return text;
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("…"))) + "…";
    }

    private static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        // Draws a soft shadow offset 3 px right and 4 px down, then the fill and border, then a 1
        // px highlight just inside the top edge.
        graphics.fill(x + 3, y + 4, x + width + 3, y + height + 4, 0x14000000);
        graphics.fill(x, y, x + width, y + height, color);
        outline(graphics, x, y, width, height, BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0x246F8796);
    }

    /**
     * Draws four 1 px strips along the inside edges of the rectangle.
     */
    private static void outline(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Uses a half-open test, so the right and bottom edges are excluded, matching the
        // exclusive end coordinates passed to fill.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void onClose() {
        preferences.setLastSearch(search == null ? "" : search.getValue());
        preferences.save();
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Closes the icon manager when the screen is removed, then lets Screen do its own cleanup.
        icons.close();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused while this screen is open.
        return false;
    }

    /**
     * A rectangle paired with an action string, either filter:NAME, select:ID, favorite or config.
     */
    private record Hitbox(int x, int y, int width, int height, String action) {
        boolean contains(double mouseX, double mouseY) {
            return GarreLixScreen.inside(mouseX, mouseY, x, y, width, height);
        }
    }
}
