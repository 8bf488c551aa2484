/* Stand-in for the host (Minecraft 1.21.5): Enchantment (description, max level, weight, anvil cost, supported item tags). */
package net.minecraft;

import java.util.List;

public class class_1887 {
	private final class_2561 description;
	private final int maxLevel;
	private final int weight;
	private final int anvilCost;
	private final List<class_6862<class_1792>> supportedItems;

	public class_1887(class_2561 description, int maxLevel, int weight, int anvilCost, List<class_6862<class_1792>> supportedItems) {
		this.description = description;
		this.maxLevel = maxLevel;
		this.weight = weight;
		this.anvilCost = anvilCost;
		this.supportedItems = supportedItems;
	}

	/** True when the stack is in one of the item tags this enchantment supports. */
	public boolean method_8192(class_1799 stack) {
		return supportedItems.stream().anyMatch(stack::method_31573);
	}

	public int method_8183() { return maxLevel; }

	public class_2561 comp_2686() { return description; }

	public int getWeight() { return weight; }

	public int getAnvilCost() { return anvilCost; }

	/** The least enchanting power that gives this level. */
	public int getMinPower(int level) { return 1 + (level - 1) * 10; }
}
