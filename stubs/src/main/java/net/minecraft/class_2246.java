/* Stand-in for the host (Minecraft 1.21.5): Blocks the mod and its runs name. */
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = new class_2248("air");
	public static final class_2248 field_10340 = new class_2248("stone");
	public static final class_2248 field_10485 = new class_2248("enchanting_table");
	public static final class_2248 field_10504 = new class_2248("bookshelf");

	private class_2246() {}
}
