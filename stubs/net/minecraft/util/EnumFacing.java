// Stand-in for Minecraft 1.12.2 (no registry serves it): the side a capability is asked for; the
// mod only ever passes null.
package net.minecraft.util;

/**
 * This enum has no values here, while the game's EnumFacing has six.
 */
public enum EnumFacing {
}
