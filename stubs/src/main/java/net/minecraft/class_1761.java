/* Stand-in for the host (Minecraft 1.21.5): ItemGroup, only used as a registry key type. */
package net.minecraft;

public final class class_1761 {
	private class_1761() {}
}
