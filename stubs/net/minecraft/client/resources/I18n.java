// Stand-in for Minecraft 1.12.2 (no registry serves it): translation of a key in the current
// language; a key without a translation is given back as it is.
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    static final Map<String, String> TRANSLATIONS = new HashMap<String, String>();

    public static String func_135052_a(String translateKey, Object... parameters) {
        String translation = TRANSLATIONS.get(translateKey);
        return translation == null ? translateKey : String.format(translation, parameters);
    }
}
