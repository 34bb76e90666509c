/*
 * A client-to-server message carrying one boolean that turns the sender's server-side automation
 * lease on or off. Its handler runs on the network thread, so it queues the tracker update onto
 * the player's world thread instead of changing tracker state there.
 */
package com.example.fmbautofishing.network;

import com.example.fmbautofishing.server.ServerAutomationTracker;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketAutomationState implements IMessage {
    private boolean enabled;

    /**
     * The channel needs this no-argument constructor to create an empty message before fromBytes
     * fills it.
     */
    public PacketAutomationState() {
    }

    public PacketAutomationState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        enabled = buffer.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeBoolean(enabled);
    }

    public static final class Handler implements IMessageHandler<PacketAutomationState, IMessage> {
        @Override
        public IMessage onMessage(final PacketAutomationState message, MessageContext context) {
            final EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() ->
                    ServerAutomationTracker.update(player, message.enabled));
            // Returning null means no reply message is sent.
            return null;
        }
    }
}
