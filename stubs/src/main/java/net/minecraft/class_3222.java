/* Stand-in for the host (Minecraft 1.21.5): ServerPlayerEntity: opens menus (with the integrated client's copy), uses blocks, closes menus. */
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private int syncId;

	public class_3222(MinecraftServer server, String name) {
		super(server.method_30002(), name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
	}

	@Override public OptionalInt method_17355(class_3908 factory) {
		syncId = syncId % 100 + 1;
		class_1703 handler = factory.createMenu(syncId, method_31548(), this);
		if (handler == null) return OptionalInt.empty();
		field_7512 = handler;
		class_310.method_1551().openClientCopy(this, handler, factory.method_5476());
		handler.method_37420();
		return OptionalInt.of(syncId);
	}

	/** Using a block: Fabric's UseBlockCallback runs before any vanilla behaviour, which this stand-in has none of. */
	public class_1269 interactBlock(class_1268 hand, class_3965 hit) {
		return UseBlockCallback.EVENT.invoker().interact(this, method_37908(), hand, hit);
	}

	public void closeHandledScreen() {
		if (field_7512 != null) field_7512.method_7595(this);
		field_7512 = null;
		class_310.method_1551().onServerClosed(this);
	}
}
