// Stand-in for Forge 1.12.2 (no registry serves it): the mod message channels, by name.
package net.minecraftforge.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new HashMap<String, SimpleNetworkWrapper>();

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        SimpleNetworkWrapper channel = new SimpleNetworkWrapper(name);
        // A name used twice replaces the channel here; Forge throws.
        channels.put(name, channel);
        return channel;
    }

    public SimpleNetworkWrapper channel(String name) {
        return channels.get(name);
    }
}
