/*
 * Connects Forge's event bus to the one AutoFishingController passed in at construction, so
 * toggles, ticks and sounds all reach the same instance, with toggles always handled before that
 * tick's update.
 */
package com.example.fmbautofishing.client.event;

import com.example.fmbautofishing.client.control.AutoFishingController;
import com.example.fmbautofishing.client.input.KeyBindings;

import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Hands the client's ticks, toggle-key presses and played sounds to the controller.
 */
public final class ClientEventHandler
{
    private final AutoFishingController controller;

    public ClientEventHandler(AutoFishingController controller)
    {
        this.controller = controller;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Once per tick, after the world has ticked; a press since the last tick toggles first.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        // Reads func_151468_f until it returns false, so each true result gives its own toggle;
        // two quick presses before a tick turn automation on and straight back off.
        while (KeyBindings.TOGGLE.func_151468_f())
        {
            controller.toggle();
        }
        // Runs after the toggles, so it already sees the new on or off state.
        controller.tick();
    }

    @SubscribeEvent
    public void onPlaySound(PlaySoundEvent event)
    {
        // Every sound the client plays is passed on unfiltered; choosing which ones matter is left
        // to onSound.
        controller.onSound(event.getSound());
    }
}
