/*
 * Reads the mod's settings from a Forge configuration file into public static fields that other
 * code reads directly, and builds a read-only set of extra rod registry IDs that count as
 * vanilla-like. Until load runs, the fields hold their initial values and the rod set is empty.
 * Each Forge getter returns the stored value and, when the key is absent, adds its default to the
 * file. The file is saved only when something changed.
 */
package com.example.fmbautofishing.config;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.config.Configuration;

public final class AutoFishingConfig {
    private static final String CATEGORY_GENERAL = "general";
    private static final String CATEGORY_COMPATIBILITY = "compatibility";
    private static final String CATEGORY_RELIABILITY = "reliability";

    /**
     * Starts empty, so rod lookups made before load return false. load replaces it as a whole and
     * never changes it in place.
     */
    private static Set<ResourceLocation> additionalVanillaLikeRods = Collections.emptySet();

    /** Whether the automated handler may retrieve a bite even while a GUI is open. */
    public static boolean urgentRetrieveWhileGuiOpen = true;

    /** Maximum healthy wait for a bite before recasting (0 disables the watchdog). */
    public static int maximumBiteWaitTicks = 6000;

    /** Stop automation after this many consecutive failed cycles. */
    public static int maximumConsecutiveFailures = 5;

    /**
     * When both sides have the mod and automation is active, FMB's line-break
     * counter is held at or below {@link #automaticLineBreakCeiling}.
     */
    public static boolean protectAutomaticLineBreak = true;
    /**
     * Default 45; load keeps it within 1 to 59.
     */
    public static int automaticLineBreakCeiling = 45;

    private AutoFishingConfig() {
    }

    public static void load(File file) {
        Configuration configuration = new Configuration(file);
        try {
            configuration.load();
            urgentRetrieveWhileGuiOpen = configuration.getBoolean(
                    "urgentRetrieveWhileGuiOpen",
                    CATEGORY_GENERAL,
                    true,
                    "Allow an already-cast rod to retrieve a bite while a GUI is open.");
            // Forge clamps a stored value outside 0..72000 to the nearest bound. 0 turns the
            // watchdog off, and 6000 ticks is five minutes at 20 ticks per second.
            maximumBiteWaitTicks = configuration.getInt(
                    "maximumBiteWaitTicks",
                    CATEGORY_RELIABILITY,
                    6000,
                    0,
                    72000,
                    "Maximum healthy wait for a bite before a controlled recast. Set to 0 to wait indefinitely.");
            // Clamped to 1..20, so the failure limit cannot be switched off. A stored 0 reads back
            // as 1.
            maximumConsecutiveFailures = configuration.getInt(
                    "maximumConsecutiveFailures",
                    CATEGORY_RELIABILITY,
                    5,
                    1,
                    20,
                    "Stop automation after this many consecutive failed fishing cycles. This prevents endless casting or retrieval loops; toggle it on again after correcting the rod, water, or server state.");
            protectAutomaticLineBreak = configuration.getBoolean(
                    "protectAutomaticLineBreak",
                    CATEGORY_RELIABILITY,
                    true,
                    "When both client and server have this mod and automation is active, prevent Fishing Made Better from snapping the line because of control or synchronization delays.");
            // Example of clamping: a stored 100 reads back as 59 and a stored 0 reads back as 1.
            automaticLineBreakCeiling = configuration.getInt(
                    "automaticLineBreakCeiling",
                    CATEGORY_RELIABILITY,
                    45,
                    1,
                    59,
                    "Maximum FMB line-break counter while server-assisted automation is active.");
            // The default list has one entry. An empty list written in the file yields an empty
            // rod set.
            String[] configuredRods = configuration.getStringList(
                    "additionalVanillaLikeRods",
                    CATEGORY_COMPATIBILITY,
                    new String[] {"aquaculture:neptunium_fishing_rod"},
                    "Additional fishing-rod registry IDs that behave like a vanilla fishing rod.");
            Set<ResourceLocation> parsedRods = new HashSet<ResourceLocation>();
            for (String configuredRod : configuredRods) {
                // Blank and null entries are skipped before parsing. Trimming means " a:b " and
                // "a:b" give the same ID.
                if (configuredRod == null || configuredRod.trim().isEmpty()) {
                    continue;
                }
                try {
                    // Duplicate IDs collapse in the HashSet. A malformed entry only loses itself,
                    // because the catch sits inside the loop.
                    parsedRods.add(new ResourceLocation(configuredRod.trim()));
                } catch (RuntimeException ignored) {
                    // Invalid entries are ignored; the rest of the configuration
                    // must remain usable.
                }
            }
            additionalVanillaLikeRods = Collections.unmodifiableSet(parsedRods);
        } finally {
            // Saving in finally writes any newly added defaults even if an exception escaped
            // earlier in the try block.
            if (configuration.hasChanged()) {
                configuration.save();
            }
        }
    }

    /**
     * A null name returns false instead of reaching the set lookup. Matching is exact on the
     * namespaced ID.
     */
    public static boolean isAdditionalVanillaLikeRod(ResourceLocation registryName) {
        return registryName != null && additionalVanillaLikeRods.contains(registryName);
    }
}
