// Stand-in for Fishing Made Better (no registry serves it): a player's fishing data and the reel
// minigame that the server plays on it. A bite on an FMB hook starts the minigame. The fish
// (reelTarget, 30..1070) swims at up to 3 + weight/60 less the hook's tugging reduction and picks
// a new aim every 10 ticks; the reel (reelAmount) is pulled at 8 plus the bobber's tensioning
// modifier, down by REEL_IN and up by REEL_OUT; both momenta change by 1 a tick. While the reel is
// within errorVariance of the fish, every fishDistanceTime ticks the fish comes the reel's speed
// closer to its deep level and the line eases; otherwise the line-break counter rises, and at 60
// the line snaps. The data crosses to the client as this message.
package net.theawesomegem.fishingmadebetter.common.capability.fishing;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

public class FishingData implements IFishingData, IMessage {
    private static final int LINE_SNAP = 60;

    private boolean fishing;
    private int reelAmount;
    private int reelTarget;
    private int fishDistance;
    private int fishDeepLevel;
    private int errorVariance;
    private int lineBreak;
    private int fishWeight;
    private int fishMomentum;
    private int tensionMomentum;
    private int fishDistanceTime;
    private int fishAim;
    private int progressTicks;
    private Keybind keybind = Keybind.NONE;

    /** A fish bit: the minigame starts. */
    public void start(Random random) {
        fishing = true;
        fishWeight = 50 + random.nextInt(450);
        fishDistanceTime = 2 + fishWeight / 100;
        fishDeepLevel = 30 + random.nextInt(30);
        errorVariance = 40;
        reelAmount = 550;
        reelTarget = 550;
        fishDistance = 0;
        fishMomentum = 0;
        tensionMomentum = 0;
        lineBreak = 0;
        progressTicks = 0;
    }

    /** One tick of the minigame, with the rod that cast the hook. */
    public void tick(ItemStack rod, EntityFishHook hook, Random random) {
        int fishSpeed = Math.max(1, 3 + fishWeight / 60 - ItemBetterFishingRod.getHookItem(rod).getTuggingReduction());
        if (hook.field_70173_aa % 10 == 0) {
            fishAim = random.nextInt(2 * fishSpeed + 1) - fishSpeed;
        }
        fishMomentum += Integer.signum(fishAim - fishMomentum);
        reelTarget = Math.max(30, Math.min(1070, reelTarget + fishMomentum));
        int tension = 8 + ItemBetterFishingRod.getBobberItem(rod).getTensioningModifier();
        int pull = keybind == Keybind.REEL_IN ? -tension : keybind == Keybind.REEL_OUT ? tension : 0;
        tensionMomentum += Integer.signum(pull - tensionMomentum);
        reelAmount = Math.max(errorVariance, Math.min(1100 - errorVariance, reelAmount + tensionMomentum));
        if (Math.abs(reelTarget - reelAmount) <= errorVariance) {
            lineBreak = Math.max(0, lineBreak - 1);
            if (++progressTicks >= fishDistanceTime) {
                progressTicks = 0;
                fishDistance = Math.min(fishDeepLevel, fishDistance + ItemBetterFishingRod.getReelItem(rod).getReelSpeed());
            }
        } else if (++lineBreak >= LINE_SNAP) {
            fishing = false;
            hook.func_70106_y();
        }
    }

    /** The hook is gone: the minigame ends. */
    public void stop() {
        fishing = false;
    }

    @Override
    public boolean isFishing() {
        return fishing;
    }

    @Override
    public int getReelAmount() {
        return reelAmount;
    }

    @Override
    public int getReelTarget() {
        return reelTarget;
    }

    @Override
    public int getFishDistance() {
        return fishDistance;
    }

    @Override
    public int getFishDeepLevel() {
        return fishDeepLevel;
    }

    @Override
    public int getErrorVariance() {
        return errorVariance;
    }

    @Override
    public int getLineBreak() {
        return lineBreak;
    }

    @Override
    public void setLineBreak(int lineBreak) {
        this.lineBreak = lineBreak;
    }

    @Override
    public int getFishWeight() {
        return fishWeight;
    }

    @Override
    public int getFishMomentum() {
        return fishMomentum;
    }

    @Override
    public int getTensionMomentum() {
        return tensionMomentum;
    }

    @Override
    public int getFishDistanceTime() {
        return fishDistanceTime;
    }

    public Keybind getKeybind() {
        return keybind;
    }

    @Override
    public void setKeybind(Keybind keybind) {
        this.keybind = keybind;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(fishing);
        for (int value : new int[] {reelAmount, reelTarget, fishDistance, fishDeepLevel, errorVariance, lineBreak,
                fishWeight, fishMomentum, tensionMomentum, fishDistanceTime}) {
            buf.writeInt(value);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        fishing = buf.readBoolean();
        reelAmount = buf.readInt();
        reelTarget = buf.readInt();
        fishDistance = buf.readInt();
        fishDeepLevel = buf.readInt();
        errorVariance = buf.readInt();
        lineBreak = buf.readInt();
        fishWeight = buf.readInt();
        fishMomentum = buf.readInt();
        tensionMomentum = buf.readInt();
        fishDistanceTime = buf.readInt();
    }

    /** On the client: the received data replaces the local player's on the next client tick. */
    public static class SyncHandler implements IMessageHandler<FishingData, IMessage> {
        @Override
        public IMessage onMessage(final FishingData message, MessageContext ctx) {
            final Minecraft minecraft = Minecraft.func_71410_x();
            minecraft.func_152344_a(() -> {
                if (minecraft.field_71439_g != null
                        && minecraft.field_71439_g.hasCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null)) {
                    ByteBuf copy = Unpooled.buffer();
                    message.toBytes(copy);
                    ((FishingData) minecraft.field_71439_g.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null))
                            .fromBytes(copy);
                }
            });
            return null;
        }
    }
}
