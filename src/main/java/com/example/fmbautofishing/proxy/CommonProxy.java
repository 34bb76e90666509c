/*
 * A base proxy used on both sides. preInit registers the network channel and subscribes the
 * session guard and the server automation tracker to the Forge event bus. The two handle methods
 * are the hooks that the telemetry and bite packet handlers call. They are empty here, so those
 * packets do nothing unless a subclass overrides them.
 */
package com.example.fmbautofishing.proxy;

import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.compat.FmbFishingSessionGuard;
import com.example.fmbautofishing.network.AutoFishingNetwork;
import com.example.fmbautofishing.network.PacketBiteReady;
import com.example.fmbautofishing.network.PacketFmbTelemetry;
import com.example.fmbautofishing.server.ServerAutomationTracker;

import net.minecraftforge.common.MinecraftForge;

public class CommonProxy {
    public void preInit() {
        // A second call is ignored through AutoFishingNetwork's registered flag.
        AutoFishingNetwork.register();
        MinecraftForge.EVENT_BUS.register(new FmbFishingSessionGuard());
        // The instance is registered only so its logout handler runs. Its lease data is static and
        // shared.
        MinecraftForge.EVENT_BUS.register(new ServerAutomationTracker());
        FmbAutoFishingMod.LOGGER.info("Registered Fishing Made Better session guard");
    }

    public void handleFmbTelemetry(PacketFmbTelemetry message) {
    }

    public void handleBiteReady(PacketBiteReady message) {
    }
}
