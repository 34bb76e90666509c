// Stand-in for Forge 1.12.2 (no registry serves it): a static field that the loader sets to an
// instance of the class named for the side.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SidedProxy {
    /**
     * Required here; Forge defaults both to empty.
     */
    String clientSide();

    String serverSide();
}
