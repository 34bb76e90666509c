// Stand-in for Minecraft 1.12.2 (no registry serves it): a cast fishing hook. On the server a fish
// approaches while field_146038_az counts down; when it reaches 0 the fish bites: the hook turns
// catchable for 20 ticks (field_146045_ax), dives, and the bobber splash is played. The hook goes
// when it is reeled in or its angler dies.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class EntityFishHook extends Entity {
    /** Ticks left while a fish is on the hook. */
    public int field_146045_ax;
    /** Ticks until an approaching fish bites; 0 while none approaches. */
    public int field_146038_az;
    private final EntityPlayer angler;

    public EntityFishHook(World world, EntityPlayer angler) {
        super(world);
        this.angler = angler;
        if (angler != null) {
            angler.field_71104_cf = this;
            field_70165_t = angler.field_70165_t;
            field_70163_u = angler.field_70163_u - 1.0D;
            field_70161_v = angler.field_70161_v + 5.0D;
        }
    }

    public EntityPlayer func_190619_l() {
        return angler;
    }

    /** Reels the hook in. */
    public void func_146034_e() {
        func_70106_y();
    }

    @Override
    public void func_70106_y() {
        super.func_70106_y();
        if (angler != null && angler.field_71104_cf == this) {
            angler.field_71104_cf = null;
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) {
            return;
        }
        // Only death ends fishing here; the game also stops when the angler drops the rod or
        // strays far.
        if (angler == null || !angler.func_70089_S()) {
            func_70106_y();
            return;
        }
        // The water slows the bobber down again.
        field_70181_x *= 0.5D;
        if (field_146045_ax > 0) {
            field_146045_ax--;
        } else if (field_146038_az > 0 && --field_146038_az == 0) {
            // Always 20 ticks here, where the game picks 20 to 40 at random.
            field_146045_ax = 20;
            field_70181_x = -0.4D;
            ((WorldServer) field_70170_p).playSound(SoundEvents.field_187609_F, field_70165_t, field_70163_u, field_70161_v);
        }
    }
}
