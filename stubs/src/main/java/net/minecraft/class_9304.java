/* Stand-in for the host (Minecraft 1.21.5): ItemEnchantmentsComponent, a read-only view of a stack's enchantments. */
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Set;

public final class class_9304 {
	private final Object2IntMap<class_6880<class_1887>> enchantments;

	class_9304(Object2IntMap<class_6880<class_1887>> enchantments) {
		this.enchantments = Object2IntMaps.unmodifiable(enchantments);
	}

	public boolean method_57543() { return enchantments.isEmpty(); }

	public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return enchantments.object2IntEntrySet(); }

	public int getLevel(class_6880<class_1887> enchantment) { return enchantments.getInt(enchantment); }

	@Override public String toString() {
		StringBuilder sb = new StringBuilder("{");
		enchantments.forEach((e, lvl) -> sb.append(sb.length() > 1 ? ", " : "").append(e.method_55840()).append(' ').append(lvl));
		return sb.append('}').toString();
	}
}
