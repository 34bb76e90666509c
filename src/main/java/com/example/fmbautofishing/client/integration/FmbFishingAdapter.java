/*
 * Client-side bridge between the auto-fishing logic and the player, the world and the Fishing Made
 * Better API. It finds a supported rod in either hand and reads the FMB fishing capability. It
 * finds the player's hook through the linked hook, then a tracked entity id, then a scan of loaded
 * entities. It also reads rod component speeds, estimates network delay from ping, checks whether
 * the server runs the matching mod, and performs right-clicks or sends FMB keybind packets. It
 * holds no fields; each call works only from its arguments.
 */
package com.example.fmbautofishing.client.integration;

import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.common.FishingMode;
import com.example.fmbautofishing.common.FishingRodSupport;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.IFishingData;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod;
import net.theawesomegem.fishingmadebetter.common.networking.PrimaryPacketHandler;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS;

public final class FmbFishingAdapter {
    /**
     * Returns null when both hands hold a supported rod, because the choice would be ambiguous.
     * Otherwise it returns whichever hand has one.
     */
    public FishingRodContext findSupportedRod(EntityPlayer player) {
        FishingRodContext main = classify(player, EnumHand.MAIN_HAND);
        FishingRodContext off = classify(player, EnumHand.OFF_HAND);
        if (main != null && off != null) return null;
        return main != null ? main : off;
    }

    /**
     * Re-finds an ongoing session's rod by registry name, trying the preferred hand first. The
     * session survives the rod moving to the other hand but fails if a different rod type is held.
     * A null registryName always gives null.
     */
    public FishingRodContext findSessionRod(EntityPlayer player, ResourceLocation registryName, EnumHand preferredHand) {
        FishingRodContext preferred = classify(player, preferredHand);
        if (matchesRegistry(preferred, registryName)) return preferred;
        EnumHand otherHand = preferredHand == EnumHand.MAIN_HAND ? EnumHand.OFF_HAND : EnumHand.MAIN_HAND;
        FishingRodContext other = classify(player, otherHand);
        return matchesRegistry(other, registryName) ? other : null;
    }

    /**
     * Same two-rod test as findSupportedRod's ambiguous case, so callers can tell an ambiguous
     * result apart from no rod at all.
     */
    public boolean hasMultipleSupportedRods(EntityPlayer player) {
        return FishingRodSupport.isSupported(player.func_184586_b(EnumHand.MAIN_HAND))
                && FishingRodSupport.isSupported(player.func_184586_b(EnumHand.OFF_HAND));
    }

    /**
     * Null when FMB's capability was never registered (the static is null) or when the player
     * lacks it.
     */
    public IFishingData getFishingData(EntityPlayer player) {
        if (FishingCapabilityProvider.FISHING_DATA_CAP == null
                || !player.hasCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null)) return null;
        return player.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null);
    }

    /**
     * Search order: the player's linked hook, then the entity with the tracked id, then any live
     * hook in the loaded entity list owned by the player. A negative trackedEntityId skips the
     * second step.
     */
    public EntityFishHook findOwnedFishingHook(EntityPlayer player, int trackedEntityId) {
        EntityFishHook linkedHook = player.field_71104_cf;
        if (isAlive(linkedHook)) return linkedHook;
        if (trackedEntityId >= 0) {
            Entity trackedEntity = player.field_70170_p.func_73045_a(trackedEntityId);
            if (trackedEntity instanceof EntityFishHook && !trackedEntity.field_70128_L) {
                EntityFishHook trackedHook = (EntityFishHook) trackedEntity;
                // A hook whose angler is still null is accepted only through the tracked id, never
                // in the scan below.
                if (isOwnedBy(trackedHook, player) || trackedHook.func_190619_l() == null) return trackedHook;
            }
        }
        for (Entity entity : player.field_70170_p.field_72996_f) {
            if (entity instanceof EntityFishHook && !entity.field_70128_L) {
                EntityFishHook hook = (EntityFishHook) entity;
                if (isOwnedBy(hook, player)) return hook;
            }
        }
        return null;
    }

    /**
     * Ids of every live hook in the world, whatever the owner. findUniqueNewUnownedFishingHook
     * ignores ids in this set.
     */
    public Set<Integer> collectFishingHookIds(EntityPlayer player) {
        Set<Integer> entityIds = new HashSet<Integer>();
        for (Entity entity : player.field_70170_p.field_72996_f) {
            if (entity instanceof EntityFishHook && !entity.field_70128_L) entityIds.add(entity.func_145782_y());
        }
        return entityIds;
    }

    // Returns the only fresh, nearby hook without an angler that was not present before; null if none or ambiguous.
    public EntityFishHook findUniqueNewUnownedFishingHook(EntityPlayer player, Set<Integer> existingHookIds) {
        EntityFishHook candidate = null;
        for (Entity entity : player.field_70170_p.field_72996_f) {
            if (!(entity instanceof EntityFishHook) || entity.field_70128_L
                    || existingHookIds.contains(entity.func_145782_y())) continue;
            EntityFishHook hook = (EntityFishHook) entity;
            // Skips hooks that already have an angler, are older than 40 ticks, or are farther
            // than 32 blocks away (1024 is the squared distance).
            if (hook.func_190619_l() != null || hook.field_70173_aa > 40 || hook.func_70068_e(player) > 1024.0D) continue;
            // A second match makes the result ambiguous, so null is returned instead of either
            // hook.
            if (candidate != null) return null;
            candidate = hook;
        }
        return candidate;
    }

    public boolean isOwnedBy(EntityFishHook hook, EntityPlayer player) {
        if (hook == null || player == null) return false;
        EntityPlayer angler = hook.func_190619_l();
        // The UUID comparison lets a distinct EntityPlayer instance with the same UUID still count
        // as the owner.
        return angler == player || angler != null && angler.func_110124_au().equals(player.func_110124_au());
    }

    /**
     * Empty or non-FMB rods get the default 8. An FMB rod gets 8 plus its bobber's tensioning
     * modifier.
     */
    public int getFmbTensionSpeed(ItemStack rod) {
        if (rod.func_190926_b() || !(rod.func_77973_b() instanceof ItemBetterFishingRod)) return 8;
        return 8 + ItemBetterFishingRod.getBobberItem(rod).getTensioningModifier();
    }

    /**
     * Empty or non-FMB rods default to 2. FMB rods use their reel's speed.
     */
    public int getFmbReelSpeed(ItemStack rod) {
        if (rod.func_190926_b() || !(rod.func_77973_b() instanceof ItemBetterFishingRod)) return 2;
        return ItemBetterFishingRod.getReelItem(rod).getReelSpeed();
    }

    /**
     * Empty or non-FMB rods default to 0. FMB rods use their hook's tugging reduction.
     */
    public int getFmbTuggingReduction(ItemStack rod) {
        if (rod.func_190926_b() || !(rod.func_77973_b() instanceof ItemBetterFishingRod)) return 0;
        return ItemBetterFishingRod.getHookItem(rod).getTuggingReduction();
    }

    // Converts the player's ping to ticks, clamped to 1..10.
    public int getNetworkDelayTicks(Minecraft minecraft) {
        if (minecraft.field_71439_g == null || minecraft.func_147114_u() == null) return 1;
        NetworkPlayerInfo playerInfo = minecraft.func_147114_u().func_175102_a(minecraft.field_71439_g.func_110124_au());
        if (playerInfo == null) return 1;
        // Rounds ping up to whole 50 ms ticks. Examples: 0 ms gives 0, clamped to 1; 120 ms gives
        // (120+49)/50 = 3; 700 ms gives 14, clamped to 10.
        return Math.max(1, Math.min(10, (playerInfo.func_178853_c() + 49) / 50));
    }

    // The server counts as a companion only if it reports this mod with the exact matching version.
    public boolean serverHasCompanion(Minecraft minecraft) {
        if (minecraft.func_147114_u() == null) return false;
        // Compares against the version the server's handshake listed for this mod id. A missing
        // entry yields null, which fails the equals.
        NetworkDispatcher dispatcher = NetworkDispatcher.get(minecraft.func_147114_u().func_147298_b());
        return dispatcher != null && FmbAutoFishingMod.VERSION.equals(dispatcher.getModList().get(FmbAutoFishingMod.MOD_ID));
    }

    public void rightClick(Minecraft minecraft, EnumHand hand) {
        // Uses the player controller's item-use call for this hand, the same path an ordinary
        // right-click with an item takes.
        minecraft.field_71442_b.func_187101_a(minecraft.field_71439_g, minecraft.field_71441_e, hand);
    }

    /**
     * Returns false without sending when there is no connection. True only means the packet was
     * handed to FMB's packet handler.
     */
    public boolean sendAction(Minecraft minecraft, PacketKeybindS.Keybind action) {
        if (minecraft.func_147114_u() == null) return false;
        PrimaryPacketHandler.INSTANCE.sendToServer(new PacketKeybindS(action));
        return true;
    }

    /**
     * Builds a context only for stacks FishingRodSupport recognizes, and null otherwise.
     */
    private FishingRodContext classify(EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        FishingMode mode = FishingRodSupport.classify(stack);
        return mode == null ? null : new FishingRodContext(hand, stack, mode);
    }

    private boolean matchesRegistry(FishingRodContext context, ResourceLocation registryName) {
        return context != null && registryName != null && registryName.equals(context.getRegistryName());
    }

    private boolean isAlive(EntityFishHook hook) {
        return hook != null && !hook.field_70128_L;
    }
}
