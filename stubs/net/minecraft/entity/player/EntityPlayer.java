// Stand-in for Minecraft 1.12.2 (no registry serves it): a player with two hands, health and its
// fishing hook. Each tick of a player posts Forge's PlayerTickEvent before (START) and after (END).
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class EntityPlayer extends Entity {
    public EntityFishHook field_71104_cf;
    private ItemStack mainHand = ItemStack.field_190927_a;
    private ItemStack offHand = ItemStack.field_190927_a;
    private float health = 20.0F;

    public EntityPlayer(World world, UUID id) {
        super(world);
        entityUniqueID = id;
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? mainHand : offHand;
    }

    public void func_184611_a(EnumHand hand, ItemStack stack) {
        if (hand == EnumHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack func_184614_ca() {
        return mainHand;
    }

    public ItemStack func_184592_cb() {
        return offHand;
    }

    public void func_70606_j(float health) {
        // Stored unclamped, unlike the game, which clamps health to between 0 and the maximum.
        this.health = health;
    }

    @Override
    public boolean func_70089_S() {
        return super.func_70089_S() && health > 0.0F;
    }

    public String func_70005_c_() {
        // A fixed name here; the game gives the name from the player's profile.
        return "Player";
    }

    @Override
    public void func_70071_h_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.func_70071_h_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
