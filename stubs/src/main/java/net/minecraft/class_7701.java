/* Stand-in for the host (Minecraft 1.21.5): FeatureFlags, only the vanilla feature set the mod passes on. */
package net.minecraft;

public final class class_7701 {
	public static final class_7701 field_40182 = new class_7701();

	private class_7701() {}
}
