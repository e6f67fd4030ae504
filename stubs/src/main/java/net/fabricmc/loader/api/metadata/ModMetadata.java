// Stand-in for Fabric Loader's mod metadata, read from a fabric.mod.json with Gson.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final JsonObject json;
    private final String type;

    public ModMetadata(JsonObject json, String type) {
        this.json = json;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * A missing id gives an empty string and a missing version gives "0" here, while Fabric Loader
     * refuses a fabric.mod.json that lacks either.
     */
    public String getId() {
        return string("id", "");
    }

    public String getName() {
        return string("name", getId());
    }

    public String getDescription() {
        return string("description", "");
    }

    public Version getVersion() {
        String version = string("version", "0");
        return () -> version;
    }

    public Collection<Person> getAuthors() {
        List<Person> authors = new ArrayList<>();
        for (JsonElement author : list("authors")) {
            // An author given as an object yields only its name here; Fabric Loader's Person also
            // carries the author's contact entries, which are dropped.
            String name = author.isJsonObject() ? author.getAsJsonObject().get("name").getAsString()
                    : author.getAsString();
            authors.add(() -> name);
        }
        return authors;
    }

    public Collection<String> getLicense() {
        return list("license").stream().map(JsonElement::getAsString).toList();
    }

    public ContactInformation getContact() {
        JsonObject contact = json.has("contact") ? json.getAsJsonObject("contact") : new JsonObject();
        return key -> Optional.ofNullable(contact.get(key)).map(JsonElement::getAsString);
    }

    public ModEnvironment getEnvironment() {
        return switch (string("environment", "*")) {
            case "client" -> ModEnvironment.CLIENT;
            case "server" -> ModEnvironment.SERVER;
            default -> ModEnvironment.UNIVERSAL;
        };
    }

    /** The smallest declared size at least the one asked for, else the largest. */
    public Optional<String> getIconPath(int size) {
        JsonElement icon = json.get("icon");
        if (icon == null || icon.isJsonNull()) {
            return Optional.empty();
        }
        if (!icon.isJsonObject()) {
            return Optional.of(icon.getAsString());
        }
        TreeMap<Integer, String> sizes = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : icon.getAsJsonObject().entrySet()) {
            sizes.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsString());
        }
        Map.Entry<Integer, String> chosen = sizes.ceilingEntry(size);
        return Optional.ofNullable(chosen == null ? sizes.lastEntry() : chosen).map(Map.Entry::getValue);
    }

    /** The class names declared for an entrypoint key. */
    public List<String> entrypoints(String key) {
        JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        // Entries are read only as plain class-name strings; the object form with an adapter and a
        // value, which Fabric Loader accepts, fails getAsString here.
        return entrypoints.has(key) ? listOf(entrypoints.get(key)).stream().map(JsonElement::getAsString).toList()
                : List.of();
    }

    private String string(String key, String fallback) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private List<JsonElement> list(String key) {
        return json.has(key) ? listOf(json.get(key)) : List.of();
    }

    private static List<JsonElement> listOf(JsonElement value) {
        List<JsonElement> values = new ArrayList<>();
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(values::add);
        } else {
            values.add(value);
        }
        return values;
    }
}
