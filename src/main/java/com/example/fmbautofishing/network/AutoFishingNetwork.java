/*
 * Owns the mod's one network channel and registers its three message types with fixed
 * discriminators and receiving sides. It also wraps sending so that server-to-client messages go
 * only to players whose client reports this exact mod version. Automation state flows from client
 * to server, while telemetry and bite notices flow from server to client. register must run before
 * any send, and the registered flag makes repeat calls do nothing.
 */
package com.example.fmbautofishing.network;

import com.example.fmbautofishing.FmbAutoFishingMod;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class AutoFishingNetwork {
    private static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel(FmbAutoFishingMod.MOD_ID);
    private static boolean registered;

    private AutoFishingNetwork() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        // Discriminators 0, 1 and 2 and their sides form the wire protocol. Both ends must
        // register the same numbers for the same classes.
        CHANNEL.registerMessage(PacketAutomationState.Handler.class,
                PacketAutomationState.class, 0, Side.SERVER);
        CHANNEL.registerMessage(PacketFmbTelemetry.Handler.class,
                PacketFmbTelemetry.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(PacketBiteReady.Handler.class,
                PacketBiteReady.class, 2, Side.CLIENT);
    }

    public static void sendAutomationState(boolean enabled) {
        CHANNEL.sendToServer(new PacketAutomationState(enabled));
    }

    public static void sendFmbTelemetry(EntityPlayerMP player, PacketFmbTelemetry message) {
        if (remoteHasMod(player)) {
            CHANNEL.sendTo(message, player);
        }
    }

    public static void sendBiteReady(EntityPlayerMP player, int hookEntityId) {
        if (remoteHasMod(player)) {
            CHANNEL.sendTo(new PacketBiteReady(hookEntityId), player);
        }
    }

    /**
     * False for a null player, a missing connection or dispatcher, or any mod version other than
     * this one's.
     */
    public static boolean remoteHasMod(EntityPlayerMP player) {
        // A player with no connection yet has no dispatcher to ask.
        if (player == null || player.field_71135_a == null) {
            return false;
        }
        NetworkDispatcher dispatcher =
                NetworkDispatcher.get(player.field_71135_a.field_147371_a);
        // getModList returns null for a mod the client lacks. Calling equals on the constant makes
        // that case return false rather than throw.
        return dispatcher != null
                && FmbAutoFishingMod.VERSION.equals(
                dispatcher.getModList().get(FmbAutoFishingMod.MOD_ID));
    }
}
