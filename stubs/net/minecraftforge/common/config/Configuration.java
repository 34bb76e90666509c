// Stand-in for Forge 1.12.2's configuration file (no registry serves it). The file is plain text:
// "category {" ... "}" blocks of "# comment" lines and "B:name=value" (boolean), "I:name=value"
// (int) or "S:name <" list entries, one per line, up to " >". A value asked for that the file
// lacks is added with its default and marks the configuration changed; ints are read back clamped
// to min..max, and an unreadable boolean or int gives its default.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();
    private boolean changed;

    /**
     * Only stores the file; Forge's constructor also calls load(), so here nothing is read until
     * load() is called.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        // A missing file is left alone here; Forge's load creates it empty.
        if (!file.exists()) {
            return;
        }
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            String category = null;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.endsWith("{")) {
                    category = line.substring(0, line.length() - 1).trim();
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && line.length() > 2 && line.charAt(1) == ':' && !line.startsWith("#")) {
                    List<String> values = new ArrayList<String>();
                    boolean list = line.endsWith("<");
                    int end = list ? line.length() - 1 : line.indexOf('=');
                    if (list) {
                        while (++i < lines.size() && !lines.get(i).trim().equals(">")) {
                            values.add(lines.get(i).trim());
                        }
                    } else if (end > 2) {
                        values.add(line.substring(end + 1));
                    } else {
                        continue;
                    }
                    properties(category).put(line.substring(2, end).trim(), new Property(line.charAt(0), list, values));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * The comment is kept as given; Forge's getBoolean appends the default, as in " [default:
     * true]".
     */
    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String value = get(name, category, 'B', false, comment, String.valueOf(defaultValue)).values.get(0).trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false") ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * Forge's getInt appends range and default to the comment, as in " [range: 1 ~ 10, default:
     * 5]"; not done here.
     */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        String value = get(name, category, 'I', false, comment, String.valueOf(defaultValue)).values.get(0).trim();
        try {
            return Math.max(minValue, Math.min(maxValue, Integer.parseInt(value)));
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return get(name, category, 'S', true, comment, defaultValues).values.toArray(new String[0]);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            text.append('\n').append(category.getKey()).append(" {\n");
            for (Map.Entry<String, Property> entry : category.getValue().entrySet()) {
                Property property = entry.getValue();
                if (property.comment != null) {
                    text.append("    # ").append(property.comment).append('\n');
                }
                text.append("    ").append(property.type).append(':').append(entry.getKey());
                if (property.list) {
                    text.append(" <\n");
                    for (String value : property.values) {
                        text.append("        ").append(value).append('\n');
                    }
                    text.append("     >\n");
                } else {
                    text.append('=').append(property.values.get(0)).append('\n');
                }
            }
            text.append("}\n");
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        changed = false;
    }

    private Property get(String name, String category, char type, boolean list, String comment, String... defaults) {
        Property property = properties(category).get(name);
        if (property == null || property.list != list) {
            property = new Property(type, list, Arrays.asList(defaults));
            properties(category).put(name, property);
            changed = true;
        }
        property.comment = comment;
        return property;
    }

    private Map<String, Property> properties(String category) {
        Map<String, Property> properties = categories.get(category);
        if (properties == null) {
            properties = new LinkedHashMap<String, Property>();
            categories.put(category, properties);
        }
        return properties;
    }

    private static final class Property {
        private final char type;
        private final boolean list;
        private final List<String> values;
        private String comment;

        private Property(char type, boolean list, List<String> values) {
            this.type = type;
            this.list = list;
            this.values = values;
        }
    }
}
