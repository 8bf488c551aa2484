/* Stand-in for the host (Minecraft 1.21.5): TextRenderer, a fixed-width font. */
package net.minecraft;

public final class class_327 {
	public int getWidth(String text) { return text.length() * 6; }
}
