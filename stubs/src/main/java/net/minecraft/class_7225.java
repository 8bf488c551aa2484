/* Stand-in for the host (Minecraft 1.21.5): RegistryWrapper and its WrapperLookup. */
package net.minecraft;

public interface class_7225 {
	interface class_7874 {
	}
}
