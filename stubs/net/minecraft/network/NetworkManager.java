// Stand-in for Minecraft 1.12.2 (no registry serves it): one end of a connection. A mod payload is
// carried as bytes to the other end, and handled there only when that side has a mod of the
// channel's name, as a side without the mod never opens its channel. Each channel sent on is kept
// in sent.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;

public class NetworkManager {
    public final NetworkDispatcher dispatcher;
    public final List<String> sent = new ArrayList<String>();
    public NetworkManager peer;
    public INetHandler handler;

    /** The dispatcher reports the mods of the other end. */
    public NetworkManager(NetworkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void sendPayload(String channel, ByteBuf payload) {
        sent.add(channel);
        if (dispatcher.getModList().containsKey(channel)) {
            NetworkRegistry.INSTANCE.channel(channel).receive(payload, peer.handler);
        }
    }
}
