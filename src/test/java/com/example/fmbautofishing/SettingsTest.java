/*
 * One test launches with an edited cfg (a lowered failure limit, an out-of-range line-break
 * ceiling and an extra rod list) and checks each value by its effect.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.assertEquals;

import com.example.fmbautofishing.config.AutoFishingConfig;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

import org.junit.Test;

/** J2: an edited fmbautofishing.cfg, read at preInit. */
public class SettingsTest extends GameTest {
    @Test
    public void editedSettingsAreClampedLimitFailuresAndListRods() throws Exception {
        // The rod list also has a blank line and an entry that is no registry name; the valid
        // entry must still work.
        launch("reliability {\n    I:maximumConsecutiveFailures=2\n    I:automaticLineBreakCeiling=99\n}\n\n"
                + "compatibility {\n    S:additionalVanillaLikeRods <\n        othermod:bamboo_rod\n\n        Not A Rod!\n     >\n}\n");
        // 99 is out of range and is clamped down to 59.
        assertEquals(59, AutoFishingConfig.automaticLineBreakCeiling);

        // Another mod's rod that is no ItemFishingRod but fishes the vanilla way.
        Item bambooRod = new Item() {
            @Override
            public void func_77659_a(World world, EntityPlayer player, EnumHand hand) {
                Items.field_151112_aM.func_77659_a(world, player, hand);
            }
        }.setRegistryName("othermod:bamboo_rod");
        join().hold(EnumHand.MAIN_HAND, bambooRod);
        pressToggle();
        EntityFishHook hook = castHook();
        tick(20);
        hook.field_146038_az = 1;
        tickUntil(4, () -> hook.field_70128_L);

        // After a catch, two lost hooks stop automation, the limit of 2 set in the cfg.
        castHook().func_70106_y();
        castHook().func_70106_y();
        tickUntil(100, () -> minecraft.actionBar.size() == 2);
        assertEquals(Arrays.asList("Auto fishing enabled", "Auto fishing stopped after repeated failures"), minecraft.actionBar);
    }
}
