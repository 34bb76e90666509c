// Stand-in for Minecraft 1.12.2 (no registry serves it): chat and action-bar text.
package net.minecraft.util.text;

public interface ITextComponent {
    String func_150260_c();
}
