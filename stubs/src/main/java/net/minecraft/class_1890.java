/* Stand-in for the host (Minecraft 1.21.5): EnchantmentHelper, plain versions of the table's level and roll. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class class_1890 {
	private class_1890() {}

	public static class_9304 method_57532(class_1799 stack) {
		return stack.enchantments();
	}

	/** The level an offer asks for: more shelves and later slots ask more; 0 when the item can't be enchanted. */
	public static int method_8227(class_5819 random, int slot, int shelves, class_1799 stack) {
		if (stack.method_7909().getEnchantability() <= 0) return 0;
		int base = 1 + random.method_43048(8) + shelves + random.method_43048(shelves + 1);
		return Math.min(30, Math.max(1, base * (slot + 1) / 3));
	}

	/**
	 * Rolls enchantments for the level from the candidates: the power is the level plus a bonus from the
	 * item's enchantability, each candidate gets its highest level that power reaches, one is picked by
	 * weight, and further picks follow while a roll stays within the halving power.
	 */
	public static List<class_1889> method_8230(class_5819 random, class_1799 stack, int level, Stream<class_6880<class_1887>> possible) {
		List<class_1889> result = new ArrayList<>();
		int enchantability = stack.method_7909().getEnchantability();
		if (enchantability <= 0) return result;
		int power = level + random.method_43048(enchantability / 4 + 1);
		List<class_1889> candidates = possible.map(entry -> {
			int lvl = entry.comp_349().method_8183();
			while (lvl > 1 && entry.comp_349().getMinPower(lvl) > power) lvl--;
			return new class_1889(entry, lvl);
		}).collect(Collectors.toCollection(ArrayList::new));
		for (int budget = power; !candidates.isEmpty(); budget /= 2) {
			class_1889 picked = pickByWeight(random, candidates);
			result.add(picked);
			candidates.remove(picked);
			if (random.method_43048(50) > budget) break;
		}
		return result;
	}

	private static class_1889 pickByWeight(class_5819 random, List<class_1889> candidates) {
		int total = candidates.stream().mapToInt(e -> e.comp_3486().comp_349().getWeight()).sum();
		int roll = random.method_43048(total);
		for (class_1889 entry : candidates) {
			roll -= entry.comp_3486().comp_349().getWeight();
			if (roll < 0) return entry;
		}
		return candidates.get(candidates.size() - 1);
	}
}
