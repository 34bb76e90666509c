// Stand-in for Minecraft 1.12.2 (no registry serves it): the client game, with its player, world,
// player controller, connection, language, sounds and open screen. It is also the client thread:
// tasks handed to it run at the start of its next tick. Action-bar text is kept in actionBar.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.util.IThreadListener;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft implements IThreadListener {
    private static Minecraft instance;

    public final List<String> actionBar = new ArrayList<String>();
    public EntityPlayerSP field_71439_g;
    public World field_71441_e;
    public PlayerControllerMP field_71442_b;
    public GuiScreen field_71462_r;
    public NetHandlerPlayClient connection;
    private final LanguageManager languageManager = new LanguageManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public NetHandlerPlayClient func_147114_u() {
        return connection;
    }

    public LanguageManager func_135016_M() {
        return languageManager;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    /**
     * Every task is queued until the next func_71407_l, even one handed over on the client thread,
     * and nothing is returned; Minecraft 1.12.2 runs such a task at once and returns a future.
     */
    @Override
    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued tasks, ClientTickEvent START, the world's tick, ClientTickEvent END. */
    public void func_71407_l() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71441_e != null) {
            field_71441_e.func_72835_b();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
