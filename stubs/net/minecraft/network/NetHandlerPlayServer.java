// Stand-in for Minecraft 1.12.2 (no registry serves it): the server's end of a player's
// connection.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

public class NetHandlerPlayServer implements INetHandler {
    public final NetworkManager field_147371_a;
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(NetworkManager networkManager, EntityPlayerMP player) {
        field_147371_a = networkManager;
        field_147369_b = player;
        networkManager.handler = this;
    }

    /** The client used the item in a hand: the server thread uses it on its next tick. */
    public void processTryUseItem(final EnumHand hand) {
        field_147369_b.func_71121_q().func_152344_a(() -> {
            ItemStack stack = field_147369_b.func_184586_b(hand);
            if (!stack.func_190926_b()) {
                // This calls the item directly, skipping the game's interaction manager, its
                // cooldowns and Forge's RightClickItem event.
                stack.func_77973_b().func_77659_a(field_147369_b.field_70170_p, field_147369_b, hand);
            }
        });
    }
}
