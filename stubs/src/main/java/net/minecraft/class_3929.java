/* Stand-in for the host (Minecraft 1.21.5): HandledScreens, the screen provider registered for each handler type. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
	private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

	private class_3929() {}

	public static <H extends class_1703, S extends class_465<H>> void method_17542(class_3917<? extends H> type, class_3930<H, S> provider) {
		PROVIDERS.put(type, provider);
	}

	public static boolean hasProvider(class_3917<?> type) { return PROVIDERS.containsKey(type); }

	/** Creates and lays out the screen for a client handler, or null when no provider is registered. */
	@SuppressWarnings("unchecked")
	static <H extends class_1703> class_465<H> open(class_3917<?> type, H handler, class_310 client, class_2561 title) {
		class_3930<H, ?> provider = (class_3930<H, ?>) PROVIDERS.get(type);
		if (provider == null) return null;
		class_465<H> screen = provider.create(handler, client.field_1724.method_31548(), title);
		screen.init(client, 427, 240);
		return screen;
	}

	public interface class_3930<H extends class_1703, S extends class_465<H>> {
		S create(H handler, class_1661 inventory, class_2561 title);
	}
}
