// Stand-in for Minecraft 1.12.2 (no registry serves it): the current language (en_us) and the
// loading of a resource domain's assets/<domain>/lang/<language>.lang from the classpath.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LanguageManager {
    private final Language currentLanguage = new Language("en_us");

    public Language func_135041_c() {
        return currentLanguage;
    }

    /** Adds a domain's translations for the current language; a domain without them adds none. */
    public void loadDomain(String domain) throws IOException {
        String path = "assets/" + domain + "/lang/" + currentLanguage.func_135034_a() + ".lang";
        try (InputStream in = LanguageManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                Properties lang = new Properties();
                // The file is read as Java Properties, where ':' and backslashes are special; the
                // game splits each line at its first '=' instead.
                lang.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : lang.stringPropertyNames()) {
                    I18n.TRANSLATIONS.put(key, lang.getProperty(key));
                }
            }
        }
    }
}
