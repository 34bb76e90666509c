/*
 * Runnable walk-through with no assertions: main builds the client, loads Fishing Made Better
 * ahead of the auto-fishing mod from one config directory, joins a world holding an item, and then
 * drives it only through key-code presses and fixed batches of server ticks from run. Progress
 * shows in the printed markers and the mod's debug log.
 */
import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.client.input.KeyBindings;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Items;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.EnumHand;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.theawesomegem.fishingmadebetter.FishingMadeBetter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Does Forge's and the game's part on the stand-ins of stubs/: loads Fishing Made Better and this
 * mod on the client, joins a single-player world with a vanilla rod in hand, presses the toggle
 * key, lets a fish bite and presses the key again. The mod's debug lines show each step it takes.
 */
public final class SinglePlayerExample
{
    public static void main(String[] args) throws Exception
    {
        // Raised before either mod loads, so the mod's debug lines are shown from startup on.
        Configurator.setLevel(FmbAutoFishingMod.MOD_ID, Level.DEBUG);
        Minecraft minecraft = new Minecraft();
        File configDir = new File("target/run/config");
        // Same load order as GameTest.launch.
        Loader.load(FishingMadeBetter.class, Side.CLIENT, configDir);
        Loader.load(FmbAutoFishingMod.class, Side.CLIENT, configDir);

        IntegratedServer server = new IntegratedServer(minecraft, true);
        server.hold(EnumHand.MAIN_HAND, Items.field_151112_aM);
        System.out.println("[Example] Pressing the toggle key");
        // Presses whatever key code TOGGLE reports, so the example still works if the binding's
        // key differs.
        KeyBinding.func_74507_a(KeyBindings.TOGGLE.func_151463_i());
        // The next step reads the player's field_71104_cf, which throws a NullPointerException if
        // no hook was cast within these 30 ticks.
        run(server, 30);
        System.out.println("[Example] A fish swims up to the hook");
        // Writing 10 into the hook's field_146038_az is how the fish is brought in; 60 ticks
        // follow for the mod to react.
        server.player.field_71104_cf.field_146038_az = 10;
        run(server, 60);
        System.out.println("[Example] Pressing the toggle key");
        KeyBinding.func_74507_a(KeyBindings.TOGGLE.func_151463_i());
        // One tick is enough for the second press to be read and the switch-off to be logged.
        run(server, 1);
    }

    /**
     * Advances only through server.tick, an exact count of ticks, with nothing checked in between.
     */
    private static void run(IntegratedServer server, int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            server.tick();
        }
    }
}
