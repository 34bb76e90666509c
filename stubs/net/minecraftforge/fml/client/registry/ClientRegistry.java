// Stand-in for Forge 1.12.2 (no registry serves it): registration of key bindings into the game's
// controls list (KEY_BINDINGS), which gets the key presses.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    public static final List<KeyBinding> KEY_BINDINGS = new ArrayList<KeyBinding>();

    /**
     * Kept in a static list; Forge extends the game settings' array.
     */
    public static void registerKeyBinding(KeyBinding key) {
        KEY_BINDINGS.add(key);
    }
}
