// Stand-in for Forge 1.12.2's mod loading (no registry serves it): load() does Forge's part for one
// mod. It records the mod in MODS (mod id to version, what a connection reports), loads the mod's
// translations on the client, sets each @SidedProxy field for the side and calls the mod's
// @Mod.EventHandler methods that take the pre-init event, whose suggested configuration file is
// <configDir>/<modid>.cfg and whose mod log is the log4j logger named by the mod id.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;

public class Loader {
    public static final Map<String, String> MODS = new LinkedHashMap<String, String>();

    /**
     * Only pre-init is run here; Forge goes on to send init and post-init events to the same
     * handlers.
     */
    public static void load(Class<?> modClass, Side side, File configDir) throws Exception {
        Mod mod = modClass.getAnnotation(Mod.class);
        MODS.put(mod.modid(), mod.version());
        if (side == Side.CLIENT) {
            Minecraft.func_71410_x().func_135016_M().loadDomain(mod.modid());
        }
        for (Field field : modClass.getDeclaredFields()) {
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                String proxyClass = side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide();
                field.set(null, Class.forName(proxyClass).newInstance());
            }
        }
        Object instance = modClass.newInstance();
        FMLPreInitializationEvent preInit = new FMLPreInitializationEvent(
                new File(configDir, mod.modid() + ".cfg"), LogManager.getLogger(mod.modid()));
        for (Method method : modClass.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)
                    && method.getParameterTypes()[0] == FMLPreInitializationEvent.class) {
                method.invoke(instance, preInit);
            }
        }
    }
}
