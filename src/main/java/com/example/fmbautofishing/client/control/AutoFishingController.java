/*
 * Runs client-side auto fishing as a tick-driven state machine. Each call to tick counts down
 * timers, finds the player's hook and rod through the adapter, and then runs the handler for the
 * current FishingState; a handler may chain into the next handler within the same tick. Casting
 * and retrieval are right clicks with the session rod's hand. In FMB mode, minigame input goes out
 * as keybind actions chosen by FmbAdaptiveController, while vanilla-like bites come from server
 * signals, from nearby sounds reported through onSound, or from a sudden downward hook movement.
 * Failures lead to a growing recovery delay, and automation disables itself after the configured
 * number of consecutive failures.
 */
package com.example.fmbautofishing.client.control;

import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.client.integration.FishingRodContext;
import com.example.fmbautofishing.client.integration.FmbFishingAdapter;
import com.example.fmbautofishing.client.network.ClientFishingSignals;
import com.example.fmbautofishing.common.FishingMode;
import com.example.fmbautofishing.config.AutoFishingConfig;
import com.example.fmbautofishing.network.AutoFishingNetwork;

import java.util.Collections;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.IFishingData;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS;

public final class AutoFishingController {
    /**
     * All timing constants count client ticks and are compared against stateTicks or counted down
     * in tickTimers. A cooldown of 12 set during one tick's handlers allows the next click 12
     * ticks later.
     */
    private static final int RIGHT_CLICK_COOLDOWN_TICKS = 12;
    private static final int CAST_CONFIRMATION_TICKS = 40;
    private static final int HOOK_DISAPPEAR_GRACE_TICKS = 10;
    private static final int RETRIEVAL_CONFIRMATION_TICKS = 20;
    /**
     * At most two right clicks are tried per retrieval before the cycle counts as failed;
     * handleRecoveryDelay resets the count for another round.
     */
    private static final int MAXIMUM_RETRIEVAL_ATTEMPTS = 2;
    private static final int NORMAL_RECAST_DELAY_TICKS = 20;
    private static final int MAXIMUM_RECOVERY_DELAY_TICKS = 200;
    /**
     * FMB actions repeat at least every 5 ticks even when unchanged, and the companion server
     * hears every 20 ticks that automation is on.
     */
    private static final int CONTROL_ACTION_HEARTBEAT_TICKS = 5;
    private static final int SERVER_HEARTBEAT_TICKS = 20;
    /**
     * These are how long a sound or dive bite indication stays valid, so a signal that arrives
     * between ticks is still seen by handleWaitingForBite.
     */
    private static final int SOUND_BITE_SIGNAL_TICKS = 8;
    private static final int HOOK_DIVE_SIGNAL_TICKS = 5;
    private static final int MINIMUM_HOOK_AGE_FOR_DIVE = 20;
    /**
     * A dive needs a vertical speed of -0.18 or lower. The bite sound must lie within 4 blocks,
     * because 16 is compared against a squared distance.
     */
    private static final double HOOK_DIVE_MOTION_THRESHOLD = -0.18D;
    private static final double BITE_SOUND_DISTANCE_SQ = 16.0D;
    /**
     * This is the largest gap between the fish's deep level and its distance, in the minigame's
     * own units, for which an ended minigame still counts as a catch.
     */
    private static final int FMB_CATCH_TOLERANCE = 10;

    private final Minecraft minecraft;
    private final FmbFishingAdapter adapter;
    private final FmbAdaptiveController adaptiveController = new FmbAdaptiveController();

    /**
     * DISABLED is only a resting value; when automation is enabled, tick leaves it at once through
     * the default branch.
     */
    private FishingState state = FishingState.DISABLED;
    private boolean enabled;
    private int stateTicks;
    /**
     * Counts consecutive ticks with no hook found, and resets to 0 whenever a hook is seen.
     */
    private int ticksWithoutHook;
    private int rightClickCooldownTicks;
    private int recoveryDelayTicks;
    private int retrievalAttempts;
    private int consecutiveFailures;
    /**
     * Set when the failure limit is hit while a hook is still out, so one more retrieval runs
     * before automation stops.
     */
    private boolean stopAfterCurrentRetrieval;
    /**
     * Each notice flag makes its message and control release happen once per episode; tick clears
     * the flag as soon as the condition passes.
     */
    private boolean wrongRodNoticeShown;
    private boolean multipleRodNoticeShown;
    private boolean missingCapabilityNoticeShown;
    /**
     * Stops handlePlayerDeath from repeating its cleanup on every tick the player check keeps
     * failing.
     */
    private boolean deathCleanupDone;
    private int controlActionHeartbeatTicks;
    private int serverHeartbeatTicks;

    /**
     * Remaining ticks during which a bite sound or a hook dive counts as a bite; 0 means no
     * signal.
     */
    private int soundBiteSignalTicks;
    private int hookDiveSignalTicks;
    /**
     * Identity, last height and last vertical speed of the hook watched for dives. These reset
     * whenever a different hook appears or none is found.
     */
    private int observedHookEntityId = -1;
    private int observedHookAge;
    private double previousHookY;
    private double previousHookMotionY;

    /**
     * Entity id of the session's hook, or -1 when there is none. hooksPresentBeforeCast holds the
     * hook ids seen just before casting, so a new hook can be told apart.
     */
    private int trackedHookEntityId = -1;
    private Set<Integer> hooksPresentBeforeCast = Collections.emptySet();

    /**
     * Mode, hand and rod registry name of the current session, all null between sessions;
     * resolveRod uses them to stay with the same rod.
     */
    private FishingMode activeMode;
    private EnumHand activeHand;
    private ResourceLocation activeRodRegistryName;
    /**
     * The last keybind sent to FMB, compared in sendControlAction so an unchanged action is only
     * resent on the heartbeat.
     */
    private PacketKeybindS.Keybind lastSentAction = PacketKeybindS.Keybind.NONE;
    /**
     * Whether the current cycle ended in a real catch; only then does finishRetrieval reset the
     * failure count.
     */
    private boolean catchExpected;
    /**
     * Last minigame values recorded while FMB reported fishing. handleMinigameEnded uses them to
     * judge the outcome after fishing has stopped.
     */
    private boolean hasMinigameSnapshot;
    private int lastFishDistance;
    private int lastFishDeepLevel;
    private int lastLineBreak;

    /**
     * World and player seen on an earlier enabled tick; a different object for either is handled
     * as a context change.
     */
    private World trackedWorld;
    private EntityPlayerSP trackedPlayer;

    public AutoFishingController(Minecraft minecraft, FmbFishingAdapter adapter) {
        this.minecraft = minecraft;
        this.adapter = adapter;
    }

    public void toggle() {
        if (enabled) {
            disable();
        } else {
            enable();
        }
    }

    /**
     * Runs once per client tick, and the order of steps matters. Context and player checks come
     * before any hook lookup. The hook is found before the rod, so resolveRod can refuse a rod
     * switch while a hook is out. Rod and capability problems return before any state handler
     * runs.
     */
    public void tick() {
        tickTimers();
        if (!enabled) {
            return;
        }

        EntityPlayerSP player = minecraft.field_71439_g;
        World world = minecraft.field_71441_e;
        // A missing player or world disables automation entirely through handleDisconnect, which
        // acts only once.
        if (player == null || world == null) {
            handleDisconnect();
            return;
        }

        // This compares object references, so any new world or player object restarts the session
        // in READY_TO_CAST.
        if (trackedWorld != world || trackedPlayer != player) {
            handleContextChange(player, world);
        }
        // When either check on the player fails, the cleanup runs once and every tick ends here
        // until both checks pass again.
        if (!player.func_70089_S() || player.field_70128_L) {
            handlePlayerDeath();
            return;
        }
        // Reached only after both player checks pass, so a later failure gets a fresh cleanup.
        deathCleanupDone = false;
        updateServerHeartbeat();

        // Server telemetry supplies a hook id only when none is tracked yet and the snapshot
        // reports itself fresh for the player's current tick value.
        FmbTelemetrySnapshot serverTelemetry = ClientFishingSignals.getTelemetry();
        if (trackedHookEntityId < 0
                && serverTelemetry != null
                && serverTelemetry.isFresh(player.field_70173_aa)) {
            trackedHookEntityId = serverTelemetry.getHookEntityId();
        }

        // While CASTING, if no owned hook is found, the lookup falls back to an unowned hook whose
        // id was not in the set collected by tryCast just before the click.
        EntityFishHook hook = adapter.findOwnedFishingHook(player, trackedHookEntityId);
        if (hook == null && state == FishingState.CASTING) {
            hook = adapter.findUniqueNewUnownedFishingHook(player, hooksPresentBeforeCast);
        }
        if (hook != null) {
            trackedHookEntityId = hook.func_145782_y();
            ticksWithoutHook = 0;
        } else {
            ticksWithoutHook++;
        }
        // Runs every tick, hook or not, so dive detection sees consecutive positions and a lost
        // hook clears both bite signals.
        updateHookObservation(hook);
        // A null rod ends the tick. When several supported rods are held, the multiple-rod notice
        // is shown; otherwise the wrong-rod notice is shown.
        FishingRodContext rod = resolveRod(player, hook != null);
        if (rod == null) {
            if (adapter.hasMultipleSupportedRods(player)) {
                handleMultipleRods(player);
            } else {
                handleMissingRod(player);
            }
            return;
        }
        // Clearing these lets the notices show again the next time the rod goes missing.
        wrongRodNoticeShown = false;
        multipleRodNoticeShown = false;

        IFishingData fishingData = null;
        // Only FMB mode needs the capability; in vanilla-like mode the handlers receive null
        // fishing data.
        if (rod.getMode() == FishingMode.FMB) {
            fishingData = adapter.getFishingData(player);
            if (fishingData == null) {
                handleMissingCapability(player);
                return;
            }
        }
        missingCapabilityNoticeShown = false;

        switch (state) {
            case READY_TO_CAST:
                handleReadyToCast(rod, hook);
                break;
            case CASTING:
                handleCasting(rod, hook);
                break;
            case WAITING_FOR_BITE:
                handleWaitingForBite(rod, hook, fishingData);
                break;
            case CONTROLLING_MINIGAME:
                handleFmbMinigame(rod, hook, fishingData);
                break;
            case RETRIEVING:
                handleRetrieving(rod, hook);
                break;
            case VERIFYING_RETRIEVAL:
                handleVerifyingRetrieval(rod, hook);
                break;
            case RECOVERY_DELAY:
                handleRecoveryDelay(rod, hook);
                break;
            // Reached on the first enabled tick after DISABLED; casting can start on a later tick.
            case DISABLED:
            default:
                transitionTo(FishingState.READY_TO_CAST, "Automation resumed");
                break;
        }
    }

    /**
     * Marks a vanilla-like bite when the sound's location equals that of the SoundEvents constant
     * checked here and it plays near the tracked hook. The sound only counts while
     * WAITING_FOR_BITE. The signal lasts 8 ticks, so the next tick's handler sees it.
     */
    public void onSound(ISound sound) {
        if (!enabled
                || state != FishingState.WAITING_FOR_BITE
                || activeMode != FishingMode.VANILLA_LIKE
                || sound == null
                || !SoundEvents.field_187609_F.func_187503_a().equals(sound.func_147650_b())
                || minecraft.field_71439_g == null) {
            return;
        }

        EntityFishHook hook = adapter.findOwnedFishingHook(minecraft.field_71439_g, trackedHookEntityId);
        // Rejects a hook returned under a different id, so sounds near other hooks are ignored.
        if (hook == null || hook.func_145782_y() != trackedHookEntityId) {
            return;
        }

        // This is the squared distance from the hook to the sound. Offsets of 2, 2, 2 give 12 and
        // count; offsets of 3, 3, 0 give 18 and do not.
        double x = hook.field_70165_t - sound.func_147649_g();
        double y = hook.field_70163_u - sound.func_147654_h();
        double z = hook.field_70161_v - sound.func_147651_i();
        if (x * x + y * y + z * z <= BITE_SOUND_DISTANCE_SQ) {
            soundBiteSignalTicks = SOUND_BITE_SIGNAL_TICKS;
        }
    }

    /**
     * Starts from clean state. The cooldown is set after resetRuntimeState so the first cast waits
     * 12 ticks. The current world and player are recorded so tick does not treat them as a change.
     */
    private void enable() {
        enabled = true;
        resetRuntimeState();
        rightClickCooldownTicks = RIGHT_CLICK_COOLDOWN_TICKS;
        trackedWorld = minecraft.field_71441_e;
        trackedPlayer = minecraft.field_71439_g;
        transitionTo(FishingState.READY_TO_CAST, "Auto fishing enabled");
        sendStatusMessage("message.fmbautofishing.enabled");
        FmbAutoFishingMod.LOGGER.info("Auto fishing enabled");
    }

    /**
     * The release and the server message come before resetRuntimeState, because
     * releaseActiveControl checks activeMode and resetRuntimeState clears it.
     */
    private void disable() {
        releaseActiveControl("Auto fishing disabled");
        sendServerAutomationState(false);
        enabled = false;
        resetRuntimeState();
        trackedWorld = null;
        trackedPlayer = null;
        transitionTo(FishingState.DISABLED, "Auto fishing disabled");
        sendStatusMessage("message.fmbautofishing.disabled");
        FmbAutoFishingMod.LOGGER.info("Auto fishing disabled");
    }

    /**
     * The guard on the tracked fields makes this run once after leaving. Unlike disable, it sends
     * no server state and no status message, and enabled stays false until toggled again.
     */
    private void handleDisconnect() {
        if (trackedWorld == null && trackedPlayer == null) {
            return;
        }
        releaseActiveControl("Disconnected from world");
        enabled = false;
        resetRuntimeState();
        trackedWorld = null;
        trackedPlayer = null;
        transitionTo(FishingState.DISABLED, "Disconnected from world");
        FmbAutoFishingMod.LOGGER.info("Auto fishing disabled after leaving the world");
    }

    /**
     * Automation stays enabled but the old session is dropped. The server is told automation
     * stopped; if the player check then passes, updateServerHeartbeat reports it on again in this
     * same tick.
     */
    private void handleContextChange(EntityPlayerSP player, World world) {
        releaseActiveControl("Client world or player changed");
        sendServerAutomationState(false);
        resetRuntimeState();
        rightClickCooldownTicks = RIGHT_CLICK_COOLDOWN_TICKS;
        trackedWorld = world;
        trackedPlayer = player;
        transitionTo(FishingState.READY_TO_CAST, "Client world or player changed");
    }

    private void handlePlayerDeath() {
        if (deathCleanupDone) {
            return;
        }
        releaseActiveControl("Player died");
        sendServerAutomationState(false);
        resetRuntimeState();
        rightClickCooldownTicks = RIGHT_CLICK_COOLDOWN_TICKS;
        transitionTo(FishingState.READY_TO_CAST, "Waiting for a living player");
        deathCleanupDone = true;
    }

    /**
     * Keeps the session's rod while the adapter can find it, and updates the hand to wherever it
     * was found. If the rod is gone while a hook is still out, this returns null so the tick stops
     * instead of switching rods mid-cycle. With no hook, the session is dropped and any supported
     * rod may start a new one.
     */
    private FishingRodContext resolveRod(EntityPlayerSP player, boolean hookExists) {
        if (activeRodRegistryName != null && activeHand != null) {
            FishingRodContext sessionRod = adapter.findSessionRod(player, activeRodRegistryName, activeHand);
            if (sessionRod != null) {
                activeHand = sessionRod.getHand();
                return sessionRod;
            }
            if (hookExists) {
                return null;
            }
            clearActiveSession();
        }
        return adapter.findSupportedRod(player);
    }

    /**
     * The notice flag makes both the release and the message happen once, until a rod is found
     * again.
     */
    private void handleMissingRod(EntityPlayerSP player) {
        if (!wrongRodNoticeShown) {
            releaseActiveControl("Supported fishing rod is not held");
            player.func_146105_b(translatedText("message.fmbautofishing.wrong_rod"), true);
            wrongRodNoticeShown = true;
        }
    }

    private void handleMultipleRods(EntityPlayerSP player) {
        if (!multipleRodNoticeShown) {
            releaseActiveControl("Multiple fishing rods are held");
            player.func_146105_b(translatedText("message.fmbautofishing.multiple_rods"), true);
            multipleRodNoticeShown = true;
        }
    }

    /**
     * The log warning is also limited to once per episode by the same flag.
     */
    private void handleMissingCapability(EntityPlayerSP player) {
        if (!missingCapabilityNoticeShown) {
            releaseActiveControl("Fishing Made Better capability is unavailable");
            player.func_146105_b(translatedText("message.fmbautofishing.capability_missing"), true);
            FmbAutoFishingMod.LOGGER.warn(
                    "Fishing Made Better fishing capability is unavailable on the client player");
            missingCapabilityNoticeShown = true;
        }
    }

    /**
     * A hook already present when ready is adopted for this session instead of casting again.
     */
    private void handleReadyToCast(FishingRodContext rod, EntityFishHook hook) {
        if (hook != null) {
            bindSession(rod);
            transitionTo(FishingState.WAITING_FOR_BITE, "Adopted existing owned fishing hook");
            return;
        }
        tryCast(rod);
    }

    /**
     * Does nothing while field_71462_r is set or the cooldown runs. Hook ids are collected before
     * the click so the new hook can be recognised in CASTING.
     */
    private void tryCast(FishingRodContext rod) {
        if (minecraft.field_71462_r != null || rightClickCooldownTicks > 0) {
            return;
        }
        bindSession(rod);
        hooksPresentBeforeCast = adapter.collectFishingHookIds(minecraft.field_71439_g);
        adapter.rightClick(minecraft, rod.getHand());
        rightClickCooldownTicks = RIGHT_CLICK_COOLDOWN_TICKS;
        transitionTo(FishingState.CASTING, "Cast fishing rod");
    }

    /**
     * Waits up to 40 ticks for the hook. Without one the cycle fails, with no hook to retrieve.
     */
    private void handleCasting(FishingRodContext rod, EntityFishHook hook) {
        if (hook != null) {
            trackedHookEntityId = hook.func_145782_y();
            transitionTo(FishingState.WAITING_FOR_BITE, "Fishing hook creation confirmed");
            return;
        }
        if (stateTicks >= CAST_CONFIRMATION_TICKS) {
            beginFailureRecovery(false, "Fishing hook was not created after casting");
        }
    }

    /**
     * A hook missing for more than 10 ticks fails the cycle; shorter gaps are tolerated while the
     * hook is found again.
     */
    private void handleWaitingForBite(FishingRodContext rod,
                                      EntityFishHook hook,
                                      IFishingData fishingData) {
        if (hook == null) {
            if (ticksWithoutHook > HOOK_DISAPPEAR_GRACE_TICKS) {
                beginFailureRecovery(false, "Owned fishing hook disappeared while waiting");
            }
            return;
        }

        if (rod.getMode() == FishingMode.FMB) {
            // The switch happens on the tick the capability reports fishing, and the minigame
            // handler runs at once with a freshly reset controller and snapshot.
            if (fishingData != null && fishingData.isFishing()) {
                adaptiveController.reset();
                resetMinigameSnapshot();
                transitionTo(FishingState.CONTROLLING_MINIGAME, "FMB minigame started");
                handleFmbMinigame(rod, hook, fishingData);
                return;
            }
            // A limit of 0 or less waits without end. Reaching the limit fails the cycle with the
            // hook present, so recovery reels it in afterwards.
            if (AutoFishingConfig.maximumBiteWaitTicks > 0
                    && stateTicks >= AutoFishingConfig.maximumBiteWaitTicks) {
                catchExpected = false;
                beginFailureRecovery(true, "Maximum FMB bite wait reached");
            }
            return;
        }

        long clientTick = minecraft.field_71439_g.field_70173_aa;
        boolean serverBite = ClientFishingSignals.consumeBite(hook.func_145782_y(), clientTick);
        // Any one of three sources is enough: a server bite for this hook id, a bite sound within
        // the last 8 ticks, or a dive within the last 5.
        boolean bite = serverBite || soundBiteSignalTicks > 0 || hookDiveSignalTicks > 0;
        if (bite) {
            catchExpected = true;
            transitionTo(FishingState.RETRIEVING, "Vanilla-like bite detected");
            handleRetrieving(rod, hook);
            return;
        }
        if (AutoFishingConfig.maximumBiteWaitTicks > 0
                && stateTicks >= AutoFishingConfig.maximumBiteWaitTicks) {
            catchExpected = false;
            beginFailureRecovery(true, "Maximum vanilla-like bite wait reached");
        }
    }

    /**
     * Runs each tick while the minigame is active. If the hook is lost, a neutral action is sent
     * for up to 40 ticks before the cycle fails. Otherwise the adaptive controller decides from
     * the fishing data, the rod's stats, network delay and server telemetry.
     */
    private void handleFmbMinigame(FishingRodContext rod,
                                   EntityFishHook hook,
                                   IFishingData fishingData) {
        if (fishingData == null) {
            beginFailureRecovery(hook != null, "FMB capability disappeared during minigame");
            return;
        }
        // When fishing data stops reporting fishing, the minigame has ended, and the outcome is
        // judged from the snapshot taken on an earlier tick.
        if (!fishingData.isFishing()) {
            handleMinigameEnded(rod, hook);
            return;
        }
        if (hook == null) {
            if (ticksWithoutHook > 40) {
                beginFailureRecovery(false, "FMB minigame lost its owned fishing hook");
            } else {
                sendControlAction(PacketKeybindS.Keybind.NONE, false);
            }
            return;
        }

        // Recorded before the decision, so a minigame that ends on a later tick can still be
        // judged.
        recordMinigameSnapshot(fishingData);
        FmbControlDecision decision = adaptiveController.update(
                fishingData,
                adapter.getFmbTensionSpeed(rod.getStack()),
                adapter.getFmbReelSpeed(rod.getStack()),
                adapter.getFmbTuggingReduction(rod.getStack()),
                adapter.getNetworkDelayTicks(minecraft),
                ClientFishingSignals.getTelemetry(),
                hook.func_145782_y(),
                minecraft.field_71439_g.field_70173_aa);

        // Retrieval forces a neutral action first, then right clicks within this same tick if the
        // cooldown allows it.
        if (decision.shouldRetrieve()) {
            catchExpected = true;
            sendControlAction(PacketKeybindS.Keybind.NONE, true);
            transitionTo(FishingState.RETRIEVING, "Fish reached safe retrieval distance");
            handleRetrieving(rod, hook);
            return;
        }
        if (decision.shouldRecover()) {
            sendControlAction(PacketKeybindS.Keybind.NONE, true);
            beginFailureRecovery(true, "FMB minigame made no progress for "
                    + decision.getNoProgressTicks() + " ticks");
            return;
        }
        // An unchanged action is only resent every 5 ticks through the heartbeat.
        sendControlAction(decision.getAction(), false);
    }

    /**
     * Judges a finished minigame from the last snapshot. For example, a deep level of 120 and a
     * distance of 112 leave 8, within the tolerance of 10, so a catch is expected; with no
     * snapshot or a deep level of 0, a catch is never expected. A non-catch goes to failure
     * recovery. A catch with the hook gone finishes at once, and a catch with the hook still out
     * is logged and then reeled in.
     */
    private void handleMinigameEnded(FishingRodContext rod, EntityFishHook hook) {
        int remainingDistance = lastFishDeepLevel - lastFishDistance;
        catchExpected = hasMinigameSnapshot
                && lastFishDeepLevel > 0
                && remainingDistance <= FMB_CATCH_TOLERANCE;
        if (!catchExpected) {
            beginFailureRecovery(hook != null,
                    "FMB minigame ended before a safe catch: remaining="
                            + (hasMinigameSnapshot ? remainingDistance : -1)
                            + ", lineBreak=" + lastLineBreak);
            return;
        }
        releaseActiveControl("FMB minigame ended");
        if (hook == null) {
            finishRetrieval("FMB minigame and fishing hook ended together");
            return;
        }

        FmbAutoFishingMod.LOGGER.warn(
                "FMB minigame ended while its hook remained: remaining={}m, fishDistance={}, fishDeepLevel={}, lineBreak={}, hook={}",
                hasMinigameSnapshot ? remainingDistance / 10.0D : -1.0D,
                lastFishDistance,
                lastFishDeepLevel,
                lastLineBreak,
                describeHook(hook));
        transitionTo(FishingState.RETRIEVING, "Clearing hook after FMB minigame ended");
        handleRetrieving(rod, hook);
    }

    /**
     * Returns without clicking while the cooldown runs, or while field_71462_r is set and the
     * config does not allow retrieval then. The state stays RETRIEVING and tries again each tick.
     * Each click counts toward the attempt limit and starts a new cooldown.
     */
    private void handleRetrieving(FishingRodContext rod, EntityFishHook hook) {
        if (hook == null) {
            finishRetrieval("Fishing hook was already removed");
            return;
        }
        if (rightClickCooldownTicks > 0) {
            return;
        }
        if (minecraft.field_71462_r != null
                && !AutoFishingConfig.urgentRetrieveWhileGuiOpen) {
            return;
        }

        if (rod.getMode() == FishingMode.FMB) {
            sendControlAction(PacketKeybindS.Keybind.NONE, true);
        }
        adapter.rightClick(minecraft, rod.getHand());
        retrievalAttempts++;
        rightClickCooldownTicks = RIGHT_CLICK_COOLDOWN_TICKS;
        transitionTo(FishingState.VERIFYING_RETRIEVAL, "Retrieved fishing rod");
    }

    /**
     * Traced: the first click leaves attempts at 1. After 20 ticks with the hook still present,
     * the 12-tick cooldown has expired, so a second click runs. If the hook remains 20 ticks
     * later, attempts is 2 and the cycle fails with the hook present.
     */
    private void handleVerifyingRetrieval(FishingRodContext rod, EntityFishHook hook) {
        if (hook == null) {
            finishRetrieval("Fishing hook removal confirmed");
            return;
        }
        if (stateTicks < RETRIEVAL_CONFIRMATION_TICKS) {
            return;
        }
        if (retrievalAttempts < MAXIMUM_RETRIEVAL_ATTEMPTS) {
            transitionTo(FishingState.RETRIEVING, "Fishing hook remained after retrieval");
            handleRetrieving(rod, hook);
            return;
        }
        beginFailureRecovery(true, "Fishing hook survived all bounded retrieval attempts");
    }

    /**
     * Waits for the delay set by finishRetrieval or beginFailureRecovery. A hook still out is
     * reeled in with a fresh attempt count. If the stop flag is set and no hook remains,
     * automation disables. Otherwise the session is dropped and a new cast follows.
     */
    private void handleRecoveryDelay(FishingRodContext rod, EntityFishHook hook) {
        if (stateTicks < recoveryDelayTicks) {
            return;
        }
        if (hook != null) {
            retrievalAttempts = 0;
            transitionTo(FishingState.RETRIEVING, "Recovery delay finished with hook present");
            handleRetrieving(rod, hook);
            return;
        }
        if (stopAfterCurrentRetrieval) {
            disableAfterRepeatedFailures("Recovery finished after the failure limit");
            return;
        }
        clearActiveSession();
        transitionTo(FishingState.READY_TO_CAST, "Recovery delay finished");
    }

    /**
     * Ends a cycle whose hook is gone. Only an expected catch resets the failure count; other
     * endings leave it unchanged. The stop flag is read before it is cleared, so a pending stop
     * still disables.
     */
    private void finishRetrieval(String reason) {
        if (catchExpected) {
            consecutiveFailures = 0;
        }
        boolean shouldStop = stopAfterCurrentRetrieval;
        releaseActiveControl(reason);
        clearActiveSession();
        stopAfterCurrentRetrieval = false;
        if (shouldStop) {
            disableAfterRepeatedFailures(reason);
            return;
        }
        recoveryDelayTicks = NORMAL_RECAST_DELAY_TICKS;
        transitionTo(FishingState.RECOVERY_DELAY, reason);
    }

    /**
     * Handles a failed cycle. hookStillExists decides whether reaching the limit disables at once
     * or lets one more retrieval run first.
     */
    private void beginFailureRecovery(boolean hookStillExists, String reason) {
        releaseActiveControl(reason);
        if (stopAfterCurrentRetrieval) {
            disableAfterRepeatedFailures(reason);
            return;
        }
        // Clamped at the configured maximum. At the limit, automation stops at once when no hook
        // remains. Otherwise one more retrieval runs first, and any failure while that flag is set
        // stops at the check above.
        consecutiveFailures = Math.min(
                AutoFishingConfig.maximumConsecutiveFailures,
                consecutiveFailures + 1);
        if (consecutiveFailures >= AutoFishingConfig.maximumConsecutiveFailures) {
            if (!hookStillExists) {
                disableAfterRepeatedFailures(reason);
                return;
            }
            stopAfterCurrentRetrieval = true;
        }

        // Doubles the delay per consecutive failure, capped at the maximum recovery delay.
        int exponentialDelay = NORMAL_RECAST_DELAY_TICKS
                << Math.min(3, consecutiveFailures - 1);
        recoveryDelayTicks = Math.min(MAXIMUM_RECOVERY_DELAY_TICKS, exponentialDelay);
        // The attempt count resets so the retrieval after the delay gets both of its clicks.
        retrievalAttempts = 0;
        catchExpected = false;
        FmbAutoFishingMod.LOGGER.warn(
                "Auto fishing recovery {} (delay={} ticks, hookPresent={}): {}",
                consecutiveFailures,
                recoveryDelayTicks,
                hookStillExists,
                reason);
        transitionTo(FishingState.RECOVERY_DELAY, reason);
    }

    /**
     * The count is read first, because resetRuntimeState zeroes it before the log line.
     */
    private void disableAfterRepeatedFailures(String reason) {
        int failures = consecutiveFailures;
        releaseActiveControl(reason);
        sendServerAutomationState(false);
        enabled = false;
        resetRuntimeState();
        trackedWorld = null;
        trackedPlayer = null;
        transitionTo(FishingState.DISABLED, "Consecutive failure limit reached");
        sendStatusMessage("message.fmbautofishing.failure_limit");
        FmbAutoFishingMod.LOGGER.warn(
                "Auto fishing stopped after {} consecutive failed cycles: {}",
                failures,
                reason);
    }

    /**
     * Starting a session also drops any pending stop flag.
     */
    private void bindSession(FishingRodContext rod) {
        stopAfterCurrentRetrieval = false;
        activeMode = rod.getMode();
        activeHand = rod.getHand();
        activeRodRegistryName = rod.getRegistryName();
    }

    /**
     * Ends the session but keeps counters such as consecutiveFailures and the cooldown. It also
     * resets the shared ClientFishingSignals and the adaptive controller, so signals from this
     * session do not carry over.
     */
    private void clearActiveSession() {
        activeMode = null;
        activeHand = null;
        activeRodRegistryName = null;
        trackedHookEntityId = -1;
        hooksPresentBeforeCast = Collections.emptySet();
        retrievalAttempts = 0;
        catchExpected = false;
        resetHookObservation();
        adaptiveController.reset();
        resetMinigameSnapshot();
        ClientFishingSignals.reset();
    }

    /**
     * Does nothing outside FMB mode. It sends when forced, when the action changed, or when the
     * heartbeat reached 0. The heartbeat is set to 5 after a send and counted down each tick, so
     * an unchanged action goes out again every 5 ticks.
     */
    private void sendControlAction(PacketKeybindS.Keybind action, boolean force) {
        if (activeMode != FishingMode.FMB) {
            return;
        }
        if (force
                || action != lastSentAction
                || controlActionHeartbeatTicks <= 0) {
            adapter.sendAction(minecraft, action);
            lastSentAction = action;
            controlActionHeartbeatTicks = CONTROL_ACTION_HEARTBEAT_TICKS;
        }
    }

    /**
     * Always zeroes lastSentAction and the heartbeat, so the next sendControlAction sends whatever
     * the action is. The neutral packet itself only goes out in FMB mode.
     */
    private void releaseActiveControl(String reason) {
        if (activeMode == FishingMode.FMB) {
            boolean sent = adapter.sendAction(minecraft, PacketKeybindS.Keybind.NONE);
            FmbAutoFishingMod.LOGGER.debug("Released FMB control (sent={}): {}", sent, reason);
        }
        lastSentAction = PacketKeybindS.Keybind.NONE;
        controlActionHeartbeatTicks = 0;
        adaptiveController.reset();
    }

    /**
     * With a companion server, automation is reported as on every 20 ticks. Without one the timer
     * stays at 0, so a companion that appears later gets a report at once.
     */
    private void updateServerHeartbeat() {
        if (!adapter.serverHasCompanion(minecraft)) {
            serverHeartbeatTicks = 0;
            return;
        }
        if (serverHeartbeatTicks <= 0) {
            AutoFishingNetwork.sendAutomationState(true);
            serverHeartbeatTicks = SERVER_HEARTBEAT_TICKS;
        }
    }

    private void sendServerAutomationState(boolean active) {
        if (adapter.serverHasCompanion(minecraft)) {
            AutoFishingNetwork.sendAutomationState(active);
        }
        // Zeroing the heartbeat makes the next updateServerHeartbeat send an on report
        // immediately.
        serverHeartbeatTicks = 0;
    }

    private void updateHookObservation(EntityFishHook hook) {
        if (hook == null) {
            resetHookObservation();
            return;
        }
        // A new hook id restarts observation without testing, so a hook's first observed tick
        // never signals a dive.
        if (hook.func_145782_y() != observedHookEntityId) {
            observedHookEntityId = hook.func_145782_y();
            observedHookAge = 0;
            previousHookY = hook.field_70163_u;
            previousHookMotionY = hook.field_70181_x;
            hookDiveSignalTicks = 0;
            return;
        }

        // A sudden downward pull of a settled hook is treated as a bite.
        observedHookAge++;
        double verticalChange = hook.field_70163_u - previousHookY;
        double motionChange = hook.field_70181_x - previousHookMotionY;
        // For example, a previous vertical speed of -0.05 and a current one of -0.2 give a change
        // of -0.15. With at least 20 observed ticks, and -0.2 at or below -0.18, the dive signal
        // holds for 5 ticks.
        if (observedHookAge >= MINIMUM_HOOK_AGE_FOR_DIVE
                && hook.field_70181_x <= HOOK_DIVE_MOTION_THRESHOLD
                && (verticalChange <= -0.08D || motionChange <= -0.08D)) {
            hookDiveSignalTicks = HOOK_DIVE_SIGNAL_TICKS;
        }
        previousHookY = hook.field_70163_u;
        previousHookMotionY = hook.field_70181_x;
    }

    /**
     * Clears the sound signal too, so a bite heard for a lost hook cannot fire for the next one.
     */
    private void resetHookObservation() {
        observedHookEntityId = -1;
        observedHookAge = 0;
        previousHookY = 0.0D;
        previousHookMotionY = 0.0D;
        hookDiveSignalTicks = 0;
        soundBiteSignalTicks = 0;
    }

    private void recordMinigameSnapshot(IFishingData fishingData) {
        hasMinigameSnapshot = true;
        lastFishDistance = fishingData.getFishDistance();
        lastFishDeepLevel = fishingData.getFishDeepLevel();
        lastLineBreak = fishingData.getLineBreak();
    }

    private void resetMinigameSnapshot() {
        hasMinigameSnapshot = false;
        lastFishDistance = 0;
        lastFishDeepLevel = 0;
        lastLineBreak = 0;
    }

    /**
     * Builds the diagnostic text for the end-of-minigame warning: the class name, the entity id
     * and the values shown, with -1 as distanceSq when there is no player.
     */
    private String describeHook(EntityFishHook hook) {
        if (hook == null) {
            return "none";
        }
        return hook.getClass().getName()
                + "#" + hook.func_145782_y()
                + "(dead=" + hook.field_70128_L
                + ", angler=" + (hook.func_190619_l() == null ? "none" : hook.func_190619_l().func_70005_c_())
                + ", distanceSq=" + (minecraft.field_71439_g == null
                ? -1.0D
                : hook.func_70068_e(minecraft.field_71439_g)) + ")";
    }

    /**
     * Resets every counter, including the failure count and the notice flags, and then clears the
     * session. The world, player and enabled fields are left to the caller.
     */
    private void resetRuntimeState() {
        stateTicks = 0;
        rightClickCooldownTicks = 0;
        recoveryDelayTicks = 0;
        retrievalAttempts = 0;
        consecutiveFailures = 0;
        stopAfterCurrentRetrieval = false;
        controlActionHeartbeatTicks = 0;
        serverHeartbeatTicks = 0;
        wrongRodNoticeShown = false;
        multipleRodNoticeShown = false;
        missingCapabilityNoticeShown = false;
        deathCleanupDone = false;
        lastSentAction = PacketKeybindS.Keybind.NONE;
        clearActiveSession();
    }

    /**
     * Runs before the enabled check, so stateTicks and every countdown keep moving while disabled;
     * each countdown stops at 0.
     */
    private void tickTimers() {
        stateTicks++;
        if (rightClickCooldownTicks > 0) {
            rightClickCooldownTicks--;
        }
        if (controlActionHeartbeatTicks > 0) {
            controlActionHeartbeatTicks--;
        }
        if (serverHeartbeatTicks > 0) {
            serverHeartbeatTicks--;
        }
        if (soundBiteSignalTicks > 0) {
            soundBiteSignalTicks--;
        }
        if (hookDiveSignalTicks > 0) {
            hookDiveSignalTicks--;
        }
    }

    /**
     * Entering the current state again does nothing, so stateTicks keeps counting. A real change
     * restarts it at 0, and every timeout in the handlers measures from that point.
     */
    private void transitionTo(FishingState newState, String reason) {
        if (state == newState) {
            return;
        }
        FmbAutoFishingMod.LOGGER.debug(
                "Auto fishing state {} -> {}: {}",
                state,
                newState,
                reason);
        state = newState;
        stateTicks = 0;
    }

    /**
     * Skipped when there is no player.
     */
    private void sendStatusMessage(String translationKey) {
        if (minecraft.field_71439_g != null) {
            minecraft.field_71439_g.func_146105_b(translatedText(translationKey), true);
        }
    }

    /**
     * Wraps the text I18n gives for the key in a plain text component.
     */
    private TextComponentString translatedText(String translationKey) {
        return new TextComponentString(I18n.func_135052_a(translationKey));
    }
}
