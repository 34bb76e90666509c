// Stand-in for Forge 1.12.2 (no registry serves it): what the handshake learnt of the other end of
// a connection: its mods, by id, with their versions.
package net.minecraftforge.fml.common.network.handshake;

import java.util.Map;

import net.minecraft.network.NetworkManager;

public class NetworkDispatcher {
    private final Map<String, String> modList;

    public NetworkDispatcher(Map<String, String> modList) {
        this.modList = modList;
    }

    public static NetworkDispatcher get(NetworkManager manager) {
        return manager.dispatcher;
    }

    public Map<String, String> getModList() {
        return modList;
    }
}
