/*
 * Chooses a key each call (reel in, reel out or none) to keep the fishingmadebetter reel amount
 * within the error variance of the moving reel target. update first derives reel and fish
 * velocities from how amount and target changed since the previous sample, and replaces them with
 * fresh server telemetry when there is any. It then simulates all three actions under three
 * fish-acceleration scenarios and keeps the one with the lowest worst-case score. Early returns
 * request retrieval near the target depth, or recovery when progress or telemetry stalls. History
 * persists across calls until reset clears it.
 */
package com.example.fmbautofishing.client.control;

import net.theawesomegem.fishingmadebetter.common.capability.fishing.IFishingData;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

public final class FmbAdaptiveController
{
    /**
     * The target is confined to 30..1070 and the reel to a 0..1100 scale, matching the clamps used
     * in the simulation.
     */
    private static final int REEL_TARGET_MINIMUM = 30;
    private static final int REEL_TARGET_MAXIMUM = 1070;
    private static final int REEL_SCALE_MAXIMUM = 1100;
    private static final int RETRIEVAL_MARGIN = 3;
    /**
     * Counted in update calls, not wall-clock time.
     */
    private static final int NO_PROGRESS_RECOVERY_TICKS = 2400;
    private static final int UNCHANGED_TELEMETRY_RECOVERY_TICKS = 200;
    /**
     * At or above this line-break value the hysteresis is bypassed.
     */
    private static final int DANGEROUS_LINE_BREAK = 35;
    private static final int MAXIMUM_FISH_SPEED = 50;

    /**
     * Null until the first update after construction or reset, so that first sample only seeds
     * history.
     */
    private Integer previousReelAmount;
    private Integer previousReelTarget;
    private Integer previousFishDistance;
    /**
     * Counts consecutive unchanged samples, so that a later change is spread over every tick since
     * the last movement.
     */
    private int reelStableTicks;
    private int targetStableTicks;
    private int unchangedTelemetryTicks;
    private int noProgressTicks;
    /**
     * Signed per-tick estimates; reel velocity goes negative while reeling in, since REEL_IN
     * drives it toward -tensionSpeed.
     */
    private int estimatedReelVelocity;
    private int estimatedFishVelocity;
    private int estimatedFishAcceleration;
    private Keybind lastAction = Keybind.NONE;

    public FmbControlDecision update(IFishingData data, int tensionSpeed, int reelMinigameSpeed, int tuggingReduction,
                                     int estimatedDelayTicks, FmbTelemetrySnapshot packetEstimate,
                                     int hookEntityId, long clientTick)
    {
        int reelAmount = data.getReelAmount();
        int reelTarget = data.getReelTarget();
        int fishDistance = data.getFishDistance();
        int targetDistance = data.getFishDeepLevel();
        // Floored at 1 so later divisions and bounds never work from a zero variance.
        int errorVariance = Math.max(1, data.getErrorVariance());

        // Steps the modeled reel velocity one unit toward what the previous action produces,
        // before an observed change may overwrite it.
        advanceReelVelocityModel(tensionSpeed);

        // A stationary sample between two movements still counts as an elapsed tick, so it is part of
        // the interval used to estimate the next observed velocity.
        observeReelVelocity(reelAmount, errorVariance);
        observeFishVelocity(reelTarget);
        observeProgress(fishDistance, reelTarget, reelAmount, data.getLineBreak());

        int fishWeight = data.getFishWeight();
        // Fresh telemetry for this hook replaces the fish weight and both locally derived
        // velocities.
        if (packetEstimate != null && packetEstimate.isFreshFor(hookEntityId, clientTick))
        {
            fishWeight = packetEstimate.getFishWeight();
            estimatedFishVelocity = packetEstimate.getFishMomentum();
            estimatedReelVelocity = packetEstimate.getTensionMomentum();
        }

        // History is stored only after every observe method has compared against the previous
        // sample.
        previousReelAmount = reelAmount;
        previousReelTarget = reelTarget;
        previousFishDistance = fishDistance;

        int remainingDistance = targetDistance - fishDistance;
        // Example: depth 100 and distance 98 leave 2 ≤ 3, so retrieval is requested with no key
        // held; a depth of 0 never triggers it.
        if (targetDistance > 0 && remainingDistance <= RETRIEVAL_MARGIN)
        {
            lastAction = Keybind.NONE;
            return new FmbControlDecision(lastAction, true, false, noProgressTicks);
        }

        boolean noProgress = noProgressTicks >= NO_PROGRESS_RECOVERY_TICKS;
        boolean telemetryFrozen = unchangedTelemetryTicks >= UNCHANGED_TELEMETRY_RECOVERY_TICKS;
        if (noProgress || telemetryFrozen)
        {
            lastAction = Keybind.NONE;
            return new FmbControlDecision(lastAction, false, true, noProgressTicks);
        }

        int fishSpeedLimit = getFishSpeedLimit(fishWeight, tuggingReduction);
        // Example: delay 2, reel velocity 6, fish velocity 9 gives 8 + 2 + 3 + 3 = 16, inside
        // 8..20.
        int horizon = clamp(8 + estimatedDelayTicks + Math.abs(estimatedReelVelocity) / 2 + Math.abs(estimatedFishVelocity) / 3, 8, 20);
        int relativeVelocity = estimatedFishVelocity - estimatedReelVelocity;
        // Example: variance 20, delay 2, relative velocity 5 gives min(10, 2 + 2·5/2 = 7) = 7, so
        // safeVariance = max(3, 13) = 13.
        int reserve = Math.min(Math.max(1, errorVariance / 2), 2 + estimatedDelayTicks * Math.max(1, Math.abs(relativeVelocity)) / 2);
        int safeVariance = Math.max(3, errorVariance - reserve);

        // Strict less-than in the loop makes ties go to the earlier entry, so REEL_IN beats NONE,
        // and NONE beats REEL_OUT.
        Keybind[] candidates = {Keybind.REEL_IN, Keybind.NONE, Keybind.REEL_OUT};
        Keybind chosen = Keybind.NONE;
        double chosenScore = Double.MAX_VALUE;
        double currentScore = Double.MAX_VALUE;
        for (Keybind candidate : candidates)
        {
            double score = scoreAction(candidate, reelAmount, reelTarget, estimatedReelVelocity,
                estimatedFishVelocity, tensionSpeed, fishSpeedLimit, errorVariance, safeVariance, horizon, estimatedDelayTicks);
            if (candidate == lastAction)
            {
                currentScore = score;
            }
            if (score < chosenScore)
            {
                chosen = candidate;
                chosenScore = score;
            }
        }

        int currentError = reelTarget - reelAmount;
        // Either heavy line strain or an error already outside the safe band counts as an
        // emergency.
        boolean emergency = data.getLineBreak() >= DANGEROUS_LINE_BREAK || Math.abs(currentError) >= safeVariance;
        // Hysteresis keeps the current action unless the best one scores more than 12% lower, which
        // prevents left/right input chatter; emergencies skip this.
        if (!emergency && chosen != lastAction && currentScore <= chosenScore * 1.12)
        {
            chosen = lastAction;
        }
        lastAction = chosen;

        return new FmbControlDecision(chosen, false, false, noProgressTicks);
    }

    /**
     * Restores every field to its initial value, so the next update starts with no history.
     */
    public void reset()
    {
        previousReelAmount = null;
        previousReelTarget = null;
        previousFishDistance = null;
        reelStableTicks = 0;
        targetStableTicks = 0;
        unchangedTelemetryTicks = 0;
        noProgressTicks = 0;
        estimatedReelVelocity = 0;
        estimatedFishVelocity = 0;
        estimatedFishAcceleration = 0;
        lastAction = Keybind.NONE;
    }

    private void advanceReelVelocityModel(int tensionSpeed)
    {
        int desiredVelocity;
        if (lastAction == Keybind.REEL_IN)
        {
            desiredVelocity = -tensionSpeed;
        }
        else if (lastAction == Keybind.REEL_OUT)
        {
            desiredVelocity = tensionSpeed;
        }
        else
        {
            desiredVelocity = 0;
        }

        estimatedReelVelocity = approach(estimatedReelVelocity, desiredVelocity);
    }

    /**
     * Example: an amount of 500 held for two samples and then 512 gives round(12 / 3) = 4. The
     * estimate is replaced only while the amount lies strictly inside the bounds the simulation
     * clamps the reel to. The stable counter resets either way.
     */
    private void observeReelVelocity(int reelAmount, int errorVariance)
    {
        if (previousReelAmount == null)
        {
            return;
        }

        int previous = previousReelAmount;
        if (reelAmount == previous)
        {
            reelStableTicks++;
            return;
        }

        int elapsedTicks = reelStableTicks + 1;
        int observedVelocity = Math.round((float) (reelAmount - previous) / elapsedTicks);
        int lowerBound = errorVariance;
        int upperBound = REEL_SCALE_MAXIMUM - errorVariance;
        if (reelAmount > lowerBound && reelAmount < upperBound)
        {
            estimatedReelVelocity = clamp(observedVelocity, -20, 20);
        }
        reelStableTicks = 0;
    }

    /**
     * Same interval logic as for the reel, but bounded by the target range. Acceleration is the
     * change in estimate, limited to ±1.
     */
    private void observeFishVelocity(int reelTarget)
    {
        if (previousReelTarget == null)
        {
            return;
        }

        int previous = previousReelTarget;
        if (reelTarget == previous)
        {
            targetStableTicks++;
            return;
        }

        int elapsedTicks = targetStableTicks + 1;
        int observedVelocity = Math.round((float) (reelTarget - previous) / elapsedTicks);
        if (reelTarget > REEL_TARGET_MINIMUM && reelTarget < REEL_TARGET_MAXIMUM)
        {
            int previousVelocity = estimatedFishVelocity;
            estimatedFishVelocity = clamp(observedVelocity, -MAXIMUM_FISH_SPEED, MAXIMUM_FISH_SPEED);
            estimatedFishAcceleration = clamp(estimatedFishVelocity - previousVelocity, -1, 1);
        }
        targetStableTicks = 0;
    }

    /**
     * The no-progress count resets only when fish distance grows, so the first sample counts as no
     * progress. Telemetry counts as unchanged only when distance, target and amount all repeat and
     * line break is 0.
     */
    private void observeProgress(int distance, int target, int reel, int lineBreak)
    {
        if (previousFishDistance != null && distance > previousFishDistance)
        {
            noProgressTicks = 0;
        }
        else
        {
            noProgressTicks++;
        }

        boolean unchanged = previousFishDistance != null && distance == previousFishDistance
            && previousReelTarget != null && target == previousReelTarget
            && previousReelAmount != null && reel == previousReelAmount
            && lineBreak == 0;
        unchangedTelemetryTicks = unchanged ? unchangedTelemetryTicks + 1 : 0;
    }

    /**
     * Returns the worst total over fish accelerations of −1, 0 and +1 per tick. During the first
     * estimatedDelayTicks the previous action still applies, which models input latency. Choosing
     * a different action costs 1.5 up front.
     */
    private double scoreAction(Keybind action, int initialReel, int initialTarget,
                               int initialReelVelocity, int initialFishVelocity,
                               int tensionSpeed, int fishSpeedLimit, int errorVariance,
                               int safeVariance, int horizon, int estimatedDelayTicks)
    {
        double worstCase = 0.0D;
        for (int accelerationScenario = -1; accelerationScenario <= 1; accelerationScenario++)
        {
            int reel = initialReel;
            int target = initialTarget;
            int reelVelocity = initialReelVelocity;
            int fishVelocity = initialFishVelocity;
            double score = action == lastAction ? 0.0D : 1.5D;

            for (int tick = 0; tick < horizon; tick++)
            {
                Keybind effectiveAction = tick < estimatedDelayTicks ? lastAction : action;
                int desiredVelocity = desiredVelocity(effectiveAction, tensionSpeed);
                reelVelocity = approach(reelVelocity, desiredVelocity);
                fishVelocity = clamp(fishVelocity + accelerationScenario, -fishSpeedLimit, fishSpeedLimit);

                reel = clamp(reel + reelVelocity, errorVariance, REEL_SCALE_MAXIMUM - errorVariance);
                target = clamp(target + fishVelocity, REEL_TARGET_MINIMUM, REEL_TARGET_MAXIMUM);
                int error = target - reel;
                int absoluteError = Math.abs(error);
                double normalized = absoluteError / (double) Math.max(1, safeVariance);
                // Squared normalized error grows smoothly. Past safeVariance an extra 0.4·excess²
                // is added, and past errorVariance a 5000 penalty, so any path leaving the
                // variance scores worse than one that stays inside.
                score += normalized * normalized;
                if (absoluteError > safeVariance)
                {
                    int excess = absoluteError - safeVariance;
                    score += excess * excess * 0.4D;
                }
                if (absoluteError > errorVariance)
                {
                    int varianceExcess = absoluteError - errorVariance;
                    score += 5000.0D + varianceExcess * varianceExcess * 10.0D;
                }

                // Adds a small cost when the simulated reel nears either clamp edge, where it
                // could no longer follow the target.
                int marginToLowerBound = reel - errorVariance;
                int marginToUpperBound = REEL_SCALE_MAXIMUM - errorVariance - reel;
                int boundaryMargin = Math.min(marginToLowerBound, marginToUpperBound);
                if (boundaryMargin < safeVariance)
                {
                    score += (safeVariance - boundaryMargin) * 0.25D;
                }
            }

            worstCase = Math.max(worstCase, score);
        }

        return worstCase;
    }

    /**
     * Example: weight 27 gives cbrt(729) = 9, so 1 + 9/6 = 2.5 truncates to 2, and with no
     * reduction the limit is 4 + 2 = 6. A weight of 0 or less falls back to max(12, 32 −
     * reduction).
     */
    private int getFishSpeedLimit(int fishWeight, int tuggingReduction)
    {
        if (fishWeight <= 0)
        {
            return Math.max(12, 32 - tuggingReduction);
        }

        int distanceTime = (int) (1.0D + Math.cbrt((double) fishWeight * fishWeight) / 6.0D);
        return clamp(4 + distanceTime - tuggingReduction, 1, MAXIMUM_FISH_SPEED);
    }

    private int desiredVelocity(Keybind action, int tensionSpeed)
    {
        if (action == Keybind.REEL_IN)
        {
            return -tensionSpeed;
        }
        if (action == Keybind.REEL_OUT)
        {
            return tensionSpeed;
        }
        return 0;
    }

    /**
     * Moves at most one unit per call, so modeled velocity changes by no more than 1 per tick.
     */
    private int approach(int current, int target)
    {
        return current + Integer.signum(target - current);
    }

    private int clamp(int value, int minimum, int maximum)
    {
        return Math.min(maximum, Math.max(minimum, value));
    }
}
