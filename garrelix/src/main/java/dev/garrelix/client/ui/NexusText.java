/*
 * Supplies the mod menu's display strings in English or Arabic from two fixed key-to-text tables.
 * The game's selected language picks the table on every lookup, so switching language affects
 * strings built afterwards. A lookup falls back from the chosen table to English and then to the
 * key itself. Callers get either a formatted plain string or a literal chat component wrapping
 * one.
 */
package dev.garrelix.client.ui;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

final class NexusText {
    /**
     * Map.ofEntries rejects duplicate keys when the class loads, so each key appears once here.
     * The Arabic table holds the same keys, and both give the same number of %s placeholders per
     * key. That keeps any argument list valid in either language: two for the subtitle and results
     * keys, one for the compact and remember-search settings.
     */
    private static final Map<String, String> ENGLISH = Map.ofEntries(Map.entry("screen.garrelix.title", "Mods List"), Map.entry("screen.garrelix.subtitle", "%s installed • %s"), Map.entry("screen.garrelix.search", "Search installed mods"), Map.entry("screen.garrelix.search_hint", "Search by name, ID, author..."), Map.entry("screen.garrelix.empty", "No installed mods match your search"), Map.entry("screen.garrelix.select", "Select a mod to see its details"), Map.entry("screen.garrelix.collection", "INSTALLED"), Map.entry("screen.garrelix.about", "ABOUT"), Map.entry("screen.garrelix.author_label", "CREATOR"), Map.entry("screen.garrelix.license_label", "LICENSE"), Map.entry("screen.garrelix.results", "%s shown • %s installed"), Map.entry("filter.garrelix.all", "All"), Map.entry("filter.garrelix.user", "Installed"), Map.entry("filter.garrelix.library", "Libraries"), Map.entry("filter.garrelix.system", "System"), Map.entry("filter.garrelix.configurable", "Config"), Map.entry("filter.garrelix.favorites", "Favorites"), Map.entry("action.garrelix.config", "Configure"), Map.entry("action.garrelix.save", "☆ Favorite"), Map.entry("action.garrelix.saved", "★ Favorite"), Map.entry("menu.garrelix.open", "Open Mods List"), Map.entry("settings.garrelix.title", "Mods List Settings"), Map.entry("settings.garrelix.subtitle", "Client preferences are stored per installation."), Map.entry("settings.garrelix.compact", "Compact rows: %s"), Map.entry("settings.garrelix.remember_search", "Remember search: %s"), Map.entry("options.on", "On"), Map.entry("options.off", "Off"), Map.entry("gui.done", "Done"));
    private static final Map<String, String> ARABIC = Map.ofEntries(Map.entry("screen.garrelix.title", "قائمة المودات"), Map.entry("screen.garrelix.subtitle", "%s مود مثبت • %s"), Map.entry("screen.garrelix.search", "البحث في المودات المثبتة"), Map.entry("screen.garrelix.search_hint", "ابحث بالاسم أو المعرّف أو المطور..."), Map.entry("screen.garrelix.empty", "لا توجد مودات مثبتة تطابق البحث"), Map.entry("screen.garrelix.select", "اختر مودًا لعرض تفاصيله"), Map.entry("screen.garrelix.collection", "المثبتة"), Map.entry("screen.garrelix.about", "نبذة"), Map.entry("screen.garrelix.author_label", "المطور"), Map.entry("screen.garrelix.license_label", "الرخصة"), Map.entry("screen.garrelix.results", "المعروض %s • المثبت %s"), Map.entry("filter.garrelix.all", "الكل"), Map.entry("filter.garrelix.user", "المثبتة"), Map.entry("filter.garrelix.library", "المكتبات"), Map.entry("filter.garrelix.system", "النظام"), Map.entry("filter.garrelix.configurable", "الإعدادات"), Map.entry("filter.garrelix.favorites", "المفضلة"), Map.entry("action.garrelix.config", "الإعدادات"), Map.entry("action.garrelix.save", "☆ إضافة للمفضلة"), Map.entry("action.garrelix.saved", "★ في المفضلة"), Map.entry("menu.garrelix.open", "فتح قائمة المودات"), Map.entry("settings.garrelix.title", "إعدادات قائمة المودات"), Map.entry("settings.garrelix.subtitle", "تُحفظ تفضيلات العميل لكل تثبيت."), Map.entry("settings.garrelix.compact", "صفوف مضغوطة: %s"), Map.entry("settings.garrelix.remember_search", "تذكّر البحث: %s"), Map.entry("options.on", "مفعّل"), Map.entry("options.off", "معطّل"), Map.entry("gui.done", "تم"));

    private NexusText() { }

    /**
     * Builds a literal component rather than a translatable one, so the text is fixed when built.
     * A component made before a language change keeps the old wording until the caller rebuilds
     * it.
     */
    static Component component(final String key, final Object... args) {
        return Component.literal(string(key, args));
    }

    static String string(final String key, final Object... args) {
        // Falls back from the active table to English, then to the key itself. For example, a key
        // present in neither table, such as "gui.unknown", is returned and shown as "gui.unknown"
        // unchanged.
        final String template = translations().getOrDefault(key, ENGLISH.getOrDefault(key, key));
        // Templates are formatted only when arguments are given, so a bare "%" in an argument-free
        // string is never parsed. Locale.ROOT keeps output independent of the system locale. For
        // example, ("screen.garrelix.results", 3, 40) gives "3 shown • 40 installed".
        return args.length == 0 ? template : String.format(Locale.ROOT, template, args);
    }

    private static Map<String, String> translations() {
        try {
            final String language = Minecraft.getInstance().getLanguageManager().getSelected();
            // The code is lower-cased before matching, so "ar_sa" and "AR_SA" both select Arabic.
            // A null code or any other prefix gives English.
            return language != null && language.toLowerCase(Locale.ROOT).startsWith("ar_") ? ARABIC : ENGLISH;
        } catch (final RuntimeException ignored) {
            // Any runtime failure while reading the selected language falls back to English
            // instead of breaking text lookup.
            return ENGLISH;
        }
    }
}
