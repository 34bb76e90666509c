/*
 * Holds the single toggle binding, J by default, as a shared static that ClientEventHandler polls
 * and that register hands to Forge's ClientRegistry.
 */
package com.example.fmbautofishing.client.input;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.lwjgl.input.Keyboard;

/**
 * The mod's key bindings, in their own category of the controls list.
 */
public final class KeyBindings
{
    public static final KeyBinding TOGGLE = new KeyBinding("key.fmbautofishing.toggle", Keyboard.KEY_J,
        "key.categories.fmbautofishing");

    private KeyBindings()
    {
    }

    public static void register()
    {
        ClientRegistry.registerKeyBinding(TOGGLE);
    }
}
