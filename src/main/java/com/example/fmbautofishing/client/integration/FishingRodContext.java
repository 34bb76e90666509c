/*
 * Immutable record of one supported rod held in a given hand. The item's registry name is taken at
 * construction, so later comparisons use the name the rod had when it was found.
 */
package com.example.fmbautofishing.client.integration;

import com.example.fmbautofishing.common.FishingMode;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;

public final class FishingRodContext {
    private final EnumHand hand;
    private final ItemStack stack;
    private final FishingMode mode;
    private final ResourceLocation registryName;

    public FishingRodContext(EnumHand hand, ItemStack stack, FishingMode mode) {
        this.hand = hand;
        this.stack = stack;
        this.mode = mode;
        // This dereferences the stack, so the stack must not be null; the adapter only builds a
        // context for a classified, non-empty stack.
        this.registryName = stack.func_77973_b().getRegistryName();
    }

    public EnumHand getHand() { return this.hand; }
    public ItemStack getStack() { return this.stack; }
    public FishingMode getMode() { return this.mode; }
    public ResourceLocation getRegistryName() { return this.registryName; }
}
