/*
 * A server-to-client snapshot of a hook entity ID plus four int values, passed to the proxy on the
 * receiving side's world thread. On the wire it is five 4-byte ints, 20 bytes in all, written and
 * read in one fixed order. Nothing in the buffer labels the fields, so toBytes and fromBytes must
 * change together or every value will land in the wrong field.
 */
package com.example.fmbautofishing.network;

import com.example.fmbautofishing.FmbAutoFishingMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketFmbTelemetry implements IMessage {
    private int hookEntityId;
    private int fishWeight;
    private int fishMomentum;
    private int tensionMomentum;
    private int fishDistanceTime;

    /**
     * The channel needs this no-argument constructor to create an empty message before fromBytes
     * fills it.
     */
    public PacketFmbTelemetry() {
    }

    /**
     * The argument order matches the order toBytes writes the values.
     */
    public PacketFmbTelemetry(int hookEntityId, int fishWeight, int fishMomentum,
                              int tensionMomentum, int fishDistanceTime) {
        this.hookEntityId = hookEntityId;
        this.fishWeight = fishWeight;
        this.fishMomentum = fishMomentum;
        this.tensionMomentum = tensionMomentum;
        this.fishDistanceTime = fishDistanceTime;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        // The reads mirror the writes in toBytes one for one: hook ID first, fishDistanceTime
        // last.
        hookEntityId = buffer.readInt();
        fishWeight = buffer.readInt();
        fishMomentum = buffer.readInt();
        tensionMomentum = buffer.readInt();
        fishDistanceTime = buffer.readInt();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(hookEntityId);
        buffer.writeInt(fishWeight);
        buffer.writeInt(fishMomentum);
        buffer.writeInt(tensionMomentum);
        buffer.writeInt(fishDistanceTime);
    }

    public int getHookEntityId() {
        return hookEntityId;
    }

    public int getFishWeight() {
        return fishWeight;
    }

    public int getFishMomentum() {
        return fishMomentum;
    }

    public int getTensionMomentum() {
        return tensionMomentum;
    }

    public int getFishDistanceTime() {
        return fishDistanceTime;
    }

    public static final class Handler
            implements IMessageHandler<PacketFmbTelemetry, IMessage> {
        @Override
        public IMessage onMessage(final PacketFmbTelemetry message, MessageContext context) {
            IThreadListener listener = FMLCommonHandler.instance()
                    .getWorldThread(context.netHandler);
            // The proxy decides what the data does. The base CommonProxy ignores it.
            listener.func_152344_a(() -> FmbAutoFishingMod.proxy.handleFmbTelemetry(message));
            return null;
        }
    }
}
