/* Stand-in for the host (Minecraft 1.21.5): ModelPart; holds no geometry. */
package net.minecraft;

public final class class_630 {
}
