/* Stand-in for the host (Minecraft 1.21.5): Inventory. */
package net.minecraft;

public interface class_1263 {
	int method_5439();

	class_1799 method_5438(int slot);

	void method_5447(int slot, class_1799 stack);

	void method_5431();

	/** Takes up to amount items out of the slot. */
	default class_1799 method_5434(int slot, int amount) {
		class_1799 stack = method_5438(slot);
		if (stack.method_7960()) return class_1799.field_8037;
		class_1799 taken = stack.method_7971(amount);
		if (stack.method_7960()) method_5447(slot, class_1799.field_8037);
		else method_5431();
		return taken;
	}

	default int getMaxCountPerStack() { return 99; }
}
