// Stand-in for Forge 1.12.2 (no registry serves it): finds a private field by its runtime (SRG)
// name, which is also its name in these stand-ins.
package net.minecraftforge.fml.common;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException exception) {
            // Forge throws UnableToFindFieldException here instead.
            throw new IllegalStateException("No field " + fieldName + " in " + clazz.getName(), exception);
        }
    }
}
