/*
 * Unit checks without a world: data builds a minigame state from bytes through
 * FishingData.fromBytes, and decide asks a fresh or reused FmbAdaptiveController for its keybind,
 * so each case is a few numbers and one expected action. The last two tests check
 * ClientFishingSignals' bite window and the version and ping handling of the network code on
 * hand-made connections.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.fmbautofishing.client.control.FmbAdaptiveController;
import com.example.fmbautofishing.client.control.FmbTelemetrySnapshot;
import com.example.fmbautofishing.client.integration.FmbFishingAdapter;
import com.example.fmbautofishing.client.network.ClientFishingSignals;
import com.example.fmbautofishing.network.AutoFishingNetwork;
import com.example.fmbautofishing.network.PacketBiteReady;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

import org.junit.Test;

/** The rules the jobs rest on: the minigame controller's choices, signal freshness, peers. */
public class RulesTest {
    /** Minigame state with an error variance of 40 and a deep level of 50. */
    static FishingData data(int reel, int target, int distance, int deepLevel, int lineBreak) {
        // Written in the order fromBytes reads: a leading true, then the five given numbers
        // interleaved with 40, 100, 0, 0 and 1, which are the same in every case.
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeBoolean(true);
        for (int value : new int[] {reel, target, distance, deepLevel, 40, lineBreak, 100, 0, 0, 1}) {
            bytes.writeInt(value);
        }
        FishingData data = new FishingData();
        data.fromBytes(bytes);
        return data;
    }

    static Keybind decide(FmbAdaptiveController controller, FishingData data, FmbTelemetrySnapshot telemetry, long tick) {
        // Every call passes the same 11, 2, 0, 1 and 7; the 7 matches the first value of the
        // telemetry snapshots below.
        return controller.update(data, 11, 2, 0, 1, telemetry, 7, tick).getAction();
    }

    @Test
    public void controllerFollowsTheFishRetrievesNearTheDeepLevelAndKeepsItsActionUnlessInDanger() {
        // A target 60 above the reel gives REEL_OUT, 60 below gives REEL_IN.
        assertEquals(Keybind.REEL_OUT, decide(new FmbAdaptiveController(), data(500, 560, 0, 50, 0), null, 0));
        assertEquals(Keybind.REEL_IN, decide(new FmbAdaptiveController(), data(500, 440, 0, 50, 0), null, 0));
        // With deep level 50, distance 47 retrieves and 46 doesn't, so retrieval starts 3 short;
        // with deep level 0 and distance 0 there is no retrieve.
        assertTrue(new FmbAdaptiveController().update(data(500, 500, 47, 50, 0), 11, 2, 0, 1, null, 7, 0).shouldRetrieve());
        assertFalse(new FmbAdaptiveController().update(data(500, 500, 46, 50, 0), 11, 2, 0, 1, null, 7, 0).shouldRetrieve());
        assertFalse(new FmbAdaptiveController().update(data(500, 500, 0, 0, 0), 11, 2, 0, 1, null, 7, 0).shouldRetrieve());

        // The second call reuses the controller: the reel drifts 10 past the target, and the first
        // choice NONE is kept unless the line break is 35, which makes it switch to REEL_IN.
        for (int lineBreak : new int[] {0, 35}) {
            FmbAdaptiveController controller = new FmbAdaptiveController();
            assertEquals(Keybind.NONE, decide(controller, data(500, 500, 0, 50, 0), null, 0));
            assertEquals(lineBreak == 0 ? Keybind.NONE : Keybind.REEL_IN, decide(controller, data(510, 500, 1, 50, lineBreak), null, 1));
        }
    }

    @Test
    public void controllerRecoversFromFrozenTelemetryAndUsesServerTelemetryWhileFresh() {
        for (int lineBreak : new int[] {0, 1}) {
            FmbAdaptiveController controller = new FmbAdaptiveController();
            int ticks = 0;
            // ticks is the number of calls before the one that asks to recover, the first call
            // being at tick 0.
            while (!controller.update(data(500, 500, 0, 50, lineBreak), 11, 2, 0, 1, null, 7, ticks).shouldRecover()) {
                ticks++;
            }
            // Identical readings with a slack line freeze after 200 ticks; otherwise only 2400 ticks
            // without progress count.
            assertEquals(lineBreak == 0 ? 200 : 2399, ticks);
        }

        // The snapshot still counts at tick 105 and steers to REEL_OUT; at 106 it is ignored and
        // the plain reading gives NONE.
        FmbTelemetrySnapshot fishRising = new FmbTelemetrySnapshot(7, 100, 12, 0, 1, 100);
        assertEquals(Keybind.REEL_OUT, decide(new FmbAdaptiveController(), data(500, 500, 0, 50, 0), fishRising, 105));
        assertEquals(Keybind.NONE, decide(new FmbAdaptiveController(), data(500, 500, 0, 50, 0), fishRising, 106));
        // A snapshot is not fresh for another hook, here 8 instead of 7, even at tick 100.
        assertFalse(fishRising.isFreshFor(8, 100));
    }

    @Test
    public void biteSignalCountsOnceForItsHookWithinTenTicks() {
        Minecraft minecraft = new Minecraft();
        minecraft.field_71439_g = new EntityPlayerSP(new World(true), UUID.randomUUID());
        // The bite arrives while field_70173_aa is 200; consumeBite then accepts hook 7 from 200
        // to 210, rejects 199, 211 and hook 8, and the accepted call uses it up, so a repeat is
        // false.
        minecraft.field_71439_g.field_70173_aa = 200;
        ClientFishingSignals.acceptBite(new PacketBiteReady(7));
        assertFalse(ClientFishingSignals.consumeBite(8, 200));
        assertFalse(ClientFishingSignals.consumeBite(7, 199));
        assertFalse(ClientFishingSignals.consumeBite(7, 211));
        assertTrue(ClientFishingSignals.consumeBite(7, 210));
        assertFalse(ClientFishingSignals.consumeBite(7, 210));
    }

    @Test
    public void peersCountOnlyWithTheSameModVersionAndPingBecomesTicks() {
        UUID id = UUID.randomUUID();
        Minecraft minecraft = new Minecraft();
        minecraft.field_71439_g = new EntityPlayerSP(new World(true), id);
        FmbFishingAdapter adapter = new FmbFishingAdapter();
        // A 1.0.0 peer is rejected by both the server-side and the client-side check; only 1.1.0
        // counts.
        for (String version : new String[] {"1.0.0", "1.1.0"}) {
            NetworkDispatcher peer = new NetworkDispatcher(Collections.singletonMap("fmbautofishing", version));
            EntityPlayerMP player = new EntityPlayerMP(new WorldServer(), id);
            player.field_71135_a = new NetHandlerPlayServer(new NetworkManager(peer), player);
            minecraft.connection = new NetHandlerPlayClient(new NetworkManager(peer), id, 120);
            assertEquals(version.equals("1.1.0"), AutoFishingNetwork.remoteHasMod(player));
            assertEquals(version.equals("1.1.0"), adapter.serverHasCompanion(minecraft));
        }
        // The ping given to NetHandlerPlayClient, 120, becomes 3 ticks; 700 becomes 10.
        assertEquals(3, adapter.getNetworkDelayTicks(minecraft));
        minecraft.connection = new NetHandlerPlayClient(minecraft.connection.func_147298_b(), id, 700);
        assertEquals(10, adapter.getNetworkDelayTicks(minecraft));
    }
}
