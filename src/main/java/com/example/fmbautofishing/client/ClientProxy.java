/*
 * On the client, adds key bindings and an auto-fishing controller to the common proxy setup. The
 * controller is built over an FmbFishingAdapter and driven by a ClientEventHandler registered on
 * the Forge event bus. Incoming telemetry and bite-ready packets go to ClientFishingSignals
 * instead of the common handlers.
 */
package com.example.fmbautofishing.client;

import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.client.control.AutoFishingController;
import com.example.fmbautofishing.client.event.ClientEventHandler;
import com.example.fmbautofishing.client.input.KeyBindings;
import com.example.fmbautofishing.client.integration.FmbFishingAdapter;
import com.example.fmbautofishing.client.network.ClientFishingSignals;
import com.example.fmbautofishing.network.PacketBiteReady;
import com.example.fmbautofishing.network.PacketFmbTelemetry;
import com.example.fmbautofishing.proxy.CommonProxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.MinecraftForge;

public final class ClientProxy extends CommonProxy
{
    @Override
    public void preInit()
    {
        // Shared setup runs first, then client-only registration.
        super.preInit();
        KeyBindings.register();

        FmbFishingAdapter adapter = new FmbFishingAdapter();
        // The controller is created once, bound to the running client, and afterwards is reachable
        // only through the registered event handler.
        AutoFishingController controller = new AutoFishingController(Minecraft.func_71410_x(), adapter);
        MinecraftForge.EVENT_BUS.register(new ClientEventHandler(controller));
        FmbAutoFishingMod.LOGGER.info("Registered FMB Auto Fishing client controls");
        // Logs the client's current language together with the translated toggle-key and
        // key-category strings, which shows whether this mod's translations were loaded.
        FmbAutoFishingMod.LOGGER.info("Client language {} loaded auto-fishing text: {} / {}",
            Minecraft.func_71410_x().func_135016_M().func_135041_c().func_135034_a(),
            I18n.func_135052_a("key.fmbautofishing.toggle"),
            I18n.func_135052_a("key.categories.fmbautofishing"));
    }

    @Override
    public void handleFmbTelemetry(PacketFmbTelemetry message)
    {
        // Replaces the common handler without calling it, so the data ends up only in the
        // client-side signal store.
        ClientFishingSignals.acceptTelemetry(message);
    }

    @Override
    public void handleBiteReady(PacketBiteReady message)
    {
        ClientFishingSignals.acceptBite(message);
    }
}
