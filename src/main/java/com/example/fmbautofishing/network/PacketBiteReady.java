/*
 * A server-to-client notice that names a hook entity by its int ID, sent as a single 4-byte int.
 * The handler queues the proxy's handleBiteReady on the receiving side's world thread. CommonProxy
 * leaves that method empty, so the message only has an effect where a subclass overrides it.
 */
package com.example.fmbautofishing.network;

import com.example.fmbautofishing.FmbAutoFishingMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketBiteReady implements IMessage {
    private int hookEntityId;

    /**
     * The channel needs this no-argument constructor to create an empty message before fromBytes
     * fills it.
     */
    public PacketBiteReady() {
    }

    public PacketBiteReady(int hookEntityId) {
        this.hookEntityId = hookEntityId;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        hookEntityId = buffer.readInt();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(hookEntityId);
    }

    public int getHookEntityId() {
        return hookEntityId;
    }

    public static final class Handler implements IMessageHandler<PacketBiteReady, IMessage> {
        @Override
        public IMessage onMessage(final PacketBiteReady message, MessageContext context) {
            // getWorldThread picks the thread for whichever side received the message, so the
            // handler assumes no particular side.
            IThreadListener listener = FMLCommonHandler.instance()
                    .getWorldThread(context.netHandler);
            listener.func_152344_a(() -> FmbAutoFishingMod.proxy.handleBiteReady(message));
            // Returning null means no reply message is sent.
            return null;
        }
    }
}
