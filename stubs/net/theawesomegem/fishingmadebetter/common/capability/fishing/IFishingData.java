// Stand-in for Fishing Made Better (no registry serves it): a player's reel minigame state.
package net.theawesomegem.fishingmadebetter.common.capability.fishing;

import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS;

/**
 * Reel minigame values per player; only line break and keybind are writable.
 */
public interface IFishingData {
    boolean isFishing();

    int getReelAmount();

    int getReelTarget();

    int getFishDistance();

    int getFishDeepLevel();

    int getErrorVariance();

    int getLineBreak();

    void setLineBreak(int lineBreak);

    int getFishWeight();

    int getFishMomentum();

    int getTensionMomentum();

    int getFishDistanceTime();

    void setKeybind(PacketKeybindS.Keybind keybind);
}
