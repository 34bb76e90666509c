// Stand-in for Minecraft 1.12.2 (no registry serves it): an open screen such as a menu.
package net.minecraft.client.gui;

public class GuiScreen {
}
