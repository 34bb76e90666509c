// Stand-in for Fishing Made Better (no registry serves it): the mod itself. On the server, at the
// START of each player tick, it starts the reel minigame when the player's FMB hook has a fish on,
// plays it on while the hook lives and ends it when the hook is gone; at the END it sends the
// player's fishing data to the client.
package net.theawesomegem.fishingmadebetter;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod.BetterFishHook;
import net.theawesomegem.fishingmadebetter.common.networking.PrimaryPacketHandler;

@Mod(modid = "fishingmadebetter", name = "Fishing Made Better", version = "1.0")
public class FishingMadeBetter {
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer player = event.player;
        if (player.field_70170_p.field_72995_K || !player.hasCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null)) {
            return;
        }
        FishingData data = (FishingData) player.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null);
        if (event.phase == TickEvent.Phase.END) {
            PrimaryPacketHandler.INSTANCE.sendTo(data, (EntityPlayerMP) player);
            return;
        }
        EntityFishHook hook = player.field_71104_cf;
        if (hook == null || hook.field_70128_L) {
            data.stop();
        } else if (data.isFishing()) {
            data.tick(((BetterFishHook) hook).parentRod, hook, player.field_70170_p.field_73012_v);
        } else if (hook instanceof BetterFishHook && hook.field_146045_ax > 0) {
            data.start(player.field_70170_p.field_73012_v);
        }
    }
}
