/* Stand-in for the host (Minecraft 1.21.5): MathHelper. */
package net.minecraft;

public final class class_3532 {
	private class_3532() {}

	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }

	public static float method_15363(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
}
