/*
 * The two rod kinds the mod handles: FMB rods and vanilla or configured vanilla-like rods.
 */
package com.example.fmbautofishing.common;

public enum FishingMode {
    FMB,
    VANILLA_LIKE
}
