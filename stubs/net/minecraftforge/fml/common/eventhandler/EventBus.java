// Stand-in for Forge 1.12.2 (no registry serves it): register(object) subscribes the object's
// @SubscribeEvent methods; post(event) calls each whose parameter type fits the event, in
// EventPriority order, and in the order of registration within one priority.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Subscriber> subscribers = new ArrayList<Subscriber>();

    public void register(Object target) {
        // The same object registered twice gets each event twice here; Forge ignores a second
        // registration.
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription != null && method.getParameterTypes().length == 1) {
                subscribers.add(new Subscriber(target, method, subscription.priority()));
            }
        }
        subscribers.sort(Comparator.comparing((Subscriber subscriber) -> subscriber.priority));
    }

    /**
     * Returns nothing; Forge's post returns whether the event was cancelled.
     */
    public void post(Event event) {
        for (Subscriber subscriber : new ArrayList<Subscriber>(subscribers)) {
            if (subscriber.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    subscriber.method.invoke(subscriber.target, event);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                } catch (InvocationTargetException exception) {
                    throw new IllegalStateException(exception.getCause());
                }
            }
        }
    }

    private static final class Subscriber {
        private final Object target;
        private final Method method;
        private final EventPriority priority;

        private Subscriber(Object target, Method method, EventPriority priority) {
            this.target = target;
            this.method = method;
            this.priority = priority;
        }
    }
}
