/* Stand-in for the host (Minecraft 1.21.5): ResourceType. */
package net.minecraft;

public enum class_3264 {
	field_14188, field_14190
}
