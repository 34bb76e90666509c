/*
 * Keeps two static records keyed by player UUID: the world time of the last enabled heartbeat, and
 * whether a release is pending. update sets or clears a heartbeat from the client's packet.
 * isActive reports whether the last heartbeat is at most 60 ticks old and expires it otherwise.
 * consumeReleasePending hands out a pending release once and then clears it. Logging out drops
 * both records for that player.
 */
package com.example.fmbautofishing.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * Safety lease for server-side automation participation.
 *
 * Normal deactivation is explicit through PacketAutomationState.  The lease
 * also expires automatically when no heartbeat arrives within the timeout.
 */
public final class ServerAutomationTracker {
    /**
     * 60 ticks is three seconds at 20 ticks per second. The client must send enabled again within
     * that span to keep the lease.
     */
    private static final long HEARTBEAT_TIMEOUT_TICKS = 60L;
    private static final Map<UUID, Long> LAST_HEARTBEAT =
            new HashMap<UUID, Long>();
    private static final Set<UUID> RELEASE_PENDING =
            new HashSet<UUID>();

    public static void update(EntityPlayer player, boolean enabled) {
        // Calls against a client-side world are ignored, so only the server's copy of a player
        // holds a lease.
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        if (enabled) {
            LAST_HEARTBEAT.put(player.func_110124_au(), player.field_70170_p.func_82737_E());
            // A fresh heartbeat cancels any release that no one has consumed yet.
            RELEASE_PENDING.remove(player.func_110124_au());
        } else {
            LAST_HEARTBEAT.remove(player.func_110124_au());
            // Disabling marks a release so the next caller of consumeReleasePending learns that
            // automation ended.
            RELEASE_PENDING.add(player.func_110124_au());
        }
    }

    public static boolean isActive(EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) {
            return false;
        }
        Long heartbeat = LAST_HEARTBEAT.get(player.func_110124_au());
        if (heartbeat == null) {
            return false;
        }
        long age = player.field_70170_p.func_82737_E() - heartbeat.longValue();
        // Example: a heartbeat at time 1000 is still active at 1060 (age 60) but expires at 1061
        // (age 61). A negative age, meaning world time went backwards, also expires.
        if (age < 0L || age > HEARTBEAT_TIMEOUT_TICKS) {
            LAST_HEARTBEAT.remove(player.func_110124_au());
            // An expiry is marked as a release, the same way an explicit disable is.
            RELEASE_PENDING.add(player.func_110124_au());
            return false;
        }
        return true;
    }

    public static boolean consumeReleasePending(EntityPlayer player) {
        // Set.remove returns true only when the ID was present, so each release is reported to one
        // caller only.
        return player != null && RELEASE_PENDING.remove(player.func_110124_au());
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing both records means that a player who logs back in starts with no lease and no
        // leftover release.
        LAST_HEARTBEAT.remove(event.player.func_110124_au());
        RELEASE_PENDING.remove(event.player.func_110124_au());
    }
}
