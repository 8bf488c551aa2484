/* Stand-in for the host (Minecraft 1.21.5): Recipe. */
package net.minecraft;

public interface class_1860<T> {
	/** What the recipe makes from the given crafting grid, or empty when it does not match. */
	class_1799 craft(class_1263 grid);
}
