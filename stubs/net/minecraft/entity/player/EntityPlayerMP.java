// Stand-in for Minecraft 1.12.2 (no registry serves it): the server's copy of a player, with its
// connection.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;

    public EntityPlayerMP(WorldServer world, UUID id) {
        super(world, id);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }
}
