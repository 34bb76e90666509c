/*
 * Static mailbox for server-to-client fishing signals: the latest FMB telemetry snapshot and a
 * pending bite for one hook. Each is stamped with the local player's tick age when it arrives.
 * Packet handlers write through the accept methods, control code reads telemetry and consumes
 * bites, and reset clears all state.
 */
package com.example.fmbautofishing.client.network;

import com.example.fmbautofishing.client.control.FmbTelemetrySnapshot;
import com.example.fmbautofishing.network.PacketBiteReady;
import com.example.fmbautofishing.network.PacketFmbTelemetry;

import net.minecraft.client.Minecraft;

public final class ClientFishingSignals {
    private static FmbTelemetrySnapshot telemetry;
    private static int biteHookEntityId = -1;
    /**
     * Together with hook id -1, this marks the empty state. The id check in consumeBite fails
     * first, so the tick subtraction never decides a match.
     */
    private static long biteClientTick = Long.MIN_VALUE;

    private ClientFishingSignals() {}

    public static void acceptTelemetry(PacketFmbTelemetry message) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Packets that arrive with no player loaded are dropped, because the tick stamp comes from
        // the player.
        if (minecraft.field_71439_g == null) return;
        telemetry = new FmbTelemetrySnapshot(message.getHookEntityId(), message.getFishWeight(),
                message.getFishMomentum(), message.getTensionMomentum(), message.getFishDistanceTime(),
                minecraft.field_71439_g.field_70173_aa);
    }

    public static void acceptBite(PacketBiteReady message) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null) return;
        biteHookEntityId = message.getHookEntityId();
        biteClientTick = minecraft.field_71439_g.field_70173_aa;
    }

    public static FmbTelemetrySnapshot getTelemetry() {
        return telemetry;
    }

    // A bite signal is valid for the same hook within 10 client ticks and is cleared once consumed.
    public static boolean consumeBite(int hookEntityId, long currentClientTick) {
        // Example: a bite received at tick 100 matches calls at ticks 100 through 110, but not at
        // 111, and not at 99 (negative age).
        boolean matches = hookEntityId >= 0 && biteHookEntityId == hookEntityId
                && currentClientTick - biteClientTick >= 0L && currentClientTick - biteClientTick <= 10L;
        if (matches) {
            biteHookEntityId = -1;
            biteClientTick = Long.MIN_VALUE;
        }
        return matches;
    }

    public static void reset() {
        telemetry = null;
        biteHookEntityId = -1;
        biteClientTick = Long.MIN_VALUE;
    }
}
