// Stand-in for Forge 1.12.2 (no registry serves it): finds the game thread of a connection's side.
package net.minecraftforge.fml.common;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.IThreadListener;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public IThreadListener getWorldThread(INetHandler handler) {
        if (handler instanceof NetHandlerPlayServer) {
            // Gives the player's world; Forge gives the server, which runs all tasks.
            return ((NetHandlerPlayServer) handler).field_147369_b.func_71121_q();
        }
        return Minecraft.func_71410_x();
    }
}
