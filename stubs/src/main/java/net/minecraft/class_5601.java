/* Stand-in for the host (Minecraft 1.21.5): EntityModelLayer. */
package net.minecraft;

public record class_5601(class_2960 id, String name) {
}
