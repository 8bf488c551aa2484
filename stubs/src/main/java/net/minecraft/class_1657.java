/* Stand-in for the host (Minecraft 1.21.5): PlayerEntity (world, inventory, abilities, levels, open handler, drops). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1657 {
	public int field_7520;
	public class_1703 field_7512;
	/** Stacks this player dropped into the world. */
	public final List<class_1799> droppedStacks = new ArrayList<>();
	private final class_1937 world;
	private final String name;
	private final UUID uuid;
	private final class_1661 inventory = new class_1661(this);
	private final class_1656 abilities = new class_1656();

	public class_1657(class_1937 world, String name, UUID uuid) {
		this.world = world;
		this.name = name;
		this.uuid = uuid;
	}

	public class_1937 method_37908() { return world; }

	public MinecraftServer method_5682() { return world.getServer(); }

	public class_1661 method_31548() { return inventory; }

	public class_1656 method_31549() { return abilities; }

	public void method_7316(int levels) { field_7520 = Math.max(0, field_7520 + levels); }

	public class_2561 method_5477() { return class_2561.method_43470(name); }

	public UUID method_5667() { return uuid; }

	/** A plain player opens no menu; the server player does. */
	public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

	public void method_7328(class_1799 stack, boolean retainOwnership) {
		droppedStacks.add(stack.method_7972());
		stack.method_7939(0);
	}
}
