// Stand-in for Minecraft 1.12.2 (no registry serves it): the server's world. It is also the server
// thread: tasks handed to it run at the start of its next tick, before the time advances and the
// entities tick.
package net.minecraft.world;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.SoundEvent;

public class WorldServer extends World implements IThreadListener {
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

    public WorldServer() {
        super(false);
    }

    @Override
    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void func_72835_b() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        totalWorldTime++;
        super.func_72835_b();
    }

    /** Sends a sound at a place to the client of each player in this world. */
    public void playSound(SoundEvent sound, double x, double y, double z) {
        // Sent to every player here; the game skips far ones.
        for (Entity entity : field_72996_f) {
            if (entity instanceof EntityPlayerMP) {
                ((NetHandlerPlayClient) ((EntityPlayerMP) entity).field_71135_a.field_147371_a.peer.handler)
                        .handleSoundEffect(sound, x, y, z);
            }
        }
    }
}
