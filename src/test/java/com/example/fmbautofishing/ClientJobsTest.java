/*
 * Six end-to-end tests drive one client and server through key presses, ticks, played sounds and
 * direct writes to hook fields, then check the action bar, ServerAutomationTracker, the server's
 * Fishing Made Better keybind and the captured log. The mod is loaded once for the class and each
 * test starts with join, so worlds never carry over but the loaded mod and its static settings do.
 * Splashes are sounds played at a chosen distance from a hook, and the tests then wait for the
 * hook's field_70128_L to turn true.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.fmbautofishing.server.ServerAutomationTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

import org.junit.BeforeClass;
import org.junit.Test;

/** J3 to J8: the client's jobs, each in a new world of one game. */
public class ClientJobsTest extends GameTest {
    /**
     * Used wherever a test needs the minigame path; ServerJobsTest reuses it.
     */
    static final Item FMB_ROD = new ItemBetterFishingRod(3, 2, 0).setRegistryName("fishingmadebetter:diamond_fishing_rod");

    @BeforeClass
    public static void start() throws Exception {
        // With null no cfg is written first, so the mod runs on the defaults it writes itself, as
        // LoadTest checks.
        launch(null);
    }

    /**
     * The server player's Fishing Made Better data, where the keybinds sent by the client end up.
     */
    static FishingData serverData() {
        return (FishingData) server.player.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null);
    }

    static void splash(EntityFishHook hook, double distance) {
        // Goes through the client's sound handler, so it reaches onPlaySound; distance shifts only
        // the first coordinate away from the hook.
        minecraft.func_147118_V().func_147682_a(new PositionedSoundRecord(SoundEvents.field_187609_F,
                hook.field_70165_t + distance, hook.field_70163_u, hook.field_70161_v));
    }

    @Test
    public void toggleTurnsAutomationOnAndOffAndOffReachesTheServer() {
        join().hold(EnumHand.MAIN_HAND, FMB_ROD);
        pressToggle();
        // Writing 20 into field_146045_ax starts the minigame here; tickUntil then waits for the
        // client's first keybind to show on the server.
        castHook().field_146045_ax = 20;
        tickUntil(40, () -> serverData().getKeybind() != Keybind.NONE);
        assertTrue(ServerAutomationTracker.isActive(server.player));

        pressToggle();
        // Two ticks let the second press be read and the switch-off reach the server.
        tick(2);
        assertEquals(Arrays.asList("Auto fishing enabled", "Auto fishing disabled"), minecraft.actionBar);
        assertFalse(ServerAutomationTracker.isActive(server.player));
        // Switching off also puts the server's keybind back to NONE, not only the tracker.
        assertEquals(Keybind.NONE, serverData().getKeybind());
    }

    @Test
    public void vanillaRodCycleBitesOnNearSplashAndDiveAndAdoptsAnOwnedHook() {
        // The server is joined as lacking fmbautofishing, so the client fishes by sounds alone.
        join("fmbautofishing").hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        EntityFishHook hook = castHook();
        tick(20);
        // A splash 10 away is ignored: ten more ticks leave the hook in place.
        splash(hook, 10.0D);
        tick(10);
        assertFalse(hook.field_70128_L);
        // A splash 1 away counts, and the hook is gone within 2 ticks; the recast follows exactly
        // 22 ticks later.
        splash(hook, 1.0D);
        tickUntil(2, () -> hook.field_70128_L);
        assertEquals(22, tickUntil(40, () -> server.player.field_71104_cf != null));

        EntityFishHook diving = server.player.field_71104_cf;
        tick(25);
        // Writing -0.4 into field_70181_x is the dive in the test name; it too ends the hook
        // within 3 ticks.
        diving.field_70181_x = -0.4D;
        tickUntil(3, () -> diving.field_70128_L);

        // With automation off, the player casts by hand through field_71442_b and only then
        // switches on; the mod must keep that hook for 30 ticks rather than recast, and still
        // react to its splash.
        pressToggle();
        tick(2);
        minecraft.field_71442_b.func_187101_a(minecraft.field_71439_g, minecraft.field_71441_e, EnumHand.MAIN_HAND);
        EntityFishHook owned = castHook();
        pressToggle();
        tick(30);
        assertSame(owned, server.player.field_71104_cf);
        splash(owned, 0.0D);
        tickUntil(2, () -> owned.field_70128_L);
    }

    @Test
    public void fmbRodCyclePlaysTheMinigameAndReelsInNearTheDeepLevel() {
        join().hold(EnumHand.MAIN_HAND, FMB_ROD);
        pressToggle();
        EntityFishHook hook = castHook();
        hook.field_146045_ax = 20;
        FishingData data = serverData();
        List<Keybind> received = new ArrayList<Keybind>();
        // Records the server's keybind every tick until the hook finishes, for at most 1000 ticks.
        tickUntil(1000, () -> {
            received.add(data.getKeybind());
            return hook.field_70128_L;
        });
        assertTrue(received.contains(Keybind.REEL_IN) && received.contains(Keybind.REEL_OUT));
        assertEquals(Keybind.NONE, data.getKeybind());
        // The catch came within 3 of the deep level, the same margin RulesTest shows (distance 47
        // of 50 retrieves, 46 doesn't).
        assertTrue(data.getFishDeepLevel() - data.getFishDistance() <= 3);

        EntityFishHook next = castHook();
        next.field_146045_ax = 20;
        tick(10);
        // Ending the hook with func_70106_y mid-minigame must produce the first recovery entry,
        // with a 20-tick delay and no hook present, as the last log line.
        next.func_70106_y();
        tick(2);
        assertTrue(LOG.get(LOG.size() - 1).startsWith(
                "Auto fishing recovery 1 (delay=20 ticks, hookPresent=false): FMB minigame ended before a safe catch"));
    }

    @Test
    public void failuresBackOffStopAtTheLimitAndACatchResetsTheCount() {
        final List<Long> casts = new ArrayList<Long>();
        // Never casts: each use only records the value of world.func_82737_E(), so the gaps
        // between uses are the waits between attempts.
        Item dud = new Item() {
            @Override
            public void func_77659_a(World world, EntityPlayer player, EnumHand hand) {
                casts.add(world.func_82737_E());
            }
        }.setRegistryName("aquaculture:neptunium_fishing_rod");
        join().hold(EnumHand.MAIN_HAND, dud);
        pressToggle();
        tickUntil(1000, () -> minecraft.actionBar.size() == 2);
        assertEquals("Auto fishing stopped after repeated failures", minecraft.actionBar.get(1));
        assertEquals(5, casts.size());
        // 40 ticks waiting for a hook, then 20, 40, 80 and 160 ticks of back-off.
        for (int i = 1; i < 4; i++) {
            // Subtracting consecutive gaps cancels the fixed 40-tick wait: gaps of 60, 80, 120 and
            // 200 give differences 20, 40 and 80, so each back-off doubles.
            assertEquals(20 << (i - 1), casts.get(i + 1) - casts.get(i) - (casts.get(i) - casts.get(i - 1)));
        }

        // The same world switches to a working rod and the toggle is pressed again after the stop.
        server.hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        List<Integer> recasts = new ArrayList<Integer>();
        // Miss, miss, catch, miss; each entry of recasts is the number of ticks from the hook
        // going to the next one appearing.
        for (boolean catchIt : new boolean[] {false, false, true, false}) {
            EntityFishHook hook = castHook();
            tick(20);
            if (catchIt) {
                hook.field_146038_az = 1;
            } else {
                hook.func_70106_y();
            }
            tickUntil(2, () -> server.player.field_71104_cf == null);
            recasts.add(tickUntil(200, () -> server.player.field_71104_cf != null));
        }
        // The second miss waits 20 ticks longer than the first, and the miss after the catch waits
        // as long as the first did, so a catch resets the count.
        assertEquals(recasts.get(0) + 20, (int) recasts.get(1));
        assertEquals(recasts.get(0), recasts.get(3));
    }

    @Test
    public void rodChecksShowEachNoticeOnceAndFollowTheRodToTheOtherHand() {
        // Nothing in hand, then a rod in each hand, then an FMB rod with field_71439_g's
        // capabilities cleared; five ticks apiece show that each notice appears once and is not
        // repeated.
        join().hold(EnumHand.MAIN_HAND, null);
        pressToggle();
        tick(5);
        server.hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        server.hold(EnumHand.OFF_HAND, Items.field_151112_aM);
        tick(5);
        server.hold(EnumHand.OFF_HAND, null);
        server.hold(EnumHand.MAIN_HAND, FMB_ROD);
        minecraft.field_71439_g.capabilities.clear();
        tick(5);
        assertEquals(Arrays.asList("Auto fishing enabled", "Auto fishing: hold a supported fishing rod",
                "Auto fishing: hold only one fishing rod", "Auto fishing: Fishing Made Better data is unavailable"),
                minecraft.actionBar);

        // In a fresh world the hook cast from the main hand is kept when the rod moves to the off
        // hand, and the catch still happens with no notice shown.
        join().hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        EntityFishHook hook = castHook();
        server.hold(EnumHand.MAIN_HAND, null);
        server.hold(EnumHand.OFF_HAND, Items.field_151112_aM);
        tick(20);
        splash(hook, 0.0D);
        tickUntil(2, () -> hook.field_70128_L);
        assertEquals(Collections.singletonList("Auto fishing enabled"), minecraft.actionBar);
    }

    @Test
    public void sessionEndsOnLeavingRestartsForANewPlayerAndWaitsOutDeath() {
        final int[] uses = new int[1];
        Item rod = new ItemFishingRod() {
            @Override
            public void func_77659_a(World world, EntityPlayer player, EnumHand hand) {
                uses[0]++;
                super.func_77659_a(world, player, hand);
            }
        }.setRegistryName("minecraft:fishing_rod");
        // Joining another world with a hook out ends the session: 60 ticks pass with no second
        // use.
        join().hold(EnumHand.MAIN_HAND, rod);
        pressToggle();
        castHook();
        join().hold(EnumHand.MAIN_HAND, rod);
        tick(60);
        assertEquals(1, uses[0]);

        pressToggle();
        castHook();
        // The respawned player gets a cast within exactly 14 ticks, the third use in all.
        server.respawn();
        assertEquals(14, tickUntil(40, () -> server.player.field_71104_cf != null));
        assertEquals(3, uses[0]);

        // func_70606_j(0.0F) on both the server and client player; while that lasts, 60 ticks
        // bring no cast.
        server.player.func_70606_j(0.0F);
        minecraft.field_71439_g.func_70606_j(0.0F);
        tick(60);
        assertEquals(3, uses[0]);
        server.respawn();
        castHook();
    }
}
