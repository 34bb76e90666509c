// Stand-in for Forge 1.12.2 (no registry serves it): the key of a kind of data that mods attach to
// entities.
package net.minecraftforge.common.capabilities;

/**
 * Empty here; Forge's holds a name, storage and default factory.
 */
public class Capability<T> {
}
