// Stand-in for Minecraft 1.12.2 (no registry serves it): a "namespace:path" id. The namespace
// defaults to minecraft; ids with characters outside [a-z0-9_.-] (and / in the path) are refused.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        namespace = colon <= 0 ? "minecraft" : location.substring(0, colon).toLowerCase(Locale.ROOT);
        path = location.substring(colon + 1).toLowerCase(Locale.ROOT);
        // Refuses bad characters, unlike the game's ResourceLocation, which takes any characters
        // and only lowercases them.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid resource location: " + location);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
