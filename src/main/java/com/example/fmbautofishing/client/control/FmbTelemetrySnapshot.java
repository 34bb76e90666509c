/*
 * Holds one server telemetry sample for a hook entity, stamped with the client tick on which it
 * arrived. The controller uses its weight and momenta only while isFreshFor matches the current
 * hook id. The sample must also be between 0 and 5 ticks old; a negative age counts as stale.
 */
package com.example.fmbautofishing.client.control;

public final class FmbTelemetrySnapshot
{
    private final int hookEntityId;
    private final int fishWeight;
    private final int fishMomentum;
    private final int tensionMomentum;
    private final int fishDistanceTime;
    /**
     * Client tick of arrival, which isFresh uses to measure the sample's age.
     */
    private final long receivedClientTick;

    public FmbTelemetrySnapshot(int hookEntityId, int fishWeight, int fishMomentum,
                                int tensionMomentum, int fishDistanceTime, long receivedClientTick)
    {
        this.hookEntityId = hookEntityId;
        this.fishWeight = fishWeight;
        this.fishMomentum = fishMomentum;
        this.tensionMomentum = tensionMomentum;
        this.fishDistanceTime = fishDistanceTime;
        this.receivedClientTick = receivedClientTick;
    }

    public int getHookEntityId()
    {
        return hookEntityId;
    }

    public int getFishWeight()
    {
        return fishWeight;
    }

    public int getFishMomentum()
    {
        return fishMomentum;
    }

    public int getTensionMomentum()
    {
        return tensionMomentum;
    }

    public int getFishDistanceTime()
    {
        return fishDistanceTime;
    }

    public boolean isFreshFor(int expectedHookEntityId, long currentClientTick)
    {
        return hookEntityId == expectedHookEntityId && isFresh(currentClientTick);
    }

    public boolean isFresh(long currentClientTick)
    {
        // Example: received at tick 100, calls at ticks 100 through 105 pass; 99 or 106 fail.
        return currentClientTick - receivedClientTick >= 0L && currentClientTick - receivedClientTick <= 5L;
    }
}
