// Stand-in for Fishing Made Better (no registry serves it): the key of its fishing data on players.
package net.theawesomegem.fishingmadebetter.common.capability.fishing;

import net.minecraftforge.common.capabilities.Capability;

public class FishingCapabilityProvider {
    public static final Capability<IFishingData> FISHING_DATA_CAP = new Capability<IFishingData>();
}
