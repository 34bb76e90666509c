// Stand-in for Forge 1.12.2 (no registry serves it): the pre-init loading stage of a mod.
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.Logger;

/**
 * Forge's event also gives the config directory, side and metadata.
 */
public class FMLPreInitializationEvent {
    private final File suggestedConfigurationFile;
    private final Logger modLog;

    public FMLPreInitializationEvent(File suggestedConfigurationFile, Logger modLog) {
        this.suggestedConfigurationFile = suggestedConfigurationFile;
        this.modLog = modLog;
    }

    public File getSuggestedConfigurationFile() {
        return suggestedConfigurationFile;
    }

    public Logger getModLog() {
        return modLog;
    }
}
