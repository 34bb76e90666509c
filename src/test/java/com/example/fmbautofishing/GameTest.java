/*
 * Shared harness: launch builds one client with a temporary config directory and captures the
 * mod's log, join swaps in a fresh IntegratedServer, and the rest advance the game only through
 * server.tick. All state is static, so test methods of one class share the client and the loaded
 * mods, and launch must run before join. tickUntil checks before each tick, which is why it can
 * return 0 and why the tick counts the tests assert are exact.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.fail;

import com.example.fmbautofishing.client.input.KeyBindings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.theawesomegem.fishingmadebetter.FishingMadeBetter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;

/**
 * Starts the game on the stand-ins the way Forge does, once per test class (each runs in its own
 * JVM), and drives it: key presses and game ticks.
 */
public abstract class GameTest {
    /**
     * Every message logged under the mod's id since launch, in order; never cleared, so tests read
     * from its end.
     */
    protected static final List<String> LOG = new ArrayList<String>();
    protected static File configDir;
    protected static Minecraft minecraft;
    protected static IntegratedServer server;

    /** Loads Fishing Made Better and the mod on the client; a given cfg text is in place first. */
    protected static void launch(String configText) throws Exception {
        // A new directory on each launch, so no cfg from an earlier run can be read.
        configDir = Files.createTempDirectory("config").toFile();
        if (configText != null) {
            Files.write(new File(configDir, "fmbautofishing.cfg").toPath(), configText.getBytes(StandardCharsets.UTF_8));
        }
        AbstractAppender appender = new AbstractAppender("test", null, null) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        // Started before it is attached; log4j won't append to an appender that isn't started.
        appender.start();
        ((Logger) LogManager.getLogger(FmbAutoFishingMod.MOD_ID)).addAppender(appender);
        minecraft = new Minecraft();
        Loader.load(FishingMadeBetter.class, Side.CLIENT, configDir);
        Loader.load(FmbAutoFishingMod.class, Side.CLIENT, configDir);
    }

    /** Leaves the current world, if any, and joins a new one; the action bar starts empty. */
    protected static IntegratedServer join(String... modsMissingOnServer) {
        if (server != null) {
            // One client tick after disconnecting runs any tasks the disconnect queued before the
            // next world exists.
            server.disconnect();
            minecraft.func_71407_l();
        }
        minecraft.actionBar.clear();
        // modsMissingOnServer names mods the new server lacks; empty means both sides have every
        // mod.
        server = new IntegratedServer(minecraft, true, modsMissingOnServer);
        return server;
    }

    /** The game hands a press of the toggle key to the bindings registered for it. */
    protected static void pressToggle() {
        KeyBinding.func_74507_a(KeyBindings.TOGGLE.func_151463_i());
    }

    protected static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Ticks until the server's player has a hook in the water, and gives it. */
    protected static EntityFishHook castHook() {
        // Fails the test if no hook appears within 40 ticks; otherwise returns it without ticking
        // again.
        tickUntil(40, () -> server.player.field_71104_cf != null);
        return server.player.field_71104_cf;
    }

    /** Ticks until the condition holds and gives the number of ticks that took. */
    protected static int tickUntil(int maximumTicks, BooleanSupplier condition) {
        // Makes up to maximumTicks + 1 checks but at most maximumTicks ticks: tickUntil(2, c)
        // checks after 0, 1 and 2 ticks.
        for (int ticks = 0; ticks <= maximumTicks; ticks++) {
            if (condition.getAsBoolean()) {
                return ticks;
            }
            server.tick();
        }
        // fail throws, so the return after it is never reached.
        fail("not reached within " + maximumTicks + " ticks");
        return -1;
    }
}
