/* Stand-in for the host (Minecraft 1.21.5): SimpleInventory; setting a stack or marking it dirty tells its listeners. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1277 implements class_1263 {
	private final List<class_1799> stacks;
	private final List<class_1265> listeners = new ArrayList<>();

	public class_1277(int size) {
		this.stacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
	}

	public void method_5489(class_1265 listener) { listeners.add(listener); }

	@Override public int method_5439() { return stacks.size(); }

	@Override public class_1799 method_5438(int slot) { return stacks.get(slot); }

	@Override public void method_5447(int slot, class_1799 stack) {
		// The game caps an oversized count at the slot limit; this stub stores the count
		// unchanged.
		stacks.set(slot, stack);
		method_5431();
	}

	@Override public void method_5431() {
		for (class_1265 listener : List.copyOf(listeners)) listener.method_5453(this);
	}
}
