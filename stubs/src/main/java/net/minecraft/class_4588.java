/* Stand-in for the host (Minecraft 1.21.5): VertexConsumer; nothing is rendered. */
package net.minecraft;

public interface class_4588 {
}
