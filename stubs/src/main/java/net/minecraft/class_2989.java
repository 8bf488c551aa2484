/* Stand-in for the host (Minecraft 1.21.5): ServerAdvancementLoader, the advancements of the last data load by id. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2989 {
	private final Map<class_2960, class_161> advancements = new LinkedHashMap<>();

	public class_161 get(class_2960 id) { return advancements.get(id); }

	public Map<class_2960, class_161> getAdvancements() { return advancements; }

	public void replaceAll(Map<class_2960, class_161> loaded) {
		advancements.clear();
		advancements.putAll(loaded);
	}
}
