/*
 * Starts the client through Host with a chosen language and checks translated screen text, the
 * fallback for unknown keys and languages, and the Mods List button's label, tooltip, drawing and
 * click.
 */
package dev.garrelix.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garrelix.Host;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiTest {
    @TempDir
    Path gameDir;

    @Test
    void arabicGameShowsArabicAndMissingKeysShowAsKeys() throws Exception {
        // The mixed-case language code still selects Arabic.
        Host host = Host.start(gameDir, "fabric", "--lang", "AR_sa");
        // The point 830,20 falls inside the 28-pixel logo button at 818,8 on the title screen.
        host.run("click 830 20");
        assertTrue(host.frame.startsWith("== GarreLixScreen: قائمة المودات"), host.frame);
        assertTrue(host.frame.contains("text \"7 مود مثبت • Fabric\""), host.frame);
        // A key with no translation comes back as the key itself.
        assertEquals("missing.key", NexusText.string("missing.key"));
    }

    @Test
    void englishIsTheDefaultLanguage() throws Exception {
        // French is requested, yet the strings below are English, and the two numbers fill the
        // results pattern.
        Host.start(gameDir, "fabric", "--lang", "fr_fr");
        assertEquals("3 shown • 40 installed", NexusText.string("screen.garrelix.results", 3, 40));
        assertEquals("Mods List", NexusText.string("screen.garrelix.title"));
    }

    @Test
    void modsButtonShowsItsLabelAndRunsItsAction() throws Exception {
        Host.start(gameDir, "fabric");
        AtomicBoolean pressed = new AtomicBoolean();
        NexusModsButton button = new NexusModsButton(10, 10, 120, 20, () -> pressed.set(true));
        // Records each draw call as text, so the test can look for the label and its position.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        button.extractRenderState(graphics, 0, 0, 0);
        assertEquals("Mods List", button.getMessage().getString());
        assertEquals("Open Mods List", button.getTooltip().message().getString());
        assertTrue(graphics.drawn().contains("43,16 text \"Mods List\""), graphics.drawn().toString());
        // The point 50,15 lies inside the button, which spans 10 to 130 across and 10 to 30 down,
        // so the click returns true and runs the action.
        assertTrue(button.mouseClicked(new MouseButtonEvent(50, 15, 0), false) && pressed.get());
    }
}
