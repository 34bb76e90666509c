/*
 * Declares the Forge mod entry point, which loads only after fishingmadebetter and accepts any
 * remote version. Pre-initialization then switches to Forge's per-mod logger, loads the config
 * from the suggested file and passes control to the side-specific proxy.
 */
package com.example.fmbautofishing;

import com.example.fmbautofishing.config.AutoFishingConfig;
import com.example.fmbautofishing.proxy.CommonProxy;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(
    modid = FmbAutoFishingMod.MOD_ID,
    name = FmbAutoFishingMod.NAME,
    version = FmbAutoFishingMod.VERSION,
    acceptableRemoteVersions = "*",
    dependencies = "required-after:fishingmadebetter"
)
public final class FmbAutoFishingMod
{
    public static final String MOD_ID = "fmbautofishing";
    public static final String NAME = "FMB Auto Fishing";
    public static final String VERSION = "1.1.0";

    /**
     * Starts as a named log4j logger so it can be used before preInit, which replaces it with the
     * logger Forge supplies.
     */
    public static Logger LOGGER = LogManager.getLogger(NAME);

    /**
     * Forge injects ClientProxy on the client and CommonProxy on a dedicated server before preInit
     * runs.
     */
    @SidedProxy(clientSide = "com.example.fmbautofishing.client.ClientProxy", serverSide = "com.example.fmbautofishing.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event)
    {
        LOGGER = event.getModLog();
        AutoFishingConfig.load(event.getSuggestedConfigurationFile());
        // Runs after the config load, so proxy setup happens with configuration already read.
        proxy.preInit();
    }
}
