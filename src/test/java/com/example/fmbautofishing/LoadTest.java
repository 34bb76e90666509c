/*
 * A single test launches with no cfg, checks what preInit leaves behind (the written file,
 * ClientRegistry's first binding, the captured log) and then proves the key and network wiring
 * with one toggle in a joined world.
 */
package com.example.fmbautofishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.fmbautofishing.server.ServerAutomationTracker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Items;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.EnumHand;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.junit.Test;

/** J1: Forge's preInit on the client. */
public class LoadTest extends GameTest {
    @Test
    public void preInitWritesConfigRegistersKeyChannelAndHandlers() throws Exception {
        launch(null);

        String config = new String(Files.readAllBytes(new File(configDir, "fmbautofishing.cfg").toPath()), StandardCharsets.UTF_8);
        // A default number and the default rod list must both appear, so the file holds written
        // defaults rather than an empty config.
        assertTrue(config, config.contains("I:maximumBiteWaitTicks=6000") && config.contains("aquaculture:neptunium_fishing_rod"));
        // Index 0 takes the toggle to be the first binding registered.
        KeyBinding key = ClientRegistry.KEY_BINDINGS.get(0);
        assertEquals("key.fmbautofishing.toggle", key.func_151464_g());
        assertEquals("key.categories.fmbautofishing", key.func_151466_e());
        assertTrue(LOG.contains("Client language en_us loaded auto-fishing text: Toggle auto fishing / FMB Auto Fishing"));

        IntegratedServer server = join();
        server.hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        pressToggle();
        // Two ticks are enough for the press, the enabled message and the heartbeat.
        tick(2);
        assertEquals(Collections.singletonList("Auto fishing enabled"), minecraft.actionBar);
        // The heartbeat crossed the channel and reached the tracker.
        assertTrue(ServerAutomationTracker.isActive(server.player));
    }
}
