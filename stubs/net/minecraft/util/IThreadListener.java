// Stand-in for Minecraft 1.12.2 (no registry serves it): a game thread that runs tasks handed to it
// at the start of its next tick.
package net.minecraft.util;

public interface IThreadListener {
    /**
     * Returns void here; the game's method returns a ListenableFuture.
     */
    void func_152344_a(Runnable task);
}
