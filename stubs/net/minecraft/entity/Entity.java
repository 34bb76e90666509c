// Stand-in for Minecraft 1.12.2 (no registry serves it): a thing in a world, with its id, position,
// vertical motion, age and the capabilities that mods attach to it.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

public class Entity {
    private static int nextEntityId;

    /** What mods attached to this entity, as Forge attaches capabilities. */
    public final Map<Capability<?>, Object> capabilities = new HashMap<Capability<?>, Object>();
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70181_x;
    public boolean field_70128_L;
    public int field_70173_aa;
    protected UUID entityUniqueID = UUID.randomUUID();
    private int entityId = nextEntityId++;

    public Entity(World world) {
        field_70170_p = world;
    }

    public int func_145782_y() {
        return entityId;
    }

    public void func_145769_d(int id) {
        entityId = id;
    }

    public UUID func_110124_au() {
        return entityUniqueID;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    public double func_70068_e(Entity other) {
        double x = field_70165_t - other.field_70165_t;
        double y = field_70163_u - other.field_70163_u;
        double z = field_70161_v - other.field_70161_v;
        return x * x + y * y + z * z;
    }

    /** One tick of life: the entity ages and moves by its vertical motion. */
    public void func_70071_h_() {
        field_70173_aa++;
        // Only vertical motion is applied here; the game's motion has three axes.
        field_70163_u += field_70181_x;
    }

    /**
     * The facing is ignored here, unlike Forge, which passes it on to each attached provider.
     */
    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return capabilities.containsKey(capability);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return (T) capabilities.get(capability);
    }
}
