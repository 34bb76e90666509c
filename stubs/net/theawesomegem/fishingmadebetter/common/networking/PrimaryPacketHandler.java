// Stand-in for Fishing Made Better (no registry serves it): its message channel, with the keybind
// packet to the server and the fishing data to the client.
package net.theawesomegem.fishingmadebetter.common.networking;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS;

/**
 * Loading this class registers keybind packets (id 0, server) and fishing data (id 1, client).
 */
public class PrimaryPacketHandler {
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("fishingmadebetter");

    static {
        INSTANCE.registerMessage(PacketKeybindS.Handler.class, PacketKeybindS.class, 0, Side.SERVER);
        INSTANCE.registerMessage(FishingData.SyncHandler.class, FishingData.class, 1, Side.CLIENT);
    }
}
