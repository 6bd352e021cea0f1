// Stand-in for Forge 47 (1.20.1), not served: an event bus: it calls the static @SubscribeEvent methods of registered classes whose parameter takes the posted event.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IEventBus {
	void register(Object target);

	void unregister(Object target);

	boolean post(Event event);

	static IEventBus create() {
		List<Method> listeners = new CopyOnWriteArrayList<>();
		return new IEventBus() {
			public void register(Object target) {
				// Only classes and static methods here; Forge also accepts objects with instance
				// listeners.
				for (Method method : ((Class<?>) target).getDeclaredMethods())
					if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
						method.setAccessible(true);
						listeners.add(method);
					}
			}

			public void unregister(Object target) {
				listeners.removeIf(method -> method.getDeclaringClass() == target);
			}

			public boolean post(Event event) {
				for (Method method : listeners)
					if (method.getParameterTypes()[0].isInstance(event))
						try {
							method.invoke(null, event);
						} catch (InvocationTargetException e) {
							throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
				// Always false; Forge returns whether the event was canceled.
				return false;
			}
		};
	}
}
