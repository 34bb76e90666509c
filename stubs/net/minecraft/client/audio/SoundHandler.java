// Stand-in for Minecraft 1.12.2 (no registry serves it): the client's sound system. Each sound it
// plays is first posted as Forge's PlaySoundEvent.
package net.minecraft.client.audio;

import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundHandler {
    public void func_147682_a(ISound sound) {
        // This only posts the event and plays nothing.
        MinecraftForge.EVENT_BUS.post(new PlaySoundEvent(sound));
    }
}
