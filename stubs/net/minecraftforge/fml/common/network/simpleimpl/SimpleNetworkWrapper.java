// Stand-in for Forge 1.12.2 (no registry serves it): a mod's message channel. A message is written
// with toBytes behind its discriminator byte and sent over the connection; on arrival a new message
// is read with fromBytes and handed to the handler registered for the receiving side.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String channelName;
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, ?>>> handlers =
            new EnumMap<Side, Map<Integer, IMessageHandler<IMessage, ?>>>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
        for (Side side : Side.values()) {
            handlers.put(side, new HashMap<Integer, IMessageHandler<IMessage, ?>>());
        }
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        types.put(discriminator, type);
        discriminators.put(type, discriminator);
        try {
            handlers.get(side).put(discriminator, (IMessageHandler<IMessage, ?>) handler.newInstance());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public void sendToServer(IMessage message) {
        send(message, Minecraft.func_71410_x().func_147114_u().func_147298_b());
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        send(message, player.field_71135_a.field_147371_a);
    }

    /**
     * Runs the handler on the caller's thread; Forge calls it on the network thread.
     */
    public void receive(ByteBuf payload, INetHandler handler) {
        Side side = handler instanceof NetHandlerPlayServer ? Side.SERVER : Side.CLIENT;
        int discriminator = payload.readByte();
        IMessageHandler<IMessage, ?> messageHandler = handlers.get(side).get(discriminator);
        if (messageHandler == null) {
            return;
        }
        try {
            IMessage message = types.get(discriminator).newInstance();
            message.fromBytes(payload);
            // The handler's reply is dropped here; Forge sends a non-null reply back on the same
            // connection.
            messageHandler.onMessage(message, new MessageContext(handler));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private void send(IMessage message, NetworkManager manager) {
        ByteBuf payload = Unpooled.buffer();
        payload.writeByte(discriminators.get(message.getClass()));
        message.toBytes(payload);
        manager.sendPayload(channelName, payload);
    }
}
