/* Stand-in for the host (Minecraft 1.21.5): World, block states by position (air by default), side, time, registries. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
	public final boolean field_9236;
	private final class_5455 registryManager;
	private final MinecraftServer server;
	private final Map<class_2338, class_2680> states = new HashMap<>();
	private long time;

	public class_1937(boolean isClient, class_5455 registryManager, MinecraftServer server) {
		this.field_9236 = isClient;
		this.registryManager = registryManager;
		this.server = server;
	}

	public boolean method_8608() { return field_9236; }

	public class_2680 method_8320(class_2338 pos) {
		return states.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public void method_8501(class_2338 pos, class_2680 state) {
		states.put(pos, state);
	}

	public boolean method_22347(class_2338 pos) { return method_8320(pos).method_27852(class_2246.field_10124); }

	public class_5455 method_30349() { return registryManager; }

	public long method_8510() { return time; }

	public void tickTime() { time++; }

	/** The server this world runs on; null on the client. */
	public MinecraftServer getServer() { return server; }
}
