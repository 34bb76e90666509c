/*
 * Server-side player-tick handler for players the ServerAutomationTracker marks active. It runs at
 * both highest and lowest priority of the START phase, keeping the hook's catch window open,
 * pointing FMB's hook at the held rod, and capping line break. The later pass also releases an
 * expired automatic keybind, sends FMB telemetry to clients that have this mod, and detects
 * vanilla-like bites to send one signal each. Reflected fields are cached per hook class, and a
 * reflection failure is logged once.
 */
package com.example.fmbautofishing.compat;

import com.example.fmbautofishing.FmbAutoFishingMod;
import com.example.fmbautofishing.common.FishingMode;
import com.example.fmbautofishing.common.FishingRodSupport;
import com.example.fmbautofishing.config.AutoFishingConfig;
import com.example.fmbautofishing.network.AutoFishingNetwork;
import com.example.fmbautofishing.network.PacketFmbTelemetry;
import com.example.fmbautofishing.server.ServerAutomationTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.FishingCapabilityProvider;
import net.theawesomegem.fishingmadebetter.common.capability.fishing.IFishingData;
import net.theawesomegem.fishingmadebetter.common.item.fishingrod.ItemBetterFishingRod;
import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS;

public final class FmbFishingSessionGuard {
    /**
     * Minimum catch ticks kept on a guarded hook, and the longest catchable delay allowed while
     * guarded.
     */
    private static final int GUARDED_CATCHABLE_TICKS = 40;
    private static final int GUARDED_CATCHABLE_DELAY = 10;
    /**
     * Resolved once through Forge's reflection helper. Null when lookup fails, and each use checks
     * for that.
     */
    private static final Field TICKS_CATCHABLE = findHookField("field_146045_ax");
    private static final Field TICKS_CATCHABLE_DELAY = findHookField("field_146038_az");
    /**
     * Per-class caches of resolved fields and of classes known to lack one, so each hierarchy is
     * walked at most once.
     */
    private final Map<Class<?>, Field> parentRodFields = new HashMap<Class<?>, Field>();
    private final Set<Class<?>> classesWithoutParentRod = new HashSet<Class<?>>();
    private final Map<Class<?>, Field> catchableFields = new HashMap<Class<?>, Field>();
    private final Set<Class<?>> classesWithoutCatchableField = new HashSet<Class<?>>();
    /**
     * Last seen hook id and catchable flag per player, so a bite is sent only on the change into
     * catchable.
     */
    private final Map<UUID, BiteState> biteStates = new HashMap<UUID, BiteState>();
    private boolean reflectionFailureLogged;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void beforeFishingMadeBetterTick(TickEvent.PlayerTickEvent event) {
        // Runs only on the logical server in the START phase.
        if (!isServerStart(event) || !ServerAutomationTracker.isActive(event.player)) return;
        guardFmbCatchWindow(event.player);
        protectAutomaticLineBreak(getFishingData(event.player));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void afterFishingMadeBetterTick(TickEvent.PlayerTickEvent event) {
        if (!isServerStart(event)) return;
        EntityPlayer player = event.player;
        boolean automationActive = ServerAutomationTracker.isActive(player);
        // Repeats the guard after lower-priority handlers of this phase have run.
        if (automationActive) guardFmbCatchWindow(player);
        // Runs for every player, active or not, so a pending release is still consumed after
        // automation stops.
        releaseExpiredAutomaticControl(player);
        // Bite state is dropped when automation is off, the player is not a server player, or the
        // client lacks this mod. A later session then starts fresh.
        if (!automationActive || !(player instanceof EntityPlayerMP) || !AutoFishingNetwork.remoteHasMod((EntityPlayerMP) player)) {
            biteStates.remove(player.func_110124_au());
            return;
        }
        IFishingData fishingData = getFishingData(player);
        EntityFishHook hook = player.field_71104_cf;
        // Telemetry goes out every tick while FMB reports fishing and the linked hook is alive.
        if (fishingData != null && fishingData.isFishing() && hook != null && !hook.field_70128_L) {
            protectAutomaticLineBreak(fishingData);
            AutoFishingNetwork.sendFmbTelemetry((EntityPlayerMP) player, new PacketFmbTelemetry(hook.func_145782_y(),
                    fishingData.getFishWeight(), fishingData.getFishMomentum(), fishingData.getTensionMomentum(),
                    fishingData.getFishDistanceTime()));
        }
        // hook may be null here; detectVanillaLikeBite clears this player's bite state in that
        // case.
        detectVanillaLikeBite((EntityPlayerMP) player, hook);
    }

    private boolean isServerStart(TickEvent.PlayerTickEvent event) {
        return event.phase == TickEvent.Phase.START && !event.player.field_70170_p.field_72995_K;
    }

    private void guardFmbCatchWindow(EntityPlayer player) {
        IFishingData fishingData = getFishingData(player);
        EntityFishHook hook = player.field_71104_cf;
        if (fishingData == null || !fishingData.isFishing() || hook == null || hook.field_70128_L) return;
        try {
            keepCatchWindowAlive(hook);
            // findHeldBetterRod returns empty when zero or two FMB rods are held, and
            // synchronizeFmbParentRod then does nothing.
            synchronizeFmbParentRod(hook, findHeldBetterRod(player));
        } catch (IllegalAccessException | IllegalArgumentException exception) {
            logReflectionFailure(exception);
        }
    }

    private void releaseExpiredAutomaticControl(EntityPlayer player) {
        // Acts once per pending release, clearing FMB's stored keybind for the current fishing
        // session.
        if (!ServerAutomationTracker.consumeReleasePending(player)) return;
        IFishingData fishingData = getFishingData(player);
        if (fishingData != null && fishingData.isFishing()) fishingData.setKeybind(PacketKeybindS.Keybind.NONE);
    }

    // Sends a bite signal once when the hook turns catchable.
    private void detectVanillaLikeBite(EntityPlayerMP player, EntityFishHook hook) {
        if (hook == null || hook.field_70128_L || !isHoldingOneVanillaLikeRod(player)) {
            biteStates.remove(player.func_110124_au());
            return;
        }
        try {
            Field field = findCatchableField(hook.getClass());
            if (field == null) return;
            int catchable = field.getInt(hook);
            BiteState state = biteStates.get(player.func_110124_au());
            // Example: if hook 57 had catchable 0 last tick and has 3 now, a bite is sent. Next
            // tick, with catchable 2, wasCatchable is true, so nothing is sent. A different hook
            // id makes wasCatchable false.
            boolean wasCatchable = state != null && state.hookEntityId == hook.func_145782_y() && state.catchable;
            if (catchable > 0 && !wasCatchable) AutoFishingNetwork.sendBiteReady(player, hook.func_145782_y());
            biteStates.put(player.func_110124_au(), new BiteState(hook.func_145782_y(), catchable > 0));
        } catch (IllegalAccessException | IllegalArgumentException exception) {
            logReflectionFailure(exception);
        }
    }

    private boolean isHoldingOneVanillaLikeRod(EntityPlayer player) {
        FishingMode mainMode = FishingRodSupport.classify(player.func_184614_ca());
        FishingMode offMode = FishingRodSupport.classify(player.func_184592_cb());
        // Two supported rods count as ambiguous and give no bite tracking, the same as
        // findSupportedRod on the client.
        if (mainMode != null && offMode != null) return false;
        return mainMode == FishingMode.VANILLA_LIKE || offMode == FishingMode.VANILLA_LIKE;
    }

    private IFishingData getFishingData(EntityPlayer player) {
        if (FishingCapabilityProvider.FISHING_DATA_CAP == null
                || !player.hasCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null)) return null;
        return player.getCapability(FishingCapabilityProvider.FISHING_DATA_CAP, null);
    }

    private void protectAutomaticLineBreak(IFishingData fishingData) {
        // Lowers line break to the configured ceiling only when protection is enabled and the
        // value is above it; it never raises the value.
        if (fishingData == null || !fishingData.isFishing() || !AutoFishingConfig.protectAutomaticLineBreak
                || fishingData.getLineBreak() <= AutoFishingConfig.automaticLineBreakCeiling) return;
        fishingData.setLineBreak(AutoFishingConfig.automaticLineBreakCeiling);
    }

    // Keeps the hook's catchable countdown from running out while automation is active.
    private void keepCatchWindowAlive(EntityFishHook hook) throws IllegalAccessException {
        // Example: 12 remaining catch ticks are raised to 40. A delay of 0 or 25 becomes 10, while
        // 1 through 10 are left alone.
        if (TICKS_CATCHABLE != null && TICKS_CATCHABLE.getInt(hook) < GUARDED_CATCHABLE_TICKS) {
            TICKS_CATCHABLE.setInt(hook, GUARDED_CATCHABLE_TICKS);
        }
        if (TICKS_CATCHABLE_DELAY != null) {
            int delay = TICKS_CATCHABLE_DELAY.getInt(hook);
            if (delay <= 0 || delay > GUARDED_CATCHABLE_DELAY) TICKS_CATCHABLE_DELAY.setInt(hook, GUARDED_CATCHABLE_DELAY);
        }
    }

    private void synchronizeFmbParentRod(EntityFishHook hook, ItemStack heldRod) throws IllegalAccessException {
        // Empty means no single FMB rod is held.
        if (heldRod.func_190926_b()) return;
        Field parentRodField = findParentRodField(hook.getClass());
        // The comparison is by reference, so the field is written only when it points at a
        // different stack object.
        if (parentRodField == null || parentRodField.get(hook) == heldRod) return;
        parentRodField.set(hook, heldRod);
    }

    private ItemStack findHeldBetterRod(EntityPlayer player) {
        ItemStack mainHand = player.func_184614_ca();
        ItemStack offHand = player.func_184592_cb();
        boolean mainIsRod = isBetterFishingRod(mainHand);
        boolean offIsRod = isBetterFishingRod(offHand);
        // Both true or both false means two rods or none, so empty is returned.
        if (mainIsRod == offIsRod) return ItemStack.field_190927_a;
        return mainIsRod ? mainHand : offHand;
    }

    private boolean isBetterFishingRod(ItemStack stack) {
        return !stack.func_190926_b() && stack.func_77973_b() instanceof ItemBetterFishingRod;
    }

    private Field findParentRodField(Class<?> hookClass) {
        if (parentRodFields.containsKey(hookClass)) return parentRodFields.get(hookClass);
        if (classesWithoutParentRod.contains(hookClass)) return null;
        Class<?> current = hookClass;
        // Walks up from the runtime class while still inside EntityFishHook's hierarchy, so a
        // subclass may declare the field.
        while (current != null && EntityFishHook.class.isAssignableFrom(current)) {
            try {
                Field field = current.getDeclaredField("parentRod");
                field.setAccessible(true);
                parentRodFields.put(hookClass, field);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        classesWithoutParentRod.add(hookClass);
        return null;
    }

    private Field findCatchableField(Class<?> hookClass) {
        if (catchableFields.containsKey(hookClass)) return catchableFields.get(hookClass);
        if (classesWithoutCatchableField.contains(hookClass)) return null;
        Class<?> current = hookClass;
        while (current != null && EntityFishHook.class.isAssignableFrom(current)) {
            // Tries both listed names at each level of the hierarchy.
            for (String name : new String[] {"ticksCatchable", "field_146045_ax"}) {
                try {
                    Field field = current.getDeclaredField(name);
                    field.setAccessible(true);
                    catchableFields.put(hookClass, field);
                    return field;
                } catch (NoSuchFieldException ignored) {
                }
            }
            current = current.getSuperclass();
        }
        // When the walk finds nothing, falls back to the field resolved on EntityFishHook at class
        // load.
        if (TICKS_CATCHABLE != null) {
            catchableFields.put(hookClass, TICKS_CATCHABLE);
            return TICKS_CATCHABLE;
        }
        classesWithoutCatchableField.add(hookClass);
        return null;
    }

    private void logReflectionFailure(Exception exception) {
        // Only this guard's first failure is logged, so a failure repeating every tick does not
        // flood the log.
        if (reflectionFailureLogged) return;
        reflectionFailureLogged = true;
        FmbAutoFishingMod.LOGGER.warn("Could not maintain or inspect a fishing-hook session", exception);
    }

    private static Field findHookField(String name) {
        try {
            // Runtime failures of the lookup are caught here and turned into null.
            Field field = ObfuscationReflectionHelper.findField(EntityFishHook.class, name);
            field.setAccessible(true);
            return field;
        } catch (RuntimeException exception) {
            FmbAutoFishingMod.LOGGER.warn("Could not resolve fishing-hook field {}", name, exception);
            return null;
        }
    }

    /**
     * Immutable per-player record used for bite edge detection.
     */
    private static final class BiteState {
        private final int hookEntityId;
        private final boolean catchable;

        private BiteState(int hookEntityId, boolean catchable) {
            this.hookEntityId = hookEntityId;
            this.catchable = catchable;
        }
    }
}
