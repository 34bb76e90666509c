// Stand-in for Minecraft 1.12.2 (no registry serves it): a named key in a category of the controls
// list. The game hands each key press to the bindings registered for that key (func_74507_a); a
// binding reports each press once (func_151468_f).
package net.minecraft.client.settings;

import net.minecraftforge.fml.client.registry.ClientRegistry;

public class KeyBinding {
    private final String keyDescription;
    private final int keyCode;
    private final String keyCategory;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        this.keyCategory = category;
    }

    public static void func_74507_a(int keyCode) {
        // Only bindings in ClientRegistry count presses here, while the game counts every binding,
        // since its constructor registers each one.
        for (KeyBinding binding : ClientRegistry.KEY_BINDINGS) {
            if (binding.keyCode == keyCode) {
                binding.pressTime++;
            }
        }
    }

    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    public String func_151464_g() {
        return keyDescription;
    }

    public String func_151466_e() {
        return keyCategory;
    }

    public int func_151463_i() {
        return keyCode;
    }
}
