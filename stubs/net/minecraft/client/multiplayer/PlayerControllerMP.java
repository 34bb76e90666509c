// Stand-in for Minecraft 1.12.2 (no registry serves it): the client's player controller. A
// right-click with an item is sent to the server, which decides what the item does.
package net.minecraft.client.multiplayer;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class PlayerControllerMP {
    private final NetHandlerPlayClient connection;

    public PlayerControllerMP(NetHandlerPlayClient connection) {
        this.connection = connection;
    }

    /**
     * This returns nothing and skips the client-side use, unlike the game, which also uses the
     * item on the client.
     */
    public void func_187101_a(EntityPlayer player, World world, EnumHand hand) {
        ((NetHandlerPlayServer) connection.func_147298_b().peer.handler).processTryUseItem(hand);
    }
}
