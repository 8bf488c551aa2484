/* Stand-in for the host (Minecraft 1.21.5): EntityModelLayers, the book layer. */
package net.minecraft;

public final class class_5602 {
	public static final class_5601 field_27685 = new class_5601(class_2960.method_60655("minecraft", "book"), "main");

	private class_5602() {}
}
