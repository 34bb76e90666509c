// Stand-in for Fishing Made Better (no registry serves it): the reel input a client sends; the
// server sets it on that player's fishing data.
package net.theawesomegem.fishingmadebetter.common.networking.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;

/**
 * Keybind travels as one byte, its ordinal, so reordering Keybind changes each byte's meaning; the
 * handler sets it on the sender's fishing data when that capability exists.
 */
public class PacketKeybindS implements IMessage {
    private Keybind keybind;

    public PacketKeybindS() {
    }

    public PacketKeybindS(Keybind keybind) {
        this.keybind = keybind;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        keybind = Keybind.values()[buf.readByte()];
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(keybind.ordinal());
    }

    public enum Keybind {
        NONE,
        REEL_IN,
        REEL_OUT
    }

    public static class Handler implements IMessageHandler<PacketKeybindS, IMessage> {
        @Override
        public IMessage onMessage(final PacketKeybindS message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                if (player.hasCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null)) {
                    player.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null).setKeybind(message.keybind);
                }
            });
            return null;
        }
    }
}
