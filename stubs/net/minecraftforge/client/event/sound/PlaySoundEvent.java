// Stand-in for Forge 1.12.2 (no registry serves it): posted for each sound the client plays.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * No result sound to replace, unlike Forge's.
 */
public class PlaySoundEvent extends Event {
    private final ISound sound;

    public PlaySoundEvent(ISound sound) {
        this.sound = sound;
    }

    public ISound getSound() {
        return sound;
    }
}
