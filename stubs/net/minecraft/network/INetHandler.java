// Stand-in for Minecraft 1.12.2 (no registry serves it): one side's handler of a connection.
package net.minecraft.network;

/**
 * This declares no methods, while the game's INetHandler declares onDisconnect.
 */
public interface INetHandler {
}
