/* Stand-in for the host (Minecraft 1.21.5): a few vanilla enchantments, as a server's enchantment registry holds them. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds seven enchantments in code with fixed item tag lists, whereas vanilla reads every
 * enchantment, and what it supports, from data pack files into its registry.
 */
public final class class_1893 {
	private class_1893() {}

	/** A new enchantment registry with its tags bound, built at each server start. */
	public static class_2378<class_1887> createRegistry() {
		class_2378<class_1887> registry = new class_2378<>(class_7924.field_41265);
		Map<class_6862<class_1887>, List<class_1887>> tags = new HashMap<>();
		String[] weapons = {"swords", "axes"};
		String[] tools = {"pickaxes", "axes", "shovels", "hoes"};
		String[] armor = {"head_armor", "chest_armor", "leg_armor", "foot_armor"};
		String[] all = {"swords", "pickaxes", "axes", "shovels", "hoes", "head_armor", "chest_armor", "leg_armor", "foot_armor"};
		add(registry, tags, "sharpness", "Sharpness", 5, 10, 1, weapons, class_9636.field_51547);
		add(registry, tags, "efficiency", "Efficiency", 5, 10, 1, tools, class_9636.field_51547);
		add(registry, tags, "protection", "Protection", 4, 10, 1, armor, class_9636.field_51547);
		add(registry, tags, "unbreaking", "Unbreaking", 3, 5, 2, all, class_9636.field_51547);
		add(registry, tags, "infinity", "Infinity", 1, 1, 8, new String[] {"bow_enchantable"}, class_9636.field_51547);
		add(registry, tags, "mending", "Mending", 1, 2, 4, all, class_9636.field_51557);
		add(registry, tags, "vanishing_curse", "Curse of Vanishing", 1, 1, 8, all, class_9636.field_51557, class_9636.field_51551);
		registry.bindTags(tags);
		return registry;
	}

	@SafeVarargs
	private static void add(class_2378<class_1887> registry, Map<class_6862<class_1887>, List<class_1887>> tags, String path,
			String name, int maxLevel, int weight, int anvilCost, String[] itemTags, class_6862<class_1887>... enchantmentTags) {
		List<class_6862<class_1792>> supported = new ArrayList<>();
		for (String tag : itemTags) {
			supported.add(class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", tag)));
		}
		class_1887 enchantment = class_2378.method_10230(registry, class_2960.method_60655("minecraft", path),
				new class_1887(class_2561.method_43470(name), maxLevel, weight, anvilCost, supported));
		for (class_6862<class_1887> tag : enchantmentTags) {
			tags.computeIfAbsent(tag, k -> new ArrayList<>()).add(enchantment);
		}
	}
}
