/* Stand-in for the host (Minecraft 1.21.5): BuiltinRegistries, here a lookup of the item registry. */
package net.minecraft;

public final class class_7887 {
	private class_7887() {}

	public static class_7225.class_7874 method_46817() {
		class_5455 lookup = new class_5455();
		lookup.add(class_7923.field_41178);
		return lookup;
	}
}
