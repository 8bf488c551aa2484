/* Stand-in for the host (Minecraft 1.21.5): RecipeManager, the recipes of the last data load by id. */
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1863 {
	private final Map<class_2960, class_8786<?>> recipes = new LinkedHashMap<>();

	public Collection<class_8786<?>> values() { return recipes.values(); }

	public Map<class_2960, class_8786<?>> byName() { return recipes; }

	public void replaceAll(Map<class_2960, class_8786<?>> loaded) {
		recipes.clear();
		recipes.putAll(loaded);
	}

	/** The first recipe's result for the grid, or empty. */
	public class_1799 craft(class_1263 grid) {
		for (class_8786<?> entry : recipes.values()) {
			class_1799 out = entry.comp_1933().craft(grid);
			if (!out.method_7960()) return out;
		}
		return class_1799.field_8037;
	}
}
