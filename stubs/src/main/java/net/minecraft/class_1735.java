/* Stand-in for the host (Minecraft 1.21.5): Slot. */
package net.minecraft;

public class class_1735 {
	public final class_1263 field_7871;
	private final int index;
	public final int field_7873;
	public final int field_7872;
	public int field_7874;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.index = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	public class_1799 method_7677() { return field_7871.method_5438(index); }

	public void method_53512(class_1799 stack) {
		// The game's slot also marks itself dirty after the set; here only the inventory's own set
		// runs, which in class_1277 already tells its listeners.
		field_7871.method_5447(index, stack);
	}

	public boolean method_7680(class_1799 stack) { return true; }

	public boolean method_7681() { return !method_7677().method_7960(); }

	public int method_7675() { return field_7871.getMaxCountPerStack(); }

	public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.getMaxCount()); }

	public void method_7668() { field_7871.method_5431(); }

	public boolean method_7674(class_1657 player) { return true; }

	public class_1799 method_7671(int amount) { return field_7871.method_5434(index, amount); }

	public void method_7667(class_1657 player, class_1799 stack) { method_7668(); }

	/** A quick move took items of the original stack: the slot is told how many were crafted. */
	public void method_7670(class_1799 moved, class_1799 original) {
		int amount = original.method_7947() - moved.method_7947();
		if (amount > 0) method_7678(original, amount);
	}

	protected void method_7678(class_1799 stack, int amount) {}

	protected void method_7669(class_1799 stack) {}
}
