/* Stand-in for the host (Minecraft 1.21.5): ItemStack (item, count, damage, enchantments component). */
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);

	private final class_1792 item;
	private int count;
	private int damage;
	private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments = new Object2IntLinkedOpenHashMap<>();

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	public int method_7947() { return method_7960() ? 0 : count; }

	public void method_7939(int count) {
		if (this != field_8037) this.count = count;
	}

	public void method_7934(int amount) { method_7939(count - amount); }

	public int getMaxCount() { return method_7909().getMaxCount(); }

	public int method_7919() { return damage; }

	/**
	 * The game clamps damage to between zero and the item's maximum damage; this stub stores any
	 * value.
	 */
	public void method_7974(int damage) { this.damage = damage; }

	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.copyComponents(this);
		return copy;
	}

	/** Splits off up to amount items into a new stack. */
	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 split = method_7972();
		split.method_7939(taken);
		method_7934(taken);
		return split;
	}

	public boolean method_31574(class_1792 item) { return method_7909() == item; }

	public boolean method_31573(class_6862<class_1792> tag) {
		class_6880.class_6883<class_1792> entry = method_7909().method_40131();
		return entry != null && entry.method_40220(tag);
	}

	/** Adds the enchantment, keeping the higher level when it is already there. */
	public void method_7978(class_6880<class_1887> enchantment, int level) {
		// The game skips levels of zero or below and caps levels at 255; this stub stores the
		// level as given, so adding level 0 makes method_7942 true.
		enchantments.put(enchantment, Math.max(level, enchantments.getInt(enchantment)));
	}

	public boolean method_7942() { return !enchantments.isEmpty(); }

	class_9304 enchantments() { return new class_9304(enchantments); }

	/** Copies the other stack's components (damage and enchantments) onto this one. */
	private void copyComponents(class_1799 from) {
		damage = from.damage;
		enchantments.clear();
		enchantments.putAll(from.enchantments);
	}

	/** Same item and components, so the two can share a slot. */
	public static boolean canCombine(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && a.damage == b.damage && a.enchantments.equals(b.enchantments);
	}

	public static boolean method_7973(class_1799 a, class_1799 b) {
		return a.method_7947() == b.method_7947() && canCombine(a, b);
	}

	@Override public String toString() {
		return method_7947() + " " + class_7923.field_41178.method_10221(method_7909()) + (enchantments.isEmpty() ? "" : " " + enchantments());
	}
}
