// Stand-in for Minecraft 1.12.2 (no registry serves it): a sound played at a place.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class PositionedSoundRecord implements ISound {
    private final ResourceLocation location;
    private final float x;
    private final float y;
    private final float z;

    /**
     * Keeps name and position only; the game's record also holds volume and pitch.
     */
    public PositionedSoundRecord(SoundEvent sound, double x, double y, double z) {
        this.location = sound.func_187503_a();
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    @Override
    public ResourceLocation func_147650_b() {
        return location;
    }

    @Override
    public float func_147649_g() {
        return x;
    }

    @Override
    public float func_147654_h() {
        return y;
    }

    @Override
    public float func_147651_i() {
        return z;
    }
}
