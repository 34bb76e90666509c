/*
 * Static helpers that decide whether a stack is a rod the mod can automate and which fishing mode
 * applies to it.
 */
package com.example.fmbautofishing.common;

import com.example.fmbautofishing.config.AutoFishingConfig;

import net.minecraft.item.Item;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod;

public final class FishingRodSupport {
    private FishingRodSupport() {
    }

    /**
     * FMB is tested first, so an FMB rod stays FMB even if it also extends the vanilla rod or is
     * listed in config. Null stacks, empty stacks and other items all give null.
     */
    public static FishingMode classify(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        Item item = stack.func_77973_b();
        if (item instanceof ItemBetterFishingRod) return FishingMode.FMB;
        if (item instanceof ItemFishingRod
                || AutoFishingConfig.isAdditionalVanillaLikeRod(item.getRegistryName())) return FishingMode.VANILLA_LIKE;
        return null;
    }

    public static boolean isSupported(ItemStack stack) {
        return classify(stack) != null;
    }

    /**
     * Null for a null or empty stack, otherwise the item's registry name.
     */
    public static ResourceLocation getRegistryName(ItemStack stack) {
        return stack == null || stack.func_190926_b() ? null : stack.func_77973_b().getRegistryName();
    }
}
