/*
 * Immutable result of one controller update: the key to press, whether to retrieve, whether to
 * recover, and the no-progress count. The controller sets retrieve and recover only in separate
 * early returns, so never both together.
 */
package com.example.fmbautofishing.client.control;

import net.theawesomegem.fishingmadebetter.common.networking.packet.PacketKeybindS.Keybind;

public final class FmbControlDecision
{
    private final Keybind action;
    private final boolean retrieve;
    private final boolean recover;
    private final int noProgressTicks;

    public FmbControlDecision(Keybind action, boolean retrieve, boolean recover, int noProgressTicks)
    {
        this.action = action;
        this.retrieve = retrieve;
        this.recover = recover;
        this.noProgressTicks = noProgressTicks;
    }

    public Keybind getAction()
    {
        return action;
    }

    public boolean shouldRetrieve()
    {
        return retrieve;
    }

    public boolean shouldRecover()
    {
        return recover;
    }

    public int getNoProgressTicks()
    {
        return noProgressTicks;
    }
}
