// Stand-in for Forge 1.12.2 (no registry serves it): the client or the server side.
package net.minecraftforge.fml.relauncher;

/**
 * Forge's Side also has isClient and isServer.
 */
public enum Side {
    CLIENT,
    SERVER
}
