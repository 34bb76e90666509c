// Stand-in for Minecraft 1.12.2's single-player game (no registry serves it): a server world with
// the server's copy of the player, the client's world and player of the same UUID, and the
// connection between them. Each tick runs the server, then the game's entity tracker (the client
// world copies each live server hook under the same entity id), then the client.
package net.minecraft.server.integrated;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingData;

public class IntegratedServer {
    public final WorldServer world = new WorldServer();
    public EntityPlayerMP player;
    private final Minecraft minecraft;
    private final boolean fishingCapability;
    private final UUID playerId = UUID.randomUUID();

    /**
     * Joins a new world. The server reports the loaded mods but those named missing; with
     * fishingCapability both copies of the player carry Fishing Made Better's fishing data.
     */
    public IntegratedServer(Minecraft minecraft, boolean fishingCapability, String... modsMissingOnServer) {
        this.minecraft = minecraft;
        this.fishingCapability = fishingCapability;
        Map<String, String> serverMods = new HashMap<String, String>(Loader.MODS);
        for (String mod : modsMissingOnServer) {
            serverMods.remove(mod);
        }
        NetworkManager clientEnd = new NetworkManager(new NetworkDispatcher(serverMods));
        NetworkManager serverEnd = new NetworkManager(new NetworkDispatcher(Loader.MODS));
        clientEnd.peer = serverEnd;
        serverEnd.peer = clientEnd;
        minecraft.connection = new NetHandlerPlayClient(clientEnd, playerId, 0);
        minecraft.field_71442_b = new PlayerControllerMP(minecraft.connection);
        minecraft.field_71441_e = new World(true);
        spawnPlayers(new NetHandlerPlayServer(serverEnd, null), ItemStack.field_190927_a, ItemStack.field_190927_a);
    }

    /** Puts a new stack of the item (none for null) in that hand of both copies of the player. */
    public void hold(EnumHand hand, Item item) {
        player.func_184611_a(hand, new ItemStack(item));
        minecraft.field_71439_g.func_184611_a(hand, new ItemStack(item));
    }

    /** Replaces both copies of the player with new ones holding the same items, as a respawn does. */
    public void respawn() {
        player.func_70106_y();
        minecraft.field_71439_g.func_70106_y();
        spawnPlayers(player.field_71135_a, player.func_184614_ca(), player.func_184592_cb());
    }

    /** Leaves the world: the server logs the player out and the client drops its world. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.func_70106_y();
        minecraft.field_71441_e = null;
        minecraft.field_71439_g = null;
        minecraft.field_71442_b = null;
        minecraft.connection = null;
    }

    /**
     * The server, the tracker and the client run in turn on the caller's thread here, unlike the
     * game, whose integrated server ticks on a thread of its own.
     */
    public void tick() {
        world.func_72835_b();
        if (minecraft.field_71441_e != null) {
            trackEntities(minecraft.field_71441_e);
        }
        minecraft.func_71407_l();
    }

    private void spawnPlayers(NetHandlerPlayServer connection, ItemStack mainHand, ItemStack offHand) {
        player = new EntityPlayerMP(world, playerId);
        player.field_71135_a = connection;
        connection.field_147369_b = player;
        EntityPlayerSP clientPlayer = new EntityPlayerSP(minecraft.field_71441_e, playerId);
        for (EntityPlayer copy : new EntityPlayer[] {player, clientPlayer}) {
            copy.field_70163_u = 64.0D;
            copy.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(mainHand.func_77973_b()));
            copy.func_184611_a(EnumHand.OFF_HAND, new ItemStack(offHand.func_77973_b()));
            if (fishingCapability) {
                copy.capabilities.put(FishingCapabilityProvider.FISHING_DATA_CAP, new FishingData());
            }
            copy.field_70170_p.func_72838_d(copy);
        }
        minecraft.field_71439_g = clientPlayer;
    }

    private void trackEntities(World client) {
        for (Entity copy : client.field_72996_f) {
            Entity original = world.func_73045_a(copy.func_145782_y());
            // Where the game would send a destroy packet, a client hook whose server original is
            // gone or dead is killed directly here.
            if (copy instanceof EntityFishHook && (original == null || original.field_70128_L)) {
                copy.func_70106_y();
            }
        }
        for (Entity original : world.field_72996_f) {
            if (!(original instanceof EntityFishHook) || original.field_70128_L) {
                continue;
            }
            Entity copy = client.func_73045_a(original.func_145782_y());
            if (copy == null) {
                EntityPlayer angler = ((EntityFishHook) original).func_190619_l();
                boolean local = angler != null && angler.func_110124_au().equals(playerId);
                copy = new EntityFishHook(client, local ? minecraft.field_71439_g : null);
                copy.func_145769_d(original.func_145782_y());
                client.func_72838_d(copy);
            }
            // Position and motion are copied straight across here, where the game's entity tracker
            // sends spawn and movement packets to the client.
            copy.field_70165_t = original.field_70165_t;
            copy.field_70163_u = original.field_70163_u;
            copy.field_70161_v = original.field_70161_v;
            copy.field_70181_x = original.field_70181_x;
        }
    }
}
