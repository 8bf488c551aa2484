/* Stand-in for the host (Minecraft 1.21.5): EnchantmentTags the mod reads. */
package net.minecraft;

public final class class_9636 {
	public static final class_6862<class_1887> field_51547 = tag("in_enchanting_table");
	public static final class_6862<class_1887> field_51557 = tag("treasure");
	public static final class_6862<class_1887> field_51551 = tag("curse");

	private class_9636() {}

	private static class_6862<class_1887> tag(String path) {
		return class_6862.method_40092(class_7924.field_41265, class_2960.method_60655("minecraft", path));
	}
}
