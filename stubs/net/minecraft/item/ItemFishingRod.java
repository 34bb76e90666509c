// Stand-in for Minecraft 1.12.2 (no registry serves it): the vanilla fishing rod. On the server a
// right-click casts a hook when the player has none and reels the hook in when it has one.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemFishingRod extends Item {
    /**
     * Plays no sounds, swings no arm and never damages the rod, unlike the game.
     */
    @Override
    public void func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        if (world.field_72995_K) {
            return;
        }
        if (player.field_71104_cf != null) {
            player.field_71104_cf.func_146034_e();
        } else {
            world.func_72838_d(newHook(world, player, hand));
        }
    }

    protected EntityFishHook newHook(World world, EntityPlayer player, EnumHand hand) {
        return new EntityFishHook(world, player);
    }
}
