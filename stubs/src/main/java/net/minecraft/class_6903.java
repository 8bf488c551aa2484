/* Stand-in for the host (Minecraft 1.21.5): RegistryOps, a format with registry access (none is needed here). */
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
	private class_6903() {}

	public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 lookup) {
		return new class_6903<>();
	}
}
