/* Stand-in for the host (Minecraft 1.21.5): DynamicRegistryManager, the registries a server builds at start. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 implements class_7225.class_7874 {
	private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

	/**
	 * Unlike the game's manager, registries can be added after it is built.
	 */
	public void add(class_2378<?> registry) {
		registries.put(registry.getKey(), registry);
	}

	@SuppressWarnings("unchecked")
	public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		class_2378<?> registry = registries.get(key);
		if (registry == null) throw new IllegalStateException("Missing registry: " + key);
		return (class_2378<E>) registry;
	}

	@Override public <T> class_2378<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
		return method_30530(key);
	}
}
