// Stand-in for Minecraft 1.12.2 (no registry serves it): the client's end of the connection, with
// the local player's player-list entry.
package net.minecraft.client.network;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.SoundEvent;

public class NetHandlerPlayClient implements INetHandler {
    private final NetworkManager networkManager;
    private final UUID localPlayer;
    private final NetworkPlayerInfo localPlayerInfo;

    public NetHandlerPlayClient(NetworkManager networkManager, UUID localPlayer, int ping) {
        this.networkManager = networkManager;
        this.localPlayer = localPlayer;
        this.localPlayerInfo = new NetworkPlayerInfo(ping);
        networkManager.handler = this;
    }

    public NetworkManager func_147298_b() {
        return networkManager;
    }

    public NetworkPlayerInfo func_175102_a(UUID id) {
        // This knows only the local player, where the game's map holds an entry for every listed
        // player.
        return localPlayer.equals(id) ? localPlayerInfo : null;
    }

    /** The server played a sound: the client plays it on its next tick. */
    public void handleSoundEffect(final SoundEvent sound, final double x, final double y, final double z) {
        final Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_152344_a(() -> minecraft.func_147118_V().func_147682_a(new PositionedSoundRecord(sound, x, y, z)));
    }
}
