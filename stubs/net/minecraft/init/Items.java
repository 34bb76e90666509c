// Stand-in for Minecraft 1.12.2 (no registry serves it): the game's registered items.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemFishingRod;

public class Items {
    /** The vanilla fishing rod. */
    public static final Item field_151112_aM = new ItemFishingRod().setRegistryName("minecraft:fishing_rod");
}
