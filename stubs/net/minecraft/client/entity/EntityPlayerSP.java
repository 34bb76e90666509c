// Stand-in for Minecraft 1.12.2 (no registry serves it): the client's own player. Action-bar text
// is printed and kept by the game in Minecraft.actionBar.
package net.minecraft.client.entity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(World world, UUID id) {
        super(world, id);
    }

    public void func_146105_b(ITextComponent text, boolean actionBar) {
        if (actionBar) {
            Minecraft.func_71410_x().actionBar.add(text.func_150260_c());
        }
        // Printed to standard output here, where the game shows the text in the HUD or chat.
        System.out.println((actionBar ? "[Action bar] " : "[Chat] ") + text.func_150260_c());
    }
}
