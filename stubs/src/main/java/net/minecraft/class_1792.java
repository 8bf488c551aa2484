/* Stand-in for the host (Minecraft 1.21.5): Item and Item.Settings (enchantability, material, stack size). */
package net.minecraft;

public class class_1792 {
	private final int maxCount;
	private final int enchantability;
	private final Object material;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.enchantability = settings.enchantability;
		this.material = settings.material;
	}

	public class_6880.class_6883<class_1792> method_40131() {
		return class_7923.field_41178.getEntry(this);
	}

	public int getMaxCount() { return maxCount; }

	public int getEnchantability() { return enchantability; }

	/** The tool or armour material the settings were given, or null. */
	public Object getMaterial() { return material; }

	/** The id's path, as the game prints an item. */
	@Override public String toString() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return id == null ? "unregistered_item" : id.method_12832();
	}

	public static class class_1793 {
		private int maxCount = 64;
		private int enchantability;
		private Object material;

		public class_1793 method_63686(class_5321<class_1792> key) {
			// The key is ignored here; the game's settings store it, and building an item without
			// one fails.
			return this;
		}

		public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) { return tool(material); }

		public class_1793 method_67190(class_9886 material, float attackDamage, float attackSpeed) { return tool(material); }

		public class_1793 method_66330(class_9886 material, float attackDamage, float attackSpeed) { return tool(material); }

		public class_1793 method_67193(class_9886 material, float attackDamage, float attackSpeed) { return tool(material); }

		public class_1793 method_67192(class_9886 material, float attackDamage, float attackSpeed) { return tool(material); }

		public class_1793 method_66332(class_1741 material, class_8051 type) {
			// Only material and enchantability are taken here; the game's armor settings also set
			// durability, attributes, equipping and repair, and ignore neither the type.
			return gear(material, material.comp_3167());
		}

		public class_1793 maxCount(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public class_1793 enchantable(int enchantability) {
			this.enchantability = enchantability;
			return this;
		}

		private class_1793 tool(class_9886 material) {
			return gear(material, material.enchantability());
		}

		private class_1793 gear(Object material, int enchantability) {
			this.material = material;
			this.maxCount = 1;
			this.enchantability = enchantability;
			return this;
		}
	}
}
