// Stand-in for Forge 1.12.2 (no registry serves it): the order in which subscribers get an event,
// highest first.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
