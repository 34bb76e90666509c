// Stand-in for Minecraft 1.12.2 (no registry serves it): a player-list entry with its ping.
package net.minecraft.client.network;

public class NetworkPlayerInfo {
    private final int responseTime;

    public NetworkPlayerInfo(int responseTime) {
        this.responseTime = responseTime;
    }

    public int func_178853_c() {
        return responseTime;
    }
}
