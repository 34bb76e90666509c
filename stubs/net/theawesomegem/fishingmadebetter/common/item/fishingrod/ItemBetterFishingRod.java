// Stand-in for Fishing Made Better (no registry serves it): its fishing rod, with a bobber, a reel
// and a hook attached. It casts Fishing Made Better's hook, which keeps the rod in parentRod.
package net.theawesomegem.fishingmadebetter.common.item.fishingrod;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

/**
 * Each rod item fixes one bobber, reel and hook from its constructor numbers, so the static
 * getters return parts shared by every stack of that item; newHook records the casting hand's
 * stack on the hook.
 */
public class ItemBetterFishingRod extends ItemFishingRod {
    private final Bobber bobber;
    private final Reel reel;
    private final Hook hook;

    public ItemBetterFishingRod(int tensioningModifier, int reelSpeed, int tuggingReduction) {
        bobber = new Bobber(tensioningModifier);
        reel = new Reel(reelSpeed);
        hook = new Hook(tuggingReduction);
    }

    public static Bobber getBobberItem(ItemStack rod) {
        return ((ItemBetterFishingRod) rod.func_77973_b()).bobber;
    }

    public static Reel getReelItem(ItemStack rod) {
        return ((ItemBetterFishingRod) rod.func_77973_b()).reel;
    }

    public static Hook getHookItem(ItemStack rod) {
        return ((ItemBetterFishingRod) rod.func_77973_b()).hook;
    }

    @Override
    protected EntityFishHook newHook(World world, EntityPlayer player, EnumHand hand) {
        BetterFishHook fishHook = new BetterFishHook(world, player);
        fishHook.parentRod = player.func_184586_b(hand);
        return fishHook;
    }

    public static class BetterFishHook extends EntityFishHook {
        public ItemStack parentRod;

        public BetterFishHook(World world, EntityPlayer angler) {
            super(world, angler);
        }
    }

    public static class Bobber {
        private final int tensioningModifier;

        public Bobber(int tensioningModifier) {
            this.tensioningModifier = tensioningModifier;
        }

        public int getTensioningModifier() {
            return tensioningModifier;
        }
    }

    public static class Reel {
        private final int reelSpeed;

        public Reel(int reelSpeed) {
            this.reelSpeed = reelSpeed;
        }

        public int getReelSpeed() {
            return reelSpeed;
        }
    }

    public static class Hook {
        private final int tuggingReduction;

        public Hook(int tuggingReduction) {
            this.tuggingReduction = tuggingReduction;
        }

        public int getTuggingReduction() {
            return tuggingReduction;
        }
    }
}
