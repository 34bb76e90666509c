// Stand-in for Forge 1.12.2 (no registry serves it): the base of the events posted on the bus.
package net.minecraftforge.fml.common.eventhandler;

/**
 * No cancelling or result, unlike Forge's Event.
 */
public class Event {
}
