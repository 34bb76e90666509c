/*
 * Checks the mod's server side in a single-player world, often ticking the server world alone
 * through tickServer so the client sends nothing for a while. startMinigame gets an FMB hook into
 * the minigame and returns the server's FishingData; the tests then watch the heartbeat lease in
 * ServerAutomationTracker, the guard on the hook and line break, the telemetry the client receives
 * and the bite packet. Packets are counted by how often the mod id appears in a connection's sent
 * list.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.fmbautofishing.client.control.FmbTelemetrySnapshot;
import com.example.fmbautofishing.client.network.ClientFishingSignals;
import com.example.fmbautofishing.config.AutoFishingConfig;
import com.example.fmbautofishing.server.ServerAutomationTracker;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod.BetterFishHook;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

import org.junit.BeforeClass;
import org.junit.Test;

/** J9 to J11: the server's part, in a single-player world where both sides have the mod. */
public class ServerJobsTest extends GameTest {
    @BeforeClass
    public static void start() throws Exception {
        launch(null);
    }

    /** Ticks the server alone, as while the client stalls. */
    static void tickServer(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.world.func_72835_b();
        }
    }

    static int sentOnModChannel(List<String> sent) {
        return Collections.frequency(sent, FmbAutoFishingMod.MOD_ID);
    }

    static FishingData startMinigame() {
        join().hold(EnumHand.MAIN_HAND, ClientJobsTest.FMB_ROD);
        pressToggle();
        castHook().field_146045_ax = 20;
        FishingData data = ClientJobsTest.serverData();
        tickUntil(40, () -> data.getKeybind() != Keybind.NONE);
        return data;
    }

    @Test
    public void heartbeatsKeepTheLeaseWhichLapsesOrEndsAndReleasesTheKeybindOnce() {
        FishingData data = startMinigame();
        List<String> toServer = minecraft.func_147114_u().func_147298_b().sent;
        int heartbeats = sentOnModChannel(toServer);
        // Waits for one more heartbeat so the lease starts fresh, then sets REEL_IN as the held
        // keybind.
        tickUntil(20, () -> sentOnModChannel(toServer) > heartbeats);
        data.setKeybind(Keybind.REEL_IN);
        // With the client stalled the lease holds for 60 server ticks and lapses on the 61st,
        // which also puts the keybind back to NONE.
        tickServer(60);
        assertTrue(ServerAutomationTracker.isActive(server.player));
        tickServer(1);
        assertFalse(ServerAutomationTracker.isActive(server.player));
        assertEquals(Keybind.NONE, data.getKeybind());
        // The release happens only once: a keybind set after the lapse survives 5 more server
        // ticks.
        data.setKeybind(Keybind.REEL_IN);
        tickServer(5);
        assertEquals(Keybind.REEL_IN, data.getKeybind());

        // Full ticks bring the heartbeat back, and disconnecting ends the lease at once.
        tickUntil(21, () -> ServerAutomationTracker.isActive(server.player));
        server.disconnect();
        assertFalse(ServerAutomationTracker.isActive(server.player));

        // With the mod missing on the server, a catch and recast send nothing on the mod's
        // channel.
        join("fmbautofishing").hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        EntityFishHook hook = castHook();
        tick(20);
        hook.field_146038_az = 1;
        tickUntil(4, () -> hook.field_70128_L);
        castHook();
        assertEquals(0, sentOnModChannel(minecraft.func_147114_u().func_147298_b().sent));
    }

    @Test
    public void guardKeepsTheCatchWindowFollowsTheRodCapsLineBreakAndSendsTelemetry() {
        FishingData data = startMinigame();
        BetterFishHook hook = (BetterFishHook) server.player.field_71104_cf;
        tick(30);
        // After 30 ticks the minigame is still on, with field_146045_ax at 39 or more and
        // field_146038_az at 10.
        assertTrue(data.isFishing() && hook.field_146045_ax >= 39 && hook.field_146038_az == 10);

        ItemStack movedRod = new ItemStack(ClientJobsTest.FMB_ROD);
        // A new rod stack in the main hand becomes the hook's parentRod within one tick, and a
        // line break of 55 comes down to 45 or less in the same tick.
        server.player.func_184611_a(EnumHand.MAIN_HAND, movedRod);
        data.setLineBreak(55);
        tick(1);
        assertSame(movedRod, hook.parentRod);
        assertTrue(data.getLineBreak() <= 45);
        // That tick's telemetry names this hook and fish weight and is fresh at the client
        // player's field_70173_aa.
        FmbTelemetrySnapshot telemetry = ClientFishingSignals.getTelemetry();
        assertEquals(hook.func_145782_y(), telemetry.getHookEntityId());
        assertEquals(data.getFishWeight(), telemetry.getFishWeight());
        assertTrue(telemetry.isFresh(minecraft.field_71439_g.field_70173_aa));

        // With protectAutomaticLineBreak off, 55 stays at 54 or more; the static setting is put
        // back before asserting, since later tests in the class share it.
        AutoFishingConfig.protectAutomaticLineBreak = false;
        data.setLineBreak(55);
        tick(1);
        AutoFishingConfig.protectAutomaticLineBreak = true;
        assertTrue(data.getLineBreak() >= 54);
    }

    @Test
    public void catchableHookSendsOneBitePacketAndTheClientReelsIn() {
        join().hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        List<String> toClient = server.player.field_71135_a.field_147371_a.sent;
        // Twice over: after field_146045_ax is set 15 ticks into the cast, 5 server-only ticks
        // send exactly one more packet to the client, and the client then reels in within 3 ticks.
        for (int bites = 1; bites <= 2; bites++) {
            EntityFishHook hook = castHook();
            tick(15);
            hook.field_146045_ax = 20;
            tickServer(5);
            assertEquals(bites, sentOnModChannel(toClient));
            tickUntil(3, () -> hook.field_70128_L);
        }
    }
}
