// Stand-in for Minecraft 1.12.2 (no registry serves it): the sounds the game plays.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    /** The bobber splash played when a fish bites. */
    public static final SoundEvent field_187609_F = new SoundEvent(new ResourceLocation("entity.bobber.splash"));
}
