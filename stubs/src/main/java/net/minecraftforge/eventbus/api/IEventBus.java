// Stand-in for Forge's IEventBus: registers @SubscribeEvent listeners (static ones of a class, or an
// object's own) and posts events to them by priority; cancelled events skip listeners that don't ask.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Method method) {}

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            method.setAccessible(true);
            listeners.add(new Listener(method.getParameterTypes()[0], subscribe.priority(), subscribe.receiveCanceled(),
                    statics ? null : target, method));
        }
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /** Returns true when the event ends up cancelled. */
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (!listener.type().isInstance(event) || (event.isCanceled() && !listener.receiveCanceled())) continue;
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Listener " + listener.method() + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }
        return event.isCanceled();
    }
}
