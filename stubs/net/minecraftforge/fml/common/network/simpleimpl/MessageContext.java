// Stand-in for Forge 1.12.2 (no registry serves it): the receiving end of the connection of a
// message.
package net.minecraftforge.fml.common.network.simpleimpl;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {
    /**
     * Forge's also has side and getClientHandler.
     */
    public final INetHandler netHandler;

    public MessageContext(INetHandler netHandler) {
        this.netHandler = netHandler;
    }

    public NetHandlerPlayServer getServerHandler() {
        return (NetHandlerPlayServer) netHandler;
    }
}
