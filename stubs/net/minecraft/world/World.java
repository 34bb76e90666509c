// Stand-in for Minecraft 1.12.2 (no registry serves it): a world and its entities. field_72995_K is
// set on the client's copy of a world.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;

public class World {
    public final boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    /** Seeded, so that a world plays out the same way each time. */
    public final Random field_73012_v = new Random(1L);
    protected long totalWorldTime;

    public World(boolean isRemote) {
        field_72995_K = isRemote;
    }

    public long func_82737_E() {
        return totalWorldTime;
    }

    public Entity func_73045_a(int entityId) {
        for (Entity entity : field_72996_f) {
            if (entity.func_145782_y() == entityId) {
                return entity;
            }
        }
        return null;
    }

    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        return field_72996_f.add(entity);
    }

    /** Ticks each living entity, then drops the dead ones. */
    public void func_72835_b() {
        // The game's server world tick also advances the total world time, while this tick never
        // changes it.
        for (Entity entity : new ArrayList<Entity>(field_72996_f)) {
            if (!entity.field_70128_L) {
                entity.func_70071_h_();
            }
        }
        for (int i = field_72996_f.size() - 1; i >= 0; i--) {
            if (field_72996_f.get(i).field_70128_L) {
                field_72996_f.remove(i);
            }
        }
    }
}
