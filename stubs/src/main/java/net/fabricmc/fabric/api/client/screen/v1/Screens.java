// Stand-in for Fabric API's screen helpers: a widget added to a screen's button list is drawn and
// clickable there.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    public static List<AbstractWidget> getButtons(Screen screen) {
        List<GuiEventListener> children = screen.children();
        return new AbstractList<>() {
            @Override
            public AbstractWidget get(int index) {
                return widgets().get(index);
            }

            @Override
            public int size() {
                return widgets().size();
            }

            // The index is ignored and the widget is appended to the children, while Fabric API
            // inserts it at that position.
            @Override
            public void add(int index, AbstractWidget widget) {
                children.add(widget);
            }

            private List<AbstractWidget> widgets() {
                return children.stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
            }
        };
    }
}
