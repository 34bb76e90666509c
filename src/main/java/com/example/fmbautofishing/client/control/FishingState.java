/*
 * Names the phases of an auto-fishing cycle, from disabled through recovery delay.
 */
package com.example.fmbautofishing.client.control;

public enum FishingState
{
    DISABLED,
    READY_TO_CAST,
    CASTING,
    WAITING_FOR_BITE,
    CONTROLLING_MINIGAME,
    RETRIEVING,
    VERIFYING_RETRIEVAL,
    RECOVERY_DELAY
}
