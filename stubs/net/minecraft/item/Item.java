// Stand-in for Minecraft 1.12.2 (no registry serves it): an item type with its registry name. A
// plain item does nothing when used.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class Item {
    private ResourceLocation registryName;

    public final Item setRegistryName(String name) {
        // Renaming is allowed here, while Forge throws once a registry name is set.
        registryName = new ResourceLocation(name);
        return this;
    }

    public final ResourceLocation getRegistryName() {
        return registryName;
    }

    /** Right-click with the item in a hand; the server's world decides what it does. */
    public void func_77659_a(World world, EntityPlayer player, EnumHand hand) {
    }
}
